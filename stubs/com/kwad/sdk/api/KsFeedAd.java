// Stand-in for the Kuaishou SDK (ad service, not rebuilt): only the members the adapters call.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsFeedAd extends KsBiddingAd {
    private AdInteractionListener listener;
    private View feedView;
    private boolean shown;

    KsFeedAd(int ecpm) {
        super(ecpm);
    }

    /** A plain View; performClick() calls onAdClicked. */
    public View getFeedView(Context context) {
        feedView = new View(context);
        feedView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        showOnce();
        return feedView;
    }

    /** onAdShow fires once both the view and the listener are there. */
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        showOnce();
    }

    private void showOnce() {
        if (!shown && feedView != null && listener != null) {
            shown = true;
            listener.onAdShow();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
