/*
 * Lets the helper reply to the appraisal of an order. It reuses AppraiseManagerActivity's screen,
 * shows the input field and confirm button, and sends the trimmed text with ProtocolReplyAppraise.
 * The server returns an updated OrderInfo, which is stored in OrderInfoManager. mHandler then
 * either closes the page or re-enables the button on the main thread.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolReplyAppraise;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.utils.T;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 帮助者回复订单orderId的评价，回复后订单评价完成(状态8)
 */
@ContentView(R.layout.activity_appraise_view)
public class ReplyToAppraiseActivity extends AppraiseManagerActivity {
	private static final int REPLY_SUC = 1;
	private static final int REPLY_FAIL = 2;

	@ViewInject(R.id.et_content)
	private EditText et_content;
	@ViewInject(R.id.bt_confirm)
	private TextView bt_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tv_top_title and orderId are inherited from AppraiseManagerActivity; this subclass only
		// adds the reply controls.
		tv_top_title.setText(R.string.appraise_reply);
		et_content.setVisibility(View.VISIBLE);
		bt_confirm.setVisibility(View.VISIBLE);
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REPLY_SUC:
				T.showShort(ReplyToAppraiseActivity.this, "回复成功");
				finish();
				break;
			case REPLY_FAIL:
				bt_confirm.setEnabled(true);
				T.showShort(ReplyToAppraiseActivity.this, (String) msg.obj);
				break;
			}
			return false;
		}
	});

	@OnClick(R.id.bt_confirm)
	public void replyClick(View view) {
		String reply = et_content.getText().toString().trim();
		// Input made only of whitespace trims to empty and is rejected before any request is sent.
		if (TextUtils.isEmpty(reply)) {
			T.showShort(this, "请输入回复内容");
			return;
		}
		// The button stays disabled during the request so repeated taps cannot send duplicate
		// replies. Only the failure path enables it again, since success finishes the page.
		bt_confirm.setEnabled(false);
		ProtocolReplyAppraise.Send(orderId, reply, new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				OrderInfoManager.instance.AddOrderInfo((OrderInfo) classvalue, true);
				mHandler.sendEmptyMessage(REPLY_SUC);
			}

			@Override
			public void onFailure(int errocode, String msg) {
				mHandler.sendMessage(mHandler.obtainMessage(REPLY_FAIL, msg));
			}
		});
	}
}
