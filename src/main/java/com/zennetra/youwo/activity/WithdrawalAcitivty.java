/*
 * Collects an Alipay account, typed twice, and a cash amount. It checks them against the user's
 * balance and against a minimum read from PhpParamsManager, then asks for the payment password in
 * InputPayPasswordActivity. When that screen returns RESULT_OK, the values the click handler saved
 * in fields are sent through ProtocolExtractMoney after a confirm dialog. One SweetAlertDialog,
 * built in onCreate, is reused for the confirm, progress, success and error states. On success,
 * user info is refreshed and CommitWithdrawalAcitivty opens with the amount and account, then this
 * screen finishes.
 */
package com.zennetra.youwo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolExtractMoney;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.SumUtils;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 提现
 *
 */
@ContentView(R.layout.withdrawal_activity_layout)
public class WithdrawalAcitivty extends TAActivity {

	// 预计到账时间
	@ViewInject(R.id.tv_get_time)
	private TextView tv_get_time;
	// 支付宝账户输入的第一个
	@ViewInject(R.id.et_one)
	private EditText et_one;
	// 支付宝账户输入的第二个
	@ViewInject(R.id.et_two)
	private EditText et_two;
	// 提现金额
	@ViewInject(R.id.et_withdrawal_money)
	private EditText et_withdrawal_money;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_title;

	private final int REQUEST_SET_PAY_PASSWORD = 290;
	/**
	 * Balance in yuan as text, used both in the input hint and as the upper bound in the click
	 * check; it stays empty when no user info is available.
	 */
	private String leftMoney = "";
	private UserInfo mInfo;
	/**
	 * Kept in fields because onActivityResult reads them again after the password screen returns.
	 */
	private String first, withdrawalMoney;
	private SweetAlertDialog mDialog = null;
	/**
	 * 最低提现的额度
	 */
	private int mWithdrawLimit;
	/**
	 * 提现金额不能小于多少元
	 */
	@ViewInject(R.id.tv_tips)
	private TextView tv_tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
		setSupportActionBar(toolbar);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		tv_get_time.setText("预计到账时间 : " + Tools.getArrivetime());
		tv_title.setText(R.string.withdrawal_cash);

		mInfo = UserInfoManager.instance.getMyUserInfo();
		// cash is held in fen, so 12345 becomes "123.45", and 500 becomes "5.0" because
		// double-to-string keeps a decimal place.
		if (mInfo != null) {
			// 余额以分为单位，换算成元
			leftMoney = (mInfo.cash / 100.0) + "";
		}
		et_withdrawal_money.setHint("当前现金余额" + leftMoney);
		mDialog = new SweetAlertDialog(this);
		/**
		 * 提现的门槛
		 */
		String withdrawCashLimit = PhpParamsManager.instance
				.withdrawCashLimit();
		// The raw limit string is shown in the tip, while this parsed int drives the minimum check
		// in withdrawalNextClick.
		mWithdrawLimit = Tools.safeParseInt(withdrawCashLimit);
		tv_tips.setText("提现的金额不能小于" + withdrawCashLimit + "元");
	}

	@OnClick(R.id.ll_back)
	public void backClick(View v) {
		onBackPressed();
	}

	/**
	 * 下一步
	 */
	@OnClick(R.id.tv_next)
	public void withdrawalNextClick(View v) {
		// Taps within 1000 ms of the previous one are ignored, so the password screen is not
		// launched twice.
		if(!ClickUtil.isFastDoubleClick(1000)) {
			first = et_one.getText().toString();
			String two = et_two.getText().toString();
			withdrawalMoney = et_withdrawal_money.getText().toString();
			if (TextUtils.isEmpty(first) || TextUtils.isEmpty(two)
					|| TextUtils.isEmpty(withdrawalMoney)) {
				T.showShort(MyApplication.instance, "请填写支付宝账号或者提现金额");
				return;
			}
			if (!TextUtils.equals(first, two)) {
				T.showShort(MyApplication.instance, "两次输入的支付宝账号不一致");
				return;
			}
			// 如果第一个为0就不让往下走
			if (withdrawalMoney.substring(0, 1).equals("0")) {
				T.showShort(MyApplication.instance, "输入金额有误");
				return;
			}
			// A negative result is treated as asking for more than the balance held in leftMoney.
			double sub = SumUtils.subtractT(leftMoney, withdrawalMoney);
			if (sub < 0) {
				T.showShort(MyApplication.instance, "超出本次可以提现金额");
				return;
			}
			int moneys = Tools.safeParseInt(withdrawalMoney);
			if (moneys < mWithdrawLimit) {
				T.showShort(MyApplication.instance, "提现的金额不能小于"
						+ mWithdrawLimit + "元");
				return;
			}

			Intent intent = new Intent(this, InputPayPasswordActivity.class);
			intent.putExtra("keyword", "现金提现");// 关键字
			// The amount is passed on converted to fen, while withdrawalMoney itself stays in yuan
			// for the later request and the next screen.
			intent.putExtra("money", SumUtils.calFen(withdrawalMoney));
			intent.putExtra("moneyType", 1);
			// 65295 must match the case in onActivityResult, which is the only path that goes on
			// to start the withdrawal.
			startActivityForResult(intent, 65295);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled password entry, leaves the screen as it is
		// and sends nothing.
		if (resultCode == Activity.RESULT_OK) {
			// 获取支付密码成功
			switch (requestCode) {
			case 65295: {
				withdrawCash(withdrawalMoney, first);
				break;
			}
			}
		}
	}

	/**
	 * 开始提现
	 * 
	 * @param withdrawCash
	 * @param alipayAccountNumber
	 */
	private void withdrawCash(final String withdrawCash,
			final String alipayAccountNumber) {
		UserInfo mInfo = UserInfoManager.instance.getMyUserInfo();
		// Returns before any dialog is shown when no user info is available.
		if (mInfo == null)
			return;
		mDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
		mDialog.setTitleText("是否确认提现吗").setConfirmText("确认").setCancelText("取消");
		mDialog.show();
		mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				// The confirm dialog is turned into a progress view in place, and later into the
				// success or error state, rather than being replaced.
				mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
				mDialog.setTitleText("提现中...");
				ProtocolExtractMoney.Send(SumUtils.calFen(withdrawCash), 1,
						alipayAccountNumber, new PhpHttpBuild.PHPCallBack() {

							@Override
							public <T> void onSuccess(T classvalue) {
								mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
								mDialog.setTitleText("提现成功");
								mDialog.dismissDelay(1000);
								// The next screen opens only after the success dialog has closed,
								// about 1000 ms later, and user info is refreshed just before.
								mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										UserInfoManager.instance
												.refreshMyUserInfo();
										Intent intent = new Intent(
												WithdrawalAcitivty.this,
												CommitWithdrawalAcitivty.class);
										intent.putExtra("withdrawCash",
												withdrawCash);
										intent.putExtra(
												"alipayAccountNumber",
												alipayAccountNumber);
										startActivity(intent);
										finish();
									}
								});
							}

							@Override
							public void onFailure(int errocode, String msg) {
								// The server's message becomes the dialog title, and this screen
								// stays open with its inputs intact.
								mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
								mDialog.setTitleText(msg);
								mDialog.dismissDelay(1000);
							}
						});
			}
		});

		mDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
			}
		});
	}

}
