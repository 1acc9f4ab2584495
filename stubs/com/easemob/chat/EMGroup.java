/*
 * Local replacement of the Easemob IM SDK for this build: a chat group known to the local chat
 * server (its id, name, whether it is public, and its members). The groups themselves are kept by
 * the app's own server; here a group is known once a user chats in it, with the name and public flag
 * that EMGroupManager takes from there.
 */
package com.easemob.chat;

import java.util.LinkedHashSet;
import java.util.Set;

public class EMGroup {

    private final String groupId;
    private final String groupName;
    private final boolean isPublic;
    final Set<String> members = new LinkedHashSet<String>();

    EMGroup(String groupId, String groupName, boolean isPublic) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.isPublic = isPublic;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isPublic() {
        return isPublic;
    }
}
