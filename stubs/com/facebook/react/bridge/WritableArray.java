// Stands in for React Native's WritableArray: a JS array built by native code.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {

    void pushMap(ReadableMap map);
}
