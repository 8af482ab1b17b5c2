/*
 * Records each ad request's lifecycle in a local SQLite table and uploads the rows in batches. A
 * save method builds column values on the caller's thread and then writes them on one background
 * thread. requestId replaces on conflict, so each stage rewrites the whole row: later stages
 * restate earlier flags and take earlier times from TimeTracker. Saving a show or a click posts an
 * upload two seconds later. The upload reads every row, sends them as JSON to one of two
 * endpoints, and deletes the sent ids on success.
 */
package com.platform.library.report.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.platform.library.app.AppGlobals;
import com.platform.library.callback.ErrorInfo;
import com.platform.library.callback.ResultCallback;
import com.platform.library.report.model.ClickRecord;
import com.platform.library.report.model.FailRecord;
import com.platform.library.report.model.FillRecord;
import com.platform.library.report.model.RequestRecord;
import com.platform.library.report.model.ShowRecord;
import com.platform.library.report.model.TimeTracker;
import com.platform.library.report.model.ValidRecord;
import com.platform.library.loader.ReportUploadPrimary;
import com.platform.library.loader.ReportUploadSecondary;
import com.platform.library.loader.response.WfResponse;
import com.platform.library.utils.DateUtils;
import com.platform.library.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReporterManager {
    /**
     * Built once by getInstance. The database helper keeps the Context passed on that first call.
     */
    private static ReporterManager instance;
    private ReporterDbHelper dbHelper;
    /**
     * A single thread runs every write in the order it was submitted. The stages for one requestId
     * therefore land in call order, and the last one to run wins.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Made with no Looper argument, so delayed uploads run on the looper of the thread that first
     * built the manager.
     */
    private Handler handler = new Handler();
    /**
     * Start time of the last upload. uploadPendingRecords ignores calls made within 2000 ms of it.
     */
    long lastFlushTime = 0L;
    /**
     * True while a delayed upload is posted. It merges repeated show or click saves into one
     * upload.
     */
    private boolean flushScheduled = false;
    private ArrayList pendingRecords = new ArrayList();

    private ReporterManager(Context context) {
        // Opening is lazy, so nothing touches the disk until the first database call.
        dbHelper = new ReporterDbHelper(context, "reporter", null, 1);
    }

    /**
     * Failures, for example when the database cannot be opened, are swallowed, and the table is
     * created again lazily on first use.
     */
    public void ensureTable() {
        try {
            dbHelper.onCreate(dbHelper.getReadableDatabase());
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized, so concurrent first calls still build one instance. Later calls ignore their
     * context.
     */
    public static synchronized ReporterManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReporterManager(context);
        }
        return instance;
    }

    public synchronized void saveRequest(RequestRecord record) {
        // Values are built now on the calling thread, so request_time reflects this call, not the
        // moment of the write.
        final ContentValues values = buildRequestValues(record);
        try {
            // Errors from enqueueing and from the insert are both dropped, so a lost record gives
            // the caller no signal.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A plain insert still replaces an existing row with the same requestId,
                        // because of the column's conflict clause. A repeated request therefore
                        // resets its row to request-only values.
                        dbHelper.getWritableDatabase().insert("reporter", "requestId", values);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Replaces this requestId's row with one that marks both request and fill.
     */
    public synchronized void saveFill(FillRecord record) {
        final ContentValues values = buildFillValues(record);
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        dbHelper.getWritableDatabase().insertWithOnConflict("reporter", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Writes the row for a request that ended in error. It does not post an upload, so the row
     * waits for one started by a show or click.
     */
    public synchronized void saveFailure(FailRecord record) {
        final ContentValues values = buildFailValues(record);
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        dbHelper.getWritableDatabase().insertWithOnConflict("reporter", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Marks the request valid. Like the other non-show stages, it posts no upload of its own.
     */
    public synchronized void saveValidShow(ValidRecord record) {
        final ContentValues values = buildValidValues(record);
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        dbHelper.getWritableDatabase().insertWithOnConflict("reporter", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * fill is derived from TimeTracker's fill time. A result of 0 gives fill=0 and fill_time "0";
     * any other value gives fill=1. show, valid and click are left unset, so the replacing row
     * holds null there.
     */
    private ContentValues buildFailValues(FailRecord record) {
        long fillTime = TimeTracker.getFillTime(record.getRequestId());
        ContentValues values = new ContentValues();
        values.put("adFrom", record.getAdFrom());
        values.put("adType", record.getAdType());
        values.put("appVersion", record.getAppVersion());
        values.put("unitRId", record.getUnitRId());
        values.put("networkType", record.getNetworkType());
        values.put("placeId", record.getPlaceId());
        values.put("solt_id", record.getSlotId());
        values.put("unitId", record.getUnitId());
        values.put("placementid", record.getPlacementId());
        values.put("requestId", record.getRequestId());
        values.put("token", record.getToken());
        values.put("request", 1);
        int fillVal = 0;
        if (fillTime != 0) {
            fillVal = 1;
        }
        values.put("fill", fillVal);
        values.put("error_code", record.getErrorCode());
        values.put("request_time", "" + TimeTracker.getRequestTime(record.getRequestId()));
        values.put("fill_time", "" + fillTime);
        // Taken when the values are built, not when the executor writes them.
        values.put("fail_time", "" + System.currentTimeMillis());
        return values;
    }

    /**
     * Sets request and fill to 1 and takes fill_time from the clock now. request_time is restated
     * from TimeTracker, because the replace drops the old row's columns.
     */
    private ContentValues buildFillValues(FillRecord record) {
        ContentValues values = new ContentValues();
        values.put("adFrom", record.getAdFrom());
        values.put("adType", record.getAdType());
        values.put("unitRId", record.getUnitRId());
        values.put("appVersion", record.getAppVersion());
        values.put("networkType", record.getNetworkType());
        values.put("placeId", record.getPlaceId());
        values.put("unitId", record.getUnitId());
        values.put("solt_id", record.getSlotId());
        values.put("placementid", record.getPlacementId());
        values.put("requestId", record.getRequestId());
        values.put("token", record.getToken());
        values.put("request", 1);
        values.put("fill", 1);
        values.put("request_time", "" + TimeTracker.getRequestTime(record.getRequestId()));
        values.put("fill_time", "" + System.currentTimeMillis());
        return values;
    }

    /**
     * Adds show=1, preEcpm and an impress_time of now to the request and fill fields. The earlier
     * times are read from TimeTracker by requestId.
     */
    private ContentValues buildShowValues(ShowRecord record) {
        ContentValues values = new ContentValues();
        values.put("adFrom", record.getAdFrom());
        values.put("adType", record.getAdType());
        values.put("unitRId", record.getUnitRId());
        values.put("appVersion", record.getAppVersion());
        values.put("networkType", record.getNetworkType());
        values.put("placeId", record.getPlaceId());
        values.put("unitId", record.getUnitId());
        values.put("solt_id", record.getSlotId());
        values.put("placementid", record.getPlacementId());
        values.put("requestId", record.getRequestId());
        values.put("token", record.getToken());
        values.put("preEcpm", record.getPreEcpm());
        values.put("request", 1);
        values.put("fill", 1);
        values.put("show", 1);
        values.put("request_time", "" + TimeTracker.getRequestTime(record.getRequestId()));
        values.put("fill_time", "" + TimeTracker.getFillTime(record.getRequestId()));
        values.put("impress_time", "" + System.currentTimeMillis());
        return values;
    }

    /**
     * Same as the show values plus valid=1. impress_time comes from TimeTracker instead of the
     * clock, so a later stage does not move the show time.
     */
    private ContentValues buildValidValues(ValidRecord record) {
        ContentValues values = new ContentValues();
        values.put("adFrom", record.getAdFrom());
        values.put("adType", record.getAdType());
        values.put("unitRId", record.getUnitRId());
        values.put("appVersion", record.getAppVersion());
        values.put("networkType", record.getNetworkType());
        values.put("placeId", record.getPlaceId());
        values.put("unitId", record.getUnitId());
        values.put("solt_id", record.getSlotId());
        values.put("placementid", record.getPlacementId());
        values.put("requestId", record.getRequestId());
        values.put("token", record.getToken());
        values.put("preEcpm", record.getPreEcpm());
        values.put("request", 1);
        values.put("fill", 1);
        values.put("show", 1);
        values.put("valid", 1);
        values.put("request_time", "" + TimeTracker.getRequestTime(record.getRequestId()));
        values.put("fill_time", "" + TimeTracker.getFillTime(record.getRequestId()));
        values.put("impress_time", "" + TimeTracker.getImpressTime(record.getRequestId()));
        return values;
    }

    /**
     * Sets every stage flag up to click to 1 and takes click_time now. fail_time and error_code
     * stay unset.
     */
    private ContentValues buildClickValues(ClickRecord record) {
        ContentValues values = new ContentValues();
        values.put("adFrom", record.getAdFrom());
        values.put("adType", record.getAdType());
        values.put("unitRId", record.getUnitRId());
        values.put("appVersion", record.getAppVersion());
        values.put("networkType", record.getNetworkType());
        values.put("solt_id", record.getSlotId());
        values.put("placeId", record.getPlaceId());
        values.put("unitId", record.getUnitId());
        values.put("placementid", record.getPlacementId());
        values.put("requestId", record.getRequestId());
        values.put("token", record.getToken());
        values.put("request", 1);
        values.put("fill", 1);
        values.put("show", 1);
        values.put("valid", 1);
        values.put("click", 1);
        values.put("request_time", "" + TimeTracker.getRequestTime(record.getRequestId()));
        values.put("fill_time", "" + TimeTracker.getFillTime(record.getRequestId()));
        values.put("impress_time", "" + TimeTracker.getImpressTime(record.getRequestId()));
        values.put("click_time", "" + System.currentTimeMillis());
        values.put("preEcpm", record.getPreEcpm());
        return values;
    }

    /**
     * The write runs first, then the upload is posted from the executor thread. scheduleFlush is
     * reached only if the insert did not throw.
     */
    public synchronized void saveShow(ShowRecord record) {
        final ContentValues values = buildShowValues(record);
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        dbHelper.getWritableDatabase().insertWithOnConflict("reporter", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                        scheduleFlush();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same flow as saveShow: an upload is posted only after the click row is written.
     */
    public synchronized void saveClick(ClickRecord record) {
        final ContentValues values = buildClickValues(record);
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        dbHelper.getWritableDatabase().insertWithOnConflict("reporter", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                        scheduleFlush();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The ids come from the id column as Integers, so they join into the SQL text without quoting.
     * Example: [3, 7] gives "id in (3,7)", a flat list however many rows there are.
     */
    public synchronized int deleteByIds(List<Integer> ids) {
        // An empty where clause would delete every row
        if (ids.isEmpty()) {
            return 0;
        }
        StringBuilder where = new StringBuilder("id in (");
        for (int i = 0; i < ids.size(); i++) {
            if (i != 0) {
                where.append(",");
            }
            where.append(ids.get(i));
        }
        where.append(")");
        // Returns the number of rows removed. A row replaced after the upload's query carries a
        // new id, so it is not matched and stays for the next batch.
        return dbHelper.getWritableDatabase().delete("reporter", where.toString(), null);
    }

    /**
     * First stage: only request=1 and a request_time of now are set, and every other flag and time
     * column is left unset.
     */
    private ContentValues buildRequestValues(RequestRecord record) {
        ContentValues values = new ContentValues();
        values.put("adFrom", record.getAdFrom());
        values.put("adType", record.getAdType());
        values.put("unitRId", record.getUnitRId());
        values.put("appVersion", record.getAppVersion());
        values.put("networkType", record.getNetworkType());
        values.put("placeId", record.getPlaceId());
        values.put("unitId", record.getUnitId());
        values.put("solt_id", record.getSlotId());
        values.put("placementid", record.getPlacementId());
        values.put("requestId", record.getRequestId());
        values.put("token", record.getToken());
        values.put("request", 1);
        values.put("request_time", "" + System.currentTimeMillis());
        return values;
    }

    /**
     * Posts one upload 2000 ms out, and returns at once while that post is pending. For example,
     * shows saved at 0 ms and 500 ms post a single upload that runs at about 2000 ms.
     */
    private void scheduleFlush() {
        if (flushScheduled) {
            return;
        }
        flushScheduled = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared before uploading, so a show saved during the upload can post the next
                // one.
                flushScheduled = false;
                uploadPendingRecords();
            }
        }, 2000L);
    }

    /**
     * A call less than 2000 ms after the previous start does nothing. For example, a start at
     * 10000 ms blocks calls until 12000 ms.
     */
    public synchronized void uploadPendingRecords() {
        if (System.currentTimeMillis() - lastFlushTime < 2000) {
            return;
        }
        // Set before the query, so a failed attempt still counts toward the throttle.
        lastFlushTime = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Reads every row with no filter or limit, so one batch holds the whole table.
            cursor = db.query("reporter", null, null, null, null, null, null);
            if (cursor == null) {
                return;
            }
            JSONArray array = new JSONArray();
            List<Integer> rowIds = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Column indexes are looked up by name for each row, so the column order in the
                // table does not matter.
                int idColIndex = cursor.getColumnIndex("id");
                int id = cursor.getInt(idColIndex);
                // The id is recorded before the show filter below runs. It is this list that the
                // success callback later deletes.
                rowIds.add(id);

                int adFromColIndex = cursor.getColumnIndex("adFrom");
                String adFrom = cursor.getString(adFromColIndex);

                int adTypeColIndex = cursor.getColumnIndex("adType");
                String adType = cursor.getString(adTypeColIndex);

                int unitRIdColIndex = cursor.getColumnIndex("unitRId");
                String unitRId = cursor.getString(unitRIdColIndex);

                int appVersionColIndex = cursor.getColumnIndex("appVersion");
                String appVersion = cursor.getString(appVersionColIndex);

                int networkTypeColIndex = cursor.getColumnIndex("networkType");
                String networkType = cursor.getString(networkTypeColIndex);

                int placeIdColIndex = cursor.getColumnIndex("placeId");
                String placeId = cursor.getString(placeIdColIndex);

                int unitIdColIndex = cursor.getColumnIndex("unitId");
                String unitId = cursor.getString(unitIdColIndex);

                int placementIdColIndex = cursor.getColumnIndex("placementid");
                String placementId = cursor.getString(placementIdColIndex);

                int requestIdColIndex = cursor.getColumnIndex("requestId");
                String requestId = cursor.getString(requestIdColIndex);

                int tokenColIndex = cursor.getColumnIndex("token");
                String token = cursor.getString(tokenColIndex);

                int slotIdColIndex = cursor.getColumnIndex("solt_id");
                String slotId = cursor.getString(slotIdColIndex);

                int requestColIndex = cursor.getColumnIndex("request");
                int request = cursor.getInt(requestColIndex);

                int fillColIndex = cursor.getColumnIndex("fill");
                int fill = cursor.getInt(fillColIndex);

                int showColIndex = cursor.getColumnIndex("show");
                int show = cursor.getInt(showColIndex);

                int validColIndex = cursor.getColumnIndex("valid");
                int valid = cursor.getInt(validColIndex);

                int clickColIndex = cursor.getColumnIndex("click");
                int click = cursor.getInt(clickColIndex);

                int requestTimeColIndex = cursor.getColumnIndex("request_time");
                String requestTime = cursor.getString(requestTimeColIndex);

                int fillTimeColIndex = cursor.getColumnIndex("fill_time");
                String fillTime = cursor.getString(fillTimeColIndex);

                int impressTimeColIndex = cursor.getColumnIndex("impress_time");
                String impressTime = cursor.getString(impressTimeColIndex);

                int clickTimeColIndex = cursor.getColumnIndex("click_time");
                String clickTime = cursor.getString(clickTimeColIndex);

                int errorCodeColIndex = cursor.getColumnIndex("error_code");
                int errorCode = cursor.getInt(errorCodeColIndex);

                int preEcpmColIndex = cursor.getColumnIndex("preEcpm");
                String preEcpm = cursor.getString(preEcpmColIndex);

                int failTimeColIndex = cursor.getColumnIndex("fail_time");
                String failTime = cursor.getString(failTimeColIndex);

                // Only shown records are sent, the rest is still deleted after upload
                if (!reportsEveryRecord(AppGlobals.getContext())) {
                    if (show != 1) {
                        continue;
                    }
                }

                // Some JSON keys differ from the column names: adFrom becomes adfrom, impress_time
                // becomes showTime, placementid becomes placementId, and the other times and
                // error_code turn into camel case.
                JSONObject item = new JSONObject();
                item.put("adfrom", adFrom);
                item.put("adType", adType);
                item.put("appVersion", appVersion);
                item.put("networkType", networkType);
                item.put("placeId", placeId);
                item.put("placementId", placementId);
                item.put("unitId", unitId);
                item.put("unitRId", unitRId);
                item.put("requestId", requestId);
                item.put("token", token);
                item.put("request", request);
                item.put("solt_id", slotId);
                item.put("fill", fill);
                item.put("show", show);
                item.put("valid", valid);
                item.put("click", click);
                item.put("requestTime", requestTime);
                item.put("fillTime", fillTime);
                item.put("showTime", impressTime);
                item.put("clickTime", clickTime);
                item.put("failTime", failTime);
                item.put("errorCode", errorCode);
                item.put("preEcpm", preEcpm);
                array.put(item);
            }
            // Rows are deleted only on success. After an error they stay and go out with the next
            // upload.
            // Picks one of two upload endpoints. Both delete the same rows on success.
            if (usesPrimaryEndpoint(AppGlobals.getContext())) {
                // Sent even when the array is empty, for example when no row has show=1. The
                // callback may arrive after this method returns; onSuccess is its only non-empty
                // handler.
                new ReportUploadPrimary(AppGlobals.getContext(), array).request(1000, new ResultCallback<WfResponse>() {
                    @Override
                    public void onError(int error, String msg, ErrorInfo info) {
                    }

                    @Override
                    public void onComplete(int status) {
                    }

                    @Override
                    public void onStart(int status) {
                    }

                    @Override
                    public void onSuccess(int status, WfResponse result) {
                        deleteByIds(rowIds);
                    }
                });
            } else {
                // Mirrors the primary branch; only the upload class differs.
                new ReportUploadSecondary(AppGlobals.getContext(), array).request(1000, new ResultCallback<WfResponse>() {
                    @Override
                    public void onSuccess(int status, WfResponse result) {
                        deleteByIds(rowIds);
                    }

                    @Override
                    public void onComplete(int status) {
                    }

                    @Override
                    public void onStart(int status) {
                    }

                    @Override
                    public void onError(int error, String msg, ErrorInfo info) {
                    }
                });
            }
            cursor.close();
        } catch (Exception e) {
            // Any failure while reading rows or building JSON is only logged here.
            Log.v("ReporterManager", "数据库异常");
        } finally {
            // Closes the cursor on the error path and on the early return.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * If the stored value reads 0, the primary endpoint is used. Otherwise the primary is used
     * only when DateUtils.isSameDay puts that time and now on the same day in the default time
     * zone.
     */
    private boolean usesPrimaryEndpoint(Context context) {
        long lastTime = SpUtils.get(context, "spu", "a_t_k", 0L);
        if (lastTime == 0) {
            return true;
        }
        return DateUtils.isSameDay(System.currentTimeMillis(), lastTime, TimeZone.getDefault());
    }

    /**
     * Returns false, so the show filter in uploadPendingRecords always applies.
     */
    private boolean reportsEveryRecord(Context context) {
        return false;
    }
}
