/*
 * Collects a six-digit payment password from an on-screen keypad and masks each filled slot with
 * "*". When the sixth digit arrives, the digits are joined into mPassword, hashed with MD5 and
 * sent to ProtocolCheckPayKey while a progress dialog shows. The reply comes back through
 * mHandler. Success returns the plain digits and the caller's "json" extra. Failure turns the same
 * dialog into an error message and clears the entry so the user can type again.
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
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCheckPayKey;
import com.zennetra.youwo.utils.MD5;
import com.zennetra.youwo.utils.SumUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入支付密码：keyword为用途，money为金额(分)。密码经服务器验证后返回RESULT_OK，
 * payKey为输入的密码，json原样带回
 */
@ContentView(R.layout.first_set_pay_password_layout)
public class InputPayPasswordActivity extends TAActivity {
	/**
	 * CHECK_FAIL carries the server's error text in obj.
	 */
	private static final int CHECK_SUC = 1;
	private static final int CHECK_FAIL = 2;

	@ViewInject(R.id.tv_top_title)
	private TextView mTopTitleTextView;
	@ViewInject(R.id.tv_text)
	private TextView mTitle;
	@ViewInject(R.id.tv_complete)
	private TextView mForgetTextView;
	@ViewInject(R.id.tv_password_1)
	private TextView mPassword1TextView;
	@ViewInject(R.id.tv_password_2)
	private TextView mPassword2TextView;
	@ViewInject(R.id.tv_password_3)
	private TextView mPassword3TextView;
	@ViewInject(R.id.tv_password_4)
	private TextView mPassword4TextView;
	@ViewInject(R.id.tv_password_5)
	private TextView mPassword5TextView;
	@ViewInject(R.id.tv_password_6)
	private TextView mPassword6TextView;

	/**
	 * Digits entered so far, at most six. Its size minus one is the index of the last masked slot
	 * in mTextViewList.
	 */
	private List<Integer> mInputList = new ArrayList<>();
	private List<TextView> mTextViewList = new ArrayList<>();
	/**
	 * Filled only once all six digits are in. The plain digits go back to the caller; only their
	 * hash is sent to the server.
	 */
	private String mPassword = "";
	/**
	 * Created in checkPassword, which is the only place that leads to a handler message.
	 */
	private SweetAlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTopTitleTextView.setText(R.string.pay_password);
		// money is in fen and is converted to yuan for display; a missing extra shows 0.
		mTitle.setText(getIntent().getStringExtra("keyword") + "："
				+ SumUtils.calYuan(getIntent().getIntExtra("money", 0) + "") + "元");
		mForgetTextView.setText("忘记密码");
		// Order matters: slot i shows the mask for the i-th digit.
		mTextViewList.add(mPassword1TextView);
		mTextViewList.add(mPassword2TextView);
		mTextViewList.add(mPassword3TextView);
		mTextViewList.add(mPassword4TextView);
		mTextViewList.add(mPassword5TextView);
		mTextViewList.add(mPassword6TextView);
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_SUC:
				mDialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("payKey", mPassword);
				intent.putExtra("json", getIntent().getStringExtra("json"));
				setResult(RESULT_OK, intent);
				finish();
				break;
			case CHECK_FAIL:
				// The progress dialog is reused to show the error and closes after 1500 ms.
				mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				mDialog.setTitleText((String) msg.obj);
				mDialog.dismissDelay(1500);
				// 清空重新输入
				mInputList.clear();
				for (TextView textView : mTextViewList) {
					textView.setText("");
				}
				break;
			}
			return false;
		}
	});

	@OnClick({R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
			R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9})
	public void keyClick(View view) {
		// Ignores keys while six digits are held, that is while a check is pending. Only a failure
		// clears the list.
		if (mInputList.size() == 6) return;
		// Each key's label is a single digit, parsed back into a number.
		mInputList.add(Integer.parseInt(((TextView) view).getText().toString()));
		// For example, the third digit makes the size 3, so slot index 2 gets masked.
		mTextViewList.get(mInputList.size() - 1).setText("*");
		if (mInputList.size() == 6) {
			mPassword = "";
			// Integers are appended as text rather than summed, so a leading 0 digit is kept as
			// "0".
			for (Integer value : mInputList) {
				mPassword += value;
			}
			checkPassword();
		}
	}

	@OnClick(R.id.key_x)
	public void deleteNum(View view) {
		// Clears the last slot before removing its digit, while the index is still valid. Does
		// nothing when the list is empty.
		if (mInputList.size() > 0) {
			mTextViewList.get(mInputList.size() - 1).setText("");
			mInputList.remove(mInputList.size() - 1);
		}
	}

	private void checkPassword() {
		mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
		mDialog.setTitleText("验证中...");
		mDialog.show();
		// getBytes uses the default charset, which encodes these ASCII digits the same way in any
		// common charset.
		ProtocolCheckPayKey.Send(MD5.getMessageDigest(mPassword.getBytes()), new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				// Posting to the handler moves the dialog and finish() onto the main thread.
				mHandler.sendEmptyMessage(CHECK_SUC);
			}

			@Override
			public void onFailure(int errocode, String msg) {
				mHandler.sendMessage(mHandler.obtainMessage(CHECK_FAIL, msg));
			}
		});
	}

	/**
	 * 忘记(或还没有设置)支付密码：用短信验证码重新设置
	 */
	@OnClick(R.id.tv_complete)
	public void forgetClick(View view) {
		// Started without a result request, so this screen stays open underneath.
		startActivity(new Intent(this, GetPayPasswordVCodeActivity.class));
	}

	@OnClick(R.id.tv_top_left)
	public void backClick(View view) {
		onBackPressed();
	}
}
