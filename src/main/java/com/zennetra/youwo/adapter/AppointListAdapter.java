/*
 * Binds one OrderApplyInfo per row through the convert hook of YouwoBaseAdapter. Nickname, age,
 * sex badge colour and avatar come from the cached UserInfo when there is one, and the apply time
 * is formatted by Tools.formatDistime.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;

import java.util.List;

/**
 * 我能的预约列表：每行一个预约者的头像、昵称、年龄性别和预约时间。
 */
public class AppointListAdapter extends YouwoBaseAdapter<OrderApplyInfo> {

    public AppointListAdapter(Context context, List<OrderApplyInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(YouwoViewHolder holder, OrderApplyInfo applyInfo, int position) {
        // 没有缓存的用户先显示uid
        holder.setText(R.id.tv_nickname, "" + applyInfo.uid);
        // Every branch below sets age, avatar and time, so a recycled row never keeps another
        // applicant's values.
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(applyInfo.uid, false);
        if (userInfo != null) {
            holder.setText(R.id.tv_nickname, userInfo.nickname)
                    .setText(R.id.tv_age, UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday) + "");
            // Only sex 2 gets the female colour; any other value, including an unset one, gets the
            // male colour.
            if (userInfo.sex == 2) {
                holder.setBackground(R.id.ll_sex, R.color.views_sex_female);
            } else {
                holder.setBackground(R.id.ll_sex, R.color.views_sex_male);
            }
            holder.setImageURL(mContext, R.id.riv_header, UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1));
        } else {
            holder.setText(R.id.tv_age, "").setImageURL(mContext, R.id.riv_header, null);
        }
        // A null time shows an empty field instead of being passed to the formatter.
        if (applyInfo.time != null) {
            holder.setText(R.id.tv_time, Tools.formatDistime(applyInfo.time));
        } else {
            holder.setText(R.id.tv_time, "");
        }
    }
}
