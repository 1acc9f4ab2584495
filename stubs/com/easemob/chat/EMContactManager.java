/*
 * Local replacement of the Easemob IM SDK for this build: friend requests. addContact leaves the
 * request (with its reason) on the local chat server for the user it is meant for. Kept in memory.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMContactManager {

    private static final EMContactManager instance = new EMContactManager();

    /** user -> (requesting user -> reason) */
    private final Map<String, Map<String, String>> requests = new HashMap<String, Map<String, String>>();

    public static EMContactManager getInstance() {
        return instance;
    }

    public synchronized void addContact(String toAddUsername, String reason) throws EaseMobException {
        if (!EMChatManager.getInstance().isConnected()) {
            throw new EaseMobException("\u672a\u767b\u5f55");
        }
        Map<String, String> pending = requests.get(toAddUsername);
        if (pending == null) {
            pending = new LinkedHashMap<String, String>();
            requests.put(toAddUsername, pending);
        }
        pending.put(EMChatManager.getInstance().getCurrentUser(), reason);
    }
}
