/*
 * Checks connectivity through the system ConnectivityManager of the context given at construction.
 */
package com.teldaro.guesthouse.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断
 */
public class InternetUtils {

    private Context context;

    public InternetUtils(Context context) {
        this.context = context;
    }

    /**
     * True when an active network exists and is connected.
     */
    public boolean getNetConnect() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the device has no default network, for example in airplane mode, which counts
        // as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
