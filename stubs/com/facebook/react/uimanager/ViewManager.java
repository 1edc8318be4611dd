// Stands in for React Native's ViewManager: makes the native view for a JS component and sets its
// props through the manager's @ReactProp setters.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class ViewManager<T extends View> {

    /**
     * The component name JS uses.
     */
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /**
     * What the host does when JS mounts the component.
     */
    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /**
     * What the host does when JS sets props: each prop goes to the setter whose @ReactProp name
     * matches it, as (view, value).
     */
    public void updateProperties(T viewToUpdate, ReadableMap props) {
        HashMap<String, Object> values = props.toHashMap();
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && values.containsKey(prop.name())) {
                try {
                    // Values go in unconverted, so a setter with another parameter type throws
                    // IllegalArgumentException; React Native converts numbers and applies
                    // @ReactProp defaults.
                    method.invoke(this, viewToUpdate, values.get(prop.name()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
