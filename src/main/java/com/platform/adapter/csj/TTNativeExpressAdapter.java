/*
 * Loads template feed ads from the ad SDK, keeps the first one and reports the load result to the
 * base adapter. The first doShowAd takes the ad's express view and routes its click, show and
 * render callbacks, plus the dislike dialog callbacks, to the base notify methods. It then
 * attaches the view and starts rendering. Later calls only move the existing view into the new
 * container. A successful load must come before showing, and the context must be an Activity for
 * the dislike step.
 */
package com.platform.adapter.csj;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

import java.util.List;
import java.util.Locale;

/**
 * 模板信息流
 */
@Keep
public class TTNativeExpressAdapter extends TTBaseAdAdapter {

    /**
     * Set from the first ad of a successful load and read on every first show.
     */
    private TTNativeExpressAd ad;
    /**
     * Created on the first show and reused afterwards. Whether it is non-null selects the
     * re-attach path in doShowAd.
     */
    private View expressView;

    public TTNativeExpressAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected void doLoadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(cloudAdParams.getAdPlacementId())
                .setSupportDeepLink(true)
                .setAdCount(localAdParams.getAdCount())
                .setExpressViewAcceptedSize(localAdParams.getAdWidth(), localAdParams.getAdHeight())
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // Same slot settings as the draw adapter, but loaded as an ordinary template feed ad.
        getTtAdNative().loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                notifyAdLoadFail(translateError(code, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list becomes a no-ad load failure, so success is never reported
                // here without ad being set.
                if (ads == null || ads.isEmpty()) {
                    notifyAdLoadFail(translateError(AdError.ERR_CODE_NO_AD, AdError.MSG_NO_AD));
                    return;
                }
                ad = ads.get(0);
                notifyAdLoadSucceed();
            }
        });
    }

    @Override
    protected boolean doShowAd(AdRender render) {
        FrameLayout adContainer = render.getAdContainer();
        // Re-show path: no listener, dislike callback or render call is repeated.
        if (expressView != null) {
            // The view already sits in this container, so nothing is done and false is returned.
            if (expressView.getParent() == adContainer) {
                return false;
            }
            // A View can have only one parent. Without this detach, addView would throw
            // IllegalStateException.
            if (expressView.getParent() instanceof ViewGroup) {
                ((ViewGroup) expressView.getParent()).removeView(expressView);
            }
            adContainer.removeAllViews();
            adContainer.addView(expressView, createLayoutParams());
            return true;
        }

        expressView = ad.getExpressAdView();
        // On failure expressView stays null, so the next show call tries getExpressAdView again.
        if (expressView == null) {
            notifyAdShowFail(translateError(AdError.ERR_CODE_NO_NATIVE_EXPRESS_VIEW, String.format(Locale.getDefault(), "", getAdSource())));
            return false;
        }

        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                notifyAdClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                notifyAdShowSucceed();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                notifyAdShowFail(translateError(code, msg));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Render success is reported with the rendered view. The draw adapter does not
                // report it.
                notifyAdRender(view);
            }
        });
        // The context is cast to Activity here. Any other Context type makes this cast throw
        // ClassCastException during show.
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                notifyDislikeShow();
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Only position and value are forwarded. The enforce flag is not passed on.
                notifyDislikeSelect(position, value);
            }

            @Override
            public void onCancel() {
                notifyDislikeDismiss();
            }
        });
        adContainer.removeAllViews();
        adContainer.addView(expressView, createLayoutParams());
        // Listeners are set before render so its outcome is caught. True only means rendering was
        // started.
        ad.render();
        return true;
    }

    @Override
    protected int getAdType() {
        return 8;
    }
}
