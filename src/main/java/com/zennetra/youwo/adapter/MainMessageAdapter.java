/*
 * Renders conversation rows for the message list, reusing row_main_message views through a holder
 * kept in the row tag. For the synthetic ids, the name and avatar are a fixed string and drawable.
 * Group names and icons come from GroupInfoManager, and numeric user ids are resolved through
 * UserInfoManager. Anything without cached data falls back to the raw id and the default head. The
 * last message's digest goes through SmileUtils, its time through the IM DateUtils, and the unread
 * badge shows the chosen count.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.utils.CommonUtils;
import com.zennetra.youwo.im.utils.SmileUtils;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.Date;
import java.util.List;

/**
 * 消息页的会话列表：头像、名称(tv_nickname)、最后一条消息摘要、时间和未读数。
 * "7"群推荐、"4"打招呼、"8"入群申请是MessageFragment合成的会话。
 */
public class MainMessageAdapter extends BaseAdapter {

    private Context mContext;
    private List<EMConversation> mConversations;

    public MainMessageAdapter(Context context, List<EMConversation> conversations) {
        this.mContext = context;
        this.mConversations = conversations;
    }

    @Override
    public int getCount() {
        return mConversations.size();
    }

    @Override
    public EMConversation getItem(int position) {
        return mConversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_main_message, parent, false);
            holder = new MessageHolder();
            holder.iv_avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.unread_msg_number = (TextView) convertView.findViewById(R.id.unread_msg_number);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }

        EMConversation conversation = mConversations.get(position);
        String username = conversation.getUserName();
        int unreadCount = conversation.getUnreadMsgCount();
        // The name defaults to the conversation id with no icon; the branches below replace them
        // when they find something better.
        String name = username;
        String iconUrl = null;
        // The synthetic ids are checked before the group and digit tests because they are all
        // digits and would otherwise be looked up as users with those uids.
        if (username.equals("7")) {
            name = mContext.getString(R.string.main_msg_group_recommend);
            iconUrl = "res:///" + R.drawable.search_group_normal;
            // The badge for group recommendations, like the one for join applications below,
            // counts from stored config rather than from the conversation's own unread count.
            unreadCount = MyApplication.instance.getCurrentConfig().getInt(R.string.UNREAD_GROUP_RECOMMEND_SIZE, 0);
        } else if (username.equals("6")) {
            name = mContext.getString(R.string.consume_notification);
            iconUrl = "res:///" + R.drawable.red_money_rmb;
        } else if (username.equals("4")) {
            name = mContext.getString(R.string.main_msg_say_hello);
            iconUrl = "res:///" + R.drawable.youwo_default_head;
        } else if (username.equals("8")) {
            name = mContext.getString(R.string.main_msg_join_apply);
            iconUrl = "res:///" + R.drawable.search_group_normal;
            unreadCount = MyApplication.instance.getCurrentConfig().getInt("UNREAD_APPLY_SIZE", 0);
        } else if (conversation.isGroup()) {
            // 群信息没有缓存时先显示群id，取到后GroupListener会刷新列表
            GroupInfo groupInfo = GroupInfoManager.instance.getGroupInfoById(username);
            if (groupInfo != null) {
                name = groupInfo.groupName;
                iconUrl = UpLoadingUtils.getSmallPicUrlFromType(groupInfo.createId, groupInfo.icon, 8);
            }
        } else if (TextUtils.isDigitsOnly(username)) {
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(username), false);
            if (userInfo != null) {
                name = userInfo.nickname;
                iconUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1);
            }
        }
        holder.tv_nickname.setText(name);
        // A null icon means nothing was found, so the default head is loaded explicitly; this also
        // replaces the image left on a recycled row.
        if (iconUrl != null) {
            Tools.setImageLoader(iconUrl, holder.iv_avatar);
        } else {
            Tools.setImageLoader("res:///" + R.drawable.youwo_default_head, holder.iv_avatar);
        }

        EMMessage lastMessage = conversation.getLastMessage();
        // An empty conversation clears both text fields, so a recycled row never shows another
        // conversation's digest or time.
        if (lastMessage != null) {
            holder.tv_message.setText(SmileUtils.getSmiledText(mContext,
                    CommonUtils.getMessageDigest(lastMessage, mContext)), TextView.BufferType.SPANNABLE);
            holder.tv_time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
        } else {
            holder.tv_message.setText("");
            holder.tv_time.setText("");
        }

        if (unreadCount > 0) {
            holder.unread_msg_number.setVisibility(View.VISIBLE);
            holder.unread_msg_number.setText(String.valueOf(unreadCount));
        } else {
            // INVISIBLE rather than GONE keeps the badge's space reserved in the row.
            holder.unread_msg_number.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class MessageHolder {
        SimpleDraweeView iv_avatar;
        TextView tv_nickname;
        TextView tv_message;
        TextView tv_time;
        TextView unread_msg_number;
    }
}
