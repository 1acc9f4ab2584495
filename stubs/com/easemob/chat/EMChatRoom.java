/*
 * Local replacement of the Easemob IM SDK for this build: a chat room on the local chat server (its
 * id, name and the users in it). A room exists once someone joins it; its name is its id.
 */
package com.easemob.chat;

import java.util.LinkedHashSet;
import java.util.Set;

public class EMChatRoom {

    private final String name;
    final Set<String> members = new LinkedHashSet<String>();

    EMChatRoom(String id, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
