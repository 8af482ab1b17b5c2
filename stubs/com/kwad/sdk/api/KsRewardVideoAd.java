// Stand-in for the Kuaishou SDK (ad service, not rebuilt): only the members the adapters call.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd extends KsBiddingAd {
    private RewardAdInteractionListener listener;

    KsRewardVideoAd(int ecpm) {
        super(ecpm);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays through at once: video start, then reward verify, then page dismiss. */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (listener != null) {
            listener.onVideoPlayStart();
            listener.onRewardVerify();
            // This skips onVideoPlayEnd, which the Kuaishou SDK calls at video end.
            listener.onPageDismiss();
        }
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int what, int extra);

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onRewardVerify();
    }
}
