/*
 * Shows the people who signed up for one order and lets the user open a person's profile by
 * tapping them. The list is first filled from the locally cached order record, and then
 * `refresh()` replaces it with page 0 fetched through `ProtocolCanSignUpList`. Pull-to-refresh and
 * load-more share one mode flag and one page counter. The server reply always arrives in
 * `onSuccess` or `onFailure`, which end the matching indicator and update `mDatas` before the
 * adapter is told to redraw.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.adapter.AppointListAdapter;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCanSignUpList;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.OrderApplyInfos;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

@ContentView(R.layout.activity_appoint_list)
public class AppointListActivity extends TAActivity implements
		UserInfoManager.UpdataUserInfoCallBack,
		ICanOrderInfoManager.UpdataOrederInfoCallBack, PhpHttpBuild.PHPCallBack {
	/**
	 * Message code for the handler that redraws the adapter after user info changes.
	 */
	private static final int UPDATE_USERINFO = 1;

	@ViewInject(R.id.lv_msgs)
	private ZrcListView lv_msgs;
	private AppointListAdapter mAdapter;

	/**
	 * 0代表刷新，1代表加载更多
	 */
	private int isRefresh_LoadMore = 0;
	/**
	 * Backing list that the adapter and the item-click handler both index into.
	 */
	private List<OrderApplyInfo> mDatas = new ArrayList<OrderApplyInfo>();
	private CanInfo mCanInfo;
	/**
	 * Order id taken from the "orderId" extra, or 0 when there is no intent; it is sent with every
	 * page request.
	 */
	private long canId;

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_appoint_num)
	private TextView tv_appoint_num;

	/**
	 * Zero-based page of the last request, reset by refresh and advanced by load-more.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			canId = intent.getLongExtra("orderId", 0);
		}
		mCanInfo = ICanOrderInfoManager.instance.getCanInfoByOrderId(canId,
				false);

		// With no cached order the activity returns early, so no adapter or listeners are set and
		// no request is made.
		if (mCanInfo == null) {
			return;
		}

		tv_top_title.setText(getString(R.string.appoint_list_title));

		// Seeds the list from the cached sign-ups so something shows before the first refresh
		// result replaces it.
		if (mCanInfo.signUp != null && mCanInfo.signUp.length > 0) {
			for (OrderApplyInfo applyInfo : mCanInfo.signUp) {
				mDatas.add(applyInfo);
			}
		}

		mAdapter = new AppointListAdapter(this, mDatas,
				R.layout.adapter_appoint_list);
		lv_msgs.setAdapter(mAdapter);

		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(getResources().getColor(R.color.main_app_color_value_1));
		header.setCircleColor(getResources().getColor(R.color.main_app_color_value_1));
		lv_msgs.setHeadable(header);

		// 设置加载更多的样式
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.main_app_color_value_1));
		lv_msgs.setFootable(footer);

		// 添加点击事件
		lv_msgs.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView zrcListView, View view,
					int position, long id) {
				OrderApplyInfo orderApplyInfo = mDatas.get(position);
				Intent intent = new Intent(AppointListActivity.this,
						PersonInfoActivity.class);
				intent.putExtra("showUID", orderApplyInfo.uid);
				startActivity(intent);
			}
		});

		lv_msgs.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				onRefresh();
			}
		});
		lv_msgs.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				onLoadMore();
			}
		});
		// Triggers the refresh listener, which fetches page 0.
		lv_msgs.refresh();
	}

	@OnClick(R.id.iv_top_back)
	public void back(View v) {
		onBackPressed();
	}

	/**
	 * Built during construction, so its messages run on the main looper; this lets
	 * `onUserInfoUpdate` redraw the list without touching views on another thread.
	 */
	private Handler mHander = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_USERINFO:
				mAdapter.notifyDataSetChanged();
				break;
			}
			return false;
		}

	});

	/*--------------------加载更多&下拉刷新-------------------------------*/
	/**
	 * 加载更多
	 */
	private void onLoadMore() {
		isRefresh_LoadMore = 1;
		// Advances the page before sending; `onFailure` undoes this, so a failed request for page
		// 2 leaves the counter at 1 and the next load-more asks for page 2 again.
		page++;
		ProtocolCanSignUpList.Send(canId, page, this);
	}

	/**
	 * 下拉刷新
	 */
	private void onRefresh() {
		isRefresh_LoadMore = 0;
		page = 0;
		// Turns load-more back on, since an earlier short page may have stopped it.
		lv_msgs.startLoadMore();
		ProtocolCanSignUpList.Send(canId, page, this);
	}

	@Override
	public void onUserInfoUpdate(int uid) {
		mHander.sendEmptyMessage(UPDATE_USERINFO);
	}

	@Override
	public void onCanInfoUpdate(long cnid) {
		
	}

	@Override
	public <T> void onSuccess(T classvalue) {
		// Ends the indicator that matches the mode of the last started request, even when the
		// result is null.
		if (isRefresh_LoadMore == 1) {
			lv_msgs.setLoadMoreSuccess();
		} else {
			lv_msgs.setRefreshSuccess();
		}
		OrderApplyInfos orderInfos = (OrderApplyInfos) classvalue;
		if (orderInfos == null) {
			return;
		}
		if (orderInfos != null) {
			tv_appoint_num.setText(String.format(
					getString(R.string.appoint_num), orderInfos.signUpNum));

			OrderApplyInfo[] applyInfos = orderInfos.orderApplyInfos;

			// A refresh replaces the list, while load-more appends to it.
			if (isRefresh_LoadMore == 0) {
				mDatas.clear();
			}
			// 不足一页时停止加载更多
			if (applyInfos != null && applyInfos.length < 10) {
				lv_msgs.stopLoadMore();
			}
			if (applyInfos != null) {
				for (int i = 0; i < applyInfos.length; i++) {
					mDatas.add(applyInfos[i]);
				}
			}
		}
		mAdapter.refreshData(mDatas);
	}

	@Override
	public void onFailure(int errocode, String msg) {
		if (isRefresh_LoadMore == 1) {
			page--;
			lv_msgs.setLoadMoreSuccess();
		} else {
			lv_msgs.setRefreshFail(getString(R.string.refresh_fail));
		}
	}
}
