/*
 * Base listener for ad lifecycle events. Every method has an empty body, so a subclass overrides
 * only the events it cares about, and any event it does not override is ignored.
 */
package com.platform.core.base;

import com.platform.ta.api.AdInfo;
import com.platform.ta.api.event.AdError;

public abstract class AdEventListener {
    public void onAdReady() {}
    public void onEvent(int code, String info) {}
    public void onAdLoaded(AdInfo info) {}
    public void onAdLoadFailed(AdInfo info, AdError err) {}
    public void onAdFailed(AdError err) {}
    public void onAdClosed() {}
    public void onAdShowFailed(AdError err) {}
    public void onAdClicked(AdInfo info) {}
    public void onAdShowed(AdInfo info) {}
    public void onAdRewarded(AdInfo info) {}
    public void onAdImpressed(AdInfo info) {}
    public void onAdCompleted(AdInfo info) {}
    public void onAdSkipped(AdInfo info) {}
}
