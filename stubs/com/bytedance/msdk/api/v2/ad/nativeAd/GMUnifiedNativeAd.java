// Stand-in for the GroMore SDK (ad service, not rebuilt): only the members the adapters call.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

import sdkstub.AdStock;

/**
 * Loads native ads. Load fills only a stocked placement id, with one GMNativeAd, synchronously.
 * <p>
 * Express or self-render: the ad is an express (template) ad when the slot asks for style 1, or
 * when the placement was stocked as express ({@link AdStock#stockExpress}); otherwise it is a
 * self-render ad. So GMNativeExpressAdapter (style 1) always gets express ads, and
 * GMNativeCustomAdapter (style 2) gets a self-render ad unless its placement was stocked as express.
 */
public class GMUnifiedNativeAd {
    private final Context context;
    private final String placementId;

    public GMUnifiedNativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void loadAd(GMAdSlotNative adSlot, GMNativeAdLoadCallback callback) {
        if (!AdStock.has(placementId)) {
            callback.onAdLoadedFail(new AdError(AdError.NO_FILL, AdError.NO_FILL_MSG));
            return;
        }
        boolean express = adSlot.getAdStyleType() == 1 || AdStock.isExpress(placementId);
        GMNativeAd ad = new GMNativeAd(context, placementId, AdStock.ecpm(placementId), express);
        List<GMNativeAd> ads = new ArrayList<>();
        ads.add(ad);
        callback.onAdLoaded(ads);
    }
}
