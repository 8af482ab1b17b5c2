// Stand-in for the Kuaishou SDK (ad service, not rebuilt): only the members the adapters call, and the test lever nullNextSplash.
package com.kwad.sdk.api;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import sdkstub.AdStock;

/**
 * Fills only a placement id stocked in AdStock (one ad, with the stocked eCPM), synchronously;
 * any other id gets onError(NO_FILL, NO_FILL_MSG).
 */
public class KsLoadManager {
    public static final int NO_FILL = 40003;
    public static final String NO_FILL_MSG = "no ad to fill";
    /** Set by a test: the next filled splash load hands over a null ad, and resets it. */
    public static volatile boolean nullNextSplash;

    KsLoadManager() {
    }

    private static String id(KsScene scene) {
        return String.valueOf(scene.posId);
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        String id = id(scene);
        if (!AdStock.has(id)) {
            listener.onError(NO_FILL, NO_FILL_MSG);
            return;
        }
        listener.onDrawAdLoad(Collections.singletonList(new KsDrawAd(AdStock.ecpm(id))));
    }

    /**
     * Only onFullScreenVideoAdLoad is called here; the Kuaishou SDK also reports
     * onFullScreenVideoResult, which never runs against this stub.
     */
    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        String id = id(scene);
        if (!AdStock.has(id)) {
            listener.onError(NO_FILL, NO_FILL_MSG);
            return;
        }
        listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd(AdStock.ecpm(id))));
    }

    /**
     * onRequestResult is never called in this stub, unlike the Kuaishou SDK, which reports the ad
     * count through it.
     */
    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        String id = id(scene);
        if (!AdStock.has(id)) {
            listener.onError(NO_FILL, NO_FILL_MSG);
            return;
        }
        listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd(AdStock.ecpm(id))));
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        String id = id(scene);
        if (!AdStock.has(id)) {
            listener.onError(NO_FILL, NO_FILL_MSG);
            return;
        }
        listener.onFeedAdLoad(Collections.singletonList(new KsFeedAd(AdStock.ecpm(id))));
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        String id = id(scene);
        if (!AdStock.has(id)) {
            listener.onError(NO_FILL, NO_FILL_MSG);
            return;
        }
        listener.onNativeAdLoad(Collections.singletonList(new KsNativeAd(id, AdStock.ecpm(id))));
    }

    /**
     * Only onRewardVideoAdLoad is called here; the Kuaishou SDK also reports onRewardVideoResult,
     * which never runs against this stub.
     */
    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        String id = id(scene);
        if (!AdStock.has(id)) {
            listener.onError(NO_FILL, NO_FILL_MSG);
            return;
        }
        listener.onRewardVideoAdLoad(Collections.singletonList(
                new KsRewardVideoAd(AdStock.ecpm(id))));
    }

    /**
     * As with interstitials, onRequestResult is never called here.
     */
    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        String id = id(scene);
        if (!AdStock.has(id)) {
            listener.onError(NO_FILL, NO_FILL_MSG);
            return;
        }
        boolean giveNull = nullNextSplash;
        nullNextSplash = false;
        listener.onSplashScreenAdLoad(giveNull ? null : new KsSplashScreenAd(AdStock.ecpm(id)));
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(@Nullable List<KsDrawAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> ads);

        void onRequestResult(int adNumber);

        void onError(int code, String msg);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(@Nullable List<KsFeedAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(@Nullable List<KsNativeAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(@Nullable List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ad);
    }
}
