/*
 * Stand-in for Umeng's social share SDK (com.umeng.socialize) in this build: the picture of a share
 * (its URL and the link it leads to).
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String imageUrl;
    private String targetUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
