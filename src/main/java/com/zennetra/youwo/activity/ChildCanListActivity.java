/*
 * Shows a paged, pull-to-refresh list of "can" orders filtered by the category name passed in the
 * launching intent, and lets the user open details, preview photos, play voice notes, edit their
 * own entry or reserve one. The list holds only order ids; ICanOrderInfoManager fetches pages and
 * reports back through onCanInfoUpdate(List), which appends ids without duplicates and advances
 * page. Single-order updates from the same manager insert the user's own new order at the top or
 * drop orders that no longer exist. Voice playback first downloads the clip, then AudioPlayer
 * posts progress and completion messages to mHandler, which resets the previously played row and
 * animates the current one. The activity registers with both managers in initview and unregisters
 * in onDestroy.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zennetra.youwo.adapter.ICanOrderListAdapter;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.bean.GISInfo;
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
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.SPUtil;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

@ContentView(R.layout.activity_ican_child_order_list)
public class ChildCanListActivity extends TAActivity implements View.OnClickListener, ICanOrderInfoManager.UpdataOrederInfoCallBack, UserInfoManager.UpdataUserInfoCallBack, ICanOrderInfoManager.GetOrederInfoCallBack, BDLocationListener, AudioPlayerManager.PlayFinishInterface {
    /**
     * Intent extra key whose string value becomes both the toolbar title and mSelectBean.canType,
     * the filter sent with every page request.
     */
    public static final String EXTRA_NAME = "cheese_name";

    /**
     * Order ids in display order; every addition in this class checks contains first, so an id
     * appears at most once.
     */
    private List<Long> orderInfos=new ArrayList<>();
    private ICanOrderListAdapter mCanListAdapter;
    @ViewInject(R.id.lv_msgs)
    private ZrcListView lv_msgs;
    /**
     * Location sent as JSON with each page request; seeded from the last stored fix and updated in
     * place by onReceiveLocation.
     */
    private GISInfo gISInfo;


    /**
     * The new_* fields point at the row views of the clip now playing, and the old_* fields at the
     * previous row, so the handler can reset that row when another one starts.
     */
    private AudioPlayer mPlayer;
    private AnimationDrawable animationDrawable;
    private ImageView new_v_toggle=null;
    /**
     * Id of the clip most recently tapped; progress messages only animate new_* when that row's
     * resource tag equals this id, so a row whose tag now names another clip stays idle.
     */
    private long currentAudioId;
    private TextView new_tv_sound_length=null;
    private  ProgressBar new_pb_rate=null;


    private ImageView old_v_toggle=null;
    private TextView old_tv_sound_length=null;
    private  ProgressBar old_pb_rate=null;
    /**
     * Next page index to request; refresh sets it to 0 (or -1 on the very first request) and each
     * non-empty result increments it.
     */
    private int page;
    private boolean ifTop;
    /**
     * Only read and cleared in onRefresh, so just the first request uses page -1.
     */
    private Boolean isFirst=true;

    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;
    private SelectBean mSelectBean=new SelectBean();
    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;
    /**
     * Runs on the thread that created the activity, so the player can post updates to it; returns
     * false in every case.
     */
    private Handler mHandler=new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                // arg1 is the elapsed position in the same unit as the length tag, which also sets
                // the progress bar max; negative positions are ignored.
                case 16769825:{//更新控件显示的秒数
                    int pos=msg.arg1;
                    if (pos<0){
                        break;
                    }
                    // When a different row is now playing, the previous row gets back its idle
                    // icon, full length label and hidden progress bar.
                    if (old_v_toggle!=null&&old_v_toggle!=new_v_toggle){
                        old_v_toggle.setImageResource(R.drawable.sound_open_order);
                        int oldlength= (int) old_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                        old_tv_sound_length.setText(oldlength+"\"");
                        old_pb_rate.setVisibility(View.GONE);
                    }
                    int newlength= (int) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                    long tempId= (long) new_tv_sound_length.getTag(R.id.tv_order_sound_resource);
                    if (tempId==currentAudioId){
                        new_v_toggle.setImageResource(0);
                        new_v_toggle.setImageResource(R.drawable.order_voice_animation);
                        if (new_v_toggle.getDrawable() instanceof AnimationDrawable){
                            animationDrawable= (AnimationDrawable) new_v_toggle.getDrawable();
                            animationDrawable.start();
                        }

                        // Countdown label: with a length tag of 12 and pos 5 the row reads 7".
                        new_tv_sound_length.setText((newlength-pos)+"\"");
                        new_pb_rate.setVisibility(View.VISIBLE);
                        new_pb_rate.setProgress(pos);
                    }
                    break;

                }
                // After completion the current row becomes the old row, so the next tap resets
                // these views if another clip is chosen.
                case 16769826:{//执行播放完成
                    if (new_v_toggle!=null){
                        if (new_v_toggle.getDrawable() instanceof AnimationDrawable){
                            animationDrawable= (AnimationDrawable) new_v_toggle.getDrawable();
                            animationDrawable.stop();
                        }
                        new_v_toggle.setImageResource(R.drawable.sound_open_order);
                        int length= (int) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                        new_tv_sound_length.setText(length+"\"");
                        new_pb_rate.setVisibility(View.GONE);
                        old_v_toggle=new_v_toggle;
                        old_tv_sound_length=new_tv_sound_length;
                        old_pb_rate=new_pb_rate;

                    }

                    break;
                }
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(mToolbar);
        String cheeseName=getIntent().getStringExtra(EXTRA_NAME);
        tv_top_title.setText(cheeseName);
        mSelectBean.canType=cheeseName;
        initview();
    }
    private void initview() {

        // Uses the stored location so the first page can be requested at once; requestLocation
        // later delivers a fresh fix to onReceiveLocation.
        gISInfo= BDUtil.getLocationFromOld();
        mCanListAdapter=new ICanOrderListAdapter(this,gISInfo,orderInfos,true,this);
        onRefresh();
        BDUtil.requestLocation(this);

        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xffff5353);
        lv_msgs.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xffff5353);
        lv_msgs.setFootable(footer);
        lv_msgs.setAdapter(mCanListAdapter);
        lv_msgs.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onRefresh();
            }
        });
        lv_msgs.setOnLoadMoreStartListener( new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        lv_msgs.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // The click position is used directly as an index into orderInfos.
                if (orderInfos.size()>0){
                    Intent intent=new Intent(ChildCanListActivity.this,ICanOrderDetialActivity.class);
                    intent.putExtra("orderId",orderInfos.get(position));
                    startActivity(intent);
                }
            }
        });
        // These registrations are matched by the removals in onDestroy; without them the managers
        // would keep calling back into this activity.
        UserInfoManager.instance.addUpdateCallBack(this);
        ICanOrderInfoManager.instance.addUpdateCallBack(this);

    }
    private void loadMore() {
        // Load more reuses the sortby, tag and college set by the last refresh and only resets
        // activeOrder.
        mSelectBean.activeOrder=0;
        ICanOrderInfoManager.instance.GetCanInfos(page, gISInfo.toJson(),this,mSelectBean);
    }

    private void onRefresh() {
        // Sort key string passed unchanged inside mSelectBean to the page request.
        mSelectBean.sortby = "timeSpan3Min:-1|distance:1|addtime:-1";
        mSelectBean.tag = "";
        mSelectBean.colloge=SPUtil.getString(this,"my_colloge");
        // First call requests page -1, later refreshes page 0; only page 0 clears the list in
        // onCanInfoUpdate, so the first result is appended to the still empty list.
        page = 0;
        if (isFirst){
            page=-1;
            isFirst=false;
        }
        mSelectBean.activeOrder=0;
        ICanOrderInfoManager.instance.GetCanInfos(page, gISInfo.toJson(),this,mSelectBean);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        gISInfo.latitude=location.getLatitude();
        gISInfo.longitude=location.getLongitude();
        // A new fix triggers a pull refresh so the list is requested again with the updated
        // coordinates.
        lv_msgs.refresh();
    }

    @Override
    public void onCanInfoUpdate(final List<Long> orderInfoList) {
        // page is 0 only right after a refresh, so the old ids are cleared before the new page is
        // appended.
        if (page==0)
        {
            orderInfos.clear();
            lv_msgs.startLoadMore();

        }

        // A null list is treated as a failed request: refresh is marked failed and load more is
        // stopped.
        if (orderInfoList==null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCanListAdapter.setIsRefreshing(false);
                    mCanListAdapter.notifyDataSetChanged();
                    lv_msgs.setLoadMoreSuccess();
                    lv_msgs.setRefreshFail(getString(R.string.refresh_fail));
                    lv_msgs.stopLoadMore();
                }
            });
        }
        else {
            // Ids already present are skipped, so overlapping pages do not produce duplicate rows.
            for (int i=0;i<orderInfoList.size();i++) {
                if(!orderInfos.contains(orderInfoList.get(i)))
                    orderInfos.add(orderInfoList.get(i));
            }

            // Example: after a refresh with page 0, a result of 10 ids sets page to 1, so the next
            // load more asks for page 1; an empty result leaves page unchanged and stops load
            // more.
            if (orderInfoList.size()>0)
            {
                page++;
                // Adapter and list updates are posted with runOnUiThread so they happen on the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCanListAdapter.notifyDataSetChanged();
                        lv_msgs.setLoadMoreSuccess();
                        lv_msgs.setRefreshSuccess(getString(R.string.refresh_succeed));
                    }
                });
            }
            else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCanListAdapter.notifyDataSetChanged();
                        lv_msgs.setLoadMoreSuccess();
                        lv_msgs.setRefreshFail(getString(R.string.refresh_fail));
                        lv_msgs.stopLoadMore();
                    }
                });
            }
        }
    }

    @Override
    public void onBannerUpdate(Banner[] banners) {

    }

    @Override
    public void onClick(final View v) {
        // Row views carry their data in view tags; each case casts the tag to the type it expects,
        // so a missing or differently typed tag fails here.
        switch (v.getId()) {
            case R.id.iv_head:{
                int createId= (int) v.getTag(R.id.order_creater_uid);
                Intent intent=new Intent(this,PersonInfoActivity.class);
                intent.putExtra("showUID",createId);
                startActivity(intent);
                break;
            }
            case R.id.iv_image_have_one:
            case R.id.iv_left:
            case R.id.iv_right:{
              goToPhotoPreview(v);
                break;
            }
            case R.id.rl_sound:{
                final int tempUid= (int) v.getTag(R.id.order_creater_uid);
                final long tempId= (long) v.getTag(R.id.order_sound_resource);
                // Before new_* point at the tapped row, the current ones move to old_* so the
                // handler can reset that row.
                currentAudioId=tempId;
                old_v_toggle=new_v_toggle;
                old_tv_sound_length=new_tv_sound_length;
                old_pb_rate=new_pb_rate;
                new_v_toggle= (ImageView) v.findViewById(R.id.v_toggle);
                new_tv_sound_length= (TextView) v.findViewById(R.id.tv_sound_length);
                new_pb_rate= (ProgressBar) v.findViewById(R.id.pb_rate);
                // The length tag becomes the progress bar max, matching the positions sent in
                // arg1.
                int max= (int) new_tv_sound_length.getTag(R.id.tv_order_sound_lenght);
                new_pb_rate.setMax(max);
                final  String loadUrl= UpLoadingUtils.getRecordURL(tempUid,tempId);
                // The row stays disabled until the download completes or fails, so repeated taps
                // do not start more downloads of the same clip.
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
                        // The player is created once on first use and reused; it reports progress
                        // and completion to mHandler.
                        if (mPlayer==null){
                            mPlayer=new AudioPlayer();
                        }
                        mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl),mHandler);
                    }

                    @Override
                    public void onError(DownloadTask downloadTask, int errorCode) {
                        v.setEnabled(true);
                    }
                });
                break;
            }
            case R.id.tv_apply:{
                TextView tv_apply_string= (TextView) v;
                // The button's label selects the action: a logged-out user is sent to login,
                // "edit" opens ICanActivity with the row's CanInfo, and "reserve" signs up for the
                // order.
                String tempString=tv_apply_string.getText().toString();
                if (!UserInfoManager.ifLogin()){
                    Intent intent=new Intent(this,LoginActivity.class);
                    startActivity(intent);
                    break;

                }
                else  if (tempString.equals(getString(R.string.edit))){
                    CanInfo mCanInfo= (CanInfo) v.getTag(R.id.tv_apply_order_info);
                    if (mCanInfo==null){
                        break;
                    }
                    else {
                        Intent intent=new Intent(this,ICanActivity.class);
                        intent.putExtra("canOrderInfo",mCanInfo);
                        intent.putExtra("canId",mCanInfo.canId);
                        startActivity(intent);
                    }
                }
                else if (tempString.equals(getString(R.string.reserve))){
                    final long canid= (long) v.getTag(R.id.tv_apply);
                    // The creator uid is read before the request so the chat can be opened with it
                    // on success.
                    final int createId =  ICanOrderInfoManager.instance.getCanInfoByOrderId(canid,false).uid;
                    ProtocolSignUpCan.Send(canid, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            // The locally held order takes the server's signUpNum and is stored
                            // back in the manager with the flag set to true.
                            CanInfo canInfo=ICanOrderInfoManager.instance.getCanInfoByOrderId(canid,false);
                            canInfo.signUpNum=((CanInfo)classvalue).signUpNum;
                            ICanOrderInfoManager.instance.AddCanInfo(canInfo,true);
                            // Any open ChatActivity is finished before a new one is started with
                            // the order's creator.
                            if (ChatActivity.activityInstance!=null){
                                ChatActivity.activityInstance.finish();
                            }
                            Intent intent=new Intent(ChildCanListActivity.this,ChatActivity.class);
                            intent.putExtra("chatUid",createId);
                            intent.putExtra("chatType",0);
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {

                        }
                    });
                }
                break;
            }
        }
    }
    @Override
    public void playFinish(String finishUrl) {

    }

    @Override
    public void onCanInfoUpdate(long orderId) {
        // The order is looked up locally; a null result means it no longer exists, so its id is
        // dropped from the list.
        CanInfo order= ICanOrderInfoManager.instance.getCanInfoByOrderId(orderId,false);
        if (order!=null){
            // Only an order owned by the current user that is not yet listed is inserted at the
            // top, and ifTop makes the list scroll to it.
            if (order.uid==UserInfoManager.instance.getMyUserInfo().uid&&!orderInfos.contains(orderId)){
                orderInfos.remove(orderId);
                orderInfos.add(0,orderId);
                ifTop=true;
            }
            else {
                ifTop=false;
            }
        }
        else {
            orderInfos.remove(orderId);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCanListAdapter.notifyDataSetChanged();
                if (ifTop){
                    lv_msgs.setSelection(0);
                }
            }
        });
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // User info changes only redraw the visible rows; the id list is untouched.
        mCanListAdapter.notifyDataSetChanged();
    }

    /**
     * Photo ids are passed as strings, with the tapped photo's position as the starting index, the
     * creator uid and type 2.
     */
    private void goToPhotoPreview(View v){
        int createrUid= (int) v.getTag(R.id.order_creater_uid);
        int photo_Position= (int) v.getTag(R.id.order_photo_position);
        long[] photoWallIDs=(long[]) v.getTag(R.id.order_photo_content);
        Intent intent=new Intent(this,PhotoPreviewActivity.class);
        ArrayList<String> pics=new ArrayList<>();
        for (int i=0;i<photoWallIDs.length;i++){
            pics.add(photoWallIDs[i]+"");
        }
        intent.putExtra("picIDS",pics);
        intent.putExtra("position",photo_Position);
        intent.putExtra("type",2);
        intent.putExtra("uid",createrUid);
        startActivity(intent);

    }

    @OnClick(R.id.iv_left)
    public void backClick(View view){
        onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback by this activity's own player stops whenever it leaves the foreground.
        if (mPlayer!=null){
            if (mPlayer.isPlaying()){
                mPlayer.stopPlay();
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unregisters the callbacks added in initview so the managers stop calling this finished
        // activity.
        UserInfoManager.instance.removeUpdateCallBack(this);
        ICanOrderInfoManager.instance.removeUpdateCallBack(this);
        // Stops and releases the shared AudioPlayerManager player; mPlayer itself is only stopped
        // in onPause.
        AudioPlayerManager.instance.stopAudio();
        AudioPlayerManager.instance.releasePlayer();
    }
}
