// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status, zoom limits, overlays and touch
// listener of a TextureMapView; it draws nothing.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapTouchListener {

        void onTouch(MotionEvent event);
    }

    final TextureMapView view;
    private final Projection projection;
    private final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
    private MapStatus status = new MapStatus(null, 12, 0);
    private float maxZoom = 21;
    private float minZoom = 4;
    private boolean buildingsEnabled = true;
    private OnMapTouchListener touchListener;

    BaiduMap(TextureMapView view, BaiduMapOptions options) {
        this.view = view;
        projection = new Projection(this);
        if (options.mapStatus != null)
            apply(options.mapStatus);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update.status);
    }

    /** Zoom levels outside [min, max] are clamped, the current one included. */
    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        status = new MapStatus(status.target, clampZoom(status.zoom), status.overlook);
    }

    public Projection getProjection() {
        return projection;
    }

    public void addOverlay(MarkerOptions options) {
        // Only kept in a list and never drawn; the Baidu SDK draws the marker and returns an
        // Overlay for it.
        overlays.add(options);
    }

    /** Removes every overlay. */
    public void clear() {
        overlays.clear();
    }

    public void setBuildingsEnabled(boolean enabled) {
        // Only stored and never read, while the Baidu SDK shows or hides buildings with it.
        buildingsEnabled = enabled;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    void onTouch(MotionEvent event) {
        if (touchListener != null)
            touchListener.onTouch(event);
    }

    // Values the given status leaves out keep their current value.
    private void apply(MapStatus s) {
        LatLng target = s.target != null ? s.target : status.target;
        float zoom = Float.isNaN(s.zoom) ? status.zoom : clampZoom(s.zoom);
        float overlook = Float.isNaN(s.overlook) ? status.overlook : s.overlook;
        status = new MapStatus(target, zoom, overlook);
    }

    private float clampZoom(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }
}
