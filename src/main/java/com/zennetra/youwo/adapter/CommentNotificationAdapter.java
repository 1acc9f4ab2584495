/*
 * Binds a comment notification carried as a chat EMMessage. The orderId, fromUid, isReply, time
 * and content are read from the message's string and boolean attributes. The sender and the order
 * are then looked up through UserInfoManager and OrderInfoManager. The row shows the sender's
 * nickname, age, sex badge and avatar, then either the order's first picture or its description,
 * the formatted time, and the content with a prefix when it is a reply.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;

import java.util.List;

public class CommentNotificationAdapter extends YouwoBaseAdapter<EMMessage> {

    private View.OnClickListener mOnClickListener;

    public CommentNotificationAdapter(Context context, List<EMMessage> datas, int layoutId, View.OnClickListener onClickListener) {
        super(context, datas, layoutId);
        this.mOnClickListener = onClickListener;
    }

    @Override
    public void convert(YouwoViewHolder holder, EMMessage message, int position) {
        // The ids arrive as string attributes with a default of "0", and they go through Tools'
        // safe parse methods rather than Long.parseLong or Integer.parseInt.
        long orderId = Tools.safeParseLong(message.getStringAttribute("orderId", "0"));
        int fromUid = Tools.safeParseInt(message.getStringAttribute("fromUid", "0"));
        boolean isReply = message.getBooleanAttribute("isReply", false);
        String time = message.getStringAttribute("time", "");
        String content = message.getStringAttribute("content", "");

        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(fromUid, false);
        OrderInfo orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false);

        // The uid is shown as a fallback nickname until the user's info replaces it.
        holder.setText(R.id.tv_massege_nick, "" + fromUid);
        if (userInfo != null) {
            holder.setText(R.id.tv_massege_nick, userInfo.nickname);
            holder.setText(R.id.tv_notification_age, "" + UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday));
            holder.getView(R.id.ll_massege_sex_age_bg).setVisibility(View.VISIBLE);
            // A sex value of 1 selects the male icon and background, and any other value selects
            // the female ones.
            if (userInfo.sex == 1) {
                holder.setImageRes(R.id.iv_notification_sex, R.drawable.orderlist_male);
                holder.setBackground(R.id.ll_massege_sex_age_bg, R.drawable.orderlist_male_bg);
            } else {
                holder.setImageRes(R.id.iv_notification_sex, R.drawable.orderlist_female);
                holder.setBackground(R.id.ll_massege_sex_age_bg, R.drawable.orderlist_female_bg);
            }
            holder.setImageURL(mContext, R.id.id_massege_item_image, UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1));
            // The avatar's tag carries the sender uid for the shared click listener. The listener
            // itself is attached only in this branch.
            holder.setOnClick(R.id.id_massege_item_image,mOnClickListener);
            holder.setTag(R.id.id_massege_item_image, userInfo.uid);
        } else {
            holder.setText(R.id.tv_notification_age, "");
            // INVISIBLE, rather than GONE, keeps the empty age and sex badge's space in the
            // layout.
            holder.getView(R.id.ll_massege_sex_age_bg).setVisibility(View.INVISIBLE);
            holder.setImageURL(mContext, R.id.id_massege_item_image, null);
            holder.setTag(R.id.id_massege_item_image, fromUid);
        }

        if (orderInfo != null) {
            // When the order has a picture, the thumbnail is shown and the description is hidden.
            // Otherwise the description is shown in its place. The description text is still set
            // in both cases.
            if (orderInfo.picture == null || orderInfo.picture.length == 0) {
                holder.getView(R.id.tv_news_notification_image).setVisibility(View.INVISIBLE);
                holder.getView(R.id.tv_news_notification_discroption).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_news_notification_image).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_news_notification_discroption).setVisibility(View.INVISIBLE);
            }
            holder.setText(R.id.tv_news_notification_discroption, orderInfo.desc);
            if (orderInfo.picture != null && orderInfo.picture.length > 0) {
                holder.setImageURL(mContext,R.id.tv_news_notification_image, UpLoadingUtils.getSmallPicUrlFromType(orderInfo.uid, orderInfo.picture[0], 2));
            }
        } else {
            // With the order unknown, the description slot is shown empty.
            holder.getView(R.id.tv_news_notification_image).setVisibility(View.INVISIBLE);
            holder.getView(R.id.tv_news_notification_discroption).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_news_notification_discroption, "");
        }
        holder.setText(R.id.tv_massege_time, Tools.formatDateTime(time));
        // A reply gets the "回复: " prefix, so a reply with content "好" displays as "回复: 好".
        String digest = "";
        if (isReply) {
            digest += "回复: ";
        }
        digest += content;
        holder.setText(R.id.tv_massege_content, digest);
    }
}
