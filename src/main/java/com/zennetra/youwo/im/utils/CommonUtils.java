/*
 * Helpers for chat screens. One tells whether external storage is mounted, one turns a message
 * into a short preview text by its type and attributes, and one builds the Intent that opens a
 * conversation. The new message notification uses both the preview and the Intent.
 */
package com.zennetra.youwo.im.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.TextMessageBody;
import com.zennetra.youwo.activity.ConsumeNotificationActivity;
import com.zennetra.youwo.activity.DynamicMessageActivity;
import com.zennetra.youwo.activity.JoinApplyActivity;
import com.zennetra.youwo.activity.NearbyGroupActivity;
import com.zennetra.youwo.activity.SayHelloActivity;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.utils.Tools;

/**
 * 聊天用的公共方法
 */
public class CommonUtils {

    /**
     * 是否有SD卡
     */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 消息在会话列表里显示的摘要
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                // Text messages can carry red packet, gift or animated sticker flags. These are
                // checked in that order, so a message with several flags shows the first one
                // found.
                if (message.getBooleanAttribute("is_lucky_money", false)) {
                    return context.getString(R.string.red_packet);
                }
                if (message.getBooleanAttribute("is_send_gift", false)) {
                    return context.getString(R.string.app_gift);
                }
                if (message.getBooleanAttribute("is_gif", false)) {
                    return "[动画表情]";
                }
                // A text message whose body is not a TextMessageBody yields an empty preview.
                return message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case LOCATION:
                return "[位置]";
            case FILE:
                return "[文件]";
            default:
                return "";
        }
    }

    /**
     * 打开会话的Intent：系统会话（消费通知"6"、群推荐"7"、打招呼"4"、入群申请"8"、动态消息）打开各自的界面，其它打开聊天界面
     */
    public static Intent getMessageIntent(Context context, String chatUid, ChatType chatType) {
        Intent intent;
        // The reserved ids are compared before the chat type is looked at, so they win whatever
        // the chat type is.
        if (chatUid.equals("6")) {
            intent = new Intent(context, ConsumeNotificationActivity.class);
        } else if (chatUid.equals("7")) {
            intent = new Intent(context, NearbyGroupActivity.class);
        } else if (chatUid.equals("4")) {
            intent = new Intent(context, SayHelloActivity.class);
        } else if (chatUid.equals("8")) {
            intent = new Intent(context, JoinApplyActivity.class);
        } else if (chatUid.equals("dynamics_comment") || chatUid.equals("dynamics_praise")) {
            intent = new Intent(context, DynamicMessageActivity.class);
            // Both dynamics conversations open the same screen, flagged to show new messages.
            intent.putExtra("show_new_msg", true);
        } else if (chatType == ChatType.GroupChat) {
            intent = new Intent(context, ChatActivity.class);
            intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
            intent.putExtra("groupId", chatUid);
        } else if (chatType == ChatType.ChatRoom) {
            intent = new Intent(context, ChatActivity.class);
            intent.putExtra("chatType", ChatActivity.CHATTYPE_CHATROOM);
            intent.putExtra("groupId", chatUid);
        } else {
            intent = new Intent(context, ChatActivity.class);
            intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
            // For example, a one-to-one chat with chatUid "123" opens ChatActivity in single mode
            // with the parsed id.
            intent.putExtra("chatUid", Tools.safeParseInt(chatUid));
        }
        return intent;
    }
}
