/*
 * Result page shown after a help request is posted. It sets fixed title, tip and button texts, and
 * its button opens OrderDetialActivity for the orderId taken from the intent.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 求助发布成功，订单已推送给附近的同学
 */
@ContentView(R.layout.activity_result_tip)
public class OrderBroadcastActivity extends TAActivity {

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_tip)
	private TextView tv_tip;
	@ViewInject(R.id.bt_confirm)
	private TextView bt_confirm;
	private long orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the extra is absent, and that 0 is forwarded unchanged to the detail
		// page.
		orderId = getIntent().getLongExtra("orderId", 0);
		tv_top_title.setText("发布成功");
		tv_tip.setText("你的求助已经发布，并推送给了附近的同学，请留意报名消息");
		bt_confirm.setText("查看订单");
	}

	@OnClick(R.id.bt_confirm)
	public void lookClick(View view) {
		Intent intent = new Intent(this, OrderDetialActivity.class);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
		// Finishing after starting the detail page keeps this tip page out of the back stack.
		finish();
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
