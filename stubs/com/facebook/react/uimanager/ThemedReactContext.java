// Stands in for React Native's ThemedReactContext: the context views are created with, over an
// activity's themed context.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {

    /**
     * Views only need the themed base context; nothing here reads the application context.
     */
    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        // Has its own emitter; React Native's shares the application context's.
        super(base);
    }
}
