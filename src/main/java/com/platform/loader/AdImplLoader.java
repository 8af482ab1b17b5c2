package com.platform.loader;

import android.content.Context;

import com.platform.adapter.base.BaseAdapter;
import com.platform.core.base.AdEventListener;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdUnit;
import com.platform.core.reflect.Reflection;
import com.platform.loader.log.AdEventLogger;
import com.platform.loader.log.AdLoadLog;
import com.platform.loader.log.AdLogFactory;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads and shows one placement through the network adapter that its config names.
 */
public class AdImplLoader extends AbsAdLoader {
    /**
     * The network SDK classes already started in this process.
     */
    private static final Set<String> startedSdks = Collections.synchronizedSet(new HashSet<String>());

    private final AdUnit unit;
    private final AdLevel level;
    private final AdPlacement placement;
    private BaseAdapter adapter;

    public AdImplLoader(Context context, AdUnit unit, AdLevel level, AdPlacement placement, LocalAdParams params) {
        super(context, params);
        this.unit = unit;
        this.level = level;
        this.placement = placement;
    }

    @Override
    protected long getLoadTimeout() {
        int timeout = placement.getCloudAdParams().getLoadTimeout();
        return timeout > 0 ? timeout : DEFAULT_LOAD_TIMEOUT;
    }

    @Override
    protected void doLoad(Context context) {
        updateState(20, false);
        CloudAdParams cloudAdParams = placement.getCloudAdParams();
        String adapterClass = placement.getAdapterClass();
        try {
            adapter = (BaseAdapter) Reflection.createInstanceWithArgs(adapterClass,
                    new Class[]{Context.class, LocalAdParams.class, CloudAdParams.class},
                    new Object[]{context, params, cloudAdParams});
        } catch (Exception e) {
            failLoad(new AdError(AdError.ERR_CODE_NOT_FOUND_ADAPTER, AdError.MSG_NOT_FOUND_ADAPTER + ": " + adapterClass));
            return;
        }
        String sdkClass = null;
        try {
            sdkClass = (String) Reflection.invokeStatic(adapterClass, "getAdPlatformSdkClassName", new Class[0], new Object[0]);
            if (!startedSdks.contains(sdkClass)) {
                Object sdk = Reflection.createInstance(sdkClass);
                sdk.getClass().getMethod("init", Context.class, CloudAdParams.class).invoke(sdk, context, cloudAdParams);
                startedSdks.add(sdkClass);
            }
        } catch (Exception e) {
            failLoad(new AdError(AdError.ERR_CODE_THIRD_SDK_INIT_FAIL, String.format(AdError.MSG_THIRD_SDK_INIT_FAIL, sdkClass, cloudAdParams.getAppId(), e)));
            return;
        }
        adapter.setListener(new AdapterListener());
        adapter.loadAd();
    }

    @Override
    protected void onLoadTimeout() {
        failLoad(new AdError(AdError.ERR_CODE_PLACEMENT_LOAD_TIMEOUT, AdError.MSG_PLACEMENT_LOAD_TIMEOUT));
    }

    private void failLoad(AdError adError) {
        updateFailState(23, adError, false);
        notifyLoadFailed(adError);
    }

    @Override
    protected void doShow(Context context, AdRender render) {
        updateState(24, false);
        adapter.showAd(render);
    }

    @Override
    public boolean isReady() {
        return super.isReady() && adapter.checkValid();
    }

    /**
     * Tells the adapter whether it won the bidding; win == 0 means it won.
     */
    public void setBiddingResult(int win, Map<String, Object> auctionInfo) {
        adapter.setBiddingResult(win, auctionInfo);
    }

    /**
     * The network's eCPM in cents, else the placement's default eCPM, else 0.
     */
    public float getEcpm() {
        String[] candidates = {adapter != null ? adapter.getEcpm() : null, placement.getCloudAdParams().getDefaultEcpm()};
        for (String ecpm : candidates) {
            try {
                return Float.parseFloat(ecpm);
            } catch (Exception ignored) {
            }
        }
        return 0F;
    }

    @Override
    public AdInfo getAdInfo() {
        if (adapter == null) {
            return null;
        }
        return new AdInfo(unit.getUnitId(), placement.getPlacementId(), adapter.getType(), adapter.getSource(),
                adapter.getEcpm(), placement.getCloudAdParams().getDefaultEcpm());
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public AdPlacement getPlacement() {
        return placement;
    }

    public LocalAdParams getAdParams() {
        return params;
    }

    public AdUnit getUnit() {
        return unit;
    }

    @Override
    protected AdLoadLog buildLoadLog(int eventCode) {
        return buildErrorLog(eventCode, null);
    }

    @Override
    protected AdLoadLog buildErrorLog(int eventCode, AdError adError) {
        return AdLogFactory.create(requestId, eventCode, params.getAdScene(), unit.getUnitId(), level.getLevel(), placement.getPlacementId(), System.currentTimeMillis(), adError);
    }

    @Override
    protected String getLogTag() {
        return AdEventLogger.buildPrefix(requestId, params.getAdScene(), unit.getUnitId(), level.getLevel(), placement.getPlacementId());
    }

    /**
     * Turns the adapter's notify calls into this loader's states and listener calls. A result
     * that arrives after the load has failed is dropped.
     */
    private class AdapterListener extends AdEventListener {
        @Override
        public void onAdLoaded(AdInfo info) {
            if (isLoadFailed() || isLoaded()) return;
            updateState(22, false);
            notifyLoaded(getAdInfo());
        }

        @Override
        public void onAdFailed(AdError err) {
            if (isLoadFailed() || isLoaded()) return;
            failLoad(err);
        }

        @Override
        public void onAdShowed(AdInfo info) {
            updateState(26, false);
            notifyShowed(getAdInfo());
        }

        @Override
        public void onAdShowFailed(AdError err) {
            updateFailState(27, err, false);
            notifyShowFailed(err);
        }

        @Override
        public void onAdClicked(AdInfo info) {
            notifyClicked(getAdInfo());
        }

        @Override
        public void onAdClosed() {
            notifyClosed();
        }

        @Override
        public void onAdSkipped(AdInfo info) {
            notifySkipped();
        }

        @Override
        public void onAdRewarded(AdInfo info) {
            notifyRewarded();
        }

        @Override
        public void onAdReady() {
            notifyReady();
        }

        @Override
        public void onEvent(int code, String info) {
            notifyEvent(code, info);
        }
    }
}
