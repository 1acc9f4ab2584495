/*
 * Wraps one shared Baidu LocationClient, and initLocationClient must run before requestLocation.
 * initLocationClient creates the client and registers a single listener that saves every non-null
 * fix in the current config. That listener then hands the result to the callers queued by
 * requestLocation, each of them once. getLocationFromOld reads the saved coordinates back, and
 * getDetailAddress formats the college text shown in lists.
 */
package com.zennetra.youwo.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.GISInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度定位：全局一个LocationClient，requestLocation的监听只收到下一次定位结果；
 * 每次定位结果保存在配置里，getLocationFromOld读出上次的位置。
 */
public class BDUtil {

    private static final String KEY_LATITUDE = "bd_latitude";
    private static final String KEY_LONGITUDE = "bd_longitude";

    private static LocationClient mLocationClient;
    /**
     * Pending one-shot listeners; every access locks this list itself.
     */
    private static final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();

    public static void initLocationClient() {
        mLocationClient = new LocationClient(MyApplication.instance);
        LocationClientOption option = new LocationClientOption();
        // bd09ll makes the saved latitude and longitude Baidu coordinates.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    MyApplication.instance.getCurrentConfig().setString(KEY_LATITUDE, location.getLatitude() + "");
                    MyApplication.instance.getCurrentConfig().setString(KEY_LONGITUDE, location.getLongitude() + "");
                }
                List<BDLocationListener> listeners;
                synchronized (mListeners) {
                    // The queue is copied and cleared under the lock and the callbacks run outside
                    // it. A listener that calls requestLocation again is therefore queued for the
                    // next fix instead of changing the list mid-iteration.
                    listeners = new ArrayList<BDLocationListener>(mListeners);
                    mListeners.clear();
                }
                for (BDLocationListener listener : listeners) {
                    // A null location is still passed on, so listeners must handle it.
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /**
     * 定位一次，结果交给listener
     */
    public static void requestLocation(BDLocationListener listener) {
        synchronized (mListeners) {
            // Adding the same listener twice before a fix still yields a single callback.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
        // start() produces the first fix itself; once the client is started, requestLocation asks
        // for another.
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }

    /**
     * 上次定位的位置，没有定位过时经纬度为0
     */
    public static GISInfo getLocationFromOld() {
        GISInfo gisInfo = new GISInfo();
        // With nothing saved, the default "0" is parsed, which gives 0 for both coordinates.
        gisInfo.latitude = Tools.safeParseDouble(MyApplication.instance.getCurrentConfig().getString(KEY_LATITUDE, "0"));
        gisInfo.longitude = Tools.safeParseDouble(MyApplication.instance.getCurrentConfig().getString(KEY_LONGITUDE, "0"));
        return gisInfo;
    }

    /**
     * 列表里显示的地址：所在学校
     */
    public static String getDetailAddress(Context context, String college) {
        return college == null ? "" : college.trim();
    }
}
