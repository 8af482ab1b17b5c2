// Stand-in for the Kuaishou SDK (ad service, not rebuilt): only the members the adapters call.
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.Map;

public class KsRewardVideoAd {
    private final int ecpm;
    private Integer bidEcpm;
    private Integer lossCode;
    private AdExposureFailedReason lossReason;
    private final Map<String, String> rewardCallbackExtraData;
    private RewardAdInteractionListener listener;

    KsRewardVideoAd(int ecpm, Map<String, String> rewardCallbackExtraData) {
        this.ecpm = ecpm;
        this.rewardCallbackExtraData = rewardCallbackExtraData;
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

    /** Kept for tests: the map given to KsScene.Builder.rewardCallbackExtraData, or null. */
    public Map<String, String> getRewardCallbackExtraData() {
        return rewardCallbackExtraData;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays through at once: video start, then reward verify, then page dismiss. */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (listener != null) {
            listener.onVideoPlayStart();
            listener.onRewardVerify();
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
