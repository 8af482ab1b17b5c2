/*
 * Follows an ad's stages into the reporter table and out to the test server's report endpoints. A
 * row with request and fill is written at load, then rewritten at show, valid show and click, and
 * rows are uploaded in batches that delete the sent rows. setUp closes the previous
 * ReporterManager's database, drops the singleton and empties the table, so each test starts from
 * a new reporter with no rows. Reads go through rows() and ids(), which first use drain() to wait
 * for a task run on the reporter's executor. flush() then advances the main looper two seconds so
 * a scheduled upload runs.
 */
package com.platform.library.report.storage;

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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.FrameLayout;

import com.platform.AdTestSupport.Events;
import com.platform.adapter.ks.KSRewardVideoAdapter;
import com.platform.adapter.ks.KSSplashAdapter;
import com.platform.adapter.ks.SilentAdapter;
import com.platform.core.base.LocalAdParams;
import com.platform.library.app.AppGlobals;
import com.platform.library.loader.BaseRequest;
import com.platform.loader.UnitAdLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sdkstub.AdServer;
import sdkstub.AdStock;

@RunWith(RobolectricTestRunner.class)
public class ReporterManagerTest {
    private static final String SPLASH = KSSplashAdapter.class.getName();
    private ReporterManager reporter;

    @Before
    public void setUp() {
        // Robolectric marks windows visible only on request; ViewVisibility needs it.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        // A fresh reporter and table: an earlier test's reporter may hold a flush that the
        // looper reset between tests dropped.
        ReporterManager old = ReflectionHelpers.getStaticField(ReporterManager.class, "instance");
        // The old reporter's database helper is closed before the instance is dropped, so its
        // connection does not outlive it.
        if (old != null) ((ReporterDbHelper) ReflectionHelpers.getField(old, "dbHelper")).close();
        ReflectionHelpers.setStaticField(ReporterManager.class, "instance", null);
        // AppGlobals is initialised first because getInstance is handed its context.
        AppGlobals.init(RuntimeEnvironment.getApplication());
        reporter = ReporterManager.getInstance(AppGlobals.getContext());
        // Deletes every row a previous test left, using the ids read from the table.
        reporter.deleteByIds(ids());
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.areWindowsMarkedVisible");
        stopServer();
    }

    @Test
    public void shownAndClickedAdGoesToTheServerInOneBatch() throws Exception {
        // startServer returns the server, which records each uploaded batch and its path.
        AdServer server = startServer(unit("rp-job", "{}", level(1, placement("7700101", "1", SPLASH))));
        AdStock.stock("7700101", 150);
        // The activity's window has focus, so the show counts as valid at once.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        clickRendered(lockAndShow(activity, load(activity, "rp-job", new Events())));
        flush();
        // The upload deletes its rows, so an empty table means the upload has finished.
        waitFor(() -> ids().isEmpty());
        assertEquals(1, server.getBatches().size());
        assertEquals("/report/primary", server.getBatchPaths().get(0));
        JSONArray batch = new JSONArray(server.getBatches().get(0));
        assertEquals(1, batch.length());
        JSONObject row = batch.getJSONObject(0);
        // preEcpm is the stocked 150; the columns are joined into one string so that a single
        // assert checks them all.
        assertEquals("rp-job 7700101 4 128 150", row.getString("unitId") + " " + row.getString("placementId") + " "
                + row.getString("adfrom") + " " + row.getString("adType") + " " + row.getString("preEcpm"));
        // request, fill, show, valid and click are each 1 after a focused show and a click.
        assertEquals("1 1 1 1 1", flags(row.getInt("request"), row.getInt("fill"), row.getInt("show"), row.getInt("valid"), row.getInt("click")));
        assertTrue(Long.parseLong(row.getString("clickTime")) >= Long.parseLong(row.getString("showTime")));
    }

    @Test
    public void eachStageRewritesTheRowOnce() throws Exception {
        startServer(unit("rp-view", "{}", level(1, placement("7700201", "1", SPLASH))),
                unit("rp-full", "{}", level(1, placement("7700202", "1", KSRewardVideoAdapter.class.getName()))));
        AdStock.stock("7700201", 100);
        AdStock.stock("7700202", 100);
        // setup() without windowFocusChanged leaves the window unfocused.
        ActivityController<Activity> unfocused = Robolectric.buildActivity(Activity.class).setup();
        UnitAdLoader loader = load(unfocused.get(), "rp-view", new Events());
        // After the load alone, request and fill are 1, while show, valid and click are still
        // null.
        Map<String, String> row = rows().get(0);
        assertEquals("1 1 null null null", flags(row.get("request"), row.get("fill"), row.get("show"), row.get("valid"), row.get("click")));
        assertTrue(Long.parseLong(row.get("fill_time")) >= Long.parseLong(row.get("request_time")));

        // Shown into a window without focus: not a valid show until the window has focus.
        FrameLayout container = lockAndShow(unfocused.get(), loader);
        row = rows().get(0);
        assertEquals("1 1 1 null", flags(row.get("request"), row.get("fill"), row.get("show"), row.get("valid")));
        // Gaining focus lets the show become valid; idling the main looper runs the work queued on
        // it.
        unfocused.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", rows().get(0).get("valid"));
        // the earlier stages' columns are written again, unchanged
        assertEquals(row.get("request_time") + " " + row.get("fill_time") + " " + row.get("preEcpm"),
                rows().get(0).get("request_time") + " " + rows().get(0).get("fill_time") + " " + rows().get(0).get("preEcpm"));

        clickRendered(container);
        // The row id after the first click is kept for comparison after the second click.
        String clickRowId = rows().get(0).get("id");
        clickRendered(container);
        // A second click leaves click at 1 and row 0 with the same id.
        assertEquals("1 " + clickRowId, rows().get(0).get("click") + " " + rows().get(0).get("id"));

        // A full-screen ad has no rendered view; its show is its valid show.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        lockAndShow(activity, load(activity, "rp-full", new Events()));
        // The reward video's row follows the splash row in id order.
        row = rows().get(1);
        assertEquals("7700202 1 1", row.get("placementid") + " " + row.get("show") + " " + row.get("valid"));
    }

    @Test
    public void failedRequestKeepsFillZeroAndItsErrorCode() throws Exception {
        startServer(unit("rp-nofill", "{}", level(1, placement("7700301", "1", SPLASH))),
                unit("rp-slow", "{}", level(1, placement("7700302", "1", SilentAdapter.class.getName()))));
        // There is no stock for 7700301, so this load ends in the network's no-fill.
        load(Robolectric.buildActivity(Activity.class).setup().get(), "rp-nofill", new Events());
        Events timeout = new Events();
        // Built directly so that the wait can advance the main looper one second per poll until
        // the placement times out.
        new UnitAdLoader(Robolectric.buildActivity(Activity.class).setup().get(), "rp-slow", new LocalAdParams(), false, timeout);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return timeout.done();
        });
        List<Map<String, String>> rows = rows();
        assertEquals(2, rows.size());
        // The network's no-fill code, then the SDK's own placement timeout code.
        String[][] expected = {{"7700301", "40003"}, {"7700302", "-10008"}};
        for (int i = 0; i < 2; i++) {
            Map<String, String> row = rows.get(i);
            // Each row's request 1, fill 0 and error code are joined as one string.
            assertEquals(expected[i][0] + " 1 0 " + expected[i][1], row.get("placementid") + " "
                    + flags(row.get("request"), row.get("fill"), row.get("error_code")));
            // fail_time is written rather than left at "0".
            assertNotEquals("0", row.get("fail_time"));
        }
    }

    @Test
    public void rowsStayWhenTheServerIsDownAndGoWithTheNextUpload() throws Exception {
        startServer(unit("rp-down", "{}", level(1, placement("7700401", "1", SPLASH))));
        AdStock.stock("7700401", 100);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnitAdLoader loader = load(activity, "rp-down", new Events());
        // The server stops before the show, so the upload that the show schedules is refused.
        stopServer();
        lockAndShow(activity, loader);
        // the refused upload's request has ended when its task on the request pool has completed
        ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(BaseRequest.class, "EXECUTOR");
        // First wait for the request pool to be idle, so the refused upload's task has finished.
        waitFor(() -> requests.getActiveCount() == 0);
        // Taking the completed count before the flush lets the next wait see when the flush's own
        // request ends.
        long before = requests.getCompletedTaskCount();
        flush();
        waitFor(() -> requests.getCompletedTaskCount() > before);
        // The refused row stays, so one row remains in the table.
        assertEquals(1, ids().size());

        AdServer server = startServer(unit("rp-up", "{}", level(1, placement("7700402", "1", SPLASH))));
        AdStock.stock("7700402", 100);
        reporter.lastFlushTime = 0; // the 2 s between uploads is on the wall clock
        // The second show's upload goes to the restarted server.
        lockAndShow(activity, load(activity, "rp-up", new Events()));
        flush();
        waitFor(() -> ids().isEmpty());
        JSONArray batch = new JSONArray(server.getBatches().get(0));
        // Both rows go in the same batch, with the older 7700401 first.
        assertEquals("7700401 7700402", batch.getJSONObject(0).getString("placementId") + " " + batch.getJSONObject(1).getString("placementId"));
    }

    @Test
    public void endpointFollowsTheStoredDay() throws Exception {
        AdServer server = startServer();
        // One stored time is a day ago and the other is now.
        long[] stored = {System.currentTimeMillis() - 24 * 3600 * 1000L, System.currentTimeMillis()};
        String[] paths = {"/report/secondary", "/report/primary"};
        for (int i = 0; i < stored.length; i++) {
            // The time stored under a_t_k in the preferences spu picks the path: a day-old time
            // gives /report/secondary and the current time gives /report/primary.
            AppGlobals.getContext().getSharedPreferences("spu", 0).edit().putLong("a_t_k", stored[i]).commit();
            // Resetting lastFlushTime lets each upload run without waiting out the gap between
            // uploads.
            reporter.lastFlushTime = 0;
            reporter.uploadPendingRecords();
            // A final copy of the count, for the lambda.
            int sent = i + 1;
            waitFor(() -> server.getBatchPaths().size() == sent);
            assertEquals(paths[i], server.getBatchPaths().get(i));
        }
        // Removed so that later tests upload with no stored time.
        AppGlobals.getContext().getSharedPreferences("spu", 0).edit().remove("a_t_k").commit();
    }

    @Test
    public void aBacklogOfOverAThousandRowsIsDeletedAfterItsUpload() throws Exception {
        AdServer server = startServer();
        ContentValues values = new ContentValues();
        values.put("request", 1);
        SQLiteDatabase db = ((ReporterDbHelper) ReflectionHelpers.getField(reporter, "dbHelper")).getWritableDatabase();
        // Inserts 1200 rows with only request set, directly into the table.
        for (int i = 0; i < 1200; i++) db.insert("reporter", null, values);
        reporter.lastFlushTime = 0;
        reporter.uploadPendingRecords();
        waitFor(() -> server.getBatches().size() == 1);
        // Every row is gone after the upload, even though there were more than 1000.
        waitFor(() -> ids().isEmpty());
    }

    /**
     * Joins the values with single spaces and writes null as "null", so flags(1, 1, null) gives "1
     * 1 null".
     */
    private static String flags(Object... values) {
        StringBuilder out = new StringBuilder();
        for (Object value : values) out.append(out.length() > 0 ? " " : "").append(value);
        return out.toString();
    }

    /**
     * Waits for the writes so far, then runs the upload that a show or click scheduled.
     */
    private void flush() {
        drain();
        // Two seconds of looper time let an upload posted to the main looper with a delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void drain() {
        // A task run on the reporter's executor counts the latch down, so the wait ends once the
        // executor has reached it.
        CountDownLatch done = new CountDownLatch(1);
        ((Executor) ReflectionHelpers.getField(reporter, "executor")).execute(done::countDown);
        try {
            // Waits at most five seconds; if the task has not run by then, the test fails.
            assertTrue(done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private List<Map<String, String>> rows() {
        drain();
        List<Map<String, String>> rows = new ArrayList<>();
        ReporterDbHelper db = ReflectionHelpers.getField(reporter, "dbHelper");
        // Reads all columns of the reporter table, ordered by id; getString gives null for NULL
        // cells, so unset columns read as null.
        try (Cursor cursor = db.getReadableDatabase().query("reporter", null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) row.put(cursor.getColumnName(i), cursor.getString(i));
                rows.add(row);
            }
        }
        return rows;
    }

    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (Map<String, String> row : rows()) ids.add(Integer.valueOf(row.get("id")));
        return ids;
    }
}
