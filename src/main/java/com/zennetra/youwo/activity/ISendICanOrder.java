/*
 * Shows a paged list of the "我能" entries published by the user whose id comes in the "showUid"
 * extra, titled by whether that id is the signed-in user's. Pull-to-refresh resets mPage to 0 and
 * load-more keeps it. Either way loadData fetches one page, caches each CanInfo in
 * ICanOrderInfoManager, and posts the array to mHandler. The handler appends the ids to mCanIds,
 * advances mPage and settles the list's refresh and load-more states. Rows are keyed only by id,
 * so details come from the shared manager, whose update callbacks arrive as UPDATE and simply
 * redraw the list.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.adapter.ICanOrderListAdapter;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetMySendCan;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.CanInfos;
import com.zennetra.youwo.utils.BDUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 用户showUid发布的所有"我能"，分页加载
 */
@ContentView(R.layout.activity_detail_list)
public class ISendICanOrder extends TAActivity implements ICanOrderInfoManager.UpdataOrederInfoCallBack {
	/**
	 * Message codes for mHandler. GET_CAN_SUCC carries the page array in obj and a refresh flag in
	 * arg1.
	 */
	private static final int GET_CAN_SUCC = 1;
	private static final int GET_CAN_FAIL = 2;
	private static final int UPDATE = 3;

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.lv_msgs)
	private ZrcListView lv_msgs;
	private ICanOrderListAdapter mAdapter;
	/**
	 * Ids in display order, used by both the adapter and the click listener. It is only modified
	 * inside mHandler, on the main thread.
	 */
	private List<Long> mCanIds = new ArrayList<Long>();
	private int showUid;
	/** 下一次要请求的页 */
	private int mPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which is then both compared with the signed-in uid and sent as
		// the page owner.
		showUid = getIntent().getIntExtra("showUid", 0);
		if (showUid == UserInfoManager.instance.getMyUserInfo().uid) {
			tv_top_title.setText("我的服务");
		} else {
			tv_top_title.setText("TA的服务");
		}
		mAdapter = new ICanOrderListAdapter(this, BDUtil.getLocationFromOld(), mCanIds, true, null);
		lv_msgs.setAdapter(mAdapter);
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(getResources().getColor(R.color.main_app_color_value_1));
		header.setCircleColor(getResources().getColor(R.color.main_app_color_value_1));
		lv_msgs.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.main_app_color_value_1));
		lv_msgs.setFootable(footer);
		lv_msgs.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// 没有数据时只有一行占位
				if (mCanIds.size() == 0) {
					return;
				}
				Intent intent = new Intent(ISendICanOrder.this, ICanOrderDetialActivity.class);
				// The row position indexes straight into mCanIds, so rows must map one-to-one onto
				// the ids.
				intent.putExtra("orderId", mCanIds.get(position));
				startActivity(intent);
			}
		});
		lv_msgs.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// A refresh restarts from page 0. The old ids are cleared only when the reply
				// arrives, so the list stays filled while loading.
				mPage = 0;
				loadData(true);
			}
		});
		lv_msgs.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Load-more requests mPage as it stands, which the handler advanced after the last
				// non-empty page.
				loadData(false);
			}
		});
		// Paired with removeUpdateCallBack in onDestroy.
		ICanOrderInfoManager.instance.addUpdateCallBack(this);
		// Starts a refresh from code, which is how the first page gets loaded.
		lv_msgs.refresh();
	}

	/**
	 * Created on the main thread. Network callbacks post here so that mCanIds and the views are
	 * only touched on the UI thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CAN_SUCC:
				CanInfo[] canInfos = (CanInfo[]) msg.obj;
				// arg1为1时是刷新，替换列表
				if (msg.arg1 == 1) {
					mCanIds.clear();
				}
				// A null or empty page ends paging, and mPage stays unchanged. For example, after
				// pages 0 and 1 return items mPage is 2; if page 2 is empty, load-more stops until
				// a refresh restarts from 0.
				if (canInfos == null || canInfos.length == 0) {
					lv_msgs.stopLoadMore();
				} else {
					for (CanInfo canInfo : canInfos) {
						mCanIds.add(canInfo.canId);
					}
					mPage++;
					lv_msgs.startLoadMore();
				}
				lv_msgs.setRefreshSuccess(getString(R.string.refresh_succeed));
				lv_msgs.setLoadMoreSuccess();
				mAdapter.setIsRefreshing(false);
				break;
			// On failure mPage and the ids are left as they were, so the next load-more asks for
			// the same page again.
			case GET_CAN_FAIL:
				lv_msgs.setRefreshFail(getString(R.string.refresh_fail));
				lv_msgs.stopLoadMore();
				mAdapter.setIsRefreshing(false);
				break;
			case UPDATE:
				mAdapter.notifyDataSetChanged();
				break;
			}
			return false;
		}
	});

	/**
	 * isRefresh is captured so that the reply can tell the handler to replace the list rather than
	 * append to it.
	 */
	private void loadData(final boolean isRefresh) {
		ProtocolGetMySendCan.Send(showUid + "", mPage + "", new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				CanInfos canInfos = (CanInfos) classvalue;
				if (canInfos.canInfos != null) {
					for (CanInfo canInfo : canInfos.canInfos) {
						// Each entry is cached before its id reaches the list, so the adapter can
						// find it by id when drawing the row.
						ICanOrderInfoManager.instance.AddCanInfo(canInfo, false);
					}
				}
				// arg1 is 1 for a refresh and 0 for load-more. obj may be null, which the handler
				// treats like an empty page.
				mHandler.sendMessage(mHandler.obtainMessage(GET_CAN_SUCC, isRefresh ? 1 : 0, 0, canInfos.canInfos));
			}

			@Override
			public void onFailure(int errocode, String msg) {
				mHandler.sendEmptyMessage(GET_CAN_FAIL);
			}
		});
	}

	/**
	 * Any update redraws the whole list; canId is not used.
	 */
	@Override
	public void onCanInfoUpdate(long canId) {
		// 可能在网络线程回调
		mHandler.sendEmptyMessage(UPDATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ICanOrderInfoManager.instance.removeUpdateCallBack(this);
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
