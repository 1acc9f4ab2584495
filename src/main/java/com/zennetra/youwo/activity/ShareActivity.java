/*
 * Builds one pick list from the user's groups followed by the people they follow. The two lists
 * are loaded by two separate requests, and each result is posted to the main thread and merged
 * into mGroups and mUids. Each response, and each user-info update from UserInfoManager, calls
 * refreshNames, which rebuilds the adapter text from both lists in the same order that the click
 * handler uses to map a row back to a group or uid. Picking a row either returns the choice to the
 * caller or opens a chat, and the activity finishes in both cases.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetFollowList;
import com.zennetra.youwo.php.bean.FollowList;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.UidGroup;
import com.zennetra.youwo.php.bean.UserInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 站内分享：从我的群和我关注的人中选一个。
 * from_type 65296(聊天里发名片)返回 RESULT_OK：type 0 + id(uid) 或 type 1 + groupid；
 * 其它 from_type 带着收到的全部 extra 打开与选中的人(chatType 0, chatUid)或群(chatType 1, groupId)的聊天，由聊天界面发出分享
 */
@ContentView(R.layout.s1_list_layout)
public class ShareActivity extends TAActivity implements UserInfoManager.UpdataUserInfoCallBack {

    /**
     * Compared with the incoming from_type extra; a missing extra reads as 0, so only callers that
     * set this value get a result back instead of a chat being opened.
     */
    private static final int FROM_SEND_CARD = 65296;

    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;

    @ViewInject(R.id.lv_list)
    private ListView lv_list;

    /**
     * 群(GroupInfo)在前，人(Integer uid)在后
     */
    private List<GroupInfo> mGroups = new ArrayList<GroupInfo>();
    private List<Integer> mUids = new ArrayList<Integer>();
    /**
     * Holds only display strings and is rebuilt wholesale by refreshNames, so its row order must
     * stay groups first, then uids.
     */
    private ArrayAdapter<String> mAdapter;
    /**
     * Created with the activity on the main thread, so both network responses update the lists and
     * the adapter there, one after the other.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        tv_top_title.setText(R.string.share_to);

        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_list.setAdapter(mAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows below mGroups.size() are groups, and the rest index mUids from zero; with 3
                // groups, row 4 maps to mUids.get(1).
                if (position < mGroups.size()) {
                    selectGroup(mGroups.get(position).groupId);
                } else {
                    selectUser(mUids.get(position - mGroups.size()));
                }
            }
        });
        // Registered before the requests start, so nickname updates that arrive after the list is
        // built still redraw rows that first showed a bare uid; onDestroy removes it again.
        UserInfoManager.instance.addUpdateCallBack(this);

        GroupInfoManager.instance.getMyGroups(new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                final UidGroup uidGroup = (UidGroup) classvalue;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Created groups are added before joined ones, and a null part is skipped.
                        if (uidGroup.create != null) {
                            for (GroupInfo groupInfo : uidGroup.create) {
                                mGroups.add(groupInfo);
                            }
                        }
                        if (uidGroup.attend != null) {
                            for (GroupInfo groupInfo : uidGroup.attend) {
                                mGroups.add(groupInfo);
                            }
                        }
                        // 发群名片时聊天界面从缓存读群资料
                        GroupInfoManager.instance.saveGroupInfoCache(mGroups);
                        refreshNames();
                    }
                });
            }

            // A failed request adds nothing, so the list shows only what the other request
            // returned.
            @Override
            public void onFailure(int errocode, String msg) {
            }
        }, true, 1);

        ProtocolGetFollowList.Send(new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                final FollowList followList = (FollowList) classvalue;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null follows array leaves mUids unchanged, but the list is still
                        // redrawn.
                        if (followList.follows != null) {
                            for (int uid : followList.follows) {
                                mUids.add(uid);
                            }
                        }
                        refreshNames();
                    }
                });
            }

            @Override
            public void onFailure(int errocode, String msg) {
            }
        });
    }

    /**
     * 群名，人的昵称(还没有用户信息时先显示帐号)
     */
    private void refreshNames() {
        // Clearing first means every call redraws the full list from both sources instead of
        // appending duplicates, whichever response arrives first.
        mAdapter.clear();
        for (GroupInfo groupInfo : mGroups) {
            mAdapter.add(groupInfo.groupName);
        }
        for (int uid : mUids) {
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(uid, false);
            // An uncached user shows the uid as text until onUserInfoUpdate triggers another pass.
            mAdapter.add(userInfo != null ? userInfo.nickname : "" + uid);
        }
    }

    private void selectUser(int uid) {
        Intent intent;
        // getIntExtra defaults to 0, so an intent without from_type takes the chat branch.
        if (getIntent().getIntExtra("from_type", 0) == FROM_SEND_CARD) {
            intent = new Intent();
            intent.putExtra("type", 0);
            intent.putExtra("id", uid);
            setResult(RESULT_OK, intent);
        } else {
            intent = new Intent(this, ChatActivity.class);
            // Copies every extra of the incoming intent; chatType and chatUid are set afterwards,
            // so they override any same-named extras that came in.
            intent.putExtras(getIntent());
            intent.putExtra("chatType", 0);
            intent.putExtra("chatUid", uid);
            startActivity(intent);
        }
        // In the card case finish delivers the result to the caller; in the chat case it takes the
        // picker off the back stack.
        finish();
    }

    /**
     * Works like selectUser but for a group: the card result carries type 1 and groupid, and the
     * chat intent carries chatType 1 and groupId.
     */
    private void selectGroup(String groupId) {
        Intent intent;
        if (getIntent().getIntExtra("from_type", 0) == FROM_SEND_CARD) {
            intent = new Intent();
            intent.putExtra("type", 1);
            intent.putExtra("groupid", groupId);
            setResult(RESULT_OK, intent);
        } else {
            intent = new Intent(this, ChatActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("chatType", 1);
            intent.putExtra("groupId", groupId);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // Redraws every row whatever the uid, because the row position of the changed user is not
        // tracked.
        refreshNames();
    }

    @OnClick(R.id.tv_top_left)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addUpdateCallBack call in onCreate.
        UserInfoManager.instance.removeUpdateCallBack(this);
    }
}
