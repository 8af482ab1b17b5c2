/*
 * Loads an ad for one unit id. It fetches the unit config, then decides whether a cached ad can
 * serve the request or which levels must be loaded, then runs a LevelLoader chain whose results
 * compete to become the current ad. Config callbacks are moved onto the main thread. The load body
 * runs through LoaderRegistry, keyed by unit id, and setCurrentCache, onLevelError or
 * onLoadTimeout release that entry through finish. A caller must lock() successfully before
 * isReady can be true and before showAd, which reads lockedAd, can run; the locked ad's events
 * then flow back through createShowListener.
 */
package com.platform.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.platform.configure.AdConfigManager;
import com.platform.configure.callback.UnitFetchListener;
import com.platform.core.base.AdEventListener;
import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdStrategy;
import com.platform.core.configure.AdUnit;
import com.platform.core.log.Logger;
import com.platform.core.service.EventReporter;
import com.platform.loader.cache.AdCacheManager;
import com.platform.loader.cache.CachedAd;
import com.platform.loader.level.LevelLoader;
import com.platform.loader.limit.DisplayLimiter;
import com.platform.loader.log.AdEventLogger;
import com.platform.loader.log.AdLoadLog;
import com.platform.loader.log.AdLogFactory;
import com.platform.loader.registry.LoaderRegistry;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.AdLockCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 广告加载入口
 */
public class UnitAdLoader extends AbsAdLoader {

    private final String unitId;
    /**
     * When true, the current ad is kept out of AdCacheManager and lock() uses it directly. When
     * false, the current ad is also cached, and lock() takes it back out of the cache.
     */
    private final boolean useCurrent;
    /**
     * Null until onUnitFetched's main-thread runnable runs. checkDisplayLimit, doLoad and
     * getStrategy dereference it.
     */
    private AdUnit adUnit;
    /**
     * Built anew by each doLoad run; onLoadTimeout cancels it if it exists.
     */
    private LevelLoader levelChain;
    /**
     * The ad chosen for this request. It is set only by setCurrentCache and is cleared when a
     * better level result pushes it back into the cache.
     */
    private CachedAd cachedAd;
    /**
     * Set only by lock(), and only once; isReady, showAd and doShow work through it.
     */
    private LevelAdLoader lockedAd;
    /**
     * Created lazily, and only when runOnMainThread is called from a thread other than the main
     * one.
     */
    private Handler mainHandler;

    public UnitAdLoader(Context context, String unitId, LocalAdParams params, boolean useCurrent, AdEventListener listener) {
        super(context, params);
        this.unitId = unitId;
        this.useCurrent = useCurrent;
        requestUnit(getContext());
        registerListener(listener);
    }

    @Override
    protected void requestUnit(Context context) {
        updateState(4, false);
        updateState(1, false);

        // 从配置中心获取广告位
        AdConfigManager.getInstance().fetchUnit(unitId, new UnitFetchListener() {
            @Override
            public void onUnitFetched(final AdUnit unit) {
                // This state update runs on whatever thread delivers the callback; everything that
                // touches adUnit is posted to the main thread.
                updateState(2, false);

                // 抛回主线程
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adUnit = unit;
                        // A unit configured with no ad fails the load right away, and no level is
                        // requested.
                        if (!unit.hasAd()) {
                            AdError adError = new AdError(AdError.ERR_CODE_NOT_SET_AD, AdError.MSG_FETCH_NOT_SET_AD);
                            // 该广告位不需要广告
                            updateFailState(7, adError, false);
                            notifyLoadFailed(adError);
                            return;
                        }

                        // 检查加载参数
                        AdError adError = AdParamChecker.checkLoadParams(context, unitId, unit.getLevelList(), params);
                        if (adError != null) {
                            if (Logger.isLogEnable(Log.VERBOSE)) {
                                Logger.v(AdEventLogger.getTag(), getLogTag() + adError);
                            }
                        }

                        // 执行加载
                        startLoad(context);

                        if (adError != null) {
                            EventReporter.report(context, "load_params_error", adError.code, adError.message);
                        }
                    }
                });

                // Reported on the callback thread, so it can come before the main-thread runnable
                // above has run.
                EventReporter.report(context, "unit_fetch", 0, unitId, unit.hasAd());
            }

            @Override
            public void onFetchFailed(final int code, String message) {
                // The fail state is recorded on the callback thread, while the listener is
                // notified on the main thread.
                final AdError adError = new AdError(code, message);
                // 拉取配置失败
                updateFailState(3, adError, false);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyLoadFailed(adError);
                    }
                });
                EventReporter.report(context, "unit_fetch", 1, unitId, code, message);
            }
        });
    }

    @Override
    protected AdError checkDisplayLimit() {
        // Returns null when showing is allowed. When the limiter refuses, the load is marked
        // failed and the error is returned.
        if (DisplayLimiter.getInstance().isLimited(context, unitId, adUnit.getStrategy())) {
            AdError adError = new AdError(AdError.ERR_CODE_UNIT_SHOW_COUNT_LIMIT, AdError.MSG_UNIT_SHOW_COUNT_LIMIT);
            updateFailState(7, adError, false);
            return adError;
        }
        return null;
    }

    @Override
    protected void doLoad(final Context context) {
        // The body runs when LoaderRegistry dequeues it for this unit id. The entry is released
        // through finish from setCurrentCache, onLevelError or onLoadTimeout.
        LoaderRegistry.getInstance().enqueue(unitId, this, new Runnable() {
            @Override
            public void run() {
                AdLevel priceLevel = null;
                // A first entry with level 0 is taken out of the list as the separate bidding
                // level, so everything below sees only ordinary levels. get(0) requires a
                // non-empty level list.
                if (adUnit.getLevelList().get(0).getLevel() == 0) {
                    priceLevel = adUnit.getLevelList().remove(0);
                }
                List<AdLevel> adLevels = null;
                // optCache is the best ordinary-level cache. firstCache is the cached level-0 ad,
                // looked up only when the unit has a bidding level.
                CachedAd optCache = pickBestCache();
                CachedAd firstCache = null;
                if (priceLevel != null) {
                    // 获取第一层缓存
                    firstCache = getFirstCache();
                }
                if (optCache != null && firstCache != null) {
                    // Placement prices are strings scaled by 100 to compare with ecpm. For
                    // example, price "1.5" gives 150; against a bidding cache with ecpm 200, 150 <
                    // 200, so optCache is dropped and the bidding cache path below is taken.
                    float price = Float.parseFloat(optCache.getAd().getPlacement().getPrice()) * 100;
                    if (price < firstCache.getAd().getEcpm()) {
                        // 竞价缓存的ecpm更高
                        optCache = null;
                    }
                }
                if (optCache != null) {
                    // 从最优广告层开启
                    if (optCache.getLevel() == adUnit.getLevelList().get(0).getLevel()) {
                        // 可以展示
                        if (Logger.isLogEnable(Log.VERBOSE)) {
                            Logger.v(AdEventLogger.getTag(), getLogTag() + "使用该最优缓存");
                        }
                        setCurrentCache(true, optCache);
                        return;
                    }

                    // 缓存刷新间隔优化
                    if (isWithinLoadInterval(optCache)) {
                        setCurrentCache(true, optCache);
                        return;
                    }

                    if (Logger.isLogEnable(Log.VERBOSE)) {
                        Logger.v(AdEventLogger.getTag(), getLogTag() + "非最优缓存, 重新加载");
                    }

                    // 不能展示, 从缓存层的上一层开始加载
                    int startLevel = 0;
                    for (int i = 0; i < adUnit.getLevelList().size(); i++) {
                        AdLevel adLevel = adUnit.getLevelList().get(i);
                        if (adLevel.getLevel() == optCache.getLevel()) {
                            startLevel = i - 1;
                            break;
                        }
                    }
                    if (startLevel == 0) {
                        adLevels = new ArrayList<>(adUnit.getLevelList());
                    } else {
                        adLevels = new ArrayList<>();
                        for (int i = startLevel; i < adUnit.getLevelList().size(); i++) {
                            AdLevel adLevel = adUnit.getLevelList().get(i);
                            if (adLevel.hasAd()) {
                                adLevels.add(adLevel);
                            }
                        }
                    }
                } else if (firstCache != null) {
                    // 缓存刷新间隔优化
                    if (isWithinLoadInterval(firstCache)) {
                        setCurrentCache(true, firstCache);
                        return;
                    }

                    // 竞价赢过普通层级, 找到比竞价价格高的层级
                    float firstEcpm = firstCache.getAd().getEcpm();
                    AdLevel finalAdLevel = null;
                    for (int i = adUnit.getLevelList().size() - 1; i >= 0; i--) {
                        AdLevel adLevel = adUnit.getLevelList().get(i);
                        for (AdPlacement placement : adLevel.getPlacementList()) {
                            try {
                                float levelPrice = Float.parseFloat(placement.getPrice()) * 100;
                                if (levelPrice > firstEcpm) {
                                    finalAdLevel = adLevel;
                                    break;
                                }
                            } catch (Exception ex) {
                                // ignore
                            }
                        }
                        if (finalAdLevel != null) {
                            break;
                        }
                    }
                    // No level can beat the bid, so the bidding cache becomes current.
                    if (finalAdLevel == null) {
                        if (Logger.isLogEnable(Log.DEBUG)) {
                            Logger.d(AdEventLogger.getTag(), getLogTag() + "未找到比竞价更高ecpm的层级, 竞价ecpm: " + firstEcpm);
                        }
                        setCurrentCache(true, firstCache);
                        return;
                    }
                    adLevels = new ArrayList<>();
                    adLevels.add(finalAdLevel);
                } else {
                    // With no usable cache, every remaining ordinary level is loaded.
                    adLevels = new ArrayList<>(adUnit.getLevelList());
                }

                // The bidding level, possibly null, goes to the chain separately from the ordinary
                // levels chosen above.
                levelChain = new LevelLoader(context, adUnit, params, priceLevel, adLevels, new LevelLoader.Listener() {
                    @Override
                    public void onLevelReady(AdLevel level, CachedAd cachedAd, boolean cache) {
                        if (Logger.isLogEnable(Log.VERBOSE)) {
                            Logger.v(AdEventLogger.getTag(), getLogTag() + "第" + level.getLevel() + "层加载成功上报, 是否为竞价广告: " + cachedAd.getAd().isBidding() + ", 是否要缓存广告: " + cache);
                        }
                        // Rules for each level result: with no current ad, it becomes current;
                        // after a load failure, it is only cached; if the current ad is unshown
                        // and cheaper, the current ad goes back to the cache and the new one
                        // replaces it; otherwise the new ad is cached.
                        boolean setCurrent = false;
                        boolean needCache = true;
                        if (UnitAdLoader.this.cachedAd == null) {
                            // The first result becomes current. It goes into the shared cache only
                            // when useCurrent is false and the chain allows caching.
                            needCache = !useCurrent;
                            setCurrent = true;
                        } else {
                            if (isLoadFailed()) {
                                // 如果已经加载失败了，只需保存当前的缓存
                                setCurrent = false;
                                needCache = true;
                                if (Logger.isLogEnable(Log.VERBOSE)) {
                                    Logger.v(AdEventLogger.getTag(), getLogTag() + "已经加载失败, 只保存当前缓存");
                                }
                            } else if (!isShown() && UnitAdLoader.this.cachedAd.isCheaperThan(cachedAd)) {
                                // 当前广告未展示且新缓存优先级高，替换当前广告
                                AdCacheManager.getInstance().put(unitId, UnitAdLoader.this.cachedAd);
                                UnitAdLoader.this.cachedAd = null;
                                setCurrent = true;
                                needCache = !useCurrent;
                                if (Logger.isLogEnable(Log.VERBOSE)) {
                                    Logger.v(AdEventLogger.getTag(), getLogTag() + "新缓存优先级高于当前, 保存当前缓存");
                                }
                            } else {
                                // 新缓存的优先级低或当前广告已展示，缓存新缓存的广告
                                setCurrent = false;
                                needCache = true;
                                if (Logger.isLogEnable(Log.VERBOSE)) {
                                    Logger.v(AdEventLogger.getTag(), getLogTag() + "新缓存优先级低于当前或者已经展示, 保存新缓存");
                                }
                            }
                        }
                        // The chain's cache flag can veto caching in every branch.
                        if (needCache && cache) {
                            AdCacheManager.getInstance().put(unitId, cachedAd);
                        }
                        if (setCurrent) {
                            // Each replacement calls setCurrentCache again, so listeners receive
                            // another loaded notification and finish is called again. The
                            // network-request flag is true only for a level-1 ad that made a
                            // network request.
                            setCurrentCache(level.getLevel() == 1 && cachedAd.getAd().hasNetworkRequest(), cachedAd);
                        }
                    }

                    @Override
                    public void onLevelError(AdError adError) {
                        if (Logger.isLogEnable(Log.DEBUG)) {
                            Logger.e(AdEventLogger.getTag(), getLogTag() + "所有层加载失败上报");
                        }
                        // Once a result has become current, a later failure of all levels is
                        // ignored.
                        if (isLoaded()) {
                            if (Logger.isLogEnable(Log.VERBOSE)) {
                                Logger.v(AdEventLogger.getTag(), getLogTag() + "已经加载完成，不用理会");
                            }
                            return;
                        }
                        updateFailState(7, adError, false);
                        notifyLoadFailed(adError);
                        LoaderRegistry.getInstance().finish(unitId, UnitAdLoader.this);
                        EventReporter.report(context, "unit_load", 1, unitId, adError.code, adError.thirdSdkErrorCode);
                    }
                });
                // The chain's logs share this request's id.
                levelChain.setRequestId(requestId);
                if (Logger.isLogEnable(Log.VERBOSE)) {
                    Logger.v(AdEventLogger.getTag(), getLogTag() + "开始加载广告位: 一共有" + adLevels.size() + "层");
                }
                levelChain.start();
                onLoadStarted();
            }
        });
    }

    private CachedAd pickBestCache() {
        CachedAd best = null;
        // Entries with level 0 are removed from the list returned by the cache manager.
        List<CachedAd> list = AdCacheManager.getInstance().getCaches(unitId);
        if (list != null && !list.isEmpty()) {
            Iterator<CachedAd> iterator = list.iterator();
            while (iterator.hasNext()) {
                CachedAd ad = iterator.next();
                if (ad.getLevel() == 0) {
                    iterator.remove();
                }
            }
            if (list.isEmpty()) return null;
            // The head of the cache list is taken as the best candidate.
            best = list.get(0);
            if (Logger.isLogEnable(Log.VERBOSE)) {
                Logger.v(AdEventLogger.getTag(), getLogTag() + "发现" + list.size() + "个缓存, 最优缓存的层级: " + best.getLevel());
            }
            // Caches whose level is beyond the last configured level are taken out of the cache
            // manager, in order, until one in range is found. For example, with last level 3 and
            // cached levels [5,4,2], levels 5 and 4 are removed and 2 is returned; if every entry
            // is out of range, null is returned.
            AdLevel lastLevel = adUnit.getLevelList().get(adUnit.getLevelList().size() - 1);
            // 移除层级超出当前配置的缓存
            if (best.getLevel() > lastLevel.getLevel()) {
                for (int i = 0; i < list.size(); i++) {
                    CachedAd temp = list.get(i);
                    if (temp.getLevel() <= lastLevel.getLevel()) {
                        best = temp;
                        break;
                    } else {
                        best = null;
                        if (Logger.isLogEnable(Log.DEBUG)) {
                            Logger.e(AdEventLogger.getTag(), getLogTag() + "无效缓存, 移除");
                        }
                        AdCacheManager.getInstance().take(unitId, temp);
                    }
                }
            }
        }
        return best;
    }

    private CachedAd getFirstCache() {
        // Level 0 is where the bidding ad is cached.
        return AdCacheManager.getInstance().getCache(this.unitId, 0);
    }

    private boolean isWithinLoadInterval(CachedAd cachedAd) {
        boolean withinInterval = false;
        // Default of 60 s, overridden by "optimize_load_interval" in seconds. The unit's extras
        // are read only when the params extras map is null, so a params map without the key keeps
        // the default. A value that fails to parse also keeps the default.
        long optimizeInterval = 60 * 1000L;
        try {
            if (params.getExtras() != null) {
                String optInterval = params.getExtras().get("optimize_load_interval");
                if (optInterval != null) {
                    optimizeInterval = Integer.parseInt(optInterval) * 1000L;
                }
            } else if (adUnit.getExtras() != null) {
                String optInterval = (String) adUnit.getExtras().get("optimize_load_interval");
                if (optInterval != null) {
                    optimizeInterval = Integer.parseInt(optInterval) * 1000L;
                }
            }
        } catch (Exception ex) {
            // do nothing
        }
        // A zero or negative interval turns reuse off. For example, with "30" the interval is
        // 30000 ms, and a cache stored 20 s ago is reused.
        if (optimizeInterval > 0) {
            if ((System.currentTimeMillis() - cachedAd.getTime()) <= optimizeInterval) {
                withinInterval = true;
                if (Logger.isLogEnable(Log.VERBOSE)) {
                    Logger.v(AdEventLogger.getTag(), getLogTag() + "该缓存未到优化加载的时间间隔，使用该缓存");
                }
            }
        }
        return withinInterval;
    }

    @Override
    public void lock(Context context, AdLockCallback adLockCallback) {
        super.lock(context, adLockCallback);
        if (Logger.isLogEnable(Log.VERBOSE)) {
            Logger.v(AdEventLogger.getTag(), getLogTag() + "锁定广告" + ": " + this.useCurrent);
        }
        // A lock that has already succeeded is kept, and later calls report success without
        // picking again.
        if (this.lockedAd == null) {
            // 锁定当前缓存
            CachedAd target = null;
            if (this.useCurrent) {
                target = this.cachedAd;
            } else {
                // The current ad is taken back out of the cache. A null result, or a null cachedAd
                // when useCurrent is set, makes the lock fail.
                target = AdCacheManager.getInstance().take(unitId, cachedAd);
            }
            if (target != null) {
                this.lockedAd = target.getAd();
                // This is a reference comparison: an ad cached by another request gets this
                // loader's params, so its show and logs use the current scene.
                if (this.params != this.lockedAd.params) {
                    Logger.v(AdEventLogger.getTag(), getLogTag() + "当前场景: " + this.params.getAdScene() + ", 缓存场景: " + this.lockedAd.getParams().getAdScene());
                    this.lockedAd.setParams(this.params);
                }
                // Routes the locked ad's events into this loader's state and listeners.
                this.lockedAd.registerListener(this.createShowListener());
            }
        }
        if (this.lockedAd == null) {
            if (Logger.isLogEnable(Log.ERROR)) {
                Logger.e(AdEventLogger.getTag(), getLogTag() + "锁定失败");
            }
            // 锁广告位失败
            if (adLockCallback != null) {
                adLockCallback.onLockFailed();
            }
        } else {
            if (Logger.isLogEnable(Log.VERBOSE)) {
                Logger.v(AdEventLogger.getTag(), getLogTag() + "锁定成功");
            }
            // 锁广告位成功
            if (adLockCallback != null) {
                adLockCallback.onLockSuccess();
            }
        }
    }

    @Override
    public boolean isReady() {
        // False until a successful lock(), because lockedAd is null until then.
        return this.lockedAd != null && this.lockedAd.isReady();
    }

    @Override
    protected void showAd(Context context, AdRender render) {
        // Requires a successful lock, because lockedAd is dereferenced here.
        AdError adError = AdParamChecker.checkShowParams(context, unitId, this.lockedAd.getPlacement(), params, this.getAdInfo(), render);
        if (adError != null) {
            // The ad goes back to the cache only when no show was ever attempted, so it can serve
            // a later request.
            if (isShowState(AbsAdLoader.ShowState.none)) {
                // 状态前没执行过展示
                AdCacheManager.getInstance().put(unitId, cachedAd);
            }
            updateFailState(11, adError, false);
            notifyShowFailed(adError);

            // 上报展示参数错误
            EventReporter.report(context, "show_params_error", adError.code, adError.message);
        } else {
            startShow(context, render);
        }
    }

    @Override
    protected void doShow(Context context, AdRender render) {
        // Records the show attempt, then hands the call to the locked level loader.
        updateState(8, false);
        this.lockedAd.show(context, render);
    }

    @Override
    protected void onLoadTimeout() {
        // 取消广告加载
        if (this.levelChain != null) {
            // Stops further level results before the load is marked as failed.
            this.levelChain.cancel();
        }
        AdError adError = new AdError(AdError.ERR_CODE_UNIT_LOAD_TIMEOUT, AdError.MSG_UNIT_LOAD_TIMEOUT);
        // 加载广告超时
        updateFailState(7, adError, false);
        notifyLoadFailed(adError);
        // Frees the queue entry, so the next load for this unit can run.
        LoaderRegistry.getInstance().finish(unitId, this);

        logEvent("unit_load", 1, unitId, requestId, adError.code, adError.message);
        EventReporter.report(context, "unit_load", 1, unitId, adError.code, adError.message);
    }

    @Override
    protected AdStrategy getStrategy() {
        return adUnit.getStrategy();
    }

    @Override
    public AdInfo getAdInfo() {
        // Prefers the locked ad, then the current ad, and returns null before either exists.
        LevelAdLoader adLoader = lockedAd != null ? lockedAd : cachedAd != null ? this.cachedAd.getAd() : null;
        return adLoader != null ? adLoader.getAdInfo() : null;
    }

    @Override
    protected AdLoadLog buildLoadLog(int eventCode) {
        // Unit-level logs use -1 as the level and no placement id.
        return AdLogFactory.create(this.requestId, eventCode, params.getAdScene(), this.unitId, -1, null, System.currentTimeMillis(), null);
    }

    @Override
    protected AdLoadLog buildErrorLog(int eventCode, AdError adError) {
        return AdLogFactory.create(this.requestId, eventCode, params.getAdScene(), this.unitId, -1, null, System.currentTimeMillis(), adError);
    }

    @Override
    protected String getLogTag() {
        return AdEventLogger.buildPrefix(this.requestId, params.getAdScene(), this.unitId, -1, null);
    }

    private AdEventListener createShowListener() {
        return new AdEventListener() {
            @Override
            public void onAdClicked(AdInfo adInfo) {
                // 广告被点击
                super.onAdClicked(adInfo);
                // Read before updateState, so the click report is sent only for the first click.
                boolean hadClick = isClicked();
                updateState(10, !hadClick);
                notifyClicked(adInfo);
                if (!hadClick) {
                    EventReporter.report(context, "unit_show", 0, unitId, lockedAd.getLevel().getLevel(), lockedAd.getPlacement().getPlacementId());
                }
            }

            @Override
            public void onAdShowed(AdInfo adInfo) {
                super.onAdShowed(adInfo);
                // Each shown event counts toward the unit's display limit that checkDisplayLimit
                // enforces.
                DisplayLimiter.getInstance().onShown(unitId);
                notifyShowed(adInfo);
            }

            @Override
            public void onAdShowFailed(AdError adError) {
                // 播放广告失败
                super.onAdShowFailed(adError);
                // Captured before updateFailState, so only the first show failure is reported.
                boolean hadError = hasShowFailed();
                updateFailState(11, adError, false);
                notifyShowFailed(adError);
                if (!hadError) {
                    EventReporter.report(context, "unit_show", 1, unitId, lockedAd.getLevel().getLevel(), lockedAd.getPlacement().getPlacementId(), adError.code, adError.thirdSdkErrorCode);
                }
            }

            @Override
            public void onAdRewarded(AdInfo adInfo) {
                super.onAdRewarded(adInfo);
                notifyRewarded();
            }

            @Override
            public void onAdImpressed(AdInfo adInfo) {
                super.onAdImpressed(adInfo);
                notifyImpressed();
            }

            @Override
            public void onAdCompleted(AdInfo adInfo) {
                super.onAdCompleted(adInfo);
                notifyCompleted();
            }

            @Override
            public void onAdSkipped(AdInfo adInfo) {
                super.onAdSkipped(adInfo);
                notifySkipped();
            }

            @Override
            public void onEvent(int eventCode, String msg) {
                super.onEvent(eventCode, msg);
                notifyEvent(eventCode, msg);
            }

            @Override
            public void onAdReady() {
                super.onAdReady();
                notifyReady();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                notifyClosed();
            }
        };
    }

    private void setCurrentCache(boolean hasNetworkRequest, CachedAd cachedAd) {
        // The flag and the current ad are stored before the loaded notification, so listeners that
        // run during it see them. The queue entry is freed only afterwards.
        setNetworkRequest(hasNetworkRequest);
        this.cachedAd = cachedAd;
        updateState(6, false);
        notifyLoaded(cachedAd.getAd().getAdInfo());
        LoaderRegistry.getInstance().finish(unitId, this);
        EventReporter.report(context, "unit_load", 0, unitId);
    }

    @Override
    protected void reportConsume(long elapsedMs) {
        super.reportConsume(elapsedMs);
        // Elapsed time is reported in 200 ms buckets; for example, 1000 ms is reported as 5.
        EventReporter.report(context, "unit_consume", elapsedMs / 200);
    }

    private void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs inline; otherwise it is posted to a Handler created
        // once, with the creation guarded by synchronized(this).
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            synchronized (this) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(runnable);
        }
    }
}
