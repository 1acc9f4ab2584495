/*
 * Local replacement of the Easemob IM SDK for this build: the chat options of EMChatManager (whether
 * voice messages play on the speaker or the receiver).
 */
package com.easemob.chat;

public class EMChatOptions {

    private boolean useSpeaker = true;

    public void setUseSpeaker(boolean useSpeaker) {
        this.useSpeaker = useSpeaker;
    }

    public boolean getUseSpeaker() {
        return useSpeaker;
    }
}
