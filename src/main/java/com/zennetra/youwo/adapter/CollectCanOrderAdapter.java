/*
 * Binds one collected CanInfo entry into a list row: a prefixed title, the poster's nickname and
 * avatar looked up through UserInfoManager, the description, the formatted creation time, a price
 * with its unit label, and a thumbnail of the first picture. YouwoBaseAdapter supplies the holder
 * and the row layout, and convert fills every view from the item alone. A null item leaves the row
 * untouched.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

/**
 * Desc: ，收藏求测适配器
 */
public class CollectCanOrderAdapter extends YouwoBaseAdapter<CanInfo> {

    private View.OnClickListener mOnClickListener;
    private Handler mHandler;

    public CollectCanOrderAdapter(Context context, List<CanInfo> datas, int layoutId,
                                  View.OnClickListener onClickListener, Handler handler) {
        super(context, datas, layoutId);
        this.mOnClickListener = onClickListener;
        this.mHandler = handler;
    }

    @Override
    public void convert(YouwoViewHolder holder, CanInfo t, final int position) {
        if (t != null) {
            final UserInfo userInfo = UserInfoManager.instance.getUserInfoById(t.uid, false);
            holder.setVisible(R.id.iv_head, View.VISIBLE);
            holder.setVisible(R.id.tv_nickname, View.VISIBLE);
            // The title is the can_title string resource, a space, then the item's own title.
            holder.setText(R.id.tv_title, mContext.getString(R.string.can_title) + " " + t.title);
            // Only the nickname and the avatar come from the poster's user info; without it the uid
            // stands in and the avatar is cleared.
            if (userInfo != null) {
                String url = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1);
                holder.setText(R.id.tv_nickname, userInfo.nickname).setImageURL(mContext, R.id.iv_head, url);
            } else {
                holder.setText(R.id.tv_nickname, "" + t.uid).setImageURL(mContext, R.id.iv_head, null);
            }
            holder.setText(R.id.tv_description, t.desc).setText(R.id.tv_time, Tools.formatDateTime(t.createTime));
            // A moneyType of 2 shows the amount unchanged with the diamond label. Any other type
            // divides the stored amount by 100 and shows the yuan label, so a stored 1500 is
            // displayed as 15.
            if (t.moneyType == 2) {
                holder.setText(R.id.tv_money, "" + t.money);
                holder.setText(R.id.tv_unit, "钻石" + t.unit);
            } else {
                holder.setText(R.id.tv_money, "" + t.money / 100);
                holder.setText(R.id.tv_unit, "元" + t.unit);
            }
            // Only the first picture is shown, and it is loaded at size type 2, whereas the avatar
            // above uses type 1. With no pictures the image view is set to GONE, so the row takes
            // up no space for it.
            if (t.picture != null && t.picture.length > 0) {
                String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(t.uid, t.picture[0], 2);
                Tools.setImageLoader(imageUrl, (SimpleDraweeView) holder.getView(R.id.iv_picture));
                holder.getView(R.id.iv_picture).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.iv_picture).setVisibility(View.GONE);
            }
        }
    }
}
