// Stand-in for the Baidu map SDK's GeoCoder: reverse geocodes through Android's Geocoder instead
// of Baidu's servers.
package com.baidu.mapapi.search.geocode;

import android.app.ActivityThread;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
        // The SDK takes the application from its initialiser; the app calls none, so the
        // running application is used.
        geocoder = new Geocoder(ActivityThread.currentApplication());
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the listener, so a lookup still posted delivers nothing.
     */
    public void destroy() {
        listener = null;
    }

    /**
     * Looks up to 10 addresses at the point and posts them to the listener on the main thread,
     * one PoiInfo each; the list is null when the lookup fails.
     */
    public void reverseGeoCode(ReverseGeoCodeOption option) {
        List<PoiInfo> poiList = null;
        try {
            // Android's Geocoder blocks the calling thread here, while the Baidu SDK looks up in
            // the background; only delivery is posted.
            List<Address> addresses = geocoder.getFromLocation(option.location.latitude, option.location.longitude, 10);
            if (addresses != null) {
                poiList = new ArrayList<PoiInfo>();
                for (Address address : addresses) {
                    PoiInfo poi = new PoiInfo();
                    poi.address = address.getAddressLine(0);
                    poi.name = address.getFeatureName() != null ? address.getFeatureName() : poi.address;
                    poi.location = address.hasLatitude() && address.hasLongitude() ? new LatLng(address.getLatitude(), address.getLongitude()) : option.location;
                    poiList.add(poi);
                }
            }
        } catch (IOException e) {
        }
        // A failure shows only as a null list; the Baidu SDK's result carries an error code.
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(poiList);
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (listener != null)
                    listener.onGetReverseGeoCodeResult(result);
            }
        });
    }
}
