/*
 * Shows a user's achievements. The uid comes from the "showUid" extra (0 when absent), and
 * loadData sends a single request from onCreate. On success, mHandler shows the diamond and charm
 * totals in a list header, while the callback appends entries to mData and refreshes the adapter.
 * A null list or a failed request shows the empty view and zero totals.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.adapter.MyAchievementAdapter;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetOwnedAchievementInfos;
import com.zennetra.youwo.php.bean.AchievementInfo;
import com.zennetra.youwo.php.bean.AchievementInfos;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

@ContentView(R.layout.normal_load_more_listview_layout)
public class StatisticsAchievementActivity extends TAActivity implements View.OnClickListener {
	@ViewInject(R.id.list_more)
	private ZrcListView mListView;
	/**
	 * Bound to mData. It also receives this activity as its click listener, whose onClick does
	 * nothing.
	 */
	private MyAchievementAdapter mAdapter;
	@ViewInject(R.id.in_1)
	private Toolbar mToolbar;
	@ViewInject(R.id.tv_order_status_operation_3)
	private TextView tv_order_status_3;
	@ViewInject(R.id.tv_order_status_operation_1)
	private TextView tv_order_status_1;
	@ViewInject(R.id.tv_top_right)
	private TextView mTopRightTextView;
	@ViewInject(R.id.tv_top_title)
	private TextView mTopTitleTextView;
	/**
	 * Only grows: each successful load appends to it and nothing clears it.
	 */
	private List<AchievementInfo> mData = new ArrayList<AchievementInfo>();
	/**
	 * Looked up in the inflated header view and separate from the injected tv_order_status_1/3
	 * fields. The success case writes totals into these, while the failure case writes zeros into
	 * the injected ones.
	 */
	private TextView tv_order_status_operation_1, tv_order_status_operation_3;
	@ViewInject(R.id.ll_empty)
	private LinearLayout ll_empty;
	private static final int GET_STATIC_DATA_SUCC = 0;
	private static final int GET_STATIC_DATA_FAIL = 1;
	private int mPage = 0;
	private int mShowUid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShowUid = getIntent().getIntExtra("showUid", 0);
		mTopTitleTextView.setText(R.string.statistics);
		View hearView = View.inflate(this, R.layout.my_achieve_item_layout, null);
		mAdapter = new MyAchievementAdapter(this, mData, this, false);
		mListView.setAdapter(mAdapter);
		mListView.addHeaderView(hearView);
		tv_order_status_operation_1 = (TextView) hearView.findViewById(R.id.tv_order_status_operation_1);
		tv_order_status_operation_3 = (TextView) hearView.findViewById(R.id.tv_order_status_operation_3);
		setSupportActionBar(mToolbar);
		// 顶部刷新样式
		SimpleHeader header = new SimpleHeader(this);
		header.setCircleColor(getResources().getColor(com.youwo.thinklib.R.color.transparent));
		mListView.setHeadable(header);
		// 底部加载更多样式
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(com.youwo.thinklib.R.color.transparent));
		mListView.setFootable(footer);
		mListView.setItemAnimForTopIn(R.anim.topitem_in);
		mListView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		mListView.setAdapter(mAdapter);

		loadData();
	}

	/**
	 * Success reveals the list and fills the header totals. Failure shows ll_empty and hides the
	 * list.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_STATIC_DATA_SUCC:
				mListView.setVisibility(View.VISIBLE);
				AchievementInfos achievementInfos = (AchievementInfos) msg.obj;
				tv_order_status_operation_1.setText(achievementInfos.totalDiamond + "");
				tv_order_status_operation_3.setText(achievementInfos.totalCharm + "");
				break;
			case GET_STATIC_DATA_FAIL:
				ll_empty.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				tv_order_status_1.setText("0");
				tv_order_status_3.setText("0");
				break;
			}
			return false;
		}
	});

	private void loadData() {
		ProtocolGetOwnedAchievementInfos.Send(mShowUid, new PhpHttpBuild.PHPCallBack() {

			@Override
			public <T> void onSuccess(T classvalue) {
				AchievementInfos achievementInfos = (AchievementInfos) classvalue;
				// A response whose achievementList is null is handled like a failed request. An
				// empty non-null list still counts as success and adds no rows.
				if (achievementInfos.achievementList != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = GET_STATIC_DATA_SUCC;
					msg.obj = achievementInfos;
					mHandler.sendMessage(msg);
					for (AchievementInfo achievementInfo : achievementInfos.achievementList) {
						mData.add(achievementInfo);
					}
					mAdapter.notifyDataSetChanged();
					mListView.stopLoadMore();
				} else {
					mHandler.sendEmptyMessage(GET_STATIC_DATA_FAIL);
					mListView.setRefreshFail();
					mListView.stopLoadMore();
				}

			}

			@Override
			public void onFailure(int errocode, String msg) {
				mHandler.sendEmptyMessage(GET_STATIC_DATA_FAIL);
				mListView.setRefreshFail();
				mListView.stopLoadMore();
			}
		});
	}

	/**
	 * Required because the adapter is given this activity as its listener. Clicks routed here have
	 * no effect.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * tv_top_right_2 acts as the back button.
	 */
	@OnClick(R.id.tv_top_right_2)
	public void backClick(View v) {
		onBackPressed();
	}
}
