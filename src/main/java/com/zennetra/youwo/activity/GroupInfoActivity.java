/*
 * Shows a group or a chat room, with actions that depend on the user's role. With roomId it shows
 * the room name from the chat SDK and a single exit button. With groupId it registers for group
 * and user-info updates. showGroup then redraws everything from a GroupInfo whenever the manager
 * refreshes the group or a member's profile arrives. showGroup sets mIsOwner and mIsMember, which
 * operateClick and onItemClick read to choose between join request, exit, dismiss, add and remove.
 * Exit and dismiss end through the manager's delete callback, which closes this screen and a
 * matching open chat.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMMessage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.adapter.GroupMemberSettingAdapter;
import com.zennetra.youwo.bean.GroupMemberBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.CMDManager;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 群资料(extra groupId)或聊天室资料(extra roomId)。
 * 群主可以添加、移除成员，解散群；成员可以退出群；别人可以申请入群；聊天室返回RESULT_OK表示退出聊天室
 */
@ContentView(R.layout.group_info_layout)
public class GroupInfoActivity extends TAActivity implements GroupInfoManager.GroupListener,
        UserInfoManager.UpdataUserInfoCallBack, AdapterView.OnItemClickListener {

    /**
     * 从哪里进入，extra "from" 为其 ordinal()
     */
    public enum From {
        CHAT // 聊天界面
    }

    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;

    @ViewInject(R.id.tv_top_right)
    private TextView tv_top_right;

    @ViewInject(R.id.iv_group_icon)
    private SimpleDraweeView iv_group_icon;

    @ViewInject(R.id.tv_group_name)
    private TextView tv_group_name;

    @ViewInject(R.id.tv_group_id)
    private TextView tv_group_id;

    @ViewInject(R.id.tv_member_num)
    private TextView tv_member_num;

    @ViewInject(R.id.gv_members)
    private GridView gv_members;

    @ViewInject(R.id.bt_group_operate)
    private Button bt_group_operate;

    private String mGroupId;
    /**
     * When set, room mode is used and groupId is ignored for display.
     */
    private String mRoomId;
    /**
     * -1 when absent, which never equals CHAT's ordinal, so the group chat shortcut shows.
     */
    private int mFrom;
    private GroupInfo mGroupInfo;
    private boolean mIsOwner;
    private boolean mIsMember;
    private List<GroupMemberBean> mMembers = new ArrayList<GroupMemberBean>();
    private GroupMemberSettingAdapter mAdapter;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        mGroupId = getIntent().getStringExtra("groupId");
        mRoomId = getIntent().getStringExtra("roomId");
        mFrom = getIntent().getIntExtra("from", -1);

        mAdapter = new GroupMemberSettingAdapter(this, mMembers, R.layout.group_member_item);
        gv_members.setAdapter(mAdapter);
        gv_members.setOnItemClickListener(this);

        if (mRoomId != null) {
            tv_top_title.setText(R.string.chat_room);
            EMChatRoom room = EMChatManager.getInstance().getChatRoom(mRoomId);
            tv_group_name.setText(room != null ? room.getName() : "");
            tv_group_id.setText(getString(R.string.group_id_format, mRoomId));
            bt_group_operate.setText(R.string.exit_chat_room);
            bt_group_operate.setVisibility(View.VISIBLE);
        } else {
            tv_top_title.setText(R.string.group_info);
            GroupInfoManager.instance.addGroupListener(this);
            UserInfoManager.instance.addUpdateCallBack(this);
            // true forces a fetch. The cached value, if any, is drawn now, and refresh() redraws
            // when the fetch lands.
            showGroup(GroupInfoManager.instance.getGroupInfoById(mGroupId, true));
        }
    }

    private void showGroup(GroupInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }
        mGroupInfo = groupInfo;
        int myUid = UserInfoManager.instance.getMyUserInfo().uid;
        // The creator counts as a member even when the member array does not list them.
        mIsOwner = groupInfo.createId == myUid;
        boolean isMember = mIsOwner;

        tv_group_name.setText(groupInfo.groupName);
        tv_group_id.setText(getString(R.string.group_id_format, groupInfo.groupId));
        tv_member_num.setText(getString(R.string.bracket_num, "" + groupInfo.num));
        Tools.setImageLoader(UpLoadingUtils.getSmallPicUrlFromType(groupInfo.createId, groupInfo.icon, 8), iv_group_icon);

        // Members with cached info come first; the owner's ADD and REDUCE tiles are appended after
        // them.
        mMembers.clear();
        if (groupInfo.member != null) {
            for (int uid : groupInfo.member) {
                if (uid == myUid) {
                    isMember = true;
                }
                // 还没有的用户信息取到后 onUserInfoUpdate 再显示
                UserInfo userInfo = UserInfoManager.instance.getUserInfoById(uid, false);
                if (userInfo != null) {
                    GroupMemberBean bean = new GroupMemberBean();
                    bean.userInfo = userInfo;
                    mMembers.add(bean);
                }
            }
        }
        // Only the owner gets these two tiles, always at the end. For example, an owner with 3
        // known members sees 5 tiles, with ADD at position 3 and REDUCE at 4.
        if (mIsOwner) {
            GroupMemberBean add = new GroupMemberBean();
            add.type = GroupMemberBean.ADD;
            mMembers.add(add);
            GroupMemberBean reduce = new GroupMemberBean();
            reduce.type = GroupMemberBean.REDUCE;
            mMembers.add(reduce);
        }
        // Keeps the current edit mode across redraws and passes the creator id as a string.
        mAdapter.setEditMode(mAdapter.ismIsEdit(), "" + groupInfo.createId);
        mAdapter.refreshData(mMembers);

        mIsMember = isMember;
        if (isMember) {
            bt_group_operate.setText(mIsOwner ? R.string.dismiss_group : R.string.exit_group);
            bt_group_operate.setVisibility(View.VISIBLE);
            // Hides the group chat shortcut when this screen was opened from the chat itself.
            if (mFrom != From.CHAT.ordinal()) {
                tv_top_right.setText(R.string.group_chat);
                tv_top_right.setVisibility(View.VISIBLE);
            }
        } else {
            bt_group_operate.setText(R.string.apply_join_group);
            bt_group_operate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupMemberBean bean = mMembers.get(position);
        if (bean.type == GroupMemberBean.ADD) {
            // Opens the selector in invite mode. That screen refetches the group on success, and
            // the refetch reaches refresh() here.
            Intent intent = new Intent(this, FromOrderSelectGroupMemberActivity.class);
            intent.putExtra("type", FromOrderGroupListActivity.FromType.ADD_MORE_MEMBERS.ordinal());
            intent.putExtra("groupId", mGroupId);
            startActivity(intent);
        } else if (bean.type == GroupMemberBean.REDUCE) {
            // REDUCE toggles edit mode. While it is on, tapping a non-owner member removes them
            // instead of opening their profile.
            mAdapter.setEditMode(!mAdapter.ismIsEdit(), "" + mGroupInfo.createId);
            mAdapter.notifyDataSetChanged();
        } else if (mAdapter.ismIsEdit() && bean.userInfo.uid != mGroupInfo.createId) {
            // 群主移除成员
            GroupInfoManager.instance.exitGroup(mGroupId, new int[]{bean.userInfo.uid}, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Tells the manager that one member left before the group is
                            // refetched.
                            GroupInfoManager.instance.deleteMemberSuc(mGroupId, 1);
                            // 重新取成员，取到后 refresh
                            GroupInfoManager.instance.getGroupInfoById(mGroupId, true);
                        }
                    });
                }

                @Override
                public void onFailure(int errocode, final String msg) {
                    showToast(msg);
                }
            });
        } else {
            // Opens the member's profile. This is also reached in edit mode when tapping the
            // owner's own tile.
            Intent intent = new Intent(this, PersonInfoActivity.class);
            intent.putExtra("showUID", bean.userInfo.uid);
            startActivity(intent);
        }
    }

    /**
     * 群聊
     */
    @OnClick(R.id.tv_top_right)
    public void chatClick(View v) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatType", 1);
        intent.putExtra("groupId", mGroupId);
        startActivity(intent);
        finish();
    }

    /**
     * 退出聊天室 / 解散群(群主) / 退出群(成员) / 申请入群(填写理由)
     */
    @OnClick(R.id.bt_group_operate)
    public void operateClick(View v) {
        // In room mode, RESULT_OK tells the caller to leave the room; nothing is sent from here.
        if (mRoomId != null) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Non-members are asked for a reason first. The result arrives in onActivityResult with
        // request code 0.
        if (!mIsMember) {
            Intent intent = new Intent(this, InputInfoActivity.class);
            intent.putExtra("fromType", InputInfoActivity.FromType.JOIN_REASON.ordinal());
            startActivityForResult(intent, 0);
            return;
        }
        // One callback serves both dismiss and exit, because both finish through the manager's
        // delete notification.
        PhpHttpBuild.PHPCallBack callBack = new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 监听者收到 delete 后关闭本界面
                        GroupInfoManager.instance.deleteOrExitGroupSuc(mGroupInfo);
                    }
                });
            }

            @Override
            public void onFailure(int errocode, String msg) {
                showToast(msg);
            }
        };
        // The owner deletes the group; a member removes only their own uid.
        if (mIsOwner) {
            GroupInfoManager.instance.deleteGroup(mGroupId, callBack);
        } else {
            GroupInfoManager.instance.exitGroup(mGroupId,
                    new int[]{UserInfoManager.instance.getMyUserInfo().uid}, callBack);
        }
    }

    /**
     * 申请理由填好：命令消息 cmd_join_apply 发给群主，群主在消息列表的"8"里同意
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed reason sends the request; cancelling sends nothing. The command goes to
        // the creator's uid as text and is sent without a callback, so no send failure is shown.
        if (resultCode == RESULT_OK) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
            message.addBody(new CmdMessageBody(CMDManager.CMD_JOIN_APPLY));
            message.setReceipt("" + mGroupInfo.createId);
            message.setAttribute("groupId", mGroupId);
            message.setAttribute("reason", data.getStringExtra("editContent"));
            EMChatManager.getInstance().sendMessage(message, null);
            T.showShort(this, getString(R.string.join_apply_sent));
        }
    }

    private void showToast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                T.showShort(GroupInfoActivity.this, msg);
            }
        });
    }

    @Override
    public void refresh(String groupId) {
        // refresh is called for every group the manager updates, so only this group's id is
        // handled.
        if (groupId.equals(mGroupId)) {
            showGroup(GroupInfoManager.instance.getGroupInfoById(mGroupId));
        }
    }

    @Override
    public void add(String groupId) {
    }

    /**
     * 已退出或解散：关闭这个群的聊天和本界面
     */
    @Override
    public void delete(String groupId) {
        if (groupId.equals(mGroupId)) {
            // Also closes an open chat whose target equals this group id, so the user isn't left
            // in a group they have left.
            if (ChatActivity.activityInstance != null
                    && mGroupId.equals(ChatActivity.activityInstance.getToChatUsername())) {
                ChatActivity.activityInstance.finish();
            }
            finish();
        }
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // Redraws from the cached mGroupInfo. showGroup returns early when it is still null.
        showGroup(mGroupInfo);
    }

    @OnClick(R.id.tv_top_left)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are only registered in group mode, so they are only removed in that mode.
        if (mRoomId == null) {
            GroupInfoManager.instance.removeGroupListener(this);
            UserInfoManager.instance.removeUpdateCallBack(this);
        }
    }
}
