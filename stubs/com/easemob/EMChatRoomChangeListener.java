/*
 * Local replacement of the Easemob IM SDK for this build: told when members join, leave or are
 * removed from a chat room, and when a room is destroyed.
 */
package com.easemob;

public interface EMChatRoomChangeListener {

    void onChatRoomDestroyed(String roomId, String roomName);

    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);

    void onMemberKicked(String roomId, String roomName, String participant);
}
