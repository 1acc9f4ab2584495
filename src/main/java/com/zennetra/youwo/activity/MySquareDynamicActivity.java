/*
 * Shows one user's dynamics in a pull-to-refresh, load-more ZrcListView, paging through
 * ProtocolGetUserDynamics. onCreate reads the target uid from the intent and sets the title and
 * menu, initView wires the list, and initData asks for the first page. Each non-empty response
 * goes through onDynamicInfosUpdate, which appends to mDatas (the adapter's backing list) and
 * advances page. UI state changes are posted to mHandler, which closes the refresh or load-more
 * and redraws. updateDynamic is registered with DynamicsManager in onCreate and removed in
 * onDestroy, and patches single entries in place.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennetra.youwo.adapter.DynamicAdapter;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.DynamicsManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetUserDynamics;
import com.zennetra.youwo.php.bean.Banner;
import com.zennetra.youwo.php.bean.DynamicsInfo;
import com.zennetra.youwo.php.bean.DynamicsInfos;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.QuickAction;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 查看用户动态界面
 */
@ContentView(R.layout.activity_my_square_layout)
public class MySquareDynamicActivity extends TAActivity implements DynamicsManager.GetDynamicInfoListCallBack, DynamicsManager.UpdateDynamicInfoCallBack, UserInfoManager.UpdataUserInfoCallBack, SocializeListeners.OnSnsPlatformClickListener, View.OnClickListener, QuickAction.OnDismissListener, QuickAction.OnActionItemClickListener
{
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.iv_top_right_1)
    private ImageView mIvSelect;
    /**
     * Backing list shared with mAdapter; it is changed in place, and the change shows only after a
     * handler message calls notifyDataSetChanged.
     */
    private List<DynamicsInfo> mDatas = new ArrayList<DynamicsInfo>();
    private DynamicAdapter mAdapter;
    @ViewInject(R.id.lv_list)
    private ZrcListView lv_list;
    @ViewInject(R.id.txt_empty)
    private TextView txt_empty;
    /**
     * Index of the next page to request. onRefresh resets it to 0, and it goes up only when a
     * non-empty page arrives, so after two full pages it is 2 and load more asks for page 2.
     */
    int page = 0;
    UserInfo myUserInfo = UserInfoManager.instance.getMyUserInfo();
    /**
     * Starts as the current user's uid but is overwritten in onCreate by the intent extra.
     */
    int uid = myUserInfo.uid;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Toolbar toolbar=(Toolbar)findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        // Paired with the removal in onDestroy, so DynamicsManager never keeps this finished
        // activity as a callback.
        DynamicsManager.instance.addUpdateDynamicInfoCallBack(this);
        // A missing "uid" extra yields 0, which takes the other-user branch unless the current
        // user's uid is also 0.
        uid = getIntent().getIntExtra("uid", 0);
        // Only the owner's view shows the add menu and the "my dynamic" title; another user's view
        // uses their nickname in the title.
        if(uid == myUserInfo.uid){
            mIvSelect.setVisibility(View.VISIBLE);
            mIvSelect.setImageResource(R.drawable.more_add_icon);
            mIvSelect.setOnClickListener(this);
            mTvTopTitle.setText(getString(R.string.my_dynamic));
        }else{
            mIvSelect.setVisibility(View.GONE);
            UserInfo otherUserInfo =  UserInfoManager.instance.getUserInfoById(uid);
            mTvTopTitle.setText(otherUserInfo.nickname+"的动态");
        }
        initView();

        initData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        DynamicsManager.instance.removeUpdateDynamicInfoCallBack(this);
    }

    public void initView()
    {
        // header
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xffff5353);
        lv_list.setHeadable(header);

        // footer
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xffff5353);
        lv_list.setFootable(footer);

        // adapter。动态适配器
        mAdapter = new DynamicAdapter(this, mDatas, this);
        lv_list.setAdapter(mAdapter);

        // 点击监听器
        lv_list.setOnItemClickListener(new ZrcListView.OnItemClickListener()
        {

            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id)
            {
                // The tapped row's id is passed as the "dynamicId" extra for the detail screen.
                DynamicsInfo dynamicsInfo = (DynamicsInfo) mAdapter.getItem(position);
                Intent intent = new Intent(MySquareDynamicActivity.this, DynamicDetailsActivity.class);
                intent.putExtra("dynamicId", dynamicsInfo.id);
                startActivity(intent);
            }
        });

        // 刷新监听。
        lv_list.setOnRefreshStartListener(new ZrcListView.OnStartListener()
        {

            @Override
            public void onStart()
            {
                onRefresh();
            }
        });
        // 加载更多监听
        lv_list.setOnLoadMoreStartListener(new ZrcListView.OnStartListener()
        {
            @Override
            public void onStart()
            {
                onMore();
            }
        });
    }

    private void initData()
    {
        getDynamicInfos();
    }

    /** 下拉刷新 */
    private void onRefresh()
    {
        // With page back at 0, onDynamicInfosUpdate clears mDatas first, so a refresh replaces the
        // list instead of appending.
        page=0;
        getDynamicInfos();
    }

    /** 加载更多 */
    private void onMore()
    {
        // page already points past the last loaded page, so the same fetch serves as load more.
        getDynamicInfos();
    }

    private void getDynamicInfos(){
        // Requests the current page for uid, turns a non-empty result array into a list, and
        // forwards it with null banners.
        ProtocolGetUserDynamics.Send(page, uid, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                DynamicsInfos dynamicsInfos = (DynamicsInfos) classvalue;
                // An empty array leaves mDatas and page unchanged and only ends the refresh or
                // load more.
                if(dynamicsInfos.dynamicsInfos.length > 0){
                    List<DynamicsInfo> dynamicsInfoList = new ArrayList<DynamicsInfo>();
                    for (DynamicsInfo dynamicsInfo : dynamicsInfos.dynamicsInfos) {
                        dynamicsInfoList.add(dynamicsInfo);
                    }
                    onDynamicInfosUpdate(dynamicsInfoList, null);
                } else {
                    mHandler.sendEmptyMessage(65474);
                }
            }

            @Override
            public void onFailure(int errocode, String msg) {
                // A failed request ends the refresh or load-more just like an empty page, then
                // shows the empty text only if nothing has been loaded yet.
                mHandler.sendEmptyMessage(65474);
                // 提示作用
                if (mDatas.size() <= 0) {
                    lv_list.setVisibility(View.GONE);
                    txt_empty.setVisibility(View.VISIBLE);
                } else {
                    lv_list.setVisibility(View.VISIBLE);
                    txt_empty.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(Context context, SocializeEntity socializeEntity,
                        SocializeListeners.SnsPostListener snsPostListener) {

    }

    @Override
    public void onUserInfoUpdate(int uid)
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_top_right_1:
                Tools.setSquarePop(MySquareDynamicActivity.this,MySquareDynamicActivity.this.mIvSelect,
                        this,MySquareDynamicActivity.this,true);
                break;
        }
    }

    @OnClick(2131559572)
    private void back(View v)
    {
        finish();
    }

    @Override
    public void onDynamicInfosUpdate(List<DynamicsInfo> dynamicsInfoList, List<Banner> bannerList)
    {
        // Page 0 means a first load or a refresh, so old entries are dropped and load more is
        // switched on again after any earlier stopLoadMore.
        if (page == 0) {
            mDatas.clear();
            lv_list.startLoadMore();
        }
        // A null list only ends the refresh or load-more and leaves the empty-view state as it
        // was.
        if (dynamicsInfoList == null) {
            mHandler.sendEmptyMessage(65474);
        } else {
            if (dynamicsInfoList.size() > 0) {
                mDatas.addAll(dynamicsInfoList);
                // page advances only here, once per non-empty page, so an empty or failed fetch
                // retries the same page next time.
                page++;
                mHandler.sendEmptyMessage(65473);
            } else {
                mHandler.sendEmptyMessage(65474);
            }

            // 提示作用
            if (mDatas.size() <= 0) {
                lv_list.setVisibility(View.GONE);
                txt_empty.setVisibility(View.VISIBLE);
            } else {
                lv_list.setVisibility(View.VISIBLE);
                txt_empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDismiss()
    {

    }

    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {
        switch (actionId)
        {
            // Other action ids do nothing.
            case 5:
                Intent moodIntent = new Intent(MySquareDynamicActivity.this, AddDynamicsActivity.class);
                startActivity(moodIntent);
                break;
            case 6:
                startActivity(new Intent(MySquareDynamicActivity.this, DynamicMessageActivity.class));
                break;
        }
    }

    @Override
    public void updateDynamic(long dynamicId)
    {
        // The fresh copy is fetched once, and every entry with the same id is replaced by it (or
        // leaves the list when the dynamic was deleted). The redraw is posted through the handler.
        DynamicsInfo dynamicsInfo = DynamicsManager.instance.getDynamicInfoById(dynamicId,false);
        for (int i = 0;i<mDatas.size();i++){
            if(dynamicId == mDatas.get(i).id){
                if (dynamicsInfo == null) {
                    // The i-- keeps the index on the element that slid into slot i. With two
                    // matching entries at 0 and 1, removing index 0 makes i -1, then 0, so the
                    // second match is checked too.
                    mDatas.remove(i--);
                } else {
                    mDatas.set(i,dynamicsInfo);
                }
            }
        }
        mHandler.sendEmptyMessage(65483);
    }

    /**
     * Created during construction on the activity's thread, so every message is handled on that
     * thread's looper, whichever thread the network callback ran on.
     */
    private Handler mHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // 65473 is a successful page, 65474 means no data or a failed request, and 65483 only
            // redraws. Returning false lets the message go on to normal Handler dispatch.
            switch (msg.what)
            {
                case 65473:
                    // On success the footer finishes, the rows are redrawn, and the header closes
                    // with the success text.
                    lv_list.setLoadMoreSuccess();
                    mAdapter.notifyDataSetChanged();
                    lv_list.setRefreshSuccess(getString(R.string.refresh_succeed));
                    break;
                case 65474:
                    // On no data or failure the header closes with the fail text, and load more is
                    // finished and then stopped. Only a later page-0 response switches it on
                    // again.
                    lv_list.setRefreshFail(getString(R.string.refresh_fail));
                    lv_list.setLoadMoreSuccess();
                    lv_list.stopLoadMore();
                    mAdapter.notifyDataSetChanged();
                    break;
                case 65483:
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
            }
            // Returning false lets the message continue to the Handler's own handleMessage after
            // this callback.
            return false;
        }
    });
}
