/*
 * Rates the stored password by reading it and the phone from the current config, each defaulting
 * to an empty string. It tests the rules in order and returns the first matching label. The regex
 * helpers return false for an empty string.
 */
package com.zennetra.youwo.utils;

import android.text.TextUtils;

import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;

public class PasswordUntils {

    static String orderNumer = "0123456789";
    static String flashbackNumber = "9876543210";

    public static String getPasswordLevelString() {
        String passWord = MyApplication.instance.getCurrentConfig().getString(R.string.PassWord, "");
        String phone = MyApplication.instance.getCurrentConfig().getString(R.string.Phone, "");
        //与账号相同
        if (passWord.equals(phone)) {
            return "安全级别低";
        }
        //递增连号
        if (orderNumer.contains(passWord)) {
            return "安全级别低";
        }
        //递减连号
        if (flashbackNumber.contains(passWord)) {
            return "安全级别低";
        }
        //纯数字
        if (validateNumberPassword(passWord)) {
            return "安全级别中";
        }
        //纯字母
        if (validateCharacterPassword(passWord)) {
            return "安全级别中";
        }
        //数字和字母
        if (validatePassword(passWord)) {
            return "安全级别高";
        }

        // "abc123" passes validatePassword. "ab_1" fails every check but still reaches this high
        // label.
        return "安全级别高";
    }

    static boolean validateCharacterPassword(String passWord) {
        //纯字母
        String passWordRegex = "^[A-Za-z]+$";
        if (TextUtils.isEmpty(passWord)) {
            return false;
        }
        return passWord.matches(passWordRegex);
    }

    static boolean validateNumberPassword(String passWord) {
        //纯数字
        String passWordRegex = "^[0-9]+$";
        if (TextUtils.isEmpty(passWord)) {
            return false;
        }
        return passWord.matches(passWordRegex);
    }

    static boolean validatePassword(String passWord) {
        //6~18位字母或数字
        String passWordRegex = "^[a-zA-Z0-9]{6,18}+$";
        if (TextUtils.isEmpty(passWord)) {
            return false;
        }
        return passWord.matches(passWordRegex);
    }
}
