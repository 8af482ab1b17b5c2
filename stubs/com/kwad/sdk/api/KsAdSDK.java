// Stand-in for the Kuaishou SDK (ad service, not rebuilt): only the members the adapters call.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();
    private static boolean initialized;

    private KsAdSDK() {
    }

    /** Starts the stand-in once; later calls do nothing. */
    public static synchronized void init(Context context, String appId, String appName) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
