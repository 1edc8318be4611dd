/*
 * A thin wrapper over android.util.Log that writes info and error lines under the tag LogUtils.
 */
package com.teldaro.guesthouse.utils;

import android.util.Log;

/**
 * Writes to the Android log under one tag.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
