// Stand-in for the Baidu location SDK (not served by any registry): plain location client. start() reports once, on the main looper, the position that the system
// property "groupshoppingmall.location" gives as "latitude,longitude" (like an emulator's mock location), and nothing when it is unset.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String LOCATION_PROPERTY = "groupshoppingmall.location";
    private static final String TAG = "LocationClient";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private Runnable pending;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        String[] parts = value.split(",");
        final BDLocation location;
        try {
            location = new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            Log.e(TAG, LOCATION_PROPERTY + " is not \"latitude,longitude\": " + value);
            return;
        }
        stop();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        };
        mainHandler.post(pending);
    }

    public void stop() {
        if (pending != null) {
            mainHandler.removeCallbacks(pending);
            pending = null;
        }
    }
}
