/*
 * Loads and shows a Tencent unified interstitial ad in its normal form. doLoadAd creates a new ad
 * object from an Activity and the placement id and starts loading. Load success is reported on
 * onRenderSuccess rather than on onADReceive, so the ad counts as loaded only once it has
 * rendered. Show, validity and bidding calls go to that ad object, so they need doLoadAd to have
 * run first.
 */
package com.platform.adapter.ylh;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

@Keep
public class YLHInterstitialAdapter extends YLHBaseAdapter<UnifiedInterstitialAD> {

    public YLHInterstitialAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        // Uses the numeric ECPM when it is positive and otherwise the ECPM level string. For
        // example, 150 gives "150", and 0 gives the level string.
        return ad != null ? (ad.getECPM() > 0 ? String.valueOf(ad.getECPM()) : ad.getECPMLevel()) : null;
    }

    @Override
    protected void doLoadAd() {
        // The cast needs an Activity context, which requireActivityContext declares, and each load
        // replaces any earlier ad object.
        ad = new UnifiedInterstitialAD((Activity) context, cloudAdParams.getAdPlacementId(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {

            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError error) {
                notifyAdLoadFail(translateError(error));
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                // Exposure is what counts as show success.
                notifyAdShowSucceed();
            }

            @Override
            public void onADClicked() {
                notifyAdClick();
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                notifyAdDismiss();
            }

            @Override
            public void onRenderSuccess() {
                // Load success waits for rendering, so callers are told the ad is ready only after
                // it has rendered.
                notifyAdLoadSucceed();
            }

            @Override
            public void onRenderFail() {
                // A render failure before the load finished counts as a load failure, and a later
                // one counts as a show failure.
                if (!isLoaded()) {
                    notifyAdLoadFail(new com.platform.ta.api.event.AdError(com.platform.ta.api.event.AdError.ERR_CODE_RENDER_FAIL, com.platform.ta.api.event.AdError.MSG_RENDER_FAIL));
                } else {
                    notifyAdShowFail(new com.platform.ta.api.event.AdError(com.platform.ta.api.event.AdError.ERR_CODE_RENDER_FAIL, com.platform.ta.api.event.AdError.MSG_RENDER_FAIL));
                }
            }
        });

        ad.loadAD();
    }

    @Override
    protected boolean doShowAd(AdRender adRender) {
        // Returns true at once, and exposure and close are reported through the listener.
        ad.show((Activity) context);
        return true;
    }

    @Override
    public boolean checkValid() {
        // Dereferences ad, so it should be called only after doLoadAd.
        return ad.isValid();
    }

    @Override
    protected void biddingSucceed(int winEcpm) {
        ad.sendWinNotification(winEcpm);
    }

    @Override
    protected void biddingFail(int winEcpm, int reason, String adnId) {
        // Passes the price, reason and ADN id from YLHBaseAdapter's loss path straight to the SDK.
        ad.sendLossNotification(winEcpm, reason, adnId);
    }

    @Override
    protected boolean requireActivityContext() {
        return true;
    }

    @Override
    protected int getAdType() {
        return 4;
    }
}
