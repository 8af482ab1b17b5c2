// Stand-in for the CSJ (Pangle) SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * SDK start (called once by the project's TTSdk) and the manager that creates TTAdNative.
 */
public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static volatile boolean initialized;

    private TTAdSdk() {
    }

    /**
     * Starts the stand-in once; later calls do nothing.
     */
    public static synchronized void init(Context context, String appId, String appName) {
        if (initialized) {
            return;
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
