// Stands in for React Native's ReactApplication: an Application that hosts React Native.
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
