/*
 * Recharges cash or diamonds, chosen by the moneyType extra, which defaults to 1. onCreate labels
 * the screen and shows the current balance from my user info. payClick checks the amount, shows a
 * progress dialog and sends the request. mHandler then turns the dialog into success, reloading
 * user info, or into an error showing the server's message.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolRecharge;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.SumUtils;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 充值：moneyType 1现金(元)，2钻石(个)。通过外部支付渠道付款，这是计费服务，
 * 服务器的替身总是回答未支付，所以充值不会成功
 */
@ContentView(R.layout.activity_input_text)
public class ChargeAcitivty extends TAActivity {
	private static final int RECHARGE_SUC = 1;
	private static final int RECHARGE_FAIL = 2;

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_tip)
	private TextView tv_tip;
	@ViewInject(R.id.et_content)
	private EditText et_content;
	@ViewInject(R.id.bt_confirm)
	private TextView bt_confirm;
	private int moneyType;
	private SweetAlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any value other than 2 gets the cash labels here. payClick converts to fen only when the
		// value is exactly 1 and sends other values as a plain count.
		moneyType = getIntent().getIntExtra("moneyType", 1);
		UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
		if (moneyType == 2) {
			tv_top_title.setText("充值钻石");
			tv_tip.setText("当前钻石：" + userInfo.diamond);
			et_content.setHint("请输入充值的钻石数量");
		} else {
			tv_top_title.setText("充值现金");
			// userInfo.cash is passed through SumUtils.calYuan as a string before the 元 suffix is
			// added.
			tv_tip.setText("当前余额：" + SumUtils.calYuan(userInfo.cash + "") + "元");
			et_content.setHint("请输入充值金额(元)");
		}
		// A number-only keyboard, so digits can be typed but no decimal point.
		et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
		bt_confirm.setText("去支付");
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case RECHARGE_SUC:
				// My user info is reloaded after success; the dialog then shows success and closes
				// after 1000 ms.
				UserInfoManager.instance.refreshMyUserInfo();
				mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				mDialog.setTitleText("充值成功");
				mDialog.dismissDelay(1000);
				break;
			case RECHARGE_FAIL:
				mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				mDialog.setTitleText((String) msg.obj);
				mDialog.dismissDelay(1500);
				break;
			}
			return false;
		}
	});

	@OnClick(R.id.bt_confirm)
	public void payClick(View view) {
		String amount = et_content.getText().toString().trim();
		// Rejects empty input and anything Tools.safeParseInt yields as zero or below, such as
		// "0".
		if (TextUtils.isEmpty(amount) || Tools.safeParseInt(amount) <= 0) {
			T.showShort(this, "请输入充值数量");
			return;
		}
		// The dialog is created before the request so that both handler cases have it to update.
		mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
		mDialog.setTitleText("支付中...");
		mDialog.show();
		// 现金以分提交
		int money = moneyType == 1 ? SumUtils.calFen(amount) : Tools.safeParseInt(amount);
		// Diamonds go through as the typed count: an entry of 30 is sent as 30.
		ProtocolRecharge.Send(money, moneyType, new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				mHandler.sendEmptyMessage(RECHARGE_SUC);
			}

			@Override
			public void onFailure(int errocode, String msg) {
				mHandler.sendMessage(mHandler.obtainMessage(RECHARGE_FAIL, msg));
			}
		});
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}
}
