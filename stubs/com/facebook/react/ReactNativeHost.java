// Stands in for React Native's ReactNativeHost: the application's settings for the bridge.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {

    private final Application mApplication;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected final Application getApplication() {
        return mApplication;
    }

    public abstract boolean getUseDeveloperSupport();

    /**
     * The packages whose modules and view managers the bridge is built with.
     */
    protected abstract List<ReactPackage> getPackages();
}
