// Stand-in for every outside server the app talks to: a local HTTP proxy that routes each request,
// by host and path, to the stub class of that outside system (one class per system).
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiPredicate;

public final class StubServer {

    /** One outside system. */
    public interface Handler {
        void handle(Req req) throws IOException;
    }

    private static final class Route {
        final BiPredicate<String, String> match; // (host without port, path)
        final Handler handler;

        Route(BiPredicate<String, String> match, Handler handler) {
            this.match = match;
            this.handler = handler;
        }
    }

    private static final List<Route> ROUTES = new ArrayList<>();
    private static HttpServer server;
    private static int port;

    /** The routing table: one line per outside system, first match wins. */
    private static void routes() {
        host(new NoticeStub(), "202.199.224.121");
        // The helper site's feedback mailer goes first; UpdateStub keeps the rest of that host.
        ROUTES.add(new Route((host, path) -> host.equals("helper-site.example") && path.equals(FeedbackStub.PATH), new FeedbackStub()));
        host(new WeatherStub(), "tianqi.2345.com");
        host(new UpdateStub(), "updates.example", "helper-site.example");
        ROUTES.add(new Route(CommunityStub::serves, new CommunityStub())); // the community walls and blacklist (*.example)
        host(new CourseBoardStub(), CourseBoardStub.HOSTS);
        ROUTES.add(new Route(GradeBoardStub::serves, new GradeBoardStub())); // grades.php, gradepoint.php (share hosts with lostandfound.php)
        // The academic system answers on every mirror host and port, under /newacademic or /academic.
        path(new AcademicStub(), AcademicStub.BASES);
    }

    /** Routes requests for any of these hosts (any port) to the handler. */
    public static void host(Handler h, String... hosts) {
        ROUTES.add(new Route((host, path) -> {
            for (String s : hosts) if (s.equalsIgnoreCase(host)) return true;
            return false;
        }, h));
    }

    /** Routes requests whose path starts with one of these base paths (any host) to the handler. */
    public static void path(Handler h, String... bases) {
        ROUTES.add(new Route((host, path) -> stripBase(path, bases) != null, h));
    }

    /** The path with the first matching base removed (so "/newacademic/x" gives "/x"), or null. */
    public static String stripBase(String path, String... bases) {
        for (String b : bases) {
            if (path.equals(b)) return "/";
            if (path.startsWith(b + "/")) return path.substring(b.length());
        }
        return null;
    }

    /**
     * Starts the stub once per JVM and points the JVM's HTTP proxy at it. The port is also kept in
     * the system property stubs.port, so copies of this class in other class loaders (Robolectric
     * sandboxes) reuse the same server.
     */
    public static synchronized int start() {
        synchronized (System.getProperties()) {
            String known = System.getProperty("stubs.port");
            if (known != null) {
                setProxy(Integer.parseInt(known));
                return Integer.parseInt(known);
            }
            try {
                routes();
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                });
                s.setExecutor(pool);
                s.createContext("/", StubServer::dispatch);
                // The dispatcher thread takes its daemon flag from the thread that starts it, so a
                // daemon thread starts it: the stub never keeps the JVM alive.
                Thread starter = new Thread(s::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                server = s;
                port = s.getAddress().getPort();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            System.setProperty("stubs.port", String.valueOf(port));
            setProxy(port);
            return port;
        }
    }

    private static void setProxy(int p) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(p));
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    private static void dispatch(HttpExchange ex) {
        try {
            Req req = new Req(ex);
            Handler h = null;
            for (Route r : ROUTES) {
                if (r.match.test(req.host, req.path)) {
                    h = r.handler;
                    break;
                }
            }
            // The host named in the system property stubs.maintenance shows its maintenance page, as
            // a site does while it is worked on.
            if (req.host.equalsIgnoreCase(System.getProperty("stubs.maintenance"))) req.html(200, Html.page("维护中", "<p>网站维护中，请稍后再访问</p>"));
            else if (h == null) req.html(404, Html.page("404", "<p>no stub for " + Html.esc(req.host + req.path) + "</p>"));
            else h.handle(req);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] b = ("<html><head><title>500</title></head><body>" + Html.esc(String.valueOf(t)) + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (IOException ignored) {
                // response already started
            }
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- data files

    /** The data directory: system property stubs.data, else stubs/data under user.dir or a parent. */
    public static File dataDir() {
        String prop = System.getProperty("stubs.data");
        if (prop != null) return new File(prop);
        File f = new File("stubs/data");
        if (f.isDirectory()) return f.getAbsoluteFile();
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File c = new File(d, "stubs/data");
            if (c.isDirectory()) return c;
        }
        throw new IllegalStateException("stubs/data not found from " + System.getProperty("user.dir"));
    }

    /** Reads stubs/data/name (UTF-8 JSON) into the given type. */
    public static <T> T load(String name, Type type) {
        File f = new File(dataDir(), name);
        try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
            T t = new Gson().fromJson(r, type);
            if (t == null) throw new IllegalStateException("empty data file " + f);
            return t;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
    }

    // ---------------------------------------------------------------- one request

    /** A request as the outside server sees it, with helpers to answer it. */
    public static final class Req {
        public final HttpExchange ex;
        public final String method;
        /** Host without port, lower case. */
        public final String host;
        /** "host" or "host:port" as in the request, for building absolute links back to it. */
        public final String hostPort;
        /** Decoded path, for example /newacademic/student/exam/index.jsdo. */
        public final String path;
        /** Query and form (urlencoded body) parameters, first value wins. */
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> cookies = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String hp = uri.getHost() != null
                    ? uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "")
                    : ex.getRequestHeaders().getFirst("Host");
            if (hp == null) hp = "localhost";
            hostPort = hp;
            host = (hp.lastIndexOf(':') > 0 ? hp.substring(0, hp.lastIndexOf(':')) : hp).toLowerCase();
            path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            parse(uri.getRawQuery());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (body.length > 0 && (ct == null || ct.startsWith("application/x-www-form-urlencoded")))
                parse(new String(body, StandardCharsets.UTF_8));
            List<String> cs = ex.getRequestHeaders().get("Cookie");
            if (cs != null) {
                for (String line : cs) {
                    for (String part : line.split(";")) {
                        int eq = part.indexOf('=');
                        if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
        }

        private void parse(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.putIfAbsent(k, v);
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }

        public String param(String name) {
            return params.get(name);
        }

        public void header(String name, String value) {
            ex.getResponseHeaders().add(name, value);
        }

        public void html(int code, String page) throws IOException {
            send(code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        /** The community back end's answer: the JSON, escaped, in one div#data. */
        public void data(Object data) throws IOException {
            html(200, Html.page("data", "<div id=\"data\">" + Html.esc(new Gson().toJson(data)) + "</div>"));
        }

        /**
         * The back end with its database down (system property stubs.database=down): the PHP
         * answers 200 with its error text and no div#data. True when it answered so.
         */
        public boolean databaseDown() throws IOException {
            if (!"down".equals(System.getProperty("stubs.database"))) return false;
            html(200, Html.page("error", "<p>数据库连接失败</p>"));
            return true;
        }

        public void fail(int code, String why) throws IOException {
            html(code, Html.page(String.valueOf(code), "<p>" + Html.esc(why) + "</p>"));
        }

        public void png(byte[] png) throws IOException {
            send(200, "image/png", png);
        }

        /** 302 to an absolute URL, with a short html body. */
        public void redirect(String location) throws IOException {
            header("Location", location);
            html(302, Html.page("302", "<a href=\"" + Html.esc(location) + "\">" + Html.esc(location) + "</a>"));
        }

        public void send(int code, String type, byte[] body) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.flush();
            }
        }
    }

    // ---------------------------------------------------------------- html helpers

    /** Small helpers shared by the stubs to write pages. */
    public static final class Html {
        private Html() {
        }

        /** A request's number: 0 when absent, -1 when not a number. */
        public static int number(String s) {
            try {
                return s == null ? 0 : Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        public static String esc(String s) {
            if (s == null) return "";
            StringBuilder b = new StringBuilder(s.length());
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '&': b.append("&amp;"); break;
                    case '<': b.append("&lt;"); break;
                    case '>': b.append("&gt;"); break;
                    case '"': b.append("&quot;"); break;
                    default: b.append(c);
                }
            }
            return b.toString();
        }

        public static String page(String title, String body) {
            return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title)
                    + "</title></head>\n<body>\n" + body + "\n</body></html>\n";
        }

        /** A td with escaped text. */
        public static String td(String text) {
            return "<td>" + esc(text) + "</td>";
        }
    }

    private StubServer() {
    }
}
