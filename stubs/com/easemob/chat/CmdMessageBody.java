/*
 * Local replacement of the Easemob IM SDK for this build: the body of a command message (an action
 * name; its arguments travel as message attributes).
 */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
