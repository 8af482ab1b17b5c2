// Stand-in for the Baidu SDK (ad service, not rebuilt): only the members the adapters call, and the test lever failNextShow.
package com.baidu.mobads.sdk.api;

import android.content.Context;

/**
 * Start-up and shared values of the stand-in. BDSdk.init is the caller of init; the no-fill code
 * and message are what every load of an unstocked placement id reports.
 */
public final class BaiduSdk {
    /** The no-fill code passed to onNoAd; the String-only callbacks get NO_FILL_MSG alone. */
    public static final int NO_FILL = 40200;
    public static final String NO_FILL_MSG = "no ad fill";
    /** Set by a test: the next SplashAd.show calls onAdFailed instead of showing, and resets it. */
    public static volatile boolean failNextShow;

    private BaiduSdk() {
    }

    /** Starts the SDK; there is nothing to start. */
    public static void init(Context context, String appId, String appName) {
    }
}
