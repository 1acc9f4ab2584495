/*
 * Converts money strings between fen and yuan with BigDecimal after trimming them; unparseable
 * text throws NumberFormatException.
 */
package com.zennetra.youwo.utils;

import java.math.BigDecimal;

/**
 * 元和分的换算（金额以分存储）
 */
public class SumUtils {

    private static final BigDecimal HUNDRED = new BigDecimal(100);

    /**
     * 分转元，如"1250"得到"12.50"
     */
    public static String calYuan(String fen) {
        // Rounds half up to two places, so "5" gives "0.05".
        return new BigDecimal(fen.trim()).divide(HUNDRED, 2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 元转分，如"12.5"得到1250，不足一分的舍去
     */
    public static int calFen(String yuan) {
        // intValue truncates toward zero, so "12.345" gives 1234.
        return new BigDecimal(yuan.trim()).multiply(HUNDRED).intValue();
    }

    /**
     * 两个金额相减（a - b）
     */
    public static double subtractT(String a, String b) {
        return new BigDecimal(a.trim()).subtract(new BigDecimal(b.trim())).doubleValue();
    }
}
