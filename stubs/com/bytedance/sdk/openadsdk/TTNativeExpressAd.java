// Stand-in for the CSJ (Pangle) SDK (ad service, not rebuilt): only the members the adapters call, and the test levers failNextRender, showDislike and dismiss.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * A template (express) ad. getExpressAdView() returns a plain View whose performClick() calls
 * onAdClicked. render() calls onRenderSuccess and then onAdShow on the current listener, unless a
 * test called failNextRender first, in which case it calls onRenderFail with that code and message.
 *
 * Test hooks (no adapter call reaches these paths otherwise):
 * - failNextRender(code, msg): the next render() of any express ad fails (one shot).
 * - showDislike(position, value): the dislike dialog opens (onShow), then the user picks
 *   value at position (onSelected), or cancels when value is null (onCancel).
 * - dismiss(): the ad is closed (onAdDismiss, for an AdInteractionListener).
 */
public class TTNativeExpressAd {
    private static int failCode;
    private static String failMsg;
    private static boolean failNext;

    private final Context context;
    private final float width;
    private final float height;
    private View expressView;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public static synchronized void failNextRender(int code, String msg) {
        failNext = true;
        failCode = code;
        failMsg = msg;
    }

    public View getExpressAdView() {
        if (expressView == null) {
            expressView = new View(context);
            expressView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, 1);
                }
            });
        }
        return expressView;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void render() {
        View view = getExpressAdView();
        boolean fail;
        int code;
        String msg;
        synchronized (TTNativeExpressAd.class) {
            fail = failNext;
            code = failCode;
            msg = failMsg;
            failNext = false;
        }
        if (listener == null) {
            return;
        }
        if (fail) {
            listener.onRenderFail(view, msg, code);
            return;
        }
        listener.onRenderSuccess(view, width, height);
        listener.onAdShow(view, 1);
    }

    public void showDislike(int position, String value) {
        if (dislikeCallback == null) {
            return;
        }
        dislikeCallback.onShow();
        if (value == null) {
            dislikeCallback.onCancel();
        } else {
            dislikeCallback.onSelected(position, value, false);
        }
    }

    public void dismiss() {
        if (listener instanceof AdInteractionListener) {
            ((AdInteractionListener) listener).onAdDismiss();
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
