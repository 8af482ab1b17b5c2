// Stand-in for the CSJ (Pangle) SDK (ad service, not rebuilt): only the members the adapters call, and the test levers skip and timeOver.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/**
 * A splash ad. getSplashView() returns a plain View whose performClick() calls onAdClicked; the
 * first getSplashView() after a listener is set reports the exposure (onAdShow).
 *
 * Test hooks (no adapter call reaches these paths otherwise): skip() calls onAdSkip, timeOver()
 * calls onAdTimeOver.
 */
public class TTSplashAd {
    private final Context context;
    private View splashView;
    private AdInteractionListener listener;
    private boolean shown;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = new View(context);
            splashView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, 1);
                }
            });
        }
        if (listener != null && !shown) {
            shown = true;
            listener.onAdShow(splashView, 1);
        }
        return splashView;
    }

    public void skip() {
        if (listener != null) {
            listener.onAdSkip();
        }
    }

    public void timeOver() {
        if (listener != null) {
            listener.onAdTimeOver();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
