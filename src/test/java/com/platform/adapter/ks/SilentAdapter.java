/*
 * Answers no load: doLoadAd neither fills nor fails, so a unit built on this adapter ends only
 * through the loader's timeout. Its show returns false and it is never valid. It reports ad type
 * 128 and no eCPM, and it names KSSdk as its platform SDK class.
 */
package com.platform.adapter.ks;

import android.content.Context;

import com.platform.adapter.base.BaseAdapter;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;

/**
 * A network that never answers a load, for the timeout tests.
 */
public class SilentAdapter extends BaseAdapter {
    public SilentAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        super(context, localAdParams, cloudAdParams);
    }

    public static String getAdPlatformSdkClassName() {
        return KSSdk.class.getName();
    }

    @Override
    protected void doLoadAd() {
    }

    @Override
    protected boolean doShowAd(AdRender adRender) {
        return false;
    }

    @Override
    protected int getAdType() {
        return 128;
    }

    @Override
    protected int getAdSource() {
        return 0;
    }

    @Override
    protected String getAdEcpm() {
        return null;
    }

    @Override
    public boolean checkValid() {
        return false;
    }
}
