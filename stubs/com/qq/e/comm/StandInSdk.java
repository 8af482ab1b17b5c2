// Stand-in for the YLH SDK (ad service, not rebuilt): only the members the adapters call, and the test lever failNextRender.
package com.qq.e.comm;

import android.content.Context;

/**
 * Start, no-fill code and the render-failure hook of the YLH stand-in.
 * <p>
 * Render-failure hook: a test sets {@link #failNextRender} to true to make the next render fail.
 * The next render is the one in UnifiedInterstitialAD.loadAD()/loadFullScreenAD() (a filled load
 * then calls onRenderFail instead of onRenderSuccess), in UnifiedInterstitialAD.show()/
 * showFullScreenAD() (onRenderFail instead of the show sequence), or in
 * NativeExpressADView.render() (onRenderFail instead of onRenderSuccess and onADExposure), or the
 * show of RewardVideoAD.showAD() and SplashAD.showAd() (onError or onNoAD with SHOW_FAIL instead
 * of the show sequence). The render that fails resets the flag to false. Nothing else makes a
 * render fail.
 */
public final class StandInSdk {
    /** Error code of the onNoAD/onError callback that an id not stocked in sdkstub.AdStock gets. */
    public static final int NO_FILL = 5004;
    public static final String NO_FILL_MSG = "no ad fill";
    /** Error code of the onError/onNoAD callback of a show that the hook fails. */
    public static final int SHOW_FAIL = 5003;
    public static final String SHOW_FAIL_MSG = "show failed";

    /** Set by a test; the next render fails and resets it (see the class comment). */
    public static volatile boolean failNextRender;

    private StandInSdk() {
    }

    /** Starts the stand-in; there is nothing to start. */
    public static void init(Context context, String appId, String appName) {
    }

    /** Returns true, and clears the hook, when the current render has to fail. */
    public static synchronized boolean takeRenderFailure() {
        boolean fail = failNextRender;
        failNextRender = false;
        return fail;
    }
}
