/*
 * Stand-in for the app's checkpoint HTTP service (the server behind net.welravan.network.WelraVanApi):
 * GET /checkpoints_info, GET /checkpoints, GET /checkpoints/statistic, GET and POST /reports.
 * Written from the app's callers; all answers are computed from the data file
 * "/checkpoint-service.json" on the class path. Serves on 127.0.0.1 only.
 */
package checkpointservice;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CheckpointService {
    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class).serializeNulls();

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Map<String, Object>> checkpoints;
    private final Map<String, Object> data;
    private final Map<Integer, List<Map<String, Object>>> reports = new HashMap<>();

    @SuppressWarnings("unchecked")
    private CheckpointService(HttpServer server) throws IOException {
        this.server = server;
        try (InputStream in = CheckpointService.class.getResourceAsStream("/checkpoint-service.json")) {
            if (in == null) throw new IOException("resource /checkpoint-service.json not found");
            data = (Map<String, Object>) wholeNumbers(JSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        checkpoints = (List<Map<String, Object>>) data.get("checkpoints");
        long start = System.currentTimeMillis();
        for (Map<String, Object> r : (List<Map<String, Object>>) data.get("reports")) {
            long at = start - (long) (((Number) r.get("hours_ago")).doubleValue() * 3_600_000L);
            addReport(((Number) r.get("checkpoint_id")).intValue(), ((Number) r.get("number_of_vehicles")).intValue(),
                    (String) r.get("device_id"), at);
        }
        for (List<Map<String, Object>> list : reports.values()) {
            list.sort(Comparator.comparingLong(r -> (Long) ((Map<?, ?>) r.get("timestamp")).get("$date")));
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "checkpoint-service");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Binds 127.0.0.1 on the given port (0 = any free port) and serves in daemon threads. */
    public static CheckpointService start(int port) throws IOException {
        return new CheckpointService(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        CheckpointService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(service.url());
        Thread.currentThread().join();
    }

    /** Moshi reads every number as Double; whole ones become Long so they are written back as integers. */
    @SuppressWarnings("unchecked")
    private static Object wholeNumbers(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return ((Double) v).longValue();
        if (v instanceof Map) ((Map<String, Object>) v).replaceAll((k, x) -> wholeNumbers(x));
        if (v instanceof List) ((List<Object>) v).replaceAll(CheckpointService::wholeNumbers);
        return v;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (method.equals("GET") && path.equals("/checkpoints_info")) send(ex, 200, info());
            else if (method.equals("GET") && path.equals("/checkpoints")) send(ex, 200, live());
            else if (method.equals("GET") && path.equals("/checkpoints/statistic")) send(ex, 200, statistic(q));
            else if (method.equals("GET") && path.equals("/reports")) {
                String id = q.get("checkpoint_id");
                send(ex, 200, id == null ? allReports() : reportsOf(Integer.parseInt(id)));
            } else if (method.equals("POST") && path.equals("/reports")) {
                Map<?, ?> body = (Map<?, ?>) JSON.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                int id = ((Number) body.get("checkpoint_id")).intValue();
                if (id < 0 || id >= checkpoints.size() || !(body.get("device_id") instanceof String)) throw new IllegalArgumentException();
                addReport(id, ((Number) body.get("number_of_vehicles")).intValue(), (String) body.get("device_id"), System.currentTimeMillis());
                send(ex, 200, reportsOf(id));
            } else send(ex, 404, Map.of("error", "not found"));
        } catch (RuntimeException | IOException e) {
            send(ex, 400, Map.of("error", "bad request"));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = JSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> part(int id, String key) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        if (key.equals("live")) m.put("name", ((Map<?, ?>) checkpoints.get(id).get("info")).get("name"));
        m.putAll((Map<String, Object>) checkpoints.get(id).get(key));
        return m;
    }

    private List<Object> info() {
        List<Object> out = new ArrayList<>();
        for (int id = 0; id < checkpoints.size(); id++) out.add(part(id, "info"));
        return out;
    }

    private Map<String, Object> live() {
        List<Object> list = new ArrayList<>();
        for (int id = 0; id < checkpoints.size(); id++) list.add(part(id, "live"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("checkpoints", list);
        m.put("timestamp", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        return m;
    }

    /** One row per checkpoint, day and hour; state = min(3, base + busy hour + busy day). */
    private List<Object> statistic(Map<String, String> q) {
        List<?> busyHours = (List<?>) data.get("busy_hours"), busyDays = (List<?>) data.get("busy_days");
        int from = ((Number) busyHours.get(0)).intValue(), to = ((Number) busyHours.get(1)).intValue();
        List<Object> rows = new ArrayList<>();
        for (int id = 0; id < checkpoints.size(); id++) {
            int base = ((Number) checkpoints.get(id).get("base")).intValue();
            for (int d = 0; d < DAYS.length; d++) {
                for (int h = 0; h < 24; h++) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("entryId", id * 168 + d * 24 + h + 1);
                    row.put("id", id);
                    row.put("day", DAYS[d]);
                    row.put("name", ((Map<?, ?>) checkpoints.get(id).get("info")).get("name"));
                    row.put("state", Math.min(3, base + (h >= from && h < to ? 1 : 0) + (busyDays.contains(DAYS[d]) ? 1 : 0)));
                    row.put("direction", "out");
                    row.put("hour", h + "-" + (h + 1));
                    if (matches(q, "id", row) && matches(q, "day", row) && matches(q, "direction", row) && matches(q, "hour", row)) rows.add(row);
                }
            }
        }
        return rows;
    }

    private static boolean matches(Map<String, String> q, String key, Map<String, Object> row) {
        return !q.containsKey(key) || q.get(key).equals(String.valueOf(row.get(key)));
    }

    private synchronized void addReport(int checkpointId, int vehicles, String deviceId, long millis) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("device_id", deviceId);
        r.put("number_of_vehicles", vehicles);
        r.put("timestamp", Map.of("$date", millis));
        r.put("checkpoint_id", checkpointId);
        reports.computeIfAbsent(checkpointId, k -> new ArrayList<>()).add(r);
    }

    /** Oldest first, newest last. */
    private synchronized List<Object> reportsOf(int checkpointId) {
        return new ArrayList<>(reports.getOrDefault(checkpointId, List.of()));
    }

    private synchronized List<Object> allReports() {
        List<Object> out = new ArrayList<>();
        for (int id = 0; id < checkpoints.size(); id++) out.addAll(reportsOf(id));
        return out;
    }
}
