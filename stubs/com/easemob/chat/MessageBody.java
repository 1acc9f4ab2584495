/*
 * Local replacement of the Easemob IM SDK for this build: the content of an EMMessage (text, file,
 * location or command); Serializable so that a message can travel in an Intent.
 */
package com.easemob.chat;

import java.io.Serializable;

public abstract class MessageBody implements Serializable {
}
