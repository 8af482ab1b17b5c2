// Stand-in for the Kuaishou SDK (ad service, not rebuilt): only the members the adapters call.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsSplashScreenAd {
    private final int ecpm;
    private Integer bidEcpm;
    private Integer lossCode;
    private AdExposureFailedReason lossReason;

    KsSplashScreenAd(int ecpm) {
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

    /** A plain View whose performClick() calls onAdClicked; onAdShowStart fires here. */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = new View(context);
        view.setOnClickListener(v -> listener.onAdClicked());
        listener.onAdShowStart();
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
