/*
 * Lets a user register with a phone number, password and SMS verification code or, when started
 * with the "isGetBackPassword" extra, reset a password the same way. Text watchers re-check the
 * fields on each edit and enable the submit controls, and getting a code asks for confirmation,
 * sends the request and starts a countdown thread. Network callbacks, the countdown thread and
 * commands run through doCommand all report back by posting messages to mHandler, which updates
 * dialogs and the code button. gettingCodeStatus is shared between the handler, the watcher and
 * the countdown thread. After a successful registration the code uploads a head image and then
 * logs in with the same credentials.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.command.bean.LoginBean;
import com.zennetra.youwo.command.bean.RegisterBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetVerifyCode;
import com.zennetra.youwo.php.ProtocolSetPasswordByPhone;
import com.zennetra.youwo.php.bean.Login;
import com.zennetra.youwo.php.bean.VerifyCode;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.KeyboardUtil;
import com.zennetra.youwo.utils.MD5;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.ta.TAActivity;
import com.ta.mvc.common.TARequest;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.youwo_activity_register)
public class RegisterActivity extends TAActivity {
    @ViewInject(R.id.et_username)
    private EditText et_username;

    @ViewInject(R.id.et_password)
    private EditText et_password;

    @ViewInject(R.id.et_vccode)
    private EditText et_vccode;

    @ViewInject(R.id.tv_get_code)
    private TextView bt_getcode;

    @ViewInject(R.id.bt_commit)
    private View mCommitView;

    @ViewInject(R.id.iv_et_clear)
    private ImageView iv_et_clear;

    @ViewInject(R.id.iv_et_clear_pwd)
    private ImageView iv_et_clear_pwd;

    @ViewInject(R.id.tv_top_right)
    private TextView tv_top_right;

    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;

    private SweetAlertDialog mDialog;

    private RegisterBean registerBean;

    private String usernameStr;
    private String passwordStr;
    private String codeStr;
    private String mTipes;
    private String mDialogContent;

    /**
     * State of the verification-code request: -1 idle or failed, 0 request sent and no answer yet,
     * 1 code sent. While it is 0 or 1 the watcher keeps the get-code button disabled, and the
     * countdown thread reads it under the class lock so it can stop early.
     */
    private byte gettingCodeStatus = -1;

    /**
     * Cropped head picture fetched in onCreate. When it is null, a gender-based asset image is
     * uploaded after registration instead.
     */
    private Bitmap bitmapHead = null;

    /**
     * Message codes for mHandler. FIAL and UPDATE have the same values as the literal -1 and 0
     * case labels the handler switches on.
     */
    private static final int UPDATE = 0;
    private static final int SUCC = 1;
    private static final int FIAL = -1;
    private static final int UPDATE_PASSWORD_SUCC = 2;
    private static final int UPDATE_PASSWORD_FAIL = 3;

    private static final int UPDATE_HEAD_SUCC = 4;
    private static final int UPDATE_HEAD_FAIL = 5;
    /**
     * Both navigation codes are posted with a 1500 ms delay, the same delay after which the
     * matching success dialog dismisses itself, so the dialog is seen before the screen changes.
     */
    private final int GO_TO_MAIN = 0x99;
    private final int BACK_TO_LOGIN = 0x100;
    private VerifyCode verifyCode;
    private Thread mCountdownThread;
    /**
     * Created while the activity's fields are set up, so it is bound to the looper of the thread
     * that constructs the activity. Callbacks and the countdown thread post messages here and
     * never touch views themselves.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                case GO_TO_MAIN:
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case BACK_TO_LOGIN:
                    finish();
                    break;
                // A failed code request resets the state to -1, so the countdown thread sees it at
                // its next tick, jumps to zero and the button is re-enabled. The dialog offering
                // to log in appears only when the failure text equals one fixed server message;
                // any other failure shows nothing here.
                case -1:
                    synchronized (RegisterActivity.class) {
                        gettingCodeStatus = -1;
                    }
                    if (msg.obj.equals("用户已经注册")) {
                        mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.NORMAL_TYPE, null);
                        mDialog.setTitleText("" + msg.obj);
                        mDialog.setConfirmText("直接登录");
                        mDialog.setCancelText("知道了");
                        mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Opens the login screen first and then leaves this one through
                                // onBackPressed.
                                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                                sweetAlertDialog.dismiss();
                                onBackPressed();
                            }
                        });
                        mDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });

                        mDialog.show();
                    }
                    break;
                // Password reset failed: any visible dialog is replaced by a button-less error
                // showing the server text for 1.5 s.
                case UPDATE_PASSWORD_FAIL:

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                    mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE, null);
                    mDialog.setTitleText(msg.obj + "").setButtonsVisible(View.GONE).show();
                    mDialog.dismissDelay(1500);

                    MobclickAgent.onEvent(RegisterActivity.this, "332");
                    break;
                case UPDATE_PASSWORD_SUCC:

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                    mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.SUCCESS_TYPE, null);
                    mDialog.setTitleText(getString(R.string.reset_password_success)).show();
                    mDialog.dismissDelay(1500);
                    // BACK_TO_LOGIN only calls finish, so this screen closes once the 1500 ms
                    // success dialog has gone.
                    mHandler.sendEmptyMessageDelayed(BACK_TO_LOGIN, 1500);

                    MobclickAgent.onEvent(RegisterActivity.this, "331");
                    break;
                // Status 1 keeps the get-code button disabled until the countdown reaches zero,
                // where the status goes back to -1.
                case SUCC:

                    synchronized (RegisterActivity.class) {
                        gettingCodeStatus = 1;
                    }

                    T.showShort(RegisterActivity.this, getString(R.string.v_code_already_send_dot_please_set_password));

                    break;
                // Expects a Login in msg.obj. It marks "new_person" in the current config, shows
                // success, uploads a head image when userInfo is present, and then runs
                // LoginCommand with the entered username and password and this same handler, so
                // login progress comes back through the numbered cases below.
                case 226:
                    Login login = (Login) msg.obj;
                    MyApplication.instance.getCurrentConfig().setBoolean("new_person", true);

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                    mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.SUCCESS_TYPE, null);
                    mDialog.setTitleText("注册成功").show();
                    mDialog.dismissDelay(1500);

                    if (login.userInfo != null) {
                        if (bitmapHead == null) {
                            // Gender 1 selects the male asset. Any other value, including the
                            // default 0 set in onCreate, selects the female asset, and either is
                            // compressed by PictureUtil before upload.
                            if (registerBean.gender == 1) {// 性别为男
                                upLoadHead(PictureUtil.compressImage(Tools.getAssetBitmap(RegisterActivity.this, "youwo_male.png"), true),
                                        login.userInfo.uid);
                            } else {
                                upLoadHead(PictureUtil.compressImage(Tools.getAssetBitmap(RegisterActivity.this, "youwo_female.png"), true),
                                        login.userInfo.uid);
                            }
                        } else {
                            // A cropped picture is turned into bytes directly, with no compression
                            // step.
                            upLoadHead(PictureUtil.Bitmap2Bytes(bitmapHead), login.userInfo.uid);
                        }
                    }

                    LoginBean loginBean = new LoginBean();
                    loginBean.username = RegisterActivity.this.usernameStr;
                    loginBean.password = RegisterActivity.this.passwordStr;
                    loginBean.handel = RegisterActivity.this.mHandler;

                    TARequest request = new TARequest();
                    request.setData(loginBean);

                    doCommand(R.string.LoginCommand, request);

                    MobclickAgent.onEvent(RegisterActivity.this, "2331");

                    break;
                // Shows the failure text from msg.obj as a button-less error for 1.5 s, replacing
                // any dialog already visible.
                case 227:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE, null);
                    mDialog.setTitleText(msg.obj + "").setButtonsVisible(View.GONE).show();
                    mDialog.dismissDelay(1500);

                    MobclickAgent.onEvent(RegisterActivity.this, "2332");

                    break;
                case 243:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                    mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE, null);
                    mDialog.setTitleText(msg.obj + "").setButtonsVisible(View.GONE).show();
                    mDialog.dismissDelay(1500).show();
                    break;
                case 244:
                    // Acts only on a dialog that is already showing, turning it into a warning
                    // with a fixed title. When none is visible, nothing happens.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                        mDialog.setTitleText("您已取消登录");
                        mDialog.dismissDelay(1500);
                    }
                    break;
                // Always creates a new progress dialog without dismissing the previous one, which
                // later cases then close through mDialog.
                case 245:// 登录中
                    mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.PROGRESS_TYPE, null);
                    mDialog.setTitleText("正在登录");
                    mDialog.show();
                    break;
                // Closes the visible dialog after 1000 ms and clears the reference, so the next
                // case that needs a dialog builds a fresh one.
                case 246:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismissDelay(1000);
                        mDialog = null;
                    }
                    break;
                // Only schedules GO_TO_MAIN, which opens MainActivity and finishes this screen 1.5
                // s later.
                case 242:
                    mHandler.sendEmptyMessageDelayed(GO_TO_MAIN, 1500);
                    break;
                // Countdown tick, where msg.obj is the remaining seconds as an Integer. For
                // example, 1 s after the request obj is 59 and the button shows "59s", and after
                // 60 ticks obj is 0 and the button is restored.
                case 0:

                    int time = (Integer) msg.obj;
                    if (time == 0) {
                        bt_getcode.setText("获取");
                        bt_getcode.setEnabled(true);
                        // The status is still 0 at zero when no answer arrived during the whole
                        // countdown, so a warning asks the user to request the code again.
                        if (gettingCodeStatus == 0) {
                            synchronized (RegisterActivity.class) {
                                gettingCodeStatus = -1;
                            }

                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }

                            mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.WARNING_TYPE, null);
                            mDialog.setTitleText("获取验证码失败，请重新获取").show();
                            mDialog.dismissDelay(1500);


                        }
                        // The status always returns to -1 at zero, also after a successful send
                        // (status 1), so the watcher can enable the button again.
                        gettingCodeStatus = -1;
                    } else {
                        bt_getcode.setText(time + "s");
                    }


                    break;


            }

            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        }
    });
    @ViewInject(R.id.tv_tips)
    private TextView mTips;
    /**
     * 1 in registration mode, 2 in password-reset mode. It is passed to ProtocolGetVerifyCode.Send
     * as the send type.
     */
    private int mSendType = 1;
    private boolean mIsGetBackPassword = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        setStatusBarColor(getResources().getColor(com.youwo.thinklib.R.color.color_f6f6f6));
        // Opens the soft keyboard when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Read once here. It decides the title, send type, progress-dialog title and whether the
        // WeChat login row is shown.
        mIsGetBackPassword = getIntent().getBooleanExtra("isGetBackPassword", false);

        // Copies profile data from the previous screen into registerBean. Missing int and double
        // extras become 0, so a missing gender leads to the female default image.
        registerBean = new RegisterBean();
        Intent intent = getIntent();
        if (intent != null) {
            registerBean.nickName = intent.getStringExtra("nickname");
            registerBean.birthday = intent.getStringExtra("birthday");
            registerBean.address = intent.getIntExtra("address", 0);
            registerBean.latitude = intent.getDoubleExtra("latitude", 0);
            registerBean.longitude = intent.getDoubleExtra("longitude", 0);
            registerBean.gender = intent.getIntExtra("gender", 0);
            registerBean.college = intent.getStringExtra("college");
            registerBean.interest = intent.getStringArrayExtra("interest");

            bitmapHead = PictureUtil.getCropBitmap();
        }
        // The top-right finish action starts disabled and grey, and only the watcher enables it
        // once every field passes checkRight.
        tv_top_right.setText(R.string.finish);
        tv_top_right.setTextColor(getResources().getColor(R.color.disable_color));
        tv_top_right.setEnabled(false);
        tv_top_right.setVisibility(View.VISIBLE);
        if (mIsGetBackPassword) {
            mTvTopTitle.setText(getText(R.string.get_back_password));
            mSendType = 2;
            mTipes = getString(R.string.reset_password_success);
            mDialogContent = getString(R.string.password_resetting);
            wechat_login.setVisibility(View.GONE);
        } else {
            mTvTopTitle.setText(getText(R.string.regist));
            mTipes = getString(R.string.set_password_success);
            mDialogContent = getString(R.string.user_registering);
            mSendType = 1;
            wechat_login.setVisibility(View.VISIBLE);
        }
        // Instances of the same watcher are attached to all three fields, and any edit re-reads
        // all three.
        et_password.addTextChangedListener(new MyWatcher());
        if (mIsGetBackPassword) {
            et_password.setHint(getString(R.string.new_password));
        }
        et_vccode.addTextChangedListener(new MyWatcher());
        et_username.addTextChangedListener(new MyWatcher());
        // Disabled at start. The watcher enables it only once exactly 11 characters are typed and
        // no code is pending or sent.
        bt_getcode.setEnabled(false);

    }

    @Override
    public void setPendingTransition() {
        overridePendingTransition(com.youwo.thinklib.R.anim.fade_in, com.youwo.thinklib.R.anim.fade_out);
    }

    private class MyWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // All three fields are re-read because checkRight validates these fields, not its
            // arguments.
            usernameStr = et_username.getText().toString();
            passwordStr = et_password.getText().toString();
            codeStr = et_vccode.getText().toString();

            // Validates without toasts so that typing never pops up messages, and only toggles the
            // commit and finish styles.
            boolean isRight = checkRight(false);
            if (isRight) {
                mCommitView.setBackgroundResource(R.drawable.btn_login_selector);
                tv_top_right.setEnabled(true);
                tv_top_right.setTextColor(getResources().getColor(com.youwo.thinklib.R.color.color_eb3045));
            } else {
                mCommitView.setBackgroundResource(R.drawable.btn_disable_selector);
                tv_top_right.setEnabled(false);
                tv_top_right.setTextColor(getResources().getColor(R.color.disable_color));
            }
            if (usernameStr.length() > 0) {
                iv_et_clear.setVisibility(View.VISIBLE);
                // Requires exactly 11 characters and a status of -1. For example, 11 characters
                // while the status is 1 keep the button disabled until the countdown resets the
                // status.
                if (usernameStr.length() == 11) {
                    if (gettingCodeStatus == 0 || gettingCodeStatus == 1) {
                        bt_getcode.setEnabled(false);
                    } else {
                        bt_getcode.setEnabled(true);
                    }
                } else {
                    bt_getcode.setEnabled(false);
                }
            } else {
                iv_et_clear.setVisibility(View.INVISIBLE);
            }
            if (passwordStr.length() > 0) {
                iv_et_clear_pwd.setVisibility(View.VISIBLE);
            } else {
                iv_et_clear_pwd.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Uploads the bytes with type 1, the timestamp stored in registerBean.icon at submit time and
     * the new uid. The outcome is posted to mHandler as UPDATE_HEAD_SUCC or UPDATE_HEAD_FAIL.
     */
    private void upLoadHead(byte[] data, int uid) {
        UpLoadingUtils.upload(data, 1, new UpLoadingUtils.SaveCallback() {

            @Override
            public void onProgress(long prgress, long totalSize) {
            }

            @Override
            public void onSuccess() {
                mHandler.sendEmptyMessage(UPDATE_HEAD_SUCC);
            }

            @Override
            public void onFailure(String result) {
                mHandler.sendEmptyMessage(UPDATE_HEAD_FAIL);
            }
        }, registerBean.icon, uid);
    }

    @OnClick(R.id.tv_get_code)
    public void getCode(View v) {
        // The analytics event is sent before the double-click check, so rejected taps are counted
        // too.
        if (mIsGetBackPassword) {
            MobclickAgent.onEvent(MyApplication.instance, "32");
        } else {
            MobclickAgent.onEvent(MyApplication.instance, "232");
        }

        // Ignores a tap that comes within 1500 ms of the previous one.
        if (ClickUtil.isFastDoubleClick(1500)) {
            return;
        }

        usernameStr = et_username.getText().toString();

        if (TextUtils.isEmpty(usernameStr)) {
            T.showShort(this, getString(R.string.please_input_your_phone_number));
            return;
        }
        // Compares the length with a resource integer here, while the watcher compares with 11 and
        // checkRight uses the regex in isMobileNO.
        if (usernameStr.length() != getResources().getInteger(R.integer.limitOfUsernameLength)) {
            T.showShort(this, getString(R.string.please_input_your_phone_number));
            return;
        }


        // Nothing is sent yet; getVCode runs only from the confirm listener after the user checks
        // the number.
        mDialog = new SweetAlertDialog(this);
        mDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
        mDialog.setTitleText(getString(R.string.confirm_phone_number))
                .setConfirmText(getString(R.string.okay))
                .setCancelText(getString(R.string.cancel))
                .setContentText("我们将发送验证码到 \n" + usernameStr)
                .show();
        mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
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
        // The request is asynchronous, and both callbacks hand their result to mHandler as SUCC or
        // FIAL with the server text. The VerifyCode response is kept in verifyCode.
        ProtocolGetVerifyCode.Send(usernameStr, mSendType, new PhpHttpBuild.PHPCallBack() {

            @Override
            public <T> void onSuccess(T classvalue) {
                verifyCode = (VerifyCode) classvalue;
                mHandler.sendEmptyMessage(SUCC);

            }

            @Override
            public void onFailure(int errocode, String msg) {
                Message message = Message.obtain();
                message.what = FIAL;
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
        // Set right after the request is issued, so the watcher keeps the button disabled while
        // the countdown runs.
        gettingCodeStatus = 0;
        bt_getcode.setEnabled(false);
        bt_getcode.setText("60s再获取");
        // Loops i from 59 down to 0 with a 1 s sleep before each message, about 60 s in all. It
        // reads gettingCodeStatus under the same class lock the handler writes under, and a -1
        // forces i to 0, so the next message restores the button and the loop ends.
        mCountdownThread = new Thread() {

            @Override
            public void run() {
                for (int i = 59; i >= 0; i--) {
                    try {
                        Thread.sleep(1000);

                        synchronized (RegisterActivity.class) {
                            if (gettingCodeStatus == -1) {
                                i = 0;
                            }
                        }

                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = i;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    // Stops right after the zero tick has been posted.
                    if (i <= 0) {
                        break;
                    }
                }
            }

        };
        mCountdownThread.start();
    }

    @OnClick(R.id.bt_commit)
    public void commitClick(View v) {
        // Clears focus and hides the keyboard before the fields are re-read and checked with
        // toasts shown.
        et_password.clearFocus();
        et_username.clearFocus();
        et_vccode.clearFocus();
        KeyboardUtil.hideKeyboard(this, et_password);

        usernameStr = et_username.getText().toString();
        passwordStr = et_password.getText().toString();
        codeStr = et_vccode.getText().toString();

        if (checkRight(true)) {

            mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
            mDialog.setContentText(getString(R.string.user_registering));
            mDialog.setTitleText(mDialogContent).show();

            // Reset mode sends the phone, the MD5.getMessageDigest result of the password and the
            // code, and the result comes back as UPDATE_PASSWORD_SUCC or UPDATE_PASSWORD_FAIL.
            if (mIsGetBackPassword) {
                String vcode = et_vccode.getText().toString();
                String MD5Password = MD5.getMessageDigest(passwordStr.getBytes());
                ProtocolSetPasswordByPhone.Send(usernameStr, MD5Password, vcode, new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        mHandler.sendEmptyMessage(UPDATE_PASSWORD_SUCC);
                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        Message message = Message.obtain();
                        message.what = UPDATE_PASSWORD_FAIL;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                });
            } else {
                // Registration mode fills registerBean with the credentials, the handler and a
                // timestamp in icon that upLoadHead later sends. RegisterCommand reports back
                // through mHandler.
                registerBean.username = usernameStr;
                registerBean.password = passwordStr;
                registerBean.verifyCode = codeStr;
                registerBean.handler = mHandler;
                registerBean.icon = System.currentTimeMillis();

                TARequest request = new TARequest();
                request.setData(registerBean);

                doCommand(R.string.RegisterCommand, request);
            }


        }
    }

    /**
     * Checks run in a fixed order and the first one that fails decides the result and tip. For
     * example, phone "12345678901" with a password shorter than leastOfPasswordLength gets the
     * password tip, and the code is never looked at.
     */
    private boolean checkRight(boolean isShowTips) {
        boolean isRight = false;
        if (TextUtils.isEmpty(usernameStr)) {
            if (isShowTips) {
                T.showShort(this, getString(R.string.please_input_your_phone_number));
            }
        } else if (!isMobileNO(usernameStr)) {
            if (isShowTips) {
                T.showShort(this, getString(R.string.error_input_phone_number));
            }
        } else if (TextUtils.isEmpty(passwordStr)) {
            if (isShowTips) {
                T.showShort(this, getString(R.string.please_input_your_password));
            }
        } else if (passwordStr.length() < getResources().getInteger(R.integer.leastOfPasswordLength)) {
            if (isShowTips) {
                T.showShort(this, getString(R.string.password_should_set_6_to_15_digital_or_letter));
            }
        } else if (TextUtils.isEmpty(codeStr)) {
            if (isShowTips) {
                T.showShort(this, getString(R.string.please_input_v_code));
            }
        } else if (codeStr.length() != getResources().getInteger(R.integer.limitOfVCodeLength)) {
            if (isShowTips) {
                T.showShort(this, getString(R.string.v_code_should_4_digital));
            }
        } else {
            isRight = true;
        }
        return isRight;
    }

    private boolean isMobileNO(String mobiles) {
        // A 1, then any digit, then nine digits, so exactly 11 digits, since matches() needs the
        // whole string to fit. "12345678901" passes, but "1234567890" (10 digits) and
        // "02345678901" fail.
        String telRegex = "[1][0123456789]\\d{9}";

        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    @OnClick(R.id.menu_left_back0)
    public void backLast(View v) {
        // Sends a mode-specific analytics event before leaving.
        if (mIsGetBackPassword) {
            MobclickAgent.onEvent(MyApplication.instance, "31");
        } else {
            MobclickAgent.onEvent(MyApplication.instance, "231");
        }


        onBackPressed();

    }

    @OnClick(R.id.regist_to_user_agree_layout)
    public void agreeServiceClick(View v) {
        Intent intent = new Intent(this, RegisterAgreeServiceActivity.class);
        startActivity(intent);
    }

    @OnCompoundButtonCheckedChange(R.id.cb_show_pwd)
    public void onSeeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text, unchecked masks it again.
        if (isChecked) {
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        et_password.postInvalidate();
        // Puts the cursor back at the end of the text after the display mode changes.
        CharSequence charSequence = et_password.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    @OnClick(R.id.iv_et_clear)
    public void clearPhoneNumber(View view) {
        et_username.setText("");
    }

    @OnClick(R.id.iv_et_clear_pwd)
    public void clearPwd(View view) {
        et_password.setText("");
    }

    /**
     * Row with the WeChat login entry, shown only in registration mode by onCreate.
     */
    @ViewInject(R.id.wechat_login)
    private LinearLayout wechat_login;

    @OnClick(R.id.to_wechat_login)
    public void onWXLogin(View view) {
        if (mIsGetBackPassword) {
            MobclickAgent.onEvent(MyApplication.instance, "34");
        } else {
            MobclickAgent.onEvent(MyApplication.instance, "234");
        }

        // Shows a progress dialog for the authorization request. The LoginBean carries only the
        // handler, so results from Tools.wx_Login_help come back through mHandler's numbered
        // cases.
        mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);

        mDialog.setTitleText(getString(R.string.request_oauth));
        mDialog.show();

        LoginBean loginBean = new LoginBean();
        loginBean.handel = RegisterActivity.this.mHandler;
        Tools.wx_Login_help(this, loginBean);
    }

    /**
     * Same submit flow as commitClick, but a mode-specific analytics event is sent first.
     */
    @OnClick(2131559589)
    public void finish(View v) {
        if (mIsGetBackPassword) {
            MobclickAgent.onEvent(MyApplication.instance, "33");
        } else {
            MobclickAgent.onEvent(MyApplication.instance, "233");
        }
        et_password.clearFocus();
        et_username.clearFocus();
        et_vccode.clearFocus();
        KeyboardUtil.hideKeyboard(this, et_password);

        usernameStr = et_username.getText().toString();
        passwordStr = et_password.getText().toString();
        codeStr = et_vccode.getText().toString();

        if (checkRight(true)) {

            mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
            mDialog.setContentText(getString(R.string.user_registering));
            mDialog.setTitleText(mDialogContent).show();

            if (mIsGetBackPassword) {
                String vcode = et_vccode.getText().toString();
                String MD5Password = MD5.getMessageDigest(passwordStr.getBytes());
                ProtocolSetPasswordByPhone.Send(usernameStr, MD5Password, vcode, new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        mHandler.sendEmptyMessage(UPDATE_PASSWORD_SUCC);
                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        Message message = Message.obtain();
                        message.what = UPDATE_PASSWORD_FAIL;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                });
            } else {
                registerBean.username = usernameStr;
                registerBean.password = passwordStr;
                registerBean.verifyCode = codeStr;
                registerBean.handler = mHandler;
                registerBean.icon = System.currentTimeMillis();

                TARequest request = new TARequest();
                request.setData(registerBean);

                doCommand(R.string.RegisterCommand, request);
            }


        }
    }

    @Override
    protected void onDestroy() {
        // Interrupting stops the countdown thread so it posts no more ticks after the activity is
        // gone.
        if (mCountdownThread != null) {
            mCountdownThread.interrupt();
        }
        super.onDestroy();
    }
}
