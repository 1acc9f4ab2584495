/*
 * Lists join-group requests taken from JoinApplyInfoManager. Each row shows the applicant's
 * nickname (or uid as a fallback), the group name (or group id) and the reason. The row's
 * JoinApplyInfo is attached as the tag of its accept button. Accepting calls
 * GroupInfoManager.inviteMember for that one applicant, then re-fetches the group and reports the
 * outcome in a toast posted through mHandler. The activity listens for user-info updates so rows
 * redraw once nicknames arrive.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.adapter.YouwoBaseAdapter;
import com.zennetra.youwo.adapter.YouwoViewHolder;
import com.zennetra.youwo.bean.JoinApplyInfo;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.JoinApplyInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.T;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 入群申请(消息列表里的"8")：由新到旧列出，同意即邀请申请人进群
 */
@ContentView(R.layout.s1_list_layout)
public class JoinApplyActivity extends TAActivity implements View.OnClickListener, UserInfoManager.UpdataUserInfoCallBack {

    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;

    @ViewInject(R.id.lv_list)
    private ListView lv_list;

    private YouwoBaseAdapter<JoinApplyInfo> mAdapter;
    /**
     * Bound to the main looper; showToast posts through it so that toasts from network callbacks
     * appear on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        tv_top_title.setText(R.string.join_group_apply);

        mAdapter = new YouwoBaseAdapter<JoinApplyInfo>(this, JoinApplyInfoManager.instance.getAllApplyInfo(), R.layout.join_apply_item) {
            @Override
            public void convert(YouwoViewHolder holder, JoinApplyInfo info, int position) {
                // Returns null when the user is not yet known. The row then falls back to the uid,
                // and onUserInfoUpdate redraws it later.
                UserInfo user = UserInfoManager.instance.getUserInfoById(info.uid, false);
                GroupInfo group = GroupInfoManager.instance.getGroupInfoById(info.groupId);
                // The ternary binds as user != null ? nickname : ("" + uid), so the uid is turned
                // into text only in the fallback.
                holder.setText(R.id.tv_nickname, user != null ? user.nickname : "" + info.uid);
                holder.setText(R.id.tv_join_apply_reason, getString(R.string.join_apply_format,
                        group != null ? group.groupName : info.groupId, info.reason));
                // One listener serves every row; the tag tells onClick which request was accepted.
                holder.setOnClick(R.id.tv_join_apply_accept, JoinApplyActivity.this);
                holder.setTag(R.id.tv_join_apply_accept, info);
            }
        };
        lv_list.setAdapter(mAdapter);
        UserInfoManager.instance.addUpdateCallBack(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoManager.instance.removeUpdateCallBack(this);
    }

    /**
     * 同意：把申请人邀请进群
     */
    @Override
    public void onClick(View v) {
        // Relies on the tag set in convert. Only the accept buttons use this listener.
        final JoinApplyInfo info = (JoinApplyInfo) v.getTag();
        GroupInfoManager.instance.inviteMember(info.groupId, new int[]{info.uid}, 0, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                // 重新取群的成员和人数
                GroupInfoManager.instance.getGroupInfoById(info.groupId, true);
                showToast(getString(R.string.join_apply_accepted));
            }

            @Override
            public void onFailure(int errocode, String msg) {
                showToast(msg);
            }
        });
    }

    private void showToast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                T.showShort(JoinApplyActivity.this, msg);
            }
        });
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // Any user update redraws every row; uid is not checked.
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_top_left)
    public void back(View v) {
        finish();
    }
}
