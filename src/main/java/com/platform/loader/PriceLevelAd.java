/*
 * Runs the bidding level as one auction: a PlacementLoader loads every placement, and each fill,
 * cached placement or error goes into onResult, which counts down pending. The auction closes in
 * finishBidding when every placement has answered or when onLoadTimeout fires, whichever comes
 * first, and loadFinished turns the second call into a no-op. Results that arrive after the close
 * are pooled instead of counted. On success the winner becomes this loader's ad, and its eCPM goes
 * to the PriceListener before notifyLoaded.
 */
package com.platform.loader;

import android.content.Context;

import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdUnit;
import com.platform.loader.cache.AdCachePool;
import com.platform.loader.cache.CachedPlacement;
import com.platform.loader.level.PlacementLoader;
import com.platform.ta.api.event.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bidding level (level 0): all its placements load side by side, cached ones join as they
 * are. The highest eCPM wins and its price is reported as the floor for the priced levels; each
 * adapter is told whether it won, and the others wait in AdCachePool.
 */
public class PriceLevelAd extends LevelAdLoader {
    /**
     * Fills and cached placements received before the close, in arrival order; that order sets
     * each loser's pool index.
     */
    private final List<CachedPlacement> candidates = new ArrayList<>();
    /**
     * Placements still to answer; it is set to the placement count before loading starts, so the
     * countdown is in place before the first callback.
     */
    private int pending;
    /**
     * Only the most recent error is kept; it is what the level fails with when nothing loaded.
     */
    private AdError lastError;
    /**
     * Set once the auction closes; from then on results bypass the countdown.
     */
    private boolean loadFinished;
    /**
     * True only after a winner was picked.
     */
    private boolean loadSucceeded;
    private PriceListener priceListener;

    public PriceLevelAd(Context context, AdUnit unit, AdLevel level, LocalAdParams params) {
        super(context, unit, level, params);
    }

    public void setPriceListener(PriceListener priceListener) {
        this.priceListener = priceListener;
    }

    @Override
    public boolean isBidding() {
        return true;
    }

    public boolean isLoadSucceeded() {
        return loadSucceeded;
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    @Override
    protected void doLoad(Context context) {
        updateState(12, false);
        pending = level.getPlacementList().size();
        PlacementLoader placementLoader = new PlacementLoader(context, unit, level, params, new PlacementLoader.Listener() {
            @Override
            public void onPlacementLoaded(AdPlacement placement, AdImplLoader loader) {
                CachedPlacement candidate = new CachedPlacement();
                candidate.setUnitId(unit.getUnitId());
                candidate.setPlacement(placement);
                candidate.setAd(loader);
                onResult(candidate, null);
            }

            @Override
            public void onPlacementError(AdPlacement placement, AdError error) {
                onResult(null, error);
            }

            @Override
            public void onCachedPlacement(CachedPlacement placement) {
                onResult(placement, null);
            }
        });
        placementLoader.setRequestId(requestId);
        placementLoader.start();
    }

    private void onResult(CachedPlacement candidate, AdError error) {
        // After the close, a late fill is still kept by putting it in the pool; a late error is
        // dropped.
        if (loadFinished) {
            if (candidate != null) {
                putToPool(candidate);
            }
            return;
        }
        pending--;
        if (candidate != null) {
            candidates.add(candidate);
        } else {
            lastError = error;
        }
        if (pending <= 0) {
            finishBidding(lastError);
        }
    }

    @Override
    protected void onLoadTimeout() {
        finishBidding(new AdError(AdError.ERR_CODE_BIDDING_LOAD_TIMEOUT, AdError.MSG_BIDDING_LOAD_TIMEOUT));
    }

    /**
     * Picks the highest eCPM among the candidates, or fails with the given error when none loaded.
     */
    private void finishBidding(AdError error) {
        if (loadFinished) {
            return;
        }
        loadFinished = true;
        CachedPlacement winner = null;
        for (CachedPlacement candidate : candidates) {
            // Only a strictly greater eCPM replaces the winner, so ties keep the earlier
            // candidate: eCPMs 1.2, 3.5, 3.5 pick the one at index 1.
            if (winner == null || candidate.getAd().getEcpm() > winner.getAd().getEcpm()) {
                winner = candidate;
            }
        }
        if (winner == null) {
            updateFailState(15, error, false);
            notifyLoadFailed(error);
            return;
        }
        float winEcpm = winner.getAd().getEcpm();
        Map<String, Object> auctionInfo = new HashMap<>();
        auctionInfo.put("win_ecpm", winEcpm);
        winner.getAd().setBiddingResult(0, auctionInfo);
        // Losers keep their position in candidates, with the winner's slot still counted: with
        // three candidates and the winner at index 1, the others are pooled with index 0 and 2 and
        // count 3. All of them get the same auctionInfo map holding the winning price.
        for (int i = 0; i < candidates.size(); i++) {
            CachedPlacement candidate = candidates.get(i);
            if (candidate != winner) {
                candidate.getAd().setBiddingResult(1, auctionInfo);
                candidate.setIndex(i);
                candidate.setCount(candidates.size());
                putToPool(candidate);
            }
        }
        loadSucceeded = true;
        setImpl(winner.getPlacement(), winner.getAd());
        // The winning price is handed over before updateState and notifyLoaded run.
        if (priceListener != null) {
            priceListener.onPrice(winEcpm);
        }
        updateState(14, false);
        notifyLoaded(getAdInfo());
    }

    private void putToPool(CachedPlacement candidate) {
        AdCachePool.getInstance().put(unit.getUnitId(), candidate.getPlacement().getPlacementId(), candidate);
    }

    public interface PriceListener {
        void onPrice(float price);
    }
}
