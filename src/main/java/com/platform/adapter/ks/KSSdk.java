package com.platform.adapter.ks;

import android.content.Context;

import androidx.annotation.Keep;

import com.kwad.sdk.api.KsAdSDK;
import com.platform.core.base.CloudAdParams;

/**
 * Starts the Kuaishou SDK. AdImplLoader finds this class through
 * KSBaseAdapter.getAdPlatformSdkClassName() and creates it with the no-arg constructor.
 */
@Keep
public class KSSdk {

    /**
     * The constructor is kept too, so creation by name still works after shrinking.
     */
    @Keep
    public KSSdk() {
    }

    /**
     * Starts the SDK with the placement's app id and name; later calls do nothing.
     */
    @Keep
    public void init(Context context, CloudAdParams params) {
        // Returns before the app id and name are used, so only the first placement's values start
        // the SDK.
        if (KsAdSDK.isInitialized()) {
            return;
        }
        KsAdSDK.init(context, params.getAppId(), params.getAppName());
    }
}
