// Stand-in for the Baidu SDK (ad service, not rebuilt): only the members the adapters call.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import sdkstub.AdStock;

/**
 * Loads native ads synchronously: a stocked placement id gets one response through onNativeLoad,
 * any other id gets onNoAd(BaiduSdk.NO_FILL, BaiduSdk.NO_FILL_MSG).
 */
public class BaiduNativeManager {
    private final Context context;
    private final String placementId;

    public BaiduNativeManager(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * Answers at once on the calling thread from the stock and ignores parameters, whereas the
     * Baidu SDK requests the ad over the network and calls back later.
     */
    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        if (!AdStock.has(placementId)) {
            listener.onNoAd(BaiduSdk.NO_FILL, BaiduSdk.NO_FILL_MSG);
            return;
        }
        listener.onNativeLoad(Collections.singletonList(new NativeResponse(placementId, AdStock.ecpm(placementId))));
    }

    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        if (!AdStock.has(placementId)) {
            listener.onNoAd(BaiduSdk.NO_FILL, BaiduSdk.NO_FILL_MSG);
            return;
        }
        listener.onNativeLoad(Collections.singletonList(new ExpressResponse(context, AdStock.ecpm(placementId),
                parameters.width, parameters.height)));
    }

    public interface FeedAdListener {
        void onLpClosed();

        void onNativeFail(int code, String msg);

        void onNativeLoad(List<NativeResponse> list);

        void onNoAd(int code, String msg);

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();
    }

    public interface ExpressAdListener {
        void onLpClosed();

        void onNativeFail(int code, String msg);

        void onNativeLoad(List<ExpressResponse> list);

        void onNoAd(int code, String msg);

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();
    }
}
