/*
 * Runs one HTTP exchange with the SDK's server on a shared thread pool and reports it through a
 * ResultCallback. A subclass supplies the path and, optionally, a body. request() joins the
 * ta_server_url string resource and the path, sends any body as UTF-8 JSON, reads the reply into a
 * WfResponse, and then calls onSuccess or onError between onStart and onComplete.
 */
package com.platform.library.loader;

import android.content.Context;

import com.platform.R;
import com.platform.library.callback.ErrorInfo;
import com.platform.library.callback.ResultCallback;
import com.platform.library.loader.response.WfResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One JSON request to the SDK's server, whose address is the string resource ta_server_url. A
 * request with a body is a POST, else a GET. It runs on a background thread.
 */
public abstract class BaseRequest {
    /**
     * A cached pool hands each request an idle or new thread, so concurrent requests do not queue
     * behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Applied to both connecting and reading, so a stalled server fails the request after about 10
     * seconds at either step.
     */
    private static final int TIMEOUT_MS = 10000;

    protected final Context context;

    protected BaseRequest(Context context) {
        this.context = context;
    }

    /**
     * The path after the server address, e.g. "/unit?id=u1".
     */
    protected abstract String getPath();

    /**
     * Null keeps the request a GET; any non-null string, even an empty one, makes it a POST.
     */
    protected String getBody() {
        return null;
    }

    public void request(final int status, final ResultCallback<WfResponse> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                callback.onStart(status);
                // Stays 0 when the failure comes before a status is read, and ErrorInfo then
                // carries that 0.
                int httpCode = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(context.getString(R.string.ta_server_url) + getPath()).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    String body = getBody();
                    if (body != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    httpCode = conn.getResponseCode();
                    // Statuses of 400 and above carry their body on the error stream, because
                    // getInputStream throws for them.
                    InputStream in = httpCode < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
                    WfResponse response = new WfResponse(new JSONObject(readAll(in)));
                    conn.disconnect();
                    // Success needs both HTTP 200 and body code 0; for example, 200 with code 5
                    // goes to onError with 5 and the body's msg.
                    if (httpCode == HttpURLConnection.HTTP_OK && response.isSuccess()) {
                        callback.onSuccess(status, response);
                    } else {
                        callback.onError(response.getCode(), response.getMsg(), new ErrorInfo(httpCode, null));
                    }
                } catch (Exception e) {
                    // Any exception, including a reply that is not JSON, ends as error -1 with the
                    // exception's text.
                    callback.onError(-1, String.valueOf(e), new ErrorInfo(httpCode, e));
                }
                callback.onComplete(status);
            }
        });
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
