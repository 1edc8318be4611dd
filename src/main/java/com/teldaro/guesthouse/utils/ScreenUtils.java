/*
 * Reads screen sizes in pixels: the status bar height from the framework's own dimen resource, and
 * the screen width from the system resources.
 */
package com.teldaro.guesthouse.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕相关尺寸
 */
public class ScreenUtils {

    /**
     * Height of the system status bar in pixels, read from the "status_bar_height" dimen of the
     * android package; 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looked up by name at run time because this dimen is not part of the public android.R.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Screen width in pixels from the system display metrics, so no context is needed.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
