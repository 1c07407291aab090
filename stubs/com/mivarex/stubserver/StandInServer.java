/*
 * Stand-in for the outside HTTP services the app calls, all served under one root
 * (the app points at it through the system property debug.mivarex.server = "http://127.0.0.1:PORT/"):
 * - the Sogou hot-word feed (GET hotwords) and the Shenma hot API (GET api/hot);
 * - the game server (POST v3/home/initSearch/{Limit} and v3/search/app/{Key}), whose bodies are
 *   encrypted with EncryptUtils keyed by the request's BsAppID and Timestamp headers;
 * - the Tencent search server (POST appstore/v1/... and gamedata/v1/... in the CommonReq/CommonResp envelope).
 * Every answer is worked out from the data files beside this class: catalogue.json, hotwords.json, tencent.json.
 */
package com.mivarex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivarex.deviceinfosdk.EncryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Runs a loopback HTTP server whose one context passes every request to handle, which routes by
 * method and raw path to the hot-word feeds, the encrypted game-server search, generated PNG icons
 * or the JSON-envelope search commands. It answers 404 for any other route and 500 with the
 * exception text when a RuntimeException escapes. Every answer is built from the three JSON
 * resources loaded once when the class initialises, so results are fixed rather than live. The
 * exception is the hot-word rotation: the shared hotCursor moves forward with each list handed
 * out, so repeated requests get different slices. Icon links use the bound port, and iconUrl falls
 * back to the relative icon name while no server runs. start must run before any request; stop
 * frees the port so that a later start binds again.
 */
public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String SOGOU_LINK = "https://wap.sogou.com/web/sl?keyword=";
    private static final String SHENMA_LINK = "https://yz.m.sm.cn/s?q=";
    // Tencent body.ret values besides 0; 10008/10009 are the ones the SDK itself knows.
    private static final int RET_BAD_REQUEST = 1, RET_UNKNOWN_ENGINE = 2, RET_NOT_FOUND = 3, RET_NOT_LOGGED_IN = 10008, RET_NO_ROLE = 10009;

    private static final JsonObject CATALOGUE = load("catalogue.json");
    private static final JsonArray ENTRIES = CATALOGUE.getAsJsonArray("entries");
    private static final JsonArray HOTWORDS = load("hotwords.json").getAsJsonArray("words");
    private static final JsonObject TENCENT = load("tencent.json");
    /** Where the next hot-word list starts, so that each request (a "change") gets a fresh selection. */
    private static final AtomicInteger hotCursor = new AtomicInteger();
    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) and returns the bound port; if running, returns its port. */
    public static synchronized int start(int port) {
        if (server != null) return server.getAddress().getPort();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", StandInServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(port);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (path.equals("/hotwords") && !post) {
                sogouHotwords(ex, query(ex));
            } else if (path.equals("/api/hot") && !post) {
                shenmaHot(ex, query(ex));
            } else if ((path.startsWith("/v3/home/initSearch/") || path.startsWith("/v3/search/app/")) && post) {
                gameServer(ex, path, body);
            } else if (path.startsWith("/icons/") && !post) {
                icon(ex, path.substring("/icons/".length()));
            } else if ((path.startsWith("/appstore/v1/") || path.startsWith("/gamedata/v1/")) && post) {
                tencent(ex, path.substring(path.lastIndexOf('/') + 1), body);
            } else {
                reply(ex, 404, "{\"error\":\"no such endpoint: " + ex.getRequestMethod() + " " + path + "\"}");
            }
        } catch (RuntimeException e) {
            reply(ex, 500, GSON.toJson(obj("error", String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    /** A catalogue icon: a plain placeholder, one solid colour per name, so the apps look apart. */
    private static void icon(HttpExchange ex, String name) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream os = ex.getResponseBody()) {
            png.writeTo(os);
        }
    }

    /** The entry's icon as served by this server (the catalogue names it relative to the root). */
    public static String iconUrl(JsonObject e) {
        return server == null ? str(e, "icon") : "http://127.0.0.1:" + server.getAddress().getPort() + "/" + str(e, "icon");
    }

    // ---- hot-word feeds ----

    private static void sogouHotwords(HttpExchange ex, Map<String, String> q) throws IOException {
        int num = positive(q.get("num")), length = q.containsKey("length") ? positive(q.get("length")) : Integer.MAX_VALUE;
        if (blank(q.get("pid")) || num <= 0 || length <= 0) {
            reply(ex, 400, "{\"error\":\"pid and a positive num (and length, when given) are required\"}");
            return;
        }
        JsonArray out = new JsonArray();
        for (String w : nextHotwords(num, length)) out.add(obj("title", w, "url", SOGOU_LINK + enc(w), "type", "0"));
        reply(ex, 200, GSON.toJson(out));
    }

    private static void shenmaHot(HttpExchange ex, Map<String, String> q) throws IOException {
        int size = positive(q.get("size"));
        if (!"tools.hot".equals(q.get("method")) || size <= 0) {
            reply(ex, 400, "{\"error\":\"method=tools.hot and a positive size are required\"}");
            return;
        }
        JsonArray out = new JsonArray();
        for (String w : nextHotwords(size, Integer.MAX_VALUE)) out.add(obj("title", w, "url", SHENMA_LINK + enc(w)));
        reply(ex, 200, GSON.toJson(out));
    }

    /** Up to n hot words of at most maxLength characters, starting where the previous list ended. */
    private static List<String> nextHotwords(int n, int maxLength) {
        List<String> fit = new ArrayList<>();
        for (JsonElement w : HOTWORDS) {
            String s = w.getAsString();
            if (s.codePointCount(0, s.length()) <= maxLength) fit.add(s);
        }
        List<String> out = new ArrayList<>();
        if (fit.isEmpty()) return out;
        int count = Math.min(n, fit.size());
        // When a reply takes every word, the next one still starts one word later.
        int from = Math.floorMod(hotCursor.getAndAdd(count == fit.size() ? count + 1 : count), fit.size());
        for (int i = 0; i < count; i++) out.add(fit.get((from + i) % fit.size()));
        return out;
    }

    // ---- game server (encrypted) ----

    private static void gameServer(HttpExchange ex, String path, String body) throws IOException {
        String appId = ex.getRequestHeaders().getFirst("BsAppID"), time = ex.getRequestHeaders().getFirst("Timestamp");
        String plain = null;
        if (!blank(appId) && !blank(time) && !blank(body)) { // the client always sends an encrypted body, even for no content
            try {
                plain = EncryptUtils.getBsDecryptBody(body.trim(), appId, time);
            } catch (Exception e) {
                plain = null;
            }
        }
        if (plain == null) {
            reply(ex, 400, "{\"error\":\"BsAppID and Timestamp headers and a body encrypted with them are required\"}");
            return;
        }
        String tail = dec(path.substring(path.lastIndexOf('/') + 1).replace("+", "%2B"));
        List<JsonObject> games = new ArrayList<>();
        List<String> words = new ArrayList<>();
        String title;
        if (path.startsWith("/v3/home/initSearch/")) {
            int limit = positive(tail);
            if (limit <= 0) {
                reply(ex, 400, "{\"error\":\"Limit must be a positive number\"}");
                return;
            }
            for (JsonElement e : ENTRIES) {
                if (games.size() < limit && "game".equals(str(e, "kind"))) games.add(e.getAsJsonObject());
            }
            words = nextHotwords(5, Integer.MAX_VALUE);
            title = str(CATALOGUE, "recommendTitle");
        } else {
            if (blank(tail)) {
                reply(ex, 400, "{\"error\":\"a search key is required\"}");
                return;
            }
            games = matches(tail);
            for (JsonElement w : HOTWORDS) if (contains(w.getAsString(), tail)) words.add(w.getAsString());
            title = tail;
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : games) {
            list.add(obj("PkgName", str(g, "package"), "AppName", str(g, "name"), "AppIcon", iconUrl(g),
                    "Size", String.valueOf(g.get("size").getAsLong()), "Status", g.get("status").getAsInt(), "Tags", g.get("tags"),
                    "DownloadURL", downloadUrl(g), "Provider", str(g, "provider"), "VersionCode", g.get("versionCode").getAsInt(),
                    "VersionName", str(g, "versionName"), "Title", str(g, "intro"), "IsSubscribe", String.valueOf(g.get("subscribed").getAsBoolean())));
        }
        JsonObject result = obj("Code", 0, "Msg", "ok", "Data", obj("Title", title, "Games", list, "HotWords", words));
        String encrypted;
        try {
            encrypted = EncryptUtils.getBsEncryptBody(GSON.toJson(result), appId, time);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        send(ex, 200, encrypted);
    }

    // ---- Tencent search server ----

    private static void tencent(HttpExchange ex, String cmd, String text) throws IOException {
        JsonObject req = null, head = new JsonObject(), body = null;
        try {
            req = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            req = new JsonObject();
        }
        if (req.get("head") != null && req.get("head").isJsonObject()) head = req.getAsJsonObject("head");
        if (req.get("body") != null && req.get("body").isJsonObject()) body = req.getAsJsonObject("body");
        JsonObject out;
        if (body == null) {
            out = fail(cmd, RET_BAD_REQUEST, "request has no body");
        } else if (cmd.equals("getSearchEngine")) {
            JsonArray ids = new JsonArray();
            for (JsonElement e : TENCENT.getAsJsonArray("engines")) ids.add(e.getAsJsonObject().get("id"));
            out = ok(obj("engineList", ids));
        } else if (cmd.equals("getComplexSearch") || cmd.equals("getWebMoreUrl")) {
            out = search(cmd, body);
        } else if (cmd.equals("getSDKHotWords")) {
            out = sdkHotWords(body);
        } else if (cmd.equals("getReplaceUrl")) {
            out = replaceUrl(body);
        } else if (cmd.equals("getAdData")) {
            out = adData(body);
        } else if (cmd.equals("getRecommendInstallApps")) {
            out = recommendInstallApps(body);
        } else if (cmd.equals("getFriendsOnline") || cmd.equals("getSuperRInfo")) {
            out = gamer(cmd, head, body);
        } else {
            reply(ex, 404, "{\"error\":\"no such command: " + cmd + "\"}");
            return;
        }
        int ret = out.get("ret").getAsInt();
        JsonObject respHead = obj("ret", ret, "errorMsg", ret == 0 ? "" : "failed", "seq", head.has("seq") ? head.get("seq").getAsInt() : 0,
                "version", "1.0", "cmd", cmd, "timeStamp", System.currentTimeMillis());
        reply(ex, 200, GSON.toJson(obj("head", respHead, "body", out)));
    }

    private static JsonObject search(String cmd, JsonObject body) {
        String key = str(body, "keyWord");
        String link = engineLink(body);
        if (blank(key)) return fail(cmd, RET_BAD_REQUEST, "keyWord is required");
        if (link == null) return fail(cmd, RET_UNKNOWN_ENGINE, "unknown searchEngine");
        if (cmd.equals("getWebMoreUrl")) return ok(obj("moreUrl", link + enc(key)));
        Set<Integer> types = new HashSet<>();
        if (body.has("typeList") && body.get("typeList").isJsonArray()) for (JsonElement t : body.getAsJsonArray("typeList")) types.add(t.getAsInt());
        if (types.isEmpty()) return fail(cmd, RET_BAD_REQUEST, "typeList is required");
        JsonArray apps = new JsonArray(), web = new JsonArray(), sugg = new JsonArray();
        for (JsonObject e : matches(key)) {
            if (types.contains(1)) apps.add(searchAppInfo(e));
            if (types.contains(2)) {
                web.add(obj("bizCat", 0, "commercial", 0, "desc", str(e, "intro"), "detailUrl", link + enc(str(e, "name")),
                        "fileUrls", list(iconUrl(e)), "label", str(e, "category"), "pkgName", str(e, "package"), "title", str(e, "name")));
            }
            if (types.contains(3)) sugg.add(str(e, "name"));
        }
        if (types.contains(3)) {
            for (JsonElement w : HOTWORDS) if (contains(w.getAsString(), key)) sugg.add(w);
        }
        return ok(obj("appList", apps, "searchEngine", body.get("searchEngine").getAsInt(), "suggWords", sugg, "webList", web,
                "webMoreUrl", link + enc(key)));
    }

    private static JsonObject sdkHotWords(JsonObject body) {
        String link = engineLink(body);
        if (link == null) return fail("getSDKHotWords", RET_UNKNOWN_ENGINE, "unknown searchEngine");
        // Words that touch the caller's history, interests or context come first, then the rotating list.
        List<String> hints = new ArrayList<>();
        for (String f : new String[]{"historyList", "interestList", "contextList"}) {
            if (body.has(f) && body.get(f).isJsonArray()) for (JsonElement h : body.getAsJsonArray(f)) if (!blank(h.getAsString())) hints.add(h.getAsString());
        }
        List<String> words = new ArrayList<>();
        for (JsonElement w : HOTWORDS) {
            for (String h : hints) if (contains(w.getAsString(), h) && !words.contains(w.getAsString())) words.add(w.getAsString());
        }
        for (String w : nextHotwords(HOTWORDS.size(), Integer.MAX_VALUE)) if (words.size() < 10 && !words.contains(w)) words.add(w);
        JsonArray out = new JsonArray();
        for (String w : words.subList(0, Math.min(10, words.size()))) out.add(obj("url", link + enc(w), "word", w));
        return ok(obj("hotWordsList", out, "searchEngine", body.get("searchEngine").getAsInt()));
    }

    /** Swaps an app link carrying a package parameter for the app store's detail page of that catalogue entry. */
    private static JsonObject replaceUrl(JsonObject body) {
        String url = str(body, "url");
        if (blank(url)) return fail("getReplaceUrl", RET_BAD_REQUEST, "url is required");
        int q = url.indexOf('?');
        Map<String, String> params = parseQuery(q < 0 ? "" : url.substring(q + 1));
        String pkg = null;
        for (String k : new String[]{"pkgName", "pkgname", "packageName", "package", "id"}) if (pkg == null && !blank(params.get(k))) pkg = params.get(k);
        JsonObject e = pkg == null ? null : byPackage(pkg);
        if (e == null) return fail("getReplaceUrl", RET_NOT_FOUND, "no app in the catalogue for " + url);
        int source = body.has("source") ? body.get("source").getAsInt() : 0;
        JsonObject detail = obj("appId", e.get("appId").getAsLong(), "appName", str(e, "name"), "pkgName", str(e, "package"), "iconUrl", iconUrl(e),
                "fileSize", e.get("size").getAsLong(), "versionCode", e.get("versionCode").getAsInt(), "versionName", str(e, "versionName"),
                "editorIntro", str(e, "intro"), "categoryName", str(e, "category"), "apkUrl", downloadUrl(e));
        return ok(obj("detail", detail, "outterUrl", url, "pkgName", str(e, "package"), "sWording", "用应用商店打开" + str(e, "name"),
                "url", "sppage://appdetail?pkgName=" + str(e, "package") + "&rc=" + rc(e) + "&calling_source=" + source,
                "versionCode", e.get("versionCode").getAsInt()));
    }

    private static JsonObject adData(JsonObject body) {
        JsonArray posIds = body.has("adPosIds") && body.get("adPosIds").isJsonArray() ? body.getAsJsonArray("adPosIds") : new JsonArray();
        if (posIds.size() == 0) return fail("getAdData", RET_BAD_REQUEST, "adPosIds is required");
        JsonArray resDatas = new JsonArray();
        for (JsonElement pos : posIds) {
            JsonArray proms = new JsonArray();
            for (JsonElement x : ENTRIES) {
                JsonObject e = x.getAsJsonObject();
                if (!e.has("adPosIds") || !e.getAsJsonArray("adPosIds").contains(pos)) continue;
                proms.add(obj("resId", e.get("appId").getAsLong(), "resType", 1, "title", str(e, "name"), "jumpUrl", "sppage://appdetail?pkgName=" + str(e, "package"),
                        "pkgName", str(e, "package"), "url", str(e, "banner"), "startTime", 0, "endTime", 0, "pos", proms.size(), "countdown", 0,
                        "funcUrl", "", "appName", str(e, "name"), "betaSubStatus", betaSubStatus(e), "iconUrl", iconUrl(e),
                        "editorIntro", str(e, "intro"), "resName", str(e, "name")));
            }
            if (proms.size() > 0) {
                resDatas.add(obj("adPosId", pos.getAsInt(), "promResDatas", proms, "startTime", 0, "endTime", 0, "showOrder", resDatas.size(),
                        "showRate", 100, "isCircle", 0));
            }
        }
        return ok(obj("adResDatas", resDatas));
    }

    private static JsonObject recommendInstallApps(JsonObject body) {
        if (!body.has("type") || body.get("type").getAsInt() != 6) return fail("getRecommendInstallApps", RET_BAD_REQUEST, "only type 6 is served");
        String self = str(body, "pkgName");
        JsonArray apps = new JsonArray();
        for (JsonElement x : ENTRIES) {
            JsonObject e = x.getAsJsonObject();
            if (e.get("status").getAsInt() != 1 || str(e, "package").equals(self)) continue;
            apps.add(obj("name", str(e, "name"), "pkgName", str(e, "package"), "shortDesc", str(e, "intro"), "downloadTimes", e.get("downloads").getAsLong(),
                    "appId", e.get("appId").getAsLong(), "iconUrl", iconUrl(e), "apkUrl", downloadUrl(e), "fileSize", e.get("size").getAsLong(),
                    "categoryName", str(e, "category"), "editorIntro", str(e, "intro"), "versionCode", e.get("versionCode").getAsInt(),
                    "versionName", str(e, "versionName"), "apkId", String.valueOf(e.get("appId").getAsLong()), "rc", rc(e),
                    "jumpUrl", "sppage://appdetail?pkgName=" + str(e, "package"), "avgRating", e.get("rating").getAsDouble()));
        }
        return ok(obj("type", 6, "name", "装机必备", "cardData", obj("viewCardId", 6, "data", obj("title", "装机必备"), "cardId", 6),
                "appList", apps, "styleId", 0, "strategyCtx", "standin-type6-" + apps.size()));
    }

    /** Friends and super-R info of the signed-in player (head.userId with a ticket). */
    private static JsonObject gamer(String cmd, JsonObject head, JsonObject body) {
        boolean friends = cmd.equals("getFriendsOnline");
        String user = str(head, "userId");
        if (blank(user) || blank(str(head, "ticketId"))) return fail(cmd, RET_NOT_LOGGED_IN, "not logged in");
        JsonObject player = null;
        for (JsonElement p : TENCENT.getAsJsonArray("players")) if (user.equals(str(p, "userId"))) player = p.getAsJsonObject();
        if (!friends) {
            JsonObject info = player != null ? player.getAsJsonObject("superR")
                    : obj("isSuperR", false, "isApplet", false, "isMobile", false, "mobile", "", "appletId", "", "appletPath", "");
            return ok(info);
        }
        if (player == null || blank(str(player, "roleId"))) return fail(cmd, RET_NO_ROLE, "no game role");
        int pageNo = body.has("pageNo") ? Math.max(1, body.get("pageNo").getAsInt()) : 1;
        int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 0;
        if (pageSize <= 0) return fail(cmd, RET_BAD_REQUEST, "pageSize must be positive");
        JsonArray all = player.getAsJsonArray("friends"), page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) page.add(all.get(i));
        return obj("ret", 0, "errMsg", "", "currentRoleId", str(player, "roleId"), "total", all.size(), "friends", page);
    }

    private static JsonObject searchAppInfo(JsonObject e) {
        return obj("apkId", e.get("appId").getAsLong(), "apkMd5", "", "apkUrl", downloadUrl(e), "appId", e.get("appId").getAsLong(),
                "appName", str(e, "name"), "appchannel", 0, "authorName", str(e, "provider"), "betaSubStatus", betaSubStatus(e),
                "bookingCount", e.get("bookingCount").getAsInt(), "categoryName", str(e, "category"), "channelId", "", "costType", 0,
                "downCount", e.get("downloads").getAsLong(), "editorIntro", str(e, "intro"), "fileSize", e.get("size").getAsLong(), "flag", 0,
                "iconUrl", iconUrl(e), "isBooking", e.get("subscribed").getAsBoolean() ? 1 : 0, "pkgName", str(e, "package"), "prize", 0,
                "rating", e.get("rating").getAsDouble(), "rc", rc(e), "sflag", 0, "versionCode", e.get("versionCode").getAsInt(),
                "versionName", str(e, "versionName"));
    }

    private static JsonObject ok(JsonObject data) {
        return obj("ret", 0, "errorMsg", "", "data", data);
    }

    private static JsonObject fail(String cmd, int ret, String msg) {
        return obj("ret", ret, cmd.equals("getFriendsOnline") ? "errMsg" : "errorMsg", msg);
    }

    /** The web search link prefix of the engine the request names, or null when the server does not serve it. */
    private static String engineLink(JsonObject body) {
        if (!body.has("searchEngine")) return null;
        for (JsonElement e : TENCENT.getAsJsonArray("engines")) {
            if (e.getAsJsonObject().get("id").getAsInt() == body.get("searchEngine").getAsInt()) return str(e, "searchUrl");
        }
        return null;
    }

    // ---- catalogue helpers ----

    /** Catalogue entries (apps and games) whose name or package contains the key, case ignored. */
    private static List<JsonObject> matches(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ENTRIES) {
            if (contains(str(e, "name"), key) || contains(str(e, "package"), key)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject byPackage(String pkg) {
        for (JsonElement e : ENTRIES) if (pkg.equals(str(e, "package"))) return e.getAsJsonObject();
        return null;
    }

    /** 0 installable, 2 open for booking (not released yet); the app store stand-in answers the same. */
    public static int betaSubStatus(JsonObject e) {
        return e.get("status").getAsInt() == 1 ? 0 : 2;
    }

    public static String rc(JsonObject e) {
        return "standin" + e.get("appId").getAsLong();
    }

    public static String downloadUrl(JsonObject e) {
        return "https://dl.standin.example/apk/" + str(e, "package") + "_" + e.get("versionCode").getAsInt() + ".apk";
    }

    // ---- plumbing ----

    private static JsonObject load(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing data file " + name);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A JSON object from key, value pairs. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonArray list(String... items) {
        JsonArray a = new JsonArray();
        for (String s : items) a.add(s);
        return a;
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static boolean contains(String text, String key) {
        return text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int positive(String s) {
        try {
            return s == null ? -1 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        return parseQuery(ex.getRequestURI().getRawQuery());
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            out.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
        }
        return out;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(ex, status, json);
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
