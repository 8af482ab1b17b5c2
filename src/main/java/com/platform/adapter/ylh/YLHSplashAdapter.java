/*
 * Fetches a splash ad without showing it, then shows it in the host's container when asked.
 * doLoadAd uses fetchAdOnly so that loading and showing are separate steps. doShowAd calls showAd
 * with the container and reports that container as rendered right away. Listener events map to
 * load, exposure, click and dismiss, and onNoAD becomes a load or show failure depending on
 * whether the load already succeeded.
 */
package com.platform.adapter.ylh;

import android.content.Context;

import androidx.annotation.Keep;

import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 优量汇开屏广告
 */
@Keep
public class YLHSplashAdapter extends YLHBaseAdapter<SplashAD> {

    public YLHSplashAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        // Uses the exact ECPM when it is positive and the SDK's level string otherwise, and
        // returns null before the ad object exists.
        return ad != null ? ad.getECPM() > 0 ? String.valueOf(ad.getECPM()) : ad.getECPMLevel() : null;
    }

    @Override
    protected void doLoadAd() {
        ad = new SplashAD(context, cloudAdParams.getAdPlacementId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                notifyAdDismiss();
            }

            @Override
            public void onNoAD(AdError adError) {
                // An error before the load succeeded fails the load; after it, the show.
                if (!isLoaded()) {
                    notifyAdLoadFail(translateError(adError));
                } else {
                    notifyAdShowFail(translateError(adError));
                }
            }

            @Override
            public void onADPresent() {
            }


            @Override
            public void onADClicked() {
                notifyAdClick();
            }

            @Override
            public void onADTick(long l) {
            }

            @Override
            public void onADExposure() {
                notifyAdShowSucceed();
            }

            @Override
            public void onADLoaded(long l) {
                // The long argument is ignored, and the load is reported as succeeded.
                notifyAdLoadSucceed();
            }
        });

        // Only fetches the ad, so nothing appears until showAd is called in doShowAd.
        ad.fetchAdOnly();
    }

    @Override
    protected boolean doShowAd(AdRender adRender) {
        ad.showAd(adRender.getAdContainer());
        // Render is reported right after showAd returns, not from an SDK callback, and the
        // container itself is passed as the rendered view.
        notifyAdRender(adRender.getAdContainer());
        return true;
    }

    @Override
    public boolean checkValid() {
        return ad.isValid();
    }

    @Override
    protected void biddingSucceed(int price) {
        ad.sendWinNotification(price);
    }

    @Override
    protected void biddingFail(int winPrice, int lossReason, String adnId) {
        ad.sendLossNotification(winPrice, lossReason, adnId);
    }

    @Override
    protected int getAdType() {
        // Fixed type code for this adapter.
        return 128;
    }
}
