/*
 * Local replacement of the Easemob IM SDK for this build: the body of a video message (the file, a
 * thumbnail picture, the length in seconds and the file size).
 */
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {

    String localThumb;
    int length;
    long fileLength;

    public VideoMessageBody(File videoFile, String localThumb, int length, long fileLength) {
        super(videoFile);
        this.localThumb = localThumb;
        this.length = length;
        this.fileLength = fileLength;
    }
}
