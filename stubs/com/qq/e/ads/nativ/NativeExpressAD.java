// Stand-in for the YLH SDK (ad service, not rebuilt): only the members the adapters call.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.StandInSdk;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

import sdkstub.AdStock;

/**
 * loadAD fills a stocked id with one NativeExpressADView through onADLoaded; any other id gets
 * onNoAD with StandInSdk.NO_FILL.
 */
public class NativeExpressAD {
    private final Context context;
    private final String placementId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String placementId, NativeExpressADListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAD(int adCount) {
        if (!AdStock.has(placementId)) {
            listener.onNoAD(new AdError(StandInSdk.NO_FILL, StandInSdk.NO_FILL_MSG));
            return;
        }
        listener.onADLoaded(Collections.singletonList(new NativeExpressADView(context, listener, AdStock.ecpm(placementId))));
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onNoAD(AdError error);

        void onADLeftApplication(NativeExpressADView view);
    }
}
