// Stand-in for the YLH SDK (ad service, not rebuilt): only the members the adapters call.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.StandInSdk;
import com.qq.e.comm.util.AdError;

import java.util.Collections;

import sdkstub.AdStock;

/**
 * loadData fills a stocked id with one NativeUnifiedADData through onADLoaded; any other id gets
 * onNoAD with StandInSdk.NO_FILL.
 */
public class NativeUnifiedAD {
    private final String placementId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String placementId, NativeADUnifiedListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadData(int adCount) {
        if (!AdStock.has(placementId)) {
            listener.onNoAD(new AdError(StandInSdk.NO_FILL, StandInSdk.NO_FILL_MSG));
            return;
        }
        listener.onADLoaded(Collections.singletonList(new NativeUnifiedADData(placementId, AdStock.ecpm(placementId))));
    }
}
