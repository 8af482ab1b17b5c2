// Stand-in for the Baidu SDK (ad service, not rebuilt): only the members the adapters call.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

/**
 * An SDK-rendered native ad. Its view is a plain View whose click fires onAdClick; render() fires
 * onAdRenderSuccess and then onAdExposed. Bidding calls are kept (getWinEcpm / getLossReason).
 */
public class ExpressResponse extends BiddingAd {
    private final Context context;
    private final int width;
    private final int height;
    private View view;
    private ExpressInteractionListener interactionListener;

    ExpressResponse(Context context, int ecpm, int width, int height) {
        this.context = context;
        this.ecpm = String.valueOf(ecpm);
        this.width = width;
        this.height = height;
    }

    public View getExpressAdView() {
        if (view == null) {
            view = new View(context);
            view.setOnClickListener(v -> {
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            });
        }
        return view;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Drops the listener, so no dislike callback ever fires; the Baidu SDK calls it from its
     * dislike window.
     */
    public void setAdDislikeListener(ExpressDislikeListener listener) {
    }

    public void render() {
        if (interactionListener != null) {
            interactionListener.onAdRenderSuccess(getExpressAdView(), width, height);
            interactionListener.onAdExposed();
        }
    }

    public boolean isAdAvailable() {
        return true;
    }

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdUnionClick();

        void onAdExposed();

        void onAdRenderFail(View view, String msg, int code);

        void onAdRenderSuccess(View view, float width, float height);
    }

    public interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeWindowClose();

        void onDislikeItemClick(String reason);
    }
}
