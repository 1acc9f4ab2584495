package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSetPayKey;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.MD5;
import com.zennetra.youwo.utils.T;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用短信验证码verifyCode设置新的支付密码：输入两次，一致后提交，成功返回RESULT_OK
 */
@ContentView(R.layout.first_set_pay_password_layout)
public class SettingOrModifyPayPasswordActivity extends TAActivity implements SweetAlertDialog.OnDialogDismissListener {
	private static final int SET_SUC = 1;
	private static final int SET_FAIL = 2;

	@ViewInject(R.id.tv_top_title)
	private TextView mTopTitleTextView;
	@ViewInject(R.id.tv_text)
	private TextView mTitle;
	@ViewInject(R.id.mrl_1)
	private View mView;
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

	private List<Integer> mInputList = new ArrayList<>();
	private List<TextView> mTextViewList = new ArrayList<>();
	private String mVerifyCode;
	private String mFirstPassword = "";
	private SweetAlertDialog mDialog;
	private boolean isSuc = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVerifyCode = getIntent().getStringExtra("verifyCode");
		String keyWord = getIntent().getBooleanExtra("isModify", false) ? "修改" : getString(R.string.setting);
		mTopTitleTextView.setText(keyWord + getString(R.string.pay_password));
		mTitle.setText("请输入新的6位数支付密码");
		mView.setVisibility(View.INVISIBLE);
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
			case SET_SUC:
				UserInfo user = UserInfoManager.instance.getMyUserInfo();
				user.isSetPayKey = 1;
				UserInfoManager.instance.AddUserInfo(user, true);
				isSuc = true;
				mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				mDialog.setTitleText("密码设置成功");
				mDialog.dismissDelay(1000);
				break;
			case SET_FAIL:
				mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				mDialog.setTitleText("密码设置失败");
				mDialog.dismissDelay(1000);
				break;
			}
			return false;
		}
	});

	@OnClick({R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
			R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9})
	public void keyClick(View view) {
		if (mInputList.size() == 6) return;
		mInputList.add(Integer.parseInt(((TextView) view).getText().toString()));
		mTextViewList.get(mInputList.size() - 1).setText("*");
		if (mInputList.size() < 6) return;
		String password = "";
		for (Integer value : mInputList) {
			password += value;
		}
		clearInput();
		if (TextUtils.isEmpty(mFirstPassword)) {
			mFirstPassword = password;
			mTitle.setText("请再次输入6位数支付密码");
		} else if (!TextUtils.equals(mFirstPassword, password)) {
			T.showShort(this, "二次输入的密码不一样");
			mFirstPassword = "";
			mTitle.setText("请输入新的6位数支付密码");
		} else {
			mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, this);
			mDialog.setTitleText("密码设置中...");
			mDialog.show();
			ProtocolSetPayKey.Send(MD5.getMessageDigest(password.getBytes()), mVerifyCode, new PhpHttpBuild.PHPCallBack() {
				@Override
				public <T> void onSuccess(T classvalue) {
					mHandler.sendEmptyMessage(SET_SUC);
				}

				@Override
				public void onFailure(int errocode, String msg) {
					mHandler.sendEmptyMessage(SET_FAIL);
				}
			});
		}
	}

	@OnClick(R.id.key_x)
	public void deleteNum(View view) {
		if (mInputList.size() > 0) {
			mTextViewList.get(mInputList.size() - 1).setText("");
			mInputList.remove(mInputList.size() - 1);
		}
	}

	private void clearInput() {
		mInputList.clear();
		for (TextView textView : mTextViewList) {
			textView.setText("");
		}
	}

	@Override
	public void onDialogDismiss() {
		if (isSuc) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@OnClick(R.id.tv_top_left)
	public void backClick(View view) {
		onBackPressed();
	}
}
