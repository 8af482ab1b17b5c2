/*
 * Runs every YLH adapter type through the unit loader under Robolectric. The tests cover load,
 * lock, show and click, no-fill errors, bidding results, render failures during load or show, and
 * reward verification options built from the load's extras. Tests publish unit configs with
 * startServer and give placements ads through AdStock. The private helpers then reach past the
 * public API: adapter() goes into a level's cache entry, sdkAd() reaches the ad object that
 * receives bidding results, and get() calls that object's getters by reflection. tearDown clears
 * the failNextRender flag, which a test sets right before the load or show that is meant to fail.
 */
package com.platform.adapter.ylh;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.platform.AdTestSupport.Events;
import com.platform.R;
import com.platform.adapter.base.BaseAdapter;
import com.platform.core.base.LocalAdParams;
import com.platform.core.reflect.Reflection;
import com.platform.loader.AdImplLoader;
import com.platform.loader.LevelAdLoader;
import com.platform.loader.UnitAdLoader;
import com.platform.loader.cache.AdCacheManager;
import com.platform.loader.cache.AdCachePool;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.StandInSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkstub.AdStock;

@RunWith(RobolectricTestRunner.class)
public class YLHChainTest {
    /**
     * Positions in this array match the expected lists in loadAndShowEachAdType, and index 0, the
     * splash adapter, is reused by ylh-reuse.
     */
    private static final String[] TYPES = {"YLHSplashAdapter", "YLHRewardVideoAdapter", "YLHInterstitialAdapter",
            "YLHInterstitialFullAdapter", "YLHNativeExpressAdapter", "YLHNativeCustomAdapter"};

    @After
    public void tearDown() {
        StandInSdk.failNextRender = false;
        stopServer();
    }

    private static String cls(String type) {
        return "com.platform.adapter.ylh." + type;
    }

    /** The adapter of the unit's loaded ad of that level, still in the cache (before lock). */
    private static BaseAdapter adapter(String unitId, int level) throws Exception {
        // getCache returns null for a level with nothing cached, and this line then throws
        // NullPointerException, so call it only for a level known to hold an ad.
        LevelAdLoader loader = AdCacheManager.getInstance().getCache(unitId, level).getAd();
        return ((AdImplLoader) Reflection.getFieldValue(loader, LevelAdLoader.class, "adImpl")).getAdapter();
    }

    /** The YLH stand-in ad object that the adapter sends its bidding results to. */
    private static Object sdkAd(BaseAdapter adapter) throws Exception {
        // The field is looked up on the adapter's own class; when it holds null, the ad field of
        // YLHBaseAdapter is used instead, and that cast fails for any other adapter.
        Object nativeAd = Reflection.getFieldValue(adapter, adapter.getClass(), "nativeAd");
        return nativeAd != null ? nativeAd : ((YLHBaseAdapter<?>) adapter).ad;
    }

    private static Object get(Object sdkAd, String getter) throws Exception {
        // getMethod finds only public getters, and the result comes back boxed, so 500 compares as
        // an Integer.
        return sdkAd.getClass().getMethod(getter).invoke(sdkAd);
    }

    @Test
    public void loadAndShowEachAdType() throws Exception {
        // The callbacks expected after the load, one list per TYPES index.
        List<List<String>> expected = Arrays.asList(Arrays.asList("showed", "clicked"),
                Arrays.asList("showed", "rewarded", "closed"), Arrays.asList("showed", "closed"),
                Arrays.asList("showed", "closed"), Arrays.asList("showed", "clicked"), Arrays.asList("showed", "clicked"));
        String[] units = new String[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            // Placement ids run from ylh-300 to ylh-305, so index 5, the native custom adapter,
            // uses ylh-305, and its filled layout shows the title "title ylh-305".
            units[i] = unit("ylh-show-" + i, "{}", level(1, placement("ylh-30" + i, "1", cls(TYPES[i]))));
        }
        startServer(units);
        for (int i = 0; i < TYPES.length; i++) {
            AdStock.stock("ylh-30" + i, 100);
            Activity activity = activity();
            Events events = new Events();
            UnitAdLoader loader = load(activity, "ylh-show-" + i, events);
            assertNotNull(TYPES[i] + " " + events.error, events.loaded);
            FrameLayout container = lockAndShow(activity, loader);
            clickRendered(container);
            assertEquals(TYPES[i], expected.get(i), events.names.subList(1, events.names.size()));
            if (TYPES[i].equals("YLHNativeCustomAdapter")) {
                // the host's own layout, filled with the ad's data
                assertEquals("title ylh-305", ((TextView) container.findViewById(R.id.ta_native_title)).getText().toString());
            }
        }
    }

    @Test
    public void unstockedPlacementFailsWithTheNetworksCodeAndMessage() throws Exception {
        String[] units = new String[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            units[i] = unit("ylh-empty-" + i, "{}", level(1, placement("ylh-31" + i, "1", cls(TYPES[i]))));
        }
        startServer(units);
        // Nothing is stocked for ylh-310 to ylh-315, so every type fails with SDK code 0 and
        // passes through the network's no-fill code and message.
        for (int i = 0; i < TYPES.length; i++) {
            Events events = new Events();
            load(activity(), "ylh-empty-" + i, events);
            assertNotNull(TYPES[i], events.error);
            assertEquals(TYPES[i], 0, events.error.code);
            assertEquals(TYPES[i], StandInSdk.NO_FILL, events.error.thirdSdkErrorCode);
            assertEquals(TYPES[i], StandInSdk.NO_FILL_MSG, events.error.thirdSdkErrorMessage);
        }
    }

    @Test
    public void biddingTellsTheWinnerItsEcpmAndTheLoserALoss() throws Exception {
        // One slot beyond the types holds ylh-reuse.
        String[] units = new String[TYPES.length + 1];
        for (int i = 0; i < TYPES.length; i++) {
            // Unit ylh-bid-i has bidding placements ylh-32ia and ylh-32ib at level 0, and ylh-32ic
            // priced 1 at level 1, which never gets stock.
            units[i] = unit("ylh-bid-" + i, "{}", level(0, placement("ylh-32" + i + "a", "0", cls(TYPES[i])),
                    placement("ylh-32" + i + "b", "0", cls(TYPES[i]))), level(1, placement("ylh-32" + i + "c", "1", cls(TYPES[i]))));
        }
        // another unit that shows the same splash placement from a priced level
        units[TYPES.length] = unit("ylh-reuse", "{}", level(1, placement("ylh-320a", "1", cls(TYPES[0]))));
        startServer(units);
        for (int i = 0; i < TYPES.length; i++) {
            AdStock.stock("ylh-32" + i + "a", 300);
            AdStock.stock("ylh-32" + i + "b", 500);
            Events events = new Events();
            load(activity(), "ylh-bid-" + i, events);
            // Placement b's 500 beats a's 300, so b is the loaded placement.
            assertEquals(TYPES[i], "ylh-32" + i + "b", events.loaded.getPlacementId());
            // The winner's ad was told 500 through its win eCPM.
            assertEquals(TYPES[i], 500, get(sdkAd(adapter("ylh-bid-" + i, 0)), "getWinEcpm"));
            // The loser is fetched from the shared pool by the key unitId-placementId, here
            // ylh-bid-i-ylh-32ia.
            Object loser = sdkAd(AdCachePool.getInstance().getAll().get("ylh-bid-" + i + "-ylh-32" + i + "a").getAd().getAdapter());
            // The loser's loss carries win eCPM 0, reason 1 and adn id "0", and the loser has no
            // win eCPM.
            assertEquals(TYPES[i], Arrays.asList(0, 1, "0", null), Arrays.asList(get(loser, "getLossWinEcpm"),
                    get(loser, "getLossReason"), get(loser, "getLossAdnId"), get(loser, "getWinEcpm")));
        }
        // the splash loser, taken from the pool and shown elsewhere, still has heard no win
        Object loser = sdkAd(AdCachePool.getInstance().getAll().get("ylh-bid-0-ylh-320a").getAd().getAdapter());
        Activity activity = activity();
        Events events = new Events();
        UnitAdLoader loader = load(activity, "ylh-reuse", events);
        lockAndShow(activity, loader);
        // No click happened, so only loaded and showed are recorded.
        assertEquals(Arrays.asList("loaded", "showed"), events.names);
        assertNull(get(loser, "getWinEcpm"));
    }

    @Test
    public void renderFailureFailsTheLoadBeforeAndTheShowAfter() throws Exception {
        String[] types = {"YLHInterstitialAdapter", "YLHInterstitialFullAdapter", "YLHNativeExpressAdapter"};
        // There are two units per type: ylh-rfload-i for the failing load and ylh-rfshow-i for the
        // failing show, each on its own placement.
        String[] units = new String[types.length * 2];
        for (int i = 0; i < types.length; i++) {
            units[2 * i] = unit("ylh-rfload-" + i, "{}", level(1, placement("ylh-33" + i, "1", cls(types[i]))));
            units[2 * i + 1] = unit("ylh-rfshow-" + i, "{}", level(1, placement("ylh-34" + i, "1", cls(types[i]))));
        }
        startServer(units);
        for (int i = 0; i < types.length; i++) {
            AdStock.stock("ylh-33" + i, 100);
            AdStock.stock("ylh-34" + i, 100);
            Activity activity = activity();
            if (i < 2) {
                // the interstitials render while loading; the native express ad only at show
                StandInSdk.failNextRender = true;
                Events failed = new Events();
                // The flag makes this load's render fail, so the app gets only a failed callback,
                // with -13002.
                load(activity, "ylh-rfload-" + i, failed);
                assertEquals(types[i], Arrays.asList("failed"), failed.names);
                assertEquals(types[i], -13002, failed.error.code);
            }
            Events events = new Events();
            UnitAdLoader loader = load(activity, "ylh-rfshow-" + i, events);
            // Set after the load has succeeded, so that the load's render passes and the show is
            // the step that fails.
            StandInSdk.failNextRender = true;
            lockAndShow(activity, loader);
            assertEquals(types[i], Arrays.asList("loaded", "showFailed"), events.names);
            assertEquals(types[i], -13002, events.error.code);
        }

        // the reward video and the splash fail while shown: a show failure, with the network's code
        startServer(unit("ylh-rfplay-0", "{}", level(1, placement("ylh-350", "1", cls("YLHRewardVideoAdapter")))),
                unit("ylh-rfplay-1", "{}", level(1, placement("ylh-351", "1", cls("YLHSplashAdapter")))));
        for (int i = 0; i < 2; i++) {
            AdStock.stock("ylh-35" + i, 100);
            Activity activity = activity();
            Events events = new Events();
            UnitAdLoader loader = load(activity, "ylh-rfplay-" + i, events);
            StandInSdk.failNextRender = true;
            lockAndShow(activity, loader);
            assertEquals("ylh-rfplay-" + i, Arrays.asList("loaded", "showFailed"), events.names);
            assertEquals(StandInSdk.SHOW_FAIL, events.error.thirdSdkErrorCode);
        }
    }

    @Test
    public void rewardAdCarriesTheServerSideVerificationExtras() throws Exception {
        String reward = cls("YLHRewardVideoAdapter");
        startServer(unit("ylh-ssv-0", "{}", level(1, placement("ylh-350", "1", reward))),
                unit("ylh-ssv-1", "{}", level(1, placement("ylh-351", "1", reward))),
                unit("ylh-ssv-2", "{}", level(1, placement("ylh-352", "1", reward))));
        Map<String, String> both = new HashMap<>();
        both.put("user_id", "u-1");
        both.put("level", "3");
        Map<String, String> userOnly = new HashMap<>();
        userOnly.put("user_id", "u-2");
        // The cases are user_id with level, user_id alone, and no extras at all.
        List<Map<String, String>> extras = Arrays.asList(both, userOnly, null);
        // user_id becomes the options' user id and the other keys become custom data as JSON, so
        // level=3 gives {"level":"3"}. With no other key the custom data is null, and with null
        // extras no options are set.
        String[][] expected = {{"u-1", "{\"level\":\"3\"}"}, {"u-2", null}, null};
        for (int i = 0; i < extras.size(); i++) {
            AdStock.stock("ylh-35" + i, 100);
            LocalAdParams params = new LocalAdParams();
            params.setExtras(extras.get(i));
            Events events = new Events();
            // Built directly in order to pass params carrying the extras; waitFor(events::done)
            // then waits for its callback.
            new UnitAdLoader(activity(), "ylh-ssv-" + i, params, false, events);
            waitFor(events::done);
            // The options are read from the ad of the level-1 adapter, which is still in the
            // cache.
            ServerSideVerificationOptions options = ((YLHRewardVideoAdapter) adapter("ylh-ssv-" + i, 1)).ad.getServerSideVerificationOptions();
            if (expected[i] == null) {
                assertNull(options);
            } else {
                assertEquals(Arrays.asList(expected[i]), Arrays.asList(options.getUserId(), options.getCustomData()));
            }
        }
    }
}
