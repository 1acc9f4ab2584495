/*
 * Shows or hides the soft keyboard through InputMethodManager.
 */
package com.zennetra.youwo.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的打开和关闭
 */
public class KeyboardUtil {

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window works, because only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void openKeybord(Context context, EditText editText) {
        // Focus comes first because showSoftInput acts on the focused editor; SHOW_IMPLICIT lets
        // the system decline the request.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
