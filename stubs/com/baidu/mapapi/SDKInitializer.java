/*
 * Stand-in for the Baidu map SDK's SDKInitializer in this build: there is no map engine here (only
 * LatLng and DistanceUtil, which need no set-up), so initialising has nothing to do.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
