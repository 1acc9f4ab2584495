/*
 * Renders order push notification messages in a list. Each message carries an orderId attribute,
 * which is looked up in the local order cache; the poster is then looked up in the user cache, and
 * the row is filled through the view holder's setters. The distance comes from the message itself
 * rather than from the order. clearPoster resets the poster views when the user is not cached or
 * the whole order is missing. Avatar clicks go to the listener given to the constructor, with the
 * poster's uid in the view tag.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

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

/**
 * Adapter over EMMessage items; the layout id is passed to YouwoBaseAdapter, and convert is called
 * for each row.
 */
public class OrderPushNotificationAdapter extends YouwoBaseAdapter<EMMessage> {

    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public OrderPushNotificationAdapter(Context context, List<EMMessage> datas, int layoutId, View.OnClickListener listener) {
        super(context, datas, layoutId);
        this.mContext = context;
        mOnClickListener = listener;
    }

    @Override
    public void convert(final YouwoViewHolder holder, EMMessage item, int position) {

        //根据orderID, 去取到本地找到对应的OrderInfo
        String orderIdStr = item.getStringAttribute("orderId", "0");
        // A missing orderId attribute falls back to the string "0" before parsing.
        long orderId = Tools.safeParseLong(orderIdStr);
        OrderInfo orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false);
        // If the order is not cached locally, the row's views are cleared.
        if (orderInfo != null) {
            UserInfo user = UserInfoManager.instance.getUserInfoById(orderInfo.uid, false);
            // The uid is shown as the nickname until a cached user replaces it.
            holder.setText(R.id.tv_massege_nick, orderInfo.uid + "");
            if (user != null) {
                //设置用户的各种信息
                holder.setText(R.id.tv_massege_nick, user.nickname);
                holder.setText(R.id.tv_notification_age, UpdatePersonInfoUtils.parseAgeFromServer(user.birthday) + "");
                // A sex value of 1 gets the male icon and background; every other value gets the
                // female ones.
                if (user.sex == 1) {
                    holder.setImageRes(R.id.iv_notification_sex, R.drawable.orderlist_male);
                    holder.setBackground(R.id.ll_massege_sex_age_bg, R.drawable.orderlist_male_bg);
                } else {
                    holder.setImageRes(R.id.iv_notification_sex, R.drawable.orderlist_female);
                    holder.setBackground(R.id.ll_massege_sex_age_bg, R.drawable.orderlist_female_bg);
                }
                String url = UpLoadingUtils.getSmallPicUrlFromType(user.uid, user.icon, 1);
                holder.setImageURL(mContext, R.id.id_massege_item_image, url);
                holder.setOnClick(R.id.id_massege_item_image, mOnClickListener);
                // The avatar's tag carries the poster uid for the shared click listener.
                holder.setTag(R.id.id_massege_item_image, user.uid);
            } else {
                clearPoster(holder);
            }

            //根据是否有图片切换内容布局
            if (orderInfo.picture == null || orderInfo.picture.length == 0) {
                holder.getView(R.id.tv_news_notification_image).setVisibility(View.GONE);
                holder.getView(R.id.tv_order_push_content_1).setVisibility(View.INVISIBLE);
                holder.getView(R.id.tv_order_push_content_2).setVisibility(View.VISIBLE);

                holder.setText(R.id.tv_order_push_content_2, orderInfo.desc);
            } else {

                holder.getView(R.id.tv_news_notification_image).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_order_push_content_1).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_order_push_content_2).setVisibility(View.INVISIBLE);
                holder.setText(R.id.tv_order_push_content_1, orderInfo.desc);
            }
            //获取距离
            String distance = Tools.messageGetDistance(item);
            holder.setText(R.id.tv_order_push_distance, distance);


            if (orderInfo.picture != null && orderInfo.picture.length > 0) {
                // The thumbnail is built from the first picture only, using size type 2.
                String angImageUrl = UpLoadingUtils.getSmallPicUrlFromType(orderInfo.uid,
                        orderInfo.picture[0], 2);
                holder.setImageURL(mContext, R.id.tv_news_notification_image, angImageUrl);

            }
            int money = orderInfo.money;
            int moneyType = orderInfo.moneyType;
            // Type 1 is divided by 100 with integer division and prefixed with ￥, e.g. 1250 shows
            // "￥12" with no icon. Type 2 shows the raw amount with the icon visible. Any other
            // type leaves the money views as they were from an earlier row.
            if (moneyType == 1) {
                holder.setText(R.id.tv_order_push_money, "￥"+(money/100) + "");
                holder.setTextColor(R.id.tv_order_push_money, mContext.getResources().getColor(R.color.main_duang_color));
                holder.setVisible(R.id.im_order_push_icon, View.GONE);
            } else if (moneyType == 2) {
                holder.setText(R.id.tv_order_push_money, money + "");
                holder.setTextColor(R.id.tv_order_push_money, Color.parseColor("#3e2626"));
                holder.setVisible(R.id.im_order_push_icon, View.VISIBLE);
                holder.setTextColor(R.id.tv_order_push_money, mContext.getResources().getColor(R.color.forth_text_color_value_2));
            }
        } else {
            // A missing order blanks every text field, removes the thumbnail image and hides it
            // and the money icon, then clears the poster views.
            holder.setText(R.id.tv_massege_nick, "");
            holder.setText(R.id.tv_order_push_content_1, "");
            holder.setText(R.id.tv_order_push_content_2, "");
            holder.setText(R.id.tv_order_push_distance, "");
            holder.setText(R.id.tv_order_push_money, "");
            ((ImageView) holder.getView(R.id.tv_news_notification_image)).setImageDrawable(null);
            holder.getView(R.id.tv_news_notification_image).setVisibility(View.GONE);
            holder.setVisible(R.id.im_order_push_icon, View.GONE);
            clearPoster(holder);
        }
    }

    /**
     * Clears the age, sex icon, badge background and avatar, and removes the avatar's click
     * listener, so a blank row does not fire a click with a stale uid tag.
     */
    private void clearPoster(YouwoViewHolder holder) {
        holder.setText(R.id.tv_notification_age, "");
        ((ImageView) holder.getView(R.id.iv_notification_sex)).setImageDrawable(null);
        holder.getView(R.id.ll_massege_sex_age_bg).setBackgroundResource(0);
        ((ImageView) holder.getView(R.id.id_massege_item_image)).setImageDrawable(null);
        holder.getView(R.id.id_massege_item_image).setOnClickListener(null);
    }
}
