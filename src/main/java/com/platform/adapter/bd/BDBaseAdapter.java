package com.platform.adapter.bd;

import android.content.Context;

import androidx.annotation.Keep;

import com.platform.adapter.base.BaseAdapter;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.event.AdError;

import java.util.Map;

/**
 * Base for the BD adapters; the type parameter is the SDK ad object held in ad, set once a load
 * succeeds. Bidding results reach the ad as strings.
 */
public abstract class BDBaseAdapter<T> extends BaseAdapter {

    protected T ad;

    public BDBaseAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    protected AdError translateError(int code, String msg) {
        // The SDK's own code and message are kept as the detail; the outer code is always 0.
        return new AdError(AdError.ERR_CODE_THIRD_SDK_ERROR, AdError.MSG_THIRD_SDK_ERROR, code, msg);
    }

    /**
     * For the callbacks that give only a message: the third-party code stays 0.
     */
    protected AdError translateError(String msg) {
        return translateError(0, msg);
    }

    @Override
    protected int getAdSource() {
        // The source id that getSource reports for BD; the TT base gives 1 and the GM base 5.
        return 2;
    }

    @Keep
    public static String getAdPlatformSdkClassName() {
        return BDSdk.class.getName();
    }

    @Override
    public void setBiddingResult(int win, Map<String, Object> auctionInfo) {
        super.setBiddingResult(win, auctionInfo);
        // A win value of 0 is treated as winning the auction; any other value as losing.
        if (win == 0) {
            // On a win, the adapter's own eCPM is passed on.
            biddingSucceed(getAdEcpm());
        } else {
            // The winning price is passed as the reason, e.g. 12.5f gives "12.5"; without one
            // (or without auction info) the reason is "0".
            String reason = "0";
            Object price = auctionInfo != null ? auctionInfo.get("win_ecpm") : null;
            if (price != null) {
                reason = String.valueOf(price);
            }
            biddingFail(reason);
        }
    }

    protected abstract void biddingSucceed(String ecpm);

    protected abstract void biddingFail(String reason);
}
