/*
 * Local replacement of the Easemob IM SDK for this build: the error the chat calls throw (a missing
 * message attribute, a call that needs a signed-in user...).
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    private int errorCode = -1;

    public EaseMobException() {
        super();
    }

    public EaseMobException(String message) {
        super(message);
    }

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
