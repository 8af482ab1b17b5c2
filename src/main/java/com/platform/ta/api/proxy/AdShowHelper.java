package com.platform.ta.api.proxy;

import com.platform.R;
import com.platform.loader.AdParamChecker;
import com.platform.ta.api.AdCacheShower;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.NativeAdRender;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.OnAdShowListener;

/**
 * Shows the best cached ad of one type for AdShowProxy, and finishes the proxy when there is none,
 * when the show fails or when the ad closes.
 */
public class AdShowHelper {
    private static final AdShowHelper instance = new AdShowHelper();

    private AdShowHelper() {
    }

    public static AdShowHelper getInstance() {
        return instance;
    }

    public void show(int adType, final AdShowProxy proxy) {
        // With nothing cached, the proxy is closed at once instead of staying open and empty.
        if (!AdCacheShower.hasCachedAd(adType)) {
            proxy.finishSafely();
            return;
        }
        // Types shown in a view (native express 8, native custom 16, splash 128, draw 256) go into
        // the proxy's container, native custom with the SDK's own layout; full-screen types need
        // neither.
        AdRender render = new AdRender();
        // Native custom uses the SDK's own layout and view ids, whose layout id is non-zero as
        // AdParamChecker requires.
        if (adType == 16) {
            render = new AdRender(proxy.getAdContainer(), new NativeAdRender(R.layout.ta_native_ad)
                    .setTitleId(R.id.ta_native_title).setDescriptionTextId(R.id.ta_native_desc)
                    .setCallToActionId(R.id.ta_native_action).setIconImageId(R.id.ta_native_icon)
                    .setSourceId(R.id.ta_native_source).setLogoLayoutId(R.id.ta_native_logo)
                    .setMediaViewId(R.id.ta_native_media).setMainImageId(R.id.ta_native_image)
                    .setGroupImageIds(R.id.ta_native_image1, R.id.ta_native_image2, R.id.ta_native_image3));
        } else if (AdParamChecker.showsInView(adType)) {
            // Express, splash and draw need only the container.
            render = new AdRender(proxy.getAdContainer());
        }
        AdCacheShower.showCachedAd(proxy, render, new OnAdShowListener() {
            // The proxy stays open while the ad shows; only a failure or a dismiss closes it.
            @Override
            public void onAdShowSucceed(AdInfo adInfo) {
            }

            @Override
            public void onAdShowFail(AdInfo adInfo, AdError adError) {
                proxy.finishSafely();
            }

            // A skip on its own does not close the proxy.
            @Override
            public void onAdSkip(AdInfo adInfo) {
            }

            @Override
            public void onAdDismiss(AdInfo adInfo) {
                proxy.finishSafely();
            }
        }, adType);
    }
}
