// Stand-in for the Kuaishou SDK (ad service, not rebuilt): only the members the adapters call.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsSplashScreenAd extends KsBiddingAd {
    KsSplashScreenAd(int ecpm) {
        super(ecpm);
    }

    /** A plain View whose performClick() calls onAdClicked; onAdShowStart fires here. */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = new View(context);
        view.setOnClickListener(v -> listener.onAdClicked());
        // This never calls onAdShowEnd, which the Kuaishou SDK calls when the countdown ends.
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
