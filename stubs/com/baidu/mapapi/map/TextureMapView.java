// Stand-in for the Baidu map SDK's TextureMapView: a plain View that hands its touches to its
// BaiduMap; it draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class TextureMapView extends View {

    private final BaiduMap map;

    public TextureMapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this, options);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.onTouch(event);
        return true;
    }

    /** Nothing to resume: the stand-in renders nothing. */
    public void onResume() {
    }

    /** Nothing to pause: the stand-in renders nothing. */
    public void onPause() {
    }

    /** Nothing to release: the stand-in renders nothing. */
    public void onDestroy() {
    }
}
