/*
 * Stand-in for Umeng's social share SDK (com.umeng.socialize) in this build: the share panel's
 * platforms with their titles (those added by UMWXHandler.addToSocialSDK, less the removed ones) and the custom
 * platforms. One config serves the whole app.
 */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {

    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
    private final Map<SHARE_MEDIA, String> titles = new HashMap<SHARE_MEDIA, String>();
    private final List<CustomPlatform> customPlatforms = new ArrayList<CustomPlatform>();

    /** Puts the platform on the panel under the title. */
    public synchronized void addPlatform(SHARE_MEDIA platform, String title) {
        if (!platforms.contains(platform)) {
            platforms.add(platform);
        }
        titles.put(platform, title);
    }

    public synchronized String getTitle(SHARE_MEDIA platform) {
        return titles.get(platform);
    }

    public synchronized void removePlatform(SHARE_MEDIA... removed) {
        platforms.removeAll(Arrays.asList(removed));
    }

    public synchronized List<SHARE_MEDIA> getPlatforms() {
        return new ArrayList<SHARE_MEDIA>(platforms);
    }

    public synchronized void addCustomPlatform(CustomPlatform platform) {
        customPlatforms.add(platform);
    }

    public synchronized List<CustomPlatform> getCustomPlatforms() {
        return new ArrayList<CustomPlatform>(customPlatforms);
    }
}
