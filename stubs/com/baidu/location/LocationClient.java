// Stand-in for the Baidu location SDK's LocationClient: reads the device's last known fix from
// Android's LocationManager instead of Baidu's positioning service.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    /**
     * Kept but never read here, so scan span, GPS use and coordinate type change nothing, unlike
     * Baidu's client, which applies them.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Takes one fix (GPS first, then network) and posts it to the listeners registered when it
     * is delivered; null when the device has no fix or the app may not read it.
     */
    public void start() {
        started = true;
        final BDLocation location = lastKnownLocation();
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!started)
                    return;
                for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location == null ? null : new BDLocation(location);
        } catch (SecurityException e) {
            return null;
        }
    }
}
