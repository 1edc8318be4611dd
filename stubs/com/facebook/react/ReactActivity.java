// Stands in for React Native's ReactActivity: does the host's part of starting the bridge (no JS
// engine): builds the context, creates and initializes the packages' modules, tears them down.
package com.facebook.react;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ReactActivity extends AppCompatActivity {

    private ReactApplicationContext mReactContext;
    private final List<NativeModule> mNativeModules = new ArrayList<>();
    private final List<ViewManager> mViewManagers = new ArrayList<>();

    /**
     * The name of the JS component this activity shows.
     */
    protected String getMainComponentName() {
        return null;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReactContext = new ReactApplicationContext(this);
        // The activity becomes current in onCreate here, while React Native does this in onResume.
        mReactContext.onHostResume(this);
        for (ReactPackage reactPackage : getReactNativeHost().getPackages()) {
            mNativeModules.addAll(reactPackage.createNativeModules(mReactContext));
            mViewManagers.addAll(reactPackage.createViewManagers(mReactContext));
        }
        // Modules are built and initialized here in onCreate with no JS engine; React Native does
        // it when its bridge starts.
        for (NativeModule module : mNativeModules) {
            module.initialize();
        }
    }

    @Override
    protected void onDestroy() {
        for (NativeModule module : mNativeModules) {
            module.onCatalystInstanceDestroy();
        }
        mReactContext.onHostDestroy();
        super.onDestroy();
    }

    public ReactApplicationContext getReactContext() {
        return mReactContext;
    }

    /**
     * The module registered under this name (its getName()), or null.
     */
    public NativeModule getNativeModule(String name) {
        for (NativeModule module : mNativeModules) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        return null;
    }

    /**
     * The view manager for this JS component name (its getName()), or null.
     */
    public ViewManager getViewManager(String name) {
        for (ViewManager viewManager : mViewManagers) {
            if (viewManager.getName().equals(name)) {
                return viewManager;
            }
        }
        return null;
    }
}
