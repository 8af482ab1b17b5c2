// Stand-in for the Kuaishou SDK (ad service, not rebuilt): only the members the adapters call.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsDrawAd {
    private final int ecpm;
    private Integer bidEcpm;
    private Integer lossCode;
    private AdExposureFailedReason lossReason;
    private AdInteractionListener listener;
    private View drawView;
    private boolean shown;

    KsDrawAd(int ecpm) {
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

    /** A plain View; performClick() calls onAdClicked. */
    public View getDrawView(Context context) {
        drawView = new View(context);
        drawView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        showOnce();
        return drawView;
    }

    /** onAdShow fires once both the view and the listener are there. */
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        showOnce();
    }

    private void showOnce() {
        if (!shown && drawView != null && listener != null) {
            shown = true;
            listener.onAdShow();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayError();
    }
}
