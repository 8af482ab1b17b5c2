/*
 * Base for loaders tied to one level of a unit. A subclass picks a placement and its
 * implementation and passes both to setImpl. From then on, ad info, ecpm and show calls go to that
 * implementation. Show success and failure coming back from the implementation become this
 * loader's state updates and notifications. Its logs carry the unit id and the level number.
 */
package com.platform.loader;

import android.content.Context;

import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdUnit;
import com.platform.loader.log.AdEventLogger;
import com.platform.loader.log.AdLoadLog;
import com.platform.loader.log.AdLogFactory;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

/**
 * 指定某一层级的广告加载器。
 */
abstract public class LevelAdLoader extends AbsAdLoader {
    protected final AdUnit unit;
    protected final AdLevel level;
    protected AdPlacement placement;
    /**
     * Null until setImpl runs. getAdInfo, getEcpm and doShow all dereference it, so each of them
     * needs setImpl to have been called first.
     */
    protected AdImplLoader adImpl;//只存一个指定的广告加载器。

    public LevelAdLoader(Context context, AdUnit unit, AdLevel level, LocalAdParams params) {
        super(context, params);
        this.unit = unit;
        this.level = level;
    }

    public abstract boolean isBidding();


    @Override
    public AdInfo getAdInfo() {
        return adImpl.getAdInfo();
    }

    public AdPlacement getPlacement() {
        return this.placement;
    }

    public AdLevel getLevel() {
        return level;
    }

    public float getEcpm() {
        return adImpl.getEcpm();
    }

    /**
     * Holds the placement that this level loaded, and passes its show events on as this level's.
     */
    protected void setImpl(AdPlacement placement, AdImplLoader impl) {
        this.placement = placement;
        this.adImpl = impl;
        // Only the show-success and show-failure callbacks are overridden here; any other event
        // gets ShowEventForwarder's own handling.
        impl.setListener(new ShowEventForwarder() {
            @Override
            public void onAdShowed(AdInfo info) {
                updateState(18, false);
                notifyShowed(info);
            }

            @Override
            public void onAdShowFailed(AdError err) {
                updateFailState(19, err, false);
                notifyShowFailed(err);
            }
        });
    }

    @Override
    protected void doShow(Context context, AdRender render) {
        // The state is updated before the call is delegated, so a show callback that adImpl fires
        // at once is recorded after it.
        updateState(16, false);
        adImpl.show(context, render);
    }

    @Override
    protected AdLoadLog buildLoadLog(int eventCode) {
        // Load logs reuse the error-log format with no error attached.
        return buildErrorLog(eventCode, null);
    }

    @Override
    protected AdLoadLog buildErrorLog(int eventCode, AdError adError) {
        // Level logs carry the unit id and this level's number, with no placement id.
        return AdLogFactory.create(requestId, eventCode, params.getAdScene(), unit.getUnitId(), level.getLevel(), null, System.currentTimeMillis(), adError);
    }

    @Override
    protected String getLogTag() {
        return AdEventLogger.buildPrefix(requestId, params.getAdScene(), unit.getUnitId(), level.getLevel(), null);
    }
}
