/*
 * Shows the sign-up list for one order, with a three-step progress header and per-applicant
 * actions (profile, chat, approve, complete, review, voice playback). onCreate resolves the order
 * and works out the viewer's role in it. initView builds the paged pull-to-refresh list, and
 * initData starts the first refresh. Each page request comes back through onSuccess or onFailure,
 * which merge rows into applyList and redraw the header. Network callbacks and manager update
 * notifications post message codes to mHandler, which updates dialogs and the list.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.adapter.ApplyListAdapter;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolApplyOrder;
import com.zennetra.youwo.php.ProtocolOrderComplete;
import com.zennetra.youwo.php.ProtocolOrderSignUpList;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.OrderApplyInfos;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.analytics.MobclickAgent;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 报名列表
 */
@ContentView(R.layout.apply_list_layout)
public class ApplyListActivity extends TAActivity implements View.OnClickListener, OrderInfoManager.UpdataOrederInfoCallBack, UserInfoManager.UpdataUserInfoCallBack, PhpHttpBuild.PHPCallBack {
    /**
     * Pull-to-refresh list; initView adds the status header view to it only when the viewer
     * created the order or was selected for it.
     */
    @ViewInject(R.id.lv_msgs)
    private ZrcListView lv_msgs;
    /**
     * Receives the viewer role and order in its constructor and again through freshenData, so each
     * row can pick which action texts to show.
     */
    private ApplyListAdapter orderListAdapter;

    @ViewInject(R.id.tv_top_right)
    private TextView mTvTopRight;

    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;

    /**
     * Icon, label and time views of the three header steps, looked up from hearView in
     * initHeardView.
     */
    private SimpleDraweeView ivOrderstatus1, ivOrderstatus2, ivOrderstatus3;
    private TextView mvOrderstatus1, mvOrderstatus2, mvOrderstatus3;
    private TextView mTimeTextView1, mTimeTextView2, mTimeTextView3;
    private View line1, line2;
    private View hearView;// 头view
    /**
     * Viewer role set by personStatue: 0 creator, 1 applicant, 2 selected doer, 3 anyone else.
     */
    private int personStatus;
    private OrderInfo mOrderInfo;

    /**
     * Rows shared with the adapter; a refresh clears it and a load-more appends to it.
     */
    private List<OrderApplyInfo> applyList = new ArrayList<OrderApplyInfo>();

    private long orderId;// 订单id
    /**
     * Zero-based page index; onRefresh resets it, onLoadMore advances it, and a failed load-more
     * steps it back.
     */
    private int page;
    /**
     * Read by onSuccess and onFailure to know whether the reply answers a refresh (0) or a
     * load-more (1).
     */
    private int isRefresh_LoadMore = 0;// 区分下拉刷新0和上拉加载更多1
    private AudioPlayer mPlayer;
    private AnimationDrawable animationDrawable;
    private ImageView new_v_toggle = null;
    private TextView new_tv_sound_length = null;
    private ProgressBar new_pb_rate = null;
    /**
     * Views of the previously tapped voice row, kept when a new row is tapped.
     */
    private ImageView old_v_toggle = null;
    private TextView old_tv_sound_length = null;
    private ProgressBar old_pb_rate = null;
    private long currentAudioId;

    /**
     * Kept in a field so mHandler can switch the same dialog to success or error after the approve
     * request returns.
     */
    private SweetAlertDialog passDialog;// 通过对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        mTopTitleTextView.setText(R.string.enroll_list);
        // Without the extra the id is 0, and the lookup and placeholder below use that id.
        orderId = getIntent().getLongExtra("orderId", 0);
        mOrderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId, true);
        // If the manager has no record yet, a placeholder holding only the id is registered so
        // later updates for this id can reach it.
        if (mOrderInfo == null) {
            mOrderInfo = new OrderInfo();
            mOrderInfo.orderId = orderId;
            OrderInfoManager.instance.AddOrderInfo(mOrderInfo, false);
        }
        // Registered before the first request, so an order update during loading already triggers
        // onOrderInfoUpdate.
        OrderInfoManager.instance.addUpdateCallBack(this);
        // initView must run before initData, because the refresh started there is handled by the
        // listeners set in initView.
        initView();
        initData();
    }

    private void initView() {
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(getResources().getColor(R.color.main_app_color_value_1));
        header.setCircleColor(getResources().getColor(R.color.main_app_color_value_1));
        lv_msgs.setHeadable(header);
        // 设置加载更多样式
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(getResources().getColor(R.color.main_app_color_value_1));
        lv_msgs.setFootable(footer);

        // The role must be known before the header is added and the adapter is built, since both
        // depend on it.
        personStatue();

        hearView = View.inflate(this, R.layout.apply_list_item1_layout, null);

        initHeardView();

        // The group button appears only for the creator, and only when the cached order has more
        // than one sign-up (e.g. two or more applicants).
        if (personStatus == 0) {
            if (mOrderInfo != null && mOrderInfo.signUp != null && mOrderInfo.signUp.length > 1) {
                mTvTopRight.setVisibility(View.VISIBLE);
                mTvTopRight.setText("建群");
            }
        }

        if (personStatus == 0 || personStatus == 2) {
            lv_msgs.addHeaderView(hearView);
        }

        orderListAdapter = new ApplyListAdapter(this, applyList, personStatus, this, mOrderInfo);

        lv_msgs.setAdapter(orderListAdapter);

        // 下拉刷新
        lv_msgs.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onRefresh();
            }
        });

        // 加载更多
        lv_msgs.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onLoadMore();
            }
        });

    }

    /**
     * Advances the page before sending; onFailure undoes the step so a retry asks for the same
     * page again.
     */
    private void onLoadMore() {
        isRefresh_LoadMore = 1;
        page++;
        ProtocolOrderSignUpList.Send(orderId, page, ApplyListActivity.this);
    }

    /**
     * Re-enables load-more, which onSuccess may have stopped after a short page, then asks for
     * page 0 again.
     */
    private void onRefresh() {
        isRefresh_LoadMore = 0;
        page = 0;
        lv_msgs.startLoadMore();
        ProtocolOrderSignUpList.Send(orderId, page, ApplyListActivity.this);
    }

    private void initHeardView() {
        ivOrderstatus1 = (SimpleDraweeView) hearView.findViewById(R.id.iv_order_status_1);
        mvOrderstatus1 = (TextView) hearView.findViewById(R.id.tv_order_status_operation_1);
        mTimeTextView1 = (TextView) hearView.findViewById(R.id.tv_order_status_time1);
        ivOrderstatus2 = (SimpleDraweeView) hearView.findViewById(R.id.iv_order_status_2);
        mvOrderstatus2 = (TextView) hearView.findViewById(R.id.tv_order_status_operation_2);
        mTimeTextView2 = (TextView) hearView.findViewById(R.id.tv_order_status_time2);
        ivOrderstatus3 = (SimpleDraweeView) hearView.findViewById(R.id.iv_order_status_3);
        mvOrderstatus3 = (TextView) hearView.findViewById(R.id.tv_order_status_operation_3);
        mTimeTextView3 = (TextView) hearView.findViewById(R.id.tv_order_status_time3);
        // Unlike the other header views, this id comes from the org.andengine.R class.
        line1 = hearView.findViewById(org.andengine.R.id.line1);
        line2 = hearView.findViewById(R.id.line2);
    }

    /**
     * Asks the list to start a pull-refresh, which ends up in onRefresh through the listener set
     * in initView.
     */
    private void initData() {
        lv_msgs.refresh();
    }

    /**
     * Maps the cached order status to how far the header has progressed. With status 0 and no
     * selected doer, only the first time is shown. Status 1, or status 7 with a selection when the
     * viewer is that doer, fills step two. Statuses 2, 3, 4 and 8 fill all three steps. Status 5
     * and other codes leave the header unchanged.
     */
    private void showOrderApplyStatue() {
        int orderStatus = mOrderInfo.status;
        if (orderStatus == 0 && mOrderInfo.selectuid == 0) {
            mTimeTextView1.setVisibility(View.VISIBLE);
            mTimeTextView1.setText(Tools.formatDistime(mOrderInfo.createTime));
        } else if (orderStatus == 7 && mOrderInfo.selectuid != 0) {
            if (personStatus != 0) {
                if (personStatus == 2) {
                    setStarToFinish();
                }
            }

        } else if (orderStatus == 1) {
            setStarToFinish();
        } else if (orderStatus == 2) {
            setFinish();
        } else if (orderStatus == 3) {
            setFinish();
        } else if (orderStatus == 5) {

        } else if (orderStatus == 8) {
            setFinish();
        } else if (orderStatus == 4) {
            setFinish();
        }
    }

    /**
     * Marks step two as reached: colours the first connector line, swaps in the step-two icon, and
     * shows the create and apply times.
     */
    public void setStarToFinish() {
        line1.setBackgroundColor(getResources().getColor(R.color.main_app_color_value_1));
        String url = "drawable://2130838149";
        Tools.setImageLoader(url, ivOrderstatus2);
        mvOrderstatus2.setTextColor(getResources().getColor(R.color.main_app_color_value_1));
        mTimeTextView1.setVisibility(View.VISIBLE);
        mTimeTextView2.setVisibility(View.VISIBLE);
        mTimeTextView1.setText(Tools.formatDistime(mOrderInfo.createTime));
        mTimeTextView2.setText(Tools.formatDistime(mOrderInfo.applyTime));
    }

    /**
     * Marks all three steps as reached: both lines, the step two and three icons and labels, and
     * the create, apply and complete times.
     */
    public void setFinish() {
        line1.setBackgroundColor(getResources().getColor(R.color.main_app_color_value_1));
        line2.setBackgroundColor(getResources().getColor(R.color.main_app_color_value_1));
        String url = "drawable://2130838149";
        Tools.setImageLoader(url, ivOrderstatus2);
        mvOrderstatus2.setTextColor(getResources().getColor(R.color.main_app_color_value_1));
        String urlFinish = "drawable://2130838148";
        Tools.setImageLoader(urlFinish, ivOrderstatus3);
        mvOrderstatus3.setTextColor(getResources().getColor(R.color.main_app_color_value_1));

        mTimeTextView1.setVisibility(View.VISIBLE);
        mTimeTextView2.setVisibility(View.VISIBLE);
        mTimeTextView3.setVisibility(View.VISIBLE);
        mTimeTextView1.setText(Tools.formatDistime(mOrderInfo.createTime));
        mTimeTextView2.setText(Tools.formatDistime(mOrderInfo.applyTime));
        mTimeTextView3.setText(Tools.formatDistime(mOrderInfo.completeTime));
    }

    /**
     * 个人信息接口，用来判断个人类型
     */
    private void personStatue() {
        // 创建订单者
        if (mOrderInfo.uid == UserInfoManager.instance.getMyUserInfo().uid) {
            personStatus = 0;
        } else {
            personStatus = 3;
        }
        // 抢单者
        if (mOrderInfo.signUp != null) {
            for (int i = 0; i < mOrderInfo.signUp.length; i++) {
                if (mOrderInfo.signUp[i].uid == UserInfoManager.instance.getMyUserInfo().uid) {
                    personStatus = 1;
                    break;
                }
            }
        }

        if (mOrderInfo.selectuid == UserInfoManager.instance.getMyUserInfo().uid) {
            personStatus = 2;
        }

    }

    /**
     * 建群点击
     */
    @OnClick(R.id.tv_top_right)
    public void createGroupoClick(View view) {
        // A second tap within 1000 ms does nothing; otherwise the user is sent to login first, or
        // to the group screen for this order.
        if (ClickUtil.isFastDoubleClick(1000)) {
        }else {
            if (!UserInfoManager.ifLogin()) {
                Intent intent = new Intent(ApplyListActivity.this, LoginActivity.class);
                startActivity(intent);
            }else {
                Intent intent = new Intent(ApplyListActivity.this, FromOrderGroupListActivity.class);
                intent.putExtra("orderId", mOrderInfo.orderId);
                // The screen mode is passed as the enum ordinal, so the receiving screen must read
                // it back by the same ordering.
                intent.putExtra("type", FromOrderGroupListActivity.FromType.FROM_ORDER_CREATE.ordinal());
                startActivity(intent);
            }
        }
    }

    /**
     * 返回点击
     */
    @OnClick(R.id.iv_top_back)
    public void backClick(View view) {
        super.onBackPressed();
        MobclickAgent.onEvent(this, "5741");
    }

    /**
     * Shared click handler that the adapter's row views report to; rows carry their data in view
     * tags.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.riv_header:
                // The row header carries the applicant uid under a keyed tag; it opens that user's
                // profile.
                int uid = (int) v.getTag(R.id.order_apply_list_header);
                Intent intentPerson = new Intent(this, PersonInfoActivity.class);
                intentPerson.putExtra("showUID", uid);
                startActivity(intentPerson);
                MobclickAgent.onEvent(this, "5742");
                break;
            case R.id.tv_chat:
                // Any chat screen already open is finished before a new one starts for this
                // applicant uid.
                if (ChatActivity.activityInstance != null) {
                    ChatActivity.activityInstance.finish();
                }
                TextView tv_chat = (TextView) v;
                String otherName = tv_chat.getText().toString();
                int chatUid = (int) tv_chat.getTag();
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("chatUid", chatUid);
                intent.putExtra("chatType", 0);
                startActivity(intent);
                break;
            // One action view whose current text, compared to string resources, decides what it
            // does: approve, confirm completion, write a review or view reviews.
            case R.id.tv_pass:
                // 通过
                TextView tv_pass = (TextView) v;
                String pass = tv_pass.getText().toString();
                final int passUid = (int) tv_pass.getTag();
                if (pass.equals(getString(R.string.pass))) {
                    passDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE, null);
                    passDialog
                            .setTitleText("是否通过报名者？")
                            .setCancelText("取消");
                    passDialog.showCancelButton(true);
                    passDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // The dialog stays open and turns into a progress state while the
                            // approve request runs; mHandler later shows the result.
                            passDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                            passDialog.setTitleText("请稍后");
                            ProtocolApplyOrder.Send(orderId, passUid, new PhpHttpBuild.PHPCallBack() {
                                @Override
                                public <T> void onSuccess(T classvalue) {
                                    // On success the local order is updated first (selected doer,
                                    // status 7) and stored through the manager. Only then is the
                                    // UI updated through the handler.
                                    mOrderInfo.selectuid = passUid;
                                    mOrderInfo.status = 7;
                                    OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true);
                                    mHandler.sendEmptyMessage(PASS_SUCCESS);
                                }

                                @Override
                                public void onFailure(int errocode, String msg) {
                                    Message message = Message.obtain();
                                    message.what = PASS_FAIE;
                                    message.obj = msg;
                                    mHandler.sendMessage(message);
                                }
                            });
                        }
                    });
                    passDialog.show();

                } else if (pass.equals(getString(R.string.confirm_finish))) {
                    ProtocolOrderComplete.Send(orderId, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            // The local status becomes 2 only when the viewer is the creator;
                            // otherwise nothing is posted and the list is not refreshed.
                            if (UserInfoManager.instance.getMyUserInfo().uid == mOrderInfo.uid) {
                                mOrderInfo.status = 2;
                                OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true);
                                mHandler.sendEmptyMessage(CONFRIM);
                            }
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            Message message = Message.obtain();
                            message.what = FAIE;
                            message.obj = msg;
                            mHandler.sendMessage(message);
                        }
                    });
                } else if (pass.equals(getString(R.string.confirm_comment))) {
                    Intent data = new Intent(this, AppraiseActivity.class);
                    data.putExtra("orderId", mOrderInfo.orderId);
                    startActivity(data);
                } else if (pass.equals(getString(R.string.look_reply))) {
                    Intent intentData = new Intent(ApplyListActivity.this, AppraiseManagerActivity.class);
                    intentData.putExtra("orderId", mOrderInfo.orderId);
                    ApplyListActivity.this.startActivity(intentData);
                }

                break;
            // Plays a row's voice clip. The row's tags give the creator uid, the clip id and the
            // clip length. The length becomes the progress bar maximum.
            case R.id.rl_sound:

                int tempUid = (int) v.getTag(R.id.order_creater_uid);
                long tempId = (long) v.getTag(R.id.order_sound_resource);
                currentAudioId = tempId;
                // The views of the last tapped row move to the old_ fields before the new row's
                // views are captured.
                old_v_toggle = new_v_toggle;
                old_tv_sound_length = new_tv_sound_length;
                old_pb_rate = new_pb_rate;

                new_v_toggle = (ImageView) v.findViewById(R.id.v_toggle);
                new_tv_sound_length = (TextView) v.findViewById(R.id.tv_sound_length);
                new_pb_rate = (ProgressBar) v.findViewById(R.id.pb_rate);
                int max = (int) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                new_pb_rate.setMax(max);

                final String loadUrl = UpLoadingUtils.getRecordURL(tempUid, tempId);
                // A clip already on disk plays at once. Otherwise it is downloaded and plays when
                // the download completes.
                if (UpLoadingUtils.isLocalFileExist(loadUrl)) {

                    if (mPlayer == null) {
                        mPlayer = new AudioPlayer();
                    }
                    mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);

                } else {
                    UpLoadingUtils.downLoadRecord(loadUrl, new DownloadTaskListener() {
                        @Override
                        public void onPrepare(DownloadTask downloadTask) {

                        }

                        @Override
                        public void onStart(DownloadTask downloadTask) {
                            // Posted through the view so the notice is shown on the UI thread,
                            // inside the row's grandparent container.
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    Crouton.makeText(ApplyListActivity.this, "语音下载中", Style.INFO, (ViewGroup) v.getParent().getParent()).show();
                                }
                            });
                        }

                        @Override
                        public void onDownloading(DownloadTask downloadTask) {

                        }

                        @Override
                        public void onPause(DownloadTask downloadTask) {

                        }

                        @Override
                        public void onCompleted(DownloadTask downloadTask) {
                            // The download can finish after the screen is gone; playback is
                            // skipped in that case.
                            if (isDestroyed())
                                return;
                            if (mPlayer == null) {
                                mPlayer = new AudioPlayer();
                            }
                            mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);

                        }

                        @Override
                        public void onError(DownloadTask downloadTask, int errorCode) {

                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onOrderInfoUpdate(long orderId) {
        // 订单信息更新
        if (orderId == mOrderInfo.orderId) {
            mHandler.sendEmptyMessage(REFRESH);
        }
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // Any user update reloads the list, whatever the uid.
        mHandler.sendEmptyMessage(REFRESH);
    }

    protected static final int REFRESH = 1;// 刷新
    protected static final int PASS_FAIE = 2;// 通过失败
    protected static final int PASS_SUCCESS = 3;// 通过成功
    protected static final int CONFRIM = 4;// 确认成功
    protected static final int FAIE = 5;// 操作失败
    /**
     * Created with the thread that builds the activity, so messages posted from network or
     * download callbacks are handled on the UI thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:// 刷新
                    initData();
                    break;
                case PASS_FAIE:// 通过失败
                    // The dialog is touched only while it is still showing; if the user has closed
                    // it, the result is dropped.
                    if (passDialog != null && passDialog.isShowing()) {
                        passDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        passDialog.setTitleText(msg.obj + "");
                        passDialog.dismissDelay(1500);
                    }
                    break;
                case PASS_SUCCESS:// 通过成功
                    if (passDialog != null && passDialog.isShowing()) {
                        passDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        passDialog.dismissDelay(1500);
                    }
                    // After approval the header moves to step two; because the new status is 7 and
                    // selectuid is set, showOrderApplyStatue keeps step two only for a viewer with
                    // role 2.
                    setStarToFinish();
                    break;

                // After completion the list is reloaded, and its reply redraws the header from the
                // new status.
                case CONFRIM:
                    initData();
                    break;
                case FAIE:
                    Crouton.makeText(ApplyListActivity.this, msg.obj + "", Style.ALERT).show();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground, but the player is kept for reuse.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stopPlay();
        }
    }

    ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both managers drop this screen as a listener, and the player is released and cleared so
        // a later call creates a new one.
        UserInfoManager.instance.removeUpdateCallBack(this);
        OrderInfoManager.instance.removeUpdateCallBack(this);
        if (mPlayer != null) {
            mPlayer.stopPlay();
            mPlayer.release();
            mPlayer = null;
        }
    }

    ;

    @Override
    public <T> void onSuccess(T classvalue) {
        lv_msgs.setRefreshSuccess();
        if (isRefresh_LoadMore == 1) {
            lv_msgs.setLoadMoreSuccess();
        }
        OrderApplyInfos orderInfos = (OrderApplyInfos) classvalue;
        if (orderInfos != null) {
            if (orderInfos != null) {
                OrderApplyInfo[] applyInfos = orderInfos.orderApplyInfos;

                if (isRefresh_LoadMore == 0) {
                    applyList.clear();
                }
                if (applyInfos != null && applyInfos.length < 10) {
                    lv_msgs.stopLoadMore();
                }
                if (applyInfos != null) {
                    // Both role branches append every item in the same order.
                    if (personStatus != 1 && personStatus != 2) {
                        // 非报名者
                        for (int i = 0; i < applyInfos.length; i++) {
                            applyList.add(applyInfos[i]);
                        }
                    } else {
                        // 报名者
                        for (int i = 0; i < applyInfos.length; i++) {
                            applyList.add(applyInfos[i]);
                        }
                    }
                }
                // The adapter is normally built in initView; this branch creates it only if that
                // has not happened.
                if (orderListAdapter == null) {
                    orderListAdapter = new ApplyListAdapter(this, applyList, personStatus, this, mOrderInfo);
                } else {
                    orderListAdapter.freshenData(applyList, personStatus, mOrderInfo);
                }

                showOrderApplyStatue();

            }
        }

    }

    @Override
    public void onFailure(int errocode, String msg) {
        if (isRefresh_LoadMore == 1) {
            page--;
            lv_msgs.setLoadMoreSuccess();
        } else {
            lv_msgs.setRefreshFail();
        }
        Crouton.makeText(this, msg + "", Style.ALERT).show();
    }

}
