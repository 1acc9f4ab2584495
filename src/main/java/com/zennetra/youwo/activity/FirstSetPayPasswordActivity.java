/*
 * Sets a six-digit pay password in two steps run by two instances of the same activity. The first
 * instance (isFirstInput true) collects digits from the on-screen keypad. On the sixth digit or on
 * complete, it starts a second instance with the digits as "firstPassword", carrying "verifyCode"
 * along. The second instance collects the digits again, checks that they match and sends their MD5
 * with the verify code through ProtocolSetPayKey. On success the server call marks the user as
 * having a pay key, and both instances finish in turn with RESULT_OK.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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
 * 输入支付密码
 */
@ContentView(R.layout.first_set_pay_password_layout)
public class FirstSetPayPasswordActivity extends TAActivity implements SweetAlertDialog.OnDialogDismissListener {

    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;//标题栏

    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;//标题

    /**
     * True for the entry step, false for the confirm step started by this class itself.
     */
    private boolean isFirstInput = true;//是否是第一次输入
    private String mFirstPassword = "";//第一次输入的密码
    private String mSecondPassword = "";//第二次输入的密码
    private final int REQUEST_FIRST_INPUT = 1;//请求第一次输入

    @ViewInject(R.id.tv_password_1)
    private TextView mPassword1TextView;//6位简要密码1

    @ViewInject(R.id.tv_password_2)
    private TextView mPassword2TextView;//6位简要密码2

    @ViewInject(R.id.tv_password_3)
    private TextView mPassword3TextView;//6位简要密码3

    @ViewInject(R.id.tv_password_4)
    private TextView mPassword4TextView;//6位简要密码4

    @ViewInject(R.id.tv_password_5)
    private TextView mPassword5TextView;//6位简要密码5

    @ViewInject(R.id.tv_password_6)
    private TextView mPassword6TextView;//6位简要密码6

    @ViewInject(R.id.tv_text)
    private TextView mTitle;//标题

    @ViewInject(R.id.mrl_1)
    private android.view.View mView;

    /**
     * Digits typed so far, at most six, in order; mTextViewList holds the six boxes, and index i
     * of one matches index i of the other.
     */
    private List<Integer> mInputList = new ArrayList<>();//输入列表

    private List<TextView> mTextViewList = new ArrayList<>();//密码显示控件列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(mToolbar);
        isFirstInput = getIntent().getBooleanExtra("isFirstInput", true);
        // Null in the entry step, which makes the empty check below pick the "new password" title
        // and hide mView.
        mFirstPassword = getIntent().getStringExtra("firstPassword");
        mVerifyCode = getIntent().getStringExtra("verifyCode");
        if (isFirstInput) {
            mTopTitleTextView.setText(getString(R.string.setting) + getString(R.string.pay_password));
        } else {
            mTopTitleTextView.setText(R.string.pay_password);
        }
        if (TextUtils.isEmpty(mFirstPassword)) {
            mTitle.setText("请输入新的6位数支付密码");
            mView.setVisibility(View.INVISIBLE);
        } else {
            mTitle.setText("请再次输入6位数支付密码");
        }
        mTextViewList.add(mPassword1TextView);
        mTextViewList.add(mPassword2TextView);
        mTextViewList.add(mPassword3TextView);
        mTextViewList.add(mPassword4TextView);
        mTextViewList.add(mPassword5TextView);
        mTextViewList.add(mPassword6TextView);
    }

    @OnClick(R.id.tv_top_left)
    public void backClick(View view) {
        onBackPressed();
    }

    @OnClick(R.id.tv_complete)
    public void completeClick(View view) {
        // In the entry step, complete does the same as typing the sixth digit: it starts the
        // confirm step with the current mFirstPassword.
        if (isFirstInput) {
            Intent intent = new Intent(this, FirstSetPayPasswordActivity.class);
            intent.putExtra("firstPassword", mFirstPassword);
            intent.putExtra("isFirstInput", false);
            intent.putExtra("verifyCode", mVerifyCode);
            startActivityForResult(intent, REQUEST_FIRST_INPUT);
        } else {
            // The count is checked first because mSecondPassword is rebuilt only when six digits
            // are present and can still hold an older value after deletions.
            if (mInputList.size() != 6) {
                T.showShort(this, "请输入6位数支付密码");
            } else if (!TextUtils.equals(mFirstPassword, mSecondPassword)) {
                T.showShort(this, "二次输入的密码不一样");
            } else {
                mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE,this);
                mDialog.setTitleText("密码设置中...");
                mDialog.show();
                // Only the MD5 digest of the password's bytes is sent, together with the verify
                // code passed from the entry step.
                ProtocolSetPayKey.Send(MD5.getMessageDigest(mFirstPassword.getBytes()), mVerifyCode, new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        // Marks the cached user as having a pay key and stores it, so other
                        // screens see the change without a new fetch.
                        UserInfo user = UserInfoManager.instance.getMyUserInfo();
                        user.isSetPayKey = 1;
                        UserInfoManager.instance.AddUserInfo(user, true, 1);
                        mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        mDialog.setTitleText("密码" + keyWord + getString(R.string.success));
                        mDialog.dismissDelay(1000);
                        // Read by onDialogDismiss once the success dialog closes after 1000 ms.
                        isSuc = true;
                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        mDialog.setTitleText("密码" + keyWord + getString(R.string.fail));
                        mDialog.dismissDelay(1000);
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful confirm step finishes the entry step; if the user backs out of it, the
        // entry step stays open with its six digits, and they must delete one before typing again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FIRST_INPUT:
                    Intent intent = new Intent();
                    // Tells the caller of the entry step that the pay key is now set.
                    intent.putExtra("isSetPayKey", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick(R.id.key_0)
    public void textClick0(View view) {
        processClick(0);
    }

    @OnClick(R.id.key_1)
    public void textClick1(View view) {
        processClick(1);
    }

    @OnClick(R.id.key_2)
    public void textClick2(View view) {
        processClick(2);
    }

    @OnClick(R.id.key_3)
    public void textClick3(View view) {
        processClick(3);
    }

    @OnClick(R.id.key_4)
    public void textClick4(View view) {
        processClick(4);
    }

    @OnClick(R.id.key_5)
    public void textClick5(View view) {
        processClick(5);
    }

    @OnClick(R.id.key_6)
    public void textClick6(View view) {
        processClick(6);
    }

    @OnClick(R.id.key_7)
    public void textClick7(View view) {
        processClick(7);
    }

    @OnClick(R.id.key_8)
    public void textClick8(View view) {
        processClick(8);
    }

    @OnClick(R.id.key_9)
    public void textClick9(View view) {
        processClick(9);
    }

    private SweetAlertDialog mDialog = null;


    private void processClick(int num) {
        // Further keys are ignored once six digits are entered.
        if (mInputList.size() == 6) return;
        mInputList.add(num);
        // Redraws every filled box from the list, so box i always shows digit i.
        for (int i = 0; i < mInputList.size(); i++) {
            mTextViewList.get(i).setText(String.valueOf(mInputList.get(i)));
        }
        // The target password is cleared on each key and rebuilt only at six digits, so it is
        // never a partial value.
        if (isFirstInput) {
            mFirstPassword = "";
        } else {
            mSecondPassword = "";
        }
        if (mInputList.size() == 6) {
            // Digits are joined as text: typing 1,2,3,4,5,6 gives "123456".
            for (Integer value : mInputList) {
                if (isFirstInput) {
                    mFirstPassword += value;
                } else {
                    mSecondPassword += value;
                }
            }
            // In the entry step the sixth digit at once opens the confirm step; in the confirm
            // step the user must press complete.
            if (isFirstInput) {
                Intent intent = new Intent(this, FirstSetPayPasswordActivity.class);
                intent.putExtra("firstPassword", mFirstPassword);
                intent.putExtra("isFirstInput", false);
                intent.putExtra("verifyCode", mVerifyCode);
                startActivityForResult(intent, REQUEST_FIRST_INPUT);
            }
        }
    }

    @OnClick(R.id.key_x)
    public void delteteNum(View view) {
        // remove is given an int, so it removes by index (the last digit) and not the value; the
        // last box is cleared first while its index is still known.
        if (mInputList.size() > 0) {
            mTextViewList.get(mInputList.size() - 1).setText("");
            mInputList.remove(mInputList.size() - 1);
        }
    }

    /**
     * Inserted into the success and failure dialog titles.
     */
    private String keyWord = "设置";
    private boolean isSuc = false;
    private String mVerifyCode = "";
    private String payKey = "";

    @Override
    public void onDialogDismiss() {
        // Called when the progress dialog is dismissed; the page finishes only after success, so
        // after a failure the user stays and can try again.
        if (isSuc) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
