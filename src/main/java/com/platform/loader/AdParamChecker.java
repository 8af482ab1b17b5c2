package com.platform.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

import java.util.List;

/**
 * Checks of the host's load and show arguments; null means they are fine.
 */
public final class AdParamChecker {
    private AdParamChecker() {
    }

    /**
     * Only the context and the unit id are checked here.
     */
    public static AdError checkLoadParams(Context context, String unitId, List<AdLevel> levels, LocalAdParams params) {
        if (context == null) {
            return new AdError(AdError.ERR_CODE_CONTEXT_IS_NULL, AdError.MSG_CONTEXT_IS_NULL);
        }
        if (TextUtils.isEmpty(unitId)) {
            return new AdError(AdError.ERR_CODE_UNIT_ID_IS_NULL, AdError.MSG_UNIT_ID_IS_NULL);
        }
        return null;
    }

    /**
     * True for the types shown in the host's view: native express 8, native custom 16, splash 128
     * and draw 256; the others show on the network's own screen.
     */
    public static boolean showsInView(int adType) {
        return adType == 8 || adType == 16 || adType == 128 || adType == 256;
    }

    /**
     * Ads shown in the host's view (native express 8, native custom 16, splash 128, draw 256) need
     * a render with a container; native custom also needs its native render and layout.
     */
    public static AdError checkShowParams(Context context, String unitId, AdPlacement placement, LocalAdParams params, AdInfo adInfo, AdRender render) {
        if (context == null) {
            return new AdError(AdError.ERR_CODE_CONTEXT_IS_NULL, AdError.MSG_CONTEXT_IS_NULL);
        }
        // Only an Activity context can be finishing or destroyed; any other context passes this
        // check.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return new AdError(AdError.ERR_CODE_ACTIVITY_IS_DESTROY, AdError.MSG_ACTIVITY_IS_DESTROY);
        }
        // With no adInfo the type is 0, which needs no render, so the render checks below are
        // skipped and null is returned.
        int adType = adInfo != null ? adInfo.getAdType() : 0;
        if (!showsInView(adType)) {
            return null;
        }
        if (render == null) {
            return new AdError(AdError.ERR_CODE_AD_RENDER_IS_NULL, AdError.MSG_AD_RENDER_IS_NULL);
        }
        if (render.getAdContainer() == null) {
            return new AdError(AdError.ERR_CODE_AD_RENDER_AD_CONTAINER_IS_NULL, AdError.MSG_AD_RENDER_AD_CONTAINER_IS_NULL);
        }
        if (adType == 16 && render.getNativeAdRender() == null) {
            return new AdError(AdError.ERR_CODE_AD_RENDER_NATIVE_IS_NULL, AdError.MSG_AD_RENDER_NATIVE_IS_NULL);
        }
        // This check must stay after the one above, which rules out a null native render.
        if (adType == 16 && render.getNativeAdRender().getLayoutId() == 0) {
            return new AdError(AdError.ERR_CODE_AD_RENDER_NATIVE_LAYOUT_ID_IS_NULL, AdError.MSG_AD_RENDER_NATIVE_LAYOUT_ID__IS_NULL);
        }
        return null;
    }
}
