// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

public interface GMInterstitialFullAdListener {
    void onInterstitialFullShow();

    void onInterstitialFullShowFail(@NonNull AdError adError);

    void onInterstitialFullClick();

    void onInterstitialFullClosed();

    void onAdOpened();

    void onAdLeftApplication();

    void onVideoError();

    void onSkippedVideo();

    void onVideoComplete();

    void onRewardVerify(@NonNull RewardItem rewardItem);
}
