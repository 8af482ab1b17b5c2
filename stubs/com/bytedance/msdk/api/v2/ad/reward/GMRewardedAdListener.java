// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.api.v2.ad.reward;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

public interface GMRewardedAdListener {
    void onRewardedAdShow();

    void onRewardClick();

    void onRewardedAdShowFail(@NonNull AdError adError);

    void onRewardVerify(@NonNull RewardItem rewardItem);

    void onRewardedAdClosed();

    void onVideoComplete();

    void onSkippedVideo();

    void onVideoError();
}
