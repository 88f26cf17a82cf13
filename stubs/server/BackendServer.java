// The stand-in for the app's backend server, which can't be had here: a small HTTP server on
// 127.0.0.1 (JDK com.sun.net.httpserver) that serves the API paths of NetService (base .../info)
// and ApiClient (base .../api), the qiniu-style image upload (/upload) and the stored images (/files/).
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Start with {@link #start()}; point the app at {@link #getBaseUrl()} (system property
 * weldanix.server, read by Config.server). Each start begins with empty data. The static helpers
 * seed and inspect the server started last.
 */
public final class BackendServer {
    private static volatile BackendServer current;

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Backend backend;
    private final Map<String, List<Map<String, String>>> log = new HashMap<>(); // path -> params received

    private BackendServer(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        this.backend = new Backend(baseUrl);
    }

    /** Starts a server with empty data on a free port of 127.0.0.1. */
    public static BackendServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "BackendServer");
            t.setDaemon(true);
            return t;
        });
        BackendServer server = new BackendServer(http, executor);
        http.createContext("/", server::serve);
        http.setExecutor(executor);
        http.start();
        current = server;
        return server;
    }

    /** e.g. "http://127.0.0.1:40123" */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (current == this) current = null;
    }

    // ---- seeding and inspection (on the server started last) ---------------------------------

    private static BackendServer current() {
        BackendServer s = current;
        if (s == null) throw new IllegalStateException("BackendServer not started");
        return s;
    }

    /**
     * Registers a user and answers the regid. With profile pairs (nickname, sex, age, intro,
     * birthday, constellation, provinces, city, provincesValue, cityValue, selflabel) the user
     * has a profile; without, viewInfo answers resultCode 0 until updateInfo. A pair usertype
     * ("0", or "1" part-time) sets the type that login answers.
     */
    public static String addUser(String phone, String password, String... profile) {
        BackendServer s = current();
        synchronized (s.backend) {
            if (s.backend.byPhone(phone) != null) throw new IllegalArgumentException("phone taken: " + phone);
            Backend.Account a = s.backend.newAccount(phone, password);
            for (int i = 0; i + 1 < profile.length; i += 2) {
                if (profile[i].equals("usertype")) a.usertype = profile[i + 1];
                else a.profile.put(profile[i], profile[i + 1]);
            }
            a.hasProfile = !a.profile.isEmpty();
            return a.id;
        }
    }

    /** Sets the home activity that login answers (the home dialog's image and page), or none with null. */
    public static void setHomeActivity(String activityId, String image, String url) {
        BackendServer s = current();
        synchronized (s.backend) {
            s.backend.homeActivity = activityId == null ? null : Map.of("activityid", activityId, "image", image, "url", url);
        }
    }

    /** Opens the user's radar at the position (activityType 1-5, or 6 for any). */
    public static void placeUser(String regid, double longitude, double latitude, int sex, int age, int activityType) {
        BackendServer s = current();
        synchronized (s.backend) {
            Backend.Account a = s.account(regid);
            Map<String, String> radar = new HashMap<>();
            radar.put("userType", activityType == 6 ? "0" : "2");
            radar.put("activityType", String.valueOf(activityType));
            radar.put("sex", String.valueOf(sex));
            radar.put("age", String.valueOf(age));
            radar.put("latitude", String.valueOf(latitude));
            radar.put("longitude", String.valueOf(longitude));
            radar.put("clientid", a.clientid);
            a.radar = radar;
        }
    }

    /** Stores an image as the user's photo (head photo when head or the first); answers its URL. */
    public static String addPhoto(String regid, byte[] image, boolean head) {
        BackendServer s = current();
        synchronized (s.backend) {
            return s.backend.addPhoto(s.account(regid), image, "image/png", head).url;
        }
    }

    /** Records that from follows to. */
    public static void follow(String fromRegid, String toRegid) {
        BackendServer s = current();
        synchronized (s.backend) {
            s.backend.follows.add(s.account(fromRegid).id + ">" + s.account(toRegid).id);
        }
    }

    /** The regid of the user with this phone, or null. */
    public static String regidOf(String phone) {
        BackendServer s = current();
        synchronized (s.backend) {
            Backend.Account a = s.backend.byPhone(phone);
            return a == null ? null : a.id;
        }
    }

    /** The SMS code last issued to phone for the type (1 register, 2 reset), or null. */
    public static String smsCode(String phone, String type) {
        BackendServer s = current();
        synchronized (s.backend) {
            return s.backend.codes.get(phone + "|" + type);
        }
    }

    /** A copy of the user's stored profile fields. */
    public static Map<String, String> profile(String regid) {
        BackendServer s = current();
        synchronized (s.backend) {
            return new LinkedHashMap<>(s.account(regid).profile);
        }
    }

    /**
     * The parameters received on a path, oldest first. The path is given without the /info or /api
     * prefix, e.g. "/app/login.app"; the report path is "/app/report.app" (params to, from, remark);
     * uploads are "/upload" (their text fields, file = the file name).
     */
    public static List<Map<String, String>> requests(String path) {
        BackendServer s = current();
        synchronized (s.log) {
            List<Map<String, String>> list = s.log.get(path);
            return list == null ? Collections.emptyList() : new ArrayList<>(list);
        }
    }

    /** The parameters of the last request on the path, or null. */
    public static Map<String, String> lastRequest(String path) {
        List<Map<String, String>> list = requests(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private Backend.Account account(String regid) {
        Backend.Account a = backend.accounts.get(regid);
        if (a == null) throw new IllegalArgumentException("no user " + regid);
        return a;
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                Backend.Photo ph;
                synchronized (backend) {
                    ph = backend.files.get(decode(path.substring("/files/".length())));
                }
                if (ph == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, ph.contentType, ph.data);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, Object> answer;
            if (type.startsWith("multipart/form-data")) { // the qiniu form upload, on /upload or /
                Multipart form = new Multipart(body, type);
                params.putAll(form.fields);
                if (form.fileName != null) params.put("file", form.fileName);
                logRequest("/upload", params);
                synchronized (backend) {
                    answer = backend.upload(params, form.file, form.fileType);
                }
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
                String api = path.replaceFirst("^/(info|api)(?=/)", "");
                if (api.startsWith("/app/report.app/")) { // /app/report.app/user/{to}/from/{from}/remark/{text}
                    String[] seg = api.substring("/app/report.app/".length()).split("/", 6);
                    for (int i = 0; i + 1 < seg.length; i += 2) {
                        params.put("user".equals(seg[i]) ? "to" : seg[i], decode(seg[i + 1]));
                    }
                    api = "/app/report.app";
                }
                logRequest(api, params);
                synchronized (backend) {
                    answer = backend.handle(api, params);
                }
                if (answer == null) {
                    answer = Backend.fail("unknown path " + path);
                    send(ex, 404, "application/json;charset=UTF-8", json(answer));
                    return;
                }
            }
            send(ex, 200, "application/json;charset=UTF-8", json(answer));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", json(Backend.fail(String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    private void logRequest(String path, Map<String, String> params) {
        synchronized (log) {
            log.computeIfAbsent(path, k -> new ArrayList<>()).add(Collections.unmodifiableMap(new LinkedHashMap<>(params)));
        }
    }

    private static byte[] json(Object o) {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // qiniu's SDK counts an upload as done only with a header named exactly "X-Reqid". The JDK
        // server writes names as "X-reqid" (rest lowercased) but sends each char as its low byte, so
        // U+0152 goes out as 'R'.
        ex.getResponseHeaders().set("X-\u0152eqid", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
