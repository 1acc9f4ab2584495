/*
 * Local replacement of the Easemob IM SDK for this build: one conversation (with a user, a group or
 * a chat room). It holds every message of the conversation (its store, standing for the SDK's
 * database) and the newest part of them that is loaded (getAllMessages); messages are kept in the
 * order they were added. Signing in loads only the newest messages of each conversation;
 * loadMoreMsgFromDB brings older ones from the store into the loaded part. Unread counts come from
 * the messages' unread flags.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String username;
    private EMConversationType type;
    /** every message of the conversation */
    private final List<EMMessage> store = new ArrayList<EMMessage>();
    /** the loaded (newest) part of the store */
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    public EMConversation(String username) {
        this(username, EMConversationType.Chat);
    }

    EMConversation(String username, EMConversationType type) {
        this.username = username;
        this.type = type;
    }

    public String getUserName() {
        return username;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type != EMConversationType.Chat;
    }

    /**
     * Adds a message at the end of the conversation, unless a message with its id is already there.
     */
    public synchronized void addMessage(EMMessage message) {
        if (indexInStore(message.getMsgId()) >= 0) {
            return;
        }
        store.add(message);
        messages.add(message);
    }

    public synchronized void removeMessage(String msgId) {
        int index = indexInStore(msgId);
        if (index >= 0) {
            messages.remove(store.remove(index));
        }
    }

    /**
     * The loaded messages, oldest first (the list itself, not a copy).
     */
    public synchronized List<EMMessage> getAllMessages() {
        return messages;
    }

    public synchronized EMMessage getMessage(int position) {
        return messages.get(position);
    }

    synchronized EMMessage getMessage(String msgId) {
        int index = indexInStore(msgId);
        return index >= 0 ? store.get(index) : null;
    }

    public synchronized EMMessage getLastMessage() {
        return store.isEmpty() ? null : store.get(store.size() - 1);
    }

    /** Number of loaded messages. */
    public synchronized int getMsgCount() {
        return messages.size();
    }

    /** Number of all messages of the conversation, loaded or not. */
    public synchronized int getAllMsgCount() {
        return store.size();
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : store) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : store) {
            message.setUnread(false);
        }
    }

    /**
     * Loads up to pageSize messages that come before startMsgId (before the loaded ones when
     * startMsgId is null) and are not loaded yet; returns them, oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int firstLoaded = store.size() - messages.size();
        int index = startMsgId == null ? -1 : indexInStore(startMsgId);
        if (index > firstLoaded) {
            // the page before a loaded message starts with loaded ones: only the rest is new
            pageSize -= index - firstLoaded;
        }
        int start = Math.max(0, firstLoaded - Math.max(0, pageSize));
        List<EMMessage> loaded = new ArrayList<EMMessage>(store.subList(start, firstLoaded));
        messages.addAll(0, loaded);
        return loaded;
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return loadMoreMsgFromDB(startMsgId, pageSize);
    }

    public synchronized void clear() {
        store.clear();
        messages.clear();
    }

    /**
     * Keeps only the newest count messages loaded, as after signing in.
     */
    synchronized void unloadOlderThan(int count) {
        messages.clear();
        messages.addAll(store.subList(Math.max(0, store.size() - count), store.size()));
    }

    private int indexInStore(String msgId) {
        for (int i = 0; i < store.size(); i++) {
            if (store.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }
}
