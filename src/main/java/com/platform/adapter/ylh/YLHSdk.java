package com.platform.adapter.ylh;

import android.content.Context;

import androidx.annotation.Keep;

import com.platform.core.base.CloudAdParams;
import com.qq.e.comm.StandInSdk;

/**
 * Starts the YLH SDK once with the app id and name of the placement's config; the class that
 * YLHBaseAdapter.getAdPlatformSdkClassName names.
 */
@Keep
public class YLHSdk {

    public YLHSdk() {
    }

    /**
     * appId and appName are empty strings when the placement's params omit them.
     */
    public void init(Context context, CloudAdParams params) {
        // Idempotent: the SDK ignores every start after the first.
        StandInSdk.init(context, params.getAppId(), params.getAppName());
    }
}
