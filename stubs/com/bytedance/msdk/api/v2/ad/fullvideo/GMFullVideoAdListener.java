// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

public interface GMFullVideoAdListener {
    void onFullVideoAdShow();

    void onFullVideoAdShowFail(@NonNull AdError adError);

    void onFullVideoAdClick();

    void onFullVideoAdClosed();

    void onVideoError();

    void onRewardVerify(@NonNull RewardItem rewardItem);

    void onVideoComplete();

    void onSkippedVideo();
}
