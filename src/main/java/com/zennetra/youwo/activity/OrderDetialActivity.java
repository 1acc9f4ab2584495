/*
 * Shows one order's detail screen (publisher profile, description, photos, voice clip, reward,
 * applicants, recent visitors and comments) and runs the actions a viewer can take on it. onCreate
 * reads the order id from the intent, registers with the order and user managers, requests a
 * location, adds the comments fragment and calls showOrderData, which rereads the cached
 * OrderInfo, redraws every section and ends in showTextStatus. Network callbacks, manager updates,
 * location fixes and audio playback all post codes to mHandler, which updates views and the cached
 * order on the main looper. personStatue must run before the status button or the operation menu
 * is chosen, because both read personStatus. The button text chosen there later decides what
 * statusClick does.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.ViewGroup;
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
import com.zennetra.youwo.adapter.ApplyImageAdapter;
import com.zennetra.youwo.adapter.OrderDetailVisitorImageAdapter;
import com.zennetra.youwo.adapter.OrderPhotosAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.dialog.NoCreateGroupDialog;
import com.zennetra.youwo.dialog.RedRewardWarningDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.fragments.OrderCommentsFragment;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.im.activity.ChatMapActivity;
import com.zennetra.youwo.manager.FullyGridLayoutManager;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.ShareManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolBlockOrder;
import com.zennetra.youwo.php.ProtocolCollect;
import com.zennetra.youwo.php.ProtocolOrderComplete;
import com.zennetra.youwo.php.ProtocolOrderPraise;
import com.zennetra.youwo.php.ProtocolShutDownOrder;
import com.zennetra.youwo.php.ProtocolSignDownOrder;
import com.zennetra.youwo.php.ProtocolSignUpOrder;
import com.zennetra.youwo.php.bean.OrderInfo;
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
import com.zennetra.youwo.views.DrawableCenterTextView;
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
 * 功能：订单详情
 */

@ContentView(R.layout.order_detail_layout)
public class OrderDetialActivity extends TAActivity implements OrderPhotosAdapter.ItemClickListener,
        OrderInfoManager.UpdataOrederInfoCallBack, UserInfoManager.UpdataUserInfoCallBack,
        SocializeListeners.OnSnsPlatformClickListener, AdapterView.OnItemClickListener{

    /**
     * Read from the "orderId" extra; when it stays 0 onCreate skips all setup after the toolbar
     * and header icons, so the rest of the screen stays unfilled.
     */
    private long orderId = 0; // 订单ID

    @ViewInject(R.id.fm_container)
    private FrameLayout fm_container;

    @ViewInject(R.id.view_visitor_apply)
    private TextView view_visitor_apply; // 一条分割线

    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;

    @ViewInject(R.id.tv_top_right)
    private TextView mTvTopRight;
    @ViewInject(R.id.iv_top_right_1)
    private ImageView iv_select;
    @ViewInject(R.id.iv_top_right_2)
    private ImageView iv_select2;

    @ViewInject(R.id.riv_header)
    private SimpleDraweeView riv_header; // 头像

    @ViewInject(R.id.gridview)
    private GridView gridview; // 报名的人

    @ViewInject(R.id.tv_order_desp)
    private TextView tv_order_desp; // 订单详情显示

    @ViewInject(R.id.tv_order_desp_txt)
    private TextView mTv_order_desp_txt; // 订单详情文本

    @ViewInject(R.id.tv_order_desp_click)
    private RelativeLayout mTv_order_desp_click; // 订单详情区域

    @ViewInject(R.id.ll_apply)
    private LinearLayout ll_apply; // 报名列表

    @ViewInject(R.id.tv_address)
    private TextView tv_address; // 订单地址

    @ViewInject(R.id.tv_time)
    private TextView tv_time; // 创建时间

    @ViewInject(R.id.rl_sound)
    private RelativeLayout rl_sound; // 声音

    @ViewInject(R.id.v_toggle)
    private ImageView v_toggle; // 声音动画

    @ViewInject(R.id.tv_sound_length)
    private TextView tv_sound_length; // 声音长度

    @ViewInject(R.id.pb_rate)
    private ProgressBar pb_rate; // 声音进度条

    @ViewInject(R.id.sv_content)
    private ScrollView mSv_content; // 主体内容滚动View


    @ViewInject(R.id.btn_send)
    private Button btn_send; // 发送消息

    @ViewInject(R.id.ll_progress)
    private LinearLayout ll_progress; // 加载进度条

    @ViewInject(R.id.et_recomment)
    private EditText et_recomment; // 评论

    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname; // 昵称

    @ViewInject(R.id.img_is_student)
    private ImageView img_is_student; // 学生

    @ViewInject(R.id.img_is_official_pzfu)
    private ImageView img_is_official_pzfu; // 认证员

    @ViewInject(R.id.tv_sex)
    private TextView tv_sex; // 性别


    @ViewInject(R.id.tv_distance)
    private TextView tv_distance; // 距离


    @ViewInject(R.id.iv_money_style)
    private SimpleDraweeView iv_money_style; // 结算方式

    @ViewInject(R.id.tv_money_style)
    private TextView tv_money_style; // 结算方式

    @ViewInject(R.id.tv_money)
    private TextView tv_money; // 悬赏金额

    @ViewInject(R.id.tv_apply_statue)
    private TextView tv_apply_statue; // 报名状态

    @ViewInject(R.id.tv_age)
    private TextView tv_age; // 年龄

    @ViewInject(R.id.iv_red_bag)
    private SimpleDraweeView iv_red_bag; // 红包

    @ViewInject(R.id.tv_del)
    private TextView tv_del; // 删除

    @ViewInject(R.id.rl_recent_visitor)
    private RelativeLayout rl_recent_visitor; // 最近访客

    @ViewInject(R.id.tv_recent_visitor_num)
    private TextView tv_recent_visitor_num; // 最近访客人数

    @ViewInject(R.id.gv_recently_visitor)// 最近访客
    private GridView gv_recently_visitor ;

    @ViewInject(R.id.iv_phone)
    private SimpleDraweeView iv_phone; // 电话


    @ViewInject(R.id.tv_accept)
    private TextView tv_accept; // 被选中的提示

    /**
     * Created in onCreate with the order id in its arguments; sendClick, loadMoreData,
     * commentSuccess and onUserInfoUpdate hand comment sending, paging, reply reset and refreshing
     * to it.
     */
    private OrderCommentsFragment mCommentsFragment;

    @ViewInject(R.id.tv_create_group)
    private TextView tv_create_group; // 建群

    @ViewInject(R.id.tv_order_deatil_apply)
    private DrawableCenterTextView tv_order_deatil_apply; // 操作

    @ViewInject(R.id.recyclerView)
    private HotFixRecyclerView mRecyclerView; // 订单图片列表

    @ViewInject(R.id.tv_apply_num)
    private TextView tv_apply_num; // 报名数量

    @ViewInject(R.id.tv_comment_num)
    private TextView tv_comment_num; // 评论数量

    @ViewInject(R.id.ll_no_comments)
    private LinearLayout ll_no_comments; // 没有评论的展示

    @ViewInject(R.id.ll_bottom_buttons)
    private RelativeLayout ll_bottom_buttons; // 按钮

    @ViewInject(R.id.ll_comment)
    private LinearLayout ll_comment; // 评论

    @ViewInject(R.id.tv_heart_num)
    private TextView tv_heart_num; // 点赞

    /**
     * Rebuilt on every showOrderData run once a location fix and a two-element order position both
     * exist.
     */
    private LatLng mCurrentLatLng, mOtherLatLng; // 自己和订单的经纬度

    /**
     * Filled by mLocationListener; while it is null showOrderData hides the distance label with
     * INVISIBLE, which keeps its layout space.
     */
    private GISInfo gISInfo; // 当前定位

    private OrderPhotosAdapter mOrderPhotosAdapter = null; // 订单图片适配器

    private ApplyImageAdapter mApplyImageAdapter = null; // 报名图片适配器

    private OrderDetailVisitorImageAdapter mVisitorImageAdapter; // 最近访客的适配器

    /**
     * Reassigned from OrderInfoManager at the start of every showOrderData run; the handler cases
     * and callbacks that change its counters, flags or status write it back with AddOrderInfo so
     * the manager holds the change.
     */
    private OrderInfo mOrderInfo; // 订单裸结构对象

    /**
     * Cleared and refilled with small-picture URLs on each showOrderData run; the same list
     * instance is passed to the photo adapter on creation and through setDatas.
     */
    private List<String> mOrderPhotoDatas = new ArrayList<>(); // 订单列表数据

    /**
     * Shared by delOrder, deleteOrderClick and the sign-up branches of statusClick; the FAIE and
     * SUCCESS handler cases only change it while it is still showing.
     */
    private SweetAlertDialog dialog; // 通用对话框

    /**
     * Message codes read by mHandler; each value has to stay distinct from the others and from the
     * share and audio codes handled in the same switch.
     */
    protected static final int FAIE = 2;

    protected static final int REFRESH = 1;

    protected static final int CONFRIM = 3;

    protected static final int COLLECT_FAIL = 16;

    protected static final int COLLECT_SUCCESE = 9;

    protected static final int PRAISE_FAIL = 8;

    protected static final int PRAISE_SUCCESE = 7;

    /**
     * Used as the request code when the report screen is started, not as a handler message.
     */
    protected static final int REPORT = 6;

    protected static final int SUCCESS = 4; // 成功的通知

    protected static final int SHOW_RED_REWARD_DIALOG = 5; // 显示分享的提醒窗口

    private static final int CLOSE_STATE = 100; // 键盘收起

    private static final int OPEN_STATE = 200; // 键盘打开

    private static int mState = 100; // 键盘状态

    /**
     * Obtained in initUM and so only set when an order id was given; onDestroy checks it for null
     * before unregistering.
     */
    private UMSocialService mController; // 分享的核心对象

    /**
     * Publisher profile looked up in showOrderData; showTextStatus reads its phone when the
     * current user is the selected doer.
     */
    private UserInfo mUserInfo; // 这个是提供当前的发布者的详情数据

    private SweetAlertDialog mSweetAlertDialog; // 提示框对象

    /**
     * Registered on the share controller in initUM and unregistered in onDestroy; it records a
     * ShareData entry after each successful share.
     */
    private SocializeListeners.SnsPostListener mSnsPostListener = null;// 获取分享的监听

    private WeiXinShareContent redWeixinContent = null; // 微信分享

    private CircleShareContent redCircleMedia = null; // 朋友圈分享内容

    private WeiXinShareContent orderWeixinContent = null; // 微信分享

    private CircleShareContent orderCircleMedia = null; // 朋友圈分享内容

    /**
     * Set by showTextStatus to the other party's phone and dialed by phoneClick; while it is empty
     * phoneClick does nothing.
     */
    private String number = ""; // 对方的电话

    /**
     * One of these two values is stored in shareType by shareClick or redBagClick.
     */
    private final int SHARE_ORDER = 100; // 分享订单的宏

    private final int SHARE_URL = 101; // 分享红包的宏

    private int shareType; // 当前的分享类型

    /**
     * IS_COLLECT and IS_PRAISE share the value 1 but are compared against different fields,
     * isCollect and isPraise.
     */
    private static final int IS_COLLECT = 1; // 这个是已经收藏的标记

    public static final int IS_PRAISE = 1; // 这个是已经点赞的标记

    /**
     * Created on the first group-creation attempt that lacks applicants and reused after that.
     */
    private NoCreateGroupDialog mNoCreateGroupDialog; // 不能建群的提示

    private static final int DESC_CONTENT_MAX_LINE = 3; // 默认3行

    private int firstMaxLine = DESC_CONTENT_MAX_LINE; // 展开的收起功能的第一行的行号

    private int firstMaxEms = 70;

    /**
     * Created lazily on the first playback of a local record file; stopped in onPause while
     * playing and in onDestroy.
     */
    private AudioPlayer mPlayer = null; // 音频播放器

    /**
     * Keeps the frame animation from v_toggle so the playback-finished case can stop it.
     */
    private AnimationDrawable animationDrawable; // 语音播放动画

    protected static final int NO_NUMBER = 0; // 这个是没有人报名的时候的状态

    protected static final int HAVE_NUMBER = 1; // 这个是有人报名的时候的状态

    private boolean ifShowConfrim = false; // 这个是用来显示立即评论

    /**
     * Recomputed by personStatue at the start of showTextStatus and showOrderStatus, so a stale
     * value is never used there.
     */
    private int personStatus = 0; // 查看的人的状态，分别是0：订单发布者，1：报名者，2:被选中者，3:浏览的人



    /**
     * Built with a Callback on the thread that constructs the activity, so every case runs on the
     * main looper; protocol, location and audio callbacks post codes here so view changes happen
     * on that looper. Returning false lets Handler.handleMessage run afterwards, which does
     * nothing by default.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case REFRESH:
                    // Rereads the order from the manager and redraws the whole screen; manager
                    // updates and location fixes both arrive here.
                    showOrderData();
                    break;

                case FAIE:
                    // The progress dialog is reused for the failure text only while it is still
                    // showing; the long toast appears either way, so the message reaches the user
                    // even after the dialog was dismissed.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.changeAlertType(1);
                        dialog.setTitleText("" + msg.obj).dismissDelay(1500);
                    }
                    T.showLong(OrderDetialActivity.this, "" + msg.obj);
                    break;

                case CONFRIM:
                    if (!ifShowConfrim) {
                        ifShowConfrim = true;
                    }
                    break;

                case SUCCESS:
                    // Turns the showing progress dialog into the success text passed in msg.obj
                    // and closes it after 1500 ms.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.changeAlertType(2);
                        dialog.setTitleText("" + msg.obj).dismissDelay(1500);
                    }
                    break;

                case SHOW_RED_REWARD_DIALOG: // 这个是确认完成后的红包提示框
                    // Needs the order because the dialog receives its money type and a reduced
                    // amount in the bundle.
                    if (mOrderInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("money_type", mOrderInfo.moneyType);
                        // Shows 80 percent of the reward truncated to int: a money value of 250
                        // gives 200, and 99 gives 79 because 79.2 is cut down.
                        int money = (int) (mOrderInfo.money * 0.8);
                        bundle.putInt("money_num", money);
                        RedRewardWarningDialog dialog = new RedRewardWarningDialog(OrderDetialActivity.this, bundle);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                    break;

                case PRAISE_SUCCESE:
                    Toast.makeText(OrderDetialActivity.this,"点赞成功",Toast.LENGTH_SHORT).show();
                    Drawable drawable = getResources().getDrawable(R.drawable.order_good_success);
                    // setCompoundDrawables draws nothing without explicit bounds, so they are set
                    // to the drawable's minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_heart_num.setCompoundDrawables(null, drawable, null, null);
                    // The praise counter is bumped locally without a refetch, and AddOrderInfo
                    // then stores the changed copy in the manager.
                    mOrderInfo.praise = mOrderInfo.praise + 1;
                    mOrderInfo.isPraise= IS_PRAISE;
                    tv_heart_num.setText(mOrderInfo.praise+"");
                    tv_heart_num.setTextColor(getResources().getColor(com.youwo.thinklib.R.color.color_eb3045));
                    // Disabling the heart blocks a second praise; showOrderData keeps it disabled
                    // as long as isPraise equals IS_PRAISE.
                    tv_heart_num.setEnabled(false);
                    OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true);
                    break;

                case PRAISE_FAIL:
                    Toast.makeText(OrderDetialActivity.this,"点赞失败",Toast.LENGTH_SHORT).show();
                    break;

                case COLLECT_SUCCESE:
                    Toast.makeText(OrderDetialActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                    // The collect count and flag are changed locally as in the praise case; the
                    // next showOrderData run disables the star because isCollect now equals
                    // IS_COLLECT.
                    iv_select2.setImageResource(R.drawable.star_pressed);
                    mOrderInfo.collectNum = mOrderInfo.collectNum+1;
                    mOrderInfo.isCollect=IS_COLLECT;
                    OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true);
                    break;

                case COLLECT_FAIL:
                    Toast.makeText(OrderDetialActivity.this,"收藏失败",Toast.LENGTH_SHORT).show();
                    break;

                case 65505: // 分享成功
                    // Shows a self-closing alert for 1500 ms without content text; the dialog is
                    // not kept in a field.
                    new SweetAlertDialog(OrderDetialActivity.this, 2, null)
                            .setTitleText("分享成功")
                            .setConfirmText("确定")
                            .dismissDelay(1500)
                            .showContentText(false)
                            .show();
                    break;

                case 65506: // 分享失败
                    new SweetAlertDialog(OrderDetialActivity.this, 1, null)
                            .setTitleText("分享失败")
                            .setConfirmText("确定")
                            .dismissDelay(1500)
                            .showContentText(false)
                            .show();
                    break;

                case 16769825: // 音频播放进度更新
                    // The code treats arg1 as ten units per second of audioLen. With audioLen 10
                    // and arg1 35, resit is 10 - 3 = 7, the label reads 7" and the bar sits at 35
                    // of 100; at arg1 110 resit is -1, so the icon, label and bar return to their
                    // idle state.
                    int c = msg.arg1;
                    int resit = mOrderInfo.audioLen - (c / 10);
                    pb_rate.setMax(mOrderInfo.audioLen * 10);
                    if (resit >= 0) {
                        tv_sound_length.setText(resit + "\"");
                        v_toggle.setImageResource(R.drawable.order_voice_animation);
                        // setImageResource replaces the drawable, so the animation is fetched
                        // again and restarted on each progress message.
                        animationDrawable = (AnimationDrawable) v_toggle.getDrawable();
                        animationDrawable.start();
                        pb_rate.setProgress(c);
                        pb_rate.setVisibility(View.VISIBLE);
                    } else {
                        v_toggle.setImageResource(R.drawable.sound_open_order);
                        tv_sound_length.setText(mOrderInfo.audioLen + "\"");
                        pb_rate.setProgress(0);
                        pb_rate.setVisibility(View.GONE);
                    }
                    break;

                case 16769826: // 音频播放结束
                    if (v_toggle != null) {
                        // Only an AnimationDrawable can be stopped; if the idle icon is already in
                        // place the cast is skipped.
                        if (v_toggle.getDrawable() instanceof AnimationDrawable) {
                            animationDrawable = (AnimationDrawable) v_toggle.getDrawable();
                            animationDrawable.stop();
                        }
                        v_toggle.setImageResource(R.drawable.sound_open_order);
                        tv_sound_length.setText(mOrderInfo.audioLen + "\"");
                        pb_rate.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;

            }

            return false;
        }
    });

    /**
     * Gating on a non-empty description keeps initOrderShareWeixin from trimming a null
     * description.
     */
    private boolean isFirst = true; // 首次拿到订单描述时初始化分享内容

    /**
     * Read by the share-success listener and the custom platform click to choose between
     * red-packet and order records.
     */
    private boolean isShareRedBag = false; // 默认是分享订单，一般只有点击红包应打开红包的分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        // The shared toolbar is set up with the detail title, the operation icon and the collect
        // star, and the text button on the right hidden.
        mTvTopTitle.setText(getString(R.string.order_details));
        mTvTopRight.setVisibility(View.GONE);
        iv_select.setVisibility(View.VISIBLE);
        iv_select2.setVisibility(View.VISIBLE);
        iv_select.setImageResource(R.drawable.order_detail_op);
        iv_select2.setImageResource(R.drawable.order_detail_op_collection);
        orderId = getIntent().getLongExtra("orderId", 0);
        // Everything below depends on a real order id; a missing extra yields 0 and leaves the
        // screen unfilled.
        if (orderId != 0) {
            // 设置监听
            UserInfoManager.instance.addUpdateCallBack(this);
            // Both registrations are made before the order is read, so any update the managers
            // report from now on reaches onOrderInfoUpdate or onUserInfoUpdate; onDestroy removes
            // them again.
            OrderInfoManager.instance.addUpdateCallBack(this);
            // 初始化分享的引擎
            initUM();
            // 显示的操作
            mSv_content.setVisibility(View.VISIBLE);
            // Starts the content at its top; TouchListenerImpl then watches drags to page in more
            // comments at the bottom.
            mSv_content.smoothScrollTo(0, 0);
            mSv_content.setOnTouchListener(new TouchListenerImpl());
            // Caps typed comments at 60 characters; sendClick separately checks a 500-character
            // limit on the trimmed text.
            et_recomment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
            // The send button doubles as a back button: an empty field shows the back label, and
            // sendClick reads that label to decide between closing the input and sending.
            et_recomment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0) {
                        btn_send.setText(R.string.back);
                    } else {
                        btn_send.setText(R.string.send);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // 显示详情的数据
            mOrderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId, true);
            // Status 9 leaves through onBackPressed, but there is no return here, so the remaining
            // setup still runs.
            if(mOrderInfo != null && mOrderInfo.status == 9) {
                onBackPressed();
            }

            // With no cached order a placeholder holding only the id is stored, so mOrderInfo is
            // non-null for the rest of onCreate and later REFRESH passes redraw from whatever the
            // manager then holds.
            if (mOrderInfo == null) {
                mOrderInfo = new OrderInfo();
                mOrderInfo.orderId = orderId;
                OrderInfoManager.instance.AddOrderInfo(mOrderInfo, false);
            }
             // The location listener posts REFRESH on each fix, which is when the distance label
             // can first appear.
             BDUtil.requestLocation(mLocationListener);

            // The fragment receives the order id through its arguments and comment type 0 before
            // being added to fm_container; commitAllowingStateLoss lets the transaction go through
            // even if the activity state was already saved.
            mCommentsFragment = new OrderCommentsFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("orderId", orderId);
            mCommentsFragment.setArguments(bundle);
            mCommentsFragment.setCommentType(0);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fm_container, mCommentsFragment)
                    .show(mCommentsFragment)
                    .commitAllowingStateLoss();

            // First draw from the cached data; it also builds both share contents once a
            // description exists.
            showOrderData();

            // Same visibility rule as setCommentNum, which showOrderData has just applied.
            if (mOrderInfo.commentNum > 0) {
                fm_container.setVisibility(View.VISIBLE);
                ll_no_comments.setVisibility(View.GONE);
            } else {
                fm_container.setVisibility(View.GONE);
                ll_no_comments.setVisibility(View.VISIBLE);
            }

            // The block button is shown only to the account whose uid is 2; delOrder is its click
            // handler.
            if (UserInfoManager.instance.getMyUserInfo().uid == 2) {
                tv_del.setVisibility(View.VISIBLE);
            } else {
                tv_del.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化分享引擎
     */
    private void initUM() {
        // 获取实例,在具体的分享点选择是否是红包分享
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        // Records a share only for status code 200: a ShareData entry of type 2 for red-packet
        // shares or 1 for order shares, dated by day with the pattern yyyy-MM-dd and tied to this
        // order and the current user. Other codes and a missing user are ignored.
        mSnsPostListener = new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int stCode, SocializeEntity arg2) {
                if (stCode == 200) {
                    Toast.makeText(MyApplication.instance, "分享成功", Toast.LENGTH_SHORT).show();
                    UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
                    if (userInfo != null) {
                        ShareData shareData = new ShareData();
                        if (isShareRedBag) {
                            shareData.type = 2;// 红包分享
                        } else {
                            shareData.type = 1;// 订单分享
                        }
                        shareData.time = Tools.getTimeByPatten("yyyy-MM-dd", System.currentTimeMillis());
                        shareData.topicId = orderId;
                        shareData.uid = userInfo.uid;
                        ShareManager.instance.addShareData(shareData);
                    }
                }
            }
        };

        // Registered once per activity; onDestroy unregisters it before clearing the field.
        mController.registerListener(mSnsPostListener);
        // 设置红包的分享
        mController.setShareMedia(redWeixinContent);
        // The media set here are whatever initRedShareWeixin has built by now; redBagClick and
        // shareClick set the media again right before each share opens.
        mController.setShareMedia(redCircleMedia);

        // 设置分享点击监听
        List<CustomPlatform> customPs = mController.getConfig().getCustomPlatforms();
        // Custom platforms whose keyword is 做到 route their click to this activity's onClick, which
        // opens ShareActivity; onDestroy detaches the listener only where it still points here.
        for (CustomPlatform customPlatform : customPs) {
            if (customPlatform.mKeyword.equals("做到")) {
                customPlatform.mClickListener = this;
            }
        }
    }

    /**
     * 初始化微信的分享
     */
    private void initRedShareWeixin() {
        // Share objects are created on first use and afterwards overwritten in place.
        if (redWeixinContent == null) {
            redWeixinContent = new WeiXinShareContent();
        }
        UserInfo myInfo = UserInfoManager.instance.getMyUserInfo();
        // A user without a profile shares with uid "0".
        String uid = "0";
        if (myInfo != null) {
            uid = myInfo.uid + "";
        }

        String ShareContent = PhpParamsManager.instance.getBonusShareContent();
        String Title = PhpParamsManager.instance.getBonusShareTitle();
        // The signature is the MD5 digest of the uid text, the order id and a fixed suffix joined
        // into one string; the URL builder receives it together with the uid and order id.
        String sign = MD5.getMessageDigest((uid + orderId + "SIGN_SALT_PLACEHOLDER").getBytes());
        String TargetUrl = PhpParamsManager.instance.getBonusShareUrl(uid, mOrderInfo.orderId + "", sign);
        String ShareImage = PhpParamsManager.instance.getBonusShareImg();

        redWeixinContent.setShareContent(ShareContent);
        redWeixinContent.setTitle(Title);
        redWeixinContent.setTargetUrl(TargetUrl);
        // One UMImage serves both the WeChat and Moments contents, with its own target URL set to
        // the image address.
        UMImage mUMImage = new UMImage(OrderDetialActivity.this, ShareImage);
        mUMImage.setTargetUrl(ShareImage);
        redWeixinContent.setShareImage(mUMImage);

        if (redCircleMedia == null) {
            redCircleMedia = new CircleShareContent();
        }
        redCircleMedia.setShareContent(ShareContent);
        redCircleMedia.setTitle(Title);
        redCircleMedia.setShareImage(mUMImage);
        redCircleMedia.setTargetUrl(TargetUrl);
    }

    /**
     * 初始化订单分享微信
     */
    private void initOrderShareWeixin() {
        // Order shares pass an empty content argument and build the title from the trimmed
        // description, which showOrderData makes sure is non-empty before calling this.
        String ShareContent = PhpParamsManager.instance.getOrderShareContent("");
        String Title = PhpParamsManager.instance.getOrderShareTitle(mOrderInfo.desc.trim());
        UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
        // The empty string after uid forces string concatenation; without it the int uid and long
        // orderId would be added, so uid 12 and order 345 would give 357 instead of the text 12345
        // ahead of the suffix.
        String sign = MD5.getMessageDigest((userInfo.uid + "" + orderId + "SIGN_SALT_PLACEHOLDER").getBytes());
        String orderURl = PhpParamsManager.instance.getOrderShareUrl(orderId + "", sign, userInfo.uid);
        // The share image is built from the current user's uid and icon, not the publisher's.
        String orderImgURl = PhpParamsManager.instance.getOrderShareImg(userInfo.uid + "", userInfo.icon);

        if (orderWeixinContent == null) {
            orderWeixinContent = new WeiXinShareContent();
        }
        orderWeixinContent.setShareContent(ShareContent);
        orderWeixinContent.setTitle(Title);
        orderWeixinContent.setTargetUrl(orderURl);
        // Each content gets its own UMImage for the same image URL.
        orderWeixinContent.setShareImage(new UMImage(OrderDetialActivity.this, orderImgURl));

        if (orderCircleMedia == null) {
            orderCircleMedia = new CircleShareContent();
        }
        orderCircleMedia.setShareContent(ShareContent);
        orderCircleMedia.setTitle(Title);
        orderCircleMedia.setTargetUrl(orderURl);
        orderCircleMedia.setShareImage(new UMImage(OrderDetialActivity.this, orderImgURl));

    }


    /**
     * 显示数据
     */
    private void showOrderData() {
        // Each redraw starts from the manager's current copy; a null result leaves every view as
        // it was.
        mOrderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false);
        if (mOrderInfo != null) {

            // Runs once, on the first draw where the description is present, because the order
            // share title is built from it.
            if(isFirst && !TextUtils.isEmpty(mOrderInfo.desc)) {
                initRedShareWeixin();
                initOrderShareWeixin();
                isFirst = false;
            }

            tv_money_style.setVisibility(View.GONE);
            // moneyType 2 shows money unchanged with the blue icon; every other type shows money
            // divided by 100 with the red icon.
            if (mOrderInfo.moneyType == 2) {
                iv_money_style.setBackgroundResource(R.drawable.money_type2_blue);
                tv_money.setText(mOrderInfo.money + "");
            } else {
                iv_money_style.setBackgroundResource(R.drawable.money_type1_red);
                tv_money.setText(mOrderInfo.money / 100 + "");
            }

            if (mOrderInfo.status == 0) {
                if (mOrderInfo.moneyType == 2) {
                    iv_money_style.setBackgroundResource(R.drawable.money_type2_blue);
                } else {
                    iv_money_style.setBackgroundResource(R.drawable.money_type1_red);
                }
            }

            // Distance needs a location fix and a two-element position stored as longitude then
            // latitude, so index 1 goes first into LatLng(latitude, longitude); otherwise the
            // label is hidden with INVISIBLE and its row keeps its space.
            if (gISInfo != null && mOrderInfo.position != null && mOrderInfo.position.length == 2) {
                mOtherLatLng = new LatLng(mOrderInfo.position[1], mOrderInfo.position[0]); // 目标的
                mCurrentLatLng = new LatLng(gISInfo.latitude, gISInfo.longitude); // 自己的
                tv_distance.setText(Tools.distanceFormat(DistanceUtil.getDistance(mCurrentLatLng, mOtherLatLng)));
                tv_distance.setVisibility(View.VISIBLE);
            } else {
                tv_distance.setVisibility(View.INVISIBLE);
            }
            if (mOrderInfo.createTime != null) {
                tv_time.setText(Tools.formatDateTimeStr(mOrderInfo.createTime));
            }

            // 头像
            mUserInfo = UserInfoManager.instance.getUserInfoById(mOrderInfo.uid, false);
            // When the publisher profile is not cached the header keeps its previous contents
            // until onUserInfoUpdate posts another REFRESH.
            if (mUserInfo != null) {
                // Avatar URL: the small picture of type 1 for the publisher, with radius 4 added.
                String headUrl = UpLoadingUtils.addRadius(UpLoadingUtils.getSmallPicUrlFromType(mUserInfo.uid,
                        mUserInfo.icon, 1), 4);
                Tools.setImageLoader(headUrl, riv_header);
                tv_nickname.setText(mUserInfo.nickname);
                if (mUserInfo.studentAuth == 1) {
                    img_is_student.setVisibility(View.VISIBLE);
                } else {
                    img_is_student.setVisibility(View.GONE);
                }
                if (mUserInfo.officialAuth == 1) {
                    img_is_official_pzfu.setVisibility(View.VISIBLE);
                } else {
                    img_is_official_pzfu.setVisibility(View.GONE);
                }
                tv_age.setText(UpdatePersonInfoUtils.parseAgeFromServer(mUserInfo.birthday) + "");
                // sex 2 gets color_ff2ca9 as the badge background and every other value, unset
                // included, gets color_0078ff.
                if (mUserInfo.sex == 2) {
                    tv_sex.setBackgroundResource(com.youwo.thinklib.R.color.color_ff2ca9);
                } else {
                    tv_sex.setBackgroundResource(com.youwo.thinklib.R.color.color_0078ff);
                }
            }

            // 订单详情
            String orderDis = mOrderInfo.desc;
            // The description is shown trimmed; an empty one hides the whole description area.
            if (!TextUtils.isEmpty(orderDis)) {
                tv_order_desp.setText(orderDis.trim());

            } else { // 没有订单介绍时的内容
                mTv_order_desp_click.setVisibility(View.GONE);
            }

            tv_address.setText(mOrderInfo.college);

            // The count comes from signUpNum, but only while the signUp array exists; a null array
            // counts as 0.
            if (mOrderInfo.signUp != null) {
                setApplyNum(mOrderInfo.signUpNum);
            } else {
                setApplyNum(0);
            }

            setCommentNum(mOrderInfo.commentNum);

            // Voice widths grow with length: 2 dp per second plus 30 dp for the label, and 20 dp
            // more for the progress bar, so a 10-second clip gives 50 dp and 70 dp before dip2px
            // turns them into pixels.
            if (mOrderInfo.audioLen > 0) {
                rl_sound.setVisibility(View.VISIBLE);
                tv_sound_length.setText(mOrderInfo.audioLen + "\"");
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ZgUtil.dip2px(this, mOrderInfo.audioLen * 2 + 30), ViewGroup.LayoutParams.MATCH_PARENT);
                params1.addRule(RelativeLayout.RIGHT_OF, R.id.v_toggle);
                tv_sound_length.setLayoutParams(params1);
                //增加进度条
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ZgUtil.dip2px(this, mOrderInfo.audioLen * 2 + 30 + 20), ViewGroup.LayoutParams.MATCH_PARENT);
                pb_rate.setVisibility(View.GONE);
                pb_rate.setLayoutParams(params2);
            } else {
                rl_sound.setVisibility(View.GONE);
            }


            // Rebuilt from picture ids on each redraw; each id becomes a URL for picture type 2
            // under the publisher's uid.
            mOrderPhotoDatas.clear();
            if (mOrderInfo.picture != null && mOrderInfo.picture.length > 0) {
                for (Long picture : mOrderInfo.picture) {
                    mOrderPhotoDatas.add(UpLoadingUtils.getSmallPicUrlFromType(mOrderInfo.uid, picture, 2));
                }
            }
            // The adapter and a three-column grid manager are set up on the first draw only; later
            // draws swap in the data and uid and notify the adapter.
            if (mOrderPhotosAdapter == null) {
                mOrderPhotosAdapter = new OrderPhotosAdapter(OrderDetialActivity.this, mOrderPhotoDatas, mOrderInfo.uid);
                mOrderPhotosAdapter.setItemClick(this);
                mRecyclerView.setAdapter(mOrderPhotosAdapter);
                mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 3));
            } else { // 直接获取服务器数据显示
                mOrderPhotosAdapter.setDatas(mOrderPhotoDatas);
                mOrderPhotosAdapter.setUid(mOrderInfo.uid);
                mOrderPhotosAdapter.notifyDataSetChanged();
            }

            // The photo list is shown only when at least one URL was built; otherwise it is hidden
            // and gives up focus.
            if (mOrderPhotoDatas != null && mOrderPhotoDatas.size() != 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                mRecyclerView.clearFocus();
            }
            tv_comment_num.setText(getString(R.string.comment) + "(" + mOrderInfo.commentNum + ")");
            // 发布者不能收藏自己的订单
            if(UserInfoManager.instance.getMyUserInfo().uid == mOrderInfo.uid) {
                // A publisher cannot collect their own order, so the star is hidden when the
                // current uid equals the order's uid.
                iv_select2.setVisibility(View.GONE);
            }else {
                iv_select2.setVisibility(View.VISIBLE);
            }
            tv_heart_num.setText(mOrderInfo.praise+"");
            // Praised orders get the filled heart, the accent text color and a disabled button;
            // otherwise the outline heart returns and clicks are allowed again.
            if(mOrderInfo.isPraise== IS_PRAISE){
                Drawable drawable = getResources().getDrawable(R.drawable.order_good_success);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_heart_num.setCompoundDrawables(null, drawable, null, null);
                tv_heart_num.setEnabled(false);
                tv_heart_num.setTextColor(getResources().getColor(com.youwo.thinklib.R.color.color_eb3045));
            }else {
                Drawable drawable = getResources().getDrawable(R.drawable.order_good);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_heart_num.setCompoundDrawables(null, drawable, null, null);
                tv_heart_num.setEnabled(true);
            }
            // A collected order disables the star so collectClick cannot fire again; the else
            // branch only restores the outline icon.
            if(mOrderInfo.isCollect==IS_COLLECT){
                iv_select2.setImageResource(R.drawable.star_pressed);
                iv_select2.setClickable(false);
                iv_select2.setEnabled(false);
            }else {
                iv_select2.setImageResource(R.drawable.order_detail_op_collection);
            }

            // 显示最近访客
            int lookNum = mOrderInfo.looks;
            // The visitor row shows only when looks is positive; its adapter is created once and
            // refreshed with the current uid array on every draw.
            int[] lookUids =  mOrderInfo.looks_uid;
            if(lookNum > 0){
                rl_recent_visitor.setVisibility(View.VISIBLE);
                tv_recent_visitor_num.setText(lookNum+"人看过");
                if(mVisitorImageAdapter == null){
                    mVisitorImageAdapter = new OrderDetailVisitorImageAdapter(this,lookUids);
                }
                gv_recently_visitor.setAdapter(mVisitorImageAdapter);
                mVisitorImageAdapter.refreshData(lookUids);
                gv_recently_visitor.setOnItemClickListener(this);
            }else {
                rl_recent_visitor.setVisibility(View.GONE);
            }

            // 显示订单的状态，通过订单状态以及个人状态
            showTextStatus(mOrderInfo.status);
        }
    }

    /**
     * 显示订单的状态及操作按钮的显示状态
     * @param orderStatus
     */
    private void showTextStatus(int orderStatus) {
        // personStatus must be current before any branch below reads it.
        personStatue();
        // Open orders need both status 0 and no selected doer; status 0 with a selectuid falls
        // through every branch to the final else and shows the closed labels.
        if (orderStatus == 0 && mOrderInfo.selectuid == 0) { // 0 未选中
            tv_apply_statue.setText(R.string.wait_enroll);
            // Applicants see the cancel label, which statusClick maps to ProtocolSignDownOrder;
            // viewers see the sign-up label unless the order's sex restriction excludes them.
            if (personStatus != 0 && mOrderInfo.selectuid == 0) {
                if (personStatus == 1) {
                    tv_order_deatil_apply.setText(R.string.cancle_enroll);
                    tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
                    tv_order_deatil_apply.setTextColor(Color.parseColor("#939393"));

                } else if (personStatus == 3) {
                    tv_order_deatil_apply.setText(R.string.i_wannar_enroll);
                    tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_red_click);
                    tv_order_deatil_apply.setTextColor(Color.parseColor("#FFFFFF"));

                    // Order sex 1 or 2 limits sign-up: a viewer whose own sex differs gets a grey
                    // label that statusClick has no branch for. Example: order sex 2 and viewer
                    // sex 1 shows just_girl.
                    if(mOrderInfo.sex == 1 && mOrderInfo.sex != UserInfoManager.instance.getMyUserInfo().sex) {
                        tv_order_deatil_apply.setText(R.string.just_boy);
                        tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
                        tv_order_deatil_apply.setTextColor(Color.parseColor("#939393"));
                    }else if(mOrderInfo.sex == 2 && mOrderInfo.sex != UserInfoManager.instance.getMyUserInfo().sex) {
                        tv_order_deatil_apply.setText(R.string.just_girl);
                        tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
                        tv_order_deatil_apply.setTextColor(Color.parseColor("#939393"));
                    }

                }
            } else { // 订单的创建者
                // The publisher sees the waiting label in grey; statusClick has no branch for it,
                // so tapping does nothing.
                tv_order_deatil_apply.setText(R.string.wait_enroll);
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
                tv_order_deatil_apply.setTextColor(Color.parseColor("#FFFFFF"));
            }

        } else if (orderStatus == 7 && mOrderInfo.selectuid != 0) { // 7 已选中

            // In progress, meaning status 7 with a selected doer, only the selected doer gets an
            // actionable label, confirm_finish, which statusClick sends as ProtocolOrderComplete.
            if (personStatus == 0) {
                tv_apply_statue.setText("进行中");
                tv_order_deatil_apply.setText("进行中");
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
            } else if (personStatus == 3 || personStatus == 1) {
                tv_apply_statue.setText("进行中");
                tv_order_deatil_apply.setText("进行中");
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
            } else if (personStatus == 2) {
                tv_apply_statue.setText(R.string.confirm_finish);
                tv_order_deatil_apply.setText(R.string.confirm_finish);
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_red_click);
                tv_order_deatil_apply.setTextColor(Color.parseColor("#FFFFFF"));
            }

        } else if (orderStatus == 1) {
            // 发布者可以点击
            if (personStatus == 0) {
                // Status 1: the publisher gets confirm_finish, the selected doer gets a grey
                // waiting label, and everyone else sees 进行中.
                tv_order_deatil_apply.setText(R.string.confirm_finish);
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_red_click);
                tv_order_deatil_apply.setTextColor(Color.parseColor("#FFFFFF"));
                tv_apply_statue.setText(R.string.confirm_finish);

            } else if (personStatus == 2) {
                tv_apply_statue.setText(R.string.wait_creater_finish);
                tv_order_deatil_apply.setText(R.string.wait_creater_finish);
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
                tv_order_deatil_apply.setTextColor(Color.parseColor("#939393"));
            }else {
                tv_apply_statue.setText("进行中");
                tv_order_deatil_apply.setText("进行中");
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
            }

        } else if (orderStatus == 2) { // 已完成
            // Status 2: the publisher gets a yellow 评价 label and posts CONFRIM, the selected doer
            // gets the grey wait_comment label with the red packet hidden, and everyone else sees
            // already_finished.
            tv_apply_statue.setText("已完成");
            if (personStatus == 0) {
                mHandler.sendEmptyMessage(CONFRIM);
                tv_order_deatil_apply.setText("评价");
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_yellow_click);
                tv_order_deatil_apply.setTextColor(Color.parseColor("#ffffff"));
            } else if (personStatus == 2) {
                tv_order_deatil_apply.setText(R.string.wait_comment);
                iv_red_bag.setVisibility(View.GONE);
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
                tv_order_deatil_apply.setTextColor(Color.parseColor("#939393"));
            } else {
                tv_apply_statue.setText(R.string.already_finished);
                tv_order_deatil_apply.setText(R.string.already_finished);
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
            }

        } else if (orderStatus == 3) { // 评论完成
            tv_order_deatil_apply.setText(R.string.already_finished);
            tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
            tv_apply_statue.setText(R.string.already_finished);// 结束的文本和已完成不一样
            tv_order_deatil_apply.setTextColor(Color.parseColor("#ffffff"));

            // The first label set above is overwritten here, and again per role: the publisher
            // ends with the grey wait_reply label, the selected doer with appraise_reply, which
            // statusClick opens ReplyToAppraiseActivity for, and everyone else keeps 查看评价.
            tv_order_deatil_apply.setText("查看评价");
            tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_yellow_click);
            if (personStatus == 0) {
                tv_order_deatil_apply.setTextColor(Color.parseColor("#ffffff"));
                tv_order_deatil_apply.setText(R.string.wait_reply);
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
            } else if (personStatus == 2) {
                tv_order_deatil_apply.setTextColor(Color.parseColor("#ffffff"));
                iv_red_bag.setVisibility(View.GONE);
                tv_order_deatil_apply.setText(R.string.appraise_reply);
                tv_apply_statue.setText(R.string.appraise_reply);
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_yellow_click);
            } else {
                iv_red_bag.setVisibility(View.GONE);
            }

        } else if (orderStatus == 8) { // 评价完成

            tv_order_deatil_apply.setText(R.string.already_finished);
            tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
            tv_apply_statue.setText(R.string.already_finished);// 结束的文本和已完成不一样
            tv_order_deatil_apply.setTextColor(Color.parseColor("#ffffff"));

            // Status 8: every role ends with 查看评价 on the yellow background; only the red packet
            // visibility differs between roles.
            tv_order_deatil_apply.setText("查看评价");
            tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_yellow_click);
            if (personStatus == 0) {
                tv_order_deatil_apply.setTextColor(Color.parseColor("#ffffff"));
                tv_order_deatil_apply.setText("查看评价");
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_yellow_click);
            } else if (personStatus == 2) {
                tv_order_deatil_apply.setTextColor(Color.parseColor("#ffffff"));
                iv_red_bag.setVisibility(View.GONE);
                tv_order_deatil_apply.setText("查看评价");
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_yellow_click);
            } else {
                iv_red_bag.setVisibility(View.GONE);
            }


        }else if (orderStatus == 4) { // 订单成功

            // Status 4 shows already_finished with 查看评价 on yellow, and the red packet icon is
            // hidden for every role.
            tv_apply_statue.setText(R.string.already_finished);// 结束的文本和已完成不一样

            tv_order_deatil_apply.setTextColor(Color.parseColor("#ffffff"));

                tv_order_deatil_apply.setText("查看评价");
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_yellow_click);
            if (personStatus == 2) {
                iv_red_bag.setVisibility(View.GONE);
            } else {
                iv_red_bag.setVisibility(View.GONE);
            }

        } else if (orderStatus == 6) {
            // Status 6 shows the complaining text in grey for every role.
            tv_order_deatil_apply.setText(R.string.complaining);
            tv_apply_statue.setText(R.string.complaining);
            tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
            tv_order_deatil_apply.setTextColor(Color.parseColor("#939393"));
        } else if(orderStatus == 5){
            // Status 5 also hides the operation icon; any other status value shows the same closed
            // labels but leaves the icon visible.
            iv_select.setVisibility(View.GONE);
            tv_order_deatil_apply.setText(R.string.close);
            tv_apply_statue.setText(R.string.close);
            tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
            tv_order_deatil_apply.setTextColor(Color.parseColor("#939393"));
        } else {
            tv_order_deatil_apply.setText(R.string.close);
            tv_apply_statue.setText(R.string.close);
            tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
            tv_order_deatil_apply.setTextColor(Color.parseColor("#939393"));
        }

        //是否显示被选中的人
        if(mOrderInfo.selectuid!=0){

            // With a selected doer, number becomes the other party's phone: the selected user's
            // for the publisher and the publisher's for the doer; applicants and viewers leave
            // number unchanged.
            if (personStatus == 0) {
                UserInfo targetUserInfo = UserInfoManager.instance.getUserInfoById(mOrderInfo.selectuid, false);
                if (targetUserInfo != null) {
                    number = targetUserInfo.phone;
                }
            }

            if (personStatus == 2) {
                if (mUserInfo != null) {
                    number = mUserInfo.phone;
                }
            }

            if(personStatus == 0 || personStatus == 2){
                iv_phone.setVisibility(View.GONE); // 电话按钮暂时隐藏
            }else {
                iv_phone.setVisibility(View.GONE);
            }
        }else {
            iv_phone.setVisibility(View.GONE);
        }

    }

    /**
     * Visitor grid taps open the profile of the tapped uid; the adapter's item is cast to int.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击头像，显示头像的人的详细资料
        int uid = (int)mVisitorImageAdapter.getItem(position);
        Intent intent = new Intent(this, PersonInfoActivity.class);
        intent.putExtra("showUID", uid);
        startActivity(intent);
    }

    /**
     * 是否显示底部按钮
     */
    public void isShowBottomButtons(boolean isShow) {
        if (isShow && ll_progress.getVisibility() == View.VISIBLE) {
            return;
        }
    }


    /**
     * 顶部的操作按钮点击事件
     */
    @OnClick(R.id.tv_relative_operation)
    private void operationClick(View view) {
        // 登录判断
        if (!UserInfoManager.ifLogin()) {
            // Guests are sent to the login screen instead of seeing the operation menu.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        // 被发布者拉黑
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(
                mOrderInfo.uid, false);
        // Uses only the cached publisher profile; if the current user is on the publisher's
        // blacklist the menu is not shown.
        if (userInfo != null && userInfo.isBeBlack == 1) {
            T.showShort(this, "你被对方拉黑了");
            return;
        }

        // The sheet depends on the current status and role, both read when the tap happens.
        showOrderStatus(mOrderInfo.status);
        // 友盟统计《点击操作按钮》
        MobclickAgent.onEvent(this, "573");
    }

    /**
     * 设置报名数量
     */
    public void setApplyNum(int text) {
        // Zero hides the applicant section and its divider line.
        if (text == 0) { // 没有报名
            ll_apply.setVisibility(View.GONE);
            view_visitor_apply.setVisibility(View.GONE);
        } else {
            ll_apply.setVisibility(View.VISIBLE);
            view_visitor_apply.setVisibility(View.VISIBLE);
            // More than one applicant gives the publisher a group button with its background
            // cleared; exactly one gives it home_btn_disable_bg; other users get INVISIBLE, which
            // keeps the space.
            if (text > 1) {
                if(UserInfoManager.instance.getMyUserInfo().uid == mOrderInfo.uid) { // 是订单的发布者显示建群
                    tv_create_group.setVisibility(View.VISIBLE);
                    tv_create_group.setBackgroundResource(0);
                }else {
                    tv_create_group.setVisibility(View.INVISIBLE);
                }

            } else if(UserInfoManager.instance.getMyUserInfo().uid == mOrderInfo.uid) { // 只有发起者显示不可用的建群按钮，其他人隐藏
                tv_create_group.setVisibility(View.VISIBLE);
                tv_create_group.setBackgroundResource(R.drawable.home_btn_disable_bg);
            }else {
                tv_create_group.setVisibility(View.INVISIBLE);
            }

        }
        // The adapter is built once with the first signUp array and refreshed with the current
        // array on every call.
        if (mApplyImageAdapter == null) {
            mApplyImageAdapter = new ApplyImageAdapter(this,
                    mOrderInfo.signUp);
        }
        gridview.setAdapter(mApplyImageAdapter);
        mApplyImageAdapter.refreshData(mOrderInfo.signUp);
        // The header count shows the passed value, which showOrderData takes from signUpNum.
        tv_apply_num.setText(getString(R.string.enroll) + "(" + text + ")");
    }

    /**
     * 设置评论数量
     */
    public void setCommentNum(int text) {
        // Zero hides the comments fragment and shows the empty placeholder; any other value does
        // the reverse. Both show the count in the header.
        if (text == 0) {
            fm_container.setVisibility(View.GONE);
            ll_no_comments.setVisibility(View.VISIBLE);
            tv_comment_num
                    .setText(getString(R.string.comment) + "(" + text + ")");
        } else {
            fm_container.setVisibility(View.VISIBLE);
            ll_no_comments.setVisibility(View.GONE);
            tv_comment_num
                    .setText(getString(R.string.comment) + "(" + text + ")");
        }
        // Public so other code can pass a new count; it is written into mOrderInfo so the next
        // redraw keeps it.
        mOrderInfo.commentNum = text;
    }

    /**
     * 返顶
     *
     * @param view
     */
    @OnClick(R.id.ib_top)
    private void backToTop(View view) {
        // Scrolls the content back to its top.
        mSv_content.smoothScrollTo(0, 0);
        isShowBottomButtons(true);
    }


    /**
     * 返回
     *
     * @param view
     */
    @OnClick(R.id.iv_left)
    private void backClick(View view) {
        onBackPressed();
        // 友盟统计《订单详情页返回》
        MobclickAgent.onEvent(this, "571");
    }

    /**
     * 这个是屏蔽的功能，只在admin的权限下出现的
     */
    @OnClick(R.id.tv_del)
    private void delOrder(View view) {
        // A fresh dialog replaces the shared field each time, so the handler cases update this
        // one.
        dialog = new SweetAlertDialog(this);
        dialog.setConfirmText("确定").setCancelText("取消").setTitleText("确认屏蔽订单吗？（管理员权限）");
        dialog.showCancelButton(true);
        dialog.show();
        dialog.setOnCancelListener(new SweetAlertDialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                // Second taps within 1500 ms are ignored so the block request is sent once.
                if (ClickUtil.isFastDoubleClick(1500)) {
                    return;
                }
                dialog.changeAlertType(5);
                dialog.setTitleText("屏蔽中...");
                // Success posts SUCCESS, which shows 屏蔽成功 on the same dialog; failure posts FAIE
                // with the server message and dismisses the dialog.
                ProtocolBlockOrder.Send(orderId, new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        Message message = Message.obtain();
                        message.what = SUCCESS;
                        message.obj = "屏蔽成功";
                        mTvTopRight.setVisibility(View.INVISIBLE);
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        Message message = Message.obtain();
                        message.what = FAIE;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                        sweetAlertDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 点击照片预览，跳转到预览界面
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        // Passes the raw picture ids as strings rather than the URLs shown in the grid, along with
        // the tapped position, type 2 and the publisher uid.
        long[] photoWallIDs =  mOrderInfo.picture;
        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        ArrayList<String> pics = new ArrayList<String>();
        for (int i = 0; i < photoWallIDs.length; i++) {
            pics.add(photoWallIDs[i] + "");
        }
        intent.putExtra("picIDS", pics);
        intent.putExtra("position", position);
        intent.putExtra("type", 2);
        intent.putExtra("uid", mOrderInfo.uid);
        startActivity(intent);
    }

    /**
     * 分享，打开订单分享的滑动页面
     */
    private void shareClick() {
        // The flag is cleared before openShare so the success listener and the custom platform
        // click treat this as an order share.
        isShareRedBag = false;
        // Order media replace the red-packet media on the shared controller; redBagClick swaps
        // them back.
        mController.setShareMedia(orderWeixinContent);
        mController.setShareMedia(orderCircleMedia);
        mController.openShare(this, false);
        shareType = SHARE_ORDER;
        // 友盟统计《订单分享》
        MobclickAgent.onEvent(this, "5732");
    }

    /**
     * 举报，点击举报跳转到举报的页面
     */
    public void reportClick() {
        if (mOrderInfo != null) {
            Intent intent = new Intent(this, ReportPersonActivity.class);
            intent.putExtra("uid", mOrderInfo.uid);
            intent.putExtra("orderId", mOrderInfo.orderId);
            intent.putExtra("type", 2);// 表明是订单举报
            // Request code REPORT identifies this launch; the type extra 2 marks it as an order
            // report.
            startActivityForResult(intent, REPORT);
            // 友盟统计《订单举报》
            MobclickAgent.onEvent(this, "5731");
        }
    }

    /**
     * 投诉功能
     */
    public void complainClick() {
        Intent intent = new Intent(this, ComplaintActivity.class);
        // The complaint screen gets only the order id.
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    /**
     * 删除订单
     */
    public void deleteOrderClick() {
        dialog = new SweetAlertDialog(this);
        dialog.setConfirmText("确定").setCancelText("取消")
                .setTitleText("确认删除订单吗？");
        dialog.showCancelButton(true);
        dialog.show();
        dialog.setOnCancelListener(new SweetAlertDialog.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                // Second taps within 1500 ms are ignored so the delete request is sent once.
                if (ClickUtil.isFastDoubleClick(1500)) {
                    return;
                }
                dialog.changeAlertType(5);
                dialog.setTitleText("删除中...");
                ProtocolShutDownOrder.Send(orderId, new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        // A successful delete sets the local status to 5 and stores it, so the
                        // next redraw shows the closed labels and hides the operation icon.
                        mOrderInfo.status = 5;
                        OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true);
                        Message message = Message.obtain();
                        message.what = SUCCESS;
                        message.obj = "删除成功";
                        mTvTopRight.setVisibility(View.INVISIBLE);
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        Message message = Message.obtain();
                        message.what = FAIE;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                        sweetAlertDialog.dismiss();
                    }
                });
            }
        });
    }


    /**
     * 分享红包
     */
    @OnClick(R.id.iv_red_bag)
    private void redBagClick(View view) {
        // 这里设置对应的分享处理
        isShareRedBag = true;
        // Red-packet media replace the order media on the shared controller; the flag set just
        // above makes the success record and custom platform click use the red-packet type.
        mController.setShareMedia(redWeixinContent);
        mController.setShareMedia(redCircleMedia);
        mController.openShare(this, false);
        shareType = SHARE_URL;
    }

    /**
     * 评论
     */
    @OnClick(R.id.ll_relative_comment)
    private void commentClick(View view) {
        // 判断登录
        if (!UserInfoManager.ifLogin()) {
            // Guests are sent to login instead of opening the comment input.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        ll_bottom_buttons.setVisibility(View.GONE);
        ll_comment.setVisibility(View.VISIBLE);
        // Clearing the text fires the TextWatcher with an empty string, so the send button starts
        // with the back label.
        et_recomment.setText("");
        et_recomment.requestFocus();
        et_recomment.setFocusable(true);
        et_recomment.setFocusableInTouchMode(true);
        KeyboardUtil.openKeybord(this, et_recomment);

    }

    /**
     * 点赞
     */
    @OnClick(R.id.tv_heart_num)
    private void praiseClick(View view) {
        // Taps within 1000 ms of the previous one are dropped before the login check, so no
        // duplicate praise request goes out.
        if (ClickUtil.isFastDoubleClick(1000)) {
            return;
        }
        // 判断登录
        if (!UserInfoManager.ifLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        orderPraise();
        // 友盟统计《点赞》
        MobclickAgent.onEvent(this, "575");
    }

    /**
     * 收藏订单
     */
    @OnClick(R.id.iv_select2)
    private void collectClick(View view) {
        // The double-click guard wraps only the request; the analytics event at the end still
        // fires for fast repeat taps, but not for guests sent to login.
        if (!ClickUtil.isFastDoubleClick(1000)) {
            // 判断登录
            if (!UserInfoManager.ifLogin()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            if(mOrderInfo != null) {
                orderCollect();
            }
        }
        // 友盟统计《收藏按钮》
        MobclickAgent.onEvent(this, "572");
    }

    /**
     * 状态的按钮点击，按当前按钮文字执行对应操作
     */
    @OnClick(R.id.tv_order_detail_apply_status)
    private void statusClick(View view) {
        // 判断登录
        if (!UserInfoManager.ifLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        // The action is chosen by comparing the button text with resource strings that
        // showTextStatus set, so renaming a label or its resource changes what this tap does;
        // labels with no match, such as the grey waiting texts, do nothing.
        String statusTemp = tv_order_deatil_apply.getText().toString();
        if (statusTemp.equals(getString(R.string.i_wannar_enroll))) {
            if (!UserInfoManager.ifLogin()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            // The progress dialog stays up until the sign-up call answers.
            dialog = new SweetAlertDialog(this, 5, null);
            dialog.setTitleText(getResources().getString(R.string.is_sign_up_for_u));
            dialog.show();
           ProtocolSignUpOrder.Send(mOrderInfo.orderId,new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    // On success the ICan cache for this order is refreshed, any open ChatActivity
                    // is finished so only the new one remains, the returned signUp list replaces
                    // the local one and is stored, and then a chat with the publisher opens.
                    ICanOrderInfoManager.instance.getCanInfoByOrderId(mOrderInfo.orderId, true);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (ChatActivity.activityInstance != null) {
                        ChatActivity.activityInstance.finish(); // 关闭聊天的页面
                    }
                    // The success value is cast to OrderInfo and only its signUp array is copied.
                    OrderInfo info = (OrderInfo) classvalue;
                    mOrderInfo.signUp =  info.signUp;
                    OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true);// 报名成功后修改本地的数据
                    Intent intent = new Intent(OrderDetialActivity.this, // 报名成功后进入聊天的页面
                            ChatActivity.class);
                    intent.putExtra("chatUid", mOrderInfo.uid);
                    intent.putExtra("chatType", 0);
                    startActivity(intent);
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    if (dialog != null) {
                        // Failure shows sign_up_failed on the same dialog and closes it after 1500
                        // ms.
                        dialog.changeAlertType(1);
                        dialog.setTitleText(getResources().getString(
                                R.string.sign_up_failed)).dismissDelay(1500);
                    }
                }
            });
            // 友盟统计《点击立即报名》
            MobclickAgent.onEvent(this, "576");
        } else if (statusTemp.equals(getString(R.string.cancle_enroll))) {
            // Cancelling posts SUCCESS to update the progress dialog, then replaces signUp with
            // the server's list so personStatue no longer finds the user among applicants.
            dialog = new SweetAlertDialog(this, 5, null);
            dialog.setTitleText("正在取消报名").show();
            ProtocolSignDownOrder.Send(orderId, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    Message message = Message.obtain();
                    message.what = SUCCESS;
                    message.obj = "取消报名成功";
                    mHandler.sendMessage(message);
                    OrderInfo orderInfo = (OrderInfo) classvalue;
                    mOrderInfo.signUp = orderInfo.signUp;
                    OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true); // 本地数据及时修改
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    Message message = Message.obtain();
                    message.what = FAIE;
                    message.obj = msg;
                    mHandler.sendMessage(message);
                }
            });
        } else if (statusTemp.equals(getString(R.string.confirm_finish))) {
            // The tapped view is disabled during the request and re-enabled on both outcomes,
            // which blocks duplicate completion requests.
            view.setEnabled(false);
            ProtocolOrderComplete.Send(orderId, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    view.setEnabled(true);
                    // The publisher's confirmation moves the order to status 2 and posts CONFRIM;
                    // anyone else's moves it to 1 and shows the reward dialog. Example: the
                    // selected doer confirming in status 7 sets status 1, after which the
                    // publisher sees confirm_finish.
                    if (UserInfoManager.instance.getMyUserInfo().uid == mOrderInfo.uid) {
                        mOrderInfo.status = 2;
                        mHandler.sendEmptyMessage(CONFRIM);
                    } else {
                        mOrderInfo.status = 1;
                        mHandler.sendEmptyMessage(SHOW_RED_REWARD_DIALOG);
                    }
                    OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true);
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    view.setEnabled(true);
                    Message message = Message.obtain();
                    message.what = FAIE;
                    message.obj = msg;
                    mHandler.sendMessage(message);
                }
            });
        } else if (statusTemp.equals(getString(R.string.confirm_comment))) {
            // The comment, reply and review-list screens all receive the order id under "orderId".
            Intent intent = new Intent(this, AppraiseActivity.class);
            intent.putExtra("orderId", mOrderInfo.orderId);
            startActivity(intent);
        } else if (statusTemp.equals(getString(R.string.appraise_reply))) {
            Intent intent = new Intent(this, ReplyToAppraiseActivity.class);
            intent.putExtra("orderId", mOrderInfo.orderId);
            startActivity(intent);
        } else if (statusTemp.equals(getString(R.string.look_reply))) {
            Intent intent = new Intent(this, AppraiseManagerActivity.class);
            intent.putExtra("orderId", mOrderInfo.orderId);
            startActivity(intent);
        }
    }

    /**
     * 对订单进行评论
     */
    @OnClick(R.id.btn_send)
    private void sendClick(View view) {

        String temp = btn_send.getText().toString();
        // The back label means the field is empty: clear the reply hint, hide the keyboard and
        // bring the bottom buttons back.
        if (temp.equals(getString(R.string.back))) {
            et_recomment.setHint("");
            // 隐藏虚拟键盘
            KeyboardUtil.hideKeyboard(this, et_recomment);
            ll_bottom_buttons.setVisibility(View.VISIBLE);
            ll_comment.setVisibility(View.GONE);
        } else {
            String send = et_recomment.getText().toString().trim();
            // More than 500 characters shows a warning dialog and an empty trimmed text shows a
            // toast; only other text is handed to the fragment.
            if (send.toCharArray().length > 500) { // 最多500字
                mSweetAlertDialog = new SweetAlertDialog(this,
                        3, null);
                mSweetAlertDialog.setContentText("你输入的内容过长");
                mSweetAlertDialog.show();
            } else if (send.isEmpty()) {
                Toast.makeText(this, "你输入的内容不能为空或者为空格", 0).show();
            } else {
                mCommentsFragment.send(send);
                // The send button stays disabled until commentSuccess enables it again.
                btn_send.setEnabled(false);
                // 友盟统计《发送评论》
                MobclickAgent.onEvent(this, "577");
            }
        }
    }

    /**
     * 加载更多评论
     */
    private void loadMoreData() {
        // The progress row shown here is hidden again by commentSuccess.
        mCommentsFragment.load();
        ll_progress.setVisibility(View.VISIBLE);
    }

    public void commentSuccess() {
        // Called after a comment is posted: re-enables sending, closes the input area, clears text
        // and hint, and resets the fragment's reply id to 0 so the next comment is not sent as a
        // reply.
        btn_send.setEnabled(true);
        ll_progress.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(this, et_recomment);
        ll_bottom_buttons.setVisibility(View.VISIBLE);
        ll_comment.setVisibility(View.GONE);
        et_recomment.setText("");
        et_recomment.setHint("");
        mCommentsFragment.setReplyID(0);
    }

    /**
     * 头像
     */
    @OnClick(R.id.riv_header)
    private void headerClick(View view) {
        Intent intent = new Intent(this, PersonInfoActivity.class);
        // Opens the publisher's profile through the same "showUID" extra the visitor grid uses.
        intent.putExtra("showUID", mOrderInfo.uid);
        startActivity(intent);
    }

    /**
     * 查看报名列表
     */
    @OnClick(R.id.tv_apply_num)
    private void showApplyClick(View view) {
        // Taps within 1000 ms are dropped, but the analytics event below still fires for them.
        if (!ClickUtil.isFastDoubleClick(1000)) {
            // 判断登录
            if (!UserInfoManager.ifLogin()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            Intent intent = new Intent(this, ApplyListActivity.class);
            intent.putExtra("orderId", orderId);
            startActivity(intent);
        }
        // 友盟统计《查看报名列表》
        MobclickAgent.onEvent(this, "574");
    }

    /***
     * 创建群聊
     */
    @OnClick(R.id.tv_create_group)
    private void createGroupClick(View view) {
        // Taps within 1000 ms of the previous one are ignored.
        if (ClickUtil.isFastDoubleClick(1000)) {
            return;
        }
        if (!UserInfoManager.ifLogin()) { // 没有登录不能建群
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // Group creation needs more than one applicant, matching the disabled look setApplyNum
            // gives the button for exactly one; otherwise the reused NoCreateGroupDialog is shown.
            if (mOrderInfo != null && mOrderInfo.signUp.length > 1) {
                Intent intent = new Intent(this, FromOrderGroupListActivity.class);
                intent.putExtra("orderId", mOrderInfo.orderId);
                intent.putExtra("type",
                        FromOrderGroupListActivity.FromType.FROM_ORDER_CREATE.ordinal());
                startActivity(intent);
            } else {
                if (mNoCreateGroupDialog == null) {
                    mNoCreateGroupDialog = new NoCreateGroupDialog(this);
                }
                mNoCreateGroupDialog.show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Removes both manager registrations so later updates no longer reach this activity.
        UserInfoManager.instance.removeUpdateCallBack(this); // 移除监听
        OrderInfoManager.instance.removeUpdateCallBack(this);
        if (mPlayer != null) {
            mPlayer.stopPlay();
        }

        if (mController != null) {
            // Unregisters the share listener and clears the custom platform click listener only
            // where it still points at this activity.
            mController.unregisterListener(mSnsPostListener); // 分享的销毁
            for (CustomPlatform customPlatform : mController.getConfig().getCustomPlatforms()) {
                if (customPlatform.mClickListener == this) {
                    customPlatform.mClickListener = null;
                }
            }
        }
        mSnsPostListener = null;
        // Writes the final local copy back to the manager before the activity goes.
        OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true);
        super.onDestroy();
    }

    /**
     * 点击电话
     */
    @OnClick(R.id.iv_phone_back)
    private void phoneClick(View view) {
        if (!TextUtils.isEmpty(number)) {
            // ACTION_CALL dials directly rather than opening the dialer, which requires the
            // CALL_PHONE permission; an empty number skips the call.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * Opens the comment input with the hint 回复 followed by the nickname; sendClick then hands
     * whatever is typed to the fragment.
     */
    public void replyComment(String nickname) {
        Tools.showKeyboard(this, et_recomment);
        ll_bottom_buttons.setVisibility(View.GONE);
        ll_comment.setVisibility(View.VISIBLE);
        et_recomment.setHint("回复" + nickname + "：");
        et_recomment.requestFocus();
        et_recomment.setFocusable(true);
        et_recomment.setFocusableInTouchMode(true);
        KeyboardUtil.openKeybord(this, et_recomment);
    }

    /**
     * 切换播放音频
     */
    @OnClick(R.id.v_toggle)
    private void toggleRecordClick(View view) {
        // When the record file exists locally it plays at once, with mHandler receiving progress
        // and finish messages; otherwise it is downloaded first and onCompleted calls this method
        // again, which then finds the local file.
        String loadUrl = UpLoadingUtils.getRecordURL(mOrderInfo.uid, mOrderInfo.audio);
        if (UpLoadingUtils.isLocalFileExist(loadUrl)) {
            if (mPlayer == null) {
                mPlayer = new AudioPlayer();
            }
            mPlayer.setUpdateSeconds(false);
            mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);
        } else {
            String url = UpLoadingUtils.getRecordURL(mOrderInfo.uid, mOrderInfo.audio);

            // 开始下载音频文件，下载完成后再播放
            UpLoadingUtils.downLoadRecord(url, new DownloadTaskListener() {
                @Override
                public void onPrepare(DownloadTask task) {
                }

                @Override
                public void onStart(DownloadTask task) {
                }

                @Override
                public void onDownloading(DownloadTask task) {
                }

                @Override
                public void onPause(DownloadTask task) {
                }

                @Override
                public void onCompleted(DownloadTask task) {
                    // The view parameter is not read in this method, so passing null is accepted.
                    toggleRecordClick(null);
                }

                @Override
                public void onError(DownloadTask task, int errorcode) {
                }
            });
        }
    }

    @Override
    public void onOrderInfoUpdate(long orderId) {
        // The parameter shadows the orderId field; comparing against mOrderInfo.orderId drops
        // updates for other orders, and posting REFRESH leaves the redraw to the handler.
        if(orderId == mOrderInfo.orderId) {
            mHandler.sendEmptyMessage(REFRESH);
        }
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // The uid is not checked, so any user's update redraws the screen and refreshes the
        // comment list.
        mHandler.sendEmptyMessage(REFRESH);
        if (mCommentsFragment != null) {
            mCommentsFragment.refresh();
        }
    }

    /**
     * 自定义分享平台的点击回调，打开应用内分享页面
     */
    @Override
    public void onClick(Context arg0, SocializeEntity arg1, SocializeListeners.SnsPostListener arg2) {
        // Opens ShareActivity with one of two from_type values chosen by isShareRedBag, and the
        // order id under "id".
        Intent intent = new Intent(this, ShareActivity.class);
        if (isShareRedBag) {
            intent.putExtra("from_type", 65300);
        } else {
            intent.putExtra("from_type", 65297);
        }
        intent.putExtra("id", mOrderInfo.orderId);
        startActivity(intent);

    }

    /**
     * 动态显示所有的操作状态
     */
    private void showOperateType(String oneFun, String twoFun, String threeFun) {
        // Empty strings mark unused slots: two empty trailing labels build a one-item sheet, an
        // empty third builds two items, otherwise three. Every item passes its label to
        // orderOprate.
        if (twoFun.equals("") && threeFun.equals("")) {
            new ActionSheetDialog(this, null, null).builder()
                    .setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem(oneFun, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which, String name) {
                                    orderOprate(name);
                                }
                            }).show();

        } else if (threeFun.equals("")) {
            new ActionSheetDialog(this, null, null).builder()
                    .setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem(oneFun, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which, String name) {
                                    orderOprate(name);
                                }
                            })
                    .addSheetItem(twoFun, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which, String name) {
                                    orderOprate(name);
                                }
                            })
                    .show();
        } else {
            new ActionSheetDialog(this, null, null).builder()
                    .setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem(oneFun, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which, String name) {
                                    orderOprate(name);
                                }
                            })
                    .addSheetItem(twoFun, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which, String name) {
                                    orderOprate(name);
                                }
                            })
                    .addSheetItem(threeFun, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which, String name) {
                                    orderOprate(name);
                                }
                            }).show();
        }
    }

    /***
     * 订单操作的点击事件
     */
    private void orderOprate(String name) {
        // Labels are matched against the same order_* strings that showOrderStatus passed in; an
        // unmatched label does nothing.
        if (name.equals(getString(R.string.order_share))) {
            shareClick();
        } else if (name.equals(getString(R.string.order_report))) {
            reportClick();
        } else if (name.equals(getString(R.string.order_complain))) {
            complainClick();
        } else if (name.equals(getString(R.string.order_delete))) {
            deleteOrderClick();
        }
    }

    /***
     * 打开对应的百度地图
     */
    @OnClick(R.id.tv_place_in)
    public void baiDuClick(View view) {
        // Needs a two-element position; position[1] goes out as latitude and position[0] as
        // longitude.
        if(mOrderInfo != null && mOrderInfo.position != null && mOrderInfo.position.length == 2) {
            Intent intent = new Intent(this, ChatMapActivity.class);
            intent.putExtra("latitude", mOrderInfo.position[1]);
            intent.putExtra("longitude", mOrderInfo.position[0]);
            startActivity(intent);
        }
    }

    /***
     * 判断当前的个人状态
     */
    private void personStatue(){
         // Starts as publisher (0) or viewer (3), then later checks override: being in signUp
         // gives 1 and being selectuid gives 2, so the selected doer is 2 even if also listed.
         // Example: a publisher whose uid also appears in signUp ends as 1.
         if (mOrderInfo.uid == UserInfoManager.instance.getMyUserInfo().uid) {
             personStatus = 0;
        }else {
             personStatus = 3;
         }
        //报名的
        if(mOrderInfo.signUp != null) {
            for (int i = 0; i < mOrderInfo.signUp.length; i++) {
                // Stops at the first signUp entry whose uid matches the current user.
                if (mOrderInfo.signUp[i].uid == UserInfoManager.instance.getMyUserInfo().uid) {
                    personStatus = 1;
                    break;
                }
            }
        }
        //被选中的
         if(mOrderInfo.selectuid == UserInfoManager.instance.getMyUserInfo().uid){
             personStatus = 2;
         }
    }

    /***
     * 按订单状态显示可用的操作
     * @param orderStatus
     */
    private void showOrderStatus(int orderStatus) {
        // Builds the action sheet from status and role: publishers get delete while the order is
        // open or reviewed and complain while running or finished; the selected doer gets
        // complain, report and share while running or finished; others mostly get report and
        // share.
        personStatue();
        if (orderStatus == 0 && mOrderInfo.selectuid == 0) { // 0 未选中
            if (personStatus != 0 && mOrderInfo.selectuid == 0) {
                if (personStatus == 1) {
                    showOperateType(getString(R.string.order_report),
                            getString(R.string.order_share), "");
                } else if (personStatus == 3) {
                    showOperateType(getString(R.string.order_report),
                            getString(R.string.order_share), "");
                }
            } else {
                showOperateType(getString(R.string.order_delete),
                        getString(R.string.order_share), "");
            }
        } else if (orderStatus == 7 && mOrderInfo.selectuid != 0) { // 7 已选中
            if (personStatus == 0) {
                showOperateType(getString(R.string.order_complain),
                        getString(R.string.order_share), "");
            } else if (personStatus == 3 || personStatus == 1) {
                showOperateType(getString(R.string.order_report),
                        getString(R.string.order_share), "");
            } else if (personStatus == 2) {
                showOperateType(getString(R.string.order_complain),
                        getString(R.string.order_report),
                        getString(R.string.order_share));
            }
        } else if (orderStatus == 1) {
            if (personStatus == 0) {
                showOperateType(getString(R.string.order_complain),
                        getString(R.string.order_share), "");

            } else if (personStatus == 2) {
                showOperateType(getString(R.string.order_complain),
                        getString(R.string.order_report),
                        getString(R.string.order_share));
            }else {
                showOperateType(getString(R.string.order_report),
                        getString(R.string.order_share), "");
            }

        } else if (orderStatus == 2) { // 已完成
            if (personStatus == 0) {
                showOperateType(getString(R.string.order_complain),
                        getString(R.string.order_share), "");
            } else if (personStatus == 2) {
                showOperateType(getString(R.string.order_complain),
                        getString(R.string.order_report),
                        getString(R.string.order_share));
            }else {
                showOperateType(getString(R.string.order_report),
                        getString(R.string.order_share), "");
            }

        } else if (orderStatus == 3 || orderStatus == 8) { // 已评价
            if (personStatus == 0) {
                showOperateType(getString(R.string.order_delete),
                        getString(R.string.order_share), "");
            } else if (personStatus == 2) {
                showOperateType(getString(R.string.order_report),
                        getString(R.string.order_share), "");
            }else {
                showOperateType(getString(R.string.order_report),
                        getString(R.string.order_share), "");
            }

        } else if(orderStatus == 6){ // 投诉中的
            if (personStatus == 0) {
                // During a complaint the publisher can only share.
                showOperateType(getString(R.string.order_share),"","");
            } else if (personStatus == 2) {
                showOperateType(getString(R.string.order_report),
                        getString(R.string.order_share), "");

            }else {
                showOperateType(getString(R.string.order_report),
                        getString(R.string.order_share), "");
            }
        }else if(orderStatus == 5){
            // Statuses 4, 5 and any other value, and status 0 with a selected doer, show no sheet
            // and hide the operation icon.
            iv_select.setVisibility(View.GONE);
        }else {
            iv_select.setVisibility(View.GONE);
        }
    }

    /**
     * 点赞请求
     */
    private void orderPraise(){
        // Posts PRAISE_SUCCESE or PRAISE_FAIL; the handler then updates the count and the heart.
        ProtocolOrderPraise.Send(orderId, 0, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                mHandler.sendEmptyMessage(PRAISE_SUCCESE);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                mHandler.sendEmptyMessage(PRAISE_FAIL);
            }
        });
    }

    /***
     * 收藏订单
     */
    private void orderCollect(){
        // Posts COLLECT_SUCCESE or COLLECT_FAIL for the handler to apply to the star and the
        // cached order.
        ProtocolCollect.Send(mOrderInfo.uid, 2,
                orderId, "orderImgs", new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        mHandler.sendEmptyMessage(COLLECT_SUCCESE);
                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        mHandler.sendEmptyMessage(COLLECT_FAIL);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stopPlay();
        }
    }



    // 定位
    private BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes are ignored; each valid fix overwrites the stored coordinates and posts
            // REFRESH so showOrderData recalculates the distance.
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



    /**
     * 滚动监听实现类，滚动到底部时加载更多评论
     */
    private class TouchListenerImpl implements View.OnTouchListener {
        /**
         * -1 means no position has been recorded for the current gesture; ACTION_UP resets it.
         */
        private int mTempY = -1;
        /**
         * Keeps loadMoreData to one call per gesture until ACTION_UP clears it.
         */
        private Boolean lock = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int scrollY = v.getScrollY();

                    if (mTempY != -1
                            && scrollY != 0
                            && mTempY > scrollY) {
                    }
                    mTempY = scrollY;

                    int height = v.getHeight();
                    int scrollViewMeasuredHeight = mSv_content.getChildAt(0)
                            .getMeasuredHeight();

                    if(scrollY == 0) {
                        mTempY = 0;
                    }
                    // The bottom is reached when scroll offset plus visible height equals the
                    // child's measured height, for example 1800 + 1200 = 3000; only an exact match
                    // triggers loading.
                    if ((scrollY + height) == scrollViewMeasuredHeight) {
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
                default:
                    break;
            }
            // Returning false leaves the event to the ScrollView so it still scrolls.
            return false;
        }
    }
}
