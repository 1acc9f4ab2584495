/*
 * Shows one order's details and lets the viewer act on it: praise, collect, reserve, share,
 * report, delete, comment and play its voice note. onCreate reads the order id from the intent and
 * registers this activity with UserInfoManager and ICanOrderInfoManager. It then starts a fetch, a
 * location request and the comment fragments, and showOrderData redraws every view from the cached
 * CanInfo. Update callbacks, the location listener and the network callbacks mostly post codes to
 * mHandler, which redraws or changes mCanInfo and writes it back to the manager. onDestroy
 * unregisters the callbacks and writes mCanInfo back once more, unless the order was deleted.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.adapter.ApplyIcanImageAdapter;
import com.zennetra.youwo.adapter.OrderDetailVisitorImageAdapter;
import com.zennetra.youwo.adapter.OrderPhotosAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.dialog.NoCreateGroupDialog;
import com.zennetra.youwo.dialog.RedRewardWarningDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.fragments.ApplyFragment;
import com.zennetra.youwo.fragments.CommentsFragment;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.im.activity.ChatMapActivity;
import com.zennetra.youwo.manager.FullyGridLayoutManager;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.ShareManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCollect;
import com.zennetra.youwo.php.ProtocolDeleteCan;
import com.zennetra.youwo.php.ProtocolOrderPraise;
import com.zennetra.youwo.php.ProtocolSignUpCan;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.ShareData;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.KeyboardUtil;
import com.zennetra.youwo.utils.MD5;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.utils.ZgUtil;
import com.zennetra.youwo.views.HotFixRecyclerView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout is bound through the ContentView annotation, and the ViewInject fields below are used in
 * onCreate right after super.onCreate, so they must already be bound by then. The class is itself
 * the listener for photo clicks, visitor-grid clicks, order and user updates, and the custom share
 * platform.
 */
@ContentView(R.layout.can_detail_layout)
public class ICanOrderDetialActivity extends TAActivity implements
        OrderPhotosAdapter.ItemClickListener,
        ICanOrderInfoManager.UpdataOrederInfoCallBack
        , UserInfoManager.UpdataUserInfoCallBack, SocializeListeners.OnSnsPlatformClickListener, AdapterView.OnItemClickListener {
    /**
     * CLOSE_STATE and OPEN_STATE share the value range of mState, which starts at CLOSE_STATE.
     */
    private static final int CLOSE_STATE = 100;
    private static final int OPEN_STATE = 200;
    /**
     * Message codes handled by mHandler; HAVE_NUMBER and NO_NUMBER reuse small values but are
     * sign-up counts passed to setReserveNum, not message codes.
     */
    protected static final int REFRESH = 1;
    protected static final int FAIE = 2;
    protected static final int CONFRIM = 3;
    protected static final int SUCCESS = 4;
    protected static final int SHOW_RED_REWARD_DIALOG = 5;
    protected static final int REPORT = 6;
    protected static final int COLLECT_FAIL = 16;
    protected static final int COLLECT_SUCCESE = 9;
    /**
     * Starting line limit for the description, copied into firstMaxLine.
     */
    private static final int DESC_CONTENT_MAX_LINE = 3;
    protected static final int PRAISE_SUCCESE = 7;
    protected static final int PRAISE_FAIL = 8;
    protected static final int HAVE_NUMBER = 1;
    protected static final int NO_NUMBER = 0;
    /**
     * 分享链接签名用的密钥
     */
    private static final String SHARE_SIGN_KEY = "YOUR_SHARE_SIGN_KEY";
    private static int mState = 100;
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.tv_top_right)
    private TextView mTvTopRight;
    @ViewInject(R.id.iv_top_right_1)
    private ImageView iv_select;
    @ViewInject(R.id.iv_top_right_2)
    private ImageView iv_select2;
    @ViewInject(R.id.riv_header)
    private SimpleDraweeView riv_header;
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.iv_money_style)
    private SimpleDraweeView iv_money_style;
    @ViewInject(R.id.tv_age)
    private TextView tv_age;
    @ViewInject(R.id.tv_money_style)
    private TextView tv_money_style;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_order_type)
    private TextView tv_order_type;
    @ViewInject(R.id.tv_order_title)
    private TextView tv_order_title;
    @ViewInject(R.id.tv_order_desp)
    private TextView tv_order_desp;
    @ViewInject(R.id.tv_order_desp_txt)
    private TextView mTv_order_desp_txt;
    @ViewInject(R.id.tv_order_desp_click)
    private RelativeLayout mTv_order_desp_click;
    @ViewInject(R.id.tv_sound_length)
    private TextView tv_sound_length;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_heart_num)
    private TextView tv_heart_num;
    @ViewInject(R.id.tv_star_num)
    private TextView tv_star_num;
    @ViewInject(R.id.tv_comment_num)
    private TextView tv_comment_num;
    private AnimationDrawable animationDrawable;
    @ViewInject(R.id.pb_rate)
    private ProgressBar pb_rate;
    @ViewInject(R.id.recyclerView)
    private HotFixRecyclerView mRecyclerView;
    /**
     * Created once in showOrderData and then only refreshed, so the RecyclerView keeps the same
     * adapter and layout manager.
     */
    private OrderPhotosAdapter mOrderPhotosAdapter = null;
    @ViewInject(R.id.tv_recent_visitor_num)
    private TextView tv_recent_visitor_num;
    @ViewInject(R.id.gv_recently_visitor)
    private GridView gv_recently_visitor;
    /**
     * Built on the first showOrderData that sees visitors; later calls only refresh its uid array.
     */
    private OrderDetailVisitorImageAdapter mVisitorImageAdapter = null;

    @ViewInject(R.id.tv_apply_num)
    private TextView tv_apply_num;
    @ViewInject(R.id.tv_apply_statue)
    private TextView tv_apply_statue;

    @ViewInject(R.id.gridview)
    private GridView gridview;
    /**
     * Reused list: showOrderData clears and refills it with thumbnail URLs, then hands it to
     * mOrderPhotosAdapter.
     */
    private List<String> mOrderPhotoDatas = new ArrayList<String>();
    /**
     * 底部按钮布局
     */
    @ViewInject(R.id.ll_bottom_buttons)
    private RelativeLayout ll_bottom_buttons;
    @ViewInject(R.id.tv_del)
    private TextView tv_del;
    /**
     * 预约和约他
     */
    @ViewInject(R.id.tv_order_deatil_apply)
    private TextView tv_order_deatil_apply;
    @ViewInject(R.id.tv_accept)
    private TextView tv_accept;
    /**
     * Share service set up in initUM; its listener and custom-platform hook are removed again in
     * onDestroy.
     */
    private UMSocialService mController;
    private SocializeListeners.SnsPostListener mSnsPostListener = null;
    @ViewInject(R.id.rt_order_detail_type_title)
    private RelativeLayout rt_order_detail_type_title;
    @ViewInject(R.id.rl_recent_visitor)
    private RelativeLayout rl_recent_visitor;
    @ViewInject(R.id.et_recomment)
    private EditText et_recomment;
    @ViewInject(R.id.btn_send)
    private Button btn_send;
    @ViewInject(R.id.tv_loading_apply_or_comment)
    private TextView tv_loading_apply_or_comment;

    @ViewInject(R.id.ll_progress)
    private LinearLayout ll_progress;
    @ViewInject(R.id.rl_no_data)
    private RelativeLayout rl_no_data;
    /**
     * 百度地图
     */
    private GISInfo gISInfo;
    /**
     * Order position and current device position, rebuilt on each showOrderData that has both.
     */
    private LatLng mOtherLatLng, mCurrentLatLng;
    @ViewInject(R.id.ll_comment)
    private RelativeLayout ll_comment;
    private ApplyFragment mApplyFragment;
    private CommentsFragment mICanCommentsFragment;
    /**
     * 订单id
     */
    private long orderId;
    /**
     * Order being shown; onCreate replaces a null cache result with a placeholder holding only
     * canId, so later code can read it without a null check.
     */
    private CanInfo mCanInfo;
    /**
     * 发单人信息
     */
    private UserInfo mUserInfo;
    /**
     * Created lazily on the first refused create-group click and reused afterwards.
     */
    private NoCreateGroupDialog mNoCreateGroupDialog;


    /**
     * Two pairs of share contents, one for the red-bag share and one for the order share. Each is
     * created once and refilled by its init method.
     */
    private WeiXinShareContent redWeixinContent = null;
    private CircleShareContent redCircleMedia = null;
    private WeiXinShareContent orderWeixinContent = null;
    private CircleShareContent orderCircleMedia = null;

    /**
     * Delete dialog; the FAIE and SUCCESS handler cases change this instance, so it must be the
     * one from the latest deleteOrderClick.
     */
    private SweetAlertDialog dialog;
    private SweetAlertDialog mSweetAlertDialog;
    /**
     * 学生认证或者官方认证
     */
    @ViewInject(R.id.img_is_student)
    private ImageView img_is_student;
    @ViewInject(R.id.img_is_official_pzfu)
    private ImageView img_is_official_pzfu;

    private String number = "";
    /**
     * Line limit for the description, starting at DESC_CONTENT_MAX_LINE (3).
     */
    private int firstMaxLine = DESC_CONTENT_MAX_LINE;
    private AudioPlayer mPlayer = null;
    /**
     * 是否显示成功的标志
     */
    private boolean ifShowConfrim = false;
    /**
     * Checked by showComment: with 0 the comment bar is always shown, otherwise only right after a
     * comment or reply request.
     */
    private int personStatus = 0;
    @ViewInject(R.id.sv_content)
    private ScrollView mSv_content;
    private ApplyIcanImageAdapter mReserveImageAdapter = null;
    @ViewInject(R.id.fm_container)
    private FrameLayout fm_container;
    @ViewInject(R.id.view_visitor_apply)
    private TextView view_visitor_apply;
    @ViewInject(R.id.ll_apply)
    private LinearLayout ll_apply;
    @ViewInject(R.id.ll_no_comments)
    private LinearLayout ll_no_comments;

    @ViewInject(R.id.rl_sound)
    private RelativeLayout rl_sound;
    @ViewInject(R.id.v_toggle)
    private ImageView v_toggle;

    @ViewInject(R.id.tv_accept_i_can)
    private TextView tv_accept_i_can;

    @ViewInject(R.id.tv_create_group)
    private TextView tv_create_group;
    /**
     * 是否显示编辑
     */
    private boolean isShowEdit;
    /**
     * Original background of the create-group button, restored when it becomes usable.
     */
    private Drawable mCreateGroupBg;
    /**
     * Set once deletion succeeds so onDestroy does not write the deleted order back into the
     * manager.
     */
    private boolean isOrderDeleted = false;

    /**
     * Network, update and location callbacks post here instead of touching views directly. The
     * work then runs on the thread that built the handler, which is the one creating the activity.
     * Every case returns false.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    showOrderData();
                    break;

                // Failure path: a showing dialog turns into an error and closes after 1500 ms; a
                // toast with the message appears either way.
                case FAIE:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText("" + msg.obj).dismissDelay(1500);
                    }
                    T.showLong(ICanOrderDetialActivity.this, "" + msg.obj);
                    break;
                case CONFRIM:
                    if (false == ifShowConfrim) {
                        ifShowConfrim = true;
                    }
                    break;
                // The success dialog closes after 1500 ms and the activity goes back after 2000
                // ms, so the result is visible before the screen closes.
                case SUCCESS:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText("" + msg.obj).dismissDelay(1500);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onBackPressed();
                        }
                    }, 2000);
                    break;
                // Reward shown is 80 % of the order money, truncated: money 1250 gives 1000, and
                // 999 gives 799.
                case SHOW_RED_REWARD_DIALOG:
                    if (mCanInfo == null) return false;
                    Bundle bundle = new Bundle();
                    bundle.putInt("money_type", mCanInfo.moneyType);
                    int money = (int) (mCanInfo.money * 0.8);
                    bundle.putInt("money_num", money);
                    RedRewardWarningDialog dialog = new RedRewardWarningDialog(ICanOrderDetialActivity.this, bundle);
                    dialog.setCancelable(false);
                    dialog.show();

                    break;
                case PRAISE_SUCCESE:
                    Toast.makeText(ICanOrderDetialActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
                    Drawable drawable = getResources().getDrawable(R.drawable.order_good_success);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    tv_heart_num.setCompoundDrawables(null, drawable, null,
                            null);
                    // Local counters are updated optimistically from the success reply, not
                    // re-read. The view is disabled so the same order can't be praised twice from
                    // this screen.
                    mCanInfo.praise = mCanInfo.praise + 1;
                    mCanInfo.isPraise = IS_PRAISE;
                    tv_heart_num.setText("" + mCanInfo.praise);
                    tv_heart_num.setEnabled(false);
                    tv_heart_num.setTextColor(getResources().getColor(
                            com.youwo.thinklib.R.color.color_eb3045));

                    // Pushes the changed counts back to the shared cache so other screens see
                    // them.
                    ICanOrderInfoManager.instance.AddCanInfo(mCanInfo, true);
                    break;
                case PRAISE_FAIL:
                    Toast.makeText(ICanOrderDetialActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();

                    break;
                case COLLECT_SUCCESE:
                    Toast.makeText(ICanOrderDetialActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    iv_select2.setImageResource(R.drawable.star_pressed);
                    // Same pattern as praise: bump the local collect count, mark it collected,
                    // lock the view and write the order back.
                    mCanInfo.collectNum = mCanInfo.collectNum + 1;
                    tv_star_num.setText("" + mCanInfo.collectNum);
                    mCanInfo.isCollect = IS_COLLECT;
                    tv_star_num.setEnabled(false);
                    ICanOrderInfoManager.instance.AddCanInfo(mCanInfo, true);
                    break;
                case COLLECT_FAIL:
                    Toast.makeText(ICanOrderDetialActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                    break;
                // arg1 counts tenths of the audio length unit. With audioLen 12 and arg1 35,
                // leftTime is 12 - 3 = 9 and progress is 35 of max 120. Once arg1 reaches 130,
                // leftTime is -1 and the view resets.
                case 16769825://播放进度
                    int time = msg.arg1;
                    int leftTime = mCanInfo.audioLen - time / 10;
                    pb_rate.setMax(mCanInfo.audioLen * 10);
                    if (leftTime >= 0) {
                        tv_sound_length.setText(leftTime + "\"");
                        v_toggle.setImageResource(R.drawable.order_voice_animation);
                        animationDrawable = (AnimationDrawable) v_toggle.getDrawable();
                        animationDrawable.start();
                        pb_rate.setProgress(time);
                        pb_rate.setVisibility(View.VISIBLE);
                    } else {
                        v_toggle.setImageResource(R.drawable.sound_open_order);
                        tv_sound_length.setText(mCanInfo.audioLen + "\"");
                        pb_rate.setProgress(0);
                        pb_rate.setVisibility(View.GONE);
                    }
                    break;
                // Stop message: halts the animation, then restores the static icon, the full
                // length text and hides the progress bar.
                case 16769826://停止播放
                    if (v_toggle != null) {
                        animationDrawable = (AnimationDrawable) v_toggle.getDrawable();
                        animationDrawable.stop();
                        v_toggle.setImageResource(R.drawable.sound_open_order);
                        tv_sound_length.setText(mCanInfo.audioLen + "\"");
                        pb_rate.setVisibility(View.GONE);
                    }


                    break;
                // Share-result codes; each shows a short dialog that closes after 1500 ms.
                case 65505://分享成功
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ICanOrderDetialActivity.this,
                            SweetAlertDialog.SUCCESS_TYPE, null);
                    sweetAlertDialog.setTitleText("分享成功").setConfirmText("确定").dismissDelay(1500).showContentText(false).show();
                    break;
                case 65506://分享失败
                    SweetAlertDialog failAlertDialog = new SweetAlertDialog(ICanOrderDetialActivity.this,
                            SweetAlertDialog.ERROR_TYPE, null);
                    failAlertDialog.setTitleText("分享失败").setConfirmText("确定").dismissDelay(1500).showContentText(false).show();
                    break;

            }

            return false;
        }
    });

    /**
     * Redraws the sign-up area for num entries. It hides the create-group button and status first,
     * then shows the section only when num is not NO_NUMBER.
     */
    public void setReserveNum(int num) {
        tv_create_group.setVisibility(View.INVISIBLE);
        tv_apply_statue.setVisibility(View.INVISIBLE);

        if (num == NO_NUMBER) {
            ll_apply.setVisibility(View.GONE);
            view_visitor_apply.setVisibility(View.GONE);
        } else {
            ll_apply.setVisibility(View.VISIBLE);
            view_visitor_apply.setVisibility(View.VISIBLE);
            // Only the order owner sees the create-group button. With more than one sign-up it
            // gets its original background back; with one sign-up it shows the disabled
            // background.
            if (num>1)
            {
                if (UserInfoManager.instance.getMyUserInfo().uid == mCanInfo.uid)
                {//是自己的订单才显示创建群聊按钮
                    tv_create_group.setVisibility(View.VISIBLE);
                    tv_create_group.setBackgroundDrawable(mCreateGroupBg);
                } else {

                    tv_create_group.setVisibility(View.INVISIBLE);
                }

            } else {
                if (UserInfoManager.instance.getMyUserInfo().uid == mCanInfo.uid)
                {//是自己的订单才显示创建群聊按钮
                    tv_create_group.setVisibility(View.VISIBLE);
                    tv_create_group.setBackgroundResource(R.drawable.home_btn_disable_bg);
                } else {

                    tv_create_group.setVisibility(View.INVISIBLE);
                }
            }
        }


        // The adapter is built once with the current signUp array and then refreshed on every
        // call, so the grid follows each redraw.
        if (mReserveImageAdapter == null) {
            mReserveImageAdapter = new ApplyIcanImageAdapter(ICanOrderDetialActivity.this, mCanInfo.signUp);
        }
        gridview.setAdapter(mReserveImageAdapter);
        mReserveImageAdapter.refreshData(mCanInfo.signUp);
        // Header reads like "label(3)" for three sign-ups.
        tv_apply_num.setText(getString(R.string.hository_reserve) + "(" + num + ")");
    }

    @OnClick(R.id.tv_order_deatil_apply)
    private void showApplyClick(View view) {
        // The 1000 ms guard ignores a second tap in quick succession. Logged-out users go to
        // login; others open the appointment list for this order.
        if (!ClickUtil.isFastDoubleClick(1000)) {
            if (!UserInfoManager.ifLogin()) {
                Intent intent = new Intent(ICanOrderDetialActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(ICanOrderDetialActivity.this, AppointListActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }
        }
    }

    /**
     * 认证说明
     *
     * @param view
     */
    @OnClick(R.id.img_official_instruction1)
    private void instructionClick1(View view) {
        Intent intent = new Intent(ICanOrderDetialActivity.this, OfficialInstructionActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.img_official_instruction2)
    private void instructionClick2(View view) {
        Intent intent = new Intent(ICanOrderDetialActivity.this, OfficialInstructionActivity.class);
        startActivity(intent);
    }


    /**
     * 组建群聊
     *
     * @param view
     */
    @OnClick(R.id.tv_create_group)
    private void createGroupClick(View view){
        // Guard and login gate as for the apply button. Only an order with more than one signUp
        // entry opens the group list in create mode. Otherwise, a missing order included, the
        // explanation dialog appears.
        if (!ClickUtil.isFastDoubleClick(1000)) {
            if (!UserInfoManager.ifLogin()) {
                Intent intent = new Intent(ICanOrderDetialActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                if (mCanInfo != null && mCanInfo.signUp.length > 1){

                    Intent intent = new Intent(ICanOrderDetialActivity.this,
                            FromOrderGroupListActivity.class);
                    intent.putExtra("orderId", mCanInfo.canId);
                    intent.putExtra("type", FromOrderGroupListActivity.FromType.FROM_CAN_CREATE.ordinal());
                    startActivity(intent);
                }else {
                    if (mNoCreateGroupDialog == null) {
                        mNoCreateGroupDialog = new NoCreateGroupDialog(ICanOrderDetialActivity.this);
                    }
                    mNoCreateGroupDialog.show();
                }

            }
        }
    }

    /**
     * Must run before either share is opened. It registers the post listener and hooks this
     * activity into the custom platform whose keyword is "做到", which leads to onClick below.
     */
    private void initUM() {
        mController = (UMSocialService) UMServiceFactory.getUMSocialService("com.umeng.share");
        mSnsPostListener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode,
                                   SocializeEntity entity) {
                // Only status 200 counts as shared. A logged-in user's share is then recorded with
                // type 2 for a red-bag share or 1 for an order share, today's date in yyyy-MM-dd
                // form and this order id.
                if (stCode == 200) {
                    Toast.makeText(MyApplication.instance, "分享成功",
                            Toast.LENGTH_SHORT).show();
                    UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
                    if (userInfo != null) {
                        ShareData shareData = new ShareData();
                        if (isShareRedBag) {
                            shareData.type = 2;
                        } else {
                            shareData.type = 1;
                        }
                        shareData.time = Tools.getTimeByPatten("yyyy-MM-dd", System.currentTimeMillis());
                        shareData.topicId = orderId;
                        shareData.uid = userInfo.uid;
                        ShareManager.instance.addShareData(shareData);
                    }
                }
            }

        };
        mController.registerListener(mSnsPostListener);


        // Red-bag contents are set first; shareClick replaces them with the order contents before
        // it opens the share panel.
        mController.setShareMedia(redWeixinContent);
        mController.setShareMedia(redCircleMedia);

        List<CustomPlatform> customPs = mController.getConfig().getCustomPlatforms();
        for (CustomPlatform customPlatform : customPs) {
            // The comparison is written as keyword.equals(literal), so a null mKeyword would throw
            // here.
            if (customPlatform.mKeyword.equals("做到") == true) {

                customPlatform.mClickListener = this;
            }
        }
    }

    /**
     * Builds the red-bag share. Without a logged-in user the uid part is "0", and both WeChat
     * contents share one image.
     */
    private void initRedShareWeixin() {
        if (redWeixinContent == null) {
            redWeixinContent = new WeiXinShareContent();
        }
        UserInfo myInfo = UserInfoManager.instance.getMyUserInfo();
        String uid = "0";
        if (myInfo != null) {
            uid = "" + myInfo.uid;
        }
        String ShareContent = PhpParamsManager.instance.getBonusShareContent();
        String Title = PhpParamsManager.instance.getBonusShareTitle();

        // Signature is the MD5 digest of the strings uid, orderId and key joined together; uid 42
        // with order 1007 digests "421007" followed by the key.
        String sign = MD5.getMessageDigest((uid + orderId + SHARE_SIGN_KEY).getBytes());
        String TargetUrl = PhpParamsManager.instance.getBonusShareUrl(uid, "" + mCanInfo.canId, sign);
        String ShareImage = PhpParamsManager.instance.getBonusShareImg();

        redWeixinContent.setShareContent(ShareContent);
        redWeixinContent.setTitle(Title);
        redWeixinContent.setTargetUrl(TargetUrl);
        UMImage mUMImage2 = new UMImage(this, ShareImage);
        mUMImage2.setTargetUrl(ShareImage);
        redWeixinContent.setShareImage(mUMImage2);
        if (redCircleMedia == null) {
            redCircleMedia = new CircleShareContent();
        }
        redCircleMedia.setShareContent(ShareContent);
        redCircleMedia.setTitle(Title);
        redCircleMedia.setShareImage(mUMImage2);
        redCircleMedia.setTargetUrl(TargetUrl);

    }

    /**
     * Builds the order share from the trimmed description and the current user's uid and icon, so
     * it needs a logged-in user and a non-null desc. showOrderData calls it only once desc is
     * non-empty.
     */
    private void initOrderShareWeixin() {
        String ShareContent = PhpParamsManager.instance.getCanShareContent("");
        String Title = PhpParamsManager.instance.getCanShareTitle(mCanInfo.desc.trim());
        UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
        String sign = MD5.getMessageDigest(("" + userInfo.uid + orderId + SHARE_SIGN_KEY).getBytes());
        String orderURl = PhpParamsManager.instance.getCanShareUrl("" + orderId, sign, userInfo.uid);
        String orderImgURl = PhpParamsManager.instance.getCanShareImg("" + userInfo.uid, userInfo.icon);

        if (orderWeixinContent == null) {
            orderWeixinContent = new WeiXinShareContent();
        }
        orderWeixinContent.setShareContent(ShareContent);
        orderWeixinContent.setTitle(Title);
        orderWeixinContent.setTargetUrl(orderURl);
        orderWeixinContent.setShareImage(new UMImage(this, orderImgURl));

        if (orderCircleMedia == null) {
            orderCircleMedia = new CircleShareContent();
        }
        orderCircleMedia.setShareContent(ShareContent);
        orderCircleMedia.setTitle(Title);
        orderCircleMedia.setTargetUrl(orderURl);
        orderCircleMedia.setShareImage(new UMImage(this, orderImgURl));

    }

    /**
     * Redraws everything from the cached order, reading the cache without forcing a fetch. It does
     * nothing while the order is missing and is safe to call repeatedly from REFRESH.
     */
    private void showOrderData() {
        mCanInfo = ICanOrderInfoManager.instance.getCanInfoByOrderId(orderId, false);
        if (mCanInfo != null) {
            // Share contents are built once, on the first redraw that has a description; isFirst
            // then blocks rebuilding.
            if (isFirst && !TextUtils.isEmpty(mCanInfo.desc)) {
                initRedShareWeixin();
                initOrderShareWeixin();
                isFirst = false;
            }
            tv_order_type.setText(mCanInfo.canType);
            tv_order_title.setText(mCanInfo.title);

            // Money type 2 is shown as stored. Any other type is shown as the stored amount
            // divided by 100, so 1500 is shown as 15.
            if (mCanInfo.moneyType == 2) {
                iv_money_style.setBackgroundResource(R.drawable.money_type2_blue);
                tv_money.setText("" + mCanInfo.money);
                tv_money_style.setText("/" + mCanInfo.unit);
            } else {
                iv_money_style.setBackgroundResource(R.drawable.money_type1_red);
                tv_money.setText("" + mCanInfo.money / 100);
                tv_money_style.setText("/" + mCanInfo.unit);
            }
            // Distance needs both a device location and a two-element position stored as longitude
            // first, latitude second; without either, the distance label is hidden.
            if (gISInfo != null && mCanInfo.position != null && mCanInfo.position.length == 2) {

                mOtherLatLng = new LatLng(mCanInfo.position[1], mCanInfo.position[0]);
                mCurrentLatLng = new LatLng(gISInfo.latitude, gISInfo.longitude);

                tv_distance.setText(Tools.distanceFormat(DistanceUtil
                        .getDistance(mCurrentLatLng, mOtherLatLng)));
                tv_distance.setVisibility(View.VISIBLE);
            } else {

                tv_distance.setVisibility(View.INVISIBLE);
            }

            if (mCanInfo.createTime != null) {
                tv_time.setText(Tools.formatDateTimeStr(mCanInfo.createTime));
            }

            // Publisher info comes from the user cache and may be null at first. The header,
            // badges, age and sex colour are only drawn once it exists.
            mUserInfo = UserInfoManager.instance
                    .getUserInfoById(mCanInfo.uid, false);
            if (mUserInfo != null) {
                String headUrl = UpLoadingUtils.addRadius(
                        UpLoadingUtils.getSmallPicUrlFromType(mUserInfo.uid,
                                mUserInfo.icon,
                                1), 4);
                Tools.setImageLoader(headUrl, riv_header);
                tv_nickname.setText(mUserInfo.nickname);
                if (mUserInfo.studentAuth == 1) {

                    img_is_student.setVisibility(View.VISIBLE);
                } else {

                    img_is_student.setVisibility(View.GONE);
                }
                //官方认证
                if (mUserInfo.officialAuth == 1) {


                    img_is_official_pzfu.setVisibility(View.VISIBLE);
                } else {
                    img_is_official_pzfu.setVisibility(View.GONE);
                }
                tv_age.setText(""
                        + UpdatePersonInfoUtils
                        .parseAgeFromServer(mUserInfo.birthday));
                // Sex 2 gets one colour; any other value gets the other.
                if (mUserInfo.sex == 2)
                    tv_sex.setBackgroundResource(com.youwo.thinklib.R.color.color_ff2ca9);
                else
                    tv_sex.setBackgroundResource(com.youwo.thinklib.R.color.color_0078ff);
            }
            String orderDis = mCanInfo.desc;//需求描述

            if (!TextUtils.isEmpty(orderDis)) {
                tv_order_desp.setText(orderDis.trim());
            }

            if (mCanInfo.college != null) {
                tv_address.setText(BDUtil
                        .getDetailAddress(this, mCanInfo.college));
            }
            setCommentNum(mCanInfo.commentNum);
            // A positive audio length means there is a voice note. The label is sized to
            // audioLen*2+30 dp and the progress bar 20 dp wider, so 10 gives 50 dp and 70 dp.
            if (mCanInfo.audioLen > 0) {//语音长度大于0认为有语言
                rl_sound.setVisibility(View.VISIBLE);

                tv_sound_length.setText(mCanInfo.audioLen + "\"");
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ZgUtil.dip2px(this, mCanInfo.audioLen * 2 + 30),
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.v_toggle);
                tv_sound_length.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                        ZgUtil.dip2px(this, mCanInfo.audioLen * 2 + 30 + 20),
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                pb_rate.setVisibility(View.GONE);
                pb_rate.setLayoutParams(layoutParams1);

            } else {

                rl_sound.setVisibility(View.GONE);
            }
            //加载图片列表
            mOrderPhotoDatas.clear();
            // Thumbnails use URL type 2 for the order owner's pictures; an empty or null picture
            // array leaves the list empty and hides the grid.
            if (mCanInfo.picture != null && mCanInfo.picture.length > 0) {//有图片
                for (Long picture : mCanInfo.picture) {
                    mOrderPhotoDatas.add(UpLoadingUtils.getSmallPicUrlFromType(mCanInfo.uid, picture,
                            2));
                }
            }
            // Created once with a three-column grid; later redraws swap data and uid into the same
            // adapter.
            if (mOrderPhotosAdapter == null) {

                mOrderPhotosAdapter = new OrderPhotosAdapter(this, mOrderPhotoDatas, mCanInfo.uid);
                mOrderPhotosAdapter.setItemClick(this);

                mRecyclerView.setAdapter(mOrderPhotosAdapter);
                mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 3));
            } else {
                mOrderPhotosAdapter.setDatas(mOrderPhotoDatas);
                mOrderPhotosAdapter.setUid(mCanInfo.uid);
                mOrderPhotosAdapter.notifyDataSetChanged();
            }
            if (mOrderPhotoDatas == null || mOrderPhotoDatas.size() == 0) {//没图片
                mRecyclerView.setVisibility(View.GONE);
                mRecyclerView.clearFocus();
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);

            }
            tv_comment_num.setText(getString(R.string.comment)+"(" + mCanInfo.commentNum + ")");

            int praiseNum = mCanInfo.praise;//点赞数
            tv_heart_num.setText("" + praiseNum);
            // Only the praised look is ever applied here. A praised order keeps a red count and a
            // disabled view, and nothing switches it back.
            if (mCanInfo.isPraise == IS_PRAISE) {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.order_good_success);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                tv_heart_num.setCompoundDrawables(null, drawable, null, null);
                tv_heart_num.setTextColor(getResources().getColor(com.youwo.thinklib.R.color.color_eb3045));
                tv_heart_num.setEnabled(false);
            }
            // A collected order gets the pressed star and loses its click, so it can't be
            // collected twice.
            if (mCanInfo.isCollect == 1) {//是否收藏过
                iv_select2.setImageResource(R.drawable.star_pressed);
                iv_select2.setEnabled(false);
                iv_select2.setClickable(false);
            } else {
                iv_select2.setImageResource(R.drawable.order_detail_op_collection);
            }


            int lookNum = mCanInfo.looks;
            int[] lookUids = mCanInfo.looks_uid;

            // With visitors, the count and the avatar grid are shown and taps open a profile; with
            // none the whole section is hidden.
            if (lookNum > 0) {
                tv_recent_visitor_num.setText(lookNum + "人看过");
                if (mVisitorImageAdapter == null) {
                    mVisitorImageAdapter = new OrderDetailVisitorImageAdapter(this, lookUids);
                    gv_recently_visitor.setAdapter(mVisitorImageAdapter);
                } else {
                    mVisitorImageAdapter.refreshData(lookUids);
                }
                gv_recently_visitor.setOnItemClickListener(this);
            } else {
                rl_recent_visitor.setVisibility(View.GONE);
            }


            // A null signUp array is drawn as zero sign-ups; otherwise the server count signUpNum
            // is used.
            if (mCanInfo.signUp != null) {
                setReserveNum(mCanInfo.signUpNum);

            } else {
                setReserveNum(NO_NUMBER);
            }


        }
    }

    /**
     * Hides the apply fragment and shows the comments fragment. commitAllowingStateLoss avoids an
     * exception if this runs after the state has been saved.
     */
    private  void showComment(){
        getSupportFragmentManager()
                .beginTransaction()
                .hide(mApplyFragment)
                .show(mICanCommentsFragment)
                .commitAllowingStateLoss();

        tv_loading_apply_or_comment.setText(R.string.load_recoment_data);
        if (personStatus == 0) {
            ll_comment.setVisibility(View.VISIBLE);
            et_recomment.requestFocus();
            et_recomment.setFocusable(true);
            et_recomment.setFocusableInTouchMode(true);
        } else {
            // isComment is consumed here: the bar is opened once for the pending comment or reply,
            // then the flag is cleared.
            if (isComment) {
                ll_comment.setVisibility(View.VISIBLE);
                isComment = false;
                et_recomment.requestFocus();
                et_recomment.setFocusable(true);
                et_recomment.setFocusableInTouchMode(true);
            } else {
                ll_comment.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Visitor grid items are uids; the tapped one opens that person's profile.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int uid = (int) mVisitorImageAdapter.getItem(position);
        Intent intent = new Intent(this, PersonInfoActivity.class);
        intent.putExtra("showUID", uid);
        startActivity(intent);
    }

    /**
     * @param isShow true or false ；
     */
    public void isShowBottomButtons(boolean isShow) {
        if (isShow) {
            if (ll_progress.getVisibility() == View.VISIBLE) {
            }

        }
    }

    /**
     * 更多操作
     *
     * @param view
     */
    @OnClick(R.id.iv_top_right_1)
    private void operationClick(View view) {

        // Analytics event, then the action sheet whose items depend on who owns the order.
        MobclickAgent.onEvent(MyApplication.instance, "563");
        showOperateStatus();
    }

    /**
     * Zero comments swaps the fragment area for the empty placeholder and leaves the comment label
     * untouched. The count is also stored on mCanInfo so the onDestroy write-back carries it.
     */
    public void setCommentNum(int text) {
        if (text == 0) {
            fm_container.setVisibility(View.GONE);
            ll_no_comments.setVisibility(View.VISIBLE);

        } else {
            fm_container.setVisibility(View.VISIBLE);
            ll_no_comments.setVisibility(View.GONE);
            tv_comment_num.setText(getString(R.string.comment)+"(" + text + ")");
        }

        if (mCanInfo != null) {//评论成功后设置评论数目
            mCanInfo.commentNum = text;
        }
    }


    @OnClick(R.id.ll_back_top)
    private void backToTop(View view) {
        // Scrolls the content back to the top.
        mSv_content.smoothScrollTo(0, 0);
        isShowBottomButtons(true);
    }

    @OnClick(R.id.btn_top_left)
    private void backClick(View view) {
        MobclickAgent.onEvent(MyApplication.instance, "561");
        onBackPressed();
    }

    /**
     * 删除订单
     *
     * @param view
     */
    @OnClick(R.id.tv_del)
    private void delOrder(View view) {
        deleteOrderClick();
    }

    /**
     * 查看图片
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        long[] photoWallIDs = mCanInfo.picture;
        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        ArrayList<String> pics = new ArrayList<String>();
        for (int i = 0; i < photoWallIDs.length; i++) {
            pics.add("" + photoWallIDs[i]);
        }
        intent.putExtra("picIDS", pics);
        intent.putExtra("position", position);
        intent.putExtra("type", 2);
        intent.putExtra("uid", mCanInfo.uid);
        startActivity(intent);

    }

    /**
     * 分享
     */
    private void shareClick() {
        // Clearing isShareRedBag makes the post listener record this as an order share (type 1).
        // The order contents replace the red-bag ones before the panel opens.
        isShareRedBag = false;
        mController.setShareMedia(orderWeixinContent);
        mController.setShareMedia(orderCircleMedia);
        mController.openShare(this, false);
        shareType = SHARE_ORDER;
    }

    /**
     * 认领订单
     */
    public void claimOrderClick() {
        // An existing chat screen is finished first so the new one starts with these extras. The
        // chat opens with uid 2 and chat type 0.
        if (ChatActivity.activityInstance != null) {
            ChatActivity.activityInstance.finish();
        }
        Intent intent = new Intent(this, ChatActivity.class);
        UserInfoManager userInfoManager = UserInfoManager.instance;
        intent.putExtra("chatUid", 2);
        intent.putExtra("chatType", 0);
        startActivity(intent);

    }

    /**
     * 举报
     */
    public void reportClick() {
        // Opens the report screen with report type 5 and request code REPORT; nothing happens
        // while the order is null.
        if (mCanInfo != null) {
            Intent intent = new Intent(this, ReportPersonActivity.class);
            intent.putExtra("uid", mCanInfo.uid);
            intent.putExtra("orderId", mCanInfo.canId);
            intent.putExtra("type", 5);
            startActivityForResult(intent, REPORT);
        }

    }

    /**
     * 删除
     */
    public void deleteOrderClick() {
        // Every call replaces the dialog field, which mHandler later turns into the success or
        // error state.
        dialog = new SweetAlertDialog(this);
        dialog.setConfirmText("确定").setCancelText("取消").setTitleText("确认删除订单吗？");
        dialog.showCancelButton(true);
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The 1500 ms guard keeps a double tap from sending two delete requests.
                if (!ClickUtil.isFastDoubleClick(1500)) {
                    dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    dialog.setTitleText("删除中...");
                    ProtocolDeleteCan.Send(orderId, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            // Marks the order deleted before the cache entry is removed, so
                            // onDestroy skips its write-back. The SUCCESS message then closes the
                            // screen after 2 s.
                            isOrderDeleted = true;
                            ICanOrderInfoManager.instance.deleteCanInfo(mCanInfo, true);
                            Message message = Message.obtain();
                            message.what = SUCCESS;
                            message.obj = "删除成功";
                            mTvTopRight.setVisibility(View.INVISIBLE);
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onFailure(int error_code, String msg) {
                            Message message = Message.obtain();
                            message.what = FAIE;
                            message.obj = "删除失败";
                            mHandler.sendMessage(message);
                            sweetAlertDialog.dismiss();
                        }
                    });
                }
            }

        });
    }

    /**
     * 输入评论
     *
     * @param view
     */
    @OnClick(R.id.tv_loading_apply_or_comment)
    private void commentClick(View view) {
        // Logged-out users go to login. Otherwise the bottom buttons give way to an empty input
        // with the keyboard, and isComment makes showComment keep the bar open.
        if (!UserInfoManager.ifLogin()) {
            Intent intent = new Intent(ICanOrderDetialActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            ll_bottom_buttons.setVisibility(View.GONE);
            ll_comment.setVisibility(View.VISIBLE);
            et_recomment.requestFocus();
            et_recomment.setFocusable(true);
            et_recomment.setFocusableInTouchMode(true);
            KeyboardUtil.openKeybord(this, et_recomment);
            et_recomment.setText("");
            isComment = true;
            showComment();
         }
    }

    /**
     * 点赞
     */
    @OnClick(R.id.tv_heart_num)
    private void praiseClick(View view) {

        MobclickAgent.onEvent(MyApplication.instance, "564");


        // Guard and login gate, then the praise request; the result arrives through mHandler.
        if (!ClickUtil.isFastDoubleClick(1000)) {
            if (!UserInfoManager.ifLogin()) {
                Intent intent = new Intent(ICanOrderDetialActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {

                orderPraise();
            }
        }

    }

    /**
     * 收藏
     */
    @OnClick(R.id.ll_star)
    private void collectClick(View view) {
        MobclickAgent.onEvent(MyApplication.instance, "562");

        // Same guard and login gate; collecting is skipped while the order is still null.
        if (!ClickUtil.isFastDoubleClick(1000)) {
            if (!UserInfoManager.ifLogin()) {
                Intent intent = new Intent(ICanOrderDetialActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {

                if (mCanInfo == null) return;
                orderCollect();

            }
        }
    }


    /**
     * 约他和预约
     */
    @OnClick(R.id.tv_accept)
    private void statusClick(View view) {
        // Bound to tv_accept. The branch depends on the apply button's label set in onCreate:
        // "reserve" signs up and opens a chat with the owner, any other label opens the edit
        // screen with the current order.
        if (!UserInfoManager.ifLogin()) {
            Intent intent = new Intent(ICanOrderDetialActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            String str = tv_order_deatil_apply.getText().toString().trim();
            if (str.equals(getString(R.string.reserve))) {
                MobclickAgent.onEvent(MyApplication.instance, "565");
                mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
                mSweetAlertDialog.setTitleText("正在为您预约");
                mSweetAlertDialog.show();
                ProtocolSignUpCan.Send(orderId, new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {

                        // Re-reads the order from the manager after signing up so the new sign-up
                        // gets loaded.
                        ICanOrderInfoManager.instance.getCanInfoByOrderId(orderId, true);
                        if (mSweetAlertDialog != null)
                            mSweetAlertDialog.dismiss();
                        if (ChatActivity.activityInstance != null) {
                            ChatActivity.activityInstance.finish();
                        }
                        Intent intent = new Intent(ICanOrderDetialActivity.this, ChatActivity.class);
                        intent.putExtra("chatUid", mCanInfo.uid);
                        intent.putExtra("chatType", 0);
                        startActivity(intent);

                    }

                    @Override
                    public void onFailure(int error_code, String msg) {
                        // On failure the progress dialog becomes an error and closes after 1500
                        // ms; the user stays on this screen.
                        if (mSweetAlertDialog != null) {
                            mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            mSweetAlertDialog.setTitleText("预约失败").dismissDelay(1500);
                        }
                    }
                });

            } else {
                if (mCanInfo == null) return;
                Intent intent = new Intent(ICanOrderDetialActivity.this, ICanActivity.class);
                intent.putExtra("canOrderInfo", mCanInfo);
                intent.putExtra("canId", mCanInfo.canId);
                startActivity(intent);
            }

        }
    }

    /**
     * 发送评论
     *
     * @param view
     */
    @OnClick(R.id.btn_send)
    private void sendClick(View view) {
        // The button label comes from the text watcher in onCreate: "back" means the input is
        // empty, so the bar collapses and the bottom buttons return.
        showComment();
        String temp = btn_send.getText().toString();
        if (temp.equals(getString(R.string.back))) {
            et_recomment.setHint("");
            KeyboardUtil.hideKeyboard(this, et_recomment);
            ll_bottom_buttons.setVisibility(View.VISIBLE);
            ll_comment.setVisibility(View.GONE);
        } else {
            String send = et_recomment.getText().toString().trim();
            char[] messageChar = send.toCharArray();
            // The trimmed text is checked for length (over 500 chars gives a warning dialog) and
            // emptiness (only spaces gives a short toast, duration 0) before it is handed to the
            // fragment.
            if (messageChar.length > 500) {
                mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null);
                mSweetAlertDialog.setContentText("你输入的内容过长");
                mSweetAlertDialog.show();
            } else if (send.isEmpty()) {
                Toast.makeText(ICanOrderDetialActivity.this, "你输入的内容不能为空或者为空格", 0).show();
            } else {

                mICanCommentsFragment.send(send);
                // Sending is disabled until commentSuccess enables it again, so one comment can't
                // be sent twice while the first is in flight.
                btn_send.setEnabled(false);
            }

        }
    }

    private void loadMoreData() {
        // Triggered by the scroll listener at the bottom of the content. The progress row stays
        // visible until commentSuccess hides it.
        mICanCommentsFragment.load();
        ll_progress.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the input after a posted comment and sets reply id 0, so the next comment is not sent
     * as a reply.
     */
    public void commentSuccess() {
        btn_send.setEnabled(true);
        ll_progress.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(this, et_recomment);
        et_recomment.setText("");
        et_recomment.setHint("");
        mICanCommentsFragment.setReplyID(0);
    }

    @OnClick(R.id.riv_header)
    private void headerClick(View view) {
        Intent intent = new Intent(this, PersonInfoActivity.class);
        intent.putExtra("showUID", mCanInfo.uid);
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        // Unregisters first so no update callback reaches a destroyed activity, then stops any
        // playing audio.
        UserInfoManager.instance.removeUpdateCallBack(this);
        ICanOrderInfoManager.instance.removeUpdateCallBack(this);
        if (mPlayer != null) {
            mPlayer.stopPlay();
        }
        //使用完了我们的，要注销我们的对话框控制器
        if (null != mController) {
            // Removes the post listener and this activity from the custom platform it was attached
            // to in initUM, so the share config no longer references it.
            mController.unregisterListener(mSnsPostListener);
            mSnsPostListener = null;
            for (CustomPlatform customPlatform : mController.getConfig().getCustomPlatforms()) {
                if (customPlatform.mClickListener == this) {
                    customPlatform.mClickListener = null;
                }
            }
        }

        // Final write-back of local changes such as the comment count, skipped once the order has
        // been deleted.
        if (!isOrderDeleted) {
            ICanOrderInfoManager.instance.AddCanInfo(mCanInfo, true);
        }
        super.onDestroy();
    }

    private static final int SHARE_ORDER = 100;
    private static final int SHARE_URL = 101;
    private int shareType;
    /**
     * Flag values compared with CanInfo.isCollect and isPraise; IS_PRAISE is also sent as the
     * praise request argument.
     */
    private static final int IS_COLLECT = 1;
    private static final int IS_PRAISE = 1;

    /**
     * 拨打电话
     */
    @OnClick(R.id.rl_sound)
    private void phoneClick(View view) {
        if (!TextUtils.isEmpty(number)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri
                    .parse("tel:" + number));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }


    /**
     * isFirst gates the one-time share setup, isShareRedBag picks the recorded share type and
     * isComment asks showComment to open the bar once.
     */
    private boolean isFirst = true;
    private boolean isShareRedBag = false;
    private boolean isComment = false;

    /**
     * Opens the comment bar for a reply. The hint names the person answered, and isComment is set
     * before showComment so the bar stays open.
     */
    public void replyComment(String toNickname) {
        isComment = true;
        showComment();
        Tools.showKeyboard(this, et_recomment);
        ll_bottom_buttons.setVisibility(View.GONE);
        ll_comment.setVisibility(View.VISIBLE);
        et_recomment.setHint("回复" + toNickname + "：");
        et_recomment.requestFocus();
        et_recomment.setFocusable(true);
        et_recomment.setFocusableInTouchMode(true);
        KeyboardUtil.openKeybord(this, et_recomment);

    }

    /**
     * 播放声音
     *
     * @param view
     */
    @OnClick(R.id.v_toggle)
    private void toggleRecordClick(View view) {
        // A file already stored on the device plays at once, with progress and stop messages sent
        // to mHandler. Otherwise it is downloaded and this method runs again once the download
        // completes.
        final String loadUrl = UpLoadingUtils
                .getRecordURL(mCanInfo.uid, mCanInfo.audio);
        if (UpLoadingUtils.isLocalFileExist(loadUrl)) {
            if (mPlayer == null) {
                mPlayer = new AudioPlayer();
            }
            mPlayer.setUpdateSeconds(false);
            mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl),
                    mHandler);
        } else {
            UpLoadingUtils.downLoadRecord(loadUrl,
                    new DownloadTaskListener() {

                        @Override
                        public void onPrepare(DownloadTask downloadTask) {

                        }

                        @Override
                        public void onStart(DownloadTask downloadTask) {

                        }

                        @Override
                        public void onDownloading(DownloadTask downloadTask) {

                        }

                        @Override
                        public void onPause(DownloadTask downloadTask) {

                        }

                        // Calling again after download finds the local file and starts playback;
                        // the null view is not read. On error nothing happens and no playback
                        // starts.
                        @Override
                        public void onCompleted(DownloadTask downloadTask) {
                            //不能直接播放录音，需要下载好之后才可以播放
                            toggleRecordClick(null);
                        }

                        @Override
                        public void onError(DownloadTask downloadTask, int errorCode) {

                        }
                    });
        }
    }

    /**
     * Loads more comments when a drag reaches the bottom of the content. The lock allows one load
     * per gesture and is cleared on finger up; returning false lets the ScrollView keep scrolling.
     */
    private class TouchListenerImpl implements View.OnTouchListener {

        private int mTempY = -1;
        private Boolean lock = false;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int scrollY = view.getScrollY();                        //当前scrollView中的顶部 值是会随着上滚 一直增大的  顶部显示时为0  底部隐藏时为底部的值
                    if (mTempY != -1 && scrollY != 0 && mTempY > scrollY) {
                    }
                    mTempY = scrollY;
                    int height = view.getHeight();                           //当前scrollView的高度  及底部可显示区域
                    int scrollViewMeasuredHeight = mSv_content.getChildAt(0).getMeasuredHeight();    //获取真实的ScrollView的高度   布局从头到尾的高度包括顶部没显示全的部分和底部看不到的部分，包括当前显示页面的高度
                    if (scrollY == 0) {
                        mTempY = 0;
                    }

                    // Bottom is reached only on exact equality: with content 2400 and view 800,
                    // scrollY 1600 triggers the load.
                    if (scrollY + height == scrollViewMeasuredHeight) {
                        mTempY = scrollViewMeasuredHeight;
                        if (!lock) {
                            loadMoreData();
                            lock = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    lock = false;

                    mTempY = -1;


                    break;
            }

            return false;
        }
    }

    //监听  申请 评论 消息变化
    @Override
    public void onCanInfoUpdate(long orderId) {
        // Only updates for this order trigger a redraw, and the redraw goes through mHandler.
        if (orderId == mCanInfo.canId) {
            mHandler.sendEmptyMessage(REFRESH);
        }

    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // A change to the current user's info redraws the order. Any user change refreshes the
        // comments, since they show other users' names and avatars.
        if (uid == UserInfoManager.instance.getMyUserInfo().uid) {
            mHandler.sendEmptyMessage(REFRESH);
        }
        if (mICanCommentsFragment != null) {
            mICanCommentsFragment.refresh();
        }

    }

    // 监听自定义平台的点击事件
    @Override
    public void onClick(Context context, SocializeEntity entity, SocializeListeners.SnsPostListener enter) {

        // Custom share platform: opens the in-app share screen with from_type 65298 and this order
        // id.
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("from_type", 65298);
        intent.putExtra("id", mCanInfo.canId);
        startActivity(intent);
    }

    /**
     * 操作菜单
     */
    private void showOperateType(String str1, String str2, String str3) {
        // Builds an action sheet with up to three items; an empty label skips its item. Each item
        // logs its own analytics event and then dispatches by its label text.
        ActionSheetDialog dialog = new ActionSheetDialog(this, null, null).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        if (!TextUtils.isEmpty(str1)) {

            dialog.addSheetItem(str1, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which, String name) {
                            MobclickAgent.onEvent(MyApplication.instance, "5631");
                            orderOprate(name);
                        }
                    });

        }
        if (!TextUtils.isEmpty(str2)) {
            dialog.addSheetItem(str2, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which, String name) {
                            MobclickAgent.onEvent(MyApplication.instance, "5632");
                            orderOprate(name);
                        }
                    });

        }
        if (!TextUtils.isEmpty(str3)) {
            dialog.addSheetItem(str3, ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which, String name) {
                            MobclickAgent.onEvent(MyApplication.instance, "5633");
                            orderOprate(name);
                        }
                    });

        }
        dialog.show();

    }

    /**
     * 百度地图
     *
     * @param view
     */
    @OnClick(R.id.tv_address)
    public void baiDuClick(View view){

        // Only a two-element position opens the map. Stored order is longitude then latitude, so
        // the two are swapped into the extras.
        if (mCanInfo != null && mCanInfo.position != null && mCanInfo.position.length == 2) {
            Intent intentMap = new Intent(ICanOrderDetialActivity.this, ChatMapActivity.class);
            intentMap.putExtra("latitude", mCanInfo.position[1]);
            intentMap.putExtra("longitude", mCanInfo.position[0]);
            intentMap.putExtra("address", mCanInfo.college);
            startActivity(intentMap);

        }
    }
    /**
     * Dispatches by comparing the tapped label with the string resources, so labels and resources
     * must stay identical.
     */
    private void orderOprate(String str) {
        if (str.equals(getString(R.string.order_share))) {
            shareClick();
        } else if (str.equals(getString(R.string.order_report))) {
            reportClick();
        } else if (str.equals(getString(R.string.order_delete))) {
            deleteOrderClick();
        } else if (str.equals(getString(R.string.order_claim))
                ) {
            claimOrderClick();
        }
    }

    private void showOperateStatus() {

        // The owner gets delete and share. Others get report and share, plus claim when the
        // publisher has official authentication (officialAuth 1).
        if (mCanInfo.uid == UserInfoManager.instance.getMyUserInfo().uid) {
            showOperateType(getString(R.string.order_delete), getString(R.string.order_share), "");

        } else {
            if (mUserInfo != null && mUserInfo.officialAuth == 1) {
                showOperateType(getString(R.string.order_report), getString(R.string.order_share)
                        , getString(R.string.order_claim));
            } else {
                showOperateType(getString(R.string.order_report), getString(R.string.order_share), "");
            }

        }
    }

    /**
     * 点赞
     */
    private void orderPraise() {
        MobclickAgent.onEvent(MyApplication.instance, "566");
        // Sends the praise flag; success and failure are posted to mHandler, which updates the
        // counter or shows a toast.
        ProtocolOrderPraise.Send(orderId, IS_PRAISE, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                mHandler.sendEmptyMessage(PRAISE_SUCCESE);
            }

            @Override
            public void onFailure(int error_code, String msg) {
                mHandler.sendEmptyMessage(PRAISE_FAIL);
            }
        });
    }

    /**
     * 收藏
     */
    private void orderCollect() {
        // Collect request with the owner uid, type 5, the order id and "orderImgs"; the outcome is
        // posted to mHandler.
        ProtocolCollect.Send(mCanInfo.uid, 5, orderId, "orderImgs", new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                mHandler.sendEmptyMessage(COLLECT_SUCCESE);
            }

            @Override
            public void onFailure(int error_code, String msg) {
                mHandler.sendEmptyMessage(COLLECT_FAIL);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stopPlay();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);


        // Top bar shows the title, the more-actions icon and the collect icon; the apply area and
        // accept buttons start hidden.
        mTvTopTitle.setText(getString(R.string.order_details));

        mTvTopRight.setVisibility(View.GONE);

        iv_select.setVisibility(View.VISIBLE);
        iv_select2.setVisibility(View.VISIBLE);

        iv_select.setImageResource(R.drawable.order_detail_op);//更多操作
        iv_select2.setImageResource(R.drawable.order_detail_op_collection);//收藏


        ll_apply.setVisibility(View.GONE);
        view_visitor_apply.setVisibility(View.GONE);
        rt_order_detail_type_title.setVisibility(View.VISIBLE);//约他和预约的显示
        tv_accept_i_can.setVisibility(View.GONE);
        tv_accept.setVisibility(View.GONE);
        // Original background saved before setReserveNum can replace it with the disabled one, so
        // it can be restored later.
        mCreateGroupBg = tv_create_group.getBackground();

        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getLongExtra("orderId", 0);
            isShowEdit = intent.getBooleanExtra("is_show_edit",false);
            // Order id 0 returns early, before callbacks, sharing, fragments and data are set up,
            // and leaves the screen with only the initial views.
            if (0 == orderId) return;
        }

        UserInfoManager.instance.addUpdateCallBack(this);
        ICanOrderInfoManager.instance.addUpdateCallBack(this);
        initUM();
        mSv_content.setVisibility(View.VISIBLE);
        mSv_content.smoothScrollTo(0, 0);
        mSv_content.setOnTouchListener(new TouchListenerImpl());

        // Input is capped at 60 characters; the watcher switches the send button between "back"
        // and "send", which sendClick reads.
        et_recomment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        et_recomment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() == 0) {
                    btn_send.setText(R.string.back);
                } else {
                    btn_send.setText(R.string.send);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Returns the cached order at once and may report a fetched one later. Matching ids
        // trigger a redraw; an error hides the content and comment bar and shows the no-data view.
        mCanInfo = ICanOrderInfoManager.instance.
                getCanInfoByOrderId(orderId, true, new ICanOrderInfoManager.GetCanInfoExCallBack() {
                    @Override
                    public void onGetCanInfo(CanInfo orderInfo) {

                        if (orderInfo.canId == mCanInfo.canId) {
                            mHandler.sendEmptyMessage(REFRESH);
                        }
                    }

                    @Override
                    public void onGetCanInfoError() {
                        //如果服务器的有问题，不能展示其他模块，显示有问题
                        mSv_content.setVisibility(View.GONE);
                        ll_comment.setVisibility(View.GONE);
                        rl_no_data.setVisibility(View.VISIBLE);
                    }
                });
        // With nothing cached, a placeholder holding only canId is stored. This gives later code a
        // non-null order and gives the manager an entry to fill.
        if (mCanInfo == null) {
            mCanInfo = new CanInfo();
            mCanInfo.canId = orderId;
            ICanOrderInfoManager.instance.AddCanInfo(mCanInfo, false);
        }
        // The location answer arrives in mLocationListener and triggers a redraw that fills in the
        // distance.
        BDUtil.requestLocation(mLocationListener);


        mICanCommentsFragment = new CommentsFragment();
        mApplyFragment = new ApplyFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("orderId", orderId);
        mICanCommentsFragment.setArguments(bundle);
        mApplyFragment.setArguments(bundle);

        // Both fragments share one container and receive the same order id; comments start
        // visible, and showComment switches between them later.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fm_container, mApplyFragment)
                .add(R.id.fm_container, mICanCommentsFragment)
                .hide(mApplyFragment)
                .show(mICanCommentsFragment)
                .commitAllowingStateLoss();


        showOrderData();
        //根据不同的人差异话处理不同的逻辑
        if (mCanInfo.uid == UserInfoManager.instance.getMyUserInfo().uid) {//这张卡片自己发的，显示编辑
            tv_order_deatil_apply.setText(getString(R.string.edit));

        } else if(isShowEdit){

            tv_order_deatil_apply.setText(getString(R.string.edit));
        }else {
            tv_order_deatil_apply.setText(getString(R.string.reserve));
        }
        if (mCanInfo.commentNum > 0) {

            fm_container.setVisibility(View.VISIBLE);
            ll_no_comments.setVisibility(View.GONE);
             showComment();
        } else {

            fm_container.setVisibility(View.GONE);
            ll_no_comments.setVisibility(View.VISIBLE);

        }


        // The delete button is shown only when the current user's uid is 2.
        if (UserInfoManager.instance.getMyUserInfo().uid == 2) {
            tv_del.setVisibility(View.VISIBLE);
        } else {
            tv_del.setVisibility(View.GONE);
        }

    }

    private BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The first fix creates gISInfo. Each fix stores the coordinates and redraws, so the
            // distance label follows the latest position.
            if (location != null) {
                if (gISInfo == null) {
                    gISInfo = new GISInfo();
                }
                gISInfo.latitude = location.getLatitude();
                gISInfo.longitude = location.getLongitude();
                mHandler.sendEmptyMessage(REFRESH);
            }
        }
    };
}
