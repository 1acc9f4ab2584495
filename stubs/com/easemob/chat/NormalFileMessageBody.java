/*
 * Local replacement of the Easemob IM SDK for this build: the body of a message that carries any
 * other file.
 */
package com.easemob.chat;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {

    public NormalFileMessageBody(File file) {
        super(file);
    }
}
