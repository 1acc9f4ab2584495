/*
 * Lets the user request an SMS verification code for the bound phone number, check it with the
 * server, and then continue to first-time pay-password setup. A phone number (username) that is
 * not 11 characters long hides the form and shows a tip instead. After a code is requested, a
 * background thread ticks a 60-second countdown into the handler. The request's success or failure
 * sets gettingCodeStatus through the same handler, and the countdown either ends early on failure
 * or, when it reaches zero with no reply, shows a failure dialog. Once the next screen finishes
 * with RESULT_OK, this activity closes.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetVerifyCode;
import com.zennetra.youwo.php.ProtocolVerifyMessageCode;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.php.bean.VerifyCode;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

@ContentView(R.layout.reset_pay_password_layout)
public class GetPayPasswordVCodeActivity extends TAActivity {

    private SweetAlertDialog mDialog;

    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;

    @ViewInject(R.id.tv_bind_phone_number)
    private TextView mBindPhoneNumberTextView;

    @ViewInject(R.id.tv_top_right)
    private TextView mTopRightTextView;

    @ViewInject(R.id.tv_get_code)
    private TextView mGetVCodeTextView;

    @ViewInject(R.id.et_vccode)
    private EditText mVCodeEditText;

    @ViewInject(R.id.bt_commit)
    private TextView mCommitButton;

    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;


    @ViewInject(R.id.tips)
    private TextView tips;

    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;


    /**
     * Request code for the pay-password setup screen; only its RESULT_OK closes this activity.
     */
    private static final int REQUEST_SETTING_PAY_PASSWORD = 9;

    private String mPhone;

    private static final int GET_VCODE_SUCC = 1;
    private static final int GET_VCODE_FIAL = -1;
    private static final int UPDATE = 0;

    private UserInfo mUserInfo = null;

    private VerifyCode verifyCode;

    private Thread mCountdownThread;

    /**
     * 0 while a code request is pending, 1 after success, -1 after failure. The countdown thread
     * reads it and the main thread writes it, both under the class lock.
     */
    private byte gettingCodeStatus = 0;
    /**
     * Every status change and countdown tick goes through this handler, so view updates and status
     * writes happen on the main thread.
     */
    public Handler handler = new Handler(new Handler.Callback() {

        @SuppressWarnings("deprecation")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE:
                    int time = (Integer) msg.obj;
                    // Zero means the countdown ran out or was cut short by a failure. Either way
                    // the button is re-enabled.
                    if (time == 0) {
                        mGetVCodeTextView.setText("获取验证码");
                        mGetVCodeTextView.setEnabled(true);
                        // Still 0 at zero means the server never answered within the countdown.
                        // The status is then marked failed, so the dialog shows at most once.
                        if (gettingCodeStatus == 0) {
                            synchronized (GetPayPasswordVCodeActivity.class) {
                                gettingCodeStatus = -1;
                            }
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            mDialog = new SweetAlertDialog(GetPayPasswordVCodeActivity.this,
                                    3, null);
                            mDialog.setTitleText("获取验证码失败，请重新获取").show();
                            // The failure notice closes itself after 1.5 seconds.
                            mDialog.dismissDelay(1500);
                        }
                    } else {
                        // Ticks arrive once per second from the countdown thread, for example 59
                        // after the first second.
                        mGetVCodeTextView.setText(time + "s");
                    }
                    break;
                case GET_VCODE_SUCC:
                    synchronized (GetPayPasswordVCodeActivity.class) {
                        gettingCodeStatus = 1;
                    }
                    break;

                case GET_VCODE_FIAL:
                    synchronized (GetPayPasswordVCodeActivity.class) {
                        gettingCodeStatus = -1;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(mToolbar);
        mTopTitleTextView.setText(R.string.get_pay_vcode);
        // Commit stays disabled until the code field holds exactly 4 characters; the TextWatcher
        // below toggles it.
        mCommitButton.setClickable(false);
        mUserInfo = UserInfoManager.instance.getMyUserInfo();

        mPhone = UserInfoManager.instance.getMyUserInfo().username;
        // The username is treated as the bound phone number only when it has 11 characters;
        // otherwise the code form is hidden and the tip asks for a phone to be bound.
        if (mPhone.length() != 11) {
            ll_content.setVisibility(View.GONE);
            tips.setText(getString(R.string.bind_phone_tip1));
        } else {
            ll_content.setVisibility(View.VISIBLE);
            tips.setText(getString(R.string.bind_phone));
            // Shows only the first three and last two characters, which assumes the 11-character
            // length checked above.
            String phone = mPhone.substring(0, 3) + " ****** " + mPhone.substring(9, 11);
            mBindPhoneNumberTextView.setText(phone);
            // 输入满 4 位验证码后才允许提交
            mVCodeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Any length other than 4, including one shorter after a deletion, disables
                    // commit again.
                    if (s.length() == 4) {
                        mCommitButton.setBackgroundResource(R.drawable.btn_login_selector);
                        mCommitButton.setClickable(true);
                    } else {
                        mCommitButton.setBackgroundResource(R.drawable.btn_disable_selector);
                        mCommitButton.setClickable(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @OnClick(R.id.im_top_left)
    public void backClick(View view) {
        onBackPressed();
    }

    @OnClick(R.id.tv_get_code)
    public void getVCodeClick(View view) {
        // A code is requested only after the user confirms the number in this dialog; cancel just
        // closes it.
        mDialog = new SweetAlertDialog(this, 0, null);
        mDialog.setTitleText(getString(R.string.confirm_phone_number))
                .setConfirmText(getString(R.string.okay))
                .setCancelText(getString(R.string.cancel))
                .setContentText("我们将发送验证码到 \n" + mPhone)
                .show();
        mDialog.setConfirmClickListener(
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        getVCode();
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });

    }

    private void getVCode() {
        // Both callbacks only post to the handler, so status changes are applied on the main
        // thread.
        ProtocolGetVerifyCode.Send(mPhone, 2, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                verifyCode = (VerifyCode) classvalue;
                handler.sendEmptyMessage(GET_VCODE_SUCC);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                Message message = Message.obtain();
                message.what = GET_VCODE_FIAL;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
        // This runs on the main thread before any callback message can be handled there. So the
        // success or failure status posted by the request always overwrites this pending value,
        // never the reverse.
        gettingCodeStatus = 0; // 获取验证码中
        mGetVCodeTextView.setEnabled(false);
        // Placeholder until the first tick, one second later, shows 59s.
        mGetVCodeTextView.setText("60s再获取");
        mCountdownThread = new Thread() {
            @Override
            public void run() {
                // Counts 59 down to 0 with a one-second sleep before each message, so the last
                // tick, 0, arrives about 60 seconds after the request.
                for (int i = 59; i >= 0; i--) {
                    try {
                        Thread.sleep(1000);
                        synchronized (GetPayPasswordVCodeActivity.class) {
                            // On failure the loop jumps to 0, so this tick posts 0 and the loop
                            // ends, re-enabling the button at once.
                            if (gettingCodeStatus == -1) {
                                i = 0;
                            }
                        }
                        Message msg = Message.obtain();
                        msg.what = UPDATE;
                        msg.obj = i;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        mCountdownThread.start();
    }

    @OnClick(R.id.bt_commit)
    public void commitClick(View view) {
        // The entered code is checked with the server and, on success, passed to the setup screen
        // as well.
        final String mVerifyCode = mVCodeEditText.getText().toString();
        ProtocolVerifyMessageCode.Send(mPhone, mVerifyCode, new PhpHttpBuild.PHPCallBack() {

            @Override
            public <T> void onSuccess(T classvalue) {
                Intent intent = new Intent(GetPayPasswordVCodeActivity.this, FirstSetPayPasswordActivity.class);
                // false marks first-time setup rather than changing an existing password.
                intent.putExtra("isModify", false);
                intent.putExtra("verifyCode", mVerifyCode);
                startActivityForResult(intent, REQUEST_SETTING_PAY_PASSWORD);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                // Any failure is reported as a wrong code, whatever the error.
                com.zennetra.youwo.utils.T.showShort(GetPayPasswordVCodeActivity.this, R.string.input_vcode_wrong);
            }
        });
    }

    @OnClick(R.id.tv_contact_service)
    public void phoneClick(View view) {
        // ACTION_CALL dials directly rather than opening the dialer, which needs the CALL_PHONE
        // permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0755-12345678"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SETTING_PAY_PASSWORD:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mCountdownThread != null) {
            // Stops the countdown so it does not keep posting ticks after the activity is gone.
            mCountdownThread.interrupt();
        }
        // Drops queued ticks and status messages so none reach the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
