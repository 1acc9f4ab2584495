/*
 * Local replacement of the Easemob IM SDK for this build: a listener registered with
 * EMChatManager.registerEventListener; it is told the chat events it asked for.
 */
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
