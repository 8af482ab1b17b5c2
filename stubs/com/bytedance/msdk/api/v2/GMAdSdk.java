// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.api.v2;

import android.content.Context;

/**
 * SDK start, called once by com.platform.adapter.gm.GMSdk. Loads do not check it.
 */
public final class GMAdSdk {
    private GMAdSdk() {
    }

    /** Starts the SDK; there is nothing to start. */
    public static void init(Context context, String appId, String appName) {
    }
}
