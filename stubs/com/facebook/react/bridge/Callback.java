// Stands in for React Native's Callback: a JS function a module method calls back.
package com.facebook.react.bridge;

public interface Callback {

    void invoke(Object... args);
}
