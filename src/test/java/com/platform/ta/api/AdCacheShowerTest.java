package com.platform.ta.api;

import static com.platform.AdTestSupport.activity;
import static com.platform.AdTestSupport.level;
import static com.platform.AdTestSupport.load;
import static com.platform.AdTestSupport.placement;
import static com.platform.AdTestSupport.startServer;
import static com.platform.AdTestSupport.stopServer;
import static com.platform.AdTestSupport.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.platform.AdTestSupport.Events;
import com.platform.adapter.ks.KSBaseAdapter;
import com.platform.core.reflect.Reflection;
import com.platform.loader.cache.AdCacheManager;
import com.platform.loader.cache.AdCachePool;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.OnAdShowListener;
import com.platform.ta.api.proxy.AdShowProxy;
import com.platform.ta.api.proxy.BaseProxyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkstub.AdStock;

@RunWith(RobolectricTestRunner.class)
public class AdCacheShowerTest {
    /**
     * These are the adapter class names given to the placements; every unit here uses a KS
     * adapter.
     */
    private static final String KS = "com.platform.adapter.ks.";
    private static final String INTER = KS + "KSInterstitialAdapter", FULL = KS + "KSFullScreenAdapter",
            REWARD = KS + "KSRewardVideoAdapter", SPLASH = KS + "KSSplashAdapter", CUSTOM = KS + "KSNativeCustomAdapter";

    /** The caches are process-wide: each test starts and ends with both empty. */
    @Before
    @After
    public void emptyCaches() {
        // The server is stopped first, and then every unit-cache entry and every pool entry is
        // removed, so no ad from an earlier test can be chosen.
        stopServer();
        AdCacheManager.getInstance().getAll().forEach((unitId, list) -> list.forEach(ad -> AdCacheManager.getInstance().remove(unitId, ad)));
        AdCachePool.getInstance().getAll().values().forEach(AdCachePool.getInstance()::removeIfSame);
    }

    /**
     * Maps each bidding placement id to its eCPM. JUnit makes a new test instance for each test,
     * so this map starts empty each time.
     */
    private final Map<String, Integer> bids = new HashMap<>();

    /** A unit whose bidding level fills each id with the eCPM given after it; its level 1 has no fill. */
    private String biddingUnit(String unitId, String adapter, Object... idPriceEcpm) {
        // The arguments come in triples of id, price string and Integer eCPM. A wrong order fails
        // the casts, and a trailing partial triple is dropped by the integer division.
        String[] placements = new String[idPriceEcpm.length / 3];
        for (int i = 0; i < placements.length; i++) {
            placements[i] = placement((String) idPriceEcpm[3 * i], (String) idPriceEcpm[3 * i + 1], adapter);
            bids.put((String) idPriceEcpm[3 * i], (Integer) idPriceEcpm[3 * i + 2]);
        }
        // Example: sh-b with 770201/5/500 and 770202/7/100 gives level 0 with both placements, and
        // level 1 with 7702019 at price 1, which is never stocked.
        return unit(unitId, "{}", level(0, placements), level(1, placement(idPriceEcpm[0] + "9", "1", adapter)));
    }

    /** Starts the server with the units, then stocks the bidding ids, and the ids given at 100. */
    private void start(String[] units, String... stocked) throws Exception {
        startServer(units);
        bids.forEach(AdStock::stock);
        for (String id : stocked) AdStock.stock(id, 100);
    }

    private static Activity loadAll(String... unitIds) {
        Activity activity = activity();
        for (String unitId : unitIds) load(activity, unitId, new Events());
        return activity;
    }

    /**
     * Records each callback as its kind and placement id, in the order heard.
     */
    private static class Shows implements OnAdShowListener {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onAdShowSucceed(AdInfo info) { heard.add("shown " + info.getPlacementId()); }

        @Override
        public void onAdShowFail(AdInfo info, AdError err) { heard.add("failed " + info.getPlacementId()); }

        @Override
        public void onAdSkip(AdInfo info) { heard.add("skipped " + info.getPlacementId()); }

        @Override
        public void onAdDismiss(AdInfo info) { heard.add("dismissed " + info.getPlacementId()); }
    }

    /** Shows the chosen ad of the types until none is left, and gives the placement ids in order. */
    private static List<String> showAll(Activity activity, boolean highPrice, int... adTypes) {
        List<String> shown = new ArrayList<>();
        // Six rounds bound the loop. Each round takes one ad, and a round with no callback means
        // nothing of those types is left.
        for (int i = 0; i < 6; i++) {
            Shows shows = new Shows();
            if (highPrice) AdCacheShower.showHighPriceCachedAd(activity, shows, adTypes);
            else AdCacheShower.showCachedAd(activity, shows, adTypes);
            if (shows.heard.isEmpty()) break;
            // The first event is taken to be the show success, so only its id after the "shown "
            // prefix is kept.
            shown.add(shows.heard.get(0).substring("shown ".length()));
        }
        return shown;
    }

    @Test
    public void cachedShowTakesTheHighestPricedAdOfTheTypesOutAndForwardsItsEvents() throws Exception {
        start(new String[]{unit("sh-a", "{}", level(1, placement("770101", "2", INTER)), level(2, placement("770102", "1", INTER))),
                biddingUnit("sh-b", FULL, "770201", "5", 500, "770202", "7", 100),
                unit("sh-c", "{}", level(1, placement("770301", "9", SPLASH)), level(2, placement("770302", "1", SPLASH)))}, "770101", "770301");
        Activity activity = loadAll("sh-a", "sh-b", "sh-c");
        // Type 4 takes the interstitial fills, as the later tests show, so the cached 770101 makes
        // this true; one type with an entry is enough.
        assertTrue(AdCacheShower.hasCachedAd(32, 4));
        assertFalse(AdCacheShower.hasCachedAd(32, 256));

        // The lower-eCPM fill 770202 sits in the pool under the key unit id, dash, placement id.
        // Its KS ad is set to skip when shown.
        Object adapter = AdCachePool.getInstance().getAll().get("sh-b-770202").getAd().getAdapter();
        ((KsFullScreenVideoAd) Reflection.getFieldValue(adapter, KSBaseAdapter.class, "ad")).skipWhenShown();
        Shows shows = new Shows();
        // Types 4 and 64 offer 770101 at price 2, 770201 at 5 and the pool's 770202 at 7. So
        // 770202 is shown, and its show, skip and dismiss events are forwarded in that order.
        AdCacheShower.showCachedAd(activity, shows, 4, 64);
        assertEquals(Arrays.asList("shown 770202", "skipped 770202", "dismissed 770202"), shows.heard);
        assertFalse(AdCachePool.getInstance().getAll().containsKey("sh-b-770202"));

        Shows none = new Shows();
        AdCacheShower.showCachedAd(activity, none, 32, 256);
        assertEquals(0, none.heard.size());
    }

    @Test
    public void proxyShowsTheCachedAdOfItsTypeAndClosesOnATouch() throws Exception {
        start(new String[]{unit("sh-p1", "{}", level(1, placement("770601", "1", SPLASH))),
                unit("sh-p2", "{}", level(1, placement("770602", "1", CUSTOM))),
                unit("sh-p3", "{}", level(1, placement("770603", "1", INTER)))}, "770601", "770602", "770603");
        loadAll("sh-p1", "sh-p2", "sh-p3");
        // For each of the two types, the proxy puts one view in its container and stays open until
        // a touch down finishes it.
        for (int adType : new int[]{128, 16}) {
            AdShowProxy proxy = startProxy(adType);
            assertEquals(1, proxy.getAdContainer().getChildCount());
            assertFalse(proxy.isFinishing());
            proxy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertTrue(proxy.isFinishing());
        }
        // The interstitial closes at once, which finishes the proxy; with nothing left it finishes
        // without showing.
        assertTrue(startProxy(4).isFinishing());
        // The three shows have taken every stocked fill of the three units.
        assertFalse(AdCacheShower.hasCachedAd(128, 16, 4));
        assertTrue(startProxy(4).isFinishing());
    }

    private static AdShowProxy startProxy(int adType) {
        Intent intent = new Intent().putExtra(BaseProxyActivity.EXTRA_AD_TYPE, adType);
        // setup() takes the activity through create, start and resume, so the proxy has already
        // tried to show by the time it is returned.
        return Robolectric.buildActivity(AdShowProxy.class, intent).setup().get();
    }

    @Test
    public void choiceByPriceAcrossBothCachesWithTiesAndUnparseablePrices() throws Exception {
        // In each bidding unit the highest-eCPM fill becomes the unit entry and the rest go to the
        // pool; sh-g adds a waterfall fill at price 6.
        start(new String[]{biddingUnit("sh-f", FULL, "771101", "5", 900, "771102", "7", 500, "771103", "4", 100),
                unit("sh-g", "{}", level(1, placement("771201", "6", FULL)), level(2, placement("771202", "1", FULL))),
                biddingUnit("sh-h", INTER, "771301", "5", 500, "771302", "5", 100),
                biddingUnit("sh-i", REWARD, "771401", "n/a", 500, "771402", "9", 100)}, "771201");
        Activity activity = loadAll("sh-f", "sh-g", "sh-h", "sh-i");
        // pool 7 over unit 6, unit 6 and 5 over pool 4, then pool 4
        assertEquals(Arrays.asList("771102", "771201", "771101", "771103"), showAll(activity, false, 64));
        // a tie keeps the unit entry
        assertEquals(Arrays.asList("771301", "771302"), showAll(activity, false, 4));
        // an unreadable unit price keeps the unit entry, even against a higher pool price
        assertEquals(Arrays.asList("771401", "771402"), showAll(activity, false, 32));
    }

    @Test
    public void fallbackEntriesOfThePoolAreSkippedOnlyByTheHighPriceShow() throws Exception {
        // sh-j fills 771501 and 771502 at level 1, sh-k fills 771602 and 771603 only at its last
        // level 2, and sh-l fills 771701 with a pool entry 771702.
        start(new String[]{unit("sh-j", "{}", level(1, placement("771501", "2", INTER), placement("771502", "6", INTER)),
                        level(2, placement("771503", "1", INTER))),
                unit("sh-k", "{}", level(1, placement("771601", "3", INTER)),
                        level(2, placement("771602", "1", INTER), placement("771603", "8", INTER))),
                biddingUnit("sh-l", INTER, "771701", "1", 500, "771702", "5", 100)}, "771501", "771502", "771602", "771603");
        Activity activity = loadAll("sh-j", "sh-k", "sh-l");
        // a later fill of level 1 and a bidding loser are offered; the fills of the last level are not
        assertEquals(Arrays.asList("771502", "771702", "771501", "771701"), showAll(activity, true, 4));
        // The plain show then takes the two level-2 fills of sh-k, price 8 before price 1.
        assertEquals(Arrays.asList("771603", "771602"), showAll(activity, false, 4));
    }
}
