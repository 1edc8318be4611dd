/*
 * Converts density-independent pixels to device pixels using the screen density of the given
 * context.
 */
package com.teldaro.guesthouse.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel, e.g. 3 dp at density 2.75 is 8.25, which gives 8.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
