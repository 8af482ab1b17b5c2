/*
 * Loads a template-rendered native ad sized from the local params and hosts the view the SDK draws
 * inside a container. doLoadAd keeps the first loaded view in nativeAd. doShowAd wraps it in a
 * NativeAdContainer, attaches it and calls render(), and the render result comes back through the
 * load listener as notifyAdRender or notifyAdShowFail. Later show calls reattach the same
 * container without rendering again. A close by the user is reported as a dislike followed by a
 * dismiss.
 */
package com.platform.adapter.ylh;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * 模板渲染优量汇原生广告
 * <p>
 * Adapter for template-rendered native ads: the SDK draws the view, and this class only hosts it.
 */
@Keep
public class YLHNativeExpressAdapter extends YLHBaseAdapter<NativeExpressAD> {

    /**
     * Created on the first show; while it is non-null, later show calls only move it into the
     * requested container.
     */
    private NativeAdContainer nativeHostView;
    /**
     * First ad view of the loaded batch; it stays null until onADLoaded runs.
     */
    private NativeExpressADView nativeAd;

    public YLHNativeExpressAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        return nativeAd != null ? nativeAd.getECPM() > 0 ? String.valueOf(nativeAd.getECPM()) : nativeAd.getECPMLevel() : null;
    }

    @Override
    protected void doLoadAd() {
        // A height of 0 becomes WRAP_CONTENT (-2) so the SDK sizes the height to its content,
        // while the width is passed unchanged.
        ADSize adSize = new ADSize(localAdParams.getAdWidth(), localAdParams.getAdHeight() == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : localAdParams.getAdHeight());
        // One listener covers load, render, exposure, click and close events for the whole life of
        // the ad.
        ad = new NativeExpressAD(context, adSize, cloudAdParams.getAdPlacementId(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                nativeAd = list.get(0);
                notifyAdLoadSucceed();
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // The SDK passes no error here, so render failure is reported as a show failure
                // with the platform's own render-fail code and message.
                notifyAdShowFail(new AdError(AdError.ERR_CODE_RENDER_FAIL, AdError.MSG_RENDER_FAIL));
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                notifyAdRender(nativeExpressADView);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                notifyAdShowSucceed();
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                notifyAdClick();
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // 用户关闭广告
                notifyDislikeSelect(0, "关闭广告");
                // The dislike with index 0 and a fixed reason text is sent before the dismiss.
                notifyAdDismiss();
            }

            @Override
            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                notifyAdLoadFail(translateError(adError));
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }
        });

        ad.loadAD(localAdParams.getAdCount());
    }

    @Override
    protected boolean doShowAd(AdRender adRender) {
        FrameLayout adContainer = adRender.getAdContainer();

        if (nativeHostView != null) {
            // Returns false with no changes when the container is already attached here. Otherwise
            // the container is detached from any old parent, because a view may have only one.
            if (nativeHostView.getParent() == adContainer) {
                return false;
            }
            if (nativeHostView.getParent() instanceof ViewGroup) {
                ((ViewGroup) nativeHostView.getParent()).removeView(nativeHostView);
            }
            adContainer.removeAllViews();
            adContainer.addView(nativeHostView, createLayoutParams());
            return true;
        }
        // First show: the ad view and its container both use default params from
        // createLayoutParams.
        nativeHostView = new NativeAdContainer(context);
        nativeHostView.addView(nativeAd, createLayoutParams());
        adContainer.removeAllViews();
        adContainer.addView(nativeHostView, createLayoutParams());
        // render is called after the view is in the hierarchy, and its result arrives later
        // through onRenderSuccess or onRenderFail.
        nativeAd.render();
        return true;
    }


    @Override
    public boolean checkValid() {
        return nativeAd.isValid();
    }

    @Override
    protected void biddingSucceed(int price) {
        nativeAd.sendWinNotification(price);
    }

    @Override
    protected void biddingFail(int winPrice, int lossReason, String adnId) {
        nativeAd.sendLossNotification(winPrice, lossReason, adnId);
    }

    @Override
    protected int getAdType() {
        // Fixed type code for this adapter, distinct from the other adapters here.
        return 8;
    }
}
