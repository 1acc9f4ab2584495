/*
 * Gives the current Date and formats dates as yyyy-MM-dd. A new SimpleDateFormat on each call
 * avoids sharing that non-thread-safe class between threads.
 */
package com.zennetra.youwo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class CustomDateUtils {

    public static Date currentDate() {
        return new Date();
    }

    /**
     * 格式为yyyy-MM-dd
     */
    public static String dateToStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
