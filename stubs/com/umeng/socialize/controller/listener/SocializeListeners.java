/*
 * Stand-in for Umeng's social share SDK (com.umeng.socialize) in this build: the listeners of a
 * share (its start and end) and of a click on a custom platform.
 */
package com.umeng.socialize.controller.listener;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {

        void onStart();

        /** stCode 200 means shared */
        void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
    }

    public interface OnSnsPlatformClickListener {

        void onClick(Context context, SocializeEntity entity, SnsPostListener listener);
    }
}
