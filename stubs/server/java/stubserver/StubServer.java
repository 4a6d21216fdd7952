// Stands in for the app's backend (hxShop's service and trade backends) for tests and the start:
// one HTTP server for /Api/ (service), /api/ (trade), /uploads/ and /Uploads/ (stored files).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    public final Store store;
    private final HttpServer http;
    private final Map<String, Api> routes = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    interface Api {
        Reply run(Req r);
    }

    static final class Reply {
        final int code;
        final String msg;
        final Object data;

        Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Upload {
        final String name;
        final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** One request: its form fields, its files and the store. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, List<Upload>> files = new HashMap<>();
        final Store store;

        Req(Store store) {
            this.store = store;
        }

        boolean has(String k) {
            return p.containsKey(k);
        }

        String s(String k) {
            return p.getOrDefault(k, "");
        }

        long n(String k) {
            return Store.num(s(k));
        }

        double f(String k) {
            return Store.dbl(s(k));
        }

        List<Upload> files(String k) {
            return files.getOrDefault(k, List.of());
        }

        /** The shop named by shop_id (else id) whose token matches; otherwise code -1. */
        Map<String, Object> me() {
            Map<String, Object> shop = store.find("shops", "id", has("shop_id") ? s("shop_id") : s("id"));
            if (shop == null || s("token").isEmpty() || !s("token").equals(Store.str(shop.get("token")))) throw new Fail(-1, "登录已失效，请重新登录");
            return shop;
        }
    }

    static Reply ok(String msg, Object data) {
        return new Reply(1, msg, data);
    }

    static void check(boolean cond, int code, String msg) {
        if (!cond) throw new Fail(code, msg);
    }

    /** Page `page` (size or limit rows, default 10) of rows; code 0 "暂无数据" with [] when empty. */
    static Reply page(Req r, List<Map<String, Object>> rows, Function<Map<String, Object>, Object> view) {
        int size = (int) (r.n("size") > 0 ? r.n("size") : r.n("limit") > 0 ? r.n("limit") : 10);
        int from = (int) Math.max(0, (r.n("page") - 1) * size);
        List<Object> out = new ArrayList<>();
        for (int i = from; i < rows.size() && i < from + size; i++) out.add(view.apply(rows.get(i)));
        return out.isEmpty() ? new Reply(0, "暂无数据", out) : ok("获取成功", out);
    }

    private StubServer(int port) throws Exception {
        store = new Store(System.getProperty("stub.seed", "stubs/server/seed.json"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        store.baseUrl = baseUrl();
        new ServiceApi(store).register(routes);
        new TradeApi(store).register(routes);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public String lastCode(String phone, int type) {
        synchronized (store) {
            return store.lastCode(phone, type);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + s.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] seg = ex.getRequestURI().getPath().split("/");
            String base = seg.length > 1 ? seg[1] : "";
            if (base.equals("uploads") || base.equals("Uploads")) {
                String path = String.join("/", Arrays.copyOfRange(seg, 2, seg.length));
                byte[] file = store.files.get(path);
                if (file == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, type(path), file);
                return;
            }
            Api api = seg.length > 3 && (base.equals("Api") || base.equals("api")) ? routes.get(base + "/" + (seg[2] + "/" + seg[3]).toLowerCase()) : null;
            if (api == null) {
                send(ex, 404, "text/plain", "not found".getBytes());
                return;
            }
            Req r = new Req(store);
            form(ex.getRequestURI().getRawQuery(), r);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (ct.startsWith("multipart/") && b.find()) multipart(body, b.group(1), r);
            else form(new String(body, StandardCharsets.UTF_8), r);
            Reply reply;
            synchronized (store) {
                try {
                    reply = api.run(r);
                } catch (Fail f) {
                    reply = new Reply(f.code, f.getMessage(), null);
                }
            }
            Map<String, Object> env = Store.map("code", reply.code, "msg", reply.msg, "data", reply.data);
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String type(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void form(String text, Req r) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) r.p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, delim, 0);
        while (i >= 0) {
            int s = i + delim.length;
            if (s + 1 >= b.length || (b[s] == '-' && b[s + 1] == '-')) break;
            s += 2;
            int next = indexOf(b, delim, s), h = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), s);
            if (next < 0 || h < 0 || h > next) break;
            String head = new String(b, s, h - s, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, h + 4, Math.max(h + 4, next - 2));
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name != null && file == null) r.p.put(name, new String(content, StandardCharsets.UTF_8));
            else if (name != null) r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Upload(file, content));
            i = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = from; i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
