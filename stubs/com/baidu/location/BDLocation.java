// Stand-in for the Baidu location SDK's BDLocation: a fix taken from Android's LocationManager.
package com.baidu.location;

import android.location.Location;

public class BDLocation {

    private final double latitude;
    private final double longitude;

    BDLocation(Location location) {
        // WGS84 degrees from Android, unconverted, unlike Baidu's coorType output.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
