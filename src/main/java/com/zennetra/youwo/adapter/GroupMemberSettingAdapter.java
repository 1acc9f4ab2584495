/*
 * Binds group members to cells. Beans of type ADD or REDUCE show the add or subtract icon with no
 * name, and any other bean shows the member's avatar and nickname. In edit mode, every member
 * except the owner gets a subtract badge. setEditMode only stores the flags and does not notify,
 * so the caller must refresh the adapter afterwards.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;

import com.zennetra.youwo.bean.GroupMemberBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

public class GroupMemberSettingAdapter extends YouwoBaseAdapter<GroupMemberBean> {

    private boolean mIsEdit = false;
    /**
     * The owner id is compared as a string against the member uid; it is only read while edit mode
     * is on.
     */
    private String mOwerId = "";

    public GroupMemberSettingAdapter(Context mContext, List<GroupMemberBean> mTDatas, int mItemLayoutId) {
        super(mContext, mTDatas, mItemLayoutId);
    }

    public void setEditMode(boolean isEdit, String owerId) {
        mIsEdit = isEdit;
        mOwerId = owerId;
    }

    public boolean ismIsEdit() {
        return mIsEdit;
    }

    @Override
    public void convert(YouwoViewHolder holder, GroupMemberBean groupMemberBean, int position) {
        if (groupMemberBean.type == GroupMemberBean.ADD) {
            holder.setImageRes(R.id.iv_group_member, R.drawable.group_member_add_normal)
                    .setText(R.id.tv_member_name, "");
            // The badge is hidden on action cells so one recycled from a member cell does not keep
            // it.
            holder.setVisible(R.id.iv_group_member_subtract, View.INVISIBLE);
        } else if (groupMemberBean.type == GroupMemberBean.REDUCE) {
            holder.setImageRes(R.id.iv_group_member, R.drawable.group_member_subtract_normal)
                    .setText(R.id.tv_member_name, "");
            holder.setVisible(R.id.iv_group_member_subtract, View.INVISIBLE);
        } else {
            String url = UpLoadingUtils.getSmallPicUrlFromType(groupMemberBean.userInfo.uid, groupMemberBean.userInfo.icon, 1);
            holder.setImageURL(mContext, R.id.iv_group_member, url)
                    .setText(R.id.tv_member_name, groupMemberBean.userInfo.nickname);
            // The uid is turned into text before comparing, so uid 42 becomes "42"; it matches an
            // owner id of "42" and the badge stays hidden. Short-circuiting means a null owner id
            // is only dereferenced when edit is on.
            if (mIsEdit && !mOwerId.equals("" + groupMemberBean.userInfo.uid)) {
                holder.setVisible(R.id.iv_group_member_subtract, View.VISIBLE);
            } else {
                holder.setVisible(R.id.iv_group_member_subtract, View.INVISIBLE);
            }
        }
    }
}
