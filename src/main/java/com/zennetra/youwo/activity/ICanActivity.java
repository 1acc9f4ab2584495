/*
 * Runs the screen where a user publishes a new offer of help, or edits an existing one when the
 * intent carries a non-zero canId. The user picks a label from a grid and fills in a title, a
 * description, an amount with its unit and the currency type. They can also add a voice recording
 * of up to 60 s and pictures. sendOrder validates the input through sendCheck and then either
 * queues an upload-done message or starts SendHelpTask to upload the chosen items. All recorder,
 * playback, upload and request events arrive as messages on mHandler, the single place where they
 * change UI state. When uploads finish, the handler calls editCan or sendToPhp, and each of those
 * collects the uploaded IDs through handlerRecoder before sending the request.
 */
package com.zennetra.youwo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.zennetra.youwo.adapter.OrderTypeAdapter;
import com.zennetra.youwo.adapter.SendOrderPictureAdapter;
import com.zennetra.youwo.audio.AudioRecoder;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.bean.OrderTypeBean;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.dialog.CommonWarningDialog;
import com.zennetra.youwo.dialog.SendHelpWarningDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCreateCan;
import com.zennetra.youwo.php.ProtocolEditCan;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.task.SendHelpTask;
import com.zennetra.youwo.utils.Animations;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.Constant;
import com.zennetra.youwo.utils.FileUtils;
import com.zennetra.youwo.utils.SensitivewordFilter;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.views.Chronometer;
import com.zennetra.youwo.views.MyGridView;
import com.zennetra.youwo.views.WaveformView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我能助人
 */
@ContentView(R.layout.activity_i_can)
public class ICanActivity extends TAActivity implements SweetAlertDialog.OnDialogDismissListener,
        DialogInterface.OnCancelListener, UserInfoManager.UpdataUserInfoCallBack, View.OnClickListener {

    public static final String TAG = "ICanActivity";
    /**
     * Diamond fee for each published offer. It is shown in tv_broadcast_fee and compared with the
     * user's diamond balance in sendCheck.
     */
    public static final int BROADCAST_FEE_PER_ORDER = 0;
    /**
     * Holds this activity. onCreate sets it before initView and initData run, because
     * createRecordFile and the dialogs use it as their context.
     */
    private TAActivity mAct;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_broadcast_fee)
    private TextView tv_broadcast_fee;
    //语音比例
    @ViewInject(R.id.waveform_view_1)
    private WaveformView waveform_view_1;
    @ViewInject(R.id.waveform_view_2)
    private WaveformView waveform_view_2;
    /**
     * Counts recording seconds. The TimeListener set in initView ends a recording when it reaches
     * 60 s.
     */
    @ViewInject(org.andengine.R.id.chronometer)
    private Chronometer chronometer;
    @ViewInject(R.id.bt_confirm)
    private Button bt_confirm;
    /**
     * rl_head and ll_head swap visibility: rl_head shows normally and ll_head shows while a
     * recording is running.
     */
    @ViewInject(R.id.rl_head)
    private RelativeLayout rl_head;
    @ViewInject(R.id.ll_head)
    private LinearLayout ll_head;
    @ViewInject(R.id.et_i_can_theme)
    private EditText et_i_can_theme;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.num_tips)
    private TextView num_tips;
    @ViewInject(R.id.grid_view)
    private MyGridView mGridView;
    @ViewInject(com.youwo.thinklib.R.id.gv_order_type)
    private MyGridView gv_order_type;
    /**
     * Displays selectItem and receives mHandler, which it uses to post the record, playback and
     * delete messages handled below.
     */
    private SendOrderPictureAdapter mAdapter;
    /**
     * URLs of the pictures loaded from an existing offer. It is only non-null in edit mode when
     * that offer has pictures, and entries are removed when a matching picture is deleted.
     */
    private List<String> backupPictureList;
    /**
     * Grid content. initData puts the record item at index 0 and the add-picture item last, and
     * every picture is inserted just before that last item.
     */
    private ArrayList<SendItem> selectItem = new ArrayList<SendItem>();
    //金钱
    @ViewInject(R.id.et_money_mount)
    private EditText et_money_mount;
    @ViewInject(R.id.et_money_unit)
    private EditText et_money_unit;
    @ViewInject(R.id.rl_label)
    private RelativeLayout rl_label;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.rl_address)
    private RelativeLayout rl_address;
    @ViewInject(R.id.tv_content_num_tips)
    private TextView tv_content_num_tips;
    @ViewInject(R.id.ll_money_count)
    private LinearLayout ll_money_count;
    @ViewInject(R.id.ll_money_unit)
    private LinearLayout ll_money_unit;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_diamond)
    private TextView tv_diamond;
    @ViewInject(R.id.tv_cash)
    private TextView tv_cash;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.tv_agreement)
    private TextView tv_agreement;
    /**
     * Reused for warning and permission dialogs.
     */
    private SweetAlertDialog mSweetAlertDialog;
    /**
     * Created lazily by the first progress message (195). It is reset to null after an error, a
     * success or a cancel, so the next 195 builds a fresh dialog.
     */
    private SweetAlertDialog progressDialog;
    private String mRecordFileName;
    private AudioRecoder recoder;
    private GISInfo gisInfo = new GISInfo();
    /**
     * Name of the chosen label. It is null until one is picked or loaded, and while null, both
     * checkRight and sendCheck fail.
     */
    private String send_orderType;
    private String sendTitle;
    private String send_desc;
    /**
     * Amount to send. For cash, sendCheck stores it in cents, for example 25 becomes 2500. It is
     * reset to 0 on request failure, on a dialog dismiss and on a currency switch, and sendCheck
     * recomputes it from the field on every send.
     */
    private int send_money;
    private String sendUnit;
    /**
     * Uploaded audio ID and length in seconds. Both stay 0 when nothing was recorded or the
     * recording was cancelled.
     */
    private long send_auio;
    private int send_auioLen;
    //1：现金 2：钻石
    private int send_moneyType = 1;
    /**
     * Starts as the user's college in initView and is replaced by the school returned from
     * EditSchoolInfoActivity.
     */
    private String send_address;
    /**
     * JSON array of picture IDs built in handlerRecoder, for example IDs 12 and 34 give "[12,34]".
     */
    private String send_picture;
    private ArrayList<Long> pics;

    /**
     * Becomes true when a recording finishes and false when it is cancelled. It decides whether
     * the record item is uploaded and whether its ID becomes send_auio.
     */
    private boolean isRecord = false;
    private ArrayList<SendItem> sendItems;
    /**
     * Kept so that onCancel can cancel the upload.
     */
    private SendHelpTask sendTask;
    /**
     * One dialog shared by several warning types. recharge and the tv_input click read its type to
     * decide what to do.
     */
    private SendHelpWarningDialog mWaringDialog;
    /**
     * In edit mode this holds the offer passed in. After a successful create it holds the server
     * result. The success message (65505) reads its canId.
     */
    private CanInfo mCanInfo;
    /**
     * Read when the activity object is constructed, before onCreate asks UserInfoManager to
     * refresh. initView takes the starting address from it.
     */
    UserInfo mUserInfo = UserInfoManager.instance.getMyUserInfo();

    private OrderTypeAdapter mOrderTypeAdapter;
    /**
     * One entry per SelectBean.iCanLabel, at the same position, so a grid position also indexes
     * the labels and Constant.SEND_CAN_TYPES.
     */
    private List<OrderTypeBean> mOrderTypeList = new ArrayList<>();
    /**
     * A non-zero value means edit mode. It is read from the intent, with 0 as the default.
     */
    private long canId;

    /**
     * A Handler built from an activity field is bound to the main thread's looper, so every case
     * below runs on the UI thread no matter which thread posted the message.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Uploads are done. The dialog is made non-cancelable here so that onCancel cannot
                // re-enable the button while the request runs. canId then chooses between the edit
                // request and the create request.
                case 193:
                    //资源上传完成
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.setCancelable(false);
                    }
                    if (canId != 0) {
                        editCan(canId);
                    } else {
                        sendToPhp();
                    }
                    break;
                // Upload failed. The button is restored, the reason shows in the dialog for 1 s,
                // and the field is cleared so a later upload gets a new dialog.
                case 194:
                    //资源上传失败
                    bt_confirm.setEnabled(true);
                    bt_confirm.setText("确定发布");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        progressDialog.setContentText(msg.obj + "");
                        progressDialog.dismissDelay(1000);
                        progressDialog = null;
                    }
                    break;
                // The dialog is cancelable, with this activity as its cancel listener, so a user
                // cancel during upload reaches onCancel. msg.obj becomes the progress text each
                // time.
                case 195:
                    //上传进度
                    if (progressDialog == null) {
                        progressDialog = new SweetAlertDialog(ICanActivity.this, SweetAlertDialog.PROGRESS_TYPE, ICanActivity.this).setTitleText("上传中");
                        progressDialog.setCancelable(true);
                        progressDialog.setOnCancelListener(ICanActivity.this);
                        progressDialog.show();
                    }
                    progressDialog.setContentText("正在上传：" + msg.obj);
                    break;
                case 65288:
                    //音量变化
                    waveform_view_1.updateAmplitude(msg.arg1);
                    waveform_view_2.updateAmplitude(msg.arg1);
                    break;
                // Recording ended. 65292 comes from the 60-second timer in initView, so both ends
                // take the length from recoder into item 0 and set isRecord.
                case 65286:
                case 65292:
                    //录制结束
                    chronometer.stop();
                    rl_head.setVisibility(View.VISIBLE);
                    ll_head.setVisibility(View.GONE);
                    selectItem.get(0).recordStatus = SendItem.RECORD_FINISH_STATUS;
                    selectItem.get(0).audioLen = recoder.getRecordTimes();
                    mAdapter.notifyDataSetChanged();
                    isRecord = true;
                    MobclickAgent.onEvent(ICanActivity.this, "7110");
                    break;
                case 65525:
                    //开始录制
                    rl_head.setVisibility(View.GONE);
                    ll_head.setVisibility(View.VISIBLE);
                    chronometer.start();
                    break;
                // Restores the idle header and resets the recorder, and tells the adapter no
                // recording is finished.
                case 65526:
                    if (recoder != null) {
                        recoder.reset();
                    }
                    chronometer.stop();
                    rl_head.setVisibility(View.VISIBLE);
                    ll_head.setVisibility(View.GONE);
                    mAdapter.setRecordFinished(false);
                    break;
                case 65289:
                    mAdapter.notifyDataSetChanged();
                    break;
                case 65287:
                    //取消录制
                    selectItem.get(0).recordStatus = SendItem.RECORD_INIT_STATUS;
                    // Audio fields are always cleared. Otherwise `send_auio` and
                    // `send_auioLen` would keep an earlier recording.
                    send_auioLen = 0;
                    send_auio = 0;
                    // In edit mode the stored audio length is zeroed as well. This mCanInfo is the
                    // object showICanOrderInfo handed to the adapter.
                    if (null != mCanInfo) {
                        mCanInfo.audioLen = 0;
                    }

                    mAdapter.notifyDataSetChanged();
                    isRecord = false;
                    if (recoder != null) {
                        recoder.reset();
                    }
                    break;
                case 65294:
                    //删除图片
                    SendItem sendItem = selectItem.get(msg.arg1);
                    if (backupPictureList != null) {
                        // i-- re-checks the same index after a removal, so adjacent duplicates all
                        // go. For example, [a,b,b] with path b removes index 1, then sees b at
                        // index 1 again and removes it, leaving [a].
                        for (int i = 0; i < backupPictureList.size(); i++) {
                            if (backupPictureList.get(i).equals(sendItem.getPath())) {
                                backupPictureList.remove(i);
                                i--;
                            }
                        }
                    }
                    selectItem.remove(msg.arg1);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 65293:
                    // Posted 5 s after the GPS-permission message, so the screen closes on its
                    // own.
                    onBackPressed();
                    break;
                case 65504:
                    //提交订单失败
                    T.showShort(mAct, msg.obj + "");
                    // Zeroing here is harmless because sendCheck recomputes send_money on the next
                    // attempt.
                    send_money = 0;
                    bt_confirm.setEnabled(true);
                    bt_confirm.setText("确定发布");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    MobclickAgent.onEvent(ICanActivity.this, "71142");
                    break;
                case 65505:
                    //提交订单成功
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    // Opens the finish screen for the created or edited offer, then leaves this
                    // one.
                    Intent intent = new Intent(ICanActivity.this, SendICanFinishActivity.class);
                    intent.putExtra("canId", mCanInfo.canId);
                    startActivity(intent);
                    onBackPressed();
                    MobclickAgent.onEvent(ICanActivity.this, "71141");
                    break;
                case 65506:
                    //获取gps权限不足
                    T.showShort(mAct, "需要GPS权限");
                    T.showShort(mAct, "界面即将关闭");
                    // Schedules the close (65293) and offers to open the app settings at the same
                    // time.
                    mHandler.sendEmptyMessageDelayed(65293, 5000);
                    CommonWarningDialog mDialog = new CommonWarningDialog(mAct,
                            "是否打开程序设置界面?"
                            , CommonWarningDialog.DialogType.OPEN_APP_INFO);
                    mDialog.show();
                    break;
                // No record permission. The recorder and header are reset first. The confirm
                // button opens this package's app-details settings page, and item 0 returns to its
                // initial state.
                case 65527:
                    if (recoder != null) {
                        recoder.reset();
                    }
                    chronometer.stop();
                    rl_head.setVisibility(View.VISIBLE);
                    ll_head.setVisibility(View.GONE);
                    //没有录音权限
                    mSweetAlertDialog = new SweetAlertDialog(ICanActivity.this, SweetAlertDialog.WARNING_TYPE, null);
                    mSweetAlertDialog
                            .setTitleText("没有录音权限，\n是否进入到权限设置界面")
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    Intent localIntent = new Intent();
                                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    localIntent.setData(Uri.fromParts("package", ICanActivity.this.getPackageName(), null));
                                    startActivity(localIntent);
                                    sweetAlertDialog.dismiss();

                                }
                            })
                            .setCancelText("取消")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .show();
                    mAdapter.setRecordFinished(false);
                    selectItem.get(0).recordStatus = SendItem.RECORD_INIT_STATUS;
                    mAdapter.notifyDataSetChanged();
                    break;
                case 16769825:
                    //播放进度
                    int progress = msg.arg1;
                    selectItem.get(0).progress = progress;
                    selectItem.get(0).recordStatus = SendItem.PLAYING;
                    mAdapter.notifyDataSetChanged();
                    break;
                case 16769826:
                    //播放结束
                    selectItem.get(0).recordStatus = SendItem.RECORD_PLAY_OVER;

                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing for a
            // plain Handler.
            return false;
        }
    });

    private void handlerRecoder() {
        // A fresh recording of 1 to 60 s sets the length. Outside that range, an earlier length of
        // at least 1 (for example, 15 loaded in edit mode) is kept, and anything else becomes 0.
        if (isRecord && recoder != null) {
            int recordTime = recoder.getRecordTimes();
            if (recordTime <= 60 && recordTime >= 1) {
                send_auioLen = recordTime;//录音时间
            } else if (send_auioLen < 1) {
                send_auioLen = 0;
            }
        }
        // sendItems holds only pictures, plus the record item when isRecord is true. The record
        // item's ID becomes send_auio and every other ID goes into pics. sendItems is built in
        // sendOrder before the upload-done message can arrive.
        pics = new ArrayList<>();
        for (SendItem sendItem : sendItems) {
            if (sendItem.itemType == SendItem.ITEM_TYPE_RECORD_TYPE && isRecord) {
                send_auio = sendItem.sendID;//录音的ID
            } else {
                pics.add(sendItem.sendID);//图片的ID
            }
        }
        send_picture = JSON.toJSONString(pics);//图片池
    }

    /**
     * Sends a create request with the fields collected by sendCheck and handlerRecoder. Both
     * callbacks post to mHandler rather than touching views: success stores the returned CanInfo
     * locally and failure passes the server message as msg.obj.
     */
    private void sendToPhp() {
        handlerRecoder();

        // SelectBean.findCanTypeId maps the chosen label name to its type ID, and the name is sent
        // too.
        ProtocolCreateCan.Send(SelectBean.findCanTypeId(send_orderType)//帮助标签类型
                , send_orderType //帮助标签
                , sendTitle //主题
                , send_desc  //描述
                , send_money//数量
                , send_moneyType//货币类型
                , sendUnit//单位
                , send_auio //音频
                , send_auioLen//音频时长
                , send_picture //图片池
                , send_address//地址
                , new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        //提交订单成功
                        mHandler.sendEmptyMessage(65505);
                        mCanInfo = (CanInfo) classvalue;//订单信息
                        //添加到本地管理者
                        ICanOrderInfoManager.instance.AddCanInfo(mCanInfo, true);
                    }


                    @Override
                    public void onFailure(int errocode, String msg) {
                        Message _msg = Message.obtain();
                        _msg.what = 65504;
                        _msg.obj = msg;
                        mHandler.sendMessage(_msg);
                    }
                });
    }

    /**
     * 修改我能助人
     *
     * @param canId
     */
    private void editCan(long canId) {
        // Same flow as sendToPhp plus the offer's canId. On success the sent values are copied
        // into the existing mCanInfo instead of using the callback value, and the local manager is
        // then updated.
        handlerRecoder();
        ProtocolEditCan.Send(canId//订单id
                , SelectBean.findCanTypeId(send_orderType)//帮助标签类型
                , send_orderType //帮助标签
                , sendTitle //主题
                , send_desc  //描述
                , send_money//数量
                , send_moneyType//货币类型
                , sendUnit//单位
                , send_auio //音频
                , send_auioLen//音频时长
                , send_picture //图片池
                , send_address//地址
                , new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        //提交订单成功
                        mHandler.sendEmptyMessage(65505);
                        // The address goes into the college field.
                        mCanInfo.canType = send_orderType;
                        mCanInfo.audioLen = send_auioLen;
                        mCanInfo.audio = send_auio;
                        mCanInfo.college = send_address;
                        mCanInfo.desc = send_desc;
                        mCanInfo.title = sendTitle;
                        mCanInfo.money = send_money;
                        mCanInfo.moneyType = send_moneyType;
                        mCanInfo.unit = sendUnit;
                        // Only a non-empty pics list replaces mCanInfo.picture, converted element
                        // by element into a long array.
                        if (null != pics && pics.size() > 0) {
                            mCanInfo.picture = new long[pics.size()];
                            for (int i = 0; i < pics.size(); i++) {
                                mCanInfo.picture[i] = pics.get(i);
                            }
                        }
                        //添加到本地管理者
                        ICanOrderInfoManager.instance.AddCanInfo(mCanInfo, true);
                    }


                    @Override
                    public void onFailure(int errocode, String msg) {
                        Message _msg = Message.obtain();
                        _msg.what = 65504;
                        _msg.obj = msg;
                        mHandler.sendMessage(_msg);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. mAct must be set before initData, because createRecordFile uses it.
        // initView builds mOrderTypeList and initData builds mAdapter, and showICanOrderInfo needs
        // both, so it runs last.
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        //是否是编辑我能助人
        Intent intent = getIntent();
        canId = intent.getLongExtra("canId", 0);
        // The offer to edit, read from a Serializable extra. It can be null even when canId is
        // set, and showICanOrderInfo checks for that.
        mCanInfo = (CanInfo) intent.getSerializableExtra("canOrderInfo");
        UserInfoManager.instance.refreshMyUserInfo();
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); //隐藏键盘
        mAct = this;
        initView();
        UserInfoManager.instance.addUpdateCallBack(this);
        initData();
        if (canId != 0) {
            showICanOrderInfo();
        }
    }

    /**
     * 初始化方法
     */
    private void initView() {
        // Builds the label grid from SelectBean.iCanLabel. Entry 0 shows a string resource instead
        // of iCanLabel[0], so picking it sets send_orderType to that text. send_orderType is still
        // null when onCreate calls this, so every entry starts unselected.
        for (int i = 0; i < SelectBean.iCanLabel.length; i++) {
            OrderTypeBean bean = new OrderTypeBean();
            if (i == 0) {
                bean.orderTypeName = getString(R.string.no_pay_tip);
            } else {
                bean.orderTypeName = SelectBean.iCanLabel[i];
            }
            if (send_orderType != null) {
                if (send_orderType.equals(SelectBean.iCanLabel[i])) {
                    bean.isSelected = true;
                } else {
                    bean.isSelected = false;
                }
            } else {
                bean.isSelected = false;
            }

            mOrderTypeList.add(bean);
        }
        // The adapter gets this activity as its click listener, so label taps reach onClick as
        // tv_type with the position as the view tag.
        mOrderTypeAdapter = new OrderTypeAdapter(this, mOrderTypeList, this);
        gv_order_type.setAdapter(mOrderTypeAdapter);
        tv_cancel.setVisibility(View.VISIBLE);
        tv_title.setText(getString(R.string.send_can));
        tv_broadcast_fee.setText("*" + "本次费用为" + BROADCAST_FEE_PER_ORDER + "钻石");
        tv_agreement.setText(Html.fromHtml(getString(R.string.agreement_tip) + "《做到用户协议和隐私条款》"));
        // The starting address comes from the user profile read when the activity was constructed.
        tv_address.setText(mUserInfo.college);
        send_address = mUserInfo.college;
        tv_content_num_tips.setText("0/200");
        et_i_can_theme.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the counter shows the 12-character limit; no filter is set on the title
                // field.
                num_tips.setText(s.length() + "/12");
                check();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The LengthFilter caps the description at 200 characters, matching the counter.
        int maxNumber = 200; //限制字数
        InputFilter[] filters = {new InputFilter.LengthFilter(maxNumber)};
        et_content.setFilters(filters);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_content_num_tips.setText(s.length() + "/200");
                check();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from intercepting the gesture, so the description field can
                // scroll its own text. Returning false keeps the normal touch handling.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // The amount and unit fields only refresh the button state; their contents are validated
        // in sendCheck.
        et_money_mount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                check();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_money_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                check();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 60S 自动结束录音
        chronometer.setTimeListner(new Chronometer.TimeListener() {
            @Override
            public void updateTime(int seconds) {
                // Second 59 posts the recording-end message 1 s later, so a recording stops at 60
                // s. onDestroy removes this message if it is still pending.
                if (seconds == 59) {
                    mHandler.sendEmptyMessageDelayed(65292, 1000);
                }
            }
        });
    }

    private void clearSelectStatus() {
        // Clears every label so that only the one tapped next stays selected.
        for (OrderTypeBean bean : mOrderTypeList) {
            bean.isSelected = false;
        }
    }

    private void initData() {
        rl_head.setVisibility(View.VISIBLE);
        ll_head.setVisibility(View.GONE);
        // Must run before the adapter is built, because the adapter receives recoder.
        createRecordFile();
        mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        SendItem recordItem = new SendItem();
        recordItem.itemType = SendItem.ITEM_TYPE_RECORD_TYPE;
        recordItem.setDrawableResUri("drawable://2130838250");
        recordItem.recordStatus = SendItem.RECORD_INIT_STATUS;
        recordItem.path = mRecordFileName;
        selectItem.add(recordItem);
        SendItem addPicItem = new SendItem();
        addPicItem.setDrawableResUri("drawable://2130837574");
        addPicItem.itemType = SendItem.ITEM_TYPE_ADD_PIC_TYPE;
        selectItem.add(addPicItem);
        mAdapter = new SendOrderPictureAdapter(ICanActivity.this, selectItem, mHandler, 10, recoder);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the add item opens the album, tapping a picture previews it, and tapping
                // a playing record item marks playback as over.
                SendItem sb = selectItem.get(position);
                if (sb.itemType == SendItem.ITEM_TYPE_ADD_PIC_TYPE) {
                    //+标签 进行相册选图
                    Intent intent = new Intent(ICanActivity.this, SendHelpAlbumActivity.class);
                    // Counts the pictures already chosen and passes it with a maximum of 9, so the
                    // album can limit further picks.
                    int length = 0;
                    for (SendItem item : selectItem) {
                        if (item.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                            length++;
                        }
                    }
                    intent.putExtra("imagecount", length);
                    intent.putExtra("maxcount", 9);
                    startActivityForResult(intent, 65522);
                    MobclickAgent.onEvent(ICanActivity.this, "7111");
                } else if (sb.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                    //预览图片
                    ArrayList<String> picIDS = new ArrayList<>();
                    for (SendItem item : selectItem) {
                        if (item.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                            picIDS.add(item.path);
                        }
                    }
                    Intent intent = new Intent(ICanActivity.this, PhotoPreviewActivity.class);
                    // The record item sits at index 0 ahead of all pictures, so a picture's index
                    // in picIDS is its grid position minus 1. For example, grid position 1 maps to
                    // the first picture, 0.
                    intent.putExtra("position", position - 1);
                    intent.putExtra("picIDS", picIDS);
                    intent.putExtra("type", 16);
                    startActivity(intent);
                } else if (sb.itemType == SendItem.ITEM_TYPE_RECORD_TYPE) {
                    if (sb.recordStatus == SendItem.PLAYING) {
                        //正在播放
                        mHandler.sendEmptyMessage(16769826);
                    }
                }
            }
        });
    }

    /**
     * 创建录音文件
     */
    private void createRecordFile() {
        // The recorder writes to a file named audio_record.wav at the path FileUtils returns, and
        // posts its events to mHandler.
        mRecordFileName = FileUtils.getRecordFileName(mAct, "audio_record.wav");
        recoder = new AudioRecoder(mRecordFileName, mHandler);
    }

    /**
     * 发送订单
     */
    private void sendOrder() {
        if (sendCheck()) {
            // Pictures are always uploaded. The record item is uploaded only when a recording
            // finished in this session.
            sendItems = new ArrayList<>();
            for (SendItem item : selectItem) {
                if (item.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
                    sendItems.add(item);
                } else if (item.itemType == SendItem.ITEM_TYPE_RECORD_TYPE) {
                    if (isRecord) {
                        sendItems.add(item);
                    }
                }
            }
            // The 195 below is queued before 193. Messages are handled in order, so the progress
            // dialog exists when the request starts.
            Message msg = Message.obtain();
            msg.what = 195;
            msg.obj = "正在上传资料";
            mHandler.sendMessage(msg);
            // With nothing to upload, the upload-done message is posted straight away, after 195
            // so the progress dialog still appears.
            if (sendItems.size() == 0) {
                mHandler.sendEmptyMessage(193);

            } else {
                sendTask = new SendHelpTask();
                sendTask.execute(sendItems, mHandler);
            }
            // The button stays disabled until an upload failure (194), a request failure (65504)
            // or onCancel restores it.
            bt_confirm.setText("正在发布……");
            bt_confirm.setEnabled(false);
        }
    }

    /**
     * 弹窗确认警告
     *
     * @param warning 警告内容
     * @param view    震动视图
     */
    private void createWarningDialog(String warning, final View view) {
        // Shows a one-button notice. Confirming dismisses it and shakes the given view, which
        // points the user at the field to fix.
        mSweetAlertDialog = new SweetAlertDialog(mAct, SweetAlertDialog.NORMAL_TYPE, null);
        mSweetAlertDialog.setTitleText(
                warning
        );
        mSweetAlertDialog.show();
        mSweetAlertDialog.showCancelButton(false);
        mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                Animations.shakeHorAnimation(mAct, view);
                sweetAlertDialog.dismiss();
            }
        });
    }

    /**
     * 检查文字信息是否填写完全
     *
     * @return 没填写——>False  填写完全——>True
     */
    private boolean checkRight() {
        // Runs the same emptiness checks as sendCheck but shows no dialogs and is only used to
        // pick the button background. As a side effect it writes sendTitle, send_desc and
        // sendUnit. It does not check the address, the digit format or sensitive words.
        boolean result = false;
        if (send_orderType == null) {
            return result;
        }
        sendTitle = et_i_can_theme.getText().toString();//主题不能为空
        if (sendTitle.trim().equals("")) {
            return result;
        }
        send_desc = et_content.getText().toString();//帮助描述不能为空
        if (send_desc.trim().equals("")) {
            return result;
        }
        String money = et_money_mount.getText().toString();//价格不能为空
        if (money.trim().equals("")) {
            return result;
        }
        sendUnit = et_money_unit.getText().toString();
        if (sendUnit.trim().equals("")) {
            return result;
        }
        return true;
    }

    /**
     * 根据信息是否填写完全切换发布按钮背景
     */
    private void check() {
        // Runs on every keystroke in the four watched fields, so the button look follows the
        // input.
        if (!checkRight()) {
            bt_confirm.setBackgroundResource(R.drawable.btn_send_help_disable);
        } else {
            bt_confirm.setBackgroundResource(R.drawable.btn_send_help_normal);
        }
    }

    /**
     * 发送之前，检查信息是否填写完全
     *
     * @return
     */
    private boolean sendCheck() {
        boolean result = false;
        // A second press within 500 ms fails the whole check without showing any message.
        if (!ClickUtil.isFastDoubleClick(500)) {
            if (send_orderType == null) {
                createWarningDialog(getString(R.string.unselect_lable_warning), rl_label);
                return result;
            }
            sendTitle = et_i_can_theme.getText().toString();//主题不能为空
            if (sendTitle.trim().equals("")) {
                createWarningDialog(getString(R.string.uninput_title_warning), rl_title);
                return result;
            }
            send_desc = et_content.getText().toString();//帮助描述不能为空
            // The address view still showing its locating placeholder text means no location is
            // known, and sending is refused.
            if (tv_address.getText().toString().equals("正在定位中...")) {
                T.showLong(this, "定位权限没有打开");
                return result;
            }
            if (TextUtils.isEmpty(send_desc.trim())) {
                // The warning dialog is reused and retyped as 65280. The tv_input click with that
                // tag then shakes the description field.
                if (mWaringDialog == null) {
                    mWaringDialog = new SendHelpWarningDialog(this, this,
                            65280, getString(R.string.send_help_desc_tip));
                } else {
                    mWaringDialog.setWaringType(65280);
                }
                mWaringDialog.show();
                return result;
            }
            if (SensitivewordFilter.getIntance().isContaintSensitiveWord(send_desc)) {
                T.showLong(this, "内容包含敏感字");
                // The field is rewritten with each sensitive word replaced by "*", and the user
                // has to press send again.
                et_content.setText(SensitivewordFilter.getIntance().replaceSensitiveWord(send_desc, "*"));
                return result;
            }

            if (send_desc.length() > 200) {
                mSweetAlertDialog = new SweetAlertDialog(mAct, SweetAlertDialog.WARNING_TYPE, this);
                mSweetAlertDialog.setTitleText("你输入的内容过长");
                mSweetAlertDialog.show();
                return result;
            }
            String money = et_money_mount.getText().toString();//价格不能为空
            if (money.trim().equals("")) {
                createWarningDialog(getString(R.string.uninput_money_warning), ll_money_count);
                return result;
            }
            // TextUtils.isDigitsOnly rejects text such as "1.5" or "-3". An empty string would
            // pass it, but the check above already stops that case.
            if (!TextUtils.isDigitsOnly(money)) {
                createWarningDialog(getString(R.string.input_error), ll_money_count);
                return result;
            }
            // Diamond amounts are sent as typed, for example "25" sends 25.
            send_money = Tools.safeParseInt(money);
            if (send_moneyType == 1) {
                //如果是法币
                send_money = send_money * 100;//以分为单位存储数据
            }
            sendUnit = et_money_unit.getText().toString();
            if (sendUnit.trim().equals("")) {
                createWarningDialog(getString(R.string.uninput_money_warning), ll_money_unit);
                return result;
            }
            // Reads the balance from the current profile rather than from mUserInfo, which was
            // read at construction.
            int diamond = UserInfoManager.instance.getMyUserInfo().diamond;
            if (diamond < BROADCAST_FEE_PER_ORDER) {
                // Type 65283 makes recharge open the diamond top-up.
                mWaringDialog = new SendHelpWarningDialog(this, this,
                        65283, getString(R.string.diamond_not_enough_send_can));
                mWaringDialog.show();
                return result;
            }
            result = true;
        }
        return result;
    }

    @Override
    public void setPendingTransition() {
        // Slide animations for entering and leaving this screen.
        overridePendingTransition(R.anim.in_from_down, R.anim.out_from_down);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the adapter each time the screen is paused.
        if (mAdapter != null)
            mAdapter.stop();
    }

    @Override
    protected void onDestroy() {
        // Matches the callback registration in onCreate. The pending 60-second message is removed
        // before recoder is released and set to null, because handling it would read
        // recoder.getRecordTimes().
        super.onDestroy();
        UserInfoManager.instance.removeUpdateCallBack(this);
        mHandler.removeMessages(65292);
        if (recoder != null) {
            recoder.release();
            recoder = null;
        }
    }

    @OnClick(R.id.rl_address)
    public void mapClick(View view) {
        // The school picker returns a schoolName extra, handled under request code 65528 in
        // onActivityResult.
        Intent intent = new Intent(this, EditSchoolInfoActivity.class);
        startActivityForResult(intent, 65528);
    }

    @OnClick(R.id.bt_confirm)
    public void sendOrderClick(View view) {
        sendOrder();
        MobclickAgent.onEvent(this, "7114");
    }

    @OnClick(R.id.tv_cancel)
    public void colseClick(View view) {
        SweetAlertDialog exitDiglog = new SweetAlertDialog(mAct,
                SweetAlertDialog.NORMAL_TYPE, null);
        exitDiglog.setTitleText(getString(R.string.well_tip))
                .setContentText(getString(R.string.exit_tip))
                .setConfirmText(getString(R.string.dialog_ok))
                .setCancelText(getString(R.string.dialog_cancel))
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        MobclickAgent.onEvent(ICanActivity.this, "711");
                        finish();
                    }
                })
                .show();
    }

    @OnClick(R.id.tv_diamond)
    public void diamondClick(View view) {
        tv_diamond.setBackgroundResource(R.drawable.tv_diamond_bg_checked);
        tv_diamond.setTextColor(mAct.getResources().getColor(com.youwo.thinklib.R.color.white));
        tv_cash.setBackgroundResource(R.drawable.tv_money_bg_normal);
        tv_cash.setTextColor(mAct.getResources().getColor(com.youwo.thinklib.R.color.color_eb3045));
        send_money = 0;
        send_moneyType = 2;
        MobclickAgent.onEvent(this, "7112");

    }

    @OnClick(R.id.tv_cash)
    public void cashClick(View view) {
        // Switches to cash, so the next sendCheck stores the typed amount in cents.
        send_money = 0;
        tv_diamond.setBackgroundResource(R.drawable.tv_diamond_bg_normal);
        tv_diamond.setTextColor(mAct.getResources().getColor(com.youwo.thinklib.R.color.color_eb3045));
        tv_cash.setBackgroundResource(R.drawable.tv_money_bg_checked);
        tv_cash.setTextColor(mAct.getResources().getColor(com.youwo.thinklib.R.color.white));
        send_moneyType = 1;
        MobclickAgent.onEvent(this, "7113");
    }

    /**
     * 显示订单请求帮助信息
     */
    private void showICanOrderInfo() {
        // Copies the offer into the form and into the send fields, so an edit sent unchanged
        // repeats the stored values.
        if (mCanInfo != null) {
            mAdapter.setCanInfo(mCanInfo);
            // The label is matched by display name, so a stored type must equal one of the grid
            // names.
            if (!TextUtils.isEmpty(mCanInfo.canType)) {
                send_orderType = mCanInfo.canType;
                for (OrderTypeBean bean : mOrderTypeList) {
                    if (bean.orderTypeName.equals(send_orderType)) {
                        bean.isSelected = true;
                    }
                }
            }
            if (!mCanInfo.title.isEmpty()) {
                et_i_can_theme.setText(mCanInfo.title);
                num_tips.setText(mCanInfo.title.length() + "/12");
                sendTitle = mCanInfo.title;
            }
            if (!mCanInfo.desc.isEmpty()) {
                et_content.setText(mCanInfo.desc);
                send_desc = mCanInfo.desc;
            }
            // Existing audio is only shown, not re-uploaded. isRecord stays false, so
            // handlerRecoder keeps send_auio and send_auioLen unless the user records again.
            if (mCanInfo.audioLen > 0) {
                send_auio = mCanInfo.audio;
                send_auioLen = mCanInfo.audioLen;
                if (selectItem != null) {
                    selectItem.get(0).itemType = SendItem.ITEM_TYPE_RECORD_TYPE;
                    selectItem.get(0).recordStatus = SendItem.RECORD_FINISH_STATUS;
                    selectItem.get(0).audioLen = mCanInfo.audioLen;
                    mAdapter.setRecordFinished(true);
                }
            }
            // Type 2 is diamonds and is shown as stored. Cash is stored in cents, and integer
            // division drops the remainder, for example 2550 shows as "25".
            if (mCanInfo.moneyType == 2) {
                tv_diamond.setBackgroundResource(R.drawable.tv_diamond_bg_checked);
                tv_diamond.setTextColor(getResources().getColor(com.youwo.thinklib.R.color.white));
                tv_cash.setBackgroundResource(R.drawable.tv_money_bg_normal);
                tv_cash.setTextColor(getResources().getColor(R.color.second_text_color_value_2));
                if (mCanInfo.money != 0) {
                    et_money_mount.setText(mCanInfo.money + "");
                }
            } else {
                tv_diamond.setBackgroundResource(R.drawable.tv_diamond_bg_normal);
                tv_diamond.setTextColor(getResources().getColor(R.color.second_text_color_value_2));
                tv_cash.setBackgroundResource(R.drawable.tv_money_bg_checked);
                tv_cash.setTextColor(getResources().getColor(com.youwo.thinklib.R.color.white));
                if (mCanInfo.money != 0) {
                    et_money_mount.setText(mCanInfo.money / 100 + "");
                }
            }
            // These stored values apply until sendCheck recomputes them from the fields.
            send_money = mCanInfo.money;
            send_moneyType = mCanInfo.moneyType;
            sendUnit = mCanInfo.unit;
            if (!mCanInfo.unit.isEmpty()) {
                et_money_unit.setText(mCanInfo.unit);
            }
            // Each stored picture gets its small-image URL and its existing ID, and isUpload is
            // set on it. It is inserted before the add item, and its URL is recorded in
            // backupPictureList.
            if (mCanInfo.picture != null && mCanInfo.picture.length > 0) {
                backupPictureList = new ArrayList<>(mCanInfo.picture.length);
                for (int i = 0; i < mCanInfo.picture.length; i++) {
                    SendItem imageItem = new SendItem();
                    String photoUrl = UpLoadingUtils.getSmallPicUrlFromType(
                            UserInfoManager.instance.getMyUserInfo().uid, mCanInfo.picture[i],
                            2);
                    imageItem.path = photoUrl;
                    imageItem.itemType = SendItem.ITEM_TYPE_PIC_TYPE;
                    imageItem.isUpload = true;
                    imageItem.sendID = mCanInfo.picture[i];
                    selectItem.add(selectItem.size() - 1, imageItem);
                    backupPictureList.add(photoUrl);
                }
            }
        }

        // Refreshes the grid and sets the button state for the loaded values.
        mAdapter.notifyDataSetChanged();
        check();
    }

    @Override
    public void onDialogDismiss() {
        // Called when a SweetAlertDialog that has this activity as its listener is dismissed, such
        // as the progress dialog or the too-long warning.
        send_money = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are used, and for both request codes data is read without a null
        // check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 65528:
                    //选择学校
                    String schoolName = data.getStringExtra("schoolName");
                    send_address = schoolName;
                    tv_address.setText(send_address);
                    break;
                case 65522:
                    //相册选图
                    ArrayList<String> paths = data.getStringArrayListExtra("paths");
                    for (int i = 0; i < paths.size(); i++) {
                        SendItem imageItem = new SendItem();
                        imageItem.path = paths.get(i);
                        imageItem.itemType = SendItem.ITEM_TYPE_PIC_TYPE;
                        selectItem.add(selectItem.size() - 1, imageItem);
                        mAdapter.notifyDataSetChanged();
                    }
                    mHandler.sendEmptyMessage(65289);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 取消发布订单，用于取消取消上传图片之类的
     *
     * @param dialog
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the progress dialog is cancelled, which is only possible before uploads
        // finish. It cancels the upload and restores the button, and dropping the reference lets
        // the next send build a new dialog.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type:
                //点击事件处理
                Integer position = (Integer) v.getTag();
                clearSelectStatus();
                OrderTypeBean bean = (OrderTypeBean) mOrderTypeAdapter.getItem(position);
                bean.isSelected = true;
                mOrderTypeList.set(position, bean);
                //刷新
                mOrderTypeAdapter.notifyDataSetChanged();
                send_orderType = bean.orderTypeName;
                //检查是否完成
                if (!checkRight()) {
                    bt_confirm.setBackgroundResource(R.drawable.btn_send_help_disable);

                } else {
                    bt_confirm.setBackgroundResource(R.drawable.btn_send_help_normal);
                }
                // Constant.SEND_CAN_TYPES is indexed by grid position, so it needs an entry for
                // each label.
                MobclickAgent.onEvent(this, Constant.SEND_CAN_TYPES[position]);
                break;
            //警告dialog 点击取消触发
            case R.id.tv_send_help_warning_cancel:
                warningCancelClick();
                break;
            //充值点击触发
            case R.id.tv_recharge:
                // Opens the top-up screen first, so recharge can still read the warning type
                // before the dialog is dropped.
                recharge();
                if (mWaringDialog != null && mWaringDialog.isShowing()) {
                    mWaringDialog.dismiss();
                    mWaringDialog = null;
                }
                break;
            case R.id.tv_input:
                // The view tag holds the warning type. Only type 65280, the empty description,
                // shakes a field.
                int warningType = (int) v.getTag();
                if (mWaringDialog != null && mWaringDialog.isShowing()) {
                    mWaringDialog.dismiss();
                    mWaringDialog = null;
                    switch (warningType) {
                        case 65280:
                            Animations.shakeHorAnimation(this, et_content);
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹窗警告的取消按钮点击触发
     */
    public void warningCancelClick() {
        // Dismisses the shared warning dialog and drops the reference, so the next warning builds
        // a new one.
        if (mWaringDialog != null && mWaringDialog.isShowing()) {
            mWaringDialog.dismiss();
            mWaringDialog = null;
        }
    }

    /**
     * 充值
     */
    private void recharge() {
        // Defaults to the currency chosen on the form. Warning types 65283 and 65284 force type 2,
        // the diamond top-up.
        int chargeType = send_moneyType;
        if (mWaringDialog != null && (mWaringDialog.getWarningType() == 65283 ||
                mWaringDialog.getWarningType() == 65284)) {
            chargeType = 2;
        }
        Intent intent = new Intent();
        intent.putExtra("moneyType", chargeType);
        intent.setClass(this, ChargeAcitivty.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_agreement)
    public void agreeServiceClick(View v) {
        // Opens the user agreement screen behind the link text.
        Intent intent = new Intent(this, RegisterAgreeServiceActivity.class);
        startActivity(intent);
    }

    /**
     * 监听返回
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and shows a confirm dialog, and the screen only finishes
        // when the user confirms. Other keys go to the default handling.
        boolean result = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            SweetAlertDialog exitDiglog = new SweetAlertDialog(mAct,
                    SweetAlertDialog.NORMAL_TYPE, null);
            exitDiglog.setTitleText(getString(R.string.well_tip))
                    .setContentText(getString(R.string.exit_tip))
                    .setConfirmText(getString(R.string.dialog_ok))
                    .setCancelText(getString(R.string.dialog_cancel))
                    .showCancelButton(true)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
