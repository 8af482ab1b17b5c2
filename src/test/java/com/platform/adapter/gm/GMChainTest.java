/*
 * Runs the GM adapters through the same chain, with one level-1 placement per unit: stock a
 * placement, load, lock and show, then compare the callbacks, the reported ecpm and ad type, and
 * what the host's layout receives. Further tests cover no-fill codes, which adapters fail when
 * given an Application instead of an Activity, how reward extras reach the SDK slot, and render
 * failure on express ads. GMNativeAd.failNextRender is static and is reset after each test.
 */
package com.platform.adapter.gm;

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
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.platform.AdTestSupport.Events;
import com.platform.R;
import com.platform.core.base.LocalAdParams;
import com.platform.core.reflect.Reflection;
import com.platform.loader.AdImplLoader;
import com.platform.loader.LevelAdLoader;
import com.platform.loader.UnitAdLoader;
import com.platform.loader.cache.AdCacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import sdkstub.AdStock;

@RunWith(RobolectricTestRunner.class)
public class GMChainTest {
    private static final String PKG = "com.platform.adapter.gm.";

    @After
    public void tearDown() {
        GMNativeAd.failNextRender = false;
        stopServer();
    }

    /**
     * Builds a one-placement unit priced "1" at level 1, the level that adapterOf reads back.
     */
    private static String gm(String unitId, String placementId, String adapter) {
        return unit(unitId, "{}", level(1, placement(placementId, "1", PKG + adapter)));
    }

    private static GMBaseAdapter<?> adapterOf(String unitId, int level) throws Exception {
        LevelAdLoader ad = AdCacheManager.getInstance().getCache(unitId, level).getAd();
        // The private adImpl of the cached level loader is read by reflection to reach its
        // adapter.
        return (GMBaseAdapter<?>) ((AdImplLoader) Reflection.getFieldValue(ad, LevelAdLoader.class, "adImpl")).getAdapter();
    }

    @Test
    public void lockAndShowEachAdType() throws Exception {
        // Each case holds the adapter, the placement id, the expected ad type and the callbacks
        // after "loaded". Distinct placement ids keep stock from carrying over between cases.
        Object[][] cases = {
                {"GMSplashAdapter", "gm-3001", 128, Arrays.asList("showed", "clicked")},
                {"GMRewardVideoAdapter", "gm-3002", 32, Arrays.asList("showed", "rewarded", "closed")},
                {"GMFullVideoAdapter", "gm-3003", 64, Arrays.asList("showed", "closed")},
                {"GMInterstitialAdapter", "gm-3004", 4, Arrays.asList("showed", "closed")},
                {"GMInterstitialFullAdapter", "gm-3005", 512, Arrays.asList("showed", "closed")},
                {"GMNativeExpressAdapter", "gm-3006", 8, Arrays.asList("showed", "clicked")},
                // the same adapter gets an express ad (stocked as express) or a self-rendered one
                {"GMNativeCustomAdapter", "gm-3007", 8, Arrays.asList("showed", "clicked")},
                {"GMNativeCustomAdapter", "gm-3008", 16, Arrays.asList("showed", "clicked")},
        };
        String[] units = new String[cases.length];
        for (int i = 0; i < cases.length; i++) {
            units[i] = gm("gm-show-" + i, (String) cases[i][1], (String) cases[i][0]);
        }
        startServer(units);
        for (int i = 0; i < cases.length; i++) {
            // The type-8 case of the custom adapter is stocked as an express ad; the type-16 case
            // gets an ordinary one.
            if (cases[i][0].equals("GMNativeCustomAdapter") && cases[i][2].equals(8)) {
                AdStock.stockExpress((String) cases[i][1], 100 + i);
            } else {
                // The stocked value 100 + i is reported as the ecpm, so case 2 reports "102".
                AdStock.stock((String) cases[i][1], 100 + i);
            }
            Activity activity = activity();
            Events events = new Events();
            UnitAdLoader loader = load(activity, "gm-show-" + i, events);
            assertNotNull(cases[i][1] + " " + events.error, events.loaded);
            assertEquals(String.valueOf(100 + i), events.loaded.getEcpm());
            assertEquals(cases[i][2], events.loaded.getAdType());
            FrameLayout container = lockAndShow(activity, loader);
            // The click result is not asserted; the reward, full-video and interstitial cases
            // expect no "clicked".
            clickRendered(container);
            assertEquals((String) cases[i][1], cases[i][3], events.names.subList(1, events.names.size()));
            // The last case is gm-3008, the self-rendered one.
            if (i == cases.length - 1) {
                // self-rendered: the host's layout carries the ad's texts and Glide's image request
                assertEquals("title gm-3008", ((TextView) container.findViewById(R.id.ta_native_title)).getText().toString());
                assertNotNull(container.findViewById(R.id.ta_native_image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
            }
        }
    }

    @Test
    public void loadFailuresKeepTheNetworkCode() throws Exception {
        String[] adapters = {"GMSplashAdapter", "GMRewardVideoAdapter", "GMFullVideoAdapter", "GMInterstitialAdapter",
                "GMInterstitialFullAdapter", "GMNativeExpressAdapter", "GMNativeCustomAdapter"};
        // The first half of the array holds the empty units gm-empty-i with placements gm-31i, and
        // the second half the gm-app-i units with gm-32i, so unit i and unit adapters.length + i
        // use the same adapter.
        String[] units = new String[adapters.length * 2];
        for (int i = 0; i < adapters.length; i++) {
            units[i] = gm("gm-empty-" + i, "gm-31" + i, adapters[i]);
            units[adapters.length + i] = gm("gm-app-" + i, "gm-32" + i, adapters[i]);
        }
        startServer(units);
        for (int i = 0; i < adapters.length; i++) {
            Events empty = new Events();
            load(activity(), "gm-empty-" + i, empty);
            assertEquals(adapters[i], 0, empty.error.code);
            // The code stays 0, and the network's 20001 and its message are kept in the
            // third-party fields.
            assertEquals(adapters[i], 20001, empty.error.thirdSdkErrorCode);
            assertEquals("no ad fill", empty.error.thirdSdkErrorMessage);

            // a host that loads from its Application: the adapters that need an Activity fail at once
            AdStock.stock("gm-32" + i, 100);
            Events app = new Events();
            new UnitAdLoader(RuntimeEnvironment.getApplication(), "gm-app-" + i, new LocalAdParams(), false, app);
            waitFor(app::done);
            // The first five adapters (splash, reward, full video, interstitial, interstitial
            // full) expect error -11009; the two native adapters, at indices 5 and 6, load.
            boolean needsActivity = i < 5;
            // A missing error counts as 0, so one assertion covers both outcomes.
            assertEquals(adapters[i], needsActivity ? -11009 : 0, app.error == null ? 0 : app.error.code);
            assertEquals(adapters[i], !needsActivity, app.loaded != null);
        }
    }

    @Test
    public void rewardSlotCarriesTheHostExtras() throws Exception {
        startServer(gm("gm-extras", "gm-3401", "GMRewardVideoAdapter"), gm("gm-userid", "gm-3402", "GMRewardVideoAdapter"));
        AdStock.stock("gm-3401", 100);
        AdStock.stock("gm-3402", 100);
        // user_id goes to the slot's user id, the other extras as JSON under "pangle", or no custom data at all
        String[][] cases = {{"gm-extras", "{\"scene\":\"shop\"}"}, {"gm-userid", null}};
        for (String[] c : cases) {
            Map<String, String> extras = new HashMap<>();
            extras.put("user_id", "u-7");
            // Only the first case adds scene, so the second case passes user_id alone.
            if (c[1] != null) extras.put("scene", "shop");
            LocalAdParams params = new LocalAdParams();
            params.setExtras(extras);
            Events events = new Events();
            new UnitAdLoader(activity(), c[0], params, false, events);
            waitFor(events::done);
            // The reward adapter's SDK ad exposes the slot it was built with; these units use
            // level 1.
            GMAdSlotRewardVideo slot = ((GMRewardVideoAdapter) adapterOf(c[0], 1)).ad.getAdSlot();
            assertEquals("u-7", slot.getUserID());
            // The first case expects {"scene":"shop"} under "pangle". The second expects null,
            // whether custom data is absent or lacks that key.
            assertEquals(c[1], slot.getCustomData() == null ? null : slot.getCustomData().get("pangle"));
        }
    }

    @Test
    public void expressRenderFailureReachesTheApp() throws Exception {
        startServer(gm("gm-render-0", "gm-3501", "GMNativeExpressAdapter"), gm("gm-render-1", "gm-3502", "GMNativeCustomAdapter"));
        for (int i = 0; i < 2; i++) {
            // Both adapters receive an express ad, so both take the express render path.
            AdStock.stockExpress(i == 0 ? "gm-3501" : "gm-3502", 100);
            Activity activity = activity();
            Events events = new Events();
            UnitAdLoader loader = load(activity, "gm-render-" + i, events);
            // Set after load, so the failure hits rendering during show.
            GMNativeAd.failNextRender = true;
            lockAndShow(activity, loader);
            // contains is used instead of an exact list because only the show failure is checked.
            assertTrue(events.names.toString(), events.names.contains("showFailed"));
            assertEquals(0, events.error.code);
            // The error code stays 0, with 20003 kept as the third-party code.
            assertEquals(20003, events.error.thirdSdkErrorCode);
        }
    }
}
