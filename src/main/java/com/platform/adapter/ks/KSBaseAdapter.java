/*
 * Shared base for the KS ad adapters: it holds the loaded SDK ad object, wraps KS error codes in
 * the platform's AdError, reports ad source 4, and turns a bidding result into one of two abstract
 * hooks. A result of 0 passes the adapter's own eCPM to biddingSucceed; any other result passes
 * the winning price from auctionInfo to biddingFail.
 */
package com.platform.adapter.ks;

import android.content.Context;

import androidx.annotation.Keep;

import com.platform.adapter.base.BaseAdapter;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.event.AdError;

import java.util.Map;

public abstract class KSBaseAdapter<T> extends BaseAdapter {

    /**
     * Set by each subclass's load callback and null until a load succeeds; the show and bidding
     * hooks in the subclasses dereference it.
     */
    protected T ad;

    public KSBaseAdapter(Context context, LocalAdParams adParams, CloudAdParams cloudAdParams) {
        super(context, adParams, cloudAdParams);
    }

    protected final AdError translateError(int code, String message) {
        return new AdError(AdError.ERR_CODE_THIRD_SDK_ERROR, AdError.MSG_THIRD_SDK_ERROR, code, message);
    }

    @Override
    protected int getAdSource() {
        return 4;
    }

    @Override
    public boolean checkValid() {
        return true;
    }

    @Keep
    public static String getAdPlatformSdkClassName() {
        return KSSdk.class.getName();
    }

    @Override
    public void setBiddingResult(int win, Map<String, Object> auctionInfo) {
        super.setBiddingResult(win, auctionInfo);
        if (win == 0) {
            int ecpm = 0;
            try {
                // If getAdEcpm returns null or a non-integer, parseInt throws, the catch swallows
                // it, and 0 is reported.
                ecpm = Integer.parseInt(getAdEcpm());
            } catch (Exception e) {
                // ignore
            }
            biddingSucceed(ecpm);
        } else {
            float winPrice = 0;
            try {
                Object price = auctionInfo.get("win_ecpm");
                if (price != null) {
                    // Only a Float is accepted; any other type or a null auctionInfo throws, is
                    // ignored, and leaves 0.
                    winPrice = (Float) price;
                }
            } catch (Exception e) {
                // ignore
            }
            // The price is truncated, for example 12.9 becomes 12.
            biddingFail((int) winPrice);
        }
    }

    protected abstract void biddingSucceed(int ecpm);

    protected abstract void biddingFail(int winEcpm);

}
