// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.base;

/**
 * An ad of the bidding list; the stand-in never creates one.
 */
public interface TTBaseAd {
    boolean isServerBiddingAd();

    double getServerBiddingLoadCpm();

    double getServerBiddingShowCpm();

    String getNetWorkPlatFormCpm();
}
