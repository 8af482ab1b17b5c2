// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call, and the test lever failNextRender.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.v2.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMDislikeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * One loaded native ad (made by GMUnifiedNativeAd), either express or self-render. All callbacks
 * run synchronously on the calling thread.
 * <ul>
 * <li>Express: getExpressView() is a plain View whose performClick() calls onAdClick. render()
 * calls onRenderSuccess, then onAdShow; or, when {@link #failNextRender} is set, only
 * onRenderFail(view, AdError.RENDER_FAIL_MSG, AdError.RENDER_FAIL) and clears the flag.</li>
 * <li>Self-render: carries title "title &lt;id&gt;", description "desc &lt;id&gt;", local
 * file:///android_asset/ image urls and image mode 3 (one large image); getExpressView() is null.
 * registerView makes a performClick() on any click or creative view call onAdClick, and onAdShow
 * fires once the ad is registered and a listener is set (the adapter sets it after
 * registerView).</li>
 * </ul>
 */
public class GMNativeAd {
    /**
     * Test hook: set to true to make the next express render() fail; it is cleared by that
     * render.
     */
    public static volatile boolean failNextRender;

    private static final int IMAGE_MODE_LARGE = 3;
    private static final int INTERACTION_BROWSER = 3;

    private final Context context;
    private final String placementId;
    private final boolean express;
    private final GMAdEcpmInfo ecpmInfo;
    private GMNativeAdListener listener;
    private View expressView;
    private boolean onScreen;
    private boolean showReported;

    GMNativeAd(Context context, String placementId, int ecpm, boolean express) {
        this.context = context;
        this.placementId = placementId;
        this.express = express;
        this.ecpmInfo = new GMAdEcpmInfo(String.valueOf(ecpm));
    }

    public boolean isExpressAd() {
        return express;
    }

    /** The stocked eCPM. */
    public GMAdEcpmInfo getShowEcpm() {
        return ecpmInfo;
    }

    public void setNativeAdListener(GMNativeAdListener listener) {
        this.listener = listener;
        reportShowOnce();
    }

    /**
     * The callback is dropped, so no dislike event ever fires here; GroMore reports the user's
     * dislike choice through it.
     */
    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
    }

    public View getExpressView() {
        if (!express) {
            return null;
        }
        if (expressView == null) {
            expressView = new View(context);
            expressView.setOnClickListener(v -> click());
        }
        return expressView;
    }

    public void render() {
        if (!express || !(listener instanceof GMNativeExpressAdListener)) {
            return;
        }
        GMNativeExpressAdListener expressListener = (GMNativeExpressAdListener) listener;
        View view = getExpressView();
        if (failNextRender) {
            failNextRender = false;
            expressListener.onRenderFail(view, AdError.RENDER_FAIL_MSG, AdError.RENDER_FAIL);
            return;
        }
        expressListener.onRenderSuccess(view.getWidth(), view.getHeight());
        onScreen = true;
        reportShowOnce();
    }

    public void registerView(Activity activity, TTNativeAdView container, List<View> clickViews, List<View> creativeViews, GMViewBinder viewBinder) {
        List<View> views = new ArrayList<>();
        if (clickViews != null) {
            views.addAll(clickViews);
        }
        if (creativeViews != null) {
            views.addAll(creativeViews);
        }
        for (View view : views) {
            view.setOnClickListener(v -> click());
        }
        onScreen = true;
        reportShowOnce();
    }

    public int getAdImageMode() {
        return IMAGE_MODE_LARGE;
    }

    public String getSource() {
        return "source " + placementId;
    }

    public String getTitle() {
        return "title " + placementId;
    }

    public String getDescription() {
        return "desc " + placementId;
    }

    public String getIconUrl() {
        return "file:///android_asset/" + placementId + "_icon.png";
    }

    public String getImageUrl() {
        return "file:///android_asset/" + placementId + ".png";
    }

    public List<String> getImageList() {
        List<String> images = new ArrayList<>();
        images.add(getImageUrl());
        return images;
    }

    public String getActionText() {
        return "action " + placementId;
    }

    public int getInteractionType() {
        return INTERACTION_BROWSER;
    }

    /**
     * Dropped too: no video events fire in this stub, while GroMore reports a video ad's playback
     * through this listener.
     */
    public void setVideoListener(GMVideoListener videoListener) {
    }

    private void click() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    private void reportShowOnce() {
        if (onScreen && listener != null && !showReported) {
            showReported = true;
            listener.onAdShow();
        }
    }
}
