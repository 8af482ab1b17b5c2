// Stand-in for the SDK's own config and report server, which can't be had here (not a vendor class).
package sdkstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the SDK's own config and report server, which can't be had: serves the units of a
 * JSON file ({"units": [...]}) at GET /unit?id=..., answers an unknown unit with an error, and
 * keeps each report batch POSTed to /report/primary or /report/secondary.
 */
public class AdServer {
    private final JSONArray units;
    private final List<String> batches = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> batchPaths = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    public AdServer(String unitsJson) throws Exception {
        this.units = new JSONObject(unitsJson).getJSONArray("units");
    }

    public AdServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/unit", this::serveUnit);
        server.createContext("/report", this::keepBatch);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * The bodies of the report batches received so far, oldest first.
     */
    public List<String> getBatches() {
        return new ArrayList<>(batches);
    }

    /**
     * The path each batch was posted to, in the order of getBatches().
     */
    public List<String> getBatchPaths() {
        return new ArrayList<>(batchPaths);
    }

    private void serveUnit(HttpExchange exchange) throws IOException {
        String id = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("id=")) {
                    id = URLDecoder.decode(pair.substring(3), "UTF-8");
                }
            }
        }
        try {
            for (int i = 0; i < units.length(); i++) {
                JSONObject unit = units.getJSONObject(i);
                if (unit.optString("unitId").equals(id)) {
                    answer(exchange, 200, new JSONObject().put("code", 0).put("msg", "ok").put("data", unit));
                    return;
                }
            }
            answer(exchange, 404, new JSONObject().put("code", 404).put("msg", "unit not found: " + id));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void keepBatch(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            batchPaths.add(exchange.getRequestURI().getPath());
            batches.add(body.toString("UTF-8"));
            answer(exchange, 200, new JSONObject().put("code", 0).put("msg", "ok"));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
