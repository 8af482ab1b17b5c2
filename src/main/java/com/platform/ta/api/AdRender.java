package com.platform.ta.api;

import android.widget.FrameLayout;

/**
 * Where an ad is shown: the host's container, and for self-rendered native ads the host's layout.
 * Full-screen types need neither.
 */
public class AdRender {
    private FrameLayout adContainer;
    private NativeAdRender nativeAdRender;

    /**
     * For full-screen types, where the container and native render both stay null.
     */
    public AdRender() {
    }

    public AdRender(FrameLayout adContainer) {
        this.adContainer = adContainer;
    }

    /**
     * The native render is needed only for native custom (16); see AdParamChecker.
     */
    public AdRender(FrameLayout adContainer, NativeAdRender nativeAdRender) {
        this.adContainer = adContainer;
        this.nativeAdRender = nativeAdRender;
    }

    public FrameLayout getAdContainer() {
        return adContainer;
    }

    public NativeAdRender getNativeAdRender() {
        return nativeAdRender;
    }
}
