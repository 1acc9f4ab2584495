/*
 * Lets the user write a text post, attach pictures picked on an album screen, and publish it. Each
 * keystroke updates a character counter and the look of the confirm button. A confirm click
 * validates the text and calls uploadRes, which either starts SendHelpTask for the pictures or
 * queues message 193 straight away. Progress, success, failure, picture removal and grid refresh
 * all arrive as messages on mHandler, which is the only link between the task, the adapter and
 * this activity. Message 193 leads to sendToPhp, which posts the text, the user's sex and college,
 * and the picture IDs.
 */
package com.zennetra.youwo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.adapter.SendOrderPictureAdapter;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.dialog.SendHelpWarningDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.DynamicsManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.TaskMessageManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolAddDynamics;
import com.zennetra.youwo.php.bean.DynamicsInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.task.SendHelpTask;
import com.zennetra.youwo.utils.Animations;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.SensitivewordFilter;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.views.MyGridView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 发布动态界面
 * <ul>
 * <li>选择照片，进入照片选择界面</li>
 * <li>点击发布后要检查传入的参数是否有效，无效参数要弹出相应的提示</li>
 * </ul>
 */
@ContentView(R.layout.activity_send_mood)
public class AddDynamicsActivity extends TAActivity implements DialogInterface.OnCancelListener, UserInfoManager.UpdataUserInfoCallBack, View.OnClickListener {

    public static final String TAG = "SendHelpActivity";
    /**
     * These static finals are read from PhpParamsManager once, when the class is initialised, so
     * later changes to the parameters are not seen here.
     */
    public static final int LOWEST_DIAMOND_COUNT = PhpParamsManager.instance.getLeastDiamond();
    public static final int LOWEST_CASH_COUNT = PhpParamsManager.instance.getLeastRMB();
    public static final int BROADCAST_FEE_PER_ORDER = PhpParamsManager.instance.getPromotions();

    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.tv_top_left)
    private TextView tv_cancel;
    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;
    @ViewInject(R.id.tv_content_num_tips)
    private TextView tv_content_num_tips;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.grid_view)
    private MyGridView mGridView;
    @ViewInject(R.id.bt_confirm)
    private Button bt_confirm;
    @ViewInject(R.id.rl_address)
    private RelativeLayout rl_address;
    @ViewInject(R.id.iv_top_right)
    private SimpleDraweeView iv_top_right;

    /**
     * This list backs the picture grid. initData puts the add-picture placeholder in it, and
     * onActivityResult inserts each new picture at size() - 1, so the placeholder stays last.
     */
    private ArrayList<SendItem> selectItem = new ArrayList<SendItem>();

    private SendOrderPictureAdapter mAdapter;
    // 将要发送的数据
    private String send_picture;
    /**
     * checkRight overwrites send_desc on every keystroke, and sendOrder sets it again before
     * validating; sendToPhp sends this value.
     */
    private String send_desc;
    private String send_address;
    private int send_auioLen;

    private TAActivity mAct;
    private SweetAlertDialog mSweetAlertDialog;

    private SweetAlertDialog progressDialog;
    private SendHelpTask sendTask;

    /**
     * Holds only the picture items from selectItem and is rebuilt on each publish. It is null
     * until the first publish, which the cancelable check in the 195 case allows for.
     */
    private ArrayList<SendItem> sendItems;
    /**
     * Fetched when the activity object is constructed, before onCreate calls refreshMyUserInfo;
     * processDiamondBalance and onUserInfoUpdate call getMyUserInfo again instead of using this
     * field.
     */
    private UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();

    private SendHelpWarningDialog mWaringDialog;

    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 193:// 资源上传完毕，提交到服务器
                    if (progressDialog != null && progressDialog.isShowing()) {
                        // Once the resources are uploaded, the server request follows, so the
                        // progress dialog can no longer be cancelled from here.
                        progressDialog.setCancelable(false);
                    }
                    sendToPhp();
                    break;
                case 195: // 更新进度：
                    if (progressDialog == null) {
                        // Created on the first progress message and reused after that. Cancelling
                        // it calls onCancel, which stops the upload task. With no pictures the
                        // request is already going to the server, so it cannot be cancelled.
                        progressDialog = new SweetAlertDialog(AddDynamicsActivity.this, 5, null).setTitleText("上传中");
                        progressDialog.setCancelable(sendItems != null && sendItems.size() > 0);
                        progressDialog.setOnCancelListener(AddDynamicsActivity.this);
                        progressDialog.show();
                    }
                    progressDialog.setContentText("正在上传：" + msg.obj);
                    break;
                // 上传成功
                case 194:
                    bt_confirm.setEnabled(true);
                    bt_confirm.setText("确定发布");
                    // Success sets immediate display to true; uploadRes and the failure case set
                    // it to false.
                    TaskMessageManager.instance.setShowImmediately(true);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.changeAlertType(1);
                        progressDialog.setContentText("" + msg.obj);
                        // dismissDelay keeps the success state visible for 1000 ms. Clearing the
                        // field lets the next publish build a new dialog in the 195 case instead
                        // of reusing this one.
                        progressDialog.dismissDelay(1000);
                        progressDialog = null;
                    }
                    break;
                // 上传失败
                case 65504: // toast...send failed
                    bt_confirm.setEnabled(true);
                    bt_confirm.setText("确定发布");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    TaskMessageManager.instance.setShowImmediately(false);
                    MobclickAgent.onEvent(AddDynamicsActivity.this, "82132");
                    break;
                // 发送成功
                case 65505:// 发送成功（包括照片）
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    onBackPressed();
                    MobclickAgent.onEvent(AddDynamicsActivity.this, "82131");

                    break;
                case 65294: // 删除一个图片
                    // The bounds check keeps a stale or out-of-range position from throwing on
                    // remove.
                    if (msg.arg1 < selectItem.size()) {
                        selectItem.remove(msg.arg1);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 65289:// 刷新adapter
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            // Returning false passes the message on to Handler.handleMessage, which does nothing
            // for a Handler built with only a callback.
            return false;
        }
    });

    /**
     * Collects sendID from each picture in grid order and encodes the list with fastjson. For
     * example, IDs 11 and 12 become "[11,12]", and no pictures give "[]". On success the returned
     * DynamicsInfo goes to DynamicsManager and the screen closes. On failure the confirm button
     * becomes usable again.
     */
    protected void sendToPhp() {
        ArrayList<Long> pics = new ArrayList<Long>();
        for (SendItem sendItem : sendItems) {
            pics.add(sendItem.sendID);
        }

        send_picture = JSON.toJSONString(pics);

        ProtocolAddDynamics.Send(send_desc, userInfo.sex, userInfo.college, send_picture, new PhpHttpBuild.PHPCallBack() {

            @Override
            public <T> void onSuccess(T classvalue) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The cast relies on ProtocolAddDynamics delivering a DynamicsInfo to onSuccess.
                DynamicsInfo dynamicsInfo = (DynamicsInfo) classvalue;
                DynamicsManager.instance.addDynamicInfo(dynamicsInfo, true);

                onBackPressed();
            }

            @Override
            public void onFailure(int errocode, String msg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
                bt_confirm.setEnabled(true);
                bt_confirm.setText("确定发布");
                // 发送失败
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        // initView must run before initData and reads userInfo.college. The update callback
        // registered below is removed in onDestroy.
        UserInfoManager.instance.refreshMyUserInfo();
        // Opens with the keyboard hidden, and the window pans rather than resizing when the
        // keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mAct = this;
        initView();
        UserInfoManager.instance.addUpdateCallBack(this);
        initData();
    }

    private void initView() {
        tv_cancel.setVisibility(View.VISIBLE);
        tv_cancel.setText(getString(R.string.cancel));
        tv_cancel.setTextSize(17);
        tv_cancel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        iv_top_right.setVisibility(View.GONE);

        tv_top_title.setText(getString(R.string.send_mood));

        tv_content_num_tips.setText("0/666");

        if (userInfo.college != null) {
            tv_address.setText(userInfo.college);
            send_address = userInfo.college;
        }

        // The 666-character cap here matches the counter text and the length check in sendOrder.
        InputFilter[] filters = { new InputFilter.LengthFilter(666) };
        et_content.setFilters(filters);
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // checkRight also refreshes send_desc. The button background only reflects whether
                // the text has non-blank content; the click handler does its own validation.
                if (!checkRight()) {
                    bt_confirm.setBackgroundResource(R.drawable.btn_send_help_disable);
                } else {
                    bt_confirm.setBackgroundResource(R.drawable.btn_send_help_normal);
                }

                // For example, 12 characters typed shows "12/666".
                tv_content_num_tips.setText(s.length() + "/666");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initData() {
        mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // This placeholder item opens the album when tapped. It is never sent, because only
        // ITEM_TYPE_PIC_TYPE items are collected.
        SendItem addImageItem = new SendItem();
        addImageItem.setDrawableResUri("drawable://2130837574");
        addImageItem.itemType = SendItem.ITEM_TYPE_ADD_PIC_TYPE;
        selectItem.add(addImageItem);

        // The adapter shares selectItem and mHandler, so removals made in the 65294 case show up
        // after notifyDataSetChanged.
        mAdapter = new SendOrderPictureAdapter(this, selectItem, mHandler, 10, null);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SendItem clickItem = selectItem.get(position);

                if (clickItem.itemType == SendItem.ITEM_TYPE_ADD_PIC_TYPE) {
                    Intent intent = new Intent(AddDynamicsActivity.this, SendHelpAlbumActivity.class);
                    int length = 0;
                    // Counts the pictures already chosen so the album knows how many remain. For
                    // example, 3 chosen pictures send imagecount 3 with maxcount 9. The selected
                    // paths come back in onActivityResult under request 65522.
                    for (SendItem imageItem : selectItem) {
                        if (imageItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                            length++;
                        }
                    }
                    intent.putExtra("imagecount", length);

                    intent.putExtra("maxcount", 9);
                    startActivityForResult(intent, 65522);

                    MobclickAgent.onEvent(AddDynamicsActivity.this, "8212");

                } else if (clickItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                    // All picture items come before the placeholder, so the clicked grid position
                    // is also the index of that picture in picIDS.
                    ArrayList<String> picIDS = new ArrayList<String>();

                    for (SendItem imageItem : selectItem) {
                        if (imageItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                            picIDS.add(imageItem.path);
                        }
                    }

                    Intent intent = new Intent(AddDynamicsActivity.this, PhotoPreviewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("picIDS", picIDS);
                    intent.putExtra("type", 16);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * 钻石余额
     */
    private int processDiamondBalance() {
        // Uses fresh user info and clamps at zero. For example, 5 diamonds with a fee of 8 gives
        // -3, which becomes 0.
        int result = UserInfoManager.instance.getMyUserInfo().diamond - BROADCAST_FEE_PER_ORDER;
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    private void sendOrder() {
        // A second tap within 500 ms is ignored, so one publish cannot be started twice.
        if (ClickUtil.isFastDoubleClick(500)) {
            return;
        }

        // 发布的文本内容
        send_desc = et_content.getText().toString();

        tv_address.getText().toString();

        // Whitespace-only text counts as empty. The warning dialog is created once and then reused
        // with type 65280, which onClick later reads to shake the input.
        if (TextUtils.isEmpty(send_desc.trim())) {// 不能为空
            if (mWaringDialog == null) {
                mWaringDialog = new SendHelpWarningDialog(this, this, 65280, getString(R.string.send_help_desc_tip));
            } else {
                mWaringDialog.setWaringType(65280);
            }
            mWaringDialog.show();
        } else if (SensitivewordFilter.getIntance().isContaintSensitiveWord(send_desc)) {// 屏蔽敏感词
            T.showLong(this, "内容包含敏感字");
            et_content.setText(SensitivewordFilter.getIntance().replaceSensitiveWord(send_desc, "*"));
        } else if (send_desc.length() > 666) {
            mSweetAlertDialog = new SweetAlertDialog(mAct, 3, null);
            mSweetAlertDialog.setTitleText("你输入的内容过长");
            mSweetAlertDialog.show();
        } else {
            // 发布
            uploadRes();
        }

    }

    private void uploadRes() {

        // With no pictures, 193 is queued ahead of the 195 posted below, so sendToPhp starts
        // before the progress dialog exists. The dialog then opens as non-cancellable because
        // sendItems is empty.
        sendItems = new ArrayList<SendItem>();
        for (SendItem sendItem : selectItem) {
            if (sendItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                sendItems.add(sendItem);
            }
        }
        if (sendItems.size() == 0) {// 没有图片
            mHandler.sendEmptyMessage(193);
        } else {
            sendTask = new SendHelpTask();
            sendTask.execute(sendItems, mHandler);
        }

        // The 195 message with an empty text creates and shows the progress dialog when none
        // exists yet.
        Message msg = Message.obtain();
        msg.what = 195;
        msg.obj = "";
        mHandler.sendMessage(msg);

        // The button stays disabled until the success, failure or cancel path re-enables it.
        bt_confirm.setText("正在发布……");
        bt_confirm.setEnabled(false);

        TaskMessageManager.instance.setShowImmediately(false);

    }

    @Override
    public void setPendingTransition() {
        overridePendingTransition(R.anim.in_from_down, R.anim.out_from_down);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            // Stops the adapter whenever the screen leaves the foreground.
            mAdapter.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        UserInfoManager.instance.removeUpdateCallBack(this);
    }

    @OnClick(R.id.bt_confirm)
    public void sendOrderClick(View view) {
        sendOrder();
        MobclickAgent.onEvent(this, "8213");
    }

    /**
     * 取消发布
     */
    @OnClick(R.id.tv_top_left)
    public void colseClick(View v) {
        // Only the quit button has a listener; it closes the dialog and leaves the screen, while
        // the continue button keeps the user editing.
        SweetAlertDialog exitDiglog = new SweetAlertDialog(mAct, 0, null);
        exitDiglog.setContentText(getString(R.string.exit_tip)).setTitleText(getString(R.string.well_tip)).setCancelText(getString(R.string.quit)).setConfirmText(getString(R.string.continuing)).showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                onBackPressed();
                MobclickAgent.onEvent(AddDynamicsActivity.this, "8211");

            }
        }).show();
    }

    /**
     * 取消提示点击事件
     */
    public void warningCancelClick() {
        if (mWaringDialog != null && mWaringDialog.isShowing()) {
            mWaringDialog.dismiss();
            mWaringDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the album request is handled. Each returned path is
        // inserted before the placeholder, so [A, +] with paths B and C becomes [A, B, C, +].
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 65522:
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("paths");
                        for (int i = 0; i < paths.size(); i++) {
                            SendItem imageItem = new SendItem();
                            imageItem.path = paths.get(i);
                            imageItem.itemType = SendItem.ITEM_TYPE_PIC_TYPE;
                            selectItem.add(selectItem.size() - 1, imageItem);
                            mAdapter.notifyDataSetChanged();
                        }
                        mHandler.sendEmptyMessage(65289);
                    }
                    break;
            }
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only the progress dialog registers this listener. Cancelling stops the upload task with
        // interruption allowed, re-enables publishing, and drops the dialog so the next publish
        // builds a new one.
        if (sendTask != null) {
            sendTask.cancel(true);
        }
        bt_confirm.setEnabled(true);
        bt_confirm.setText("确定发布");
        progressDialog = null;
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        if (uid == UserInfoManager.instance.getMyUserInfo().uid) {

        }
    }

    /**
     * 效验正确
     */
    private boolean checkRight() {
        send_desc = et_content.getText().toString();

        // Text such as "  " trims to empty and fails the check.
        return !send_desc.trim().equals("");
    }

    @Override
    public void onClick(View v) {
        // Receives clicks from the warning dialog, because it was built with this activity as its
        // listener. The tv_input view carries the warning type as its tag.
        switch (v.getId()) {
            case R.id.tv_send_help_warning_cancel:
                warningCancelClick();
                break;
            case R.id.tv_input:
                int warningType = (Integer) v.getTag();
                if (mWaringDialog != null && mWaringDialog.isShowing()) {
                    mWaringDialog.dismiss();
                    mWaringDialog = null;
                    if (warningType == 65280) {
                        Animations.shakeHorAnimation(this, et_content);
                    }

                }
                break;
            default:
                break;
        }

    }
}
