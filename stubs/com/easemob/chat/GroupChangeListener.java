/*
 * Local replacement of the Easemob IM SDK for this build: told by EMGroupManager when the signed-in
 * user leaves a group (onUserRemoved) or a group is dissolved (onGroupDestroy).
 */
package com.easemob.chat;

public interface GroupChangeListener {

    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroy(String groupId, String groupName);
}
