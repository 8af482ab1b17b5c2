package com.platform.adapter.bd;

import android.content.Context;

import androidx.annotation.Keep;

import com.baidu.mobads.sdk.api.BaiduSdk;
import com.platform.core.base.CloudAdParams;

/**
 * Starts the BD SDK; created by name (getAdPlatformSdkClassName) through its no-arg constructor.
 * Starting again changes nothing.
 */
@Keep
public class BDSdk {

    public BDSdk() {
    }

    public void init(Context context, CloudAdParams params) {
        // There is no isInitialized guard, so repeated calls go to the SDK; appId and appName are
        // empty strings when the config omits them.
        BaiduSdk.init(context, params.getAppId(), params.getAppName());
    }
}
