/*
 * Result page shown after a service is published. It sets fixed texts, and its button opens
 * ICanOrderDetialActivity for the canId taken from the intent, then closes this page.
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
 * 我能发布(或修改)成功
 */
@ContentView(R.layout.activity_result_tip)
public class SendICanFinishActivity extends TAActivity {

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_tip)
	private TextView tv_tip;
	@ViewInject(R.id.bt_confirm)
	private TextView bt_confirm;
	private long canId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the extra is missing.
		canId = getIntent().getLongExtra("canId", 0);
		tv_top_title.setText("发布成功");
		tv_tip.setText("你的服务已经发布，附近的同学可以看到并预约了");
		bt_confirm.setText("查看我的服务");
	}

	@OnClick(R.id.bt_confirm)
	public void lookClick(View view) {
		Intent intent = new Intent(this, ICanOrderDetialActivity.class);
		// The service id is sent under the key "orderId", which is the extra name the detail
		// activity is given.
		intent.putExtra("orderId", canId);
		startActivity(intent);
		finish();
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
