package com.platform.adapter.gm;

import android.content.Context;

import androidx.annotation.Keep;

import com.platform.adapter.base.BaseAdapter;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.event.AdError;

/**
 * Base for the GroMore (GM) adapters; the type parameter is the SDK ad object held in ad, set when
 * a load starts. GM has no bidding hooks: setBiddingResult keeps BaseAdapter's default.
 * <p>
 * Every GM adapter reports its own eCPM through getAdEcpm (the network's getShowEcpm()), so this
 * base adds no getAdEcpm default.
 */
public abstract class GMBaseAdapter<T> extends BaseAdapter {

    /**
     * CloudAdParams.getBiddingType() value that means client bidding; any other value means the
     * placement is not client bidding.
     */
    public static final int BIDDING_TYPE_CLIENT = 1;

    protected T ad;

    private String loadEcpm;

    public GMBaseAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    /**
     * The network's code and message are kept as the third-party code and message; the outer code
     * is always 0.
     */
    protected AdError translateAdError(com.bytedance.msdk.api.AdError adError) {
        // A null network error still yields an AdError, carrying only the generic code and
        // message.
        if (adError == null) {
            return new AdError(AdError.ERR_CODE_THIRD_SDK_ERROR, AdError.MSG_THIRD_SDK_ERROR);
        }
        return translateAdError(adError.code, adError.message);
    }

    /**
     * Same as translateAdError(AdError), for a code and message the adapter has on its own.
     */
    protected AdError translateAdError(int code, String message) {
        return new AdError(AdError.ERR_CODE_THIRD_SDK_ERROR, AdError.MSG_THIRD_SDK_ERROR, code, message);
    }

    /**
     * True when the placement is configured for client bidding (biddingType 1).
     */
    protected boolean isClientBidding() {
        // A missing config counts as not client bidding.
        return cloudAdParams != null && cloudAdParams.getBiddingType() == BIDDING_TYPE_CLIENT;
    }

    /**
     * Keeps the eCPM that the adapter read when the load succeeded (may be null).
     */
    protected void setLoadEcpm(String ecpm) {
        this.loadEcpm = ecpm;
    }

    @Override
    protected int getAdSource() {
        // The source id that getSource reports for GM.
        return 5;
    }

    @Override
    public boolean checkValid() {
        // Always true: GM ads get no validity check here.
        return true;
    }

    @Keep
    public static String getAdPlatformSdkClassName() {
        return GMSdk.class.getName();
    }
}
