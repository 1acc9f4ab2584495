/*
 * Shows a menu of ways to find people to follow. It sets the screen title, and each row opens a
 * contacts, search or nearby-people screen.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.utils.ClickUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

@ContentView(R.layout.add_friends_act)
public class AddFriendsActivity extends TAActivity {

    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        mTvTopTitle.setText(getString(R.string.add_cares));
    }

    @OnClick(R.id.tv_top_left)
    private void back(View backView) {
        finish();
    }

    /**
     * 联系人
     */
    @OnClick(R.id.tv_contact_friends)
    private void contactFriends(View contact) {
        // A tap that ClickUtil.isFastDoubleClick(1000) flags as a rapid repeat is ignored, so
        // quick taps don't stack two copies of the screen.
        if (!ClickUtil.isFastDoubleClick(1000)) {
            Intent intent = new Intent(this, ContactPersonsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 搜索好友
     */
    @OnClick(R.id.rl_search_bar)
    private void startSearchAct(View search) {
        if (!ClickUtil.isFastDoubleClick(1000)) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 附近的人
     */
    @OnClick(R.id.tv_nearby_people)
    private void nearbyPeopleAct(View search) {
        if (!ClickUtil.isFastDoubleClick(1000)) {
            Intent intent = new Intent(this, NearbyPeopleActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 摇一摇
     */
    @OnClick(R.id.tv_shark_off)
    private void sharkOffAct(View sharkOffView) {
        if (!ClickUtil.isFastDoubleClick(1000)) {

        }
    }

    /**
     * Plain holder of a user's uid, nickname and phone number. As a non-static inner class, each
     * instance needs an enclosing AddFriendsActivity.
     */
    public class AddFriendInfo {
        public long uid;
        public String nickName;
        public String phoneNumber;
    }
}
