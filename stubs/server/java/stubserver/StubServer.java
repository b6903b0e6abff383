/*
 * Stand-in for the app's own backend server, which cannot be had here: a small HTTP server on this
 * machine (the JDK's com.sun.net.httpserver) that answers every path of RetrofitHelper and the
 * web pages behind Container's URLs. Its goods, users, orders and pages come from its own data file
 * (stubserver/data.json); every answer is computed from the request, and state is kept in memory.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The replacement backend. {@link #start()} runs one instance per class loader on the port of server.url in
 * /server.properties.
 */
public class StubServer {

    /** A JSON answer computed from one request. */
    interface Route {
        JsonElement answer(Req req);
    }

    /** The parameters (query and form body) and the tokenid header of one request. */
    static final class Req {
        final Map<String, String> params;
        final String token;

        Req(Map<String, String> params, String token) {
            this.params = params;
            this.token = token == null ? "" : token.trim();
        }

        /** The parameter, or "" when it was not sent. */
        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        int num(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern IMAGE = Pattern.compile("img/([0-9a-fA-F]{6})(?:_(\\d{1,4})x(\\d{1,4}))?\\.png");
    private static StubServer running;

    /** server.url, ending with "/" */
    final String base;
    final Shop shop;
    final Accounts accounts;
    private final JsonObject data;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();

    public static synchronized StubServer start() {
        if (running == null) {
            // Each Robolectric sandbox loads this class anew: a server another class loader left running gives way.
            Object other = System.getProperties().get(HttpServer.class.getName());
            if (other instanceof HttpServer) {
                ((HttpServer) other).stop(0);
            }
            running = new StubServer(readServerUrl());
            System.getProperties().put(HttpServer.class.getName(), running.http);
        }
        return running;
    }

    // Not synchronized on this server: http.stop waits for the request in hand, which may be waiting for that lock.
    public void stop() {
        http.stop(0);
        synchronized (StubServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** The captcha last sent to this phone (there is no SMS here), or null. */
    public String captcha(String phone) {
        synchronized (this) {
            return accounts.captchas.get(phone);
        }
    }

    /**
     * Replaces one part of the app/version answer ("up_version", "start_img" or "ad_dialog") with the given JSON,
     * written as in data.json; "false" or "null" answers that part as none. Lasts until stop().
     */
    public synchronized void version(String part, String json) {
        data.getAsJsonObject("version").add(part, new JsonParser().parse(json));
    }

    private StubServer(String url) {
        base = url.endsWith("/") ? url : url + "/";
        data = new JsonParser().parse(readResource("/stubserver/data.json").replace("{base}", base)).getAsJsonObject();
        shop = new Shop(data, base);
        accounts = new Accounts(data, shop, base);
        addRoutes();
        URI uri = URI.create(base);
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + uri.getPort(), e);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    private void addRoutes() {
        routes.put("goods/discern", shop::discern);
        routes.put("find/topnav", r -> ok(data.get("top_nav")));
        routes.put("goods/list", shop::goodsList);
        routes.put("goods/guesslike", shop::guessLike);
        routes.put("index", r -> ok(shop.index()));
        routes.put("search/hot", r -> ok(data.get("hot_words")));
        routes.put("search/suggest", shop::suggest);
        routes.put("tb/search", r -> shop.search("1", r));
        routes.put("tb/detail", shop::tbDetail);
        routes.put("tb/privilege", shop::privilegeLink);
        routes.put("tb/share", r -> shop.share("1", r.get("item_id")));
        routes.put("jd/index", r -> ok(shop.jdIndex()));
        routes.put("jd/category", r -> ok(data.get("jd_category")));
        routes.put("jd/detail", r -> shop.otherDetail("3", r.get("skuid")));
        routes.put("jd/generate", r -> shop.generate("3", r.get("skuid")));
        routes.put("jd/share", r -> shop.share("3", r.get("skuid")));
        routes.put("jd/jingfen", shop::jingfen);
        routes.put("jd/goods", shop::goodsByCat);
        routes.put("jd/search", r -> shop.search("3", r));
        routes.put("pdd/search", r -> shop.search("2", r));
        routes.put("pdd/detail", r -> shop.otherDetail("2", r.get("goods_id")));
        routes.put("pdd/generate", r -> shop.generate("2", r.get("goods_id")));
        routes.put("pdd/share", r -> shop.share("2", r.get("goods_id")));
        routes.put("vph/search", r -> shop.search("4", r));
        routes.put("vph/detail", r -> shop.otherDetail("4", r.get("goods_id")));
        routes.put("vph/generate", r -> shop.generate("4", r.get("goods_id")));
        routes.put("vph/share", r -> shop.share("4", r.get("goods_id")));
        routes.put("app/version", r -> ok(shop.version()));
        routes.put("login/captcha", accounts::getCaptcha);
        routes.put("login/phone", accounts::quickLogin);
        routes.put("login/wx", accounts::loginByWx);
        routes.put("login/bindphone", accounts::bindPhone);
        routes.put("user/info", accounts::userInfo);
        routes.put("user/update", accounts::changeUserInfo);
        routes.put("balance/account", accounts::account);
        routes.put("balance/account/bind", accounts::bindAccount);
        routes.put("balance/withdraw", accounts::withdraw);
        routes.put("balance/withdraw/list", accounts::withdrawList);
        routes.put("order/tb", r -> accounts.orders("1", r));
        routes.put("order/pdd", r -> accounts.orders("2", r));
        routes.put("order/jd", r -> accounts.orders("3", r));
        routes.put("order/vph", r -> accounts.orders("4", r));
        routes.put("wx/access_token", accounts::wxToken);
        routes.put("wx/userinfo", accounts::wxInfo);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Req req = new Req(params, exchange.getRequestHeaders().getFirst("tokenid"));
            Route route = routes.get(path);
            Matcher image = IMAGE.matcher(path);
            if (route != null) {
                JsonElement answer;
                synchronized (this) {
                    answer = route.answer(req);
                }
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (image.matches()) {
                int width = image.group(2) == null ? 200 : Math.max(1, Math.min(1024, Integer.parseInt(image.group(2))));
                int height = image.group(3) == null ? 200 : Math.max(1, Math.min(1024, Integer.parseInt(image.group(3))));
                send(exchange, 200, "image/png", png(Integer.parseInt(image.group(1), 16), width, height));
            } else if (path.equals("download/" + shop.apkName())) {
                byte[] apk;
                // Under the server's lock like every answer: a test that holds it keeps the download back.
                synchronized (this) {
                    apk = apk(path);
                }
                send(exchange, 200, "application/vnd.android.package-archive", apk);
            } else {
                String html;
                synchronized (this) {
                    html = Pages.page(this, data, path, req);
                }
                if (html == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {"code":"200","msg":"成功","data":data} */
    static JsonObject ok(JsonElement data) {
        return ok("成功", data);
    }

    static JsonObject ok(String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    /** {"code":"400","msg":msg}: the message the app shows. */
    static JsonObject fail(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "400");
        answer.addProperty("msg", msg);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                into.put(key, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String readResource(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("missing resource " + name);
            }
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private static String readServerUrl() {
        Properties properties = new Properties();
        try (InputStream in = StubServer.class.getResourceAsStream("/server.properties")) {
            if (in == null) {
                throw new IllegalStateException("missing /server.properties on the class path");
            }
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("server.properties", e);
        }
        return properties.getProperty("server.url");
    }

    /** A solid-colour RGB PNG of the given size. */
    static byte[] png(int rgb, int width, int height) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9))) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        putInt(header, 0, width);
        putInt(header, 4, height);
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] length = new byte[4];
        putInt(length, 0, body.length);
        out.write(length, 0, 4);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(name, 0, 4);
        out.write(body, 0, body.length);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum, 0, 4);
    }

    private static void putInt(byte[] to, int at, int value) {
        to[at] = (byte) (value >>> 24);
        to[at + 1] = (byte) (value >>> 16);
        to[at + 2] = (byte) (value >>> 8);
        to[at + 3] = (byte) value;
    }

    /** The offered update: the bytes of a small zip, as no real package exists here. */
    private static byte[] apk(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in update package served by the stub server: " + path + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
