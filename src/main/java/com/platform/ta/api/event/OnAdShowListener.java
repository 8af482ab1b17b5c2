package com.platform.ta.api.event;

import com.platform.ta.api.AdInfo;

/**
 * What the caller of AdCacheShower hears about the cached ad it shows. Clicks are not forwarded.
 */
public interface OnAdShowListener {
    void onAdShowSucceed(AdInfo adInfo);

    /**
     * AdShowHelper finishes its proxy on this and on onAdDismiss.
     */
    void onAdShowFail(AdInfo adInfo, AdError adError);

    void onAdSkip(AdInfo adInfo);

    void onAdDismiss(AdInfo adInfo);
}
