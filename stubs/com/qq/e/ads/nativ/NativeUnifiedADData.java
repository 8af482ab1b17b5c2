// Stand-in for the YLH SDK (ad service, not rebuilt): only the members the adapters call.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.Collections;
import java.util.List;

/**
 * A self-render ad with data derived from its placement id (image pattern, type 1). bindAdToView
 * makes every click and creative view (and the views of bindCTAViews) call onADClicked when
 * clicked, then calls onADExposed. Bidding calls are kept for tests.
 */
public class NativeUnifiedADData {
    private final String placementId;
    private final int ecpm;
    private NativeADEventListener listener;
    private Integer winEcpm;
    private Integer lossWinEcpm;
    private Integer lossReason;
    private String lossAdnId;

    NativeUnifiedADData(String placementId, int ecpm) {
        this.placementId = placementId;
        this.ecpm = ecpm;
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

    public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener mediaListener) {
    }

    public void bindImageViews(List<ImageView> imageViews, int defaultImageRes) {
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return String.valueOf(ecpm);
    }

    public boolean isValid() {
        return true;
    }

    public void sendWinNotification(int price) {
        winEcpm = price;
    }

    public void sendLossNotification(int winPrice, int reason, String adnId) {
        lossWinEcpm = winPrice;
        lossReason = reason;
        lossAdnId = adnId;
    }

    /** The price of sendWinNotification, or null if it was not called. */
    public Integer getWinEcpm() {
        return winEcpm;
    }

    /** The arguments of sendLossNotification, or null if it was not called. */
    public Integer getLossWinEcpm() {
        return lossWinEcpm;
    }

    public Integer getLossReason() {
        return lossReason;
    }

    public String getLossAdnId() {
        return lossAdnId;
    }
}
