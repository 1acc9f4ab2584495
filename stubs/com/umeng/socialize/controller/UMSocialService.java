/*
 * Stand-in for Umeng's social share SDK (com.umeng.socialize) in this build: a share service. It
 * keeps the content it is given (in its entity, per platform; the listeners receive the entity) and
 * the post listeners; openShare shows a plain panel of the platforms. Choosing a custom platform
 * calls its click listener; choosing a WeChat platform tells the post listeners onStart and then
 * onComplete with a code other than 200, since no WeChat client is reached from this build.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

    /** the code of a share that was not made (not 200) */
    private static final int NOT_SHARED = 40000;

    private static final SocializeConfig config = new SocializeConfig();

    private final SocializeEntity entity = new SocializeEntity();
    private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();

    public SocializeConfig getConfig() {
        return config;
    }

    /** Keeps the content: Moments content for WEIXIN_CIRCLE, other content for WEIXIN. */
    public void setShareMedia(BaseShareContent content) {
        if (content != null) {
            entity.setShareContent(content instanceof CircleShareContent ? SHARE_MEDIA.WEIXIN_CIRCLE
                    : SHARE_MEDIA.WEIXIN, content);
        }
    }

    public synchronized void registerListener(SocializeListeners.SnsPostListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(SocializeListeners.SnsPostListener listener) {
        listeners.remove(listener);
    }

    /** Tells every registered post listener. */
    private final SocializeListeners.SnsPostListener postListeners = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {
            for (SocializeListeners.SnsPostListener listener : listeners()) {
                listener.onStart();
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity socializeEntity) {
            for (SocializeListeners.SnsPostListener listener : listeners()) {
                listener.onComplete(platform, stCode, socializeEntity);
            }
        }
    };

    private synchronized List<SocializeListeners.SnsPostListener> listeners() {
        return new ArrayList<SocializeListeners.SnsPostListener>(listeners);
    }

    /**
     * Shows the share panel: the platforms of the config, then the custom platforms.
     */
    public void openShare(final Activity activity, boolean forceLogin) {
        final List<SHARE_MEDIA> platforms = config.getPlatforms();
        final List<CustomPlatform> customPlatforms = config.getCustomPlatforms();
        String[] names = new String[platforms.size() + customPlatforms.size()];
        for (int i = 0; i < platforms.size(); i++) {
            names[i] = config.getTitle(platforms.get(i));
        }
        for (int i = 0; i < customPlatforms.size(); i++) {
            names[platforms.size() + i] = customPlatforms.get(i).mShowWord;
        }
        new AlertDialog.Builder(activity)
                .setTitle("\u5206\u4eab\u5230")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < platforms.size()) {
                            postListeners.onStart();
                            postListeners.onComplete(platforms.get(which), NOT_SHARED, entity);
                        } else {
                            CustomPlatform platform = customPlatforms.get(which - platforms.size());
                            if (platform.mClickListener != null) {
                                platform.mClickListener.onClick(activity, entity, postListeners);
                            }
                        }
                    }
                })
                .show();
    }
}
