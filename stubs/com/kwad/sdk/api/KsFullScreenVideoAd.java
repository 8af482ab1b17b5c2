// Stand-in for the Kuaishou SDK (ad service, not rebuilt): only the members the adapters call, and the test lever skipWhenShown.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd extends KsBiddingAd {
    private FullScreenVideoAdInteractionListener listener;
    private boolean skip;

    KsFullScreenVideoAd(int ecpm) {
        super(ecpm);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Test hook: the user skips the next show (the stand-in never skips by itself). */
    public void skipWhenShown() {
        skip = true;
    }

    /** Plays through at once: video start, then page dismiss; a skip between after skipWhenShown. */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (listener != null) {
            listener.onVideoPlayStart();
            if (skip) {
                listener.onSkippedVideo();
            }
            listener.onPageDismiss();
        }
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
