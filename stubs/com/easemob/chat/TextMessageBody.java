/*
 * Local replacement of the Easemob IM SDK for this build: the body of a text message.
 */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

    String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
