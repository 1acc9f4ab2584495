/*
 * Stand-in for Umeng's social share SDK (com.umeng.socialize) in this build: the content of a share
 * (text, title, link, picture).
 */
package com.umeng.socialize.media;

public class BaseShareContent {

    private String shareContent;
    private String title;
    private String targetUrl;
    private UMImage shareImage;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }
}
