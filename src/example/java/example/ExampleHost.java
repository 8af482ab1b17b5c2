package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.platform.R;
import com.platform.core.base.AdEventListener;
import com.platform.core.base.LocalAdParams;
import com.platform.loader.UnitAdLoader;
import com.platform.ta.api.AdCacheShower;
import com.platform.ta.api.AdInfo;
import com.platform.ta.api.AdRender;
import com.platform.ta.api.event.AdError;
import com.platform.ta.api.event.AdLockCallback;
import com.platform.ta.api.proxy.AdShowProxy;
import com.platform.ta.api.proxy.BaseProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import sdkstub.AdServer;
import sdkstub.AdStock;

/**
 * The README's example, the host app's part only, run under Robolectric: a host Activity loads a
 * splash unit from the stand-in server (example-units.json), locks and shows it, preloads another
 * one, then starts AdShowProxy for the cached splash. Every event is printed.
 *
 * <p>Run: {@code mvn -B -ntp test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /** The host app's screen: one container for the ad. */
    public static class HostActivity extends Activity {
        /**
         * The ad's view is added to this container; the test reads its children to tell whether
         * anything was rendered.
         */
        FrameLayout container;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Built in code rather than from a layout, so the ad container is the whole content
            // view.
            container = new FrameLayout(this);
            setContentView(container);
        }

        /** Loads the unit; once it has loaded, locks the ad and shows it in the container. */
        Printer loadAndShow(String unitId) {
            // A one-element array lets the anonymous listener below reach the loader, which can
            // only be built after the listener it takes.
            final UnitAdLoader[] loader = new UnitAdLoader[1];
            Printer printer = new Printer("[host] " + unitId) {
                @Override
                public void onAdLoaded(AdInfo info) {
                    super.onAdLoaded(info);
                    // Locking starts only from onAdLoaded, and show is called only after the lock
                    // succeeds.
                    loader[0].lock(HostActivity.this, new AdLockCallback() {
                        @Override
                        public void onLockSuccess() {
                            print(name + ": locked, showing");
                            // The render target is the host's container, so a shown ad's view
                            // lands in container.
                            loader[0].show(HostActivity.this, new AdRender(container));
                        }

                        @Override
                        public void onLockFailed() {
                            // A failed lock sets neither loaded nor ended, so the test's wait on
                            // ended runs out its 10-second limit.
                            print(name + ": lock failed");
                        }
                    });
                }
            };
            // Creating the loader is enough to start the load, which preload relies on as well.
            loader[0] = new UnitAdLoader(this, unitId, new LocalAdParams(), false, printer);
            return printer;
        }

        /** Loads the unit and leaves the ad in the cache for later. */
        Printer preload(String unitId) {
            Printer printer = new Printer("[host] " + unitId + " (preload)");
            // The loader is not kept; the listener records the outcome, and the ad is left cached
            // for the proxy started later.
            new UnitAdLoader(this, unitId, new LocalAdParams(), false, printer);
            return printer;
        }
    }

    /** Prints each event that the host's listener gets. */
    static class Printer extends AdEventListener {
        final String name;
        /**
         * Set only on a successful load.
         */
        boolean loaded;
        /**
         * Set on load failure, show or show failure, which are the points where the test stops
         * waiting for the first ad.
         */
        boolean ended;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void onAdLoaded(AdInfo info) {
            loaded = true;
            print(name + ": loaded " + info);
        }

        @Override
        public void onAdFailed(AdError err) {
            ended = true;
            print(name + ": load failed " + err.code + " " + err.message);
        }

        @Override
        public void onAdShowed(AdInfo info) {
            ended = true;
            print(name + ": showed");
        }

        @Override
        public void onAdShowFailed(AdError err) {
            ended = true;
            print(name + ": show failed " + err.code + " " + err.message);
        }

        @Override
        public void onAdClicked(AdInfo info) {
            print(name + ": clicked");
        }

        @Override
        public void onAdSkipped(AdInfo info) {
            print(name + ": skipped");
        }

        @Override
        public void onAdRewarded(AdInfo info) {
            print(name + ": rewarded");
        }

        @Override
        public void onAdClosed() {
            print(name + ": closed");
        }

        @Override
        public void onEvent(int code, String info) {
            print(name + ": event " + code + " " + info);
        }
    }

    /**
     * Everything goes to standard out, so the run log shows the events in order.
     */
    static void print(String line) {
        System.out.println(line);
    }

    @Test
    public void run() throws Exception {
        // The SDK reaches its server through the string resource ta_server_url.
        int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.ta_server_url)).getPort();
        String units;
        // getResourceAsStream returns null when the file is not on the test classpath, and
        // readAllBytes then throws a NullPointerException.
        try (InputStream in = ExampleHost.class.getResourceAsStream("/example-units.json")) {
            units = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Listens on the port taken from ta_server_url, so the SDK's requests reach this server.
        AdServer server = new AdServer(units).start(port);
        // The network stand-ins fill only what is stocked: level 1 (880101) has no fill, level 2 does.
        AdStock.stock("880102", 300);
        print("[server] example-units.json on port " + port);
        try {
            // setup() takes the activity through create, start and resume, so container exists
            // before the load.
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            Printer shown = host.loadAndShow("demo-splash");
            // The fetch answers on another thread, so the main looper has to be driven until the
            // first ad settles.
            runUntil(() -> shown.ended);
            // Only when the ad rendered a view; the first child is taken to be the ad's view.
            if (host.container.getChildCount() > 0) {
                print("[host] the user taps the ad");
                // No looper run follows the click, so only events that the click sends
                // synchronously print here.
                host.container.getChildAt(0).performClick();
            }

            Printer preloaded = host.preload("demo-splash");
            // Stops at either outcome, so a failed preload does not hold the test for the full 10
            // seconds.
            runUntil(() -> preloaded.loaded || preloaded.ended);
            // The same type value is passed to the proxy below; printing before and after shows
            // whether the proxy took the cached ad.
            print("[host] a cached splash waits: " + AdCacheShower.hasCachedAd(128));

            // The type extra is the only thing the proxy is given; it carries no unit id.
            Intent intent = new Intent(host, AdShowProxy.class).putExtra(BaseProxyActivity.EXTRA_AD_TYPE, 128);
            AdShowProxy proxy = Robolectric.buildActivity(AdShowProxy.class, intent).setup().get();
            print("[proxy] started for type 128, ad views in its container: " + proxy.getAdContainer().getChildCount());
            print("[proxy] the user touches the screen");
            // obtain(downTime 0, eventTime 0, ACTION_DOWN, x 0, y 0, metaState 0) is a press at
            // the top-left corner.
            proxy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            print("[proxy] finishing: " + proxy.isFinishing());
            print("[host] a cached splash waits: " + AdCacheShower.hasCachedAd(128));
        } finally {
            // Stops the server even when a step throws, so the port is freed.
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds; the config fetch answers on another thread. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // 10000 ms: a condition that never holds ends the wait after about 10 s without failing
        // the test, which then carries on.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle() runs the tasks already queued on the main looper; the short sleep gives the
            // background fetch time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
