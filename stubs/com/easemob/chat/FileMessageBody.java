/*
 * Local replacement of the Easemob IM SDK for this build: the body of a message that carries a file
 * (image, voice, video, other file). The local chat server keeps a sent file where it is, so the
 * remote URL of a sent file is its file:// URL (set by EMChatManager.sendMessage).
 */
package com.easemob.chat;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {

    String fileName;
    String localUrl;
    String remoteUrl;

    FileMessageBody(File file) {
        if (file != null) {
            fileName = file.getName();
            localUrl = file.getAbsolutePath();
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
