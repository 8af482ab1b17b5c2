/*
 * Holds the load and show state that every loader shares and changes it through the notify
 * methods. Subclasses implement doLoad, doShow and onLoadTimeout, then report back through
 * notifyLoaded, notifyLoadFailed, notifyShowed and the others, which set flags and fan out to the
 * registered listeners. startLoad posts a timeout on the main thread before doLoad; notifyLoaded
 * or notifyLoadFailed cancels it, and otherwise onLoadTimeout runs. show passes through showAd to
 * startShow, which marks the state showing before doShow.
 */
package com.platform.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.platform.core.base.AdEventListener;
import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdStrategy;
import com.platform.core.log.Logger;
import com.platform.core.service.EventReporter;
import com.platform.library.app.AppGlobals;
import com.platform.loader.log.AdEventLogger;
import com.platform.loader.log.AdLoadLog;
import com.platform.loader.log.AdLogFactory;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.AdLockCallback;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the unit, level and placement loaders: listeners, load and show states with their
 * AdEventLogger lines, and the load timeout.
 */
public abstract class AbsAdLoader implements AdHandle {
    /**
     * Load timeout used when the strategy or the placement gives none.
     */
    protected static final long DEFAULT_LOAD_TIMEOUT = 10000L;

    /**
     * Starts at none; startShow makes it showing; notifyShowFailed turns only showing into failed;
     * notifyShowed sets shown and notifyClosed sets closed from any state.
     */
    public enum ShowState {none, showing, shown, failed, closed}

    /**
     * Bound to the main looper, so the timeout task runs on the main thread whichever thread
     * called startLoad.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected final Context context;
    protected LocalAdParams params;
    /**
     * A fresh random id per loader, which setRequestId may replace; it goes with each state sent
     * to EventReporter.
     */
    protected String requestId = UUID.randomUUID().toString();
    /**
     * Copy-on-write, so a listener can be added or cleared during a notify loop without
     * ConcurrentModificationException; each loop sees the list as it stood when the loop began.
     */
    private final List<AdEventListener> listeners = new CopyOnWriteArrayList<>();
    private ShowState showState = ShowState.none;
    /**
     * Set by notifyLoaded or notifyLoadFailed and never cleared in this class; the timeout task
     * tests both to skip a load that already ended.
     */
    private boolean loaded;
    private boolean loadFailed;
    private boolean clicked;
    private boolean showFailed;
    private boolean networkRequest;
    /**
     * Stays 0 unless startLoad passed the display limit, and in that case notifyLoaded reports no
     * consume time.
     */
    private long loadStartTime;
    /**
     * Calls onLoadTimeout only if the load has neither succeeded nor failed by then; recycle also
     * cancels it.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!loaded && !loadFailed) {
                onLoadTimeout();
            }
        }
    };

    protected AbsAdLoader(Context context, LocalAdParams params) {
        this.context = context;
        // A null params becomes an empty LocalAdParams, so subclasses can read it without a null
        // check after construction.
        this.params = params != null ? params : new LocalAdParams();
        AppGlobals.init(context);
    }

    protected Context getContext() {
        return context;
    }

    protected void requestUnit(Context context) {
    }

    protected AdError checkDisplayLimit() {
        return null;
    }

    protected AdStrategy getStrategy() {
        return null;
    }

    protected long getLoadTimeout() {
        AdStrategy strategy = getStrategy();
        // A strategy timeout of 0 or less counts as unset; for example, no strategy, or one with
        // -1, gives 10000 ms.
        return strategy != null && strategy.getLoadTimeout() > 0 ? strategy.getLoadTimeout() : DEFAULT_LOAD_TIMEOUT;
    }

    public void load(Context context) {
        startLoad(context);
    }

    /**
     * Checks the display limit, starts the load timeout, then loads.
     */
    protected void startLoad(Context context) {
        // A limit error fails the load at once, before the timeout is posted or loadStartTime is
        // set.
        AdError limitError = checkDisplayLimit();
        if (limitError != null) {
            notifyLoadFailed(limitError);
            return;
        }
        loadStartTime = System.currentTimeMillis();
        // Posted before doLoad, so a doLoad that reports synchronously still finds the task to
        // cancel.
        MAIN_HANDLER.postDelayed(timeoutTask, getLoadTimeout());
        doLoad(context);
    }

    protected abstract void doLoad(Context context);

    protected void onLoadStarted() {
        if (Logger.isLogEnable(Log.VERBOSE)) {
            Logger.v(AdEventLogger.getTag(), getLogTag() + "load started");
        }
    }

    protected abstract void onLoadTimeout();

    @Override
    public void show(Context context, AdRender render) {
        showAd(context, render);
    }

    protected void showAd(Context context, AdRender render) {
        startShow(context, render);
    }

    protected void startShow(Context context, AdRender render) {
        // Set before doShow, so isReady already reads false and isShowing true while the subclass
        // shows.
        showState = ShowState.showing;
        doShow(context, render);
    }

    protected abstract void doShow(Context context, AdRender render);

    @Override
    public void lock(Context context, AdLockCallback adLockCallback) {
    }

    @Override
    public boolean isReady() {
        // True only between a successful load and the first show attempt; a failed or closed show
        // does not make it ready again.
        return loaded && showState == ShowState.none;
    }

    @Override
    public void setListener(AdEventListener listener) {
        // Replaces every listener with this one; a null listener leaves the list empty.
        listeners.clear();
        registerListener(listener);
    }

    protected void registerListener(AdEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void release(Context context) {
        recycle();
    }

    @Override
    public void recycle() {
        // Cancels a pending timeout and drops the listeners, so notifies after release reach no
        // one.
        MAIN_HANDLER.removeCallbacks(timeoutTask);
        listeners.clear();
    }

    @Override
    public boolean isAvailable() {
        return isReady();
    }

    @Override
    public boolean isShowing() {
        return showState == ShowState.showing || showState == ShowState.shown;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public LocalAdParams getParams() {
        return params;
    }

    public void setParams(LocalAdParams params) {
        this.params = params;
    }

    protected void setNetworkRequest(boolean networkRequest) {
        this.networkRequest = networkRequest;
    }

    public boolean hasNetworkRequest() {
        return networkRequest;
    }

    protected boolean isShowState(ShowState state) {
        return showState == state;
    }

    protected boolean isLoaded() {
        return loaded;
    }

    protected boolean isLoadFailed() {
        return loadFailed;
    }

    protected boolean isShown() {
        return showState == ShowState.shown || showState == ShowState.closed;
    }

    protected boolean isClicked() {
        return clicked;
    }

    protected boolean hasShowFailed() {
        return showFailed;
    }

    /**
     * Logs the event; with report set it is also sent to EventReporter.
     */
    protected void updateState(int state, boolean report) {
        AdLogFactory.getLogger().logEvent(buildLoadLog(state));
        if (report) {
            EventReporter.report(context, "ad_state", state, requestId);
        }
    }

    /**
     * When report is true, adError must not be null, because its code is read.
     */
    protected void updateFailState(int state, AdError adError, boolean report) {
        AdLogFactory.getLogger().logEvent(buildErrorLog(state, adError));
        if (report) {
            EventReporter.report(context, "ad_state", state, requestId, adError.code);
        }
    }

    protected void logEvent(String event, Object... args) {
        // The level check comes first, so the message string is built only when verbose logging is
        // on.
        if (Logger.isLogEnable(Log.VERBOSE)) {
            Logger.v(AdEventLogger.getTag(), getLogTag() + event + " " + Arrays.toString(args));
        }
    }

    protected abstract AdLoadLog buildLoadLog(int eventCode);

    protected abstract AdLoadLog buildErrorLog(int eventCode, AdError adError);

    protected abstract String getLogTag();

    protected void reportConsume(long elapsedMs) {
        if (Logger.isLogEnable(Log.VERBOSE)) {
            Logger.v(AdEventLogger.getTag(), getLogTag() + "consume: " + elapsedMs);
        }
    }

    /**
     * Passes the show-time events of a loader or adapter below on as this loader's own.
     */
    protected class ShowEventForwarder extends AdEventListener {
        @Override
        public void onAdClicked(AdInfo info) {
            notifyClicked(info);
        }

        @Override
        public void onAdClosed() {
            notifyClosed();
        }

        @Override
        public void onAdSkipped(AdInfo info) {
            // The child's info is dropped here; notifySkipped passes this loader's own
            // getAdInfo().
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

    protected void notifyLoaded(AdInfo adInfo) {
        loaded = true;
        // Stops the pending timeout; even if it ran later, loaded is already set, so it would do
        // nothing.
        MAIN_HANDLER.removeCallbacks(timeoutTask);
        if (loadStartTime > 0) {
            // Time since startLoad; for example, a start at 1000 and a load at 3500 logs consume:
            // 2500.
            reportConsume(System.currentTimeMillis() - loadStartTime);
        }
        for (AdEventListener listener : listeners) listener.onAdLoaded(adInfo);
    }

    protected void notifyLoadFailed(AdError adError) {
        loadFailed = true;
        MAIN_HANDLER.removeCallbacks(timeoutTask);
        for (AdEventListener listener : listeners) listener.onAdFailed(adError);
    }

    protected void notifyShowed(AdInfo adInfo) {
        showState = ShowState.shown;
        for (AdEventListener listener : listeners) listener.onAdShowed(adInfo);
    }

    protected void notifyShowFailed(AdError adError) {
        showFailed = true;
        // Only a show in progress becomes failed; shown or closed stays, while showFailed still
        // records the failure.
        if (showState == ShowState.showing) {
            showState = ShowState.failed;
        }
        for (AdEventListener listener : listeners) listener.onAdShowFailed(adError);
    }

    protected void notifyClicked(AdInfo adInfo) {
        clicked = true;
        for (AdEventListener listener : listeners) listener.onAdClicked(adInfo);
    }

    protected void notifyRewarded() {
        // Rewarded, impressed, completed and skipped each pass the loader's getAdInfo() rather
        // than an argument.
        for (AdEventListener listener : listeners) listener.onAdRewarded(getAdInfo());
    }

    protected void notifyImpressed() {
        for (AdEventListener listener : listeners) listener.onAdImpressed(getAdInfo());
    }

    protected void notifyCompleted() {
        for (AdEventListener listener : listeners) listener.onAdCompleted(getAdInfo());
    }

    protected void notifySkipped() {
        for (AdEventListener listener : listeners) listener.onAdSkipped(getAdInfo());
    }

    protected void notifyEvent(int code, String info) {
        for (AdEventListener listener : listeners) listener.onEvent(code, info);
    }

    protected void notifyReady() {
        for (AdEventListener listener : listeners) listener.onAdReady();
    }

    protected void notifyClosed() {
        // Set whatever the state was before, even none or failed.
        showState = ShowState.closed;
        for (AdEventListener listener : listeners) listener.onAdClosed();
    }
}
