/*
 * Confirmation screen for a withdrawal that has been submitted. It shows the amount and account
 * passed in as the withdrawCash and alipayAccountNumber extras, and its button only closes it.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 提现申请已提交
 */
@ContentView(R.layout.activity_result_tip)
public class CommitWithdrawalAcitivty extends TAActivity {

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_tip)
	private TextView tv_tip;
	@ViewInject(R.id.bt_confirm)
	private TextView bt_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_top_title.setText("现金提现");
		// The extras are shown as given; a missing one is concatenated as the text "null".
		tv_tip.setText("提现申请已提交\n\n提现金额：" + getIntent().getStringExtra("withdrawCash")
				+ "元\n\n支付宝账号：" + getIntent().getStringExtra("alipayAccountNumber"));
		bt_confirm.setText("完成");
	}

	@OnClick(R.id.bt_confirm)
	public void completeClick(View view) {
		finish();
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
