/*
 * Stand-in for the Baidu location SDK in this build: told each position the LocationClient reports.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
