// Stand-in for the YLH SDK (ad service, not rebuilt): only the members the adapters call.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.StandInSdk;
import com.qq.e.comm.util.AdError;

import sdkstub.AdStock;

/**
 * fetchAdOnly fills a stocked id: onADLoaded; any other id gets onNoAD with StandInSdk.NO_FILL.
 * showAd adds a plain View to the container, whose performClick() calls onADClicked, then calls
 * onADPresent and onADExposure. Bidding calls are kept for tests.
 */
public class SplashAD {
    private final Context context;
    private final String placementId;
    private final SplashADListener listener;
    private int ecpm;
    private boolean loaded;
    private Integer winEcpm;
    private Integer lossWinEcpm;
    private Integer lossReason;
    private String lossAdnId;

    public SplashAD(Context context, String placementId, SplashADListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        if (!AdStock.has(placementId)) {
            listener.onNoAD(new AdError(StandInSdk.NO_FILL, StandInSdk.NO_FILL_MSG));
            return;
        }
        ecpm = AdStock.ecpm(placementId);
        loaded = true;
        listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
    }

    public void showAd(ViewGroup adContainer) {
        if (!loaded) {
            return;
        }
        View view = new View(context);
        view.setOnClickListener(v -> listener.onADClicked());
        adContainer.addView(view);
        listener.onADPresent();
        listener.onADExposure();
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
