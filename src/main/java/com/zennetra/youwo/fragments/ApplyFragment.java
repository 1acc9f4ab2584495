/*
 * Loads the sign-ups for one item, given by the orderId argument, page by page into a ZrcListView
 * with a load-more footer. loadData requests the current page. The network callback posts the
 * result array, or a failure, to mHandler. The handler appends rows, advances mPage and turns
 * load-more on or off. Tapping a row opens PersonInfoActivity for that applicant's uid.
 */
package com.zennetra.youwo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.adapter.AppointListAdapter;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCanSignUpList;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.OrderApplyInfos;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.ZrcListView;

/**
 * "我能"详情里的预约列表：参数orderId(我能的id)，每页10个
 */
public class ApplyFragment extends Fragment {
	private static final int GET_LIST_SUC = 1;
	private static final int GET_LIST_FAIL = 2;

	@ViewInject(R.id.lv_msgs)
	private ZrcListView lv_msgs;
	private AppointListAdapter mAdapter;
	private List<OrderApplyInfo> mDatas = new ArrayList<OrderApplyInfo>();
	private long canId;
	/**
	 * Zero-based page requested next. It advances only after a non-null page arrives, so a failed
	 * request asks for the same page again.
	 */
	private int mPage = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_order_fragment, null);
		ViewUtils.injectView(this, view);
		// The fragment must be created with arguments; a missing orderId key yields 0 rather than
		// an error.
		canId = getArguments().getLong("orderId");
		mAdapter = new AppointListAdapter(getActivity(), mDatas, R.layout.adapter_appoint_list);
		lv_msgs.setAdapter(mAdapter);
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(getResources().getColor(R.color.main_app_color_value_1));
		lv_msgs.setFootable(footer);
		lv_msgs.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
				intent.putExtra("showUID", mDatas.get(position).uid);
				startActivity(intent);
			}
		});
		// Reaching the footer requests the page held in mPage at that moment.
		lv_msgs.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadData();
			}
		});
		// The first request, for page 0, is sent while the view is created.
		loadData();
		return view;
	}

	/**
	 * Created at field initialisation, so it runs on the looper of the thread that constructs the
	 * fragment; results go through it before touching mDatas and the list.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LIST_SUC:
				OrderApplyInfo[] applyInfos = (OrderApplyInfo[]) msg.obj;
				// 不足一页时停止加载更多
				if (applyInfos == null || applyInfos.length < 10) {
					lv_msgs.stopLoadMore();
				} else {
					lv_msgs.startLoadMore();
				}
				if (applyInfos != null) {
					mDatas.addAll(Arrays.asList(applyInfos));
					mPage++;
				}
				// Called even for a null result, so the footer leaves its loading state.
				lv_msgs.setLoadMoreSuccess();
				mAdapter.refreshData(mDatas);
				break;
			case GET_LIST_FAIL:
				lv_msgs.stopLoadMore();
				break;
			}
			// Returning false also lets Handler.handleMessage run, which does nothing because the
			// Handler is not subclassed.
			return false;
		}
	});

	private void loadData() {
		ProtocolCanSignUpList.Send(canId, mPage, new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				// The cast expects an OrderApplyInfos; its array may be null, which the handler
				// treats as a short last page.
				mHandler.sendMessage(mHandler.obtainMessage(GET_LIST_SUC, ((OrderApplyInfos) classvalue).orderApplyInfos));
			}

			@Override
			public void onFailure(int errocode, String msg) {
				mHandler.sendEmptyMessage(GET_LIST_FAIL);
			}
		});
	}
}
