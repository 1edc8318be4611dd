// Stands in for React Native's ReadableArray: a JS array.
package com.facebook.react.bridge;

public interface ReadableArray {

    int size();

    ReadableMap getMap(int index);
}
