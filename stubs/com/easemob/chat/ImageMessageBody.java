/*
 * Local replacement of the Easemob IM SDK for this build: the body of a picture message.
 */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    String thumbnailUrl;
    boolean sendOriginalImage;

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }
}
