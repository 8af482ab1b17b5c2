// Stand-in for the YLH SDK (ad service, not rebuilt): only the members the adapters call.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;

import com.qq.e.comm.StandInSdk;

/**
 * A plain View: performClick() calls onADClicked. render() calls onRenderSuccess then
 * onADExposure, or only onRenderFail when StandInSdk.failNextRender is set. Bidding calls are kept
 * for tests.
 */
public class NativeExpressADView extends View {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final int ecpm;
    private Integer winEcpm;
    private Integer lossWinEcpm;
    private Integer lossReason;
    private String lossAdnId;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener, int ecpm) {
        super(context);
        this.listener = listener;
        this.ecpm = ecpm;
        setOnClickListener(v -> listener.onADClicked(this));
    }

    public void render() {
        if (StandInSdk.takeRenderFailure()) {
            listener.onRenderFail(this);
            return;
        }
        listener.onRenderSuccess(this);
        listener.onADExposure(this);
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public boolean isValid() {
        return true;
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
