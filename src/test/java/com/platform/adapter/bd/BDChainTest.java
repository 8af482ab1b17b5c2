/*
 * Runs each BD adapter in TYPES through the whole chain: a one-unit config from startServer, a
 * stocked or empty placement, a real UnitAdLoader load, then a lock and a show into the host's
 * container. The tests check the callback sequence and the error fields on no fill and on show
 * failure. They also check the win and loss notices that bidding sends to the SDK ad objects, how
 * host extras reach the reward ad, and that a native view shown twice moves rather than
 * duplicates. Adapter and SDK state is read by reflection through the loader's caches, so those
 * lookups depend on the cache keys.
 */
package com.platform.adapter.bd;

import static com.platform.AdTestSupport.activity;
import static com.platform.AdTestSupport.clickRendered;
import static com.platform.AdTestSupport.level;
import static com.platform.AdTestSupport.load;
import static com.platform.AdTestSupport.lockAndShow;
import static com.platform.AdTestSupport.nativeRender;
import static com.platform.AdTestSupport.placement;
import static com.platform.AdTestSupport.startServer;
import static com.platform.AdTestSupport.stopServer;
import static com.platform.AdTestSupport.unit;
import static com.platform.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BaiduSdk;
import com.platform.AdTestSupport.Events;
import com.platform.R;
import com.platform.core.base.LocalAdParams;
import com.platform.core.reflect.Reflection;
import com.platform.loader.AdImplLoader;
import com.platform.loader.LevelAdLoader;
import com.platform.loader.UnitAdLoader;
import com.platform.loader.cache.AdCacheManager;
import com.platform.loader.cache.AdCachePool;
import com.platform.ta.api.AdRender;

import org.json.JSONObject;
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
public class BDChainTest {
    /**
     * The index matters: tests build placement ids from it and pair it with per-type expectations,
     * with 0 being splash and 3 the self-rendered native adapter.
     */
    private static final String[] TYPES = {"BDSplashAdapter", "BDRewardVideoAdapter", "BDNativeExpressAdapter", "BDNativeCustomAdapter"};
    private static final String PKG = "com.platform.adapter.bd.";

    @After
    public void tearDown() {
        // The SDK flag is static, so a test that sets it must not leave it set for the next test.
        BaiduSdk.failNextShow = false;
        stopServer();
    }

    private static BDBaseAdapter<?> adapterOf(LevelAdLoader level) throws Exception {
        // adImpl is private in LevelAdLoader, so it is read by reflection; the cast holds only for
        // units whose placements use BD adapters.
        return (BDBaseAdapter<?>) ((AdImplLoader) Reflection.getFieldValue(level, LevelAdLoader.class, "adImpl")).getAdapter();
    }

    private static Object call(Object target, String method) throws Exception {
        // The SDK ad class differs per adapter, so its public no-argument getters are called by
        // name.
        return target.getClass().getMethod(method).invoke(target);
    }

    @Test
    public void loadAndShowEachAdType() throws Exception {
        // These are the callbacks after "loaded" for each type. The reward ad reports rewarded and
        // closed, not a click, even though clickRendered is called for it too.
        List<?>[] expected = {Arrays.asList("showed", "clicked"), Arrays.asList("showed", "rewarded", "closed"),
                Arrays.asList("showed", "clicked"), Arrays.asList("showed", "clicked")};
        String[] units = new String[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            // Placement ids run from bd-210 to bd-213, so the native custom case (i = 3) loads
            // bd-213, the id that its title and description assertions contain.
            units[i] = unit("bd-show-" + i, "{}", level(1, placement("bd-21" + i, "1", PKG + TYPES[i])));
        }
        startServer(units);
        for (int i = 0; i < TYPES.length; i++) {
            // Stock is set per placement just before that unit's load. The second argument is the
            // price the ad reports; in the bidding test, 500 comes back as the win ecpm.
            AdStock.stock("bd-21" + i, 100);
            Activity activity = activity();
            Events events = new Events();
            UnitAdLoader loader = load(activity, "bd-show-" + i, events);
            assertNotNull(TYPES[i] + " " + events.error, events.loaded);
            // Every BD adapter is expected to report ad source 2.
            assertEquals(2, events.loaded.getAdSource());
            FrameLayout container = lockAndShow(activity, loader);
            clickRendered(container);
            // subList(1, ...) drops the "loaded" entry, which load guarantees comes first, leaving
            // only the show-time callbacks.
            assertEquals(TYPES[i], expected[i], events.names.subList(1, events.names.size()));
            if (i == 3) {
                // the host's layout, filled from the response; images go to Glide
                assertEquals("title bd-213", ((TextView) container.findViewById(R.id.ta_native_title)).getText().toString());
                assertEquals("desc bd-213", ((TextView) container.findViewById(R.id.ta_native_desc)).getText().toString());
                assertEquals("查看详情", ((TextView) container.findViewById(R.id.ta_native_action)).getText().toString());
                for (int id : new int[]{R.id.ta_native_image, R.id.ta_native_icon}) {
                    // Glide keeps its target under this view tag, so a non-null tag shows that an
                    // image request was made for both the image and the icon view.
                    assertNotNull(container.findViewById(id).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
                }
                // The adapter puts exactly one child view into the logo container.
                assertEquals(1, ((FrameLayout) container.findViewById(R.id.ta_native_logo)).getChildCount());
            }
        }
    }

    @Test
    public void unstockedPlacementFailsWithTheNetworkError() throws Exception {
        String[] units = new String[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            units[i] = unit("bd-empty-" + i, "{}", level(1, placement("bd-22" + i, "1", PKG + TYPES[i])));
        }
        startServer(units);
        // splash and reward fail with a message only; the native loads give the code too
        int[] thirdCodes = {0, 0, 40200, 40200};
        for (int i = 0; i < TYPES.length; i++) {
            Events events = new Events();
            load(activity(), "bd-empty-" + i, events);
            assertNull(events.loaded);
            // For these no-fill failures the code stays 0, and the network's detail goes only into
            // the third-party fields.
            assertEquals(TYPES[i], 0, events.error.code);
            assertEquals(TYPES[i], thirdCodes[i], events.error.thirdSdkErrorCode);
            assertEquals(TYPES[i], "no ad fill", events.error.thirdSdkErrorMessage);
        }
    }

    @Test
    public void biddingTellsTheWinnerItsEcpmAndTheLoserTheWinningPrice() throws Exception {
        String[] units = new String[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            String cls = PKG + TYPES[i];
            // Level 0 holds two placements priced "0", and level 1 holds one priced "2". With
            // stock of 300, 500 and 200, placement bd-24i wins at 500 and bd-23i loses.
            units[i] = unit("bd-bid-" + i, "{}", level(0, placement("bd-23" + i, "0", cls), placement("bd-24" + i, "0", cls)),
                    level(1, placement("bd-25" + i, "2", cls)));
        }
        startServer(units);
        for (int i = 0; i < TYPES.length; i++) {
            AdStock.stock("bd-23" + i, 300);
            AdStock.stock("bd-24" + i, 500);
            AdStock.stock("bd-25" + i, 200);
            Events events = new Events();
            load(activity(), "bd-bid-" + i, events);
            assertEquals(TYPES[i], "bd-24" + i, events.loaded.getPlacementId());
            // The winner is read from the cache for level 0; its SDK ad gets the winning ecpm as
            // "500" and no loss reason.
            Object winner = adapterOf(AdCacheManager.getInstance().getCache("bd-bid-" + i, 0).getAd()).ad;
            assertEquals(TYPES[i], "500", call(winner, "getWinEcpm"));
            assertNull(call(winner, "getLossReason"));
            // The losing ad stays in AdCachePool under "<unitId>-<placementId>", e.g.
            // "bd-bid-0-bd-230". Its SDK ad receives the winning price, formatted as "500.0", as
            // the loss reason, and no win ecpm.
            Object loser = ((BDBaseAdapter<?>) AdCachePool.getInstance().getAll().get("bd-bid-" + i + "-bd-23" + i).getAd().getAdapter()).ad;
            assertEquals(TYPES[i], "500.0", call(loser, "getLossReason"));
            assertNull(call(loser, "getWinEcpm"));
        }
    }

    @Test
    public void rewardAdGetsTheUserIdAndTheOtherExtrasAsJson() throws Exception {
        String cls = PKG + "BDRewardVideoAdapter";
        startServer(unit("bd-ext-0", "{}", level(1, placement("bd-260", "1", cls))),
                unit("bd-ext-1", "{}", level(1, placement("bd-261", "1", cls))));
        Map<String, String> all = new HashMap<>();
        all.put("user_id", "u1");
        all.put("scene", "s");
        all.put("k", "v");
        Map<String, String> userOnly = new HashMap<>();
        userOnly.put("user_id", "u2");
        List<Map<String, String>> extras = Arrays.asList(all, userOnly);
        for (int i = 0; i < extras.size(); i++) {
            AdStock.stock("bd-26" + i, 100);
            LocalAdParams params = new LocalAdParams();
            params.setExtras(extras.get(i));
            Events events = new Events();
            // The constructor is called directly, not through load, so that custom LocalAdParams
            // can be passed.
            new UnitAdLoader(activity(), "bd-ext-" + i, params, false, events);
            waitFor(events::done);
            // These units put their placement at level 1, so the loaded ad is found in that
            // level's cache.
            Object ad = adapterOf(AdCacheManager.getInstance().getCache("bd-ext-" + i, 1).getAd()).ad;
            String info = (String) Reflection.getFieldValue(ad, ad.getClass(), "extraInfo");
            // user_id goes to the ad's userId field and is kept out of the remaining extras.
            assertEquals(i == 0 ? "u1" : "u2", Reflection.getFieldValue(ad, ad.getClass(), "userId"));
            if (i == 0) {
                JSONObject json = new JSONObject(info);
                // Only scene and k remain, so the extraInfo JSON has two keys.
                assertEquals(2, json.length());
                assertEquals("s", json.getString("scene"));
                assertEquals("v", json.getString("k"));
            } else {
                // When user_id is the only extra, nothing remains and extraInfo stays null rather
                // than holding an empty object.
                assertNull(info);
            }
        }
    }

    @Test
    public void splashFailingWhileShownReachesTheApp() throws Exception {
        startServer(unit("bd-showfail", "{}", level(1, placement("bd-280", "1", PKG + TYPES[0]))));
        AdStock.stock("bd-280", 100);
        Activity activity = activity();
        Events events = new Events();
        UnitAdLoader loader = load(activity, "bd-showfail", events);
        // The flag is set after load, so only the show fails.
        BaiduSdk.failNextShow = true;
        lockAndShow(activity, loader);
        // There is no "showed": a failed show reports only showFailed, and its error replaces
        // events.error.
        assertEquals(Arrays.asList("loaded", "showFailed"), events.names);
        assertEquals("show failed", events.error.thirdSdkErrorMessage);
    }

    @Test
    public void aShownNativeViewMovesToTheNextContainerOnce() throws Exception {
        String[] types = {"BDNativeExpressAdapter", "BDNativeCustomAdapter"};
        startServer(unit("bd-reuse-0", "{}", level(1, placement("bd-270", "1", PKG + types[0]))),
                unit("bd-reuse-1", "{}", level(1, placement("bd-271", "1", PKG + types[1]))));
        for (int i = 0; i < types.length; i++) {
            AdStock.stock("bd-27" + i, 100);
            Activity activity = activity();
            Events events = new Events();
            UnitAdLoader loader = load(activity, "bd-reuse-" + i, events);
            FrameLayout first = lockAndShow(activity, loader);
            View shown = first.getChildAt(0);
            FrameLayout second = new FrameLayout(activity);
            // A second show into another container takes the same view out of the first container
            // and adds it to the second.
            loader.show(activity, new AdRender(second, nativeRender()));
            assertEquals(types[i], 0, first.getChildCount());
            assertSame(types[i], shown, second.getChildAt(0));
            // Showing again into the container that already holds the view neither adds a second
            // copy nor fires onAdShowed again, so three show calls count a single "showed".
            loader.show(activity, new AdRender(second, nativeRender()));
            assertEquals(1, second.getChildCount());
            assertSame(shown, second.getChildAt(0));
            assertEquals(types[i], 1, events.names.stream().filter("showed"::equals).count());
        }
    }
}
