/*
 * Stand-in for the Baidu location SDK's LocationClient in this build: location is a device, so this
 * reports the position the settings give (see BDLocation). start() and each requestLocation() while
 * started report it once to the registered listeners, on the main thread; the position is fixed,
 * so nothing is reported between requests.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (!started) {
            started = true;
            report();
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Asks for the position: 0 when it will be reported, 1 when the client is not started.
     */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        report();
        return 0;
    }

    private void report() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = BDLocation.fromSettings(option.isNeedAddress());
                List<BDLocationListener> told;
                synchronized (LocationClient.this) {
                    told = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener listener : told) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
