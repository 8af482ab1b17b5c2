/*
 * Loads and shows a splash ad through the GM SDK and maps its load, timeout, show, click, skip and
 * dismiss events to the base adapter's notify methods. doLoadAd converts the requested size to
 * pixels, applies preload, mute and timeout settings, and under client bidding stores a price from
 * the SDK's loader before reporting success. doShowAd attaches the listener and shows the ad in
 * the render's container, which it reports as rendered at once.
 */
package com.platform.adapter.gm;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_19do.j;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.bytedance.msdk.base.TTBaseAd;
import com.platform.core.reflect.Reflection;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;

import java.util.List;

@Keep
public class GMSplashAdapter extends GMBaseAdapter<GMSplashAd> {
    public GMSplashAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        // Read from the splash ad. It is null before a load or when the SDK gives no show ecpm.
        if (ad != null && ad.getShowEcpm() != null) {
            return ad.getShowEcpm().getPreEcpm();
        }
        return null;
    }

    @Override
    protected void doLoadAd() {
        // Width and height from local params are in dp and are converted to pixels. Mute comes
        // from local params, unlike in the reward adapter, and the timeout comes from cloud
        // params.
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(UIUtils.dp2px(context, localAdParams.getAdWidth()), UIUtils.dp2px(context, localAdParams.getAdHeight()))
                // 开屏预加载
                .setSplashPreLoad(true)
                .setMuted(localAdParams.isMute())
                .setVolume(localAdParams.getVolume())
                // 请求广告的超时时间
                .setTimeOut(cloudAdParams.getLoadTimeout())
                // 开屏按钮类型
                .setSplashButtonType(1)
                // 下载类型
                .setDownloadType(1)
                .build();
        ad = new GMSplashAd((Activity) context, cloudAdParams.getAdPlacementId());
        ad.loadAd(adSlot, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadSuccess() {
                // The price is set before success is reported, so it is available when the load is
                // seen.
                if (isClientBidding()) {
                    setLoadEcpm(getBiddingEcpm());
                }
                notifyAdLoadSucceed();
            }

            @Override
            public void onSplashAdLoadFail(@NonNull AdError adError) {
                notifyAdLoadFail(translateAdError(adError));
            }

            @Override
            public void onAdLoadTimeout() {
                // A timeout becomes an ordinary load failure with code 10003, so callers handle it
                // on the same path as other failures.
                notifyAdLoadFail(translateAdError(new AdError(10003, "load ad timeout")));
            }
        });
    }

    /**
     * Uses the same pricing rule as the other adapters. For example, with load 1.5, show 1.5 and
     * platform "1.2", show wins the tie and the result is max(1.5, 1.2) = "1.5".
     */
    private String getBiddingEcpm() {
        try {
            j adLoader = (j) Reflection.getFieldValue(ad, GMSplashAd.class, "");
            if (adLoader != null) {
                List<TTBaseAd> list = adLoader.q();
                if (list != null && !list.isEmpty()) {
                    for (TTBaseAd ttBaseAd : list) {
                        if (ttBaseAd.isServerBiddingAd()) {
                            double loadCpm = ttBaseAd.getServerBiddingLoadCpm();
                            double showCpm = ttBaseAd.getServerBiddingShowCpm();
                            double platFormCpm = -1.0;
                            try {
                                platFormCpm = Double.parseDouble(ttBaseAd.getNetWorkPlatFormCpm());
                            } catch (Exception ignored) {
                            }
                            double ecpm = showCpm >= loadCpm ? Math.max(showCpm, platFormCpm) : Math.max(loadCpm, platFormCpm);
                            if (ecpm > 0) {
                                return String.valueOf(ecpm);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    protected boolean doShowAd(AdRender render) {
        // Attached before showAd so every splash event from this show reaches the adapter.
        ad.setAdSplashListener(new GMSplashAdListener() {
            @Override
            public void onAdShow() {
                notifyAdShowSucceed();
            }

            @Override
            public void onAdShowFail(@NonNull AdError adError) {
                notifyAdShowFail(translateAdError(adError));
            }

            @Override
            public void onAdClicked() {
                notifyAdClick();
            }

            @Override
            public void onAdDismiss() {
                notifyAdDismiss();
            }

            @Override
            public void onAdSkip() {
                notifyAdSkip();
            }
        });
        ad.showAd(render.getAdContainer());
        // The container is reported as rendered right after showAd, without waiting for onAdShow.
        notifyAdRender(render.getAdContainer());
        return true;
    }

    @Override
    protected int getAdType() {
        return 128;
    }

    @Override
    protected boolean requireActivityContext() {
        // Needed because doLoadAd casts context to Activity.
        return true;
    }
}
