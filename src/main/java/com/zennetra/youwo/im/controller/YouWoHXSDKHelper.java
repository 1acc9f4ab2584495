/*
 * Adds listener lists for login state and server connection state on top of the SDK wrapper, and
 * fans each change out to them. Registration is synchronized and ignores duplicates. Notification
 * copies the list under the lock and calls the listeners outside it, so a listener may add or
 * remove itself while being called. A login result goes to both lists with the same value, and
 * onLogout sends false to both.
 */
package com.zennetra.youwo.im.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * 做到的环信封装：在HXSDKHelper之上通知界面登录和连接状态的变化
 */
public class YouWoHXSDKHelper extends HXSDKHelper {

    /**
     * 环信登录状态
     */
    public interface onHXLoginCallBack {
        void onHXLogState(Boolean state);
    }

    /**
     * 与环信服务器的连接状态
     */
    public interface onHXConnectCallBack {
        void onHXConnectState(Boolean state);
    }

    private final List<onHXLoginCallBack> loginCallBacks = new ArrayList<onHXLoginCallBack>();
    private final List<onHXConnectCallBack> connectCallBacks = new ArrayList<onHXConnectCallBack>();

    /**
     * Casts the shared instance, so it returns null if none has been created yet and throws a
     * ClassCastException if the instance is a different subclass.
     */
    public static YouWoHXSDKHelper getInstance() {
        return (YouWoHXSDKHelper) HXSDKHelper.getInstance();
    }

    public synchronized void addLoginUpdateCallBack(onHXLoginCallBack callBack) {
        if (!loginCallBacks.contains(callBack)) {
            loginCallBacks.add(callBack);
        }
    }

    public synchronized void removeLoginUpdateCallBack(onHXLoginCallBack callBack) {
        loginCallBacks.remove(callBack);
    }

    public synchronized void addConnectUpdateCallBack(onHXConnectCallBack callBack) {
        if (!connectCallBacks.contains(callBack)) {
            connectCallBacks.add(callBack);
        }
    }

    public synchronized void removeConnectUpdateCallBack(onHXConnectCallBack callBack) {
        connectCallBacks.remove(callBack);
    }

    @Override
    protected void onLoginStateChanged(boolean logined) {
        // A login success is also treated as connected, and a failure as disconnected.
        notifyLogin(logined);
        notifyConnect(logined);
    }

    /**
     * 退出登录后通知界面：已登出、已断开
     */
    public void onLogout() {
        notifyLogin(false);
        notifyConnect(false);
    }

    private void notifyLogin(boolean state) {
        List<onHXLoginCallBack> callBacks;
        synchronized (this) {
            callBacks = new ArrayList<onHXLoginCallBack>(loginCallBacks);
        }
        for (onHXLoginCallBack callBack : callBacks) {
            callBack.onHXLogState(state);
        }
    }

    private void notifyConnect(boolean state) {
        List<onHXConnectCallBack> callBacks;
        synchronized (this) {
            callBacks = new ArrayList<onHXConnectCallBack>(connectCallBacks);
        }
        for (onHXConnectCallBack callBack : callBacks) {
            callBack.onHXConnectState(state);
        }
    }
}
