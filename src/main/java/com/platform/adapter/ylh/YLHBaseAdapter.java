/*
 * Shared base for the Tencent SDK adapters. It holds the loaded ad, gives a fixed ad source and
 * wraps SDK errors as third-party errors that keep the original code and message. It also turns
 * the bidding result into a win or loss notification that subclasses send through biddingSucceed
 * and biddingFail.
 */
package com.platform.adapter.ylh;

import android.content.Context;

import androidx.annotation.Keep;

import com.platform.adapter.base.BaseAdapter;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.event.AdError;

import java.util.Map;

public abstract class YLHBaseAdapter<T> extends BaseAdapter {
    /**
     * Set by each subclass in doLoadAd.
     */
    protected T ad;

    public YLHBaseAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    @Override
    protected int getAdSource() {
        return 3;
    }


    protected AdError translateError(com.qq.e.comm.util.AdError adError) {
        // The generic third-party code and message are kept together with the SDK's own error code
        // and message.
        return new AdError(AdError.ERR_CODE_THIRD_SDK_ERROR, AdError.MSG_THIRD_SDK_ERROR, adError.getErrorCode(), adError.getErrorMsg());
    }

    /**
     * 返回YLH平台SDK的类名
     */
    @Keep
    @SuppressWarnings("unused")
    public static String getAdPlatformSdkClassName() {
        // @Keep stops shrinkers from removing or renaming this method.
        return YLHSdk.class.getName();
    }

    @Override
    public void setBiddingResult(int win, Map<String, Object> auctionInfo) {
        super.setBiddingResult(win, auctionInfo);
        // A win value of 0 counts as a win, and any other value counts as a loss.
        if (win == 0) {
            float ylhEcpm = 0f;
            try {
                // getAdEcpm may return null or a level string, and parsing then throws, so the
                // price stays 0. Example: "150" gives 150, "12.9" gives 12 after the cast, and a
                // level string gives 0.
                ylhEcpm = Float.parseFloat(getAdEcpm());
            } catch (Exception e) {
            }
            biddingSucceed((int) ylhEcpm);
        } else {
            biddingFail(0, 1, "0");
        }
    }

    protected abstract void biddingSucceed(int winEcpm);

    protected abstract void biddingFail(int winEcpm, int reason, String adnId);

    @Override
    public boolean checkValid() {
        // Subclasses that hold an ad object override this with the ad's own validity check.
        return true;
    }
}
