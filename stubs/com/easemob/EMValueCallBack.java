/*
 * Local replacement of the Easemob IM SDK for this build: the callback of a call that ends with a
 * value (joinChatRoom).
 */
package com.easemob;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
