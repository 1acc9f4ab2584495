/*
 * Local replacement of the Easemob IM SDK for this build: the SDK entry. The local chat server runs
 * inside this process and sign-in lives in memory only, so init has nothing to start and there is
 * no saved sign-in to resume: the single-process and auto-login settings are only kept.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat instance = new EMChat();

    private boolean initSingleProcess = true;
    private boolean autoLogin = true;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void setInitSingleProcess(boolean initSingleProcess) {
        this.initSingleProcess = initSingleProcess;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().isConnected();
    }
}
