package com.platform.adapter.gm;

import android.content.Context;

import androidx.annotation.Keep;

import com.bytedance.msdk.api.v2.GMAdSdk;
import com.platform.core.base.CloudAdParams;

/**
 * Starts the GroMore SDK. AdImplLoader creates it by name (GMBaseAdapter.getAdPlatformSdkClassName)
 * with the no-arg constructor and calls init before the first GM load.
 */
@Keep
public class GMSdk {

    public GMSdk() {
    }

    /**
     * Starts the SDK with the app id and name of the placement's config; calling it again changes
     * nothing.
     */
    public void init(Context context, CloudAdParams params) {
        // Both values come from the placement's params and are empty strings when the config omits
        // them, since the parser uses optString.
        GMAdSdk.init(context, params.getAppId(), params.getAppName());
    }
}
