/*
 * Shows a paged list of orders for the user id passed in the arguments and fetches each page
 * through ProtocolGetMySendOrder. Pull-to-refresh clears the list and asks for page 0. Load-more
 * asks for mPage. A successful response appends its orders to mOrderInfos, registers each with
 * OrderInfoManager and moves mPage on only when the page had orders. It then posts GET_ORDER_SUCC
 * so the handler can switch between the list and the empty tip. Tapping an order either returns
 * its id to the calling activity (from_type 65301) or opens its detail screen. The fragment
 * registers for order updates in initView and unregisters in onDestroy.
 */
package com.zennetra.youwo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.activity.AppraiseActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.adapter.MyOrderAdapter;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetMySendOrder;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.OrderInfos;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.TAActivity;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class MyOrderFragment extends Fragment implements View.OnClickListener, OrderInfoManager.UpdataOrederInfoCallBack
{	
	@ViewInject(R.id.lv_msgs)
	private ZrcListView lv_msgs;
	@ViewInject(R.id.ll_no_data)
	private LinearLayout ll_no_data;
	@ViewInject(R.id.tv_no_order_tip)
	private TextView tv_no_order_tip;
	/**
	 * Set in onAttach and used as the context for the adapter, the strings and the returned
	 * result; the cast throws ClassCastException if the host is not a TAActivity.
	 */
	private TAActivity mAct;
	/**
	 * Stays 0 when no arguments are given; initData compares it with the signed-in user's uid to
	 * tell the adapter whether these are the viewer's own orders.
	 */
	private int userId;
	private MyOrderAdapter mOrderAdapter = null ;
	/**
	 * The same list instance is handed to the adapter and indexed by item clicks, so it is cleared
	 * on refresh and appended to on each successful page rather than replaced.
	 */
	private List<OrderInfo> mOrderInfos = new ArrayList<>();
	/**
	 * Index of the next page to request. It rises only when a response has orders, so mPage == 0
	 * in the failure case means no page has loaded since the last refresh.
	 */
	private int mPage = 0;
	private static final int GET_ORDER_SUCC = 1;
	private static final int GET_ORDER_FAIL = 3;
	private int mFromType ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		OrderInfoManager.instance.removeUpdateCallBack(this);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mAct = (TAActivity )activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_order_fragment, null);
		ViewUtils.injectView(this, view);
		// Arguments are read before initView because initData uses userId both for the adapter
		// flag and for the first request.
		Bundle b = getArguments();
		if(b!=null){
			this.userId = b.getInt("userId");
			this.mFromType = b.getInt("from_type");
		}
		initView(view);
		return view;
	}

	public void initView(View viewroot) {

		// Paired with removeUpdateCallBack in onDestroy, so onOrderInfoUpdate stops being called
		// once the fragment is gone.
		OrderInfoManager.instance.addUpdateCallBack(this);
		initData();
	}

	private void initData() {
		
		// The fragment is passed as the click listener so item buttons reach onClick, and mHandler
		// is shared with the adapter.
		mOrderAdapter = new MyOrderAdapter(mAct, mOrderInfos, R.layout.my_order_item_layout, userId == UserInfoManager.instance.getMyUserInfo().uid ,this,mHandler);
		lv_msgs.setAdapter(mOrderAdapter);
		 
        // 设置下拉刷新的样式
        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xffff5353);
        lv_msgs.setHeadable(header);
 
        // 设置加载更多的样式
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xffff5353);
        lv_msgs.setFootable(footer);
 
        lv_msgs.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// 65301: opened to pick an order and return it to the caller
				if(mFromType == 65301)
				{
					// Picker mode puts the order id under "id" with isOrder=true, sets RESULT_OK
					// and backs out so the caller receives the result.
					intent.putExtra("id",mOrderInfos.get(position).orderId);
					intent.putExtra("isOrder", true);
					mAct.setResult(Activity.RESULT_OK, intent);
					mAct.onBackPressed();
				}else
				{
					intent.putExtra("orderId",mOrderInfos.get(position).orderId);
					intent.setClass(mAct, OrderDetialActivity.class);
					startActivity(intent);
				}
			}
		});
        lv_msgs.setItemAnimForTopIn(R.anim.topitem_in);
        lv_msgs.setItemAnimForBottomIn(R.anim.bottomitem_in);
        // 下拉刷新事件回调
        lv_msgs.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				onRefresh();
			}
		});
        // 加载更多事件回调
        lv_msgs.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				onMore();
			}
		});
        // Loads page 0 as soon as the view is built, without waiting for a pull gesture.
        onRefresh();

	}
	
	/**
	 * Built with Handler(Callback), which binds to the looper of the thread that constructs the
	 * fragment; network callbacks post here instead of touching views directly.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ORDER_SUCC:
				// Checks the whole accumulated list, not the last page: a refresh that returns no
				// orders shows the no-order tip, while an empty later page keeps the rows already
				// shown.
				if(mOrderInfos.size()>0){
					ll_no_data.setVisibility(View.GONE);
					lv_msgs.setVisibility(View.VISIBLE);
					mOrderAdapter.refreshData(mOrderInfos);
				}else
				{
					ll_no_data.setVisibility(View.VISIBLE);
					lv_msgs.setVisibility(View.GONE);
					tv_no_order_tip.setText(mAct.getString(R.string.no_my_order_tip));
				}
				break;
			case GET_ORDER_FAIL:
				// A failure on the first page replaces the list with the empty tip; a failed
				// load-more only stops the footer and keeps the loaded rows.
				if(mPage==0){
					lv_msgs.setRefreshFail(mAct.getString(R.string.refresh_fail));
					ll_no_data.setVisibility(View.VISIBLE);
					lv_msgs.setVisibility(View.GONE);
					tv_no_order_tip.setText(mAct.getString(R.string.no_my_order_tip));
				}else
					lv_msgs.stopLoadMore();
				
				break;

			}
			return false;
		}
	});
	private void loadData(final int page) {
		ProtocolGetMySendOrder.Send(userId+"", page+"", new PhpHttpBuild.PHPCallBack() {
			
			@Override
			public <T> void onSuccess(T classvalue) {
				OrderInfos newVisitors = (OrderInfos) classvalue;
				// An empty or missing page ends load-more. Otherwise the page counter advances:
				// page 0 with 10 orders makes mPage 1, so the next onMore asks for page 1. If page
				// 1 is empty, mPage stays 1.
				if(newVisitors.orderInfos == null ||newVisitors.orderInfos.length == 0)
					lv_msgs.stopLoadMore();
				else
				{
					mPage ++ ;
					lv_msgs.startLoadMore();
				}
				// Both success markers are set whether this response came from a refresh or a
				// load-more, so the header and footer each leave their loading state.
				lv_msgs.setLoadMoreSuccess();
				 
				lv_msgs.setRefreshSuccess(mAct.getString(R.string.refresh_succeed));

				// Null is checked again because the earlier branch only chose the footer state.
				if(newVisitors.orderInfos != null){
					for(OrderInfo nv:newVisitors.orderInfos){
						
						mOrderInfos.add(nv);
						// Registering each order with the manager is what can later trigger
						// onOrderInfoUpdate on this fragment.
						OrderInfoManager.instance.AddOrderInfo(nv);
					}
				}
				mHandler.sendEmptyMessage(GET_ORDER_SUCC);
			}
			
			@Override
			public void onFailure(int errocode, String msg) {
				Log.v("msg", "获取收藏失败!");
				mHandler.sendEmptyMessage(GET_ORDER_FAIL);
			}
		});
	}
	/**
	 * The list is emptied before the request, so the adapter's data is empty until the response
	 * arrives or fails.
	 */
	public void onRefresh(){
		mOrderInfos.clear();
		mPage = 0 ;
		loadData(mPage );
	}
	
	public void  onMore(){
		loadData(mPage );
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_status:
			// Expects the adapter to have stored a Long order id on the view under this same id;
			// unboxing throws if the tag is missing.
			long orderId= (Long) v.getTag(R.id.tv_order_status);
			Intent intent=new Intent(getActivity(),AppraiseActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			
			break;
		}
		
	}

	@Override
	public void onOrderInfoUpdate(long addId) {
		// Only redraws; the adapter re-reads its current items.
		mOrderAdapter.notifyDataSetChanged();
		
	}
	
}
