/*
 * Loads one Baidu express ad, whose view the SDK builds itself, and shows it in the host's
 * container. doLoadAd requests express ads sized from the local width and height, converted from
 * dp to pixels. It stores the first response in ad and reports the load result. On the first show,
 * doShowAd takes the SDK's view, wires the interaction and dislike listeners to the base class
 * notify methods, attaches the view and calls render. The view is kept in expressView, so later
 * shows only reattach it.
 */
package com.platform.adapter.bd;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

import java.util.List;
import java.util.Locale;

@Keep
public class BDNativeExpressAdapter extends BDBaseAdapter<ExpressResponse> {

    /**
     * View built by the SDK; it is set on the first show and reused afterwards, and stays null
     * until then.
     */
    private View expressView;

    public BDNativeExpressAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected String getAdEcpm() {
        return ad != null ? ad.getECPMLevel() : null;
    }

    @Override
    protected void doLoadAd() {
        // Width and height are given in dp, converted through the display metrics and truncated to
        // int; for example, 300 dp at density 3.0 becomes 900 px.
        new BaiduNativeManager(context, cloudAdParams.getAdPlacementId())
                .loadExpressAd(new RequestParameters.Builder()
                        .setWidth((int)TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                localAdParams.getAdWidth(),
                                context.getResources().getDisplayMetrics()))
                        .setHeight((int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                    localAdParams.getAdHeight(),
                                    context.getResources().getDisplayMetrics()))
                        .downloadAppConfirmPolicy(1)
                        .build(), new BaiduNativeManager.ExpressAdListener() {
                    @Override
                    public void onLpClosed() {

                    }

                    @Override
                    public void onNativeFail(int errCode, String msg) {
                        notifyAdLoadFail(translateError(errCode, msg));
                    }

                    @Override
                    public void onNativeLoad(List<ExpressResponse> responseList) {
                        // A null or empty list counts as a no-ad failure; otherwise only the first
                        // response is kept.
                        if (responseList == null || responseList.isEmpty()) {
                            notifyAdLoadFail(translateError(AdError.ERR_CODE_NO_AD, AdError.MSG_NO_AD));
                            return;
                        }
                        ad = responseList.get(0);
                        notifyAdLoadSucceed();
                    }

                    @Override
                    public void onNoAd(int errCode, String msg) {
                        notifyAdLoadFail(translateError(errCode, msg));
                    }

                    @Override
                    public void onVideoDownloadFailed() {

                    }

                    @Override
                    public void onVideoDownloadSuccess() {

                    }
                });

    }

    @Override
    protected boolean doShowAd(AdRender adRender) {
        FrameLayout adContainer = adRender.getAdContainer();
        if (expressView != null) {
            // The view is already in this container, so the method returns false and attaches
            // nothing.
            if (expressView.getParent() == adContainer) {
                return false;
            }
            // Detaches the view from any earlier parent, since an Android view may have only one
            // parent.
            if (expressView.getParent() instanceof ViewGroup) {
                ((ViewGroup) expressView.getParent()).removeView(expressView);
            }
            adContainer.removeAllViews();
            adContainer.addView(expressView, createLayoutParams());
            return true;
        }
        // If the SDK gives no view, the show fails with a message formatted with the ad source,
        // and expressView stays null so a later call tries again.
        expressView = ad.getExpressAdView();
        if (expressView == null) {
            notifyAdShowFail(translateError(AdError.ERR_CODE_NO_NATIVE_EXPRESS_VIEW, String.format(Locale.getDefault(), AdError.MSG_NO_NATIVE_EXPRESS_VIEW, getAdSource())));
            return false;
        }
        // Listeners are set before render() so that render success and failure reach the base
        // class; render success reports the view the SDK passes back.
        ad.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
            @Override
            public void onAdClick() {
                notifyAdClick();
            }

            @Override
            public void onAdUnionClick() {

            }

            @Override
            public void onAdExposed() {
                notifyAdShowSucceed();
            }

            @Override
            public void onAdRenderFail(View view, String msg, int code) {
                notifyAdShowFail(translateError(code, msg));
            }

            @Override
            public void onAdRenderSuccess(View view, float width, float height) {
                notifyAdRender(view);
            }
        });
        ad.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
            @Override
            public void onDislikeWindowShow() {
                notifyDislikeShow();
            }

            @Override
            public void onDislikeWindowClose() {
                notifyDislikeDismiss();
            }

            @Override
            public void onDislikeItemClick(String s) {
                // The dislike callback gives no position, so index 0 is reported together with the
                // SDK's string.
                notifyDislikeSelect(0, s);
            }
        });
        // The view is attached to the container before render() is called.
        adContainer.removeAllViews();
        adContainer.addView(expressView, createLayoutParams());
        ad.render();
        return true;
    }

    @Override
    public boolean checkValid() {
        // Unlike the feed adapter, availability is checked here without a context.
        return ad.isAdAvailable();
    }

    @Override
    protected void biddingSucceed(String ecpmStr) {
        ad.biddingSuccess(ecpmStr);
    }

    @Override
    protected void biddingFail(String reason) {
        ad.biddingFail(reason);
    }

    @Override
    protected int getAdType() {
        // Fixed type code reported to the base class.
        return 8;
    }
}
