/*
 * Lists the groups the current user created or joined, and routes a tap on a group to either chat
 * or the group-member selection screen, depending on the int "type" extra from the caller.
 * onCreate reads the extras, starts the asynchronous load in getGroupData and wires the list. The
 * load callback stores created groups first and then joined groups in mGroups, counting the
 * created ones in divideNum, and posts to mHandler so the adapter refreshes on the main thread.
 * GroupListAdapter uses divideNum to place the section headings. The GroupListener callbacks add,
 * delete and refresh keep mGroups and divideNum in step afterwards.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.UidGroup;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.group_list_layout)
public class FromOrderGroupListActivity extends TAActivity implements GroupInfoManager.GroupListener,
        View.OnClickListener {


    /**
     * Posted by the load callback once mGroups has been filled, so the adapter refresh and header
     * text update run on the main thread.
     */
    private static final int GET_GROUP_DATA_SUCCESS = 3;
    private static final int GET_GROUP_DATA_FAILED = 4;
    public static final int ADD_GROUP_REQUEST = 1; // 新建群组
    /**
     * The groupType values set in getGroupData match this constant (2) and ALL_GCREATE_GROUP (1).
     */
    private static final int ME_GCREATE_GROUP = 2; // 自己创建的群
    public static final int ALL_GCREATE_GROUP = 1; // 所有群
    public static final int ADD_MEMBER_REQUEST = 2;// 添加成员
    /**
     * Number of groups the current user created. Those groups sit at indices 0 to divideNum-1 of
     * mGroups and joined groups follow them, so every insert or delete must adjust this count too.
     */
    private int divideNum = 0;

    /**
     * Callers pass ordinal() of these constants as the int "type" extra, and this class compares
     * against ordinal(). Reordering the constants changes what values already sent by other
     * screens mean.
     */
    public enum FromType {
        NORMAL, // 正常从其他地方进入
        FROM_ORDER_CREATE, // 订单个人的创建群
        FROM_CAN_CREATE, // 订单中创建群组
        FROM_CONTACT_LIST, // 好友列表，选择群组查看名片
        FORWARD_MSG, // 转发消息
        FROM_OWEN_GROUP_LIST, // 进入自建的群列表、后添加成员
        ADD_MORE_MEMBERS  // 在群里添加成员
    }

    @ViewInject(R.id.tv_top_title)
    private TextView mTitleTextView;

    @ViewInject(R.id.tv_top_right)
    private TextView mRightTextView;

    @ViewInject(R.id.list)
    private ListView mListView;
    /**
     * Backing list handed to GroupListAdapter, so changing it changes what the list shows once the
     * adapter is notified.
     */
    private List<GroupInfo> mGroups = new ArrayList<>();

    private GroupListAdapter mAdapter;

    private long mOrderId = 0;
    /**
     * Stays -1 when the intent has no "type" extra. That matches no FromType ordinal, so such
     * launches take the plain group-list branches.
     */
    private int mType = -1;

    private LinearLayout ll_create_group;
    private TextView tv_create_group;

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and may
     * touch views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_GROUP_DATA_SUCCESS:
                    mAdapter.notifyDataSetChanged();
                    // The header text set in onCreate still shows 0, because the load had not
                    // finished then. It is refreshed here with the real created-group count.
                    tv_create_group.setText(String.format(getString(R.string.create_new_group), divideNum));
                    break;

            }
            return false;
        }
    });
    private int groupType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(mToolbar);
        mType = getIntent().getIntExtra("type", -1);
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText(R.string.create_group);
        // Carried through to the member-selection screen. It defaults to 0 when the caller is not
        // launching from an order.
        mOrderId = getIntent().getLongExtra("orderId", 0);
        // 获取自己参与的群 包含自己创建和参与的
        getGroupData();
        // The header is always inflated, because the load handler writes into tv_create_group, but
        // it is only attached to the list in the three creation modes below.
        ll_create_group = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.group_list_header, null);
        tv_create_group = (TextView) ll_create_group.findViewById(R.id.tv_create_group);
        // In these modes the toolbar create button is hidden and creation goes through the list
        // header instead, which onClick handles.
        if (mType == FromType.FROM_CONTACT_LIST.ordinal() || mType == FromType.FROM_ORDER_CREATE.ordinal()
                || mType == FromType.FROM_CAN_CREATE.ordinal()) {
            mRightTextView.setVisibility(View.GONE);
            mListView.addHeaderView(ll_create_group);
            tv_create_group.setText(String.format(getString(R.string.create_new_group), divideNum));
            ll_create_group.setOnClickListener(this);
            mTitleTextView.setText(R.string.create_or_invite);
        } else {
            // 没有创建群的
            mRightTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(R.string.me_fridends_group);
        }

        mAdapter = new GroupListAdapter(this, R.layout.group_item_layout,
                R.id.tv_group_name, mGroups);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from parent.getAdapter() rather than mAdapter because, once a
                // header view is added, ListView wraps the adapter and position includes the
                // header row; the wrapper's getItem accounts for that offset.
                GroupInfo groupInfo = (GroupInfo) parent.getAdapter().getItem(position);
                // 判断是否是群主
                if (groupInfo.createId == UserInfoManager.instance.getMyUserInfo().uid) {
                    if (mType == FromType.FROM_CONTACT_LIST.ordinal()) { // 进入通信录名片界面
                        Intent intent = new Intent(FromOrderGroupListActivity.this, FromOrderSelectGroupMemberActivity.class);
                        intent.putExtra("type", FromType.FROM_CONTACT_LIST.ordinal());
                        intent.putExtra("groupId", groupInfo.groupId);
                        startActivity(intent);
                    } else if (mType == FromType.FROM_ORDER_CREATE.ordinal() || mType == FromType.FROM_CAN_CREATE.ordinal()) { // 进入订单群组，添加人
                        Intent intent = new Intent(FromOrderGroupListActivity.this, FromOrderSelectGroupMemberActivity.class);
                        // The next screen is told it came from the own-group list, and the
                        // original order mode travels separately as "orderType".
                        intent.putExtra("type", FromType.FROM_OWEN_GROUP_LIST.ordinal()); // 进入自己建群的列表界面
                        intent.putExtra("orderType", mType); // 订单类型
                        intent.putExtra("orderId", mOrderId); // 订单的id
                        intent.putExtra("groupId", groupInfo.groupId);
                        startActivity(intent);
                    } else { // 其他地方进入群聊
                        Intent intent = new Intent(FromOrderGroupListActivity.this, ChatActivity.class);
                        intent.putExtra("chatType", 1);
                        intent.putExtra("groupId", groupInfo.groupId);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(FromOrderGroupListActivity.this, ChatActivity.class);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("groupId", groupInfo.groupId);
                    startActivity(intent);
                }
            }
        });

        // Registers for group add, delete and refresh events; the listener is removed in onDestroy
        // so the manager does not keep calling a destroyed activity.
        GroupInfoManager.instance.addGroupListener(this);
    }

    /**
     * 获取我的群组数据
     */
    private void getGroupData() {
        // Reset because the success callback counts created groups again from zero.
        divideNum = 0;
        // Order modes request only self-created groups (2); every other mode requests all groups
        // (1).
        if (mType == FromType.FROM_ORDER_CREATE.ordinal() || mType == FromType.FROM_CAN_CREATE.ordinal()) {
            groupType = 2; // 自己创建的群
        } else {
            groupType = 1;
        }
        GroupInfoManager.instance.getMyGroups(new PhpHttpBuild.PHPCallBack() {

            @Override
            public <T> void onSuccess(T classvalue) {
                UidGroup uidGroup = (UidGroup) classvalue;
                // Created groups are appended before joined ones; the adapter's heading positions
                // and divideNum both depend on this order.
                if (uidGroup.create != null) {
                    for (GroupInfo groupInfo : uidGroup.create) {
                        mGroups.add(groupInfo);
                        divideNum++;
                    }
                }
                if (uidGroup.attend != null) {
                    for (GroupInfo groupInfo : uidGroup.attend) {
                        mGroups.add(groupInfo);
                    }
                }
                // Hands the merged list back to the manager, presumably so it can serve later
                // lookups such as getGroupInfoById used in add.
                GroupInfoManager.instance.getMyGroupsSuc(mGroups);
                mHandler.sendEmptyMessage(GET_GROUP_DATA_SUCCESS);
            }

            @Override
            public void onFailure(int errocode, String msg) {
            }

        }, true, groupType);
    }

    @OnClick(R.id.im_top_left)
    public void backClick(View view) {
        // Records an analytics event before going back.
        MobclickAgent.onEvent(MyApplication.instance, "951");
        onBackPressed();
    }

    @OnClick(R.id.bt_create_group)
    public void addGroupClick(View view) {
        MobclickAgent.onEvent(MyApplication.instance, "952");
        Intent i = new Intent(this, FromOrderSelectGroupMemberActivity.class);
        i.putExtra("orderId", mOrderId);
        i.putExtra("type", mType);
        // Started for result so that a newly created group can be opened in chat in
        // onActivityResult.
        startActivityForResult(i, ADD_GROUP_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes lead to the same step: opening group chat for the "groupId" the
        // finished screen returned.
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_GROUP_REQUEST) {
                Intent intent = new Intent(FromOrderGroupListActivity.this, ChatActivity.class);
                intent.putExtra("chatType", 1);
                String grooupId = data.getStringExtra("groupId");
                intent.putExtra("groupId", grooupId);
                startActivity(intent);
            } else if (requestCode == ADD_MEMBER_REQUEST) {
                Intent intent = new Intent(FromOrderGroupListActivity.this, ChatActivity.class);
                intent.putExtra("chatType", 1);
                String grooupId = data.getStringExtra("groupId");
                intent.putExtra("groupId", grooupId);
                startActivity(intent);
            }
        }
    }

    /**
     * Reuses ArrayAdapter's row inflation and adds a section heading above the first created group
     * and above the first joined group.
     */
    class GroupListAdapter extends ArrayAdapter<GroupInfo> {

        public GroupListAdapter(Context context, int resource,
                                int textViewResourceId, List<GroupInfo> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The superclass inflates group_item_layout and writes the item's toString into
            // tv_group_name; the code below then sets the real name over it.
            View view = super.getView(position, convertView, parent);
            TextView tvGroupHeader = (TextView) view.findViewById(R.id.tv_group_header);
            SimpleDraweeView ivGroupIcon = (SimpleDraweeView) view.findViewById(R.id.iv_group_icon);
            TextView tvGroupName = (TextView) view.findViewById(R.id.tv_group_name);
            TextView tvGroupNum = (TextView) view.findViewById(R.id.tv_member_num);
            // Example with 3 created and 2 joined groups: position 0 shows the self-built heading
            // with 3, position 3 shows the other heading with 5 - 3 = 2, and positions 1, 2 and 4
            // hide it. With divideNum 0 only position 0 shows a heading, counting all groups.
            if (position == 0 && divideNum != 0) {
                tvGroupHeader.setVisibility(View.VISIBLE);
                tvGroupHeader.setText(String.format(getString(R.string.self_build_num), divideNum));
            } else if (position == 0 && divideNum == 0) {
                tvGroupHeader.setVisibility(View.VISIBLE);
                tvGroupHeader.setText(String.format(getString(R.string.other_build_num), getCount() - divideNum));
            } else if (position == divideNum && divideNum != 0) {
                tvGroupHeader.setVisibility(View.VISIBLE);
                tvGroupHeader.setText(String.format(getString(R.string.other_build_num), getCount() - divideNum));
            } else {
                tvGroupHeader.setVisibility(View.GONE);
            }
            GroupInfo groupInfo = getItem(position);
            if (groupInfo != null) {
                tvGroupName.setText(groupInfo.groupName);
                String iconUrl = getItem(position).icon;
                // Builds the thumbnail URL from the group's creator id and icon value.
                String picUrl = UpLoadingUtils.getSmallPicUrlFromType(getItem(position).createId, iconUrl,
                        8);
                Tools.setImageLoader(picUrl, ivGroupIcon);
                // Shows the member count inside the bracket_num format string.
                tvGroupNum.setText(String.format(getString(R.string.bracket_num), groupInfo.num + ""));
            } else {
                tvGroupName.setText("");
            }
            return view;
        }
    }

    @Override
    public void refresh(String groupId) {
        // Only redraws; the group objects in mGroups are expected to have been updated in place.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void add(String groupId) {
        GroupInfo groupInfo = GroupInfoManager.instance.getGroupInfoById(groupId);
        // The current user's own new group raises divideNum first, so inserting at divideNum - 1
        // puts it at the end of the created block: with 3 created groups, divideNum becomes 4 and
        // the group goes to index 3, ahead of the joined ones.
        if (groupInfo != null && groupInfo.createId == UserInfoManager.instance.getMyUserInfo().uid) {
            divideNum++;
        }
        mGroups.add(divideNum - 1, groupInfo);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void delete(String groupId) {
        int pos = -1;
        // Linear search that stops at the first group with a matching id; if there is no match,
        // nothing changes.
        for (int i = 0; i < mGroups.size(); i++) {
            if (mGroups.get(i).groupId.equals(groupId)) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            // Keeps divideNum matching the created block before the row is removed.
            if (mGroups.get(pos).createId == UserInfoManager.instance.getMyUserInfo().uid) {
                divideNum--;
            }
            // ArrayAdapter.remove removes the item from mGroups and notifies the list, so no
            // separate notify call is needed.
            mAdapter.remove(mGroups.get(pos));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GroupInfoManager.instance.removeGroupListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same launch as addGroupClick, but triggered from the list header and without the
            // analytics event.
            case R.id.ll_create_group:
                Intent intent = new Intent(this, FromOrderSelectGroupMemberActivity.class);
                intent.putExtra("orderId", mOrderId);
                intent.putExtra("type", mType);
                startActivityForResult(intent, ADD_GROUP_REQUEST);
                break;

        }
    }
}
