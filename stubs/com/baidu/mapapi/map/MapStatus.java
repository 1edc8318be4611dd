// Stand-in for the Baidu map SDK's MapStatus: the map's centre, zoom level and tilt.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A status built with some values left out (target null, zoom or overlook NaN) changes only the
 * values it carries when the map applies it.
 */
public final class MapStatus {

    public final LatLng target;
    public final float zoom;
    public final float overlook;

    MapStatus(LatLng target, float zoom, float overlook) {
        this.target = target;
        this.zoom = zoom;
        this.overlook = overlook;
    }

    /**
     * Has no rotate, which the Baidu SDK's builder has.
     */
    public static final class Builder {

        private LatLng target;
        private float zoom = Float.NaN;
        private float overlook = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, overlook);
        }
    }
}
