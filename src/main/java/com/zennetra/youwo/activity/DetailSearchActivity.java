/*
 * Shows every result of one search category for query_content, loaded page by page. onCreate sets
 * up the list, its load-more footer and item taps, then calls search for the first page; the
 * load-more listener calls search again. Each reply reaches mHandler, which appends the items.
 * mHandler advances mPage only when a full page came back, so the next search asks for the
 * following page.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.adapter.SearchResultItemAdapter;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSearch;
import com.zennetra.youwo.php.bean.SearchItem;
import com.zennetra.youwo.php.bean.SearchResult;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.ZrcListView;

/**
 * 搜索结果的"查看更多"：只搜一类(search_type 0用户、1群组、2我要、3我能)，分页加载
 */
@ContentView(R.layout.activity_detail_list)
public class DetailSearchActivity extends TAActivity {
	private static final int SEARCH_SUCCESS = 1;
	private static final int SEARCH_FAILED = 2;
	/**
	 * Indexed by search_type, so the extra must be between 0 and 3 or onCreate throws.
	 */
	private static final String[] TITLES = {"做到用户", "做到群组", "我要", "我能"};

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_not_found)
	private TextView tv_not_found;
	@ViewInject(R.id.lv_msgs)
	private ZrcListView lv_msgs;
	private SearchResultItemAdapter mAdapter;
	private List<SearchItem> mSearchItemList = new ArrayList<SearchItem>();
	private int mSearchType;
	private String queryContent;
	/**
	 * The page to request next, starting at 0.
	 */
	private int mPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchType = getIntent().getIntExtra("search_type", 0);
		queryContent = getIntent().getStringExtra("query_content");
		tv_top_title.setText(TITLES[mSearchType]);
		mAdapter = new SearchResultItemAdapter(this, mSearchItemList);
		lv_msgs.setAdapter(mAdapter);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.main_app_color_value_1));
		lv_msgs.setFootable(footer);
		lv_msgs.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				search();
			}
		});
		lv_msgs.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				SearchItem item = mSearchItemList.get(position);
				Intent intent = new Intent();
				// The target screen depends on the item's own search_type string, not on
				// mSearchType. Any value other than "0", "1" or "2" opens ICanOrderDetialActivity
				// with can_id.
				if (item.search_type.equals("0")) {
					intent.setClass(DetailSearchActivity.this, PersonInfoActivity.class);
					intent.putExtra("showUID", Tools.safeParseInt(item.user_id));
				} else if (item.search_type.equals("1")) {
					intent.setClass(DetailSearchActivity.this, GroupInfoActivity.class);
					intent.putExtra("groupId", item.group_id);
				} else if (item.search_type.equals("2")) {
					intent.setClass(DetailSearchActivity.this, OrderDetialActivity.class);
					intent.putExtra("orderId", Tools.safeParseLong(item.order_id));
				} else {
					intent.setClass(DetailSearchActivity.this, ICanOrderDetialActivity.class);
					intent.putExtra("orderId", Tools.safeParseLong(item.can_id));
				}
				startActivity(intent);
			}
		});
		search();
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_SUCCESS:
				SearchResult result = (SearchResult) msg.obj;
				// 不足一页(50个)时是最后一页
				if (result.items.length < 50) {
					lv_msgs.stopLoadMore();
				} else {
					// A full page keeps load-more enabled and moves to the next page. For example,
					// 50 items on page 0 make the next search ask for page 1.
					lv_msgs.startLoadMore();
					mPage++;
				}
				lv_msgs.setLoadMoreSuccess();
				// Items are appended, never replaced, so pages accumulate in the order they
				// arrive.
				mSearchItemList.addAll(Arrays.asList(result.items));
				mAdapter.notifyDataSetChanged();
				// The not-found text appears only when nothing has loaded at all, and it quotes
				// the query.
				if (mSearchItemList.size() == 0) {
					tv_not_found.setVisibility(View.VISIBLE);
					tv_not_found.setText("根据线索“" + queryContent + "”没有任何发现");
				}
				break;
			case SEARCH_FAILED:
				// A failure stops further paging and shows the error text in place of results.
				lv_msgs.stopLoadMore();
				tv_not_found.setVisibility(View.VISIBLE);
				tv_not_found.setText((String) msg.obj);
				break;
			}
			return false;
		}
	});

	private void search() {
		ProtocolSearch.Send(queryContent, mSearchType, mPage, new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				mHandler.sendMessage(mHandler.obtainMessage(SEARCH_SUCCESS, classvalue));
			}

			@Override
			public void onFailure(int errocode, String error) {
				mHandler.sendMessage(mHandler.obtainMessage(SEARCH_FAILED, error));
			}
		});
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
