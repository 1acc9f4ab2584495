/*
 * Local replacement of the Easemob IM SDK for this build: the body of a voice message (the recorded
 * file and its length in seconds).
 */
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

    int length;

    public VoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
