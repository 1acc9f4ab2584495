/*
 * Runs the student identity check screen: the user picks and crops a photo, types a name and
 * student number, picks a college and an enrolment year, and submits them. When started with the
 * "isAuthentication" extra set, it instead fetches the stored record and shows it read-only.
 * Network callbacks only post codes to mHadler, which does the follow-up work on the thread that
 * built the activity. On submit, the photo upload runs first, and only its success triggers the
 * verify request, which uses the field values captured when the button was tapped. The submit
 * button starts disabled, and the same readiness check is repeated after every input change.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.dialog.SelectBirthDayDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetAuthInfo;
import com.zennetra.youwo.php.ProtocolStudentAuthVerify;
import com.zennetra.youwo.php.bean.StudentAuthInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.CustomDateUtils;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.analytics.MobclickAgent;

/*
    身份认证
 */

@ContentView(R.layout.identity_authentication_activity)
public class IdentityAuthenticationActivity extends TAActivity implements TextWatcher {

    /**
     * Read once from the launching intent; when true, onCreate fetches the stored record instead
     * of leaving the form editable.
     */
    private boolean isAuthentication;
    @ViewInject(R.id.iv_photo_bg)
    private SimpleDraweeView iv_photo_bg;
    /**
     * Cropped photo from the request-243 result; besides the four text fields, this is what the
     * readiness check and the submit require.
     */
    private Bitmap bitmapHead = null;
    private SelectBirthDayDialog birthDayDialog = null;
    /**
     * Created in sendInfoClick before the upload starts, because both upload callbacks and the
     * verify callbacks later change and dismiss this same dialog.
     */
    private SweetAlertDialog sendPhotoDialog = null;

    private String photoUrl;
    /**
     * Snapshots taken in sendInfoClick; the handler sends these to the server after the upload, so
     * later edits to the views do not change what is submitted.
     */
    private String name, college, studentNum, inSchool;
    /**
     * Id returned by UpLoadingUtils.upload, passed to the verify request once the upload reports
     * success.
     */
    private long mPhotoId = 0;
    /**
     * Set only by the UPDATE_INFO_SUCC message; when non-null, showData fills the form from it and
     * selectInSchool seeds the date dialog with its time.
     */
    private StudentAuthInfo info;
    private UserInfo mUserInfo;

    /**
     * Message codes for mHadler; the values must stay distinct so each callback reaches its own
     * case.
     */
    final private int UPDATE_HEAD_SUC = 1;
    final private int UPDATE_HEAD_FAIL = 2;
    final private int UPDATE_INFO_SUCC = 3;
    final private int UPDATE_INFO_FAIL = 4;


    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;

    @ViewInject(R.id.ll_select_photo)
    private LinearLayout ll_select_photo;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_student_num)
    private EditText et_student_num;
    @ViewInject(R.id.tv_edit_school)
    private TextView tv_edit_school;
    @ViewInject(R.id.tv_in_school_time)
    private TextView tv_in_school_time;
    @ViewInject(R.id.bt_prepare_lucky_money)
    private AppCompatTextView bt_prepare_lucky_money;
    @ViewInject(R.id.iv_right_arrow)
    private SimpleDraweeView iv_right_arrow;
    @ViewInject(R.id.iv_next_2)
    private SimpleDraweeView iv_next_2;
    @ViewInject(R.id.tv_explain)
    private TextView tv_explain;
    @ViewInject(R.id.rt_in_school)
    private RelativeLayout rt_in_school;
    @ViewInject(R.id.rt_school)
    private RelativeLayout rt_school;

    /**
     * Turns the form into a read-only view of an existing record: it hides the picker, the submit
     * button and the explanation, disables the inputs and rows, and greys the texts. Only the
     * first part of info.time before a dash is shown, so "2015-09-01" displays as "2015".
     */
    private void showData() {
        iv_photo_bg.setVisibility(View.VISIBLE);
        ll_select_photo.setVisibility(View.GONE);
        bt_prepare_lucky_money.setVisibility(View.GONE);
        tv_explain.setVisibility(View.GONE);
        et_name.setEnabled(false);
        et_student_num.setEnabled(false);
        rt_school.setEnabled(false);
        rt_in_school.setEnabled(false);
        tv_edit_school.setTextColor(getResources().getColor(com.youwo.thinklib.R.color.special_gray_1));
        if (info != null) {
            tv_edit_school.setText(info.college);
        }
        tv_in_school_time.setTextColor(getResources().getColor(com.youwo.thinklib.R.color.special_gray_1));
        iv_right_arrow.setVisibility(View.GONE);
        iv_next_2.setVisibility(View.GONE);
        if (info != null) {
            // photoUrl is kept after this point; changePhoto checks it, so once a server photo is
            // shown, tapping the image disables it instead of offering a new pick.
            photoUrl =  UpLoadingUtils.getSmallPicUrlFromType(info.uid, info.img, 1);
            Tools.setImageLoader(photoUrl, iv_photo_bg);
            et_name.setText(info.name);
            et_student_num.setText(info.studentId + "");
            tv_edit_school.setText(info.college);
            String date = info.time;
            if (date != null) {
                String[] time = date.split("-");
                if (time != null && time.length > 0) {
                    String yearTime = time[0];
                    tv_in_school_time.setText(yearTime);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        mTvTopTitle.setText(getString(R.string.identity_authentication_sure));
        isAuthentication = getIntent().getBooleanExtra("isAuthentication", false);
        // Must run before any verify success, because that callback writes studentAuth into this
        // object and saves it.
        mUserInfo = UserInfoManager.instance.getUserInfoById(UserInfoManager.instance.getMyUserInfo().uid, false);
        if (isAuthentication) {
            showAuthenticationData();
        }
        et_name.addTextChangedListener(this);
        et_student_num.addTextChangedListener(this);
        // Starts disabled; the readiness checks only ever enable it, and none of them disables it
        // again.
        bt_prepare_lucky_money.setEnabled(false);
    }

    private void showAuthenticationData() {
        // Runs asynchronously; success hands the StudentAuthInfo to mHadler as msg.obj, and
        // failure posts UPDATE_INFO_FAIL, which mHadler has no case for.
        ProtocolGetAuthInfo.Send(new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                StudentAuthInfo authInfo = (StudentAuthInfo) classvalue;
                Message message = Message.obtain();
                message.what = UPDATE_INFO_SUCC;
                message.obj = authInfo;
                mHadler.sendMessage(message);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                mHadler.sendEmptyMessage(UPDATE_INFO_FAIL);
            }
        });
    }

    @OnClick(R.id.tv_top_left)
    public void agreeServiceClick(View v) {
        MobclickAgent.onEvent(MyApplication.instance, "9101");
        this.finish();
    }

    @OnClick(R.id.tv_explain)
    public void explaineClick(View v) {
        MobclickAgent.onEvent(MyApplication.instance, "9104");
        Intent intent = new Intent(this, OfficialInstructionActivity.class);
        intent.putExtra("isIdentity", true);
        startActivity(intent);
    }

    @OnClick(R.id.rt_school)
    public void showSchoolClick(View v) {
        Intent intent = new Intent(this, EditSchoolInfoActivity.class);
        // Request code 1 is matched in onActivityResult, which reads the "schoolName" extra from
        // the result.
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.rt_in_school)
    public void schoolInClick(View v) {
        selectInSchool();
    }

    /*
        选择入学时间
     */
    private void selectInSchool() {
        // Picks the dialog's starting date. With no stored record, a chosen year such as "2016"
        // becomes "2016-01-01", and the untouched placeholder falls back to today's date. With a
        // record, its time string is used unchanged.
        String tempTime = tv_in_school_time.getText().toString().trim();
        String currentTime = CustomDateUtils.dateToStr( CustomDateUtils.currentDate());
        String sendTime;
        if (info==null){
            if (!tempTime.equals(getResources().getString(R.string.select_in_school))){
                sendTime = tempTime + "-01-01";
            }else{
                sendTime = currentTime;
            }
        }else {
            sendTime = info.time;
        }
        birthDayDialog = new SelectBirthDayDialog(this,sendTime,true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bt_select_birthday_confirm:
                        String date = birthDayDialog.getBirthday();
                        if (date != null) {
                            // Only the year part of the picked date is kept, so "2017-03-12" shows
                            // "2017". The readiness check is then repeated because this may be the
                            // last missing field.
                            String[] time = date.split("-");
                            if (time != null && time.length > 0) {

                                String yearTime = time[0];
                                tv_in_school_time.setText(yearTime);
                                tv_in_school_time.setTextColor(getResources().getColor(com.youwo.thinklib.R.color.special_gray_1));
                                String name = et_name.getText().toString().trim();
                                String studentNum = et_student_num.getText().toString().trim();
                                String college = tv_edit_school.getText().toString().trim();
                                String inSchool = tv_in_school_time.getText().toString().trim();
                                // Ready means a photo exists, name and number are non-empty, and
                                // both the college and year texts differ from their placeholder
                                // strings.
                                if (bitmapHead != null && !name.equals("") && !studentNum.equals("") && !college.equals(getResources().getString(R.string.select_school_my)) && !inSchool.equals(getResources().getString(R.string.select_in_school))) {
                                    bt_prepare_lucky_money.setBackgroundResource(R.drawable.btn_disable_red_selector);
                                    bt_prepare_lucky_money.setEnabled(true);
                                }
                            }
                        }
                        // Confirm and cancel both close the dialog; a null date from the dialog
                        // just leaves the previous year text.
                        birthDayDialog.dismiss();
                        break;
                    case R.id.bt_select_birthday_cancel:
                        birthDayDialog.dismiss();
                        break;
                }
            }
        });
        birthDayDialog.show();
    }


    @OnClick(R.id.ll_select_photo)
    public void selectPhotoClick(View v) {
        MobclickAgent.onEvent(MyApplication.instance, "9102");
        PictureUtil.uploadPic("您希望如何选择照片？", this);
    }

    @OnClick(R.id.bt_prepare_lucky_money)
    public void sendInfoClick(View v) {
        MobclickAgent.onEvent(MyApplication.instance, "9103");
        name = et_name.getText().toString().trim();
        studentNum = et_student_num.getText().toString().trim();
        college = tv_edit_school.getText().toString().trim();
        inSchool = tv_in_school_time.getText().toString().trim();
        // The whole submit is skipped when ClickUtil.isFastDoubleClick(1000) returns true, so a
        // quick second tap cannot start a second upload.
        if (!ClickUtil.isFastDoubleClick(1000)) {
            // These strings come from trim() and are never null, so a missing bitmapHead or an
            // empty name or student number leads to the toast.
            if (bitmapHead != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(studentNum) && college != null && inSchool != null) {
                if (bitmapHead != null) {
                    // The dialog is cancelable, so the user can close it while the upload and
                    // verify requests continue.
                    sendPhotoDialog = new SweetAlertDialog(this, 5, null).setTitleText("资料上传中...");
                    sendPhotoDialog.setCancelable(true);
                    sendPhotoDialog.show();
                    // The compressed bytes go to the upload, and the returned id is stored before
                    // any callback can post UPDATE_HEAD_SUC.
                    byte[] data = PictureUtil.compressImage(bitmapHead, true);
                    mPhotoId = UpLoadingUtils.upload(data, 1, new UpLoadingUtils.SaveCallback() {
                        @Override
                        public void onProgress(long currentSize, long totalSize) {

                        }

                        @Override
                        public void onSuccess() {
                            mHadler.sendEmptyMessage(UPDATE_HEAD_SUC);

                        }

                        @Override
                        public void onFailure(String resultError) {
                            mHadler.sendEmptyMessage(UPDATE_HEAD_FAIL);
                        }
                    });

                } else {
                    mHadler.sendEmptyMessage(UPDATE_HEAD_SUC);
                }
            } else {
                Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static final int INPUT_SCHOOL_INFO_SUC = 1;
    /**
     * Built in a field initializer, so it is bound to the looper of the thread that creates the
     * activity. Returning false lets Handler.handleMessage run as well after each case.
     */
    private Handler mHadler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_HEAD_SUC:
                    // Second stage of the submit: it sends the uploaded photo id plus the
                    // snapshots from sendInfoClick. On success it marks the cached user as
                    // authenticated, stores it, closes the dialog and leaves. On failure it
                    // switches the dialog to its error look and dismisses it after 1500 ms.
                    ProtocolStudentAuthVerify.Send(mPhotoId, name, college, studentNum, inSchool, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            mUserInfo.studentAuth = 1;
                            UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                            sendPhotoDialog.changeAlertType(2);
                            sendPhotoDialog.setTitleText("上传成功");
                            sendPhotoDialog.dismiss();
                            onBackPressed();
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            sendPhotoDialog.changeAlertType(1);
                            sendPhotoDialog.setTitleText("上传失败");
                            sendPhotoDialog.dismissDelay(1500);
                        }
                    });
                    break;
                case UPDATE_HEAD_FAIL:
                    // Upload failure shows the same error state as a verify failure; the verify
                    // request is never sent.
                    sendPhotoDialog.changeAlertType(1);
                    sendPhotoDialog.setTitleText("上传失败");
                    sendPhotoDialog.dismissDelay(1500);
                    break;
                case UPDATE_INFO_SUCC:
                    // Stores the fetched record before showData, which reads info.
                    info = (StudentAuthInfo) msg.obj;
                    showData();
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only RESULT_OK results are handled, so a cancelled pick, crop or school selection leaves
        // the form unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 241:
                        // Requests 241 and 242 both lead into PictureUtil.crop; 242 passes the Uri
                        // from the result data. The crop result then returns as request 243.
                        PictureUtil.crop(this);
                        break;
                    case 242:
                        Uri uri = data.getData();
                        PictureUtil.crop(this, uri);
                        break;
                    case 243:
                        // Shows the cropped bitmap in place of the picker area, then repeats the
                        // readiness check, since the photo may have been the last missing item.
                        bitmapHead = PictureUtil.getCropBitmap(data.getExtras());
                        iv_photo_bg.setVisibility(View.VISIBLE);
                        ll_select_photo.setVisibility(View.GONE);
                        iv_photo_bg.setImageBitmap(bitmapHead);
                        String name = et_name.getText().toString().trim();
                        String studentNum = et_student_num.getText().toString().trim();
                        String college = tv_edit_school.getText().toString().trim();
                        String inSchool = tv_in_school_time.getText().toString().trim();
                        if (bitmapHead != null && !name.equals("") && !studentNum.equals("") && !college.equals(getResources().getString(R.string.select_school_my)) && !inSchool.equals(getResources().getString(R.string.select_in_school))) {
                            bt_prepare_lucky_money.setBackgroundResource(R.drawable.btn_disable_red_selector);
                            bt_prepare_lucky_money.setEnabled(true);
                        }
                        break;
                    case 1:
                        // Null data is skipped, leaving the college text and the button state
                        // untouched.
                        if(data != null){
                            String school_name = data.getStringExtra("schoolName");
                            tv_edit_school.setTextColor(getResources().getColor(com.youwo.thinklib.R.color.special_gray_1));
                            tv_edit_school.setText(school_name);

                            String name1 = et_name.getText().toString().trim();
                            String studentNum1 = et_student_num.getText().toString().trim();
                            String college1 = tv_edit_school.getText().toString().trim();
                            String inSchool1 = tv_in_school_time.getText().toString().trim();
                            if (bitmapHead != null && !name1.equals("") && !studentNum1.equals("") && !college1.equals(getResources().getString(R.string.select_school_my)) && !inSchool1.equals(getResources().getString(R.string.select_in_school))) {
                                bt_prepare_lucky_money.setBackgroundResource(R.drawable.btn_disable_red_selector);
                                bt_prepare_lucky_money.setEnabled(true);
                            }
                        }

                        break;
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Registered on both the name and student number inputs, so every keystroke reruns the
        // readiness check.
        String name = et_name.getText().toString().trim();
        String studentNum = et_student_num.getText().toString().trim();
        String college = tv_edit_school.getText().toString().trim();
        String inSchool = tv_in_school_time.getText().toString().trim();

        if (bitmapHead != null && !name.equals("") && !studentNum.equals("") && !college.equals(getResources().getString(R.string.select_school_my)) && !inSchool.equals(getResources().getString(R.string.select_in_school))) {
            bt_prepare_lucky_money.setBackgroundResource(R.drawable.btn_disable_red_selector);
            bt_prepare_lucky_money.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @OnClick(R.id.iv_photo_bg)
    public void changePhoto(View v) {
        // Nothing happens when the drawing cache yields no bitmap. Otherwise an empty photoUrl
        // means the image was picked locally and may be replaced, while a loaded server photo
        // disables the view.
        iv_photo_bg.buildDrawingCache();
        Bitmap bmap = iv_photo_bg.getDrawingCache();
        if (bmap != null){
            if (TextUtils.isEmpty(photoUrl)) {
                MobclickAgent.onEvent(MyApplication.instance, "9102");
                PictureUtil.uploadPic("您确定更换照片吗？", this);
            } else {
                iv_photo_bg.setEnabled(false);
            }
        }

    }


}
