// Stand-in for the Baidu SDK (ad service, not rebuilt): only the members the adapters call.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * A self-render native ad with data derived from its placement id. Registering views fires the
 * exposure callback; clicking any registered view fires the click callback. Bidding calls are kept
 * (getWinEcpm / getLossReason).
 */
public class NativeResponse extends BiddingAd {
    public enum MaterialType {
        NORMAL, VIDEO, HTML
    }

    private final String placementId;

    NativeResponse(String placementId, int ecpm) {
        this.placementId = placementId;
        this.ecpm = String.valueOf(ecpm);
    }

    public MaterialType getMaterialType() {
        return MaterialType.NORMAL;
    }

    public String getTitle() {
        return "title " + placementId;
    }

    public String getDesc() {
        return "desc " + placementId;
    }

    public String getIconUrl() {
        return "file:///android_asset/" + placementId + "_icon.png";
    }

    public String getImageUrl() {
        return "file:///android_asset/" + placementId + ".png";
    }

    public String getAdLogoUrl() {
        return "file:///android_asset/" + placementId + "_logo.png";
    }

    public List<String> getMultiPicUrls() {
        return Collections.singletonList(getImageUrl());
    }

    /** 1: landing page. */
    public int getAdActionType() {
        return 1;
    }

    public boolean isAdAvailable(Context context) {
        return true;
    }

    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        View.OnClickListener click = v -> listener.onAdClick();
        setClick(clickViews, click);
        setClick(creativeViews, click);
        // Reports exposure at registration, unlike the Baidu SDK, which reports it once the view
        // is actually seen on screen.
        listener.onADExposed();
    }

    private static void setClick(List<View> views, View.OnClickListener click) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
    }

    public interface AdInteractionListener {
        void onAdClick();

        void onAdUnionClick();

        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();
    }
}
