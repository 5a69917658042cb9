// Stand-in for the two servers the app talks to, which cannot be reached from here:
// the SeeMe content API (remote-config keys api_v4_*, paths /api/v4/...) and the Brarevan
// sign-in/reward service of the embedded SDK (asset "path-api", paths /brarevan/...); also the
// Thumbor image host (remote-config thumbor_host) and a Widevine licence service that refuses all.
// One JDK HttpServer on 127.0.0.1:18080 (system property stub.port). Data comes from
// stubs/stubserver/data.json; state (subscriptions, history, read notifications, points, tokens)
// is kept in memory and restored by reset(); every request is recorded for tests. Clips stream as
// HLS in two qualities of generated H.264 MPEG-TS (headers and timing, no real picture).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StubServer {

    /** The address the app's remote-config defaults and the SDK's config asset point at. */
    public static final String HOST = "127.0.0.1";

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** First value of a header (name case-insensitive), or null. */
        public String header(String name) {
            List<String> v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** The form body (or, for a GET, the query) as name to value. */
        public Map<String, String> params() {
            return parseForm(body != null && !body.isEmpty() ? body : query);
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body == null || body.isEmpty() ? "" : " " + body);
        }
    }

    private static StubServer running;

    private final HttpServer http;
    private final int port;
    private final List<Request> log = new CopyOnWriteArrayList<>();
    private final Object lock = new Object();
    private JsonObject data;
    private State state;

    // ------------------------------------------------------------------ life cycle

    /** Marks (JVM-wide) that a server runs in this process; class loaders of their own (one per
     *  Robolectric sandbox) then share it through its control paths instead of starting another. */
    private static final String ACTIVE = "stubserver.active";

    /** Starts the server, or returns the one already running in this JVM. */
    public static synchronized StubServer start() {
        if (running == null) {
            running = System.getProperty(ACTIVE) != null ? new StubServer()
                    : new StubServer(Integer.parseInt(System.getProperty("stub.port", "18080")));
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null && running.http != null) {
            running.http.stop(0);
            System.clearProperty(ACTIVE);
        }
        running = null;
    }

    /** Restores the data and state of data.json and forgets the recorded requests. */
    public static void reset() {
        StubServer s = start();
        if (s.http == null) {
            control("POST", "reset");
            return;
        }
        s.resetHere();
    }

    private void resetHere() {
        synchronized (lock) {
            data = loadData();
            state = new State(data);
            log.clear();
        }
    }

    /** Every request received since the last reset(), oldest first. */
    public static List<Request> requests() {
        StubServer s = start();
        if (s.http != null) {
            return new ArrayList<>(s.log);
        }
        List<Request> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(control("GET", "requests")).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Map<String, List<String>> headers = new TreeMap<>();
            for (Map.Entry<String, JsonElement> h : o.getAsJsonObject("headers").entrySet()) {
                List<String> values = new ArrayList<>();
                for (JsonElement v : h.getValue().getAsJsonArray()) values.add(v.getAsString());
                headers.put(h.getKey(), values);
            }
            out.add(new Request(str(o, "method"), str(o, "path"), o.get("query").isJsonNull() ? null : str(o, "query"), headers, str(o, "body")));
        }
        return out;
    }

    /** Calls the control path of the server this JVM already runs (see ACTIVE). */
    private static String control(String method, String what) {
        try {
            java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(baseUrl() + "/__stub/" + what).openConnection();
            con.setRequestMethod(method);
            try (InputStream in = con.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("stub server control " + what, e);
        }
    }

    /** The requests whose path ends with the given text. */
    public static List<Request> requests(String pathSuffix) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests()) {
            if (r.path.endsWith(pathSuffix)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The base URL the app uses: http://127.0.0.1:18080 (or the stub.port given). */
    public static String baseUrl() {
        return "http://" + HOST + ":" + System.getProperty("stub.port", "18080");
    }

    /** Makes every access token of the sign-in service expired (the SDK must refresh). */
    public static void expireAccessTokens() {
        StubServer s = start();
        if (s.http == null) {
            control("POST", "expire");
            return;
        }
        synchronized (s.lock) {
            for (Map.Entry<String, Long> e : s.state.accessTokens.entrySet()) {
                e.setValue(0L);
            }
        }
    }

    /** Runs the server alone: java -cp target/classes:... stubserver.StubServer */
    public static void main(String[] args) {
        start();
        reset();
        System.out.println("stub server on " + baseUrl() + (running.port == Integer.parseInt(System.getProperty("stub.port", "18080"))
                ? "" : " (port busy: serving on " + running.port + ", reachable only from this JVM)") + ", data " + dataSource);
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            stop();
        }
    }

    /** The server another class loader of this JVM runs. */
    private StubServer() {
        this.http = null;
        this.port = Integer.parseInt(System.getProperty(ACTIVE));
    }

    private StubServer(int wanted) {
        HttpServer server;
        int bound;
        try {
            server = HttpServer.create(new InetSocketAddress(HOST, wanted), 0);
            bound = wanted;
        } catch (BindException busy) {
            // Another process holds the port (e.g. a second test JVM): serve on a free port and let
            // this JVM reach it through a proxy for the configured address, so the app's URLs stay.
            try {
                server = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            bound = server.getAddress().getPort();
            routeThroughProxy(wanted, bound);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        this.http = server;
        this.port = bound;
        this.data = loadData();
        this.state = new State(data);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        // Started from a daemon thread, so the dispatcher thread is a daemon too and the server never
        // keeps the JVM (a test run or the start command) alive on its own.
        Thread starter = new Thread(http::start, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        System.setProperty(ACTIVE, String.valueOf(bound));
    }

    private static void routeThroughProxy(final int wanted, final int actual) {
        final ProxySelector previous = ProxySelector.getDefault();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(HOST, actual));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (HOST.equals(uri.getHost()) && uri.getPort() == wanted) {
                    return Collections.singletonList(proxy);
                }
                return previous != null ? previous.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                if (previous != null) {
                    previous.connectFailed(uri, sa, ioe);
                }
            }
        });
    }

    // ------------------------------------------------------------------ data

    private static String dataSource = "";

    static JsonObject loadData() {
        try {
            String text;
            Path file = Paths.get("stubs", "stubserver", "data.json");
            if (Files.exists(file)) {
                text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                dataSource = file.toAbsolutePath().toString();
            } else {
                InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json");
                if (in == null) {
                    throw new IllegalStateException("stubs/stubserver/data.json not found (run from the project root)");
                }
                text = new String(readAll(in), StandardCharsets.UTF_8);
                dataSource = "class path";
            }
            // Links in the data name the default address; they follow stub.port when it is set.
            return JsonParser.parseString(text.replace("http://127.0.0.1:18080", baseUrl())).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the server changes as it works; rebuilt from the data by reset(). */
    static final class State {
        final Map<String, JsonObject> channels = new LinkedHashMap<>();
        final Map<String, JsonObject> clips = new LinkedHashMap<>();
        final Map<String, JsonObject> playlists = new LinkedHashMap<>();
        final Map<String, JsonObject> publishers = new LinkedHashMap<>();
        final Map<String, JsonObject> categories = new LinkedHashMap<>();
        final Map<String, JsonObject> influencers = new LinkedHashMap<>();
        final Map<String, JsonObject> movies = new LinkedHashMap<>();
        final Map<String, JsonObject> campaigns = new LinkedHashMap<>();
        final Set<String> subscribed = new LinkedHashSet<>();
        final List<String> history = new ArrayList<>();
        final Set<String> readNotifications = new LinkedHashSet<>();
        final Set<String> joinedCampaigns = new LinkedHashSet<>();
        final Map<String, String> confirmedTelno = new LinkedHashMap<>();
        final List<Map<String, String>> pushTokens = new ArrayList<>();
        /** personal token of the content API to the member it was given to */
        final Map<String, String> personalTokens = new LinkedHashMap<>();
        /** sign-in service: code to user id, access token to expiry (ms), refresh tokens */
        final Map<String, String> codes = new LinkedHashMap<>();
        final Map<String, Long> accessTokens = new LinkedHashMap<>();
        final Set<String> refreshTokens = new LinkedHashSet<>();
        /** members whose account has been combined with their sign-in service account */
        final Set<String> combined = new LinkedHashSet<>();
        int points;
        final Set<String> awardedOnce = new LinkedHashSet<>();

        State(JsonObject d) {
            index(d, "channels", "slug", channels);
            index(d, "clips", "id", clips);
            index(d, "playlists", "id", playlists);
            index(d, "publishers", "slug", publishers);
            index(d, "categories", "slug", categories);
            index(d, "influencers", "slug", influencers);
            index(d, "movies", "id", movies);
            index(d, "campaigns", "id", campaigns);
            for (JsonElement e : d.getAsJsonArray("subscribed")) {
                subscribed.add(e.getAsString());
            }
            for (JsonElement e : d.getAsJsonArray("history")) {
                history.add(e.getAsString());
            }
            points = d.getAsJsonObject("signin").get("points").getAsInt();
        }

        private static void index(JsonObject d, String key, String id, Map<String, JsonObject> into) {
            for (JsonElement e : d.getAsJsonArray(key)) {
                into.put(e.getAsJsonObject().get(id).getAsString(), e.getAsJsonObject());
            }
        }
    }

    // ------------------------------------------------------------------ HTTP

    /** A reply: status, content type, bytes, extra headers. */
    private static final class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();
    }

    /** One request being answered. */
    private final class Call {
        final String method;
        final String path;
        final String query;
        final Map<String, String> params;
        final Request recorded;
        final List<String> seg;

        Call(Request r) {
            recorded = r;
            method = r.method;
            path = r.path;
            query = r.query;
            Map<String, String> p = parseForm(r.query);
            if (r.body != null && !r.body.trim().startsWith("{")) {
                p.putAll(parseForm(r.body));
            }
            params = p;
            seg = new ArrayList<>();
            for (String s : path.split("/")) {
                if (!s.isEmpty()) {
                    seg.add(s);
                }
            }
        }

        String param(String name, String dflt) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? dflt : v;
        }

        int intParam(String name, int dflt) {
            try {
                return Integer.parseInt(param(name, String.valueOf(dflt)).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /** The content API member behind "Authorization: Bearer <personal token>", or null. */
        String member() {
            String token = bearer();
            return token == null ? null : state.personalTokens.get(token);
        }

        String bearer() {
            String auth = recorded.header("Authorization");
            if (auth == null) {
                return null;
            }
            int sp = auth.indexOf(' ');
            return sp < 0 ? auth.trim() : auth.substring(sp + 1).trim();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            Map<String, List<String>> headers = new TreeMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(Locale.ROOT), new ArrayList<>(h.getValue()));
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Request r = new Request(ex.getRequestMethod(), uri.getRawPath(), uri.getRawQuery(), headers, body);
            if (r.path.startsWith("/__stub/")) {
                reply = controlHere(r.path.substring(8));
            } else {
                log.add(r);
                synchronized (lock) {
                    reply = route(new Call(r));
                }
            }
        } catch (RuntimeException e) {
            reply = json(500, obj("error", String.valueOf(e)));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply controlHere(String what) {
        switch (what) {
            case "reset":
                resetHere();
                return json(200, obj("reset", true));
            case "expire":
                synchronized (lock) {
                    for (Map.Entry<String, Long> e : state.accessTokens.entrySet()) e.setValue(0L);
                }
                return json(200, obj("expired", true));
            case "requests":
                return json(200, GSON.toJsonTree(new ArrayList<>(log)));
            default:
                return json(404, obj("message", "no such control: " + what));
        }
    }

    private Reply route(Call c) {
        List<String> s = c.seg;
        if (s.isEmpty()) return notFound(c);
        // Unlike a Thumbor server, which fetches the image named at the end of the path and crops
        // it to the requested width and height, this stub checks neither the signature segment nor
        // the size. image() draws a solid PNG chosen only from the path of the embedded URL.
        if (s.size() > 3 && s.get(1).matches("\\d+x\\d+") && "smart".equals(s.get(2))) {
            // the image host (Thumbor): /<signature>/<w>x<h>/smart/<image url> answers that image
            return image(URI.create(c.path.substring(c.path.indexOf("/smart/") + 7)).getPath());
        }
        switch (s.get(0)) {
            case "api":
                if (s.size() >= 3 && "v4".equals(s.get(1))) {
                    return api(c, s.subList(2, s.size()));
                }
                break;
            case "brarevan":
                return signIn(c, s.subList(1, s.size()));
            case "img":
                return image(c.path);
            case "media":
                return media(s.subList(1, s.size()));
            case "license":
                return license(c);
            default:
                return webPage(c);
        }
        return notFound(c);
    }

    // ------------------------------------------------------------------ content API

    private Reply api(Call c, List<String> s) {
        String head = s.get(0);
        int n = s.size();
        boolean get = !"POST".equals(c.method);
        switch (head) {
            case "categories":
                if (n == 1) return data(categoryList());
                if (n == 2) return categoryDetail(s.get(1), c.intParam("clips_limit", 8));
                if (n == 3 && "channels".equals(s.get(2))) return categoryChannels(s.get(1));
                if (n == 3) return subcategory(s.get(1), s.get(2));
                if (n == 4 && "clips".equals(s.get(3))) return subcategoryClips(c, s.get(1), s.get(2));
                break;
            case "cover":
                return data(cover());
            case "home":
                return data(home());
            case "top-clips": {
                JsonArray out = new JsonArray();
                for (JsonElement id : data.getAsJsonArray("top_clips")) {
                    out.add(clipShort(state.clips.get(id.getAsString())));
                }
                return data(page(out, c.intParam("start", 0), c.intParam("total", out.size())));
            }
            case "channels":
                if (n == 1) {
                    JsonArray out = new JsonArray();
                    for (JsonObject ch : state.channels.values()) out.add(channelRef(ch));
                    return data(out);
                }
                if (!state.channels.containsKey(s.get(1))) return missing("channel");
                if (n == 2) return data(channelDetail(state.channels.get(s.get(1))));
                if (n == 3 && "sections".equals(s.get(2))) return data(sections(s.get(1)));
                if (n == 4 && "sections".equals(s.get(2))) return sectionPage(c, s.get(1), s.get(3));
                if (n == 3 && ("subscribe".equals(s.get(2)) || "unsubscribe".equals(s.get(2)))) {
                    return subscribe(c, s.get(1), "subscribe".equals(s.get(2)));
                }
                break;
            case "publishers":
                if (n == 2 && state.publishers.containsKey(s.get(1))) return data(publisher(state.publishers.get(s.get(1)), true));
                return missing("publisher");
            case "playlists":
                if (n == 2 && state.playlists.containsKey(s.get(1))) return data(playlist(state.playlists.get(s.get(1))));
                return missing("playlist");
            case "clips":
                if (n >= 2 && !state.clips.containsKey(s.get(1))) return missing("clip");
                if (n == 2) return data(clipFull(state.clips.get(s.get(1))));
                if (n == 3) return clipAction(c, state.clips.get(s.get(1)), s.get(2));
                break;
            case "movies":
                if (n == 2 && state.movies.containsKey(s.get(1))) return data(movie(state.movies.get(s.get(1))));
                return missing("movie");
            case "search":
                return data(search(c));
            case "login":
                return login(c);
            case "profile":
                return profile(c);
            case "subscribed":
                if (n == 2 && "channels".equals(s.get(1))) return subscribedChannels(c);
                if (n == 2 && "clips".equals(s.get(1))) return subscribedClips(c);
                break;
            case "history":
                if (n == 1) return history(c);
                if (n == 2 && "add".equals(s.get(1))) return historyAdd(c);
                break;
            case "notification":
                if (n == 2) return notification(c, s.get(1));
                break;
            case "campaigns":
                return campaigns(c, s.subList(1, n));
            case "influencers":
                if (n == 2 && state.influencers.containsKey(s.get(1))) return influencer(c, state.influencers.get(s.get(1)));
                return missing("influencer");
            case "brarevan":
                if (n == 2 && "check-account".equals(s.get(1))) return checkAccount(c);
                if (n == 2 && "combine-account".equals(s.get(1))) return combineAccount(c);
                break;
            default:
                break;
        }
        return notFound(c);
    }

    private JsonArray categoryList() {
        JsonArray out = new JsonArray();
        for (JsonObject cat : state.categories.values()) {
            JsonArray subs = new JsonArray();
            for (JsonElement sub : cat.getAsJsonArray("subcategories")) {
                JsonObject so = sub.getAsJsonObject();
                subs.add(obj("title", str(so, "title"), "slug", str(so, "slug")));
            }
            out.add(obj("title", str(cat, "title"), "slug", str(cat, "slug"), "description", str(cat, "description"),
                    "subcategories", obj("data", subs)));
        }
        return out;
    }

    private Reply categoryDetail(String slug, int clipsLimit) {
        JsonObject cat = state.categories.get(slug);
        if (cat == null) return missing("category");
        JsonArray subs = new JsonArray();
        for (JsonElement sub : cat.getAsJsonArray("subcategories")) {
            String subSlug = str(sub.getAsJsonObject(), "slug");
            JsonArray clips = clipsOfSubcategory(slug, subSlug);
            subs.add(obj("title", str(sub.getAsJsonObject(), "title"), "slug", subSlug,
                    "has_more", clips.size() > clipsLimit, "clips", obj("data", page(clips, 0, clipsLimit))));
        }
        return data(obj("title", str(cat, "title"), "slug", slug, "description", str(cat, "description"),
                "subcategories", obj("data", subs)));
    }

    private Reply categoryChannels(String slug) {
        if (!state.categories.containsKey(slug)) return missing("category");
        JsonArray out = new JsonArray();
        for (JsonObject ch : state.channels.values()) {
            if (slug.equals(str(ch, "category"))) out.add(channelRef(ch));
        }
        return data(out);
    }

    private Reply subcategory(String cat, String sub) {
        JsonObject so = subcategoryOf(cat, sub);
        if (so == null) return missing("subcategory");
        return data(obj("title", str(so, "title"), "slug", sub, "description", str(so, "title") + " in " + str(state.categories.get(cat), "title")));
    }

    private Reply subcategoryClips(Call c, String cat, String sub) {
        if (subcategoryOf(cat, sub) == null) return missing("subcategory");
        return data(page(clipsOfSubcategory(cat, sub), c.intParam("start", 0), c.intParam("total", 20)));
    }

    private JsonObject subcategoryOf(String cat, String sub) {
        JsonObject co = state.categories.get(cat);
        if (co == null) return null;
        for (JsonElement e : co.getAsJsonArray("subcategories")) {
            if (sub.equals(str(e.getAsJsonObject(), "slug"))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonArray clipsOfSubcategory(String cat, String sub) {
        JsonArray out = new JsonArray();
        for (JsonElement e : latestClips(null)) {
            JsonObject ch = state.channels.get(str(e.getAsJsonObject().getAsJsonObject("channel"), "slug"));
            if (cat.equals(str(ch, "category")) && sub.equals(str(ch, "subcategory"))) out.add(e);
        }
        return out;
    }

    private JsonObject cover() {
        JsonObject cv = data.getAsJsonObject("cover");
        return obj("id", str(cv, "id"), "display", str(cv, "display"), "link", str(cv, "link"),
                "thumbnail", img("cover-" + str(cv, "id")), "icon", img("cover-icon-" + str(cv, "id")),
                "custom_config", obj("modal_title", str(cv, "modal_title"), "modal_body", str(cv, "modal_body"),
                        "modal_button", str(cv, "modal_button")));
    }

    private JsonArray home() {
        JsonArray out = new JsonArray();
        int position = 0;
        for (JsonElement e : data.getAsJsonArray("home")) {
            JsonObject sec = e.getAsJsonObject();
            String type = str(sec, "type");
            JsonArray items = new JsonArray();
            if ("rec_channels".equals(type)) {
                for (JsonElement slug : sec.getAsJsonArray("channels")) items.add(channelRef(state.channels.get(slug.getAsString())));
            } else if ("influencer".equals(type)) {
                for (JsonElement slug : sec.getAsJsonArray("influencers")) items.add(influencerJson(state.influencers.get(slug.getAsString()), 0, 6));
            } else if ("onair".equals(type)) {
                int hour = 18;
                for (JsonElement id : sec.getAsJsonArray("clips")) {
                    items.add(obj("start_at", String.format(Locale.US, "2026-12-16T%02d:00:00+0700", hour++), "clip", clipShort(state.clips.get(id.getAsString()))));
                }
            } else if ("popular_clips".equals(type)) {
                for (JsonElement id : sec.getAsJsonArray("clips")) {
                    JsonObject clip = clipShort(state.clips.get(id.getAsString()));
                    items.add(obj("clip", clip, "pl_hash", playlistOf(id.getAsString()), "channel", clip.get("channel")));
                }
            } else {
                for (JsonElement id : sec.getAsJsonArray("clips")) {
                    JsonObject clip = clipShort(state.clips.get(id.getAsString()));
                    clip.addProperty("pl_hash", playlistOf(id.getAsString()));
                    items.add(clip);
                }
            }
            JsonObject o = obj("id", str(sec, "id"), "type", type, "title", str(sec, "title"), "position", ++position,
                    "created_at", "2026-12-16T06:00:00+0700", "items", obj("data", items));
            if (sec.has("more")) o.add("more", sec.get("more"));
            out.add(o);
        }
        return out;
    }

    private String playlistOf(String clipId) {
        for (JsonObject pl : state.playlists.values()) {
            for (JsonElement id : pl.getAsJsonArray("clips")) {
                if (clipId.equals(id.getAsString())) return str(pl, "id");
            }
        }
        return "";
    }

    private JsonObject channelDetail(JsonObject ch) {
        JsonObject o = channelRef(ch);
        o.add("publisher", publisher(state.publishers.get(str(ch, "publisher")), true));
        return o;
    }

    private JsonArray sections(String slug) {
        JsonArray out = new JsonArray();
        JsonArray clips = latestClips(slug);
        if (clips.size() > 0) {
            out.add(section(1, "Featured", "clip", 1, false, "clip", clips.get(0)));
            out.add(section(2, "Latest clips", "clips", 2, clips.size() > 4, "clips", obj("data", page(clips, 0, 4))));
        }
        JsonObject ch = state.channels.get(slug);
        if (ch != null && ch.has("sections")) {
            // Extra sections picked from the channel's clips (data.json "sections"), so a channel page has more to page.
            for (JsonElement e : ch.getAsJsonArray("sections")) {
                JsonArray picked = new JsonArray();
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("clips")) picked.add(clipShort(state.clips.get(id.getAsString())));
                out.add(section(10 + out.size(), str(e.getAsJsonObject(), "title"), "picks", 10 + out.size(), false, "clips", obj("data", picked)));
            }
        }
        JsonArray pls = new JsonArray();
        for (JsonObject pl : state.playlists.values()) {
            if (slug.equals(str(pl, "channel"))) pls.add(playlistShort(pl));
        }
        if (pls.size() > 0) {
            out.add(section(3, "Playlists", "playlists", 3, false, "playlists", obj("data", pls)));
        }
        return out;
    }

    private Reply sectionPage(Call c, String slug, String sectionId) {
        for (JsonElement e : sections(slug)) {
            JsonObject sec = e.getAsJsonObject();
            if (!sectionId.equals(str(sec, "id"))) continue;
            int start = c.intParam("start", 0);
            int total = c.intParam("total", 20);
            if ("clips".equals(str(sec, "type"))) {
                JsonArray page = page(latestClips(slug), start, total);
                if (page.size() == 0) return data(new JsonObject());
                sec.add("clips", obj("data", page));
                sec.addProperty("has_more", start + total < latestClips(slug).size());
            } else if (start > 0) {
                return data(new JsonObject());
            }
            return data(sec);
        }
        return missing("section");
    }

    private JsonObject section(int id, String title, String type, int position, boolean more, String key, JsonElement content) {
        JsonObject o = obj("id", id, "title", title, "type", type, "position", position, "has_more", more);
        o.add(key, content);
        return o;
    }

    private Reply subscribe(Call c, String slug, boolean on) {
        if (c.member() == null) return unauthorized();
        if (on) state.subscribed.add(slug); else state.subscribed.remove(slug);
        JsonObject ch = channelRef(state.channels.get(slug));
        ch.addProperty("is_subscribed", on);
        return data(ch);
    }

    private JsonObject publisher(JsonObject p, boolean withChannels) {
        JsonObject o = obj("id", p.get("id").getAsInt(), "title", str(p, "title"), "slug", str(p, "slug"),
                "description", str(p, "description"), "logo", img("publisher-" + str(p, "slug")));
        if (withChannels) {
            JsonArray chs = new JsonArray();
            for (JsonObject ch : state.channels.values()) {
                if (str(p, "slug").equals(str(ch, "publisher"))) chs.add(channelRef(ch));
            }
            o.add("channels", chs);
        }
        return o;
    }

    private JsonObject playlistShort(JsonObject pl) {
        return obj("id", str(pl, "id"), "title", str(pl, "title"), "description", str(pl, "description"),
                "thumbnail", img("playlist-" + str(pl, "id")), "clips_count", pl.getAsJsonArray("clips").size(),
                "created_at", str(pl, "created_at"));
    }

    private JsonObject playlist(JsonObject pl) {
        JsonObject o = playlistShort(pl);
        o.add("channel", channelRef(state.channels.get(str(pl, "channel"))));
        JsonArray clips = new JsonArray();
        for (JsonElement id : pl.getAsJsonArray("clips")) clips.add(clipFull(state.clips.get(id.getAsString())));
        o.add("clips", clips);
        return o;
    }

    private Reply clipAction(Call c, JsonObject clip, String action) {
        String id = str(clip, "id");
        switch (action) {
            case "access":
                return data(obj("status", !(clip.has("blocked") && clip.get("blocked").getAsBoolean()), "clip_id", id));
            case "track":
                clip.addProperty("viewed", clip.get("viewed").getAsInt() + 1);
                return data(obj("clip_id", id, "viewed", clip.get("viewed").getAsInt()));
            case "related": {
                JsonArray out = new JsonArray();
                for (JsonElement e : latestClips(str(clip, "channel"))) {
                    if (!id.equals(str(e.getAsJsonObject(), "id"))) out.add(e);
                }
                return data(out);
            }
            case "recommended": {
                JsonArray out = new JsonArray();
                for (JsonElement e : latestClips(null)) {
                    JsonObject o = e.getAsJsonObject();
                    if (!str(clip, "channel").equals(str(o.getAsJsonObject("channel"), "slug")) && out.size() < 8) out.add(o);
                }
                return data(out);
            }
            default:
                return notFound(c);
        }
    }

    private JsonObject movie(JsonObject m) {
        return obj("id", str(m, "id"), "title", str(m, "title"), "title_en", str(m, "title_en"), "detail", str(m, "detail"),
                "poster", img("poster-" + str(m, "id")), "updated_at", str(m, "updated_at"),
                "clip", clipFull(state.clips.get(str(m, "clip"))));
    }

    private JsonObject search(Call c) {
        String q = c.param("q", "").toLowerCase(Locale.ROOT);
        JsonArray clips = new JsonArray();
        JsonArray playlists = new JsonArray();
        JsonArray channels = new JsonArray();
        if (!q.isEmpty()) {
            for (JsonElement e : latestClips(null)) {
                if (str(e.getAsJsonObject(), "title").toLowerCase(Locale.ROOT).contains(q)) clips.add(e);
            }
            for (JsonObject pl : state.playlists.values()) {
                if (str(pl, "title").toLowerCase(Locale.ROOT).contains(q)) playlists.add(playlistShort(pl));
            }
            for (JsonObject ch : state.channels.values()) {
                if (str(ch, "title").toLowerCase(Locale.ROOT).contains(q)) channels.add(channelRef(ch));
            }
        }
        int limit = c.intParam("limit", 20);
        return obj("keyword", q, "clips", page(clips, 0, limit), "playlists", page(playlists, 0, limit), "channels", page(channels, 0, limit));
    }

    // -- members of the content API

    private Reply login(Call c) {
        if (!"POST".equals(c.method)) return status(405, "POST only");
        String provider = c.param("provider", "front_fb");
        String code = c.param("code", c.param("access_token", ""));
        if (code.isEmpty()) return json(400, obj("message", "code required"));
        if ("brarevan".equals(provider) && !validAccessToken(code)) return json(401, obj("message", "invalid brarevan token"));
        String token = "pt-" + UUID.randomUUID().toString().replace("-", "");
        // brarevan: the member of the sign-in service's user (the one its access tokens belong to); else the Facebook stand-in's user
        JsonObject user = "brarevan".equals(provider) ? data.getAsJsonObject("signin").getAsJsonObject("user") : data.getAsJsonObject("app_user");
        state.personalTokens.put(token, str(user, "id"));
        return json(200, obj("token", token, "provider", provider));
    }

    private Reply profile(Call c) {
        if (c.member() == null) return unauthorized();
        JsonObject signedIn = data.getAsJsonObject("signin").getAsJsonObject("user"); // a sign-in service member, else the Facebook one
        JsonObject u = c.member().equals(str(signedIn, "id")) ? signedIn : data.getAsJsonObject("app_user");
        return data(obj("id", str(u, "id"), "name", str(u, "name"), "email", str(u, "email"), "photo", img("member-" + str(u, "id"))));
    }

    private Reply subscribedChannels(Call c) {
        if (c.member() == null) return unauthorized();
        JsonArray out = new JsonArray();
        for (String slug : state.subscribed) out.add(channelRef(state.channels.get(slug)));
        return data(out);
    }

    private Reply subscribedClips(Call c) {
        if (c.member() == null) return unauthorized();
        JsonArray all = new JsonArray();
        for (JsonElement e : latestClips(null)) {
            if (state.subscribed.contains(str(e.getAsJsonObject().getAsJsonObject("channel"), "slug"))) all.add(e);
        }
        int limit = Math.max(1, c.intParam("limit", 20));
        int pageNo = Math.max(1, c.intParam("page", 1));
        return data(page(all, (pageNo - 1) * limit, limit));
    }

    private Reply history(Call c) {
        if (c.member() == null) return unauthorized();
        JsonArray out = new JsonArray();
        for (String id : state.history) out.add(obj("clip", clipShort(state.clips.get(id))));
        return data(page(out, c.intParam("start", 0), c.intParam("total", 50)));
    }

    private Reply historyAdd(Call c) {
        if (c.member() == null) return unauthorized();
        String id = c.param("clip_id", null);
        if (id == null || !state.clips.containsKey(id)) return json(404, obj("message", "unknown clip"));
        state.history.remove(id);
        state.history.add(0, id);
        return data(obj("clip_id", id, "count", state.history.size()));
    }

    private Reply notification(Call c, String action) {
        switch (action) {
            case "token":
            case "match": {
                if ("match".equals(action) && c.member() == null) return unauthorized();
                String token = c.param("token", "");
                if (token.isEmpty()) return json(422, obj("message", "token required"));
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("token", token);
                entry.put("platform", c.param("platform", ""));
                entry.put("fingerprint", c.param("fingerprint", ""));
                entry.put("member", "match".equals(action) ? c.member() : "");
                state.pushTokens.add(entry);
                return data(obj("registered", true));
            }
            case "list": {
                if (c.member() == null) return unauthorized();
                JsonArray out = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("notifications")) {
                    JsonObject n = e.getAsJsonObject();
                    String model = str(n, "model_id");
                    boolean isPlaylist = "playlist".equals(str(n, "type"));
                    JsonObject o = obj("id", str(n, "id"), "model_id", model, "type", str(n, "type"), "title", str(n, "title"),
                            "detail", str(n, "detail"), "url", baseUrl() + (isPlaylist ? "/p/" + model : "/ch/" + str(state.clips.get(model), "channel") + "/" + model),
                            "thumbnail", img((isPlaylist ? "playlist-" : "clip-") + model), "member", c.member(),
                            "channel_id", isPlaylist ? str(state.playlists.get(model), "channel") : str(state.clips.get(model), "channel"),
                            "created_at", str(n, "created_at"), "updated_at", str(n, "created_at"),
                            "is_read", state.readNotifications.contains(str(n, "id")));
                    o.add("clip", obj("viewed", String.valueOf(isPlaylist ? 0 : state.clips.get(model).get("viewed").getAsInt())));
                    out.add(o);
                }
                JsonObject r = obj("data", page(out, c.intParam("start", 0), c.intParam("total", 50)));
                r.addProperty("unread", unread());
                return json(200, r);
            }
            case "read":
                if (c.member() == null) return unauthorized();
                for (JsonElement e : data.getAsJsonArray("notifications")) state.readNotifications.add(str(e.getAsJsonObject(), "id"));
                return data(obj("unread", unread()));
            case "track": {
                String nid = c.param("nid", "");
                if (!nid.isEmpty()) state.readNotifications.add(nid);
                return data(obj("nid", nid, "unread", unread()));
            }
            default:
                return notFound(c);
        }
    }

    private int unread() {
        int n = 0;
        for (JsonElement e : data.getAsJsonArray("notifications")) {
            if (!state.readNotifications.contains(str(e.getAsJsonObject(), "id"))) n++;
        }
        return n;
    }

    private Reply campaigns(Call c, List<String> s) {
        if (s.isEmpty()) {
            JsonArray open = new JsonArray();
            JsonArray closed = new JsonArray();
            for (JsonObject cp : state.campaigns.values()) (ended(cp) ? closed : open).add(campaign(cp, false));
            return json(200, obj("unexpired", open, "expired", closed));
        }
        if (s.size() == 1 && "banner".equals(s.get(0))) {
            return json(200, obj("image", img(str(data, "campaign_banner"))));
        }
        if (s.size() == 2 && "show".equals(s.get(0))) {
            for (JsonObject cp : state.campaigns.values()) {
                if (s.get(1).equals(str(cp, "slug"))) return data(campaign(cp, true));
            }
            return missing("campaign");
        }
        JsonObject cp = state.campaigns.get(s.get(0));
        if (cp == null) return missing("campaign");
        String id = str(cp, "id");
        if (s.size() == 1) return data(campaign(cp, true));
        String member = c.member();
        switch (s.get(1)) {
            case "joined":
                return json(200, obj("joined", member != null && state.joinedCampaigns.contains(id)));
            case "join":
                if (member == null) return unauthorized();
                if (ended(cp)) return json(200, obj("status", "fail", "msg", "This campaign has ended"));
                if (!state.joinedCampaigns.add(id)) return json(200, obj("status", "fail", "msg", "You have already joined"));
                return json(200, obj("status", "success", "msg", "Joined " + str(cp, "title")));
            case "confirm": {
                if (member == null) return unauthorized();
                String telno = c.param("telno", "");
                if (telno.isEmpty()) return json(200, obj("status", "fail", "msg", "Phone number required"));
                state.confirmedTelno.put(id, telno);
                return json(200, obj("status", "success", "msg", "Saved"));
            }
            case "winner": {
                if (member == null) return unauthorized();
                boolean won = false;
                if (cp.has("winners") && state.joinedCampaigns.contains(id)) {
                    for (JsonElement w : cp.getAsJsonArray("winners")) won |= member.equals(w.getAsString());
                }
                String telno = state.confirmedTelno.containsKey(id) ? state.confirmedTelno.get(id) : "";
                return json(200, obj("status", "success", "msg", won ? "Congratulations, you won!" : "Not a winner this time",
                        "winner", won ? "1" : "0", "telno", telno));
            }
            default:
                return notFound(c);
        }
    }

    private JsonObject campaign(JsonObject cp, boolean withContent) {
        JsonObject o = obj("id", str(cp, "id"), "title", str(cp, "title"), "slug", str(cp, "slug"),
                "start_date", str(cp, "start_date"), "end_date", str(cp, "end_date"),
                "link", baseUrl() + "/campaigns/" + str(cp, "slug"), "thumbnail", img("campaign-" + str(cp, "id")));
        if (withContent) o.addProperty("content", str(cp, "content"));
        return o;
    }

    private static boolean ended(JsonObject cp) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(str(cp, "end_date")).getTime() < System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    private Reply influencer(Call c, JsonObject inf) {
        int start = c.intParam("clips_start", 0);
        int total = c.intParam("clips_total", 20);
        return data(influencerJson(inf, start, total));
    }

    private JsonObject influencerJson(JsonObject inf, int start, int total) {
        JsonArray chs = new JsonArray();
        for (JsonElement slug : inf.getAsJsonArray("channels")) chs.add(channelRef(state.channels.get(slug.getAsString())));
        JsonArray clips = new JsonArray();
        for (JsonElement id : inf.getAsJsonArray("clips")) clips.add(clipShort(state.clips.get(id.getAsString())));
        return obj("title", str(inf, "title"), "slug", str(inf, "slug"), "description", str(inf, "description"),
                "logo", img("influencer-" + str(inf, "slug")), "clips_count", inf.getAsJsonArray("clips").size(),
                "channels", chs, "clips", obj("data", page(clips, start, total)));
    }

    private Reply checkAccount(Call c) {
        if (c.member() == null) return unauthorized();
        return json(200, obj("status", !state.combined.contains(c.member()))); // true: the member has an account to combine
    }

    private Reply combineAccount(Call c) {
        if (c.member() == null) return unauthorized();
        boolean ok = "brarevan".equals(c.param("provider", "")) && validAccessToken(c.param("code", ""));
        if (ok) state.combined.add(c.member());
        return json(200, obj("status", ok));
    }

    // -- shapes shared by the content endpoints

    private JsonObject channelRef(JsonObject ch) {
        String slug = str(ch, "slug");
        JsonObject logo = img("logo-" + slug);
        int subs = ch.get("subscribed").getAsInt() + (state.subscribed.contains(slug) ? 1 : 0);
        return obj("slug", slug, "title", str(ch, "title"), "description", str(ch, "description"),
                "logo", logo, "logo_url", logo.getAsJsonObject("small").get("url").getAsString(),
                "viewed", ch.get("viewed").getAsInt(), "subscribed", subs, "subscribed_total", subs,
                "publish_status", "published", "redirected_url", "");
    }

    private JsonObject clipShort(JsonObject c) {
        String id = str(c, "id");
        return obj("id", id, "title", str(c, "title"), "detail", str(c, "detail"),
                "channel", channelRef(state.channels.get(str(c, "channel"))), "thumbnail", img("clip-" + id),
                "published_at", str(c, "published_at"), "duration", str(c, "duration"), "viewed", c.get("viewed").getAsInt(),
                "preview_url", baseUrl() + "/media/" + id + ".mp4");
    }

    private JsonObject clipFull(JsonObject c) {
        String id = str(c, "id");
        JsonObject o = clipShort(c);
        o.addProperty("adult", c.get("adult").getAsInt());
        o.addProperty("screenshot_vtt_url", baseUrl() + "/media/" + id + ".vtt");
        JsonArray sources = new JsonArray();
        JsonObject source = obj("type", "hls", "file", baseUrl() + "/media/" + id + ".m3u8", "label", "Auto");
        if (c.has("drm")) source.add("drm", c.get("drm")); // Widevine licence URL and request headers, as given in the data
        sources.add(source);
        o.add("streams", obj("check_access", c.has("check_access") && c.get("check_access").getAsBoolean(),
                "sources", sources, "mediaid", id, "embedurl", baseUrl() + "/embed/" + id, "sharetag", "",
                "ads", obj("pre", num(c, "ads_pre"), "preroll_cuepoint", num(c, "preroll_cuepoint"), "mid", num(c, "midroll"),
                        "midroll_count", num(c, "midroll_count"), "cust_params", str(c, "cust_params"))));
        return o;
    }

    /** Clips newest first, of one channel or of all (channel null). */
    private JsonArray latestClips(String channel) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : state.clips.values()) {
            if (channel == null || channel.equals(str(c, "channel"))) list.add(c);
        }
        list.sort((a, b) -> str(b, "published_at").compareTo(str(a, "published_at")));
        JsonArray out = new JsonArray();
        for (JsonObject c : list) out.add(clipShort(c));
        return out;
    }

    // ------------------------------------------------------------------ sign-in / reward service

    private Reply signIn(Call c, List<String> s) {
        JsonObject si = data.getAsJsonObject("signin");
        String path = String.join("/", s);
        switch (path) {
            case "client/verify": {
                boolean ok = clientPair(c) && str(si, "android_bundle").equals(c.params.get("android_bundle"));
                return json(200, obj("status", ok));
            }
            case "oauth/authorize": {
                String redirect = c.param("redirect_uri", "");
                if (!str(si, "client_id").equals(c.param("client_id", "")) || redirect.isEmpty()) {
                    return html(401, "Client authentication failed", "<p>Client authentication failed.</p>");
                }
                // The user's tap on the sign-in button asked for this page: sign in the fixed test user.
                String code = "code" + UUID.randomUUID().toString().replace("-", "");
                state.codes.put(code, str(si.getAsJsonObject("user"), "id"));
                // Only the code is appended to redirect_uri. A state parameter sent by the client
                // is not returned with it, as an OAuth 2.0 authorize endpoint would do, and no
                // sign-in or consent page is shown.
                String target = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code;
                Reply r = html(302, "Signed in", "<p><a href=\"" + target + "\">Continue</a></p>");
                r.headers.put("Location", target);
                return r;
            }
            case "callback":
                return html(200, "Signed in", "<p>Signed in. You can close this window.</p>");
            case "oauth/token":
                return token(c);
            case "me": {
                String token = c.bearer();
                if (!validAccessToken(token)) return json(401, obj("message", "token expired or invalid"));
                JsonObject u = si.getAsJsonObject("user");
                return data(obj("id", str(u, "id"), "numeric_id", str(u, "numeric_id"), "name", str(u, "name"),
                        "email", str(u, "email"), "thumbnail", img("member-" + str(u, "id")).getAsJsonObject("small").get("url").getAsString(),
                        "access_token", token));
            }
            case "add-point":
                return addPoint(c);
            default:
                break;
        }
        if (s.size() >= 2 && !validAccessToken(c.bearer())) return json(401, obj("message", "token expired or invalid"));
        if (s.size() == 3 && "points".equals(s.get(0))) {
            if (!str(si, "client_id").equals(s.get(1)) || !str(si.getAsJsonObject("user"), "id").equals(s.get(2))) {
                return json(200, obj("is_error", true, "message", "unknown client or user"));
            }
            return json(200, obj("is_error", false, "data", obj("sum_amt", String.valueOf(state.points))));
        }
        if (s.size() == 2 && ("rewards".equals(s.get(0)) || "reward-banners".equals(s.get(0)))) {
            if (!str(si, "client_id").equals(s.get(1))) return json(200, obj("is_error", true, "message", "unknown client"));
            JsonArray out = new JsonArray();
            for (JsonElement e : si.getAsJsonArray("rewards")) {
                JsonObject rw = e.getAsJsonObject().deepCopy();
                String rid = str(rw, "reward_id");
                if ("rewards".equals(s.get(0))) {
                    rw.addProperty("platform_id", "1");
                    rw.addProperty("point_id", "1");
                    rw.addProperty("reward_category", "voucher");
                    rw.addProperty("reward_banner", imgUrl("reward-banner-" + rid, "medium"));
                    rw.addProperty("reward_poster", imgUrl("reward-poster-" + rid, "medium"));
                    rw.addProperty("reward_status", "1");
                    out.add(rw);
                } else {
                    out.add(obj("reward_id", rid, "reward_banner_part", imgUrl("reward-banner-" + rid, "large")));
                }
            }
            return data(out);
        }
        return notFound(c);
    }

    private boolean clientPair(Call c) {
        JsonObject si = data.getAsJsonObject("signin");
        return str(si, "client_id").equals(c.params.get("client_id")) && str(si, "client_secret").equals(c.params.get("client_secret"));
    }

    private Reply token(Call c) {
        if (!clientPair(c)) return json(401, obj("error", "invalid_client"));
        String grant = c.param("grant_type", "");
        if ("authorization_code".equals(grant)) {
            // The code works once, as in OAuth 2.0, but redirect_uri is not compared with the one
            // the code was issued for. The user found here is not tied to the tokens issued, and
            // "me" always answers with the data's single sign-in user.
            String user = state.codes.remove(c.param("code", ""));
            if (user == null) return json(400, obj("error", "invalid_grant"));
            return json(200, issueTokens());
        }
        if ("refresh_token".equals(grant)) {
            if (!state.refreshTokens.remove(c.param("refresh_token", ""))) return json(401, obj("error", "invalid_grant"));
            return json(200, issueTokens());
        }
        return json(400, obj("error", "unsupported_grant_type"));
    }

    private JsonObject issueTokens() {
        long seconds = data.getAsJsonObject("signin").get("access_token_seconds").getAsLong();
        String access = "at" + UUID.randomUUID().toString().replace("-", "");
        String refresh = "rt" + UUID.randomUUID().toString().replace("-", "");
        state.accessTokens.put(access, System.currentTimeMillis() + seconds * 1000);
        state.refreshTokens.add(refresh);
        return obj("token_type", "Bearer", "access_token", access, "refresh_token", refresh, "expires_in", seconds);
    }

    private boolean validAccessToken(String token) {
        Long until = token == null ? null : state.accessTokens.get(token);
        return until != null && until > System.currentTimeMillis();
    }

    private Reply addPoint(Call c) {
        if (!validAccessToken(c.bearer())) return json(401, obj("message", "token expired or invalid"));
        JsonObject si = data.getAsJsonObject("signin");
        if (!str(si, "client_id").equals(c.param("client_id", "")) || !str(si.getAsJsonObject("user"), "id").equals(c.param("user_id", ""))) {
            return json(200, obj("is_error", true, "message", "unknown client or user"));
        }
        String rule = c.param("rule_slug", "");
        JsonObject rules = si.getAsJsonObject("rules");
        if (!rules.has(rule)) return json(200, obj("is_error", true, "message", "unknown rule"));
        if ("first_login".equals(rule) && !state.awardedOnce.add(rule)) {
            return json(200, obj("is_error", true, "message", "already awarded"));
        }
        int add = rules.get(rule).getAsInt();
        state.points += add;
        return json(200, obj("is_error", false, "data", obj("point_text", String.valueOf(add), "sum_amt", String.valueOf(state.points),
                "video_id", c.param("video_id", ""))));
    }

    // ------------------------------------------------------------------ images, media, web pages

    private Reply image(String path) {
        int w = 160;
        int h = 90;
        if (path.contains("logo") || path.contains("member") || path.contains("icon") || path.contains("publisher") || path.contains("influencer")) {
            w = 64;
            h = 64;
        } else if (path.contains("poster")) {
            w = 90;
            h = 128;
        }
        int rgb = 0x3F51B5 ^ (path.hashCode() & 0x7F7F7F);
        Reply r = new Reply();
        r.type = "image/png";
        r.body = png(w, h, rgb);
        return r;
    }

    private Reply media(List<String> s) {
        String name = s.isEmpty() ? "" : s.get(s.size() - 1);
        Reply r = new Reply();
        if (name.endsWith(".m3u8") && s.size() == 1) {
            // master playlist: two qualities of the clip
            String id = name.substring(0, name.length() - 5);
            r.type = "application/vnd.apple.mpegurl";
            r.body = ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\n" + id + "/360.m3u8\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=2400000,RESOLUTION=1280x720\n" + id + "/720.m3u8\n").getBytes(StandardCharsets.UTF_8);
        } else if (name.endsWith(".m3u8")) {
            String height = name.substring(0, name.length() - 5);
            r.type = "application/vnd.apple.mpegurl";
            // a clip with a drm block: its segments name a Widevine key (an empty PSSH box), so the player asks the licence service
            String key = state.clips.containsKey(s.get(0)) && state.clips.get(s.get(0)).has("drm") ? "#EXT-X-KEY:METHOD=SAMPLE-AES,"
                    + "KEYFORMAT=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\",URI=\"data:text/plain;base64,AAAAIHBzc2gAAAAA7e+LqXnWSs6jyCfc1R0h7QAAAAA=\"\n" : "";
            r.body = ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n" + key
                    + "#EXTINF:10.0,\n" + height + "/seg0.ts\n#EXTINF:10.0,\n" + height + "/seg1.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
        } else if (name.endsWith(".vtt")) {
            String id = name.substring(0, name.length() - 4);
            r.type = "text/vtt";
            r.body = ("WEBVTT\n\n00:00:00.000 --> 00:00:10.000\n" + baseUrl() + "/img/sprite-" + id + ".png#xywh=0,0,160,90\n\n"
                    + "00:00:10.000 --> 00:00:20.000\n" + baseUrl() + "/img/sprite-" + id + ".png#xywh=160,0,160,90\n").getBytes(StandardCharsets.UTF_8);
        } else if (name.endsWith(".ts") && s.size() == 3) {
            int height = Integer.parseInt(s.get(1));
            r.type = "video/mp2t";
            r.body = tsSegment(name.charAt(3) - '0', height * 16 / 9, height);
        } else { // a clip's preview (.mp4): its first 360p segment
            r.type = "video/mp2t";
            r.body = tsSegment(0, 640, 360);
        }
        return r;
    }

    /** Widevine licence service: refuses every licence request. */
    private Reply license(Call c) {
        return status(403, "licence refused");
    }

    private Reply webPage(Call c) {
        if (!"GET".equals(c.method) && !"HEAD".equals(c.method)) return notFound(c);
        String first = c.seg.get(0);
        if ("privilege".equals(first)) {
            return html(200, "SeeMe privileges", "<h2>SeeMe privileges</h2><p>Sign in with Brarevan to collect points and redeem rewards.</p>");
        }
        return html(200, "SeeMe", "<p>Open this link in the SeeMe app: " + escape(c.path) + "</p>");
    }

    // ------------------------------------------------------------------ helpers

    private Reply notFound(Call c) {
        return json(404, obj("message", "no such endpoint: " + c.method + " " + c.path));
    }

    private static Reply missing(String what) {
        return json(404, obj("message", what + " not found"));
    }

    private static Reply unauthorized() {
        return json(401, obj("message", "Unauthenticated."));
    }

    private static Reply status(int code, String message) {
        return json(code, obj("message", message));
    }

    private static Reply data(JsonElement content) {
        return json(200, obj("data", content));
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static Reply json(int status, JsonElement body) {
        Reply r = new Reply();
        r.status = status;
        r.body = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static Reply html(int status, String title, String body) {
        Reply r = new Reply();
        r.status = status;
        r.type = "text/html; charset=utf-8";
        r.body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** An image object as the app reads it: small, medium and large sizes, each {url}. */
    private static JsonObject img(String name) {
        return obj("small", obj("url", imgUrl(name, "small")), "medium", obj("url", imgUrl(name, "medium")),
                "large", obj("url", imgUrl(name, "large")));
    }

    private static String imgUrl(String name, String size) {
        return baseUrl() + "/img/" + name + "-" + size + ".png";
    }

    private static JsonArray page(JsonArray all, int start, int total) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, start); i < all.size() && out.size() < Math.max(0, total); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A number of the data, 0 where it has none. */
    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    /** Builds a JSON object from name, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], toJson(kv[i + 1]));
        }
        return o;
    }

    private static JsonElement toJson(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                out.put(k, v);
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                out.put(pair, "");
            }
        }
        return out;
    }

    /** Encodes a form body (for tests and the start command). */
    public static String form(String... kv) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i + 1 < kv.length; i += 2) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Ten seconds of H.264 video in MPEG-TS: one picture a second, each an IDR slice after the SPS and
     * PPS of the given size. The slices hold no real picture: a player learns the formats and timing,
     * nothing here decodes them.
     */
    static byte[] tsSegment(int index, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        tsPacket(out, 0, 0, section(0x00, 1, new byte[]{0, 1, (byte) 0xF0, 0x00}));
        tsPacket(out, 0x1000, 0, section(0x02, 1, new byte[]{(byte) 0xE1, 0x00, (byte) 0xF0, 0, 0x1B, (byte) 0xE1, 0x00, (byte) 0xF0, 0}));
        Bits sps = new Bits().u(8, 66).u(8, 0xC0).u(8, 30).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                .ue((width + 15) / 16 - 1).ue((height + 15) / 16 - 1).u(1, 1).u(1, 1);
        int cropRight = ((width + 15) / 16 * 16 - width) / 2;
        int cropBottom = ((height + 15) / 16 * 16 - height) / 2;
        if (cropRight + cropBottom > 0) sps.u(1, 1).ue(0).ue(cropRight).ue(0).ue(cropBottom); else sps.u(1, 0);
        byte[] spsBytes = sps.u(1, 0).bytes();
        byte[] ppsBytes = new Bits().ue(0).ue(0).u(2, 0).ue(0).ue(0).ue(0).u(3, 0).se(0).se(0).se(0).u(3, 4).bytes();
        byte[] slice = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(0).u(2, 0).se(0).ue(1).u(24, 0x5A5A5A).bytes();
        for (int frame = 0; frame < 10; frame++) {
            long pts = 90000L * (index * 10 + frame) + 90000;
            ByteArrayOutputStream pes = new ByteArrayOutputStream();
            pes.write(new byte[]{0, 0, 1, (byte) 0xE0, 0, 0, (byte) 0x80, (byte) 0x80, 5, (byte) (0x21 | ((pts >> 29) & 0x0E)),
                    (byte) (pts >> 22), (byte) ((pts >> 14) | 1), (byte) (pts >> 7), (byte) ((pts << 1) | 1)}, 0, 14);
            nal(pes, 0x09, new byte[]{(byte) 0xF0});
            nal(pes, 0x67, spsBytes);
            nal(pes, 0x68, ppsBytes);
            nal(pes, 0x65, slice);
            tsPacket(out, 0x100, frame, pes.toByteArray());
        }
        return out.toByteArray();
    }

    /** One NAL unit with its start code, emulation prevention bytes inserted. */
    private static void nal(ByteArrayOutputStream out, int header, byte[] rbsp) {
        out.write(new byte[]{0, 0, 0, 1, (byte) header}, 0, 5);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros >= 2 && (b & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
    }

    /** A PSI section (table id, id extension, body) with the pointer field before it and its CRC after. */
    private static byte[] section(int tableId, int idExtension, byte[] body) {
        int length = 5 + body.length + 4;
        byte[] sec = new byte[4 + length];
        sec[1] = (byte) tableId;
        sec[2] = (byte) (0xB0 | (length >> 8));
        sec[3] = (byte) length;
        sec[4] = (byte) (idExtension >> 8);
        sec[5] = (byte) idExtension;
        sec[6] = (byte) 0xC1;
        System.arraycopy(body, 0, sec, 9, body.length);
        int crc = 0xFFFFFFFF;
        for (int i = 1; i < sec.length - 4; i++) {
            crc ^= (sec[i] & 0xFF) << 24;
            for (int k = 0; k < 8; k++) crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
        for (int k = 0; k < 4; k++) sec[sec.length - 4 + k] = (byte) (crc >> (24 - 8 * k));
        return sec;
    }

    /** One 188-byte transport packet starting a payload unit, padded by adaptation field stuffing. */
    private static void tsPacket(ByteArrayOutputStream out, int pid, int counter, byte[] payload) {
        byte[] p = new byte[188];
        java.util.Arrays.fill(p, (byte) 0xFF);
        p[0] = 0x47;
        p[1] = (byte) (0x40 | (pid >> 8));
        p[2] = (byte) pid;
        p[3] = (byte) (0x30 | (counter & 0x0F));
        p[4] = (byte) (183 - payload.length);
        if (p[4] > 0) p[5] = 0;
        System.arraycopy(payload, 0, p, 188 - payload.length, payload.length);
        out.write(p, 0, 188);
    }

    /** An H.264 bit string: fixed-width fields, Exp-Golomb codes, then the stop bit. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int width, long value) {
            for (int i = width - 1; i >= 0; i--) {
                current = (current << 1) | (int) ((value >> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int width = 32 - Integer.numberOfLeadingZeros(value + 1);
            return u(width - 1, 0).u(width, value + 1);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        /** Ends the string: the stop bit, then zeros to the byte boundary. */
        byte[] bytes() {
            u(1, 1);
            while (count != 0) u(1, 0);
            return out.toByteArray();
        }
    }

    /** A PNG of one solid colour. */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] ihdr = {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        int n = body.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(body, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long v = crc.getValue();
        out.write(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v}, 0, 4);
    }
}
