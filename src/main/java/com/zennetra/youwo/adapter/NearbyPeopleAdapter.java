/*
 * Binds each NewVisitorBean into a layout chosen by the caller. The distance comes from the bean,
 * and the rest comes from UserInfoManager's cache, looked up by the bean's uid. When the user info
 * is found, the row shows nickname, avatar, age, a sex colour and a reset voice button tagged with
 * that UserInfo for the shared listener. When it is not found, the uid is shown as the nickname,
 * the voice button is hidden and the avatar and age are cleared.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;

import com.zennetra.youwo.bean.NewVisitorBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;

import java.util.List;

/**
 * 附近的人：头像、昵称、年龄性别、距离和语音按钮。
 * 语音按钮rl_sound的tag(R.id.rl_sound)和时长tv_sound_length的tag(R.id.tv_sound_length)都是该用户的UserInfo，
 * 点击交给mOnClickListener播放。
 */
public class NearbyPeopleAdapter extends YouwoBaseAdapter<NewVisitorBean> {

    private View.OnClickListener mOnClickListener;

    public NearbyPeopleAdapter(Context context, List<NewVisitorBean> datas, int layoutId, View.OnClickListener onClickListener) {
        super(context, datas, layoutId);
        this.mOnClickListener = onClickListener;
    }

    @Override
    public void convert(YouwoViewHolder holder, NewVisitorBean t, int position) {
        // 距离单位为米，超过1000米显示为km
        if (t.distance > 1000) {
            holder.setText(R.id.tv_distance, t.distance / 1000 + "km");
        } else {
            holder.setText(R.id.tv_distance, t.distance + "m");
        }
        // The uid is written first as the fallback name and is overwritten below when the user's
        // info is cached.
        holder.setText(R.id.tv_nickname, t.uid + "");
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(t.uid, false);
        if (userInfo != null) {
            String url = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1);
            holder.setText(R.id.tv_nickname, userInfo.nickname).setImageURL(mContext, R.id.iv_head, url);
            holder.setText(R.id.tv_age, "" + UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday));
            // Any sex value other than 2 gets the male colour, including values that were never
            // set.
            if (userInfo.sex == 2) {
                holder.setBackground(R.id.ll_sex, R.color.views_sex_female);
            } else {
                holder.setBackground(R.id.ll_sex, R.color.views_sex_male);
            }
            holder.setVisible(R.id.rl_sound, View.VISIBLE);
            holder.getView(R.id.rl_sound).setTag(R.id.rl_sound, userInfo);
            holder.getView(R.id.tv_sound_length).setTag(R.id.tv_sound_length, userInfo);
            // The duration text, toggle icon and progress bar are reset on every bind, so a
            // recycled row never shows another user's playback state.
            holder.setText(R.id.tv_sound_length, 0 + "\"");
            holder.setImageRes(R.id.v_toggle, R.drawable.nearby_sound);
            holder.setVisible(R.id.pb_rate, View.GONE);
            holder.setOnClick(R.id.rl_sound, mOnClickListener);
        } else {
            // 语音的点击需要用户信息
            holder.setVisible(R.id.rl_sound, View.GONE);
            // A null URL clears the avatar from a recycled row, and the nickname keeps the uid
            // written above.
            holder.setText(R.id.tv_age, "").setImageURL(mContext, R.id.iv_head, null);
        }
    }
}
