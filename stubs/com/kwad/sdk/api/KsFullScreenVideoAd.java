// Stand-in for the Kuaishou SDK (ad service, not rebuilt): only the members the adapters call.
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsFullScreenVideoAd {
    private final int ecpm;
    private Integer bidEcpm;
    private Integer lossCode;
    private AdExposureFailedReason lossReason;
    private FullScreenVideoAdInteractionListener listener;
    private boolean skip;

    KsFullScreenVideoAd(int ecpm) {
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int bidEcpm) {
        this.bidEcpm = bidEcpm;
    }

    public void reportAdExposureFailed(int lossCode, AdExposureFailedReason reason) {
        this.lossCode = lossCode;
        this.lossReason = reason;
    }

    /** Kept for tests: the price given to setBidEcpm (the win), or null. */
    public Integer getBidEcpm() {
        return bidEcpm;
    }

    /** Kept for tests: the code given to reportAdExposureFailed (the loss), or null. */
    public Integer getLossCode() {
        return lossCode;
    }

    /** Kept for tests: the reason given to reportAdExposureFailed, or null. */
    public AdExposureFailedReason getLossReason() {
        return lossReason;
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
