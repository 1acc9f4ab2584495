/*
 * Stand-in for Umeng's social share SDK (com.umeng.socialize) in this build: puts WeChat (friends,
 * or Moments with setToCircle(true)) on the share panel under its title. No WeChat client is
 * reached, so the app id and secret are not used.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

public class UMWXHandler {

    private String title;
    private boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void addToSocialSDK() {
        String name = title != null ? title
                : toCircle ? "\u5fae\u4fe1\u670b\u53cb\u5708" : "\u5fae\u4fe1\u597d\u53cb";
        UMServiceFactory.getUMSocialService("com.umeng.share").getConfig()
                .addPlatform(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN, name);
    }
}
