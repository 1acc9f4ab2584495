/*
 * Stand-in for Umeng's social share SDK (com.umeng.socialize) in this build: a platform of the app's
 * own on the share panel (its name, icon and the listener called when it is chosen).
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {

    public String mKeyword;
    public String mShowWord;
    public int mIcon;
    public SocializeListeners.OnSnsPlatformClickListener mClickListener;

    public CustomPlatform(String showWord, int icon) {
        mKeyword = showWord;
        mShowWord = showWord;
        mIcon = icon;
    }
}
