/*
 * Stand-in for the app's server (https://api.lifeapp.example/ws/client/..., which can't be had):
 * a small JDK HTTP server. The catalogue comes from data.json beside this class; accounts, SMS
 * codes, tokens, favourites, addresses, orders, points, wallet, bank cards, system messages,
 * reviews and uploads are kept in memory. Every answer is the app's envelope
 * {"responseHeader":{"status":0,"errorInfo":""},"response":{...}}.
 * Start: LifeStubServer.start(port) (0 = a free port), or
 *   java -cp <classes>:<fastjson jar> life.stub.LifeStubServer 8123
 * and run the app with -Dlife.server=http://127.0.0.1:8123 (com.dk.frame.http.HostSetting).
 * The pay SDK stand-ins never pay: GET /notify/pay?orderNo=... (or notifyPaid) plays the pay
 * platform's notification and marks the order paid.
 */
package life.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LifeStubServer {

    /** One endpoint: answers the inner "response" object (null = {}), or throws ApiError. */
    interface Handler {
        JSONObject handle(StubRequest req);
    }

    /** A failure answered with responseHeader.status = status. */
    static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static HttpServer server;
    private static ExecutorService executor;
    private static StubStore store;
    private static final Map<String, Handler> routes = new HashMap<>();

    /** Starts the server on 127.0.0.1:port (0 = any free port) with fresh state; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        store = new StubStore();
        routes.clear();
        AccountApi.register(routes, store);
        CatalogueApi.register(routes, store);
        OrderApi.register(routes, store);
        UserApi.register(routes, store);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", LifeStubServer::serve);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "life-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        int bound = server.getAddress().getPort();
        log("listening on http://127.0.0.1:" + bound);
        return bound;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            executor.shutdownNow();
        }
    }

    /** The last SMS code sent to this telephone (null if none), for tests. */
    public static String lastAuthCode(String telephone) {
        return store == null ? null : store.lastAuthCode(telephone);
    }

    /** The shop error reports stored so far, oldest first, for tests. */
    public static List<JSONObject> reports() {
        synchronized (store) {
            return new ArrayList<>(store.reports);
        }
    }

    /** The suggestions stored so far, oldest first, for tests. */
    public static List<JSONObject> suggestions() {
        synchronized (store) {
            return new ArrayList<>(store.suggestions);
        }
    }

    /** The shop sign-ups stored so far, oldest first, for tests. */
    public static List<JSONObject> shopApplications() {
        synchronized (store) {
            return new ArrayList<>(store.shopApplications);
        }
    }

    /** Makes the telephone's last SMS code out of date, as if its time had run out. For tests. */
    public static void expireAuthCode(String telephone) {
        synchronized (store) {
            StubStore.SmsCode c = store.smsCodes.get(telephone);
            if (c != null) {
                c.expiresAt = System.currentTimeMillis() - 1;
            }
        }
    }

    /** Makes the order's refund due, as if its time had run out. For tests. */
    public static void expireRefund(String orderNo) {
        synchronized (store) {
            store.orders.get(orderNo).refundAt = 0;
        }
    }

    /** What the pay platform's notification does: marks the order paid (status 4). For tests. */
    public static boolean notifyPaid(String orderNo) {
        if (store == null) {
            return false;
        }
        synchronized (store) {
            return store.markPaid(orderNo);
        }
    }

    /** Replaces the newest app version the server offers (isForce 1 = forced). For tests. */
    public static void setLatestVersion(String versionName, int isForce) {
        synchronized (store) {
            store.version.put("versionName", versionName);
            store.version.put("isForce", isForce);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8123;
        start(port);
        Thread.currentThread().join(); // serve until killed
    }

    static void log(String msg) {
        System.out.println("[life-stub] " + msg);
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/ws/client/")) {
                serveApi(ex, path.substring("/ws/client/".length()));
            } else if (path.equals("/notify/pay")) {
                // the pay platform's notification: /notify/pay?orderNo=...
                String orderNo = queryParams(ex.getRequestURI().getRawQuery()).get("orderNo");
                boolean paid = orderNo != null && notifyPaid(orderNo);
                send(ex, paid ? 200 : 404, "text/plain", (paid ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "500 server error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void serveApi(HttpExchange ex, String route) throws IOException {
        StubRequest req = new StubRequest(route, ex.getRequestURI().getRawQuery(),
                ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
        Handler handler = routes.get(route);
        int status = 0;
        String error = "";
        JSONObject response = null;
        if (handler == null) {
            status = 602;
            error = "no such interface: " + route;
        } else {
            try {
                synchronized (store) {
                    response = handler.handle(req);
                }
            } catch (ApiError e) {
                status = e.status;
                error = e.getMessage();
            }
        }
        log(route + " " + req.params.keySet() + " -> " + status + (error.isEmpty() ? "" : " " + error));
        JSONObject header = new JSONObject(true);
        header.put("status", status);
        header.put("errorInfo", error);
        JSONObject envelope = new JSONObject(true);
        envelope.put("responseHeader", header);
        envelope.put("response", response == null ? new JSONObject() : response);
        byte[] body = JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "application/json;charset=UTF-8", body);
    }

    /** Uploaded files, generated pictures, the APK and the few web pages the app opens. */
    private static void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/files/upload/")) {
            StubStore.StoredFile f;
            synchronized (store) {
                f = store.uploads.get(path.substring("/files/upload/".length()));
            }
            if (f != null) {
                send(ex, 200, f.contentType, f.data);
            } else {
                send(ex, 404, "text/plain", "404 not found".getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("/files/apk/") && path.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", StubFiles.apk(path.substring(11)));
        } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
            send(ex, 200, "image/png", StubFiles.png(path));
        } else if (path.endsWith(".html")) {
            String html;
            synchronized (store) {
                html = StubFiles.page(store, path, queryParams(ex.getRequestURI().getRawQuery()));
            }
            send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "404 not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> queryParams(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
