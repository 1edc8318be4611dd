// Stands in for React Native's ReactContext: the context modules share, with the current activity
// and the JS modules (here only the device event emitter, which records what it is given).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactContext extends ContextWrapper {

    private final DeviceEventManagerModule.RCTDeviceEventEmitter mDeviceEventEmitter =
            new DeviceEventManagerModule.RCTDeviceEventEmitter();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * The host calls this when its activity comes to the front.
     */
    public void onHostResume(Activity activity) {
        // Only stores the activity; React Native also notifies lifecycle listeners.
        mCurrentActivity = activity;
    }

    /**
     * The host calls this when its activity is destroyed.
     */
    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    /**
     * Returns the JS module of the given interface. The only one here is
     * DeviceEventManagerModule.RCTDeviceEventEmitter.
     */
    public <T> T getJSModule(Class<T> jsInterface) {
        // Any other interface throws ClassCastException here; React Native returns any registered
        // JS module.
        return jsInterface.cast(mDeviceEventEmitter);
    }
}
