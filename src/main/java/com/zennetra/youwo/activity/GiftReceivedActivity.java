/*
 * Shows who sent a gift and accepts it on a button tap. acceptClick opens a progress dialog and
 * sends ProtocolAcceptGift, whose callbacks forward to mHandler as ACCEPT_SUC or ACCEPT_FAIL. On
 * success the handler closes the dialog, refreshes the user's own info and finishes with
 * RESULT_OK, passing the giftJson extra back as "json". On failure the dialog turns into an error
 * showing the server message and closes after 1500 ms, leaving the screen open for another try.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolAcceptGift;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 领取sendUid送的礼物(exchangeId)。领取成功返回RESULT_OK，json为网页传来的礼物记录giftJson
 */
@ContentView(R.layout.activity_result_tip)
public class GiftReceivedActivity extends TAActivity {
	private static final int ACCEPT_SUC = 1;
	private static final int ACCEPT_FAIL = 2;

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_tip)
	private TextView tv_tip;
	@ViewInject(R.id.bt_confirm)
	private TextView bt_confirm;
	private SweetAlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_top_title.setText("领取礼物");
		int sendUid = getIntent().getIntExtra("sendUid", 0);
		UserInfo sender = UserInfoManager.instance.getUserInfoById(sendUid, false);
		// Falls back to the uid as text when the sender's info isn't cached, for example
		// "15送给你一份礼物".
		tv_tip.setText((sender == null ? sendUid + "" : sender.nickname) + "送给你一份礼物");
		bt_confirm.setText("领取");
	}

	/**
	 * Results go through this handler so the dialog and finish run on the main thread. mDialog is
	 * set in acceptClick before the request is sent, so it exists when a message arrives.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ACCEPT_SUC:
				mDialog.dismiss();
				// Refreshes the user's own info after the gift is accepted.
				UserInfoManager.instance.refreshMyUserInfo();
				Intent intent = new Intent();
				intent.putExtra("json", getIntent().getStringExtra("giftJson"));
				setResult(RESULT_OK, intent);
				finish();
				break;
			case ACCEPT_FAIL:
				mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				mDialog.setTitleText((String) msg.obj);
				mDialog.dismissDelay(1500);
				break;
			}
			return false;
		}
	});

	@OnClick(R.id.bt_confirm)
	public void acceptClick(View view) {
		mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
		mDialog.setTitleText("领取中...");
		mDialog.show();
		// exchangeId arrives as a string and is converted with Tools.safeParseLong before sending.
		ProtocolAcceptGift.Send(Tools.safeParseLong(getIntent().getStringExtra("exchangeId")), new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				mHandler.sendEmptyMessage(ACCEPT_SUC);
			}

			@Override
			public void onFailure(int errocode, String msg) {
				// The server message travels in msg.obj and becomes the error dialog's title.
				mHandler.sendMessage(mHandler.obtainMessage(ACCEPT_FAIL, msg));
			}
		});
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
