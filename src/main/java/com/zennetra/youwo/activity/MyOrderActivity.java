/*
 * Builds a user's order list page by hosting MyOrderFragment inside fl_container. The activity
 * itself only picks a title and forwards the userId and from_type intent extras to the fragment as
 * arguments.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.fragments.MyOrderFragment;
import com.zennetra.youwo.manager.UserInfoManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 用户发布的订单列表，列表在MyOrderFragment里。
 * from_type为65301时是聊天里选订单：点一行返回id和isOrder
 */
@ContentView(R.layout.activity_my_order)
public class MyOrderActivity extends TAActivity {

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int userId = getIntent().getIntExtra("userId", 0);
		int fromType = getIntent().getIntExtra("from_type", 0);
		// The from_type check runs first, so in chat selection mode the title is "选择订单" even when
		// userId is the current user's own uid.
		if (fromType == 65301) {
			tv_top_title.setText("选择订单");
		} else if (userId == UserInfoManager.instance.getMyUserInfo().uid) {
			tv_top_title.setText("我的订单");
		} else {
			tv_top_title.setText("TA的订单");
		}
		// A new fragment is added on each onCreate. commitAllowingStateLoss lets the commit go
		// through even if the activity state was already saved.
		MyOrderFragment fragment = new MyOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		bundle.putInt("from_type", fromType);
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_container, fragment)
				.commitAllowingStateLoss();
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
