/*
 * Stand-in for the Baidu location SDK in this build: a position reported by LocationClient. The
 * position is a setting - system properties youwo.location.lat and youwo.location.lng (degrees),
 * youwo.location.city and youwo.location.citycode (the city and its Baidu city code) - by default a
 * fixed campus point: Shenzhen University (Nanshan, Shenzhen).
 */
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private String city;
    private String cityCode;

    /**
     * The position the settings give; without the city when withAddress is false.
     */
    static BDLocation fromSettings(boolean withAddress) {
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(setting("lat", "22.5333"));
        location.longitude = Double.parseDouble(setting("lng", "113.9305"));
        if (withAddress) {
            location.city = setting("city", "\u6df1\u5733\u5e02");
            location.cityCode = setting("citycode", "340");
        }
        return location;
    }

    private static String setting(String name, String defaultValue) {
        return System.getProperty("youwo.location." + name, defaultValue);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
