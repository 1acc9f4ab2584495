/*
 * Derives profile values from raw strings: age and star sign from a yyyy-MM-dd birthday, and a
 * numeric city code from a city name. Both birthday methods go through parseDate, which returns
 * null for unusable input so that callers fall back to 0 or "未填写". The lookup tables are static
 * and filled once when the class loads.
 */
package com.zennetra.youwo.utils;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 个人资料的换算：年龄、星座、城市编号
 */
public class UpdatePersonInfoUtils {

    /** 星座的起始日（月*100+日）和名称，按日期先后 */
    private static final int[] CONSTELLATION_START = {120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
    /**
     * Parallel to CONSTELLATION_START: index i is the sign that starts on that month-day, so both
     * 12-entry arrays must keep the same order.
     */
    private static final String[] CONSTELLATIONS = {"水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};

    /** 城市名和行政区划代码 */
    private static final Map<String, Integer> CITIES = new LinkedHashMap<String, Integer>();

    static {
        // Order matters: getCity tests the keys in this insertion order and returns the first
        // prefix match.
        CITIES.put("北京", 110100);
        CITIES.put("天津", 120100);
        CITIES.put("石家庄", 130100);
        CITIES.put("太原", 140100);
        CITIES.put("呼和浩特", 150100);
        CITIES.put("沈阳", 210100);
        CITIES.put("大连", 210200);
        CITIES.put("长春", 220100);
        CITIES.put("哈尔滨", 230100);
        CITIES.put("上海", 310100);
        CITIES.put("南京", 320100);
        CITIES.put("苏州", 320500);
        CITIES.put("杭州", 330100);
        CITIES.put("宁波", 330200);
        CITIES.put("合肥", 340100);
        CITIES.put("福州", 350100);
        CITIES.put("厦门", 350200);
        CITIES.put("南昌", 360100);
        CITIES.put("济南", 370100);
        CITIES.put("青岛", 370200);
        CITIES.put("郑州", 410100);
        CITIES.put("武汉", 420100);
        CITIES.put("长沙", 430100);
        CITIES.put("广州", 440100);
        CITIES.put("深圳", 440300);
        CITIES.put("珠海", 440400);
        CITIES.put("东莞", 441900);
        CITIES.put("南宁", 450100);
        CITIES.put("海口", 460100);
        CITIES.put("重庆", 500100);
        CITIES.put("成都", 510100);
        CITIES.put("贵阳", 520100);
        CITIES.put("昆明", 530100);
        CITIES.put("拉萨", 540100);
        CITIES.put("西安", 610100);
        CITIES.put("兰州", 620100);
        CITIES.put("西宁", 630100);
        CITIES.put("银川", 640100);
        CITIES.put("乌鲁木齐", 650100);
    }

    /**
     * 由生日（yyyy-MM-dd）算周岁，生日为空或格式不对时为0
     */
    public static int parseAgeFromServer(String birthday) {
        int[] date = parseDate(birthday);
        if (date == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - date[0];
        // Calendar months are 0-based, hence the +1. Example: a birthday on month 6 day 15 gives
        // 615; if today is month 3 day 1 (301), then 301 < 615 and the year difference drops by
        // one.
        int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        if (today < date[1] * 100 + date[2]) {
            age--;
        }
        // A birth year after the current year would give a negative age, so it is clamped to 0.
        return age < 0 ? 0 : age;
    }

    /**
     * 由生日（yyyy-MM-dd）得到星座，没有生日时为"未填写"
     */
    public static String initBirthdate(String birthday) {
        int[] date = parseDate(birthday);
        if (date == null) {
            return "未填写";
        }
        // Month-day as one number, so 3 March becomes 303.
        int monthDay = date[1] * 100 + date[2];
        // 1月20日之前仍是上一年的魔羯座
        String result = CONSTELLATIONS[CONSTELLATIONS.length - 1];
        // The loop keeps the last start not after monthDay. 303 passes 120 and 219 but not 321,
        // giving 双鱼座. 110 passes none and keeps the default. 1225 passes all twelve and ends on
        // 魔羯座.
        for (int i = 0; i < CONSTELLATION_START.length; i++) {
            if (monthDay >= CONSTELLATION_START[i]) {
                result = CONSTELLATIONS[i];
            }
        }
        return result;
    }

    /**
     * 城市名（如"深圳市"）对应的编号，不认识的城市为0
     */
    public static int getCity(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return 0;
        }
        for (Map.Entry<String, Integer> entry : CITIES.entrySet()) {
            // The match is on prefix, so "深圳市" starts with "深圳" and returns 440300 whatever suffix
            // follows.
            if (cityName.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return 0;
    }

    private static int[] parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        String[] parts = date.trim().split("-");
        if (parts.length < 3) {
            return null;
        }
        int year = Tools.safeParseInt(parts[0]);
        int month = Tools.safeParseInt(parts[1]);
        // Only the first two characters of the day part are used, so a trailing time such as "07
        // 10:30:00" still gives day 7.
        int day = Tools.safeParseInt(parts[2].length() > 2 ? parts[2].substring(0, 2) : parts[2]);
        // Only ranges are checked, not days per month. A year of 0 also catches an unparsable
        // year, since safeParseInt returns 0 on failure.
        if (year == 0 || month < 1 || month > 12 || day < 1 || day > 31) {
            return null;
        }
        return new int[]{year, month, day};
    }
}
