/*
 * Holds what a network adapter shares and turns its SDK callbacks into calls on one
 * AdEventListener. Subclasses implement the protected hooks (doLoadAd, doShowAd, getAdType,
 * getAdSource, getAdEcpm), and the public final methods only delegate to them, so callers never
 * reach a hook directly. Events reach the host only after setListener has been called, because
 * every notify method drops its event while the listener is null. Two notifications also keep
 * state: a load success sets the loaded flag, and a render stores the view that getRenderView
 * returns.
 */
package com.platform.adapter.base;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.platform.core.base.AdEventListener;
import com.platform.core.base.CloudAdParams;
import com.platform.core.base.LocalAdParams;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

import java.util.Map;

/**
 * Base of every network adapter. AdImplLoader drives it through loadAd and showAd, and the
 * adapter's notify calls reach the listener that AdImplLoader sets.
 */
public abstract class BaseAdapter {
    /**
     * Event codes that the dislike notifications pass to onEvent.
     */
    public static final int EVENT_DISLIKE_SHOW = 1;
    public static final int EVENT_DISLIKE_DISMISS = 2;
    public static final int EVENT_DISLIKE_SELECT = 3;

    protected final Context context;
    protected LocalAdParams localAdParams;
    protected final CloudAdParams cloudAdParams;
    private AdEventListener listener;
    /**
     * Only notifyAdLoadSucceed sets this and nothing here clears it, so isLoaded stays true after
     * a show or a later failed load.
     */
    private boolean loaded;
    private View renderView;

    public BaseAdapter(Context context, LocalAdParams localAdParams, CloudAdParams cloudAdParams) {
        this.context = context;
        this.localAdParams = localAdParams;
        this.cloudAdParams = cloudAdParams;
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the network's load; an adapter that needs an Activity fails at once without one.
     */
    public final void loadAd() {
        // The check runs before doLoadAd, so with an Application context and
        // requireActivityContext returning true, the listener gets the not-an-Activity error and
        // the network is never asked.
        if (requireActivityContext() && !(context instanceof Activity)) {
            notifyAdLoadFail(new AdError(AdError.ERR_CODE_LOAD_CONTEXT_IS_NOT_ACTIVITY, AdError.MSG_LOAD_CONTEXT_IS_NOT_ACTIVITY));
            return;
        }
        doLoadAd();
    }

    /**
     * Returns true when a show was started; success arrives through notifyAdShowSucceed.
     */
    public final boolean showAd(AdRender adRender) {
        return doShowAd(adRender);
    }

    public final int getType() {
        return getAdType();
    }

    public final int getSource() {
        return getAdSource();
    }

    public final String getEcpm() {
        return getAdEcpm();
    }

    /**
     * The view the adapter last rendered into the host's container, or null.
     */
    public final View getRenderView() {
        return renderView;
    }

    protected abstract void doLoadAd();

    protected abstract boolean doShowAd(AdRender adRender);

    protected abstract int getAdType();

    protected abstract int getAdSource();

    protected abstract String getAdEcpm();

    public abstract boolean checkValid();

    /**
     * Adapters whose SDK needs an Activity override this to return true; the default accepts any
     * context.
     */
    protected boolean requireActivityContext() {
        return false;
    }

    /**
     * win == 0 means this ad won the auction; auctionInfo may be null.
     */
    public void setBiddingResult(int win, Map<String, Object> auctionInfo) {
    }

    protected boolean isLoaded() {
        return loaded;
    }

    /**
     * Full width, height wrapped to the ad's content, centred in the host's FrameLayout.
     */
    protected FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    protected void notifyAdLoadSucceed() {
        loaded = true;
        // The flag is set before the callback, so a listener that checks isLoaded from inside
        // onAdLoaded already sees true; AdInfo is passed as null.
        if (listener != null) listener.onAdLoaded(null);
    }

    protected void notifyAdLoadFail(AdError adError) {
        if (listener != null) listener.onAdFailed(adError);
    }

    protected void notifyAdShowSucceed() {
        if (listener != null) listener.onAdShowed(null);
    }

    protected void notifyAdShowFail(AdError adError) {
        if (listener != null) listener.onAdShowFailed(adError);
    }

    protected void notifyAdClick() {
        if (listener != null) listener.onAdClicked(null);
    }

    protected void notifyAdDismiss() {
        if (listener != null) listener.onAdClosed();
    }

    protected void notifyAdSkip() {
        if (listener != null) listener.onAdSkipped(null);
    }

    protected void notifyAdReward() {
        if (listener != null) listener.onAdRewarded(null);
    }

    protected void notifyAdRender(View view) {
        // The view is stored before onAdReady so that the listener can read getRenderView while
        // handling that callback.
        renderView = view;
        if (listener != null) listener.onAdReady();
    }

    protected void notifyDislikeShow() {
        if (listener != null) listener.onEvent(EVENT_DISLIKE_SHOW, null);
    }

    protected void notifyDislikeDismiss() {
        if (listener != null) listener.onEvent(EVENT_DISLIKE_DISMISS, null);
    }

    protected void notifyDislikeSelect(int position, String value) {
        // The detail joins position and value with a colon, e.g. position 2 and value "boring"
        // give "2:boring"; a null value gives "2:null".
        if (listener != null) listener.onEvent(EVENT_DISLIKE_SELECT, position + ":" + value);
    }
}
