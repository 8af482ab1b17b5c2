/*
 * Helpers shared by the chain tests. startServer serves a units config, built from the JSON
 * strings of unit, level and placement, on the port of the SDK's configured server URL. AdStock
 * decides which placements have an ad and is cleared on each start. load, lockAndShow and
 * clickRendered drive a UnitAdLoader through a host's steps on the Robolectric main looper. Events
 * records each listener callback by name in arrival order, so tests compare whole sequences. A
 * test runs startServer, then AdStock.stock, then load, then lockAndShow, and calls stopServer in
 * teardown because the server is held statically.
 */
package com.platform;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.platform.core.base.AdEventListener;
import com.platform.core.base.LocalAdParams;
import com.platform.loader.UnitAdLoader;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.NativeAdRender;
import com.platform.ta.api.event.AdLockCallback;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.event.AdError;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkstub.AdServer;
import sdkstub.AdStock;

/**
 * Shared by the tests: the stand-in server on the SDK's configured address, unit JSON builders,
 * and a listener that records what the app hears.
 */
public final class AdTestSupport {
    /**
     * Holds the single running server; startServer replaces it, so one config is served at a time.
     */
    private static AdServer server;

    private AdTestSupport() {
    }

    public static AdServer startServer(String... units) throws Exception {
        // Stopping first frees the port when a test starts a new config without a teardown in
        // between.
        stopServer();
        // Without this, stock left by an earlier test could fill placements that this config
        // leaves empty.
        AdStock.clear();
        // Only the port of the configured URL is used, and the server listens on it so that the
        // SDK's config request reaches it.
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.ta_server_url)).getPort();
        // Units are joined as raw text, so each must already be valid JSON; with no units the body
        // is {"units":[]}.
        server = new AdServer("{\"units\":[" + String.join(",", units) + "]}").start(port);
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * extrasJson is inserted raw and must be a JSON value. For example, unit("u", "{}", level(1,
     * p)) yields
     * {"unitId":"u","adType":0,"extras":{},"strategy":{...},"levels":[{"level":1,"placements":[p]}]}.
     * Ids are not escaped, so they must not contain quotes.
     */
    public static String unit(String unitId, String extrasJson, String... levels) {
        return "{\"unitId\":\"" + unitId + "\",\"adType\":0,\"extras\":" + extrasJson
                + ",\"strategy\":{\"maxDailyShows\":0,\"showInterval\":0,\"loadTimeout\":3000},\"levels\":[" + String.join(",", levels) + "]}";
    }

    public static String level(int level, String... placements) {
        return "{\"level\":" + level + ",\"placements\":[" + String.join(",", placements) + "]}";
    }

    /**
     * The price string is written both as the placement price and as params.defaultEcpm, so
     * placement("p", "2", cls) configures both as "2".
     */
    public static String placement(String placementId, String price, String adapterClass) {
        return "{\"placementId\":\"" + placementId + "\",\"price\":\"" + price + "\",\"adapter\":\"" + adapterClass
                + "\",\"params\":{\"appId\":\"app-1\",\"appName\":\"demo\",\"loadTimeout\":2000,\"defaultEcpm\":\"" + price + "\"}}";
    }

    public static Activity activity() {
        // setup() takes the activity through create, start and resume, so a container set on it is
        // attached to a visible window.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Loads the unit as a host app would and waits for the result.
     */
    public static UnitAdLoader load(Activity activity, String unitId, Events events) {
        // The constructor starts the load itself. The caller only waits for Events.done, which
        // turns true on either onAdLoaded or onAdFailed.
        UnitAdLoader loader = new UnitAdLoader(activity, unitId, new LocalAdParams(), false, events);
        waitFor(events::done);
        return loader;
    }

    /**
     * Locks the loaded ad and shows it into a new container of the activity.
     */
    public static FrameLayout lockAndShow(Activity activity, UnitAdLoader loader) {
        // A one-element array lets the anonymous callback store a result that this method can read
        // afterwards.
        final boolean[] locked = new boolean[1];
        loader.lock(activity, new AdLockCallback() {
            @Override
            public void onLockSuccess() {
                locked[0] = true;
            }

            @Override
            public void onLockFailed() {
            }
        });
        // The check runs as soon as lock returns, so the callback must fire synchronously; a
        // callback that arrives later still counts as a failure here.
        if (!locked[0]) fail("lock failed");
        FrameLayout container = new FrameLayout(activity);
        // Attaching the container before show gives the ad views a window to lay out in.
        activity.setContentView(container);
        loader.show(activity, new AdRender(container, nativeRender()));
        // Idling runs the work that show posted to the main looper, so show-time callbacks have
        // arrived when this method returns.
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    /**
     * Clicks the first view under root that has a click listener; false when there is none.
     */
    public static boolean clickRendered(View root) {
        // The search is depth-first in child order and stops at the first view with a listener.
        // That view's children are never tried, and at most one click happens.
        if (root.hasOnClickListeners()) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickRendered(((ViewGroup) root).getChildAt(i))) return true;
            }
        }
        return false;
    }

    public static NativeAdRender nativeRender() {
        // Binds each ad asset to a view id in the ta_native_ad layout; tests read the title,
        // description, action, image, icon and logo views back from the rendered container.
        return new NativeAdRender(R.layout.ta_native_ad)
                .setTitleId(R.id.ta_native_title).setDescriptionTextId(R.id.ta_native_desc)
                .setCallToActionId(R.id.ta_native_action).setIconImageId(R.id.ta_native_icon)
                .setSourceId(R.id.ta_native_source).setLogoLayoutId(R.id.ta_native_logo)
                .setMediaViewId(R.id.ta_native_media).setMainImageId(R.id.ta_native_image)
                .setGroupImageIds(R.id.ta_native_image1, R.id.ta_native_image2, R.id.ta_native_image3);
    }

    /**
     * Runs the main looper until the condition holds; the config fetch answers on another thread.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Five-second limit, measured on the wall clock.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            // Idling inside the loop delivers the callbacks that the background fetch posts to the
            // main thread; without it the condition could never change.
            shadowOf(Looper.getMainLooper()).idle();
            // fail throws an AssertionError, so a timeout ends the test instead of looping
            // forever.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // A short sleep gives the fetching thread time to run between idles.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Records each callback as a name. The error field is overwritten by both load and show
     * failures, so after a showFailed it holds the show error.
     */
    public static class Events extends AdEventListener {
        public final List<String> names = new ArrayList<>();
        public AdInfo loaded;
        public AdError error;

        @Override
        public void onAdLoaded(AdInfo info) {
            loaded = info;
            names.add("loaded");
        }

        @Override
        public void onAdFailed(AdError err) {
            error = err;
            names.add("failed");
        }

        @Override
        public void onAdShowed(AdInfo info) {
            names.add("showed");
        }

        @Override
        public void onAdShowFailed(AdError err) {
            error = err;
            names.add("showFailed");
        }

        @Override
        public void onAdClicked(AdInfo info) {
            names.add("clicked");
        }

        @Override
        public void onAdRewarded(AdInfo info) {
            names.add("rewarded");
        }

        @Override
        public void onAdSkipped(AdInfo info) {
            names.add("skipped");
        }

        @Override
        public void onAdClosed() {
            names.add("closed");
        }

        @Override
        public void onEvent(int code, String info) {
            // Numeric event codes become names, so onEvent(1, ...) is recorded as "event1".
            names.add("event" + code);
        }

        public boolean done() {
            // A show failure also sets error, so done turns true after onAdShowFailed as well.
            // load reads it only before any show.
            return loaded != null || error != null;
        }
    }
}
