// Stand-in for the YLH SDK (ad service, not rebuilt): only the members the adapters call.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.StandInSdk;
import com.qq.e.comm.util.AdError;

import sdkstub.AdStock;

/**
 * A load fills a stocked id: onADReceive, then onRenderSuccess (or onRenderFail when
 * StandInSdk.failNextRender is set). show/showFullScreenAD: onADOpened, onADExposure, onADClosed
 * (or only onRenderFail when the hook is set). Bidding calls are kept for tests.
 */
public class UnifiedInterstitialAD {
    private final String placementId;
    private final UnifiedInterstitialADListener listener;
    private int ecpm;
    private boolean loaded;
    private Integer winEcpm;
    private Integer lossWinEcpm;
    private Integer lossReason;
    private String lossAdnId;

    public UnifiedInterstitialAD(Activity activity, String placementId, UnifiedInterstitialADListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    private void load() {
        if (!AdStock.has(placementId)) {
            listener.onNoAD(new AdError(StandInSdk.NO_FILL, StandInSdk.NO_FILL_MSG));
            return;
        }
        ecpm = AdStock.ecpm(placementId);
        listener.onADReceive();
        if (StandInSdk.takeRenderFailure()) {
            listener.onRenderFail();
            return;
        }
        loaded = true;
        listener.onRenderSuccess();
    }

    public void show(Activity activity) {
        showNow();
    }

    public void showFullScreenAD(Activity activity) {
        showNow();
    }

    private void showNow() {
        if (!loaded) {
            return;
        }
        if (StandInSdk.takeRenderFailure()) {
            listener.onRenderFail();
            return;
        }
        listener.onADOpened();
        listener.onADExposure();
        listener.onADClosed();
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public boolean isValid() {
        return loaded;
    }

    public void sendWinNotification(int price) {
        winEcpm = price;
    }

    public void sendLossNotification(int winPrice, int reason, String adnId) {
        lossWinEcpm = winPrice;
        lossReason = reason;
        lossAdnId = adnId;
    }

    /** The price of sendWinNotification, or null if it was not called. */
    public Integer getWinEcpm() {
        return winEcpm;
    }

    /** The arguments of sendLossNotification, or null if it was not called. */
    public Integer getLossWinEcpm() {
        return lossWinEcpm;
    }

    public Integer getLossReason() {
        return lossReason;
    }

    public String getLossAdnId() {
        return lossAdnId;
    }
}
