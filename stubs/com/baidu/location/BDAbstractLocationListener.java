// Stand-in for the Baidu location SDK's BDAbstractLocationListener.
package com.baidu.location;

/**
 * Receives the fixes of a {@link LocationClient}, on the main thread; null means no fix.
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
