// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.api.v2.ad.interstitial;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;

public interface GMInterstitialAdListener {
    void onInterstitialAdClick();

    void onInterstitialClosed();

    void onInterstitialShow();

    void onInterstitialShowFail(@NonNull AdError adError);

    void onAdLeftApplication();

    void onAdOpened();
}
