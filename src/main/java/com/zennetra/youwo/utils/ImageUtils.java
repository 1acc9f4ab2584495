/*
 * Maps remote chat image addresses to local files in the chat_image cache directory, using the
 * text after the last slash as the file name.
 */
package com.zennetra.youwo.utils;

import com.zennetra.youwo.application.MyApplication;

import java.io.File;

/**
 * 聊天图片的本地保存路径
 */
public class ImageUtils {

    private static File getImageDir() {
        File dir = new File(MyApplication.instance.getCacheDir(), "chat_image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 大图：取地址最后一段作文件名
     */
    public static String getImagePath(String remoteUrl) {
        // With no slash, lastIndexOf gives -1 and the whole string becomes the name.
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
        return new File(getImageDir(), imageName).getAbsolutePath();
    }

    /**
     * 缩略图：文件名前加"th"
     */
    public static String getThumbnailImagePath(String thumbRemoteUrl) {
        String imageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1);
        // The th prefix keeps a thumbnail from overwriting the full image of the same name; for
        // example, a/b/x.jpg gives x.jpg and thx.jpg.
        return new File(getImageDir(), "th" + imageName).getAbsolutePath();
    }
}
