/*
 * Shows a pull-to-refresh, paged list of "can" orders under a header with a banner and an
 * eight-category menu, and plays each order's voice clip inline. onActivityCreated wires the list,
 * header and manager callbacks, and the first load starts once the fragment is visible.
 * ICanOrderInfoManager answers GetCanInfos through onCanInfoUpdate(List), which fills orderInfos
 * and advances page. Single-order changes, location fixes and user updates refresh the same shared
 * list. Clip playback runs through a download, then AudioPlayer, which posts progress and stop
 * messages to mHandler; mHandler redraws the row views saved in the old_* and new_* fields.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.activity.ChildCanListActivity;
import com.zennetra.youwo.activity.ICanActivity;
import com.zennetra.youwo.activity.ICanOrderDetialActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.PhotoPreviewActivity;
import com.zennetra.youwo.activity.SquareHtmlActivity;
import com.zennetra.youwo.adapter.ICanOrderListAdapter;
import com.zennetra.youwo.adapter.OrderMenuAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.bean.OrderMenuBean;
import com.zennetra.youwo.bean.SelectBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.AudioPlayerManager;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSignUpCan;
import com.zennetra.youwo.php.bean.Banner;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.SPUtil;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.views.ExpandGridView;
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

public class ICanHomeFragment extends Fragment implements BDLocationListener,
        View.OnClickListener, UserInfoManager.UpdataUserInfoCallBack,
        ICanOrderInfoManager.UpdataOrederInfoCallBack, ICanOrderInfoManager.GetOrederInfoCallBack, AudioPlayerManager.PlayFinishInterface {

    /**
     * Filled by ViewUtils.inject in onCreateView, so it is null before that and toOrderTop checks
     * for this.
     */
    @ViewInject(R.id.lv_list)
    private ZrcListView listView;
    /**
     * Category grid inside the list header built by orderTopMenu.
     */
    private ExpandGridView gv;
    private MainActivity mAct;
    /**
     * Query filter reused for every GetCanInfos call; onRefreshOrder resets its sort, tag and
     * college fields, and both loaders zero activeOrder.
     */
    private SelectBean mSelectBean = new SelectBean();

    private ICanOrderListAdapter mCanListAdapter;
    /**
     * Location sent with each query; onReceiveLocation updates this object in place, and the
     * adapter was given the same object.
     */
    private GISInfo gISInfo;
    /**
     * True until the first onRefreshOrder, which then asks for page -1 instead of 0.
     * setUserVisibleHint also uses it to start the initial load only once.
     */
    private Boolean isFirst = true;
    /**
     * Next page to request; pull refresh resets it to 0 and every non-empty result adds one.
     */
    private int page;
    /**
     * Order ids in display order, without duplicates, shared with the adapter, which reads from
     * this list directly.
     */
    private List<Long> orderInfos = new ArrayList<>();
    private SweetAlertDialog dialog;
    private RelativeLayout ad_area;
    private SimpleDraweeView img_baner;
    private ImageView ad_close;
    /**
     * Set in onCanInfoUpdate(long) so the UI-thread runnable knows whether to scroll back to the
     * first row.
     */
    private boolean ifTop;
    private AnimationDrawable animationDrawable;
    private AudioPlayer mPlayer;
    /**
     * Resource id of the clip last tapped; progress messages only animate the row whose tagged id
     * matches it.
     */
    private long currentAudioId;

    /**
     * Views of the row whose clip is playing now; mHandler draws progress on them.
     */
    private ImageView new_v_toggle = null;
    private TextView new_tv_sound_length = null;
    private ProgressBar new_pb_rate = null;
    /**
     * Set once the user closes the banner, after which onBannerUpdate no longer shows it again.
     */
    private boolean is_close = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, otherwise this cast throws.
        mAct = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragment_layout = inflater.inflate(R.layout.fragment_child_layout, container, false);
        // Binds the @ViewInject fields, so listView exists only from here on.
        ViewUtils.inject(this, fragment_layout);
        return fragment_layout;
    }

    /**
     * Row views of the clip that played before, reset to the idle icon and full length when
     * another clip starts or playback stops.
     */
    private ImageView old_v_toggle = null;
    private TextView old_tv_sound_length = null;
    private ProgressBar old_pb_rate = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts from the last known location so the first query has coordinates before a new fix
        // arrives.
        gISInfo = BDUtil.getLocationFromOld();
        changeRefreshLoad();
        UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
        // Caches the user's college in preferences; onRefreshOrder reads it back as the query
        // filter.
        SPUtil.putString(getActivity(), "my_colloge", userInfo.college);
        // If the fragment is already visible, the initial load starts here; otherwise
        // setUserVisibleHint starts it once the adapter exists.
        if (getUserVisibleHint()) {
            onRefreshOrder();
            BDUtil.requestLocation(this);
        }
        mCanListAdapter = new ICanOrderListAdapter(getActivity(), gISInfo, orderInfos, true, this);
        listView.setAdapter(mCanListAdapter);
        // Pull-down refresh reloads from the start, while the footer's load-more asks for the next
        // page.
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onRefreshOrder();
            }
        });
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onMore();
            }
        });
        // Adds the menu header, which takes list position 0 and shifts every order row down by
        // one.
        orderTopMenu();
        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Position 0 is the header, so row n shows orderInfos[n - 1]; for example,
                // position 3 opens the order at index 2. Positions beyond the list size, such as
                // the footer, are ignored.
                if (position >= 1 && position <= orderInfos.size()) {
                    Intent intent = new Intent(getActivity(), ICanOrderDetialActivity.class);
                    intent.putExtra("orderId", orderInfos.get(position - 1));
                    startActivity(intent);
                }
            }
        });
        // Registers for user and order updates; onDestroy removes both.
        UserInfoManager.instance.addUpdateCallBack(this);
        ICanOrderInfoManager.instance.addUpdateCallBack(this);


    }

    /**
     * Builds the list header: a hidden banner area plus an eight-item grid whose position i uses
     * icon_index_(i+1) and SelectBean.iCanLabel[i].
     */
    private void orderTopMenu() {
        List<OrderMenuBean> listMenu = new ArrayList<>();
        listMenu.add(new OrderMenuBean(R.drawable.icon_index_1, SelectBean.iCanLabel[0]));
        listMenu.add(new OrderMenuBean(R.drawable.icon_index_2, SelectBean.iCanLabel[1]));
        listMenu.add(new OrderMenuBean(R.drawable.icon_index_3, SelectBean.iCanLabel[2]));
        listMenu.add(new OrderMenuBean(R.drawable.icon_index_4, SelectBean.iCanLabel[3]));
        listMenu.add(new OrderMenuBean(R.drawable.icon_index_5, SelectBean.iCanLabel[4]));
        listMenu.add(new OrderMenuBean(R.drawable.icon_index_6, SelectBean.iCanLabel[5]));
        listMenu.add(new OrderMenuBean(R.drawable.icon_index_7, SelectBean.iCanLabel[6]));
        listMenu.add(new OrderMenuBean(R.drawable.icon_index_8, SelectBean.iCanLabel[7]));

        // Inflated with no parent because the view is handed to the list as a header instead of
        // being attached here.
        View menu = LayoutInflater.from(getActivity()).inflate(R.layout.ican_banner_layout, null);
        ad_area = (RelativeLayout) menu.findViewById(R.id.ad_area);
        img_baner = (SimpleDraweeView) menu.findViewById(R.id.img_baner);
        img_baner.setOnClickListener(this);
        ad_close = (ImageView) menu.findViewById(R.id.ad_close);
        ad_close.setOnClickListener(this);
        gv = (ExpandGridView) menu.findViewById(R.id.gv_menu);
        gv.setAdapter(new OrderMenuAdapter(getActivity(), listMenu));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid position sends its own analytics event id before the shared navigation
                // below.
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(MyApplication.instance, "521");
                        break;
                    case 1:
                        MobclickAgent.onEvent(MyApplication.instance, "522");
                        break;
                    case 2:
                        MobclickAgent.onEvent(MyApplication.instance, "523");
                        break;
                    case 3:
                        MobclickAgent.onEvent(MyApplication.instance, "524");
                        break;
                    case 4:
                        MobclickAgent.onEvent(MyApplication.instance, "525");
                        break;
                    case 5:
                        MobclickAgent.onEvent(MyApplication.instance, "526");
                        break;
                    case 6:
                        MobclickAgent.onEvent(MyApplication.instance, "527");
                        break;
                    case 7:
                        MobclickAgent.onEvent(MyApplication.instance, "528");
                        break;
                }
                // Opens the category list for the tapped label; the grid position indexes
                // iCanLabel the same way the menu entries were built.
                Intent intent = new Intent(getActivity(), ChildCanListActivity.class);
                intent.putExtra("cheese_name", SelectBean.iCanLabel[position]);
                startActivity(intent);
            }
        });
        listView.addHeaderView(menu);
    }

    /**
     * Styles the pull-down header and load-more footer of the list in the app's main colour.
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

    /**
     * Starts a reload from the first page with the fixed sort order, no tag and the cached
     * college.
     */
    private void onRefreshOrder() {
        mSelectBean.sortby = "timeSpan3Min:-1|distance:1|addtime:-1";
        mSelectBean.tag = "";
        mSelectBean.colloge = SPUtil.getString(getActivity(), "my_colloge");
        // Pull refresh asks for page 0, but the very first call asks for page -1. Because the
        // result handler clears the list only when page is 0, that first result is added without a
        // clear, and page then becomes 0.
        page = 0;
        if (isFirst) {
            page = -1;
            isFirst = false;
        }
        mSelectBean.activeOrder = 0;
        ICanOrderInfoManager.instance.GetCanInfos(page, gISInfo.toJson(), this, mSelectBean);
    }

    /**
     * Requests the current page with the filter left as the last refresh set it; page has already
     * been advanced by the previous non-empty result.
     */
    private void onMore() {
        mSelectBean.activeOrder = 0;
        ICanOrderInfoManager.instance.GetCanInfos(page, gISInfo.toJson(), this, mSelectBean);
    }

    /**
     * Scrolls to the top and starts a refresh; it does nothing if the view was never created.
     */
    public void toOrderTop() {
        if (listView != null) {
            listView.setSelection(0);
            listView.refresh();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Updates the shared location object rather than replacing it, so the adapter and later
        // queries see the new coordinates.
        gISInfo.latitude = bdLocation.getLatitude();
        gISInfo.longitude = bdLocation.getLongitude();
        // Waits 300 ms before asking the list to refresh with the new position.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.refresh();
            }
        }, 300);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mCanListAdapter != null) {
            // Only the first visibility triggers a load, while a location request is made every
            // time the fragment becomes visible.
            if (isFirst) {
                onRefreshOrder();
            }
            BDUtil.requestLocation(this);
        }

    }

    @Override
    public void playFinish(String finishUrl) {
        // Redraws the rows so their play icons reflect the finished clip.
        mCanListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        mCanListAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a change to one cached order. If it still exists, belongs to the current user and is
     * not listed yet, it goes to the top and the list scrolls there. If the cache no longer has
     * it, it is dropped from the list.
     */
    @Override
    public void onCanInfoUpdate(long orderId) {
        CanInfo order = ICanOrderInfoManager.instance.getCanInfoByOrderId(orderId, false);

        if (order != null) {
            if (order.uid == UserInfoManager.instance.getMyUserInfo().uid && !orderInfos.contains(orderId)) {
                // With a long argument, remove resolves to remove(Object) after boxing, so this
                // removes by id value and not by index.
                orderInfos.remove(orderId);
                orderInfos.add(0, orderId);
                ifTop = true;
            } else {
                ifTop = false;
            }
        } else {
            orderInfos.remove(orderId);
        }
        // Manager callbacks may arrive off the main thread, so adapter and list changes are posted
        // to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCanListAdapter.notifyDataSetChanged();
                if (ifTop) {
                    listView.setSelection(0);
                }
            }
        });

    }


    @Override
    public void onCanInfoUpdate(List<Long> _orderInfos) {
        if (getActivity() != null) {
            // Page 0 means a pull refresh, so old rows are dropped before the new page is merged
            // in.
            if (page == 0) {
                orderInfos.clear();
                listView.startLoadMore();
            }
            // On null, rows stay as they are, refresh is shown as failed and load-more stops.
            if (_orderInfos == null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCanListAdapter.setIsRefreshing(false);
                        mCanListAdapter.notifyDataSetChanged();
                        listView.setLoadMoreSuccess();
                        listView.setRefreshFail(getString(R.string.refresh_fail));
                        listView.stopLoadMore();
                    }
                });
            } else {
                // Appends only ids not already listed, keeping the first-seen order; this check
                // scans the whole list for each new id.
                for (int i = 0; i < _orderInfos.size(); i++) {
                    if (!orderInfos.contains(_orderInfos.get(i))) {
                        orderInfos.add(_orderInfos.get(i));
                    }
                }
                // A non-empty page advances page and keeps load-more on. For example, a refresh
                // that returns 20 ids moves page from 0 to 1, so the next load-more asks for page
                // 1. An empty page stops load-more and leaves page unchanged.
                if (_orderInfos.size() > 0) {
                    page++;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCanListAdapter.setIsRefreshing(false);
                            mCanListAdapter.notifyDataSetChanged();
                            listView.setLoadMoreSuccess();
                            listView.setRefreshFail(getString(R.string.refresh_succeed));
                            listView.startLoadMore();
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCanListAdapter.setIsRefreshing(false);
                            mCanListAdapter.notifyDataSetChanged();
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
        if (banners != null && banners.length > 0 && !is_close && banners[0] != null) {
            ad_area.setVisibility(View.VISIBLE);
            img_baner.setTag(banners[0].jumpUrl);
            Tools.setImageLoader(UpLoadingUtils.getBannerUrl(banners[0].imageUrl), img_baner);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_baner: {
                Intent jumpIntent = new Intent(getActivity(), SquareHtmlActivity.class);
                // Reads back the jump URL stored by onBannerUpdate.
                jumpIntent.putExtra("url", (String) img_baner.getTag());
                jumpIntent.putExtra("onlyOne", true);
                startActivity(jumpIntent);
            }
            break;
            case R.id.ad_close: {
                ((MainActivity) getActivity()).close_banner();
            }
            break;
            case R.id.iv_head: {
                // Unboxing casts that throw if the row view lacks the expected tag.
                int createId = (int) v.getTag(R.id.order_creater_uid);
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                intent.putExtra("showUID", createId);
                startActivity(intent);
            }
            break;

            case R.id.iv_image_have_one:
            case R.id.iv_left:
            case R.id.iv_right:
                goToPhotoPreview(v);
                break;
            // Tapping a clip moves the previous clip's views into the old_* fields, binds the
            // tapped row's views as new_*, sets the progress maximum to the clip length, then
            // downloads the recording and plays it.
            case R.id.rl_sound:
                int tempUid = (int) v.getTag(R.id.order_creater_uid);
                long tempId = (long) v.getTag(R.id.order_sound_resource);
                currentAudioId = tempId;
                old_v_toggle = new_v_toggle;
                old_tv_sound_length = new_tv_sound_length;
                old_pb_rate = new_pb_rate;
                new_v_toggle = (ImageView) v.findViewById(R.id.v_toggle);
                new_tv_sound_length = (TextView) v.findViewById(R.id.tv_sound_length);
                new_pb_rate = (ProgressBar) v.findViewById(R.id.pb_rate);
                int max = (int) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                new_pb_rate.setMax(max);
                String loadUrl = UpLoadingUtils.getRecordURL(tempUid, tempId);
                // The row stays disabled until the download finishes or fails, which blocks
                // repeated taps on the same clip.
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
                        // The fragment may have been detached while downloading; in that case the
                        // clip is not played.
                        if (!isAdded())
                            return;
                        v.setEnabled(true);
                        // One player is created lazily and reused for later clips; onDestroy
                        // releases it.
                        if (mPlayer == null) {
                            mPlayer = new AudioPlayer();
                        }
                        // Plays the downloaded local file and reports to mHandler, which draws
                        // progress and stop states.
                        mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl),
                                mHandler);
                    }

                    @Override
                    public void onError(DownloadTask downloadTask, int errorCode) {
                        v.setEnabled(true);
                    }
                });
                break;
            case R.id.tv_apply:
                // The button's current text selects the action, so it only works while the label
                // matches the edit or reserve strings.
                TextView tv_apply_string = (TextView) v;
                String tempString = tv_apply_string.getText().toString();
                // Guests are sent to login first, whatever the label says.
                if (!UserInfoManager.ifLogin()) {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                    return;
                }
                if (tempString.equals(getActivity().getString(R.string.edit))) {
                    // The edit path opens the editor with the full order taken from the view tag,
                    // and does nothing without it.
                    CanInfo mCanInfo = (CanInfo) v.getTag(R.id.tv_apply_order_info);
                    if (mCanInfo != null) {
                        Intent intent1 = new Intent(getActivity(), ICanActivity.class);
                        intent1.putExtra("canOrderInfo", mCanInfo);
                        intent1.putExtra("canId", mCanInfo.canId);
                        startActivity(intent1);
                    }
                } else if (tempString.equals(getActivity().getString(R.string.reserve))) {

                    MobclickAgent.onEvent(MyApplication.instance, "55");

                    // Shows a waiting dialog while the booking request runs.
                    dialog = new SweetAlertDialog(getActivity(), 5, null);
                    dialog.setTitleText(getActivity().getResources().getString(R.string.is_booking_for_u));
                    dialog.show();
                    final long canid = (long) v.getTag(R.id.tv_apply);
                    // The creator id is read from the cache before sending, so the chat can be
                    // opened after success; this throws if the order is no longer cached.
                    final int createId = ICanOrderInfoManager.instance.getCanInfoByOrderId(canid, false).uid;

                    ProtocolSignUpCan.Send(canid, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            CanInfo canInfo = ICanOrderInfoManager.instance.getCanInfoByOrderId(canid, false);
                            // Copies only the new sign-up count onto the cached order, then stores
                            // it back through the manager.
                            canInfo.signUpNum = ((CanInfo) classvalue).signUpNum;
                            ICanOrderInfoManager.instance.AddCanInfo(canInfo, true);
                            // The response can arrive after the fragment is detached, so
                            // navigation is skipped then.
                            if (getActivity() == null)
                                return;
                            // Closes any open chat before opening the chat with this order's
                            // creator with payment shown.
                            if (ChatActivity.activityInstance != null) {
                                ChatActivity.activityInstance.finish();
                            }
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("isShowPayment", true);
                            intent.putExtra("chatUid", createId);
                            intent.putExtra("chatType", 0);
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                break;
        }
    }


    /**
     * Hides the banner for the rest of this fragment's life; onBannerUpdate checks the flag.
     */
    public void close_banner() {
        is_close = true;
        ad_area.setVisibility(View.GONE);
    }

    /**
     * Opens the photo viewer at the tapped image. The photo ids in the row's tag are sent as
     * strings, so {12, 34} becomes ["12", "34"], together with the tapped index and the creator
     * uid.
     */
    private void goToPhotoPreview(View v) {
        int createrUid = (int) v.getTag(R.id.order_creater_uid);
        int photo_Position = (int) v.getTag(R.id.order_photo_position);
        long[] photoWallIDs = (long[]) v.getTag(R.id.order_photo_content);
        Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
        ArrayList<String> pics = new ArrayList<String>();
        for (int i = 0; i < photoWallIDs.length; i++) {
            pics.add(photoWallIDs[i] + "");
        }
        intent.putExtra("picIDS", pics);
        intent.putExtra("position", photo_Position);
        intent.putExtra("type", 2);
        intent.putExtra("uid", createrUid);
        startActivity(intent);
    }

    /**
     * Built when the fragment is created and passed to AudioPlayer, so playback updates run on
     * this handler's thread. Returning false lets the Handler continue with its own handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 16769826://播放停止
                    // When playback ends, the previous row and the current row both go back to the
                    // idle icon with the bar hidden. The current row is then stored as the
                    // previous one.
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
                case 16769825://播放进度
                    // arg1 is the elapsed position in the same units as the clip length set as the
                    // bar maximum; negative values are ignored.
                    int pos = msg.arg1;
                    if (pos >= 0) {
                        if (old_v_toggle != null) {
                            // The old row is reset only if it is a different row from the one now
                            // playing.
                            if (old_v_toggle != new_v_toggle) {
                                old_v_toggle.setImageResource(R.drawable.sound_open_order);
                                int oldlength = (int) old_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                                old_tv_sound_length.setText(oldlength + "\"");
                                old_pb_rate.setVisibility(View.GONE);
                            }
                        }
                        int newlength = (int) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                        long tempId = (long) new_tv_sound_length.getTag(R.id.tv_order_sound_resource);
                        // Animates only if the row bound now still holds the clip that was tapped
                        // last; views recycled to another order are left alone.
                        if (tempId == currentAudioId) {
                            // Clearing the image first makes the animation drawable be set again
                            // on each progress message.
                            new_v_toggle.setImageResource(0);
                            new_v_toggle.setImageResource(R.drawable.order_voice_animation);
                            if (new_v_toggle.getDrawable() instanceof AnimationDrawable) {
                                animationDrawable = (AnimationDrawable) new_v_toggle.getDrawable();
                                animationDrawable.start();
                            }
                            // Shows the remaining time: a 10-length clip at position 3 shows 7".
                            // The bar shows the elapsed part.
                            new_tv_sound_length.setText((newlength - pos) + "\"");
                            new_pb_rate.setVisibility(View.VISIBLE);
                            new_pb_rate.setProgress(pos);

                        }
                    }

                    break;
            }
            return false;
        }
    });

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stopPlay();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stopPlay();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        UserInfoManager.instance.removeUpdateCallBack(this);
        ICanOrderInfoManager.instance.removeUpdateCallBack(this);

        AudioPlayerManager.instance.stopAudio();
        AudioPlayerManager.instance.releasePlayer();

        if (mPlayer != null) {
            mPlayer.stopPlay();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
