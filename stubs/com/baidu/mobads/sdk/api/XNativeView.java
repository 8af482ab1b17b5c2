// Stand-in for the Baidu SDK (ad service, not rebuilt): only the members the adapters call.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

/**
 * The video view of a native ad: a plain View.
 */
public class XNativeView extends View {
    public XNativeView(Context context) {
        super(context);
    }

    public void setShowProgress(boolean show) {
    }

    public void setProgressBarColor(int color) {
    }

    public void setProgressBackgroundColor(int color) {
    }

    public void setProgressHeightInDp(int heightDp) {
    }

    public void setNativeVideoListener(INativeVideoListener listener) {
    }

    /**
     * Ignored in this stub; the Baidu view plays the given item's video.
     */
    public void setNativeItem(NativeResponse item) {
    }
}
