package com.platform.ta.api.proxy;

import android.app.Activity;
import android.os.Bundle;

/**
 * An Activity that shows one cached ad: it builds its view, then shows the ad type that the
 * starting Intent carries in EXTRA_AD_TYPE.
 */
public abstract class BaseProxyActivity extends Activity {
    /**
     * Intent extra: the ad type to show, as AdInfo.getAdType() gives it (e.g. 128 splash).
     */
    public static final String EXTRA_AD_TYPE = "ad_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built first so that showAd can place the ad into it.
        initView();
        // Without the extra, showAd receives 0.
        showAd(getIntent().getIntExtra(EXTRA_AD_TYPE, 0));
    }

    protected abstract void initView();

    protected abstract void showAd(int adType);
}
