/*
 * Loads a Kuaishou feed ad for the cloud placement and shows its express view inside the render's
 * container. doLoadAd builds a KsScene from the numeric placement id, the local width and ad
 * count, keeps the first returned ad in the inherited ad field and reports success or failure.
 * doShowAd must run only after a successful load, because it dereferences ad. The first show
 * creates the view and attaches the click, show and dislike callbacks, and later shows only move
 * the cached view. Bidding results are passed on to the loaded ad.
 */
package com.platform.adapter.ks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

import java.util.List;
import java.util.Locale;

/**
 * 信息流广告适配器
 */
@Keep
public class KSNativeExpressAdapter extends KSBaseAdapter<KsFeedAd> {

    /**
     * Feed view created on the first show and cached here, so a non-null value means the
     * interaction listener is already attached and getFeedView is not called again.
     */
    private View expressView;

    public KSNativeExpressAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        // Returns null until a load has stored an ad.
        return ad != null ? String.valueOf(ad.getECPM()) : null;
    }

    @Override
    protected void doLoadAd() {
        // Long.parseLong throws NumberFormatException for a non-numeric placement id, so that case
        // fails before any request is sent.
        KsScene scene = new KsScene.Builder(Long.parseLong(cloudAdParams.getAdPlacementId()))
                .width(localAdParams.getAdWidth())
                .adNum(localAdParams.getAdCount())
                .build();

        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                notifyAdLoadFail(translateError(i, s));
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // A null or empty list is reported as a no-ad load failure and leaves ad
                // unchanged.
                if (list == null || list.isEmpty()) {
                    notifyAdLoadFail(translateError(AdError.ERR_CODE_NO_AD, AdError.MSG_NO_AD));
                    return;
                }
                // Only the first ad is kept, even when adCount asks for several, and the rest are
                // dropped.
                ad = list.get(0);
                notifyAdLoadSucceed();
            }
        });
    }

    @Override
    protected boolean doShowAd(AdRender adRender) {
        FrameLayout adContainer = adRender.getAdContainer();

        // 先判断是否已经加载过
        if (this.expressView != null) {
            // 已经在当前容器中，不重复添加
            if (this.expressView.getParent() == adContainer) {
                // Returning false here tells the caller nothing new was displayed, since the view
                // is already in this container.
                return false;
            }

            // Android's addView throws IllegalStateException for a view that still has a parent,
            // so the view is detached from its old container first.
            if (this.expressView.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.expressView.getParent()).removeView(this.expressView);
            }
            // The container is cleared so that it holds only this ad view.
            adContainer.removeAllViews();
            adContainer.addView(this.expressView, createLayoutParams());
            // On this reuse path the listener is not attached again and notifyAdRender is not
            // repeated.
            return true;
        }

        // If getFeedView gives null, expressView stays null, so a later show tries to create the
        // view again.
        this.expressView = ad.getFeedView(context);
        if (this.expressView == null) {
            notifyAdShowFail(translateError(AdError.ERR_CODE_NO_NATIVE_EXPRESS_VIEW, String.format(Locale.getDefault(), AdError.MSG_NO_NATIVE_EXPRESS_VIEW, getAdSource())));
            return false;
        }

        // The listener is attached only on the first show, together with creating the view.
        ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                notifyAdClick();
            }

            @Override
            public void onAdShow() {
                // Show success comes from the SDK's onAdShow, not from adding the view to the
                // container.
                notifyAdShowSucceed();
            }

            @Override
            public void onDislikeClicked() {
                // A dislike is always reported with index 0 and a fixed label.
                notifyDislikeSelect(0, "关闭广告");
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });

        adContainer.removeAllViews();
        adContainer.addView(this.expressView, createLayoutParams());
        // Render is notified only on the first show, after the view is in the container.
        notifyAdRender(this.expressView);
        return true;
    }

    @Override
    protected void biddingSucceed(int winEcpm) {
        // Passes the winning price to the loaded ad, so a load must have succeeded first.
        ad.setBidEcpm(winEcpm);
    }

    @Override
    protected void biddingFail(int winEcpm) {
        AdExposureFailedReason reason = new AdExposureFailedReason();
        reason.winEcpm = winEcpm;
        ad.reportAdExposureFailed(2, reason);
    }

    @Override
    protected int getAdType() {
        return 8;
    }

}
