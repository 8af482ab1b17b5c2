// Stand-in for the YLH SDK (ad service, not rebuilt): only the members the adapters call, and getServerSideVerificationOptions, which tests read.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.BiddingAD;
import com.qq.e.comm.StandInSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

import sdkstub.AdStock;

/**
 * loadAD fills a stocked id: onADLoad, onVideoCached; any other id gets onError with
 * StandInSdk.NO_FILL. showAD: onADShow, onADExpose, onReward, onVideoComplete, onADClose, or only
 * onError(StandInSdk.SHOW_FAIL) when StandInSdk.failNextRender is set. The server-side
 * verification options and bidding calls are kept for tests.
 */
public class RewardVideoAD extends BiddingAD {
    private final String placementId;
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions serverSideVerificationOptions;

    public RewardVideoAD(Context context, String placementId, RewardVideoADListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.serverSideVerificationOptions = options;
    }

    /** The options last given to setServerSideVerificationOptions, or null. */
    public ServerSideVerificationOptions getServerSideVerificationOptions() {
        return serverSideVerificationOptions;
    }

    public void loadAD() {
        if (!AdStock.has(placementId)) {
            listener.onError(new AdError(StandInSdk.NO_FILL, StandInSdk.NO_FILL_MSG));
            return;
        }
        ecpm = AdStock.ecpm(placementId);
        loaded = true;
        listener.onADLoad();
        listener.onVideoCached();
    }

    public void showAD(Activity activity) {
        if (!loaded) {
            return;
        }
        if (StandInSdk.takeRenderFailure()) {
            listener.onError(new AdError(StandInSdk.SHOW_FAIL, StandInSdk.SHOW_FAIL_MSG));
            return;
        }
        // The whole play runs at once here. The YLH SDK opens its own page and calls back as the
        // video plays.
        listener.onADShow();
        listener.onADExpose();
        listener.onReward(new HashMap<String, Object>());
        listener.onVideoComplete();
        listener.onADClose();
    }
}
