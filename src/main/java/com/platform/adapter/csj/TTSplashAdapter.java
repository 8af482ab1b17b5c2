/*
 * Loads one splash ad from the ad SDK and, when shown, adds its splash view to the render's
 * container. Load errors and the SDK's timeout callback both end as load failures. Skip and
 * countdown end are forwarded separately, with countdown end reported as a dismiss. doShowAd uses
 * ad directly, so a successful load must come first.
 */
package com.platform.adapter.csj;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Keep;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;

/**
 * 开屏广告
 */
@Keep
public class TTSplashAdapter extends TTBaseAdAdapter {

    /**
     * Assigned only in onSplashAdLoad.
     */
    private TTSplashAd ad;

    public TTSplashAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected void doLoadAd() {
        // The image size is converted from dp to whole pixels; for example, 360 dp at density 3.0
        // gives 1080 px. The express size uses the same width and height unconverted.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(cloudAdParams.getAdPlacementId())
                .setImageAcceptedSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, localAdParams.getAdWidth(), context.getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, localAdParams.getAdHeight(), context.getResources().getDisplayMetrics()))
                .setExpressViewAcceptedSize(localAdParams.getAdWidth(), localAdParams.getAdHeight())
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        getTtAdNative().loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                notifyAdLoadFail(translateError(code, message));
            }

            @Override
            public void onTimeout() {
                // A timeout has no SDK code, so a fixed code of -1 with the message timeout is
                // used.
                notifyAdLoadFail(translateError(-1, "timeout"));
            }

            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                ad = splashAd;
                notifyAdLoadSucceed();
            }
        });
    }

    @Override
    protected boolean doShowAd(AdRender render) {
        // onAdTimeOver is reported through notifyAdDismiss, while a user skip goes through
        // notifyAdSkip.
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                notifyAdClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                notifyAdShowSucceed();
            }

            @Override
            public void onAdSkip() {
                notifyAdSkip();
            }

            @Override
            public void onAdTimeOver() {
                notifyAdDismiss();
            }
        });
        // Unlike the feed adapters, the container is not cleared first. Render is reported right
        // away with the splash view instead of waiting for a render callback.
        render.getAdContainer().addView(ad.getSplashView());
        notifyAdRender(ad.getSplashView());
        return true;
    }

    @Override
    protected int getAdType() {
        return 128;
    }
}
