/*
 * Stand-in for Umeng's social share SDK (com.umeng.socialize) in this build: the subject of a share
 * service - the share content it was given for each platform.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;

public class SocializeEntity {

    private final Map<SHARE_MEDIA, BaseShareContent> contents = new HashMap<SHARE_MEDIA, BaseShareContent>();

    public synchronized void setShareContent(SHARE_MEDIA platform, BaseShareContent content) {
        contents.put(platform, content);
    }

    public synchronized BaseShareContent getShareContent(SHARE_MEDIA platform) {
        return contents.get(platform);
    }
}
