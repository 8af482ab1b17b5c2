package com.platform.configure;

import static com.platform.AdTestSupport.level;
import static com.platform.AdTestSupport.placement;
import static com.platform.AdTestSupport.startServer;
import static com.platform.AdTestSupport.stopServer;
import static com.platform.AdTestSupport.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.platform.configure.callback.UnitFetchListener;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdUnit;
import com.platform.library.app.AppGlobals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {
    private AdUnit unit;
    private int code;
    private String message;

    @Before
    public void setUp() {
        AppGlobals.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        stopServer();
    }

    private void fetch(String unitId) throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        AdConfigManager.getInstance().fetchUnit(unitId, new UnitFetchListener() {
            @Override
            public void onUnitFetched(AdUnit fetched) {
                unit = fetched;
                latch.countDown();
            }

            @Override
            public void onFetchFailed(int failCode, String failMessage) {
                code = failCode;
                message = failMessage;
                latch.countDown();
            }
        });
        assertTrue(latch.await(15, TimeUnit.SECONDS));
    }

    @Test
    public void fetchUnitReturnsLevelsAndPlacementsInOrder() throws Exception {
        startServer(unit("u-cfg", "{\"optimize_load_interval\":\"0\"}",
                level(0, placement("11", "3", "a.Bid")),
                level(1, placement("21", "2.5", "a.First"), placement("22", "2", "a.Second"))));
        fetch("u-cfg");
        assertNotNull(unit);
        assertEquals("u-cfg", unit.getUnitId());
        assertEquals(2, unit.getLevelList().size());
        assertEquals(0, unit.getLevelList().get(0).getLevel());
        AdPlacement second = unit.getLevelList().get(1).getPlacementList().get(1);
        assertEquals("22", second.getPlacementId());
        assertEquals("2", second.getPrice());
        assertEquals("a.Second", second.getAdapterClass());
        assertEquals("app-1", second.getCloudAdParams().getAppId());
        assertEquals("22", second.getCloudAdParams().getAdPlacementId());
        assertEquals(2000, second.getCloudAdParams().getLoadTimeout());
        assertEquals(3000, unit.getStrategy().getLoadTimeout());
        assertEquals("0", unit.getExtras().get("optimize_load_interval"));
        assertTrue(unit.hasAd());
    }

    @Test
    public void fetchFailuresEndInFetchFailed() throws Exception {
        // unknown unit
        startServer(unit("u-known", "{}", level(1, placement("31", "1", "a.B"))),
                "{\"unitId\":\"u-bad\",\"levels\":\"not a list\"}");
        fetch("u-unknown");
        assertEquals(-10001, code);
        assertTrue(message, message.contains("404"));

        // malformed answer
        code = 0;
        fetch("u-bad");
        assertEquals(-10001, code);

        // server down
        stopServer();
        code = 0;
        fetch("u-known");
        assertEquals(-10001, code);
    }
}
