/*
 * Hosts two tabs, one for people the user follows and one for followers, backed by fragments in a
 * ViewPager, and passes the caller's "from_type" extra to both fragments. Opening the screen
 * clears any FRIEND red points. The top-right menu offers three ways to add a friend: contacts, QR
 * scan or search. Each way returns early when ClickUtil.isFastDoubleClick(1000) is true and sends
 * a logged-out user to LoginActivity. The contacts path shows a warning dialog whose buttons are
 * handled by onClick, and the yes button opens ContactPersonsActivity. QuickAction items with ids
 * 1 to 3 map to the add, group and scan screens.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennetra.youwo.adapter.MainFragmentPagerAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.MyRedPoint;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.dialog.ReadContantWarningDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.fragments.MyFollowerFragment;
import com.zennetra.youwo.fragments.MyFollowingFragment;
import com.zennetra.youwo.manager.MyRedPointManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.utils.ClickUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.londatiga.android.QuickAction;

/**
 * 联系人Activity
 */
@ContentView(R.layout.contact_activity_layout)
public class ContactActivity extends TAActivity implements
        QuickAction.OnActionItemClickListener,
        QuickAction.OnDismissListener, View.OnClickListener {

    private final static String TAG = "ContactActivity";

    /**
     * Holds the same object as this.
     */
    private ContactActivity mAct;
    @ViewInject(R.id.iv_top_right_1)
    private ImageView mIvTopRight;
    @ViewInject(R.id.tv_top_left)
    private TextView mTvTopLeft;

    public static final int MY_FOLLOWING_FRAGMENT = 0;    // 我的关注
    public static final int MY_FOLLOWER_FRAGMENT = 1;    // 我的粉丝
    /**
     * Comes from the "from_type" extra and defaults to 0 when the extra is missing.
     */
    private int mFromType;                                // 来自哪个fragment

    // 标题布局
    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;

    // 标题栏
    @ViewInject(R.id.tablayout)
    private TabLayout mTabLayout;
    /**
     * The order of these titles must match the order of fragmentList, because the adapter pairs a
     * title with a fragment by index.
     */
    private String[] mTitles = {"我的关注", "我的粉丝"};

    // 滑动页
    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;
    private MainFragmentPagerAdapter mAdapter;
    // fragment集合
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    private MyFollowingFragment mFollowingFragment;
    private MyFollowerFragment mFollowerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mFromType = intent.getIntExtra("from_type", 0);
        }

        mAct = this;

        // The red points are removed only when at least one of FRIEND type exists.
        List<Long> points = MyRedPointManager.instance.getRedPointType(MyRedPoint.RedPointType.FRIEND.ordinal());
        if (points.size() > 0) {
            MyRedPointManager.instance.removeByType(MyRedPoint.RedPointType.FRIEND.ordinal());
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        mIvTopRight.setVisibility(View.VISIBLE);
        mIvTopRight.setImageResource(R.drawable.more_add_icon);
        tv_top_title.setText(mAct.getString(R.string.me_fridends));

        // 我的关注
        // 我的粉丝
        Bundle bunlde = new Bundle();
        // One Bundle instance serves as the arguments for both fragments, so both read the same
        // from_type.
        bunlde.putInt("from_type", mFromType);
        mFollowingFragment = new MyFollowingFragment();
        mFollowingFragment.setArguments(bunlde);

        mFollowerFragment = new MyFollowerFragment();
        mFollowerFragment.setArguments(bunlde);

        fragmentList.add(mFollowingFragment);
        fragmentList.add(mFollowerFragment);

        mAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, mTitles);
        mTabLayout.setTabsFromPagerAdapter(mAdapter);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mViewPager.setAdapter(mAdapter);
    }


    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {
        switch (actionId) {
            // Action ids other than 1, 2 and 3 are ignored. Id 3 opens the same scanner as
            // addFriendFromSqr, but without the login check.
            case 1:
                Intent addIntent = new Intent(this, AddFriendsActivity.class);
                startActivity(addIntent);
                break;
            case 2: // 群组
                Intent intent = new Intent(this, FromOrderGroupListActivity.class);
                // The group list is told it was opened from the contact list through the ordinal
                // of the FromType value.
                intent.putExtra("type", FromOrderGroupListActivity.FromType.FROM_CONTACT_LIST.ordinal());
                startActivity(intent);
                break;
            case 3:    // 添加好友扫一扫
                Intent scanIntent = new Intent(this, MipcaActivityCapture.class);
                scanIntent.putExtra("type", 1);
                startActivity(scanIntent);
                break;
        }
    }

    /**
     * Nothing needs to happen when the QuickAction closes.
     */
    @Override
    public void onDismiss() {
    }

    /**
     * 返回
     */
    @OnClick(R.id.tv_back)
    public void backClick(View view) {
        // Records an analytics event before going back.
        MobclickAgent.onEvent(MyApplication.instance, "941");
        onBackPressed();
    }

    /**
     * 添加好友的选择框
     */
    @OnClick(R.id.iv_top_right_1)
    public void selectClick(View view) {
        MobclickAgent.onEvent(MyApplication.instance, "942");
        // Items appear in the order they are added, and each item calls one of the three add
        // methods below.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("通讯录添加", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which, String name) {
                        addFriendFromContacts();
                    }
                })
                .addSheetItem("扫描二维码添加", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which, String name) {
                        addFriendFromSqr();
                    }
                })
                .addSheetItem("搜索添加", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which, String name) {
                        addFriendFromSearch();
                    }
                });

        actionSheetDialog.show();
    }

    // 通讯录
    private ReadContantWarningDialog warningDialog;

    private void addFriendFromContacts() {
        if (ClickUtil.isFastDoubleClick(1000))
            return;
        if (!UserInfoManager.ifLogin()) {
            // Closes a dialog left over from an earlier session before going to login.
            if (warningDialog != null)
                warningDialog.dismiss();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // Constructed with this activity as its click listener, so its yes and no buttons are
            // routed to onClick at the end of this class.
            if (warningDialog == null)
                warningDialog = new ReadContantWarningDialog(this, this);
            warningDialog.show();
        }
    }

    // 扫描二维码
    private void addFriendFromSqr() {
        if (ClickUtil.isFastDoubleClick(1000))
            return;
        if (!UserInfoManager.ifLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent scanIntent = new Intent(this, MipcaActivityCapture.class);
            // Type 1 is the same scanner mode used by QuickAction id 3.
            scanIntent.putExtra("type", 1);
            startActivity(scanIntent);
        }
    }

    // 跳转到搜索页面
    private void addFriendFromSearch() {
        if (ClickUtil.isFastDoubleClick(1000))
            return;
        if (!UserInfoManager.ifLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent scanIntent = new Intent(this, SearchActivity.class);
            // The boolean extra meFriendSearch set to true is what this screen sends to
            // SearchActivity.
            scanIntent.putExtra("meFriendSearch", true);
            startActivity(scanIntent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The contacts screen starts before the dialog closes. The null checks cover a click
            // that arrives when no dialog was ever created.
            case R.id.btn_yes: // 打开通讯录页面
                Intent intent = new Intent(this, ContactPersonsActivity.class);
                startActivity(intent);
                if (warningDialog != null)
                    warningDialog.dismiss();
                break;
            case R.id.btn_no: // 取消
                if (warningDialog != null)
                    warningDialog.dismiss();
                break;
        }
    }

}
