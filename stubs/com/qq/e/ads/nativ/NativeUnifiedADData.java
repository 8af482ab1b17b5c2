// Stand-in for the YLH SDK (ad service, not rebuilt): only the members the adapters call.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.BiddingAD;

import java.util.Collections;
import java.util.List;

/**
 * A self-render ad with data derived from its placement id (image pattern, type 1). bindAdToView
 * makes every click and creative view (and the views of bindCTAViews) call onADClicked when
 * clicked, then calls onADExposed. Bidding calls are kept for tests.
 */
public class NativeUnifiedADData extends BiddingAD {
    private final String placementId;
    private NativeADEventListener listener;

    NativeUnifiedADData(String placementId, int ecpm) {
        this.placementId = placementId;
        this.ecpm = ecpm;
        loaded = true;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public int getAdPatternType() {
        return 1;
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

    public String getCTAText() {
        return "cta " + placementId;
    }

    public String getImgUrl() {
        return "file:///android_asset/" + placementId + ".png";
    }

    public List<String> getImgList() {
        return Collections.singletonList(getImgUrl());
    }

    public void bindCTAViews(List<View> ctaViews) {
        registerClicks(ctaViews);
    }

    public void bindAdToView(Context context, NativeAdContainer container, ViewGroup.LayoutParams layoutParams,
                             List<View> clickViews, List<View> creativeViews) {
        registerClicks(clickViews);
        registerClicks(creativeViews);
        if (listener != null) {
            listener.onADExposed();
        }
    }

    private void registerClicks(List<View> views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                });
            }
        }
    }

    /**
     * This stub has an empty body, so mediaListener is never called. The YLH SDK plays a video ad
     * in mediaView.
     */
    public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener mediaListener) {
    }

    /**
     * Empty here. The YLH SDK loads ad images into these views.
     */
    public void bindImageViews(List<ImageView> imageViews, int defaultImageRes) {
    }
}
