/*
 * Local replacement of the Easemob IM SDK for this build: the chat groups of the local chat server.
 * A group becomes known (with the signed-in user as member) when that user opens or gets a group
 * conversation; leaving or dissolving a group tells the GroupChangeListeners. Kept in memory.
 * The groups are made by the app's server (its replacement runs in this process): a group it keeps
 * is public (anyone finds it nearby or by search and asks to join) with its name and members there;
 * a group it does not keep is private, named by its id, without members to deliver to.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.server.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /**
     * Makes the group known with the signed-in user as member (called by EMChatManager for group
     * conversations).
     */
    synchronized void joinedGroup(String groupId, String user) {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            Store.Group kept = serverGroup(groupId);
            group = new EMGroup(groupId, kept != null ? kept.groupName : groupId, kept != null);
            groups.put(groupId, group);
        }
        group.members.add(user);
    }

    /**
     * The members (user names: uids) of the group as the app's server keeps it.
     */
    List<String> membersOf(String groupId) {
        List<String> members = new ArrayList<String>();
        Store store = Store.instance;
        if (store != null) {
            synchronized (store) {
                Store.Group kept = store.groups.get(groupId);
                if (kept != null) {
                    for (int uid : kept.member) {
                        members.add(String.valueOf(uid));
                    }
                }
            }
        }
        return members;
    }

    /** The group the app's server keeps, null when none (or no server runs here). */
    private static Store.Group serverGroup(String groupId) {
        Store store = Store.instance;
        if (store == null) {
            return null;
        }
        synchronized (store) {
            return store.groups.get(groupId);
        }
    }

    /**
     * The groups the signed-in user is a member of.
     */
    public List<EMGroup> getAllGroups() {
        String user = EMChatManager.getInstance().getCurrentUser();
        List<EMGroup> result = new ArrayList<EMGroup>();
        synchronized (this) {
            for (EMGroup group : groups.values()) {
                if (group.members.contains(user)) {
                    result.add(group);
                }
            }
        }
        return result;
    }

    /**
     * The groups are held in memory, so they are always loaded.
     */
    public void loadAllGroups() {
    }

    public void exitFromGroup(String groupId) throws EaseMobException {
        checkSignedIn();
        String user = EMChatManager.getInstance().getCurrentUser();
        String groupName;
        synchronized (this) {
            EMGroup group = groups.get(groupId);
            groupName = group != null ? group.getGroupName() : groupId;
            if (group != null) {
                group.members.remove(user);
            }
        }
        for (GroupChangeListener listener : listeners()) {
            listener.onUserRemoved(groupId, groupName);
        }
    }

    public void exitAndDeleteGroup(String groupId) throws EaseMobException {
        checkSignedIn();
        String groupName;
        synchronized (this) {
            EMGroup group = groups.remove(groupId);
            groupName = group != null ? group.getGroupName() : groupId;
        }
        for (GroupChangeListener listener : listeners()) {
            listener.onGroupDestroy(groupId, groupName);
        }
    }

    public synchronized void addGroupChangeListener(GroupChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeGroupChangeListener(GroupChangeListener listener) {
        listeners.remove(listener);
    }

    private synchronized List<GroupChangeListener> listeners() {
        return new ArrayList<GroupChangeListener>(listeners);
    }

    private void checkSignedIn() throws EaseMobException {
        if (!EMChatManager.getInstance().isConnected()) {
            throw new EaseMobException("\u672a\u767b\u5f55");
        }
    }
}
