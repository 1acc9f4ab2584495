/*
 * Login form that packs the username, password and mHandler into a LoginBean and runs the
 * framework's LoginCommand through doCommand. The command reports back by sending codes 242 to 246
 * to mHandler. These drive a single SweetAlertDialog through its progress, error, cancel and close
 * states. On success the screen waits 1500 ms, then GO_ON opens MainActivity if none exists and
 * ImproveInfoActivity if the profile is incomplete, and finishes.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.command.bean.LoginBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.utils.KeyboardUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TARequest;

/**
 * 登录(账号为手机号)。成功后回到打开它的界面，没有主页时进入主页；资料没有完善时再进入完善资料。
 * 没有账号时先完善资料再注册，忘记密码时到注册页找回密码
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends TAActivity {

    @ViewInject(R.id.et_username)
    private EditText et_username;

    @ViewInject(R.id.et_password)
    private EditText et_password;

    private SweetAlertDialog mDialog;

    /**
     * 0x99 is 153, which keeps it apart from the 242 to 246 codes the command sends.
     */
    private final int GO_ON = 0x99;

    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GO_ON:
                    // MainActivity.intance is nulled in its onDestroy, so null means there is no
                    // home screen to return to.
                    if (MainActivity.intance == null) {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    }
                    // 资料没有完善的先去完善资料
                    if (UserInfoManager.instance.getMyUserInfo().fullinfo == 0) {
                        // Started after MainActivity, so this page sits on top when both are
                        // opened.
                        startActivity(new Intent(LoginActivity.this, ImproveInfoActivity.class));
                    }
                    finish();
                    break;
                case 243:// 登录失败
                    // Any showing dialog is closed first so the error dialog replaces it. The
                    // error dialog closes itself after 1500 ms.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    mDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE, null);
                    mDialog.setTitleText(msg.obj + "").setButtonsVisible(View.GONE).show();
                    mDialog.dismissDelay(1500);
                    break;
                case 244:// 取消登录
                    // Changes only a dialog that is still showing; with no dialog nothing happens.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                        mDialog.setTitleText("您已取消登录");
                        mDialog.dismissDelay(1500);
                    }
                    break;
                case 245:// 登录中
                    // Each login attempt gets a fresh progress dialog.
                    mDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE, null);
                    mDialog.setTitleText("正在登录");
                    mDialog.show();
                    break;
                case 246:// 关闭登录进度框
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismissDelay(1000);
                        // The reference is cleared right away, so a later 244 finds no dialog to
                        // change.
                        mDialog = null;
                    }
                    break;
                case 242:// 登录成功
                    // Holds the screen for 1500 ms before GO_ON moves on.
                    mHandler.sendEmptyMessageDelayed(GO_ON, 1500);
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
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
    }

    @OnClick(R.id.bt_login)
    public void login(View v) {
        KeyboardUtil.hideKeyboard(this, et_password);

        LoginBean loginBean = new LoginBean();
        loginBean.username = et_username.getText().toString();
        loginBean.password = et_password.getText().toString();
        // The command answers by sending messages to this handler.
        loginBean.handel = mHandler;

        TARequest request = new TARequest();
        request.setData(loginBean);

        doCommand(R.string.LoginCommand, request);
    }

    /**
     * 注册：先完善资料，再到注册页
     */
    @OnClick(R.id.tv_register)
    public void register(View v) {
        startActivity(new Intent(this, ImproveInfoActivity.class));
    }

    @OnClick(R.id.tv_forget_password)
    public void forgetPassword(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        // Opens RegisterActivity in its password-recovery mode.
        intent.putExtra("isGetBackPassword", true);
        startActivity(intent);
    }

    @OnClick(R.id.menu_left_back0)
    public void back(View v) {
        onBackPressed();
    }
}
