/*
 * Drives the KS adapters end to end under Robolectric. Each test publishes unit configs to the
 * test server with startServer and gives placements ads through AdStock. It then loads through the
 * unit loader and checks the callbacks that an Events recorder collected, along with the
 * AdCacheManager and AdCachePool singletons. Level 0 holds bidding placements priced "0", and the
 * higher levels form the waterfall, which is walked in order. A placement's price is read on the
 * scale 2.00 = 200. Each test uses unit and placement ids of its own, and tearDown stops the
 * server and clears the null-splash flag.
 */
package com.platform.adapter.ks;

import static com.platform.AdTestSupport.activity;
import static com.platform.AdTestSupport.clickRendered;
import static com.platform.AdTestSupport.level;
import static com.platform.AdTestSupport.load;
import static com.platform.AdTestSupport.lockAndShow;
import static com.platform.AdTestSupport.placement;
import static com.platform.AdTestSupport.startServer;
import static com.platform.AdTestSupport.stopServer;
import static com.platform.AdTestSupport.unit;
import static com.platform.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsLoadManager;
import com.platform.AdTestSupport.Events;
import com.platform.core.base.LocalAdParams;
import com.platform.core.reflect.Reflection;
import com.platform.loader.AdImplLoader;
import com.platform.loader.LevelAdLoader;
import com.platform.loader.UnitAdLoader;
import com.platform.loader.cache.AdCacheManager;
import com.platform.loader.cache.AdCachePool;
import com.platform.loader.cache.CachedPlacement;
import com.platform.ta.api.AdRender;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

import sdkstub.AdStock;

@RunWith(RobolectricTestRunner.class)
public class KSChainTest {
    private static final String SPLASH = KSSplashAdapter.class.getName();

    @After
    public void tearDown() {
        // Set by loadFailures and cleared here so that it cannot carry into a later test.
        KsLoadManager.nullNextSplash = false;
        stopServer();
    }

    @Test
    public void loadFallsThroughToTheLevelThatFills() throws Exception {
        // Level 1 (placement 1101, price 3) gets no stock, so its load fails and the walk moves on
        // to level 2, whose 1102 has an ad at 200.
        startServer(unit("ks-fall", "{}", level(1, placement("1101", "3", SPLASH)), level(2, placement("1102", "2", SPLASH))));
        AdStock.stock("1102", 200);
        Events events = new Events();
        load(activity(), "ks-fall", events);
        assertEquals("1102", events.loaded.getPlacementId());
        assertEquals(128, events.loaded.getAdType());
        // The unit-level event is also logged on the ta_ad_event tag.
        assertTrue(ShadowLog.getLogsForTag("ta_ad_event").stream().anyMatch(log -> log.msg.contains("u_event") && log.msg.contains("广告位: 加载 -> 成功")));
    }

    @Test
    public void lockAndShowEachAdType() throws Exception {
        // Each row gives the adapter's simple name, its placement id, and the callbacks expected
        // after the first one.
        Object[][] cases = {
                {"KSSplashAdapter", "1301", Arrays.asList("showed", "clicked")},
                {"KSRewardVideoAdapter", "1302", Arrays.asList("showed", "rewarded", "closed")},
                {"KSInterstitialAdapter", "1303", Arrays.asList("showed", "closed")},
                {"KSFullScreenAdapter", "1304", Arrays.asList("showed", "closed")},
                {"KSDrawVideoAdapter", "1305", Arrays.asList("showed", "clicked")},
                {"KSNativeExpressAdapter", "1306", Arrays.asList("showed", "clicked")},
                {"KSNativeCustomAdapter", "1307", Arrays.asList("showed", "clicked")},
        };
        String[] units = new String[cases.length];
        // All units go to a single startServer call; unit i is ks-show-i, with one level holding
        // case i's placement.
        for (int i = 0; i < cases.length; i++) {
            units[i] = unit("ks-show-" + i, "{}", level(1, placement((String) cases[i][1], "1", "com.platform.adapter.ks." + cases[i][0])));
        }
        startServer(units);
        for (int i = 0; i < cases.length; i++) {
            AdStock.stock((String) cases[i][1], 100);
            Activity activity = activity();
            Events events = new Events();
            UnitAdLoader loader = load(activity, "ks-show-" + i, events);
            assertNotNull(cases[i][0] + " " + events.error, events.loaded);
            FrameLayout container = lockAndShow(activity, loader);
            clickRendered(container);
            // subList(1, ...) drops the first recorded callback, which is the load's own, so only
            // the callbacks from show time are compared.
            assertEquals((String) cases[i][0], cases[i][2], events.names.subList(1, events.names.size()));
        }
    }

    @Test
    public void secondLoadWithinTheIntervalUsesTheCachedAd() throws Exception {
        startServer(unit("ks-reload", "{}", level(1, placement("1401", "3", SPLASH)), level(2, placement("1402", "2", SPLASH))));
        AdStock.stock("1402", 200);
        // The first load finds 1401 empty and fills from level 2 (1402), and that ad is cached for
        // the unit.
        load(activity(), "ks-reload", new Events());
        // level 1 now fills, but within the interval the cached level-2 ad answers without a load
        AdStock.stock("1401", 300);
        Events events = new Events();
        load(activity(), "ks-reload", events);
        assertEquals("1402", events.loaded.getPlacementId());
    }

    @Test
    public void biddingPicksTheHighestEcpmTellsBothAndSetsTheFloor() throws Exception {
        // Level 0 holds two bidding placements; level 1 is a waterfall placement priced 2, which
        // is 200.
        startServer(unit("ks-bid", "{}",
                level(0, placement("1501", "0", SPLASH), placement("1502", "0", SPLASH)),
                level(1, placement("1503", "2", SPLASH))));
        AdStock.stock("1501", 300);
        AdStock.stock("1502", 500);
        AdStock.stock("1503", 200);
        Events events = new Events();
        load(activity(), "ks-bid", events);
        // level 1 (2.00 = 200) is under the bidding floor of 500, so the bidding ad is used
        assertEquals("1502", events.loaded.getPlacementId());
        // The level-0 cache entry holds a LevelAdLoader; its private adImpl field, read by
        // reflection, carries the winning adapter.
        LevelAdLoader level0 = AdCacheManager.getInstance().getCache("ks-bid", 0).getAd();
        AdImplLoader winner = (AdImplLoader) Reflection.getFieldValue(level0, LevelAdLoader.class, "adImpl");
        // The winning KS ad was told its own eCPM, 500.
        assertEquals(Integer.valueOf(500), ((KSSplashAdapter) winner.getAdapter()).ad.getBidEcpm());
        // The losing bidder stays in the shared pool under the key unitId-placementId.
        CachedPlacement loser = AdCachePool.getInstance().getAll().get("ks-bid-1501");
        KSSplashAdapter loserAdapter = (KSSplashAdapter) loser.getAd().getAdapter();
        // The loser got loss code 2, and its loss reason carries the winner's eCPM of 500.
        assertEquals(Integer.valueOf(2), loserAdapter.ad.getLossCode());
        assertEquals(500, loserAdapter.ad.getLossReason().winEcpm);
        assertNull(AdCacheManager.getInstance().getCache("ks-bid", 1));

        // the pooled loser "ks-bid-1501" is no cached ad for a placement "501" of another unit
        startServer(unit("ks-suffix", "{}", level(0, placement("501", "0", SPLASH)), level(1, placement("1504", "1", SPLASH))));
        AdStock.stock("1504", 100);
        Events other = new Events();
        load(activity(), "ks-suffix", other);
        // Placement 501 has no stock, so the bidding level of ks-suffix does not take the pooled
        // ks-bid-1501 ad, and the level-1 placement 1504 at 100 is the one loaded.
        assertEquals("1504", other.loaded.getPlacementId());
    }

    @Test
    public void theBiddingResultAfterTheWaterfallOnlyReplacesACheaperAd() throws Exception {
        // level 1 (6.00 = 600) loads first; the bidding ad at 500 comes after it and is only cached
        startServer(unit("ks-later", "{}", level(0, placement("1511", "0", SPLASH)), level(1, placement("1512", "6", SPLASH))),
                unit("ks-held", "{\"optimize_load_interval\":\"0\"}", level(0, placement("1513", "0", SPLASH)),
                        level(1, placement("1514", "3", SPLASH)), level(2, placement("1515", "2", SPLASH))));
        AdStock.stock("1511", 500);
        AdStock.stock("1512", 600);
        Events events = new Events();
        load(activity(), "ks-later", events);
        // Only the loaded callback fires; the bidding result that arrives after the waterfall's
        // fill brings no second callback to the app.
        assertEquals(Arrays.asList("loaded"), events.names);
        assertEquals("1512", events.loaded.getPlacementId());
        // The bidding ad at 500, cheaper than the shown ad at 600, is kept in the level-0 cache.
        assertEquals(500, AdCacheManager.getInstance().getCache("ks-later", 0).getAd().getEcpm(), 0);

        // the second load's walk ends on the cached level 2; its bidding ad (150) is cached too
        AdStock.stock("1515", 200);
        load(activity(), "ks-held", new Events());
        // Placement 1513 gets an ad only now, so the bidding level has something for the second
        // load.
        AdStock.stock("1513", 150);
        Events again = new Events();
        load(activity(), "ks-held", again);
        // The cached level-2 ad at 200 is still the one loaded, since the 150 bid stays below it.
        assertEquals("1515", again.loaded.getPlacementId());
        assertEquals(150, AdCacheManager.getInstance().getCache("ks-held", 0).getAd().getEcpm(), 0);
    }

    @Test
    public void loadFailures() throws Exception {
        // The replace only takes effect if unit() writes "loadTimeout":2000 into the config text;
        // otherwise the timeout stays as generated.
        String slow = unit("ks-slow", "{}", level(1, placement("1603", "1", SilentAdapter.class.getName())))
                .replace("\"loadTimeout\":2000", "\"loadTimeout\":9000");
        // ks-none has a level with no placements, ks-noadapter names an adapter class the loader
        // is expected not to find, and ks-bad is raw JSON whose levels field is a string rather
        // than a list.
        startServer(unit("ks-empty", "{}", level(1, placement("1601", "1", SPLASH))),
                unit("ks-none", "{}", level(1)),
                unit("ks-noadapter", "{}", level(1, placement("1602", "1", "com.platform.adapter.ks.Missing"))),
                slow, "{\"unitId\":\"ks-bad\",\"levels\":\"not a list\"}",
                unit("ks-allfail", "{}", level(0, placement("1604", "0", SPLASH)), level(1, placement("1605", "1", SPLASH))));
        // With all stock cleared, 1601 is a no-fill: the SDK code is 0 and the network's own code
        // 40003 travels in thirdSdkErrorCode.
        AdStock.clear();
        Events nothingStocked = new Events();
        load(activity(), "ks-empty", nothingStocked);
        assertEquals(0, nothingStocked.error.code);
        assertEquals(40003, nothingStocked.error.thirdSdkErrorCode);

        AdStock.stock("1601", 100);
        // Placement 1601 now has stock, but the flag makes the splash load answer without an ad,
        // which gives one failed callback carrying -13001.
        KsLoadManager.nullNextSplash = true;
        Events nullAd = new Events();
        load(activity(), "ks-empty", nullAd);
        assertEquals(Arrays.asList("failed"), nullAd.names);
        assertEquals(-13001, nullAd.error.thirdSdkErrorCode);

        // the bidding level and the waterfall both fail: the app hears it once
        Events bothFail = new Events();
        load(activity(), "ks-allfail", bothFail);
        // Idling the main looper lets any failure callback still queued there arrive before the
        // single failure is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed"), bothFail.names);

        Events noAds = new Events();
        load(activity(), "ks-none", noAds);
        assertEquals(-10002, noAds.error.code);

        Events noAdapter = new Events();
        load(activity(), "ks-noadapter", noAdapter);
        assertEquals(-10003, noAdapter.error.code);

        Events timeout = new Events();
        // Built directly so that the wait below can move the main looper's clock; each poll
        // advances it by one second until the timeout callback arrives.
        new UnitAdLoader(activity(), "ks-slow", new LocalAdParams(), false, timeout);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return timeout.done();
        });
        assertEquals(-10006, timeout.error.code);

        // the unit's config can't be had: an unknown unit, a malformed one, then the server down
        for (String unitId : new String[]{"ks-unknown", "ks-bad"}) {
            Events noConfig = new Events();
            load(activity(), unitId, noConfig);
            assertEquals(unitId, -10001, noConfig.error.code);
        }
        stopServer();
        Events serverDown = new Events();
        load(activity(), "ks-empty", serverDown);
        // ks-empty's config was fetched earlier in this test, yet with the server stopped its load
        // fails with -10001, so no copy of that config answers the load.
        assertEquals(-10001, serverDown.error.code);
    }

    @Test
    public void showChecksAndDisplayLimit() throws Exception {
        // maxDailyShows becomes 1 through the same text replace, so a second load of the unit
        // after one show hits the daily limit.
        startServer(unit("ks-limit", "{}", level(1, placement("1701", "1", SPLASH)))
                .replace("\"maxDailyShows\":0", "\"maxDailyShows\":1"));
        AdStock.stock("1701", 100);
        Activity activity = activity();
        Events events = new Events();
        UnitAdLoader loader = load(activity, "ks-limit", events);
        // isReady reports false before lock has been called.
        assertFalse(loader.isReady());
        loader.lock(activity, null);
        // Each failed show reports through the load's Events: no render gives -11001, and a render
        // built without a view gives -11003.
        loader.show(activity, null);
        assertEquals(-11001, events.error.code);
        loader.show(activity, new AdRender());
        assertEquals(-11003, events.error.code);
        loader.show(activity, new AdRender(new FrameLayout(activity)));
        assertTrue(events.names.contains("showed"));

        Events limited = new Events();
        // One show is already counted, so the limit of 1 makes the next load fail with -10004.
        load(activity, "ks-limit", limited);
        assertEquals(-10004, limited.error.code);
    }
}
