// Stand-in for the CSJ (Pangle) SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
