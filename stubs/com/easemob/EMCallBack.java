/*
 * Local replacement of the Easemob IM SDK for this build: the callback of a call that ends without
 * a value (sendMessage, login, logout).
 */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
