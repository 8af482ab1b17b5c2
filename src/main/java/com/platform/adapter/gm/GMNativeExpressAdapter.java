/*
 * Loads a native express ad through the GM SDK, renders it into a caller-supplied container, and
 * forwards SDK events to the base adapter's notify methods. doLoadAd builds the slot, keeps the
 * first ad loaded, and under client bidding stores a price from getBiddingEcpm. doShowAd needs a
 * completed load. The first show wraps the express view in a host view and starts an asynchronous
 * render. Later shows move that same host view between containers, and render callbacks place it
 * into the target container. The fields nativeHostView, isRendering and renderAdContainer are
 * shared by doShowAd and those callbacks, and together they say which of these steps applies.
 */
package com.platform.adapter.gm;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_19do.g;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.base.TTBaseAd;
import com.platform.core.reflect.Reflection;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;

import java.util.List;
import java.util.Locale;

@Keep
public class GMNativeExpressAdapter extends GMBaseAdapter<GMUnifiedNativeAd> {
    /**
     * First ad from the last successful load. getAdEcpm and doShowAd both read it, so showing
     * needs a finished load.
     */
    private GMNativeAd nativeAd;
    /**
     * True from render() until a render callback arrives. While it is set, doShowAd only changes
     * the target container.
     */
    private boolean isRendering = false;
    /**
     * Host view wrapping the express view. It is built on the first show and reused by later
     * shows, and it is reset to null on render failure.
     */
    private TTNativeAdView nativeHostView;
    /**
     * Container that receives the host view when rendering succeeds. doShowAd also compares
     * against it to skip a repeat show into the same container.
     */
    private FrameLayout renderAdContainer;

    public GMNativeExpressAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        // Takes the price from the loaded native ad, not from the loader in ad. It is null until a
        // load succeeds or while the SDK has no show ecpm.
        if (nativeAd != null && nativeAd.getShowEcpm() != null) {
            return nativeAd.getShowEcpm().getPreEcpm();
        }
        return null;
    }

    @Override
    protected void doLoadAd() {
        // Image size and ad count come from local params, but onAdLoaded keeps only the first
        // returned ad.
        GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                //百度广告样式设置
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                //优量汇广告样式设置
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                //Admob广告选项
                .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
                .setAdStyleType(1)
                .setImageAdSize(localAdParams.getAdWidth(), localAdParams.getAdHeight())
                .setAdCount(localAdParams.getAdCount())
                .build();
        ad = new GMUnifiedNativeAd(context, cloudAdParams.getAdPlacementId());
        ad.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull List<GMNativeAd> list) {
                // The bidding price is stored before success is reported, so code reacting to the
                // load can already read it.
                if (isClientBidding()) {
                    setLoadEcpm(getBiddingEcpm());
                }
                nativeAd = list.get(0);
                notifyAdLoadSucceed();
            }

            @Override
            public void onAdLoadedFail(@NonNull AdError adError) {
                notifyAdLoadFail(translateAdError(adError));
            }
        });
    }

    /**
     * Returns a price for the first server-bidding ad whose best price is positive. The best price
     * is the larger of its show and load prices, then the larger of that and the platform price.
     * For example, with load 2.0, show 3.5 and platform "4", the result is "4.0". A result of null
     * means no price was found.
     */
    private String getBiddingEcpm() {
        try {
            // Any reflection, cast or SDK exception falls to the outer catch, and the method
            // returns null.
            g adLoader = (g) Reflection.getFieldValue(ad, GMUnifiedNativeAd.class, "");
            if (adLoader != null) {
                List<TTBaseAd> list = adLoader.q();
                if (list != null && !list.isEmpty()) {
                    for (TTBaseAd ttBaseAd : list) {
                        if (ttBaseAd.isServerBiddingAd()) {
                            double loadCpm = ttBaseAd.getServerBiddingLoadCpm();
                            double showCpm = ttBaseAd.getServerBiddingShowCpm();
                            double platFormCpm = -1.0;
                            try {
                                // A missing or non-numeric platform price stays at -1, so it never
                                // wins the max below.
                                platFormCpm = Double.parseDouble(ttBaseAd.getNetWorkPlatFormCpm());
                            } catch (Exception ignored) {
                            }
                            double ecpm = showCpm >= loadCpm ? Math.max(showCpm, platFormCpm) : Math.max(loadCpm, platFormCpm);
                            // A non-positive result moves on to the next bidding ad instead of
                            // returning.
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
        FrameLayout container = render.getAdContainer();
        // The ad was already rendered or is rendering, so no new render starts and the host view
        // is reused.
        if (nativeHostView != null) {
            if (renderAdContainer == container) {
                // The view is already in, or headed for, this container, so nothing is moved and
                // false is returned.
                return false;
            }
            // 渲染尚未完成时只记录目标容器，渲染成功后再放入
            if (isRendering) {
                renderAdContainer = container;
                return true;
            }
            // A view can have only one parent, and addView throws IllegalStateException if it
            // still has one, so the view is detached first.
            if (nativeHostView.getParent() instanceof ViewGroup) {
                ((ViewGroup) nativeHostView.getParent()).removeView(nativeHostView);
            }
            container.removeAllViews();
            container.addView(nativeHostView, createLayoutParams());
            return true;
        }
        // First show: the express view is wrapped in a new host view and rendered.
        View expressView = nativeAd.getExpressView();
        if (expressView == null) {
            notifyAdShowFail(translateAdError(com.platform.ta.api.event.AdError.ERR_CODE_NO_NATIVE_EXPRESS_VIEW, String.format(Locale.getDefault(), "", getAdSource())));
            return false;
        }
        nativeHostView = new TTNativeAdView(context);
        nativeAd.setNativeAdListener(new GMNativeExpressAdListener() {
            @Override
            public void onAdClick() {
                notifyAdClick();
            }

            @Override
            public void onAdShow() {
                notifyAdShowSucceed();
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                // A later show renders again, into its own container.
                isRendering = false;
                // With the host view dropped, the next doShowAd takes the first-show path again.
                nativeHostView.removeAllViews();
                nativeHostView = null;
                notifyAdShowFail(translateAdError(i, s));
            }

            @Override
            public void onRenderSuccess(float v, float v1) {
                // Only the last recorded container receives the view, which may be one doShowAd
                // switched to during rendering.
                if (isRendering) {
                    renderAdContainer.removeAllViews();
                    renderAdContainer.addView(nativeHostView, createLayoutParams());
                    notifyAdRender(nativeHostView);
                }
                isRendering = false;
            }
        });
        // The cast requires context to be an Activity.
        nativeAd.setDislikeCallback((Activity) context, new GMDislikeCallback() {
            @Override
            public void onRefuse() {

            }

            @Override
            public void onSelected(int position, @Nullable String s) {
                notifyDislikeSelect(position, s);
            }

            @Override
            public void onCancel() {
                notifyDislikeDismiss();
            }

            @Override
            public void onShow() {
                notifyDislikeShow();
            }
        });
        nativeHostView.addView(expressView, createLayoutParams());
        // The flag and target container are set before render(), so a render callback finds them
        // whenever it arrives.
        isRendering = true;
        renderAdContainer = container;
        nativeAd.render();
        return true;
    }

    @Override
    protected int getAdType() {
        return 8;
    }
}
