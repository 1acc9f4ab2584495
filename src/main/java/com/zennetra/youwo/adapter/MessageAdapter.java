/*
 * Drives the chat ListView for one conversation. The constructor picks the conversation by chat
 * type and keeps a snapshot of its messages; refresh replaces that snapshot and notifies the list.
 * getView picks one of three row layouts by message type and direction and hides every content
 * area. One show method then fills the area for that kind of message, reading custom flags on TXT
 * messages to choose a card. Sent rows also pass through showSendStatus, which starts sends for
 * new messages and shows progress or a resend button. The refresh helpers and resend assume the
 * host activity is a ChatActivity.
 */
package com.zennetra.youwo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.activity.GroupInfoActivity;
import com.zennetra.youwo.activity.ICanOrderDetialActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.PhotoPreviewActivity;
import com.zennetra.youwo.activity.SquareHtmlActivity;
import com.zennetra.youwo.activity.YouwoMallHtmlActivity;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.im.activity.ChatMapActivity;
import com.zennetra.youwo.im.utils.CommonUtils;
import com.zennetra.youwo.im.utils.SmileUtils;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Constant;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.VoicePlayClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天消息列表：按消息方向用发送/接收两种行，按消息类型显示文字、图片、语音、位置或卡片
 * （订单分享、名片、链接分享、红包、礼物、转账），CMD消息显示为居中提示。
 * 状态为CREATE的发送消息在显示时发出（ChatActivity只把消息加进会话，重发时把状态改回CREATE）。
 * 内容、图片、语音、卡片和头像的长按交给setOnLongClickLisenter设置的监听，tag为消息位置。
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Row view types; they must stay between 0 and getViewTypeCount() - 1, which ListView requires
     * for recycling by type.
     */
    private static final int MESSAGE_TYPE_SENT = 0;
    private static final int MESSAGE_TYPE_RECV = 1;
    private static final int MESSAGE_TYPE_TIP = 2;

    private Activity activity;
    /**
     * One of ChatActivity's chat type constants; it decides which lucky-money URL is used and
     * whether group lucky money can be clicked.
     */
    private int chatType;
    private EMConversation conversation;
    /**
     * 当前显示的消息，刷新时从会话重新取
     */
    private List<EMMessage> messages = new ArrayList<EMMessage>();
    private View.OnLongClickListener mOnLongClickListener;
    /**
     * Bound to the main looper, so sends posted from getView run on the main thread after the
     * current bind finishes.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public MessageAdapter(Context context, String username, int chatType) {
        this.activity = (Activity) context;
        this.chatType = chatType;
        // Group and chat-room ids map to their own conversation types; any other chatType opens a
        // single chat.
        if (chatType == ChatActivity.CHATTYPE_GROUP) {
            conversation = EMChatManager.getInstance().getConversationByType(username,
                    EMConversation.EMConversationType.GroupChat);
        } else if (chatType == ChatActivity.CHATTYPE_CHATROOM) {
            conversation = EMChatManager.getInstance().getConversationByType(username,
                    EMConversation.EMConversationType.ChatRoom);
        } else {
            conversation = EMChatManager.getInstance().getConversationByType(username,
                    EMConversation.EMConversationType.Chat);
        }
        // A copy, so later changes to the conversation stay hidden until refresh replaces the
        // snapshot.
        messages = new ArrayList<EMMessage>(conversation.getAllMessages());
    }

    public void setOnLongClickLisenter(View.OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    /**
     * 从会话重新取消息并刷新
     */
    public void refresh() {
        messages = new ArrayList<EMMessage>(conversation.getAllMessages());
        notifyDataSetChanged();
    }

    /**
     * 刷新并滚到最后一条
     */
    public void refreshSelectLast() {
        refresh();
        // Skipped on an empty list, where getCount() - 1 would be -1.
        if (getCount() > 0) {
            ((ChatActivity) activity).getListView().setSelection(getCount() - 1);
        }
    }

    /**
     * 刷新并滚到position
     */
    public void refreshSeekTo(int position) {
        refresh();
        ((ChatActivity) activity).getListView().setSelection(position);
    }

    /**
     * 从会话中删除第position条消息
     */
    public void delMessage(int position) {
        // The id is read from the current snapshot before refreshing, so position must refer to
        // what is on screen now.
        conversation.removeMessage(getItem(position).getMsgId());
        refresh();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three MESSAGE_TYPE constants; ListView hands back a convertView only for a
        // row of the same type, so the holder in the tag always fits the layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = getItem(position);
        // CMD messages become tip rows whatever their direction, so this test comes before the
        // direction test.
        if (message.getType() == EMMessage.Type.CMD) {
            return MESSAGE_TYPE_TIP;
        }
        return message.direct == EMMessage.Direct.SEND ? MESSAGE_TYPE_SENT : MESSAGE_TYPE_RECV;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EMMessage message = getItem(position);
        int viewType = getItemViewType(position);
        RowHolder holder;
        if (convertView == null) {
            int layoutId;
            if (viewType == MESSAGE_TYPE_TIP) {
                layoutId = R.layout.row_chat_tip;
            } else if (viewType == MESSAGE_TYPE_SENT) {
                layoutId = R.layout.row_chat_sent;
            } else {
                layoutId = R.layout.row_chat_received;
            }
            convertView = LayoutInflater.from(activity).inflate(layoutId, parent, false);
            holder = new RowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        // 与上一条相隔较久时显示时间
        if (position == 0 || !DateUtils.isCloseEnough(message.getMsgTime(), getItem(position - 1).getMsgTime())) {
            // For position 0 the short-circuit shows the time and never evaluates getItem(-1).
            holder.timestamp.setVisibility(View.VISIBLE);
            holder.timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
        } else {
            holder.timestamp.setVisibility(View.GONE);
        }

        if (viewType == MESSAGE_TYPE_TIP) {
            // Tip rows use only timestamp and tv_tip, so they return before any sender or content
            // views are touched.
            holder.tv_tip.setText(getTipText(message));
            return convertView;
        }

        showUserHead(holder, message, position);
        // All content areas are hidden first, because a recycled row may have shown another kind
        // of message; each show method makes only its own area visible.
        holder.tv_chatcontent.setVisibility(View.GONE);
        holder.iv_sendPicture.setVisibility(View.GONE);
        holder.ll_voice.setVisibility(View.GONE);
        holder.ll_ordercontent.setVisibility(View.GONE);
        holder.tv_location.setVisibility(View.GONE);

        switch (message.getType()) {
            case TXT:
                showTextMessage(holder, message, position);
                break;
            case IMAGE:
                showImageMessage(holder, message, position);
                break;
            case VOICE:
                showVoiceMessage(holder, message, position);
                break;
            case LOCATION:
                showLocationMessage(holder, message);
                break;
            case VIDEO:
                // Video and file messages get only a placeholder text here; a file adds its file
                // name after the label.
                showPlainText(holder, "[视频]", position);
                break;
            case FILE:
                showPlainText(holder, "[文件]" + ((FileMessageBody) message.getBody()).getFileName(), position);
                break;
            // Any other type leaves every content area hidden, so only the head and time appear.
            default:
                break;
        }

        if (viewType == MESSAGE_TYPE_SENT) {
            showSendStatus(holder, message, position);
        }
        return convertView;
    }

    /**
     * 头像：点击进入个人主页，长按交给监听（tag(R.string.headTag)为发送者）
     */
    private void showUserHead(RowHolder holder, EMMessage message, int position) {
        // For sent messages the sender is the current user's uid; otherwise it is the message's
        // from id.
        final String from = message.direct == EMMessage.Direct.SEND
                ? UserInfoManager.instance.getMyUserInfo().uid + "" : message.getFrom();
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(from), false);
        if (userInfo != null) {
            Tools.setImageLoader(UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1), holder.iv_userhead);
        } else {
            Tools.setImageLoader("res:///" + R.drawable.youwo_default_head, holder.iv_userhead);
        }
        // 群聊里显示对方昵称
        if (holder.tv_userid != null) {
            // tv_userid is null when the row layout has no such view; outside single chats the
            // name falls back to the nickname attribute and then to the raw id.
            if (message.getChatType() != EMMessage.ChatType.Chat) {
                holder.tv_userid.setVisibility(View.VISIBLE);
                holder.tv_userid.setText(userInfo != null ? userInfo.nickname
                        : message.getStringAttribute("nickname", from));
            } else {
                holder.tv_userid.setVisibility(View.GONE);
            }
        }
        // The plain tag carries the position for the shared long-click listener, and
        // R.string.headTag carries the sender id.
        holder.iv_userhead.setTag(position);
        holder.iv_userhead.setTag(R.string.headTag, from);
        holder.iv_userhead.setOnLongClickListener(mOnLongClickListener);
        // A new listener is bound each time so it captures this row's current sender.
        holder.iv_userhead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PersonInfoActivity.class);
                intent.putExtra("showUID", Tools.safeParseInt(from));
                activity.startActivity(intent);
            }
        });
    }

    private void showPlainText(RowHolder holder, CharSequence text, int position) {
        holder.tv_chatcontent.setVisibility(View.VISIBLE);
        holder.tv_chatcontent.setText(text);
        holder.tv_chatcontent.setTag(position);
        holder.tv_chatcontent.setOnLongClickListener(mOnLongClickListener);
    }

    private void showTextMessage(RowHolder holder, final EMMessage message, int position) {
        // 链接分享的TXT消息带的是CmdMessageBody
        final String text = message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";
        boolean isReceived = message.direct == EMMessage.Direct.RECEIVE;
        // Flags are tested in this order, so a message carrying more than one flag shows as the
        // first match, and one with none shows as smiley text.
        if (message.getBooleanAttribute("is_order_share", false)) {
            // 订单分享：点击进入我要/我能订单详情
            showCard(holder, position, null, message.getStringAttribute("title", ""),
                    message.getStringAttribute("desc", ""), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            // orderMainType holds the enum ordinal as a string, so it is compared
                            // with ordinal() + ""; any other or missing value opens
                            // OrderDetialActivity.
                            if (message.getStringAttribute("orderMainType", "").equals(Constant.OrderType.CAN_ORDER.ordinal() + "")) {
                                intent = new Intent(activity, ICanOrderDetialActivity.class);
                            } else {
                                intent = new Intent(activity, OrderDetialActivity.class);
                            }
                            // A missing orderId falls back to "0" before it is parsed.
                            intent.putExtra("orderId", Tools.safeParseLong(message.getStringAttribute("orderId", "0")));
                            activity.startActivity(intent);
                        }
                    });
        } else if (message.getBooleanAttribute("is_card", false)) {
            showCardMessage(holder, message, position);
        } else if (message.getBooleanAttribute("is_share_url", false)) {
            showCard(holder, position, message.getStringAttribute("imageUrl", ""), message.getStringAttribute("title", ""),
                    message.getStringAttribute("shareContent", ""), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, SquareHtmlActivity.class);
                            intent.putExtra("url", message.getStringAttribute("targetUrl", ""));
                            activity.startActivity(intent);
                        }
                    });
        } else if (message.getBooleanAttribute("is_lucky_money", false)) {
            // 收到的红包（群里的所有红包）点击去领取，结果由ChatActivity的REQUEST_CODE_GET_LUCKY_MONEY处理
            View.OnClickListener listener = null;
            // When no listener is built, the null passed to showCard replaces any listener left on
            // a recycled card, so the card does nothing on click.
            if (isReceived || chatType == ChatActivity.CHATTYPE_GROUP) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = chatType == ChatActivity.CHATTYPE_GROUP
                                ? PhpParamsManager.instance.getGroupLuckMoneyUrl()
                                : PhpParamsManager.instance.getPersonLuckMoneyUrl();
                        Intent intent = new Intent(activity, YouwoMallHtmlActivity.class);
                        // appendQueryParameter encodes the id and keeps any query the base URL
                        // already carries.
                        intent.putExtra("url", Uri.parse(url).buildUpon()
                                .appendQueryParameter("redBounsId", message.getStringAttribute("redBounsId", "")).toString());
                        activity.startActivityForResult(intent, ChatActivity.REQUEST_CODE_GET_LUCKY_MONEY);
                    }
                };
            }
            showCard(holder, position, "res:///" + R.drawable.red_money_rmb, activity.getString(R.string.lucky_money),
                    message.getStringAttribute("mark", ""), listener);
        } else if (message.getBooleanAttribute("is_send_gift", false)) {
            // 收到的礼物点击去领取，结果由ChatActivity的REQUEST_CODE_RECEIVED_GIFT处理
            View.OnClickListener listener = null;
            if (isReceived) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, YouwoMallHtmlActivity.class);
                        intent.putExtra("url", Uri.parse(PhpParamsManager.instance.getGiftListUrl()).buildUpon()
                                .appendQueryParameter("exchangeId", message.getStringAttribute("exchangeId", "")).toString());
                        activity.startActivityForResult(intent, ChatActivity.REQUEST_CODE_RECEIVED_GIFT);
                    }
                };
            }
            // A gift card uses the message text as its description and has no icon.
            showCard(holder, position, null, activity.getString(R.string.gift), text, listener);
        } else if (message.getBooleanAttribute("is_payment", false)) {
            // Payment cards use the message text as the title and the decoded JSON as the
            // description, and they have no click action.
            showCard(holder, position, "res:///" + R.drawable.red_money_rmb, text,
                    getPaymentDesc(message.getStringAttribute("payment_json", "")), null);
        } else if (message.getBooleanAttribute("is_payment_success", false)) {
            showCard(holder, position, "res:///" + R.drawable.red_money_rmb, text,
                    getPaymentDesc(message.getStringAttribute("payment_success_json", "")), null);
        } else {
            showPlainText(holder, SmileUtils.getSmiledText(activity, text), position);
        }
    }

    /**
     * 转账信息：金额（现金以分存储）和备注
     */
    private String getPaymentDesc(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        JSONObject jsonObject = JSON.parseObject(json);
        // A missing money or type key reads as 0 through fastjson's getIntValue.
        int money = jsonObject.getIntValue("money");
        // Type 1 is cash in fen. BigDecimal.valueOf(money, 2) divides by 100, and
        // stripTrailingZeros with toPlainString drops trailing zeros, so 1250 gives 12.5元 and 1000
        // gives 10元. Any other type prints the raw count as diamonds.
        String desc = jsonObject.getIntValue("type") == 1
                ? BigDecimal.valueOf(money, 2).stripTrailingZeros().toPlainString() + "元" : money + "钻石";
        String remark = jsonObject.getString("remark");
        // The remark is appended after a space only when it is present.
        if (!TextUtils.isEmpty(remark)) {
            desc += " " + remark;
        }
        return desc;
    }

    /**
     * 名片：type为0是个人，其他为群组
     */
    private void showCardMessage(RowHolder holder, EMMessage message, int position) {
        final String id = message.getStringAttribute("id", "");
        // A missing type attribute reads as 0, so the card is treated as a user card.
        final boolean isUser = message.getIntAttribute("type", 0) == 0;
        // An uncached id shows the raw id as the name, and its null icon hides the card icon.
        String name = id;
        String iconUrl = null;
        if (isUser) {
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(id), false);
            if (userInfo != null) {
                name = userInfo.nickname;
                iconUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1);
            }
        } else {
            GroupInfo groupInfo = GroupInfoManager.instance.getGroupInfoById(id);
            if (groupInfo != null) {
                name = groupInfo.groupName;
                iconUrl = UpLoadingUtils.getSmallPicUrlFromType(groupInfo.createId, groupInfo.icon, 8);
            }
        }
        showCard(holder, position, iconUrl, name, activity.getString(R.string.visiting_card), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (isUser) {
                    intent = new Intent(activity, PersonInfoActivity.class);
                    intent.putExtra("showUID", Tools.safeParseInt(id));
                } else {
                    intent = new Intent(activity, GroupInfoActivity.class);
                    intent.putExtra("groupId", id);
                }
                activity.startActivity(intent);
            }
        });
    }

    private void showCard(RowHolder holder, int position, String iconUrl, String title, String desc,
                          View.OnClickListener listener) {
        holder.ll_ordercontent.setVisibility(View.VISIBLE);
        // A null or empty icon hides the icon view; this covers order-share and gift cards and
        // name cards with no cached data.
        if (TextUtils.isEmpty(iconUrl)) {
            holder.iv_card_icon.setVisibility(View.GONE);
        } else {
            holder.iv_card_icon.setVisibility(View.VISIBLE);
            Tools.setImageLoader(iconUrl, holder.iv_card_icon);
        }
        holder.tv_card_title.setText(title);
        holder.tv_card_desc.setText(desc);
        // Set on every bind, even to null, so a recycled card never keeps the previous row's click
        // action.
        holder.ll_ordercontent.setOnClickListener(listener);
        // The position in the tag lets the shared long-click listener find the message.
        holder.ll_ordercontent.setTag(position);
        holder.ll_ordercontent.setOnLongClickListener(mOnLongClickListener);
    }

    /**
     * 图片：自己发的显示本地图片，收到的显示缩略图，点击看大图
     */
    private void showImageMessage(RowHolder holder, EMMessage message, int position) {
        ImageMessageBody body = (ImageMessageBody) message.getBody();
        String url;
        // Own sent images use the local file while its path is known; otherwise the thumbnail is
        // used, then the remote URL.
        if (message.direct == EMMessage.Direct.SEND && body.getLocalUrl() != null) {
            url = "file://" + body.getLocalUrl();
        } else if (!TextUtils.isEmpty(body.getThumbnailUrl())) {
            url = body.getThumbnailUrl();
        } else {
            url = body.getRemoteUrl();
        }
        // The preview gets the local file for the user's own images and the full remote image
        // otherwise, never the thumbnail.
        final String bigUrl = message.direct == EMMessage.Direct.SEND && body.getLocalUrl() != null
                ? url : body.getRemoteUrl();
        holder.iv_sendPicture.setVisibility(View.VISIBLE);
        // The is_gif flag selects the animated loader.
        if (message.getBooleanAttribute("is_gif", false)) {
            Tools.setGifLoader(url, holder.iv_sendPicture);
        } else {
            Tools.setImageLoader(url, holder.iv_sendPicture);
        }
        holder.iv_sendPicture.setTag(position);
        holder.iv_sendPicture.setOnLongClickListener(mOnLongClickListener);
        holder.iv_sendPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PhotoPreviewActivity.class);
                ArrayList<String> picIDS = new ArrayList<String>();
                picIDS.add(bigUrl);
                intent.putStringArrayListExtra("picIDS", picIDS);
                intent.putExtra("type", 16);
                activity.startActivity(intent);
            }
        });
    }

    private void showVoiceMessage(RowHolder holder, EMMessage message, int position) {
        VoiceMessageBody body = (VoiceMessageBody) message.getBody();
        holder.ll_voice.setVisibility(View.VISIBLE);
        // The length is shown with a seconds mark; a length of 5 is shown as 5".
        holder.tv_length.setText(body.getLength() + "\"");
        holder.iv_voice.setTag(position);
        holder.iv_voice.setOnLongClickListener(mOnLongClickListener);
        holder.iv_voice.setOnClickListener(new VoicePlayClickListener(message, holder.iv_voice, this, activity));
    }

    private void showLocationMessage(RowHolder holder, EMMessage message) {
        final LocationMessageBody body = (LocationMessageBody) message.getBody();
        holder.tv_location.setVisibility(View.VISIBLE);
        holder.tv_location.setText(body.getAddress());
        holder.tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChatMapActivity.class);
                intent.putExtra("latitude", body.getLatitude());
                intent.putExtra("longitude", body.getLongitude());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 发送状态：新消息在此发出；失败时显示重发按钮
     */
    private void showSendStatus(RowHolder holder, final EMMessage message, final int position) {
        if (message.status == EMMessage.Status.CREATE) {
            // 先改状态，避免列表多次刷新时重复发送
            message.status = EMMessage.Status.INPROGRESS;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 页面已自己发出的消息不再发送
                    if (message.status == EMMessage.Status.INPROGRESS) {
                        sendMessage(message);
                    }
                }
            });
        }
        // The spinner covers the message just marked INPROGRESS above as well as sends still
        // running from earlier binds.
        holder.pb_sending.setVisibility(message.status == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
        // Only FAIL shows the resend button, which calls ChatActivity with the position this row
        // was bound with.
        if (message.status == EMMessage.Status.FAIL) {
            holder.msg_status.setVisibility(View.VISIBLE);
            holder.msg_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChatActivity) activity).resendMessage(position);
                }
            });
        } else {
            holder.msg_status.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the message to the IM SDK; the status changes only in the callbacks.
     */
    private void sendMessage(final EMMessage message) {
        // Both outcomes set the final status and redraw, so the row hides the spinner and, on
        // error, shows the resend button.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                message.status = EMMessage.Status.SUCCESS;
                updateOnUi();
            }

            @Override
            public void onError(int code, String error) {
                message.status = EMMessage.Status.FAIL;
                updateOnUi();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void updateOnUi() {
        // Runs notifyDataSetChanged on the UI thread, whichever thread delivered the SDK callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 居中提示：领取红包的通知，其他CMD消息显示摘要
     */
    private String getTipText(EMMessage message) {
        if (message.getBooleanAttribute("is_lucky_money_received", false)) {
            // Example: with my uid 100, sendUid 100 and an uncached acceptUid 200, the tip reads
            // 200领取了你的 followed by the lucky_money string.
            int myUid = UserInfoManager.instance.getMyUserInfo().uid;
            int sendUid = message.getIntAttribute("sendUid", 0);
            int acceptUid = message.getIntAttribute("acceptUid", 0);
            String acceptName = acceptUid == myUid ? "你" : getNickname(acceptUid);
            String sendName = sendUid == myUid ? "你" : getNickname(sendUid);
            return acceptName + "领取了" + sendName + "的" + activity.getString(R.string.lucky_money);
        }
        return CommonUtils.getMessageDigest(message, activity);
    }

    private String getNickname(int uid) {
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(uid, false);
        // An uncached user is shown by the uid as text.
        return userInfo != null ? userInfo.nickname : uid + "";
    }

    /**
     * One holder class serves all three layouts. findViewById returns null for ids a layout lacks,
     * so only the fields present in that row's layout may be used.
     */
    static class RowHolder {
        TextView timestamp;
        TextView tv_tip;
        SimpleDraweeView iv_userhead;
        TextView tv_userid;
        TextView tv_chatcontent;
        SimpleDraweeView iv_sendPicture;
        View ll_voice;
        ImageView iv_voice;
        TextView tv_length;
        View ll_ordercontent;
        SimpleDraweeView iv_card_icon;
        TextView tv_card_title;
        TextView tv_card_desc;
        TextView tv_location;
        ProgressBar pb_sending;
        ImageView msg_status;

        RowHolder(View view) {
            timestamp = (TextView) view.findViewById(R.id.timestamp);
            tv_tip = (TextView) view.findViewById(R.id.tv_tip);
            iv_userhead = (SimpleDraweeView) view.findViewById(R.id.iv_userhead);
            tv_userid = (TextView) view.findViewById(R.id.tv_userid);
            tv_chatcontent = (TextView) view.findViewById(R.id.tv_chatcontent);
            iv_sendPicture = (SimpleDraweeView) view.findViewById(R.id.iv_sendPicture);
            ll_voice = view.findViewById(R.id.ll_voice);
            iv_voice = (ImageView) view.findViewById(R.id.iv_voice);
            tv_length = (TextView) view.findViewById(R.id.tv_length);
            ll_ordercontent = view.findViewById(R.id.ll_ordercontent);
            iv_card_icon = (SimpleDraweeView) view.findViewById(R.id.iv_card_icon);
            tv_card_title = (TextView) view.findViewById(R.id.tv_card_title);
            tv_card_desc = (TextView) view.findViewById(R.id.tv_card_desc);
            tv_location = (TextView) view.findViewById(R.id.tv_location);
            pb_sending = (ProgressBar) view.findViewById(R.id.pb_sending);
            msg_status = (ImageView) view.findViewById(R.id.msg_status);
        }
    }
}
