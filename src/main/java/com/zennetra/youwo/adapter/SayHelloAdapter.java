/*
 * Binds a list of uids to greeting rows. Each uid is looked up in UserInfoManager, and when it is
 * found the row shows nickname, avatar, age, gender styling, a credit score, the last chat message
 * with its time and distance, and an unread badge. The chat data comes from the EMChatManager
 * conversation whose id is the uid as a string. The caller's click listener is attached to the
 * avatar only for known users.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.utils.CommonUtils;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 功能：打招呼列表
 */
public class SayHelloAdapter extends YouwoBaseAdapter<Integer> {

    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public SayHelloAdapter(Context context, List<Integer> datas,
                           int layoutId, View.OnClickListener onClickListener) {
        super(context, datas, layoutId);
        this.mContext = context;
        this.mOnClickListener = onClickListener;

    }

    @Override
    public void convert(final YouwoViewHolder holder, Integer t, int position) {
        // The uid stands in as the nickname until user info is found. When getUserInfoById returns
        // null, the age and the avatar are cleared and the avatar is tagged with the uid.
        holder.setText(R.id.tv_older_hello_nick, "" + t);
        final UserInfo user = UserInfoManager.instance.getUserInfoById(t.intValue(), Boolean.valueOf(false));
        if(user!=null){
            // The avatar URL is built from the user's uid and icon with type 1; the nickname then
            // replaces the uid placeholder.
            String url = UpLoadingUtils.getSmallPicUrlFromType(user.uid, user.icon, 1);
            holder.setText(R.id.tv_older_hello_nick,user.nickname).
                    setImageURL(mContext, R.id.id_say_hello_item_image,url);
            holder.setText(R.id.tv_age,""+ UpdatePersonInfoUtils.parseAgeFromServer(user.birthday));
            holder.setOnClick(R.id.id_say_hello_item_image,mOnClickListener);
            // The avatar is tagged with the uid, so the shared click listener can tell rows apart.
            holder.setTag(R.id.id_say_hello_item_image,user.uid);
            // sex 1 uses the male background and icon; 2 and every other value fall back to the
            // female ones.
            if(user.sex==1) {
                holder.setBackground(R.id.ll_change, R.drawable.visitor_change_male);
                holder.setImageRes(R.id.iv_gender,R.drawable.orderlist_male);
            }else if(user.sex==2) {
                holder.setBackground(R.id.ll_change, R.drawable.visitor_change_female);
                holder.setImageRes(R.id.iv_gender,R.drawable.orderlist_female);
            }else{
                holder.setBackground(R.id.ll_change, R.drawable.visitor_change_female);
                holder.setImageRes(R.id.iv_gender,R.drawable.orderlist_female);
            }

            /**
             * 信用度
             * */
            int totalGround = user.honest;
            int olderFinish = user.tradeNum;
            if (olderFinish != 0) {
                // Same score as the profile page: honest / tradeNum. For example 9 / 2 = 4.5 shows
                // "4.5" with background four. Zero trades show 5.0, and scores below 2 use
                // background one.
                double sincerityValue = totalGround / (float) olderFinish;
                // Rounded half-up to one decimal for display only. The tier chosen below compares
                // the unrounded value, so 4.96 reads "5.0" on background four.
                BigDecimal b = new BigDecimal(sincerityValue);
                b = b.setScale(1, BigDecimal.ROUND_HALF_UP);
                if (sincerityValue < 2) {
                    holder.setBackground(R.id.ll_sincerityValue_bg,R.drawable.sersencity_bg_one);
                } else if (sincerityValue >= 2 && sincerityValue < 3) {
                    holder.setBackground(R.id.ll_sincerityValue_bg,R.drawable.sersencity_bg_two);
                } else if (sincerityValue >= 3 && sincerityValue < 4) {
                    holder.setBackground(R.id.ll_sincerityValue_bg,R.drawable.sersencity_bg_three);
                } else if (sincerityValue >= 4 && sincerityValue < 5) {
                    holder.setBackground(R.id.ll_sincerityValue_bg,R.drawable.sersencity_bg_four);
                } else if (sincerityValue >= 5) {
                    holder.setBackground(R.id.ll_sincerityValue_bg,R.drawable.sersencity_bg_five);
                }

                holder.setText(R.id.tv_sincerityValue_value,"  "+b);

            } else {
                holder.setBackground(R.id.ll_sincerityValue_bg,R.drawable.sersencity_bg_five);
                holder.setText(R.id.tv_sincerityValue_value,"  5.0");
            }


            //最后一条消息
            EMConversation conversation = EMChatManager.getInstance().getConversation("" + t);
            EMMessage lastMessage = conversation.getLastMessage();
            // With no last message, only the fixed placeholder text is written; time and distance
            // keep whatever the recycled row showed.
            if (lastMessage == null) {
                holder.setText(R.id.tv_older_hello_content, "[\u5df2\u5220\u9664]");
            } else {
                // 消息摘要
                String everyColumn = CommonUtils.getMessageDigest(lastMessage, mContext);
                holder.setText(R.id.tv_older_hello_content,everyColumn);
                // 消息时间
                String time = DateUtils.getTimestampString(new Date(lastMessage.getMsgTime()));
                holder.setText(R.id.tv_older_hello_time,time);

                //接受距离
                String distance = Tools.messageGetDistance(lastMessage);
                holder.setText(R.id.tv_older_hello_distance,distance);
            }

            String unread_msg_number = String.valueOf(EMChatManager.getInstance().getConversation(""+t).getUnreadMsgCount());
            // A count of zero hides the badge; any other count is shown as its number.
            if ("0".equals(unread_msg_number)) {
                holder.setVisible(R.id.unread_msg_number,View.GONE);
            } else {
                holder.setVisible(R.id.unread_msg_number,View.VISIBLE);
                holder.setText(R.id.unread_msg_number,unread_msg_number);
            }

        } else {
            // Score, gender styling, last message, time and unread badge are not touched here, so
            // a recycled row keeps its earlier values for them.
            holder.setText(R.id.tv_age, "").setImageURL(mContext, R.id.id_say_hello_item_image, null)
                    .setTag(R.id.id_say_hello_item_image, t);
        }

    }
}
