/*
 * Lists the native parts the React Native host loads: four modules, each built on the given
 * ReactApplicationContext, and one view manager for the round sign button.
 */
package com.teldaro.guesthouse.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.teldaro.guesthouse.rnView.SignRoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the app's own native modules and view manager with React Native.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // New module objects are built on each call, each tied to the context passed in.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new CommonModule(reactContext));
        modules.add(new AIHFPageModule(reactContext));
        modules.add(new CalendarPageModule(reactContext));
        modules.add(new FileManager(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new SignRoundButton());
        return viewManagers;
    }
}
