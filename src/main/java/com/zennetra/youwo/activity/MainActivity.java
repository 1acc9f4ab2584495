/*
 * Home screen that hosts OrderListFragment ("home") and MessageFragment ("message") in
 * fl_main_content. It switches between them with show/hide rather than replace, so both keep their
 * state. The static intance is set in onCreate and cleared in onDestroy, which lets other screens
 * detect and call the home screen. The top ican/iwant labels turn the list fragment's pager, and
 * mainSwitchTopTab lets the pager update them. The publish and "me" actions send users who are not
 * logged in to LoginActivity first.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.fragments.MessageFragment;
import com.zennetra.youwo.fragments.OrderListFragment;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 主页：首页(我能/我要列表)和消息两个底部标签，"我"打开自己的各页面
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends TAActivity {

    /**
     * 主页存在时不为空(消息列表刷新未读数，聊天页返回时判断是否要打开主页)
     */
    public static MainActivity intance;

    private static final int TAB_HOME = 0;
    private static final int TAB_MESSAGE = 1;

    @ViewInject(R.id.ll_main_top_tab)
    private View ll_main_top_tab;

    @ViewInject(R.id.tv_top_ican)
    private TextView tv_top_ican;

    @ViewInject(R.id.tv_top_iwant)
    private TextView tv_top_iwant;

    @ViewInject(R.id.tv_tab_home)
    private TextView tv_tab_home;

    @ViewInject(R.id.tv_tab_message)
    private TextView tv_tab_message;

    @ViewInject(R.id.tv_unread_msg_number)
    private TextView tv_unread_msg_number;

    private OrderListFragment orderListFragment;
    private MessageFragment messageFragment;
    /**
     * -1 until the first switchTab, so the first tap on either tab always switches.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intance = this;

        FragmentManager fm = getSupportFragmentManager();
        // After re-creation the fragment manager restores the fragments by tag, so they are looked
        // up first to avoid adding a second copy.
        orderListFragment = (OrderListFragment) fm.findFragmentByTag("home");
        messageFragment = (MessageFragment) fm.findFragmentByTag("message");
        // Only the home fragment is checked, because both are added in the same transaction and so
        // are restored together.
        if (orderListFragment == null) {
            orderListFragment = new OrderListFragment();
            messageFragment = new MessageFragment();
            fm.beginTransaction().add(R.id.fl_main_content, orderListFragment, "home")
                    .add(R.id.fl_main_content, messageFragment, "message").commit();
        }
        // Hides the message fragment at start, since both were added visible.
        switchTab(TAB_HOME);
        updateUnreadLabelOnUiThead();
    }

    private void switchTab(int tab) {
        currentTab = tab;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any value other than TAB_HOME shows messages.
        if (tab == TAB_HOME) {
            ft.show(orderListFragment).hide(messageFragment);
        } else {
            ft.show(messageFragment).hide(orderListFragment);
        }
        ft.commit();
        // The ican/iwant bar is shown only on the home tab.
        ll_main_top_tab.setVisibility(tab == TAB_HOME ? View.VISIBLE : View.GONE);
        int selected = getResources().getColor(R.color.main_app_color_value_1);
        int normal = getResources().getColor(R.color.disable_color);
        tv_tab_home.setTextColor(tab == TAB_HOME ? selected : normal);
        tv_tab_message.setTextColor(tab == TAB_MESSAGE ? selected : normal);
    }

    /**
     * 底部"首页"，再点一次回到列表顶部
     */
    @OnClick(R.id.tv_tab_home)
    public void homeClick(View v) {
        if (currentTab == TAB_HOME) {
            orderListFragment.toListOrderTop();
        } else {
            switchTab(TAB_HOME);
        }
    }

    /**
     * 底部"消息"，再点一次回到列表顶部
     */
    @OnClick(R.id.rl_tab_message)
    public void messageClick(View v) {
        if (currentTab == TAB_MESSAGE) {
            messageFragment.toTop();
        } else {
            switchTab(TAB_MESSAGE);
            // The message list is refreshed on switching to it, not when the tab is tapped again.
            messageFragment.refresh();
        }
    }

    @OnClick(R.id.tv_top_ican)
    public void iCanClick(View v) {
        // Pager index 0 is ican and 1 is iwant, matching mainSwitchTopTab.
        orderListFragment.switchPager(0);
    }

    @OnClick(R.id.tv_top_iwant)
    public void iWantClick(View v) {
        orderListFragment.switchPager(1);
    }

    /**
     * 顶部"发布"：选择发我要还是我能，未登录先去登录
     */
    @OnClick(R.id.tv_top_publish)
    public void publishClick(View v) {
        startActivity(new Intent(this, UserInfoManager.ifLogin() ? SelectOrderTypeActivity.class : LoginActivity.class));
    }

    /**
     * 底部"我"：我的资料、我的动态、钱包、成就统计、联系人，未登录先去登录
     */
    @OnClick(R.id.tv_tab_me)
    public void meClick(View v) {
        if (!UserInfoManager.ifLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        final int uid = UserInfoManager.instance.getMyUserInfo().uid;
        // Order must match the sheet items added below, because which picks from this array. For
        // example, tapping the third item (which = 2) opens MyWalletActivity with the wallet URL.
        // The targets use different extra keys ("showUID", "uid", "showUid").
        final Intent[] intents = {
                new Intent(this, PersonInfoActivity.class).putExtra("showUID", uid),
                new Intent(this, MySquareDynamicActivity.class).putExtra("uid", uid),
                new Intent(this, MyWalletActivity.class).putExtra("url", PhpParamsManager.instance.getMyWalletUrl()),
                new Intent(this, StatisticsAchievementActivity.class).putExtra("showUid", uid),
                new Intent(this, ContactActivity.class)};
        // One listener is shared by all five items.
        ActionSheetDialog.OnSheetItemClickListener open = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which, String name) {
                startActivity(intents[which]);
            }
        };
        ActionSheetDialog sheet = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true);
        // This order must equal the intents array above.
        for (int item : new int[]{R.string.main_me_info, R.string.my_dynamic, R.string.main_me_wallet,
                R.string.statistics, R.string.main_me_contact}) {
            sheet.addSheetItem(getString(item), ActionSheetDialog.SheetItemColor.Blue, open);
        }
        sheet.show();
    }

    /**
     * 顶部标签跟随首页翻页：0 我能，1 我要
     */
    public void mainSwitchTopTab(int position) {
        // The unselected label is dimmed to 0.6 alpha.
        tv_top_ican.setAlpha(position == 0 ? 1f : 0.6f);
        tv_top_iwant.setAlpha(position == 1 ? 1f : 0.6f);
    }

    /**
     * 关闭两个列表的广告条
     */
    public void close_banner() {
        orderListFragment.close_banner();
    }

    /**
     * 消息标签上的未读数
     */
    public void updateUnreadLabelOnUiThead() {
        // Public, so it may be called off the UI thread. runOnUiThread runs at once when already
        // on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = EMChatManager.getInstance().getUnreadMsgsCount();
                if (count > 0) {
                    tv_unread_msg_number.setText(String.valueOf(count));
                    tv_unread_msg_number.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE, so the badge keeps its layout space at zero.
                    tv_unread_msg_number.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so LoginActivity and others see that no home screen is alive.
        intance = null;
    }
}
