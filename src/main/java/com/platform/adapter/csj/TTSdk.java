package com.platform.adapter.csj;

import android.content.Context;

import androidx.annotation.Keep;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.platform.core.base.CloudAdParams;

/**
 * Starts the TT (CSJ) SDK; created by name from TTBaseAdAdapter.getAdPlatformSdkClassName().
 */
@Keep
public class TTSdk {

    public TTSdk() {
    }

    /**
     * Starts the SDK once; later calls do nothing.
     */
    public void init(Context context, CloudAdParams params) {
        // Checked first, so a later init with another placement's app id or name does not start
        // the SDK again.
        if (TTAdSdk.isInitialized()) {
            return;
        }
        TTAdSdk.init(context, params.getAppId(), params.getAppName());
    }
}
