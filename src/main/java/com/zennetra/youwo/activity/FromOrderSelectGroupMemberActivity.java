/*
 * Builds a checkable list of users, then either creates a group with the checked users or invites
 * them into an existing group. onCreate reads the extras and picks the mode from whether groupId
 * is present. It then starts one loader: paged sign-up lists for an order or a "can" entry, or
 * else the follow list. Both loaders pass uid lists to addCandidates, which filters and appends to
 * mUids on the main thread and redraws the names. Row i of the adapter always matches mUids index
 * i, and confirmClick relies on this to turn checked positions back into uids.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.activity.FromOrderGroupListActivity.FromType;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCanSignUpList;
import com.zennetra.youwo.php.ProtocolGetFollowList;
import com.zennetra.youwo.php.ProtocolOrderSignUpList;
import com.zennetra.youwo.php.bean.FollowList;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.OrderApplyInfos;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.T;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群成员：没有 groupId 时用选中的人建新群(返回 RESULT_OK 和新群的 groupId)，有 groupId 时邀请选中的人进群。
 * 候选人：订单(type 或 orderType 为 FROM_ORDER_CREATE)或我能(FROM_CAN_CREATE)的报名者，否则为我关注的人；已在群里的不列出
 */
@ContentView(R.layout.s1_list_layout)
public class FromOrderSelectGroupMemberActivity extends TAActivity implements UserInfoManager.UpdataUserInfoCallBack {

    /**
     * 报名列表每页人数
     */
    private static final int PAGE_SIZE = 10;

    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;

    @ViewInject(R.id.et_input)
    private EditText et_input;

    @ViewInject(R.id.lv_list)
    private ListView lv_list;

    @ViewInject(R.id.bt_bottom)
    private Button bt_bottom;

    /**
     * 0 when no orderId extra is given, which sends loading to the follow list whatever the type.
     */
    private long mOrderId;
    /**
     * null means create mode (group name input shown); any value means invite mode.
     */
    private String mGroupId;
    /**
     * Cached lookup without a forced fetch. It may be null, and then isInGroup filters nobody.
     */
    private GroupInfo mGroupInfo;
    /**
     * Candidate uids in display order, with no duplicates; index i matches adapter row i.
     */
    private List<Integer> mUids = new ArrayList<Integer>();
    private ArrayAdapter<String> mAdapter;
    /**
     * Created while the activity is constructed, so it posts to the main thread. Network callbacks
     * go through it before touching views or mUids.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        tv_top_title.setText(R.string.select_group_member);

        int type = getIntent().getIntExtra("type", -1);
        // orderType falls back to type, so callers may pass either extra. With neither, both are
        // -1 and the follow list is loaded.
        int orderType = getIntent().getIntExtra("orderType", type);
        mOrderId = getIntent().getLongExtra("orderId", 0);
        mGroupId = getIntent().getStringExtra("groupId");

        if (mGroupId == null) {
            et_input.setHint(R.string.please_input_group_name);
            et_input.setVisibility(View.VISIBLE);
            bt_bottom.setText(R.string.create_group);
        } else {
            mGroupInfo = GroupInfoManager.instance.getGroupInfoById(mGroupId, false);
            bt_bottom.setText(R.string.invite);
        }
        bt_bottom.setVisibility(View.VISIBLE);

        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,
                new ArrayList<String>());
        lv_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv_list.setAdapter(mAdapter);
        UserInfoManager.instance.addUpdateCallBack(this);

        // For example, orderId 5 with FROM_ORDER_CREATE.ordinal() loads ProtocolOrderSignUpList
        // from page 0. The same type with orderId 0 loads follows.
        if (mOrderId != 0 && orderType == FromType.FROM_ORDER_CREATE.ordinal()) {
            loadSignUps(true, 0);
        } else if (mOrderId != 0 && orderType == FromType.FROM_CAN_CREATE.ordinal()) {
            loadSignUps(false, 0);
        } else {
            loadFollows();
        }
    }

    /**
     * 逐页取报名者，直到不满一页
     */
    private void loadSignUps(final boolean isOrder, final int page) {
        // One callback per page. A page with PAGE_SIZE or more entries requests the next page, so
        // pages are fetched one after another. For example, 23 sign-ups come as 10, 10 and 3, and
        // the short third page ends the chain.
        PhpHttpBuild.PHPCallBack callBack = new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                OrderApplyInfos infos = (OrderApplyInfos) classvalue;
                // A null result ends paging silently, and nothing is added for that page.
                if (infos == null || infos.orderApplyInfos == null) {
                    return;
                }
                final List<Integer> uids = new ArrayList<Integer>();
                for (OrderApplyInfo applyInfo : infos.orderApplyInfos) {
                    uids.add(applyInfo.uid);
                }
                addCandidates(uids);
                if (infos.orderApplyInfos.length >= PAGE_SIZE) {
                    loadSignUps(isOrder, page + 1);
                }
            }

            @Override
            public void onFailure(int errocode, String msg) {
                // A failure shows the server message and stops further paging; pages already
                // loaded stay listed.
                showToast(msg);
            }
        };
        if (isOrder) {
            ProtocolOrderSignUpList.Send(mOrderId, page, callBack);
        } else {
            ProtocolCanSignUpList.Send(mOrderId, page, callBack);
        }
    }

    private void loadFollows() {
        ProtocolGetFollowList.Send(new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                FollowList followList = (FollowList) classvalue;
                // A null follows array still passes an empty list on, so the names are redrawn
                // either way.
                final List<Integer> uids = new ArrayList<Integer>();
                if (followList.follows != null) {
                    for (int uid : followList.follows) {
                        uids.add(uid);
                    }
                }
                addCandidates(uids);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * 加入候选人(在主线程)，跳过自己、已列出的和已在群里的
     */
    private void addCandidates(final List<Integer> uids) {
        // Posted so that mUids and the adapter only change on the main thread, whatever thread the
        // network callback runs on.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int myUid = UserInfoManager.instance.getMyUserInfo().uid;
                for (int uid : uids) {
                    // For example, with myUid 7, mUids [3], group members [4] and incoming [7, 3,
                    // 4, 9], only 9 is added.
                    if (uid != myUid && !mUids.contains(uid) && !isInGroup(uid)) {
                        mUids.add(uid);
                    }
                }
                refreshNames();
            }
        });
    }

    /**
     * Linear scan of the cached member array. It returns false in create mode or when no group
     * info was cached.
     */
    private boolean isInGroup(int uid) {
        if (mGroupInfo != null && mGroupInfo.member != null) {
            for (int member : mGroupInfo.member) {
                if (member == uid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 显示昵称，还没有用户信息时先显示帐号
     */
    private void refreshNames() {
        // Rebuilds every row from mUids in the same order, so checked positions kept by the
        // ListView still point at the same users. A user without cached info shows the uid as
        // text, such as "42", until onUserInfoUpdate redraws the rows.
        mAdapter.clear();
        for (int uid : mUids) {
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(uid, false);
            mAdapter.add(userInfo != null ? userInfo.nickname : "" + uid);
        }
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        refreshNames();
    }

    @OnClick(R.id.bt_bottom)
    public void confirmClick(View v) {
        // Walks only the mUids indices, so each checked position maps straight to a uid.
        List<Integer> selected = new ArrayList<Integer>();
        SparseBooleanArray checked = lv_list.getCheckedItemPositions();
        for (int i = 0; i < mUids.size(); i++) {
            if (checked.get(i)) {
                selected.add(mUids.get(i));
            }
        }
        // The empty selection is reported before the group name is checked, so it is the first
        // error the user sees.
        if (selected.size() == 0) {
            T.showShort(this, R.string.please_select_group_member);
            return;
        }
        // Converted to int[] because the group manager calls take a primitive array.
        final int[] uids = new int[selected.size()];
        for (int i = 0; i < uids.length; i++) {
            uids[i] = selected.get(i);
        }

        if (mGroupId == null) {
            String groupName = et_input.getText().toString().trim();
            if (TextUtils.isEmpty(groupName)) {
                T.showShort(this, R.string.please_input_group_name);
                return;
            }
            // Creates the group with the checked uids, the entered name and the last known
            // location from BDUtil.
            GroupInfoManager.instance.createNewGroup(groupName, uids, BDUtil.getLocationFromOld(), 0, "", "", "",
                    new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            final GroupInfo groupInfo = (GroupInfo) classvalue;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Registers the new group with the manager before handing its
                                    // id back to the caller.
                                    GroupInfoManager.instance.newOrEnterGroupSuc(groupInfo);
                                    finishWithGroup(groupInfo.groupId);
                                }
                            });
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            showToast(msg);
                        }
                    });
        } else {
            GroupInfoManager.instance.inviteMember(mGroupId, uids, 0, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 重新取群的成员和人数，取到后通知群的监听者
                            GroupInfoManager.instance.getGroupInfoById(mGroupId, true);
                            // Returns at once with the same groupId, without waiting for the
                            // refetch to finish.
                            finishWithGroup(mGroupId);
                        }
                    });
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    showToast(msg);
                }
            });
        }
    }

    /**
     * Both modes finish through here, so a caller always gets RESULT_OK with a groupId extra.
     */
    private void finishWithGroup(String groupId) {
        Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Lets callbacks on any thread show a message by posting the toast to the main thread.
     */
    private void showToast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                T.showShort(FromOrderSelectGroupMemberActivity.this, msg);
            }
        });
    }

    @OnClick(R.id.tv_top_left)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the user-info manager no longer calls into a destroyed screen.
        UserInfoManager.instance.removeUpdateCallBack(this);
    }
}
