// Stand-in for the CSJ (Pangle) SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import sdkstub.AdStock;

/**
 * Loads ads. A load fills only a code id stocked in sdkstub.AdStock (one ad per load); any other id
 * gets onError(NO_FILL, NO_FILL_MSG). Callbacks run synchronously inside the load call.
 */
public class TTAdNative {
    /** The no-fill error code this stand-in reports. */
    public static final int NO_FILL = 20001;
    public static final String NO_FILL_MSG = "no ad fill";

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    /**
     * This stub never calls onTimeout, whereas the CSJ SDK calls it when a splash load runs past
     * its time-out.
     */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
        if (!AdStock.has(adSlot.codeId)) {
            listener.onError(NO_FILL, NO_FILL_MSG);
            return;
        }
        listener.onSplashAdLoad(new TTSplashAd(context));
    }

    private void loadExpress(AdSlot adSlot, NativeExpressAdListener listener) {
        if (!AdStock.has(adSlot.codeId)) {
            listener.onError(NO_FILL, NO_FILL_MSG);
            return;
        }
        TTNativeExpressAd ad = new TTNativeExpressAd(context, adSlot.expressWidth, adSlot.expressHeight);
        listener.onNativeExpressAdLoad(Collections.singletonList(ad));
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
