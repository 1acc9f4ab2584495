/*
 * Local replacement of the Easemob IM SDK for this build, with its server: the chat manager. Each
 * user has a store of conversations, kept in memory (not persisted); the signed-in user's store is
 * the current one. Sign-in (login/logout) is a plain stand-in that accepts any user name.
 * Sending marks a message SUCCESS, stores it in its conversation (keyed by the receiver for a single
 * chat, by the group or room id otherwise; command messages are not stored), calls the callback and
 * tells the event listeners: EventDeliveryAck once the local server has handed it on, or
 * EventNewMessage when the message is to the signed-in user itself (it then counts as unread).
 * A single-chat message to another user goes into that user's store as an unread received message
 * (told with EventOfflineMessage when that user signs in; a command is told then as
 * EventNewCMDMessage). A group message goes the same way, in the group's conversation, to every
 * other member of the group as the app's server keeps it (EMGroupManager). Room messages stay with
 * the sender.
 * Delivery point of an incoming message (for tests and for messages made on the device):
 * importMessage(message, true) stores it in the signed-in user's conversation with its sender
 * (its group for a group message) and tells the listeners EventNewMessage (EventNewCMDMessage for a
 * command, which is not stored).
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    /** messages of each conversation loaded at sign-in */
    private static final int LOADED_AT_SIGN_IN = 20;

    private String currentUser = "";
    private boolean signedIn;
    /** user -> (conversation id -> conversation) */
    private final Map<String, Hashtable<String, EMConversation>> stores = new HashMap<String, Hashtable<String, EMConversation>>();
    /** user -> messages that arrived while the user was signed out */
    private final Map<String, List<EMMessage>> offline = new HashMap<String, List<EMMessage>>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private final List<EMChatRoomChangeListener> chatRoomListeners = new ArrayList<EMChatRoomChangeListener>();
    private final Map<String, EMChatRoom> chatRooms = new HashMap<String, EMChatRoom>();
    private final EMChatOptions chatOptions = new EMChatOptions();

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Signs the user in (any password is accepted) and loads the newest messages of each of its
     * conversations.
     */
    public void login(String username, String password, EMCallBack callBack) {
        if (username == null || username.length() == 0) {
            if (callBack != null) {
                callBack.onError(-1, "\u7528\u6237\u540d\u4e3a\u7a7a");
            }
            return;
        }
        List<EMMessage> arrived;
        synchronized (this) {
            currentUser = username;
            signedIn = true;
            for (EMConversation conversation : conversations().values()) {
                conversation.unloadOlderThan(LOADED_AT_SIGN_IN);
            }
            arrived = offline.remove(username);
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
        if (arrived != null) {
            List<EMMessage> stored = new ArrayList<EMMessage>();
            for (EMMessage message : arrived) {
                if (message.getType() == EMMessage.Type.CMD) {
                    notifyListeners(new EMNotifierEvent(EMNotifierEvent.Event.EventNewCMDMessage, message));
                } else {
                    stored.add(message);
                }
            }
            if (!stored.isEmpty()) {
                notifyListeners(new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, stored));
            }
        }
    }

    public void logout(EMCallBack callBack) {
        synchronized (this) {
            currentUser = "";
            signedIn = false;
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Signed in to the local chat server. */
    public synchronized boolean isConnected() {
        return signedIn;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    private Hashtable<String, EMConversation> conversations() {
        Hashtable<String, EMConversation> conversations = stores.get(currentUser);
        if (conversations == null) {
            conversations = new Hashtable<String, EMConversation>();
            stores.put(currentUser, conversations);
        }
        return conversations;
    }

    private static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) {
            return EMConversation.EMConversationType.GroupChat;
        } else if (chatType == EMMessage.ChatType.ChatRoom) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }

    /**
     * The conversation of the message in the signed-in user's store: with the other user for a
     * single chat, with the group or room otherwise.
     */
    private EMConversation conversationOf(EMMessage message) {
        String id;
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            id = message.direct == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
        } else {
            id = message.getTo();
        }
        return getConversationByType(id, typeOf(message.getChatType()));
    }

    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations().get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations().put(username, conversation);
        }
        return conversation;
    }

    public synchronized EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        EMConversation conversation = conversations().get(username);
        if (conversation == null) {
            conversation = new EMConversation(username, type);
            conversations().put(username, conversation);
        }
        if (type == EMConversation.EMConversationType.GroupChat) {
            EMGroupManager.getInstance().joinedGroup(username, currentUser);
        }
        return conversation;
    }

    /**
     * The signed-in user's conversations that hold messages (a snapshot).
     */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> result = new Hashtable<String, EMConversation>();
        for (Map.Entry<String, EMConversation> entry : conversations().entrySet()) {
            if (entry.getValue().getAllMsgCount() > 0) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Empties the conversation; false when there is none with that id. */
    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = conversations().get(username);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations().values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /** Stores the message in its conversation without sending it (commands too). */
    public synchronized void saveMessage(EMMessage message) {
        conversationOf(message).addMessage(message);
    }

    /**
     * Stores a message in the signed-in user's conversation it belongs to (a command is not
     * stored); with notify, the listeners are told EventNewMessage (EventNewCMDMessage for a
     * command). This is where an incoming message is delivered.
     */
    public void importMessage(EMMessage message, boolean notify) {
        synchronized (this) {
            if (message.getType() != EMMessage.Type.CMD) {
                conversationOf(message).addMessage(message);
            }
        }
        if (notify) {
            notifyListeners(new EMNotifierEvent(message.getType() == EMMessage.Type.CMD
                    ? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage, message));
        }
    }

    /**
     * The chat server's push of a message it makes itself (the replacement PHP server's notices): a
     * message made with createReceiveMessage, its sender and receiver set, reaches the receiver as
     * received and unread - at once (as importMessage) when the receiver is signed in, else at sign-in.
     */
    public void deliver(EMMessage message) {
        synchronized (this) {
            if (!currentUser.equals(message.getTo())) {
                deliverToOtherUser(message, message.getTo(), message.getFrom());
                return;
            }
        }
        importMessage(message, true);
    }

    public void sendMessage(EMMessage message, EMCallBack callBack) {
        EMNotifierEvent event;
        synchronized (this) {
            if (message.getFrom() == null) {
                message.setFrom(currentUser);
            }
            if (message.getBody() instanceof FileMessageBody) {
                // the local server keeps the file where it is
                FileMessageBody body = (FileMessageBody) message.getBody();
                if (body.getRemoteUrl() == null && body.getLocalUrl() != null) {
                    body.setRemoteUrl("file://" + body.getLocalUrl());
                }
                if (body instanceof ImageMessageBody && ((ImageMessageBody) body).getThumbnailUrl() == null) {
                    ((ImageMessageBody) body).setThumbnailUrl(body.getRemoteUrl());
                }
            }
            boolean toSelf = message.getChatType() == EMMessage.ChatType.Chat && currentUser.equals(message.getTo());
            if (toSelf) {
                message.direct = EMMessage.Direct.RECEIVE;
                message.setUnread(true);
            }
            message.status = EMMessage.Status.SUCCESS;
            if (message.getType() != EMMessage.Type.CMD) {
                conversationOf(message).addMessage(message);
            }
            if (toSelf) {
                event = new EMNotifierEvent(message.getType() == EMMessage.Type.CMD
                        ? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage, message);
            } else {
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    deliverToOtherUser(message, message.getTo(), message.getFrom());
                } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                    for (String member : EMGroupManager.getInstance().membersOf(message.getTo())) {
                        if (!member.equals(currentUser)) {
                            EMGroupManager.getInstance().joinedGroup(message.getTo(), member);
                            deliverToOtherUser(message, member, message.getTo());
                        }
                    }
                }
                event = new EMNotifierEvent(EMNotifierEvent.Event.EventDeliveryAck, message);
            }
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
        notifyListeners(event);
    }

    /**
     * Puts a copy of a message, as received and unread, into the receiver's store, in the
     * conversation with that id (the sender's for a single chat, the group's otherwise).
     */
    private void deliverToOtherUser(EMMessage message, String receiver, String conversationId) {
        EMMessage copy;
        try {
            copy = message.clone();
        } catch (CloneNotSupportedException e) {
            return;
        }
        copy.direct = EMMessage.Direct.RECEIVE;
        copy.status = EMMessage.Status.SUCCESS;
        copy.setUnread(true);
        if (copy.getType() != EMMessage.Type.CMD) {
            Hashtable<String, EMConversation> store = stores.get(receiver);
            if (store == null) {
                store = new Hashtable<String, EMConversation>();
                stores.put(receiver, store);
            }
            EMConversation conversation = store.get(conversationId);
            if (conversation == null) {
                conversation = new EMConversation(conversationId, typeOf(copy.getChatType()));
                store.put(conversationId, conversation);
            }
            conversation.addMessage(copy);
        }
        List<EMMessage> arrived = offline.get(receiver);
        if (arrived == null) {
            arrived = new ArrayList<EMMessage>();
            offline.put(receiver, arrived);
        }
        arrived.add(copy);
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        eventListeners.put(listener, Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    private void notifyListeners(EMNotifierEvent event) {
        List<EMEventListener> told = new ArrayList<EMEventListener>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : eventListeners.entrySet()) {
                if (entry.getValue().contains(event.getEvent())) {
                    told.add(entry.getKey());
                }
            }
        }
        for (EMEventListener listener : told) {
            listener.onEvent(event);
        }
    }

    public synchronized void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        if (!chatRoomListeners.contains(listener)) {
            chatRoomListeners.add(listener);
        }
    }

    public synchronized void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
        chatRoomListeners.remove(listener);
    }

    private synchronized List<EMChatRoomChangeListener> chatRoomListeners() {
        return new ArrayList<EMChatRoomChangeListener>(chatRoomListeners);
    }

    /**
     * Joins the room (made on first join, named by its id) and tells the room listeners.
     */
    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callBack) {
        EMChatRoom room;
        String user;
        synchronized (this) {
            room = chatRooms.get(roomId);
            if (room == null) {
                room = new EMChatRoom(roomId, roomId);
                chatRooms.put(roomId, room);
            }
            user = currentUser;
            room.members.add(user);
        }
        if (callBack != null) {
            callBack.onSuccess(room);
        }
        for (EMChatRoomChangeListener listener : chatRoomListeners()) {
            listener.onMemberJoined(roomId, user);
        }
    }

    public void leaveChatRoom(String roomId) {
        EMChatRoom room;
        String user;
        synchronized (this) {
            room = chatRooms.get(roomId);
            user = currentUser;
            if (room == null || !room.members.remove(user)) {
                return;
            }
        }
        for (EMChatRoomChangeListener listener : chatRoomListeners()) {
            listener.onMemberExited(roomId, room.getName(), user);
        }
    }

    public synchronized EMChatRoom getChatRoom(String roomId) {
        return chatRooms.get(roomId);
    }
}
