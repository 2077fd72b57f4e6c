// Stand-in for the app's backend (not available here): the HTTP core — one server for every host the app names, routed on the path alone.
package com.jalvotec.groupshoppingmall.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * The app writes URLs such as "https://mall.example/api/index/index" or "https://shop.example//api/relay/cate";
 * InternetRequestUtils sends them here (system property groupshoppingmall.server = baseUrl()) keeping path and query.
 * The route is the path with repeated slashes collapsed and the leading "/api/" removed: "index/index", "relay/cate".
 * GET /img/<name> answers an upload of that name or a small solid-colour PNG made from the name;
 * GET /download/<name> answers a published app package (an upload of that name) or 404.
 *
 * In tests: {@code MallServer s = new MallServer().start(); System.setProperty("groupshoppingmall.server", s.baseUrl());}
 * then {@code s.stop()}. Alone: {@code java -cp <classes>:<gson> com.jalvotec.groupshoppingmall.server.MallServer [port]}.
 */
public class MallServer {
    /** One endpoint. Returns the data of a success (or a Reply); throws Refused for a refusal. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** A domain's endpoints: register() calls server.route("path", handler) for each. */
    public interface Routes {
        void register(MallServer server, Store store);
    }

    /**
     * Registration point: one line per domain. Later domains (OrderRoutes, WalletRoutes, AgentRoutes) are written as
     * their own Routes classes in this package and added to this list.
     */
    static List<Routes> domains() {
        return Arrays.asList(new HomeRoutes(), new AccountRoutes(), new CatalogueRoutes(), new WalletRoutes(), new OrderRoutes(), new AgentRoutes());
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> placeholders = new HashMap<>();
    private final int port;
    private HttpServer http;
    private ExecutorService pool;
    /** Prints each call (main() turns it on). */
    public boolean verbose;

    public MallServer() {
        this(0);
    }

    public MallServer(int port) {
        this(port, Store.load());
    }

    public MallServer(int port, Store store) {
        this.port = port;
        this.store = store;
        for (Routes r : domains()) r.register(this, store);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public java.util.Set<String> routeNames() {
        return new TreeSet<>(routes.keySet());
    }

    public MallServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mall-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
    }

    /** e.g. http://127.0.0.1:54321 */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** "/api//user/index?x=1" -> "user/index" */
    public static String routeOf(String path) {
        String p = path.replaceAll("/{2,}", "/");
        if (p.startsWith("/")) p = p.substring(1);
        if (p.startsWith("api/")) p = p.substring(4);
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private void exchange(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/img/")) {
                String name = path.substring(5);
                byte[] bytes;
                synchronized (store) {
                    bytes = store.uploads.get(name);
                }
                send(ex, 200, bytes != null ? "application/octet-stream" : "image/png", bytes != null ? bytes : placeholder(name));
                return;
            }
            if (path.startsWith("/download/")) {
                // app packages the shop has published (store.uploads under the settings' app_file name)
                byte[] bytes;
                synchronized (store) {
                    bytes = store.uploads.get(path.substring(10));
                }
                send(ex, bytes != null ? 200 : 404, "application/vnd.android.package-archive", bytes != null ? bytes : new byte[0]);
                return;
            }
            String route = routeOf(path);
            String host = ex.getRequestHeaders().getFirst("Host");
            Request req = new Request(route, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                    Request.readAll(ex.getRequestBody()), ex.getRequestHeaders().getFirst("token"),
                    host != null ? "http://" + host : baseUrl(), store);
            Handler h = routes.get(route);
            Reply reply;
            int status = 200;
            if (h == null) {
                reply = Reply.fail(Refused.FAIL, "接口不存在: " + route);
                status = 404;
            } else {
                try {
                    Object out;
                    synchronized (store) {
                        store.tick();
                        out = h.handle(req);
                    }
                    reply = out instanceof Reply ? (Reply) out : Reply.ok(out);
                } catch (Refused r) {
                    reply = Reply.fail(r.code, r.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = Reply.fail(Refused.FAIL, "服务器错误: " + e);
                    status = 500;
                }
            }
            String json = GSON.toJson(reply.envelope());
            if (verbose) System.out.println(route + " " + req.params + " -> " + json);
            send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 120x120 PNG of one colour chosen by the name. */
    private synchronized byte[] placeholder(String name) throws IOException {
        byte[] b = placeholders.get(name);
        if (b == null) {
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
            for (int y = 0; y < 120; y++) {
                for (int x = 0; x < 120; x++) img.setRGB(x, y, rgb);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            b = out.toByteArray();
            placeholders.put(name, b);
        }
        return b;
    }

    public static void main(String[] args) throws IOException {
        MallServer s = new MallServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.verbose = true;
        s.start();
        System.out.println(s.baseUrl());
    }
}
