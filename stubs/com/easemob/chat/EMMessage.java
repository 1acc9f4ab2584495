/*
 * Local replacement of the Easemob IM SDK for this build: one chat message - its kind (Type), chat
 * kind (ChatType), direction, status, sender, receiver, time, read state, body and attributes.
 * Parcelable, so that it can travel in an Intent (the body goes as a Serializable).
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds one chat message in plain fields that the two factory methods fill for the sending or
 * receiving side, and gives each new message an id made from the current time and a shared
 * counter. It writes a message to a Parcel in a fixed field order that CREATOR reads back in the
 * same order, with each attribute tagged as int, boolean or string.
 */
public class EMMessage implements Parcelable, Cloneable {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    private static final AtomicLong ID_SEQ = new AtomicLong();

    public Direct direct;
    public Status status;

    Type type;
    ChatType chatType = ChatType.Chat;
    String msgId;
    String from;
    String to;
    long msgTime;
    boolean unread;
    MessageBody body;
    HashMap<String, Object> attributes = new HashMap<String, Object>();

    EMMessage(Type type) {
        this.type = type;
        this.msgId = newMsgId();
        this.msgTime = System.currentTimeMillis();
    }

    static String newMsgId() {
        return System.currentTimeMillis() + "-" + ID_SEQ.incrementAndGet();
    }

    /**
     * A message this user sends: from the signed-in user, not yet sent (status CREATE).
     */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.direct = Direct.SEND;
        message.status = Status.CREATE;
        message.from = EMChatManager.getInstance().getCurrentUser();
        message.unread = false;
        return message;
    }

    /**
     * A message this user receives: to the signed-in user, unread.
     */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.direct = Direct.RECEIVE;
        message.status = Status.SUCCESS;
        message.to = EMChatManager.getInstance().getCurrentUser();
        message.unread = true;
        return message;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * Sets the receiver: a user id for a single chat, the group or room id otherwise.
     */
    public void setReceipt(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) throws EaseMobException {
        Object value = attributes.get(key);
        if (value == null) {
            throw new EaseMobException("attribute " + key + " not found");
        }
        return value.toString();
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return Boolean.parseBoolean(value.toString());
    }

    /**
     * A copy with its own attributes (the body is shared).
     */
    @Override
    public EMMessage clone() throws CloneNotSupportedException {
        EMMessage copy = (EMMessage) super.clone();
        copy.attributes = new HashMap<String, Object>(attributes);
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(chatType.name());
        dest.writeString(direct.name());
        dest.writeString(status.name());
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeLong(msgTime);
        dest.writeInt(unread ? 1 : 0);
        dest.writeSerializable(body);
        Map<String, Object> set = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            if (entry.getValue() != null) {
                set.put(entry.getKey(), entry.getValue());
            }
        }
        dest.writeInt(set.size());
        for (Map.Entry<String, Object> entry : set.entrySet()) {
            Object value = entry.getValue();
            dest.writeString(entry.getKey());
            // S string, I int, B boolean
            dest.writeString(value instanceof Integer ? "I" : value instanceof Boolean ? "B" : "S");
            dest.writeString(value.toString());
        }
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            EMMessage message = new EMMessage(Type.valueOf(in.readString()));
            message.chatType = ChatType.valueOf(in.readString());
            message.direct = Direct.valueOf(in.readString());
            message.status = Status.valueOf(in.readString());
            message.msgId = in.readString();
            message.from = in.readString();
            message.to = in.readString();
            message.msgTime = in.readLong();
            message.unread = in.readInt() == 1;
            message.body = (MessageBody) in.readSerializable();
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                String kind = in.readString();
                String value = in.readString();
                if ("I".equals(kind)) {
                    message.attributes.put(key, Integer.valueOf(value));
                } else if ("B".equals(kind)) {
                    message.attributes.put(key, Boolean.valueOf(value));
                } else {
                    message.attributes.put(key, value);
                }
            }
            return message;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
