/*
 * Lists a group's members by nickname. A tap either returns the nickname as atMember with
 * RESULT_OK (when isAtFunction is set) or opens the member's profile. showMembers fills mMembers
 * and the adapter rows together, so a row position indexes the right UserInfo. It runs on create
 * from the cached group, with a forced fetch, and again whenever the group or any user's info
 * updates. Both listeners are registered in onCreate and removed in onDestroy.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表(extra groupId)。isAtFunction 为 true 时选中的成员昵称以 atMember 返回(@某人)，否则进入其个人主页
 */
@ContentView(R.layout.s1_list_layout)
public class GroupMemberListActivity extends TAActivity implements GroupInfoManager.GroupListener,
        UserInfoManager.UpdataUserInfoCallBack {

    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;

    @ViewInject(R.id.lv_list)
    private ListView lv_list;

    private String mGroupId;
    private boolean mIsAtFunction;
    /**
     * Kept in step with the adapter rows; index i is the user shown in row i.
     */
    private List<UserInfo> mMembers = new ArrayList<UserInfo>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        tv_top_title.setText(R.string.group_member);

        mGroupId = getIntent().getStringExtra("groupId");
        mIsAtFunction = getIntent().getBooleanExtra("isAtFunction", false);

        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_list.setAdapter(mAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo userInfo = mMembers.get(position);
                // In @ mode the screen closes with the nickname; otherwise it stays open behind
                // the profile.
                if (mIsAtFunction) {
                    Intent intent = new Intent();
                    intent.putExtra("atMember", userInfo.nickname);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(GroupMemberListActivity.this, PersonInfoActivity.class);
                    intent.putExtra("showUID", userInfo.uid);
                    startActivity(intent);
                }
            }
        });

        GroupInfoManager.instance.addGroupListener(this);
        UserInfoManager.instance.addUpdateCallBack(this);
        // Draws the cached group now, if any, and forces a fetch whose refresh() redraws the list.
        showMembers(GroupInfoManager.instance.getGroupInfoById(mGroupId, true));
    }

    private void showMembers(GroupInfo groupInfo) {
        // With no group or member data, the rows already shown are kept unchanged.
        if (groupInfo == null || groupInfo.member == null) {
            return;
        }
        mMembers.clear();
        mAdapter.clear();
        // Members without cached info are skipped, so the list can be shorter than the group until
        // their info arrives.
        for (int uid : groupInfo.member) {
            // 还没有的用户信息取到后 onUserInfoUpdate 再显示
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(uid, false);
            if (userInfo != null) {
                mMembers.add(userInfo);
                mAdapter.add(userInfo.nickname);
            }
        }
    }

    @Override
    public void refresh(String groupId) {
        // Every group's refresh arrives here, so only this group's id is handled.
        if (groupId.equals(mGroupId)) {
            showMembers(GroupInfoManager.instance.getGroupInfoById(mGroupId));
        }
    }

    @Override
    public void add(String groupId) {
    }

    @Override
    public void delete(String groupId) {
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // Re-reads the group from the manager on each profile update and redraws all rows.
        showMembers(GroupInfoManager.instance.getGroupInfoById(mGroupId));
    }

    @OnClick(R.id.tv_top_left)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GroupInfoManager.instance.removeGroupListener(this);
        UserInfoManager.instance.removeUpdateCallBack(this);
    }
}
