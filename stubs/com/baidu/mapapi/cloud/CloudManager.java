// Stand-in for the Baidu map SDK's CloudManager: only registers a listener, as the app issues no
// cloud search.
package com.baidu.mapapi.cloud;

public class CloudManager {

    private static CloudManager instance;

    private CloudListener listener;

    public static CloudManager getInstance() {
        if (instance == null)
            instance = new CloudManager();
        return instance;
    }

    /** Nothing to set up: the stand-in has no search engine. */
    public void init() {
    }

    public void registerListener(CloudListener listener) {
        this.listener = listener;
    }

    public void unregisterListener() {
        listener = null;
    }

    public void destroy() {
        listener = null;
    }
}
