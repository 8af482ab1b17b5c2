// Stand-in for the Kuaishou SDK (ad service, not rebuilt): only the members the adapters call.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsDrawAd extends KsBiddingAd {
    private AdInteractionListener listener;
    private View drawView;
    private boolean shown;

    KsDrawAd(int ecpm) {
        super(ecpm);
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
