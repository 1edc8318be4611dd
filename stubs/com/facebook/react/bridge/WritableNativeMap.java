// Stands in for React Native's WritableNativeMap: the one map type here, backed by a HashMap.
package com.facebook.react.bridge;

import java.util.HashMap;

public class WritableNativeMap implements WritableMap {

    private final HashMap<String, Object> mBackingMap = new HashMap<>();

    @Override
    public boolean hasKey(String name) {
        return mBackingMap.containsKey(name);
    }

    @Override
    public ReadableType getType(String name) {
        Object value = mBackingMap.get(name);
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        } else {
            return ReadableType.Array;
        }
    }

    @Override
    public boolean getBoolean(String name) {
        // A missing key fails on unboxing with NullPointerException; React Native throws
        // NoSuchKeyException.
        return (Boolean) mBackingMap.get(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) mBackingMap.get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) mBackingMap.get(name);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        // Nested maps stay ReadableMap objects in this shallow copy; React Native converts them to
        // HashMaps.
        return new HashMap<>(mBackingMap);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    @Override
    public String toString() {
        return mBackingMap.toString();
    }
}
