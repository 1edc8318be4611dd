// Stand-in for the Baidu map SDK's Projection: converts screen points of the map view to LatLng
// with Web Mercator (256-pixel tiles, 2^zoom tiles across, the view centre at the map target).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /** The LatLng under a point given in the map view's pixels. The tilt is not applied. */
    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double worldSize = 256 * Math.pow(2, status.zoom);
        double sinLat = Math.sin(Math.toRadians(status.target.latitude));
        double centreX = (status.target.longitude + 180) / 360 * worldSize;
        double centreY = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        double x = centreX + point.x - map.view.getWidth() / 2.0;
        double y = centreY + point.y - map.view.getHeight() / 2.0;
        double longitude = x / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(latitude, longitude);
    }
}
