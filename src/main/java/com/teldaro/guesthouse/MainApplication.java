/*
 * Sets up the app process. onCreate stores the application for static access and initialises
 * xUtils 3, and the React Native host built here supplies the native packages.
 */
package com.teldaro.guesthouse;

import android.app.Application;
import android.content.Context;

import cn.jiguang.plugins.push.JPushPackage;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.teldaro.guesthouse.rn.AppReactPackage;

import org.xutils.x;

import java.util.Arrays;
import java.util.List;

/**
 * The application and React Native host. getAppContext() is this application once onCreate has run.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Static, so code without a Context can reach the application; it is null until onCreate runs.
     */
    private static Context appContext;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support is off, so the JS bundle packaged with the app is used.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Only these two packages' native modules are visible to JS.
            return Arrays.<ReactPackage>asList(
                    new AppReactPackage(),
                    new JPushPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // xUtils 3 needs the application before its first use
        x.Ext.init(this);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
