/*
 * Drives the CSJ adapters through the loader chain. startServer serves one unit per adapter, and
 * AdStock decides fill. After load and lockAndShow, the test acts on the SDK ad object itself to
 * trigger a skip, a dislike, a dismiss or a render failure. The checks cover the reported ad type,
 * source and ecpm, the exact callback sequence, how network errors map into AdError, and that a
 * shown express view moves to a later container without a second onAdShowed. sdkAd starts from the
 * loader's locked ad, so it is called only after lockAndShow.
 */
package com.platform.adapter.csj;

import static com.platform.AdTestSupport.activity;
import static com.platform.AdTestSupport.clickRendered;
import static com.platform.AdTestSupport.level;
import static com.platform.AdTestSupport.load;
import static com.platform.AdTestSupport.lockAndShow;
import static com.platform.AdTestSupport.placement;
import static com.platform.AdTestSupport.startServer;
import static com.platform.AdTestSupport.stopServer;
import static com.platform.AdTestSupport.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.platform.AdTestSupport.Events;
import com.platform.adapter.base.BaseAdapter;
import com.platform.core.reflect.Reflection;
import com.platform.loader.AdImplLoader;
import com.platform.loader.LevelAdLoader;
import com.platform.loader.UnitAdLoader;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import sdkstub.AdStock;

@RunWith(RobolectricTestRunner.class)
public class CSJChainTest {
    private static final String PKG = "com.platform.adapter.csj.";
    /**
     * Both adapters render a view into the host container, so the error test and the move test run
     * the same steps on each.
     */
    private static final String[] EXPRESS = {"TTNativeExpressAdapter", "TTDrawVideoAdapter"};

    @After
    public void tearDown() {
        stopServer();
    }

    /** The SDK ad object held by the adapter of the loader's locked ad. */
    private static Object sdkAd(UnitAdLoader loader) throws Exception {
        // lockedAd is the level loader that the lock chose, so this lookup belongs after
        // lockAndShow.
        LevelAdLoader level = (LevelAdLoader) Reflection.getFieldValue(loader, UnitAdLoader.class, "lockedAd");
        BaseAdapter adapter = ((AdImplLoader) Reflection.getFieldValue(level, LevelAdLoader.class, "adImpl")).getAdapter();
        // The field is looked up on the adapter's concrete class, so each adapter type used here
        // needs a field named ad on that class.
        return Reflection.getFieldValue(adapter, adapter.getClass(), "ad");
    }

    private static String[] units(String prefix, String[] adapters, String placementPrefix) {
        String[] units = new String[adapters.length];
        for (int i = 0; i < adapters.length; i++) {
            // Unit prefix+i holds placement placementPrefix+i, priced "2". For example,
            // units("csj-show-", a, "csj-30") makes csj-show-0 with placement csj-300.
            units[i] = unit(prefix + i, "{}", level(1, placement(placementPrefix + i, "2", PKG + adapters[i])));
        }
        return units;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loadAndShowEachAdType() throws Exception {
        // Each case holds the adapter, the expected ad type, an action run on the SDK ad after the
        // click, and the callbacks expected after "loaded". For splash, skip then timeOver yields
        // skipped and a single closed. For express, the two dislike calls produce the four event
        // entries.
        Object[][] cases = {
                {"TTSplashAdapter", 128, (Consumer<Object>) ad -> {
                    ((TTSplashAd) ad).skip();
                    ((TTSplashAd) ad).timeOver();
                }, Arrays.asList("showed", "clicked", "skipped", "closed")},
                {"TTNativeExpressAdapter", 8, (Consumer<Object>) ad -> {
                    ((TTNativeExpressAd) ad).showDislike(2, "dull");
                    ((TTNativeExpressAd) ad).showDislike(0, null);
                }, Arrays.asList("showed", "clicked", "event1", "event3", "event1", "event2")},
                {"TTDrawVideoAdapter", 256, (Consumer<Object>) ad -> ((TTNativeExpressAd) ad).dismiss(),
                        Arrays.asList("showed", "clicked", "closed")},
        };
        String[] adapters = new String[cases.length];
        for (int i = 0; i < cases.length; i++) adapters[i] = (String) cases[i][0];
        startServer(units("csj-show-", adapters, "csj-30"));
        for (int i = 0; i < cases.length; i++) {
            AdStock.stock("csj-30" + i, 100);
            Activity activity = activity();
            Events events = new Events();
            UnitAdLoader loader = load(activity, "csj-show-" + i, events);
            assertNotNull(adapters[i] + " " + events.error, events.loaded);
            // getAdType returns an int, which is boxed and compared with the Integer in the case.
            assertEquals(cases[i][1], events.loaded.getAdType());
            assertEquals(1, events.loaded.getAdSource());
            // The reported ecpm is the configured price "2", not the stocked value 100.
            assertEquals("2", events.loaded.getEcpm());
            FrameLayout container = lockAndShow(activity, loader);
            assertEquals(adapters[i], 1, container.getChildCount());
            // Here the click must reach a listener; the test asserts that one was found.
            assertTrue(clickRendered(container));
            ((Consumer<Object>) cases[i][2]).accept(sdkAd(loader));
            assertEquals(adapters[i], cases[i][3], events.names.subList(1, events.names.size()));
        }
    }

    @Test
    public void unstockedPlacementFailsWithTheNetworksCode() throws Exception {
        startServer(unit("csj-empty", "{}", level(1, placement("csj-401", "2", PKG + "TTSplashAdapter"))));
        Events events = new Events();
        load(activity(), "csj-empty", events);
        // Only "failed" is recorded, and the network's NO_FILL is kept as the third-party code.
        assertEquals(Arrays.asList("failed"), events.names);
        assertEquals(TTAdNative.NO_FILL, events.error.thirdSdkErrorCode);
    }

    @Test
    public void networkErrorsKeepTheirCodeAndMessage() throws Exception {
        startServer(units("csj-err-", EXPRESS, "csj-50"));
        for (int i = 0; i < EXPRESS.length; i++) {
            Events noFill = new Events();
            // There is no stock yet, so this first load fails with no fill.
            load(activity(), "csj-err-" + i, noFill);
            assertError(EXPRESS[i], noFill.error, TTAdNative.NO_FILL, TTAdNative.NO_FILL_MSG);

            // Stocking the same placement lets the second load on the same unit succeed.
            AdStock.stock("csj-50" + i, 100);
            Activity activity = activity();
            Events events = new Events();
            UnitAdLoader loader = load(activity, "csj-err-" + i, events);
            // Set after load, so the failure comes at render time during show.
            TTNativeExpressAd.failNextRender(40021, "render failed");
            lockAndShow(activity, loader);
            // No "showed" appears, because a render failure reports only showFailed.
            assertEquals(EXPRESS[i], Arrays.asList("loaded", "showFailed"), events.names);
            assertError(EXPRESS[i], events.error, 40021, "render failed");
        }
    }

    private static void assertError(String adapter, AdError error, int code, String msg) {
        // CSJ failures put the generic third-party code and message in code and message, and keep
        // the network's own code and message separately.
        assertEquals(adapter, AdError.ERR_CODE_THIRD_SDK_ERROR, error.code);
        assertEquals(adapter, AdError.MSG_THIRD_SDK_ERROR, error.message);
        assertEquals(adapter, code, error.thirdSdkErrorCode);
        assertEquals(adapter, msg, error.thirdSdkErrorMessage);
    }

    @Test
    public void shownViewMovesToANewContainer() throws Exception {
        startServer(units("csj-move-", EXPRESS, "csj-60"));
        for (int i = 0; i < EXPRESS.length; i++) {
            AdStock.stock("csj-60" + i, 100);
            Activity activity = activity();
            Events events = new Events();
            UnitAdLoader loader = load(activity, "csj-move-" + i, events);
            FrameLayout first = lockAndShow(activity, loader);
            View adView = first.getChildAt(0);

            FrameLayout second = new FrameLayout(activity);
            // The placeholder child shows that showing into a new container clears it before
            // adding the ad view.
            second.addView(new View(activity));
            loader.show(activity, new AdRender(second));
            assertEquals(EXPRESS[i], 0, first.getChildCount());
            assertEquals(EXPRESS[i], 1, second.getChildCount());
            assertSame(EXPRESS[i], adView, second.getChildAt(0));

            // showing again into the container that holds it leaves that container as it is
            View other = new View(activity);
            second.addView(other);
            loader.show(activity, new AdRender(second));
            // Both the ad view and the added view stay, so this show neither clears the container
            // nor adds the ad again.
            assertEquals(EXPRESS[i], 2, second.getChildCount());
            assertTrue(clickRendered(second));
            assertFalse(EXPRESS[i], events.names.contains("showFailed"));
            // onAdShowed fired once over both show calls.
            assertEquals(EXPRESS[i], 1, events.names.stream().filter("showed"::equals).count());
        }
    }
}
