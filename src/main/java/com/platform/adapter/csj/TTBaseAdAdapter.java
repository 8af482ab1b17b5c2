package com.platform.adapter.csj;

import android.content.Context;

import androidx.annotation.Keep;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.platform.adapter.base.BaseAdapter;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.event.AdError;

/**
 * Base for the TT (CSJ) adapters. Not generic: each TT adapter keeps its own ad object. TT has no
 * bidding hooks, so setBiddingResult keeps BaseAdapter's default.
 */
public abstract class TTBaseAdAdapter extends BaseAdapter {

    /**
     * One per adapter, bound to this adapter's context.
     */
    private TTAdNative ttAdNative;

    public TTBaseAdAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    /**
     * The loader for this adapter's context, created on first use.
     */
    protected TTAdNative getTtAdNative() {
        if (ttAdNative == null) {
            // Created from the adapter's context, which may be an Activity or the application.
            ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        }
        return ttAdNative;
    }

    protected AdError translateError(int code, String msg) {
        // The SDK's own code and message are kept as the detail; the outer code is always 0.
        return new AdError(AdError.ERR_CODE_THIRD_SDK_ERROR, AdError.MSG_THIRD_SDK_ERROR, code, msg);
    }

    @Override
    protected int getAdSource() {
        // The source id that getSource reports for TT.
        return 1;
    }

    /**
     * The TT ads carry no price, so the placement's configured default is used.
     */
    @Override
    protected String getAdEcpm() {
        // Null when the placement's params have no defaultEcpm, because the config parser stores
        // null in that case.
        return cloudAdParams.getDefaultEcpm();
    }

    @Override
    public boolean checkValid() {
        // Always true: TT ads get no validity check here.
        return true;
    }

    @Keep
    public static String getAdPlatformSdkClassName() {
        return TTSdk.class.getName();
    }
}
