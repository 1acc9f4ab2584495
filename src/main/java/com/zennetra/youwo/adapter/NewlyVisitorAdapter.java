/*
 * Fills one row of a visitor list with distance, nickname, avatar, last-login time, signature, age
 * and a sex-coloured badge. Profile fields come from the UserInfoManager cache, and a row whose
 * user is not cached keeps the uid as its name. Two nicknames read from string resources mark
 * official accounts, which get a fixed age label and description instead of personal details.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zennetra.youwo.bean.NewVisitorBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;

import java.util.List;

public class NewlyVisitorAdapter extends YouwoBaseAdapter<NewVisitorBean> {

    private View.OnClickListener mOnClickListener;
    public NewlyVisitorAdapter(Context mContext, List<NewVisitorBean> mDatas, int mLayoutId, View.OnClickListener onClickListener) {
        super(mContext, mDatas, mLayoutId);
        mOnClickListener = onClickListener;
    }

    @Override
    public void convert(YouwoViewHolder holder, NewVisitorBean t, int position) {
        if (t!=null){
            // Distances above 1000 are shown in km, divided by 1000; 1000 and below are shown in
            // metres, so exactly 1000 reads "1000m". A distance of 0 then overwrites either label
            // with an empty one.
            if (t.distance > 1000){
                holder.setText(R.id.tv_members_km, t.distance / 1000+"km");
            }else {
                holder.setText(R.id.tv_members_km, t.distance+"m");
            }


            if (t.distance == 0){
                holder.setText(R.id.tv_members_km, "");
            }

            // The uid stays as the name when the user is not cached, and in that case only the age
            // and the avatar are cleared.
            holder.setText(R.id.tv_members_nickname, t.uid+"");
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(t.uid,false);
            if (userInfo != null ){
                String url = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1);

                holder.setText(R.id.tv_members_nickname, userInfo.nickname).setImageURL(mContext, R.id.iv_members_header, url);


                // Official accounts show lastLoginTime unformatted and hide the gender icon.
                // Ordinary users get the time through Tools.formatDateTime, and only when it is
                // not empty.
                if (userInfo.nickname.equals(mContext.getString(R.string.litte_secretary)) || userInfo.nickname.equals(mContext.getString(R.string.litte_secretary_doer))) {
                    holder.setText(R.id.tv_time, t.lastLoginTime);
                    holder.setVisible(R.id.iv_gender, View.GONE);
                    holder.setBackground(R.id.ll_change, R.drawable.visitor_change_female);
                    holder.setText(R.id.tv_age, "官方");
                    holder.setText(R.id.tv_description, "做到,让彼此不再陌生");
                }else {
                    if (!TextUtils.isEmpty(t.lastLoginTime)) {
                        holder.setText(R.id.tv_time, Tools.formatDateTime(t.lastLoginTime));
                    }

                    holder.setText(R.id.tv_description, userInfo.signature);
                    holder.setVisible(R.id.iv_gender, View.VISIBLE);


                    holder.setText(R.id.tv_age, "" + UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday));


                    // Sex 1 gets the male badge and icon; sex 2 and every other value get the
                    // female badge and icon.
                    if (userInfo.sex == 1) {
                        holder.setBackground(R.id.ll_change, R.drawable.visitor_change_male);
                        holder.setImageRes(R.id.iv_gender, R.drawable.orderlist_male);
                    } else if (userInfo.sex == 2) {
                        holder.setBackground(R.id.ll_change, R.drawable.visitor_change_female);
                        holder.setImageRes(R.id.iv_gender, R.drawable.orderlist_female);
                    } else {
                        holder.setBackground(R.id.ll_change, R.drawable.visitor_change_female);
                        holder.setImageRes(R.id.iv_gender, R.drawable.orderlist_female);
                    }
                }

            } else {
                holder.setText(R.id.tv_age, "").setImageURL(mContext, R.id.iv_members_header, null);
            }
        }
    }
}
