// Stand-in for the Baidu SDK (ad service, not rebuilt): only the members the adapters call.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener extends SplashAdListener {
    void onAdDismissed();

    void onAdPresent();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onLpClosed();

    void onAdClick();
}
