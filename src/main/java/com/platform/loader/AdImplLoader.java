package com.platform.loader;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.platform.adapter.base.BaseAdapter;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdUnit;
import com.platform.core.reflect.Reflection;
import com.platform.core.reflect.ViewVisibility;
import com.platform.library.app.AppGlobals;
import com.platform.library.report.model.ClickRecord;
import com.platform.library.report.model.FailRecord;
import com.platform.library.report.model.FillRecord;
import com.platform.library.report.model.RequestRecord;
import com.platform.library.report.model.ShowRecord;
import com.platform.library.report.model.TimeTracker;
import com.platform.library.report.model.ValidRecord;
import com.platform.library.report.storage.ReporterManager;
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
import java.util.UUID;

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
    /**
     * Null until doLoad builds it by reflection.
     */
    private BaseAdapter adapter;
    private AdRender showRender;
    /**
     * This placement request's row in the reporter table, set when the adapter load starts.
     */
    private RequestRecord requestRecord;
    /**
     * Each flag lets its stage be saved once per loader, however often the adapter repeats the
     * callback.
     */
    private boolean reportedShow;
    private boolean reportedValid;
    private boolean reportedClick;

    public AdImplLoader(Context context, AdUnit unit, AdLevel level, AdPlacement placement, LocalAdParams params) {
        super(context, params);
        this.unit = unit;
        this.level = level;
        this.placement = placement;
    }

    @Override
    protected long getLoadTimeout() {
        // The placement's own timeout takes the place of the strategy's. A value of 0 or below
        // gives the 10-second default.
        int timeout = placement.getCloudAdParams().getLoadTimeout();
        return timeout > 0 ? timeout : DEFAULT_LOAD_TIMEOUT;
    }

    @Override
    protected void doLoad(Context context) {
        updateState(20, false);
        CloudAdParams cloudAdParams = placement.getCloudAdParams();
        String adapterClass = placement.getAdapterClass();
        try {
            // Any reflection failure, including a bad class name, fails the load with the
            // adapter-not-found error.
            adapter = (BaseAdapter) Reflection.createInstanceWithArgs(adapterClass,
                    new Class[]{Context.class, LocalAdParams.class, CloudAdParams.class},
                    new Object[]{context, params, cloudAdParams});
        } catch (Exception e) {
            failLoad(new AdError(AdError.ERR_CODE_NOT_FOUND_ADAPTER, AdError.MSG_NOT_FOUND_ADAPTER + ": " + adapterClass));
            return;
        }
        String sdkClass = null;
        try {
            // If this call throws, sdkClass stays null and the error message names null.
            sdkClass = (String) Reflection.invokeStatic(adapterClass, "getAdPlatformSdkClassName", new Class[0], new Object[0]);
            // Each network SDK class is started once per process. It is recorded only after init
            // succeeds, so a failed init is tried again by the next load.
            if (!startedSdks.contains(sdkClass)) {
                Object sdk = Reflection.createInstance(sdkClass);
                // init must be a public method taking Context and CloudAdParams, since getMethod
                // finds only public methods.
                sdk.getClass().getMethod("init", Context.class, CloudAdParams.class).invoke(sdk, context, cloudAdParams);
                startedSdks.add(sdkClass);
            }
        } catch (Exception e) {
            failLoad(new AdError(AdError.ERR_CODE_THIRD_SDK_INIT_FAIL, String.format(AdError.MSG_THIRD_SDK_INIT_FAIL, sdkClass, cloudAdParams.getAppId(), e)));
            return;
        }
        // The listener is set before loadAd, so results delivered during loadAd are not missed.
        adapter.setListener(new AdapterListener());
        // The request row must exist before loadAd. A fill during loadAd reads requestRecord, and
        // a failure needs it to save its row.
        reportRequest();
        adapter.loadAd();
    }

    @Override
    protected void onLoadTimeout() {
        failLoad(new AdError(AdError.ERR_CODE_PLACEMENT_LOAD_TIMEOUT, AdError.MSG_PLACEMENT_LOAD_TIMEOUT));
    }

    private void failLoad(AdError adError) {
        updateFailState(23, adError, false);
        // Failures before reportRequest, such as adapter or SDK start errors, or a timeout during
        // them, leave no row to update.
        if (requestRecord != null) {
            // A network's error comes as code 0 with the network's own code beside it.
            reporter().saveFailure(new FailRecord(requestRecord,
                    adError.code == AdError.ERR_CODE_THIRD_SDK_ERROR ? adError.thirdSdkErrorCode : adError.code));
        }
        notifyLoadFailed(adError);
    }

    /**
     * Its first call, from doLoad on the main thread, binds the reporter's upload handler there.
     */
    private static ReporterManager reporter() {
        return ReporterManager.getInstance(AppGlobals.getContext());
    }

    /**
     * Begins this placement request's report row under an id of its own; unitRId is the unit
     * load's request id. The config gives one id per placement, which fills placeId, slot and
     * placement id; nothing in the SDK gives a token or the network type.
     */
    private void reportRequest() {
        String appVersion = null;
        try {
            // Any lookup failure leaves appVersion null instead of failing the load.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        // The loader's requestId fills unitRId, and the row gets a new random requestId of its
        // own.
        requestRecord = new RequestRecord(String.valueOf(adapter.getSource()), String.valueOf(adapter.getType()), requestId, appVersion, null,
                placement.getPlacementId(), unit.getUnitId(), placement.getCloudAdParams().getAdPlacementId(), placement.getPlacementId(),
                UUID.randomUUID().toString(), null);
        // Keyed by the row's requestId, not the loader's.
        TimeTracker.setRequestTime(requestRecord.getRequestId(), System.currentTimeMillis());
        reporter().saveRequest(requestRecord);
    }

    /**
     * A full-screen ad is seen on the network's own screen, so its show is a valid show. An ad
     * shown in the host's view (AdParamChecker.showsInView) is valid once
     * ViewVisibility finds the view that the adapter rendered, else the host's container, visible:
     * at the show, else at a later draw or window focus change.
     */
    private void watchValidShow() {
        if (!AdParamChecker.showsInView(adapter.getType())) {
            reportValidShow();
            return;
        }
        View view = shownView();
        // The watcher is added only when the view is not visible yet. A null view means no valid
        // show is saved.
        if (view != null && !checkValidShow()) {
            new ValidShowWatcher(view);
        }
    }

    /**
     * Checks again at each draw and window focus change of the shown view's window until the
     * show is valid.
     */
    private class ValidShowWatcher implements ViewTreeObserver.OnPreDrawListener, ViewTreeObserver.OnWindowFocusChangeListener {
        private final View view;

        ValidShowWatcher(View view) {
            this.view = view;
            view.getViewTreeObserver().addOnPreDrawListener(this);
            view.getViewTreeObserver().addOnWindowFocusChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {
            check();
            // Returning true lets every draw proceed; the check never cancels a frame.
            return true;
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            check();
        }

        private void check() {
            // The listeners come off only once the show is valid, and until then every draw checks
            // again.
            if (checkValidShow()) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                view.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
            }
        }
    }

    private View shownView() {
        View view = adapter.getRenderView();
        // Falls back to the host's container only when the adapter gave no view and a render
        // exists.
        return view != null || showRender == null ? view : showRender.getAdContainer();
    }

    private boolean checkValidShow() {
        // Once reported, returns true without looking at the view again.
        if (!reportedValid) {
            View view = shownView();
            if (view == null || !ViewVisibility.isViewVisible(view)) {
                return false;
            }
            reportValidShow();
        }
        return true;
    }

    private void reportValidShow() {
        // Marked before saving, so every later check returns at once.
        reportedValid = true;
        reporter().saveValidShow(new ValidRecord(requestRecord, adapter.getEcpm()));
    }

    @Override
    protected void doShow(Context context, AdRender render) {
        updateState(24, false);
        // Kept before the adapter shows, so shownView can fall back to its container when the show
        // callback arrives.
        showRender = render;
        adapter.showAd(render);
    }

    @Override
    public boolean isReady() {
        // The adapter is asked as well, so a loaded ad it no longer accepts is not ready.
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
        // Tried in order, and a null or unparsable text moves on to the next. For example, "abc"
        // then "1.5" gives 1.5.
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
            // With no adapter yet, or after its creation failed, there is no info.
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
        // A load log is an error log with no error.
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
    private class AdapterListener extends ShowEventForwarder {
        @Override
        public void onAdLoaded(AdInfo info) {
            // A second load result, or a result after a timeout or failure, is dropped.
            if (isLoadFailed() || isLoaded()) return;
            updateState(22, false);
            // requestRecord is set here, because reportRequest runs before loadAd.
            TimeTracker.setFillTime(requestRecord.getRequestId(), System.currentTimeMillis());
            reporter().saveFill(new FillRecord(requestRecord));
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
            // Only the first show saves the show row and starts the valid-show watch. Later shows
            // still notify.
            if (!reportedShow) {
                reportedShow = true;
                TimeTracker.setImpressTime(requestRecord.getRequestId(), System.currentTimeMillis());
                reporter().saveShow(new ShowRecord(requestRecord, adapter.getEcpm()));
                watchValidShow();
            }
            // Sends this loader's getAdInfo rather than the adapter's info, so listeners see this
            // unit and placement.
            notifyShowed(getAdInfo());
        }

        @Override
        public void onAdShowFailed(AdError err) {
            // A show failure is logged and passed on, but saves no report row.
            updateFailState(27, err, false);
            notifyShowFailed(err);
        }

        @Override
        public void onAdClicked(AdInfo info) {
            // The click row is saved once, while every click is still passed on.
            if (!reportedClick) {
                reportedClick = true;
                reporter().saveClick(new ClickRecord(requestRecord, adapter.getEcpm()));
            }
            notifyClicked(getAdInfo());
        }
    }
}
