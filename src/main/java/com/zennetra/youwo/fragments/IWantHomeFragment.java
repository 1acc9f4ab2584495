/*
 * Shows a pull-to-refresh, paged list of order ids with a closable banner header, and handles taps
 * on list rows: profiles, photo previews, voice clips, group creation and sign-up. Setup happens
 * in onActivityCreated, which builds the adapter over the shared orderInfos list and registers
 * this fragment with the user and order managers until onDestroy. Refresh and load-more both call
 * OrderInfoManager.GetOrderInfos with mSelectBean and the page counter, and the result returns
 * through onOrderInfoUpdate(List), which merges ids and updates the list on the UI thread. Voice
 * playback keeps a pair of row-view sets, the playing row and the previous one, that onClick and
 * mHandler rotate and reset.
 */
package com.zennetra.youwo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.activity.FromOrderGroupListActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.PhotoPreviewActivity;
import com.zennetra.youwo.activity.SquareHtmlActivity;
import com.zennetra.youwo.adapter.OrderListAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.AudioPlayerManager;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSignUpOrder;
import com.zennetra.youwo.php.bean.Banner;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.SPUtil;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * Acts as the listener for location fixes, clicks, order and user updates, and audio completion.
 * The adapter is also given this fragment, and onClick handles row ids such as rl_sound and
 * tv_apply.
 */
public class IWantHomeFragment extends Fragment implements BDLocationListener, View.OnClickListener, OrderInfoManager.GetOrederInfoCallBack, UserInfoManager.UpdataUserInfoCallBack, OrderInfoManager.UpdataOrederInfoCallBack,AudioPlayerManager.PlayFinishInterface {
    /**
     * Filled by ViewUtils.inject in onCreateView, so it is null until that runs.
     */
    @ViewInject(R.id.lv_list)
    private ZrcListView listView;

    /**
     * These banner views are created in setBanner, not injected, so close_banner and
     * onBannerUpdate rely on setBanner having run first.
     */
    private RelativeLayout ad_area;
    private SimpleDraweeView img_baner;
    private ImageView ad_close;

    /**
     * One field is shared by the group-size warning and the sign-up progress dialog, so sign-up
     * callbacks act on whichever dialog is current when they fire.
     */
    private SweetAlertDialog dialog;
    /**
     * The new_ views belong to the voice row being played now, and the old_ views to the row
     * played before it, which gets reset to its idle icon, full length label and hidden bar.
     */
    private ImageView new_v_toggle = null;
    private TextView new_tv_sound_length = null;
    private ProgressBar new_pb_rate = null;
    private ImageView old_v_toggle = null;
    private TextView old_tv_sound_length = null;
    private ProgressBar old_pb_rate = null;
    /**
     * Keeps the running frame animation so the completion message can stop it.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Query filter reused by refresh and load-more, so loadMore sends whatever onRefreshOrder last
     * set.
     */
    private SelectBean mSelectBean = new SelectBean();
    private OrderListAdapter mOrderListAdapter;
    /**
     * Page index for the next request. Refresh resets it to 0, or to -1 on the very first refresh,
     * and a non-empty result increments it. Example: the first-ever refresh sends -1, the callback
     * sees -1 rather than 0, so it keeps the list, appends, and moves page to 0.
     */
    private int page;
    /**
     * Ids shown in the list. The same list object is handed to the adapter, so it is changed in
     * place and followed by notifyDataSetChanged.
     */
    private List<Long> orderInfos = new ArrayList<>();
    private MainActivity mAct;
    private AudioPlayer mPlayer;
    /**
     * True until the first onRefreshOrder. setUserVisibleHint also checks it, so only the first
     * time the fragment becomes visible triggers a fetch from there.
     */
    private Boolean isFirst = true;
    /**
     * Starts from the last stored location. onReceiveLocation overwrites its latitude and
     * longitude in place, and this same object was passed to the adapter.
     */
    private GISInfo gISInfo;
    /**
     * Id of the clip last tapped. Progress messages animate a row only when that row's resource
     * tag still equals this id.
     */
    private long currentAudioId;
    /**
     * Last tapped sign-up button, kept so onOrderInfoUpdate(long) can mark it as signed up.
     */
    private TextView tv_apply;

    /**
     * Set by close_banner. Once true, onBannerUpdate no longer shows the banner.
     */
    private boolean is_close = false;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity or this cast throws ClassCastException.
        mAct = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment_layout = inflater.inflate(R.layout.fragment_child_layout, container, false);
        // Fills the @ViewInject fields from this view. It has to happen before onActivityCreated
        // uses listView.
        ViewUtils.inject(this, fragment_layout);
        return fragment_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gISInfo = BDUtil.getLocationFromOld();
        UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
        // Stores the user's college so onRefreshOrder can read it back as the filter.
        // getMyUserInfo must return a user here.
        SPUtil.putString(getActivity(), "my_colloge", userInfo.college);
        // If the fragment is already visible, it loads now. Otherwise setUserVisibleHint loads
        // once the adapter exists.
        if (getUserVisibleHint()) {
            onRefreshOrder();
            BDUtil.requestLocation(this);
        }
        changeRefreshLoad();
        // The adapter gets the shared id list and location object, so later changes to either
        // reach it without rebuilding.
        mOrderListAdapter = new OrderListAdapter(getActivity(), gISInfo, orderInfos, true,this);
        listView.setAdapter(mOrderListAdapter);
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onRefreshOrder();
            }
        });
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Position 0 is the banner header, so order rows are positions 1 to size and map
                // to index position-1. For example, position 3 opens orderInfos.get(2). Taps on
                // the header or footer fall outside that range and are ignored.
                if (position >= 1 && position <= orderInfos.size()) {
                    Intent intent = new Intent(getActivity(), OrderDetialActivity.class);
                    intent.putExtra("orderId", orderInfos.get(position - 1));
                    startActivity(intent);
                }
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles clicks itself.
                return false;
            }
        });
        setBanner();

        // Both registrations are removed in onDestroy, so update callbacks can arrive until then.
        UserInfoManager.instance.addUpdateCallBack(this);
        OrderInfoManager.instance.addUpdateCallBack(this);
    }

    private void setBanner() {
        // Inflated without a parent and added as the first header, which is why order rows start
        // at position 1.
        View banner = LayoutInflater.from(getActivity()).inflate(R.layout.iwant_banner_layout, null);
        ad_area = (RelativeLayout) banner.findViewById(R.id.ad_area);
        img_baner = (SimpleDraweeView) banner.findViewById(R.id.img_baner);
        img_baner.setOnClickListener(this);
        ad_close = (ImageView) banner.findViewById(R.id.ad_close);
        ad_close.setOnClickListener(this);
        listView.addHeaderView(banner);
    }

    private void onRefreshOrder() {
        // The sort string is sent as is. An empty tag clears any tag filter from earlier.
        mSelectBean.sortby = "timeSpan3Min:-1|distance:1|addtime:-1";
        mSelectBean.tag = "";
        mSelectBean.colloge = SPUtil.getString(getActivity(), "my_colloge");
        // A refresh starts over at page 0, except the first one, which requests -1.
        page = 0;
        if (isFirst) {
            page = -1;
            isFirst = false;
        }
        mSelectBean.activeOrder = 0;
        OrderInfoManager.instance.GetOrderInfos(page, this, mSelectBean);
    }

    /**
     * Reuses the filter from the last refresh and the current page, so it expects a refresh to
     * have set mSelectBean first.
     */
    private void loadMore() {
        mSelectBean.activeOrder = 0;
        OrderInfoManager.instance.GetOrderInfos(page, this, mSelectBean);
    }

    /**
     * Gives the pull-down header and the load-more footer the app's main color.
     */
    private void changeRefreshLoad() {
        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(getResources().getColor(R.color.main_app_color_value_1));
        header.setCircleColor(getResources().getColor(R.color.main_app_color_value_1));
        listView.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(getResources().getColor(R.color.main_app_color_value_1));
        listView.setFootable(footer);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mOrderListAdapter != null) {
            if (isFirst) {
                onRefreshOrder();
            }
            BDUtil.requestLocation(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void playFinish(String finishUrl) {
        mOrderListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is stopped both here and in onPause. The isPlaying check makes the second stop
        // do nothing.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stopPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the managers from calling back into a destroyed fragment. The
        // shared AudioPlayerManager is also stopped and released, separately from mPlayer.
        UserInfoManager.instance.removeUpdateCallBack(this);
        OrderInfoManager.instance.removeUpdateCallBack(this);
        AudioPlayerManager.instance.stopAudio();
        AudioPlayerManager.instance.releasePlayer();
    }

    /**
     * Scrolls to the first row and starts the list's refresh, which fires the refresh listener and
     * so onRefreshOrder.
     */
    public void toOrderTop() {
        if (listView != null) {
            listView.setSelection(0);
            listView.refresh();
        }
    }

    // Updates the voice item UI from the player's progress and completion messages
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Progress message: arg1 is the elapsed amount, in the same units as the row's
                // stored length. With a length tag of 10 and arg1 of 3, the label reads 7" and the
                // bar shows 3 of a maximum of 10, which onClick set. The previous row is reset
                // first if it is a different view.
                case 16769825:
                    final int pos = msg.arg1;
                    // A negative arg1 is ignored and leaves every row unchanged.
                    if (pos >= 0) {
                        if (old_v_toggle != null && old_v_toggle != new_v_toggle) {
                            old_v_toggle.setImageResource(R.drawable.sound_open_order);
                            int oldlength = (int) old_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                            old_tv_sound_length.setText(oldlength + "\"");
                            old_pb_rate.setVisibility(View.GONE);
                        }
                        int newlength = (int) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                        long tempId = (long) new_tv_sound_length.getTag(R.id.tv_order_sound_resource);
                        // Animates only if the row is still tagged with the tapped clip. If the
                        // view now shows another order, nothing is drawn.
                        if (tempId == currentAudioId) {
                            // Clearing to 0 first makes the next call reload the drawable even
                            // when the same resource is already set.
                            new_v_toggle.setImageResource(0);
                            new_v_toggle.setImageResource(R.drawable.order_voice_animation);
                            animationDrawable = (AnimationDrawable) new_v_toggle.getDrawable();
                            animationDrawable.start();
                            new_tv_sound_length.setText((newlength - pos) + "\"");
                            new_pb_rate.setVisibility(View.VISIBLE);
                            new_pb_rate.setProgress(pos);
                        }
                    }
                    break;
                // Completion message: both rows return to the idle icon and hidden bar, and the
                // animation stops. The played row then becomes the old row so the next tap resets
                // it.
                case 16769826:
                    if (old_v_toggle != null) {
                        old_v_toggle.setImageResource(R.drawable.sound_open_order);
                        old_pb_rate.setVisibility(View.GONE);
                    }
                    if (new_v_toggle != null) {
                        if (new_v_toggle.getDrawable() instanceof AnimationDrawable) {
                            animationDrawable = (AnimationDrawable) new_v_toggle.getDrawable();
                            animationDrawable.stop();
                        }
                        new_v_toggle.setImageResource(R.drawable.sound_open_order);
                        int length = (int) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                        new_tv_sound_length.setText(length + "\"");
                        new_pb_rate.setVisibility(View.GONE);
                        old_v_toggle = new_v_toggle;
                        old_tv_sound_length = new_tv_sound_length;
                        old_pb_rate = new_pb_rate;
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                int createId = (int) v.getTag(R.id.order_creater_uid);
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                intent.putExtra("showUID", createId);
                startActivity(intent);
                break;
            case R.id.iv_image_have_one:
            case R.id.iv_left:
            case R.id.iv_right:
                goToPhotoPreview(v);
                break;
            case R.id.rl_sound:
                int tempUid = (int) v.getTag(R.id.order_creater_uid);
                final long tempId = (long) v.getTag(R.id.order_sound_resource);
                currentAudioId = tempId;
                // The row played until now becomes old before the tapped row's views are bound as
                // new.
                old_v_toggle = new_v_toggle;
                old_tv_sound_length = new_tv_sound_length;
                old_pb_rate = new_pb_rate;
                new_v_toggle = (ImageView) v.findViewById(R.id.v_toggle);
                new_tv_sound_length = (TextView) v.findViewById(R.id.tv_sound_length);
                new_pb_rate = (ProgressBar) v.findViewById(R.id.pb_rate);
                // The clip length stored on the label becomes the bar's maximum, so progress arg1
                // values line up with it.
                int max = (int) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                new_pb_rate.setMax(max);
                final String loadUrl = UpLoadingUtils.getRecordURL(tempUid, tempId);
                // The row stays disabled while the clip downloads. onCompleted and onError both
                // re-enable it.
                v.setEnabled(false);
                UpLoadingUtils.downLoadRecord(loadUrl, new DownloadTaskListener() {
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

                    @Override
                    public void onCompleted(DownloadTask downloadTask) {
                        v.setEnabled(true);
                        // The player is created on first use and reused. It gets mHandler so
                        // progress and completion messages reach the handler above.
                        if (mPlayer == null)
                            mPlayer = new AudioPlayer();
                        mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);
                    }

                    @Override
                    public void onError(DownloadTask downloadTask, int errorCode) {
                        v.setEnabled(true);
                    }
                });
                break;
            case R.id.img_baner:
                Intent jumpIntent = new Intent(getActivity(), SquareHtmlActivity.class);
                // The jump url was stored as the banner's tag by onBannerUpdate.
                jumpIntent.putExtra("url", (String) img_baner.getTag());
                jumpIntent.putExtra("onlyOne", true);
                startActivity(jumpIntent);
                break;
            // Closing is passed on to the host activity.
            case R.id.ad_close:
                ((MainActivity) getActivity()).close_banner();
                break;
            case R.id.tv_apply://报名
                // Kept for onOrderInfoUpdate(long), which may later disable this button.
                tv_apply = (TextView) v;
                if (!UserInfoManager.ifLogin()) {
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentLogin);
                    break;
                }
                // The button's tag carries the whole OrderInfo for the row.
                final OrderInfo orderInfo = (OrderInfo) v.getTag(R.id.tv_apply);
                String txtContent = tv_apply.getText().toString();
                // The button text picks the branch. If it reads as the create-group string, the
                // group flow runs; any other text starts a sign-up.
                if (txtContent.equals(getActivity().getResources().getString(R.string.create_group_now))) {
                    int signNum = (int) v.getTag(R.string.signUpNum);

                    // At least two sign-ups are needed. For example, a signUpNum of 1 shows the
                    // warning, and 2 opens the group list.
                    if (signNum >= 2) {
                        Intent formGroup = new Intent(getActivity(), FromOrderGroupListActivity.class);
                        formGroup.putExtra("orderId", orderInfo.orderId);
                        formGroup.putExtra("type", FromOrderGroupListActivity.FromType.FROM_ORDER_CREATE.ordinal());
                        startActivity(formGroup);
                    } else {
                        // The warning dismisses itself after 1500 ms, and its confirm button also
                        // dismisses it.
                        dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE, null);
                        dialog.setTitleText("建群至少需要2人").dismissDelay(1500).show();
                        dialog.setConfirmText("我知道了").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).showCancelButton(false);
                    }

                } else {
                    // The analytics event is recorded before the login check, so it is counted
                    // even when login is required.
                    MobclickAgent.onEvent(MyApplication.instance, "531");
                    if (!UserInfoManager.ifLogin()) {
                        Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intentLogin);
                        break;
                    }
                    // The progress dialog stays up until the sign-up callback replaces or
                    // dismisses it.
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE, null);
                    dialog.setTitleText(getActivity().getResources().getString(R.string.is_sign_up_for_u));
                    dialog.show();
                    ProtocolSignUpOrder.Send(orderInfo.orderId, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            ICanOrderInfoManager.instance.getCanInfoByOrderId(orderInfo.orderId, true);
                            if (dialog != null)
                                dialog.dismiss();
                            // Any open chat screen is finished before a new chat with the order's
                            // creator is opened.
                            if (ChatActivity.activityInstance != null) {
                                ChatActivity.activityInstance.finish();
                            }
                            OrderInfo info = (OrderInfo) classvalue;
                            // Copies the server's sign-up list onto the local order before storing
                            // it through AddOrderInfo.
                            orderInfo.signUp = info.signUp;
                            OrderInfoManager.instance.AddOrderInfo(orderInfo, true);
                            // The fragment may have been detached by the time the response
                            // arrives. In that case only the data updates run.
                            if (getActivity() == null)
                                return;
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("chatUid", orderInfo.uid);
                            intent.putExtra("chatType", 0);
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            // On failure the same dialog turns into an error message and closes
                            // after 1500 ms.
                            if (dialog != null) {
                                dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                dialog.setTitleText(dialog.getContext().getResources().getString(R.string.sign_up_failed));
                                dialog.dismissDelay(1500);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Needs setBanner to have created ad_area. It also latches is_close so later banner updates
     * stay hidden.
     */
    public void close_banner() {
        is_close = true;
        ad_area.setVisibility(View.GONE);
    }

    /**
     * Reads the creator, the tapped index and the photo ids from the view's tags. The ids are sent
     * as strings, so {5, 9} becomes ["5", "9"].
     */
    private void goToPhotoPreview(View v) {
        int createrUid = (int) v.getTag(R.id.order_creater_uid);
        int photo_Position = (int) v.getTag(R.id.order_photo_position);
        long[] photoWallIDs = (long[]) v.getTag(R.id.order_photo_content);
        Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
        ArrayList<String> pics = new ArrayList<>();
        for (int i = 0; i < photoWallIDs.length; i++) {
            pics.add(photoWallIDs[i] + "");
        }
        intent.putExtra("picIDS", pics);
        intent.putExtra("position", photo_Position);
        intent.putExtra("type", 2);
        intent.putExtra("uid", createrUid);
        startActivity(intent);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        gISInfo.latitude = bdLocation.getLatitude();
        gISInfo.longitude = bdLocation.getLongitude();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.refresh();
            }
        }, 300);
    }


    @Override
    public void onOrderInfoUpdate(List<Long> _orderInfos) {
        if (getActivity() != null) {
            // A page value of 0 means a fresh refresh, so existing ids are cleared before the new
            // ones are merged.
            if (page == 0) {
                orderInfos.clear();
                listView.startLoadMore();
            }
            if (_orderInfos == null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mOrderListAdapter.setIsRefreshing(false);
                        mOrderListAdapter.notifyDataSetChanged();
                        listView.setLoadMoreSuccess();
                        listView.setRefreshFail(getString(R.string.refresh_fail));
                        listView.stopLoadMore();
                    }
                });
            } else {
                // Skips ids already listed. With [1, 2] present and [2, 3] received, the list
                // becomes [1, 2, 3].
                for (int i = 0; i < _orderInfos.size(); i++) {
                    if (!orderInfos.contains(_orderInfos.get(i))) {
                        orderInfos.add(_orderInfos.get(i));
                    }
                }
                // A non-empty page advances page and keeps load-more enabled. An empty page stops
                // load-more because there is nothing further to fetch.
                if (_orderInfos.size() > 0) {
                    page++;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListAdapter.setIsRefreshing(false);
                            mOrderListAdapter.notifyDataSetChanged();
                            listView.setLoadMoreSuccess();
                            listView.setRefreshFail(getString(R.string.refresh_succeed));
                            listView.startLoadMore();
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListAdapter.setIsRefreshing(false);
                            mOrderListAdapter.notifyDataSetChanged();
                            listView.setLoadMoreSuccess();
                            listView.setRefreshFail(getString(R.string.refresh_succeed));
                            listView.stopLoadMore();
                        }
                    });
                }
            }

        }
    }

    @Override
    public void onBannerUpdate(Banner[] banners) {
        if (banners != null) {
            if (banners.length > 0)
                if (!is_close)
                    if (banners[0] != null) {
                        ad_area.setVisibility(View.VISIBLE);
                        img_baner.setTag(banners[0].jumpUrl);
                        Tools.setImageLoader(UpLoadingUtils.getBannerUrl(banners[0].imageUrl), img_baner);
                    }
        }
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        mOrderListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOrderInfoUpdate(long orderId) {
        // The manager must return an order for this id, because its uid is read right away.
        OrderInfo order = OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false);
        Boolean ifTop = false;
        if (order.uid == UserInfoManager.instance.getMyUserInfo().uid) {
            // Only the current user's own orders that are not yet listed are inserted, at index 0.
            // ifTop then makes the UI scroll to the top.
            if (!orderInfos.contains(orderId)) {
                orderInfos.remove(orderId);
                orderInfos.add(0, orderId);
                ifTop = true;
            }
        }
        // Copied into a final local so the Runnable can read it.
        final Boolean b = ifTop;
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mOrderListAdapter.notifyDataSetChanged();
                    if (b)
                        listView.setSelection(0);
                }
            });
        // Marks the last tapped apply button as signed up and disables it, while it still shows this
        // order, when the current user is in this order's sign-up list, then stops scanning.
        if (order.signUp != null)
            for (int i = 0; i < order.signUp.length; i++) {
                if (order.signUp[i].uid == UserInfoManager.instance.getMyUserInfo().uid) {
                    if (tv_apply != null && ((OrderInfo) tv_apply.getTag(R.id.tv_apply)).orderId == orderId) {
                        tv_apply.setText("已报名");
                        tv_apply.setEnabled(false);
                    }
                    return;
                }
            }
    }

}
