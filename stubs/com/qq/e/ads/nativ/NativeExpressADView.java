// Stand-in for the YLH SDK (ad service, not rebuilt): only the members the adapters call, and the bid bookkeeping that tests read.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;

import com.qq.e.comm.BiddingAD;
import com.qq.e.comm.StandInSdk;

/**
 * A plain View: performClick() calls onADClicked. render() calls onRenderSuccess then
 * onADExposure, or only onRenderFail when StandInSdk.failNextRender is set. It must be a View, so
 * its eCPM and bidding calls go to a BiddingAD, which keeps them for tests.
 */
public class NativeExpressADView extends View {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final BiddingAD bidding;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener, int ecpm) {
        super(context);
        // The YLH SDK renders asynchronously, but this stub makes its calls before render()
        // returns.
        this.listener = listener;
        this.bidding = new BiddingAD(ecpm);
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
        return bidding.getECPM();
    }

    public String getECPMLevel() {
        return bidding.getECPMLevel();
    }

    public boolean isValid() {
        return bidding.isValid();
    }

    public void sendWinNotification(int price) {
        bidding.sendWinNotification(price);
    }

    public void sendLossNotification(int winPrice, int reason, String adnId) {
        bidding.sendLossNotification(winPrice, reason, adnId);
    }

    public Integer getWinEcpm() {
        return bidding.getWinEcpm();
    }

    public Integer getLossWinEcpm() {
        return bidding.getLossWinEcpm();
    }

    public Integer getLossReason() {
        return bidding.getLossReason();
    }

    public String getLossAdnId() {
        return bidding.getLossAdnId();
    }
}
