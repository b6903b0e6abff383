/*
 * Part of the stand-in for the app's own backend (see StubServer): the goods of the four shops
 * (1 Taobao, 2 Pinduoduo, 3 JD, 4 Vipshop) from data.json, and every goods answer computed from
 * the request: searches, category and channel lists, details, links, share texts and recognition.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/** Goods, shops and the answers about them. */
class Shop {

    /** One item of data.json with its derived prices. */
    static final class Item {
        String id, platform, cid, jdCat, title, stitle, intro, color, notice, descPage;
        Set<String> elite = new HashSet<>();
        BigDecimal price, coupon, fin, rate;
        int sale, days;
        boolean noLink;
        JsonObject shop;
    }

    private static final int PAGE = 6;
    private static final Pattern NUMBER = Pattern.compile("\\d{5,}");

    final List<Item> items = new ArrayList<>();
    private final JsonObject data;
    private final String base;

    Shop(JsonObject data, String base) {
        this.data = data;
        this.base = base;
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray("shops")) {
            shops.put(e.getAsJsonObject().get("seller_id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            Item it = new Item();
            it.id = g.get("id").getAsString();
            it.shop = shops.get(g.get("seller").getAsString());
            it.platform = it.shop.get("platform").getAsString();
            it.cid = g.get("cid").getAsString();
            it.jdCat = g.has("jd_cat") ? g.get("jd_cat").getAsString() : "";
            if (g.has("elite")) {
                for (JsonElement id : g.getAsJsonArray("elite")) {
                    it.elite.add(id.getAsString());
                }
            }
            it.title = g.get("title").getAsString();
            it.stitle = g.get("short").getAsString();
            it.intro = g.get("intro").getAsString();
            it.color = g.get("color").getAsString();
            it.notice = g.has("notice") ? g.get("notice").getAsString() : "";
            // Taobao's description page: the server's own, or the one that data.json names.
            it.descPage = g.has("desc_page") ? g.get("desc_page").getAsString() : base + "page/desc/" + it.id + ".html";
            it.price = new BigDecimal(g.get("price").getAsString());
            it.coupon = new BigDecimal(g.get("coupon").getAsString());
            // Vipshop sells at a special price instead of a coupon.
            it.fin = g.has("special") ? new BigDecimal(g.get("special").getAsString()) : it.price.subtract(it.coupon);
            it.rate = new BigDecimal(g.get("rate").getAsString());
            it.sale = g.get("sale").getAsInt();
            it.days = g.has("days") ? g.get("days").getAsInt() : 7;
            it.noLink = g.has("no_link");
            items.add(it);
        }
    }

    // ---- helpers ----

    String img(String color) {
        return base + "img/" + color + ".png";
    }

    String img(String color, int width, int height) {
        return base + "img/" + color + "_" + width + "x" + height + ".png";
    }

    String buyUrl(Item it) {
        return base + "buy/" + it.id + ".html";
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String plain(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    static String couponId(Item it) {
        return it.coupon.signum() > 0 ? "q" + it.id : "";
    }

    BigDecimal commission(Item it) {
        return it.fin.multiply(it.rate).setScale(2, RoundingMode.HALF_UP);
    }

    Item find(String platform, String id) {
        for (Item it : items) {
            if (it.id.equals(id) && (platform == null || it.platform.equals(platform))) {
                return it;
            }
        }
        return null;
    }

    /** Lighter or darker shade of a colour, for the extra pictures of an item. */
    private static String shade(String color, int step) {
        int rgb = Integer.parseInt(color, 16);
        int[] c = {rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255};
        StringBuilder out = new StringBuilder();
        for (int v : c) {
            out.append(String.format("%02x", Math.max(0, Math.min(255, v + step))));
        }
        return out.toString();
    }

    /** The item as the app's BaseGoodBean. */
    JsonObject bean(Item it) {
        LocalDate today = LocalDate.now();
        JsonObject b = new JsonObject();
        b.addProperty("id", it.id);
        b.addProperty("cid", it.cid);
        b.addProperty("stitle", it.stitle);
        b.addProperty("ltitle", it.title);
        b.addProperty("tb_id", "1".equals(it.platform) ? it.id : "");
        b.addProperty("item_id", it.id);
        b.addProperty("item_url", buyUrl(it));
        b.addProperty("pic", img(it.color));
        b.addProperty("orig_price", money(it.price));
        b.addProperty("final_price", money(it.fin));
        b.addProperty("introduce", it.intro);
        b.addProperty("coupon_price", plain(it.coupon));
        b.addProperty("coupon_condition", it.coupon.signum() > 0
                ? "满" + plain(it.price.setScale(0, RoundingMode.DOWN)) + "元减" + plain(it.coupon) + "元" : "");
        b.addProperty("coupon_id", couponId(it));
        b.addProperty("coupon_receive", String.valueOf(it.sale / 2));
        b.addProperty("coupon_start_time", today.minusDays(3).toString());
        b.addProperty("coupon_end_time", today.plusDays(it.days).toString());
        b.addProperty("shop_nick", it.shop.get("name").getAsString());
        b.addProperty("seller_id", it.shop.get("seller_id").getAsString());
        b.addProperty("shop_type", it.shop.get("type").getAsString());
        b.addProperty("month_sale", String.valueOf(it.sale));
        b.addProperty("two_sale", String.valueOf(it.sale / 30));
        b.addProperty("commission", plain(it.rate.multiply(BigDecimal.valueOf(100))));
        b.addProperty("platform", it.platform);
        b.addProperty("commission_price", money(commission(it)));
        b.addProperty("coupon_surplus", String.valueOf(it.coupon.signum() > 0 ? 10000 - it.sale % 10000 : 0));
        JsonArray pics = new JsonArray();
        pics.add(img(it.color, 400, 400));
        pics.add(img(shade(it.color, 40), 400, 400));
        pics.add(img(shade(it.color, -40), 400, 400));
        b.add("pics", pics);
        b.addProperty("notice_url", base + "page/notice.html");
        b.addProperty("is_favorite", "0");
        JsonArray detail = new JsonArray();
        detail.add(img(it.color, 400, 600));
        detail.add(img(shade(it.color, 60), 400, 600));
        b.add("detail_pic", detail);
        b.addProperty("notice", it.notice);
        b.addProperty("discount_text", "4".equals(it.platform)
                ? it.fin.multiply(BigDecimal.TEN).divide(it.price, 1, RoundingMode.HALF_UP).toPlainString() + "折" : "");
        return b;
    }

    private JsonArray beans(List<Item> list) {
        JsonArray out = new JsonArray();
        for (Item it : list) {
            out.add(bean(it));
        }
        return out;
    }

    /** The page'th slice (from 1) of the list. */
    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, page - 1) * size;
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
    }

    /**
     * Sort codes the app sends: 0 default, 1 price up, 2 price down, 3 sales, 4 commission
     * (Vipshop's sales tab sends 4 too).
     */
    private static void sort(List<Item> list, int code, String platform) {
        if (code == 1) {
            list.sort(Comparator.comparing((Item it) -> it.fin));
        } else if (code == 2) {
            list.sort(Comparator.comparing((Item it) -> it.fin).reversed());
        } else if (code == 3 || code == 4 && "4".equals(platform)) {
            list.sort(Comparator.comparingInt((Item it) -> it.sale).reversed());
        } else if (code == 4) {
            list.sort(Comparator.comparing((Item it) -> it.fin.multiply(it.rate)).reversed());
        }
    }

    private static boolean matches(Item it, String keyword) {
        String text = (it.title + " " + it.stitle + " " + it.shop.get("name").getAsString()).toLowerCase(Locale.ROOT);
        for (String term : keyword.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!term.isEmpty() && !text.contains(term) && !term.equals(it.id)) {
                return false;
            }
        }
        return true;
    }

    private List<Item> of(String platform) {
        List<Item> out = new ArrayList<>();
        for (Item it : items) {
            if (platform == null || it.platform.equals(platform)) {
                out.add(it);
            }
        }
        return out;
    }

    private static boolean listed(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    // ---- answers ----

    /** Keyword search in one shop: SearchBean {data:{data:[goods]}}. An empty keyword lists the shop. */
    JsonElement search(String platform, StubServer.Req r) {
        List<Item> found = new ArrayList<>();
        for (Item it : of(platform)) {
            if (matches(it, r.get("keyword"))) {
                found.add(it);
            }
        }
        sort(found, r.num("sort", 0), platform);
        JsonObject d = new JsonObject();
        d.add("data", beans(page(found, r.num("page", 1), PAGE)));
        return ok(d);
    }

    /** Goods of a top-navigation category ("0" is every category): GoodsListBean {data:{list}}. */
    JsonElement goodsList(StubServer.Req r) {
        String cid = r.get("cid");
        if (!listed(data.getAsJsonArray("top_nav"), "id", cid)) {
            return fail("分类不存在");
        }
        List<Item> found = new ArrayList<>();
        for (Item it : items) {
            if ("0".equals(cid) || it.cid.equals(cid)) {
                found.add(it);
            }
        }
        sort(found, r.num("sort", 0), null);
        JsonObject d = new JsonObject();
        d.add("list", beans(page(found, r.num("page", 1), PAGE)));
        return ok(d);
    }

    /** Taobao goods (the app opens each with TbDetailActivity) in an order of the device's own, 10 a page: GuessLikeBean {data:[goods]}. */
    JsonElement guessLike(StubServer.Req r) {
        String device = r.get("id_type") + ":" + r.get("device_id");
        List<Item> all = of("1");
        all.sort(Comparator.comparingInt((Item it) -> Integer.reverse((device + it.id).hashCode() * 0x9E3779B9)));
        return ok(beans(page(all, r.num("page", 1), 10)));
    }

    JsonObject index() {
        JsonObject d = new JsonObject();
        JsonArray banner = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("banner")) {
            JsonObject b = new JsonObject();
            b.addProperty("img_url", img(e.getAsJsonObject().get("color").getAsString(), 375, 150));
            b.addProperty("page", e.getAsJsonObject().get("page").getAsString());
            banner.add(b);
        }
        JsonArray tabs = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("index_tab")) {
            JsonObject t = new JsonObject();
            t.addProperty("icon", img(e.getAsJsonObject().get("color").getAsString(), 96, 96));
            t.addProperty("name", e.getAsJsonObject().get("name").getAsString());
            t.addProperty("page", e.getAsJsonObject().get("page").getAsString());
            tabs.add(t);
        }
        d.add("banner", banner);
        d.add("index_tab", tabs);
        return d;
    }

    /** The file name of the offered update, or "" when none is offered. */
    String apkName() {
        JsonElement up = data.getAsJsonObject("version").get("up_version");
        return up.isJsonObject() ? up.getAsJsonObject().get("apk").getAsString() : "";
    }

    /** A part that is not an object (false, null) is answered as it stands. */
    JsonObject version() {
        JsonObject v = data.getAsJsonObject("version");
        JsonObject d = new JsonObject();
        for (String part : new String[]{"up_version", "start_img", "ad_dialog"}) {
            if (!v.get(part).isJsonObject()) {
                d.add(part, v.get(part));
            }
        }
        if (v.get("up_version").isJsonObject()) {
            JsonObject up = v.getAsJsonObject("up_version").deepCopy();
            up.addProperty("apk_url", base + "download/" + up.remove("apk").getAsString());
            d.add("up_version", up);
        }
        if (v.get("start_img").isJsonObject()) {
            JsonObject start = v.getAsJsonObject("start_img");
            JsonObject startImg = new JsonObject();
            startImg.addProperty("resource_url", img(start.get("color").getAsString(), 360, 640));
            startImg.addProperty("duration", start.get("duration").getAsString());
            startImg.addProperty("click_url", start.get("click_url").getAsString());
            d.add("start_img", startImg);
        }
        if (v.get("ad_dialog").isJsonObject()) {
            JsonObject ad = v.getAsJsonObject("ad_dialog");
            JsonObject adDialog = new JsonObject();
            int width = ad.get("width").getAsInt();
            int height = ad.get("height").getAsInt();
            adDialog.addProperty("img", img(ad.get("color").getAsString(), width / 2, height / 2));
            adDialog.addProperty("width", String.valueOf(width));
            adDialog.addProperty("height", String.valueOf(height));
            adDialog.addProperty("page", ad.get("page").getAsString());
            d.add("ad_dialog", adDialog);
        }
        return d;
    }

    /** Taobao detail: TbGoodDetailBean {data:{goods_info, recommend}}. */
    JsonElement tbDetail(StubServer.Req r) {
        Item it = find("1", r.get("item_id"));
        if (it == null) {
            return fail("商品不存在");
        }
        JsonObject info = bean(it);
        info.addProperty("sub_code", it.days < 0 ? "4" : "0");
        info.addProperty("tb_desc_page", it.descPage);
        BigDecimal score = it.shop.get("score").getAsBigDecimal();
        JsonObject shop = new JsonObject();
        shop.addProperty("seller_id", it.shop.get("seller_id").getAsString());
        shop.addProperty("shop_name", it.shop.get("name").getAsString());
        shop.addProperty("shop_logo", img(shade(it.color, -80), 80, 80));
        shop.addProperty("shop_type", it.shop.get("type").getAsString());
        shop.addProperty("dsr_score", plain(score));
        shop.addProperty("dsr_percent", it.shop.get("percent").getAsString());
        shop.addProperty("service_score", plain(score.subtract(new BigDecimal("0.1"))));
        shop.addProperty("service_percent", rating(it.shop, "service_percent"));
        shop.addProperty("ship_score", plain(score.subtract(new BigDecimal("0.2"))));
        shop.addProperty("ship_percent", rating(it.shop, "ship_percent"));
        info.add("shop", shop);
        List<Item> recommend = of("1");
        recommend.remove(it);
        recommend.sort(Comparator.comparing((Item o) -> !o.cid.equals(it.cid)).thenComparing(o -> -o.sale));
        JsonObject d = new JsonObject();
        d.add("goods_info", info);
        d.add("recommend", beans(page(recommend, 1, PAGE)));
        return ok(d);
    }

    /** JD, Pinduoduo and Vipshop details: {data:{goods_info}}, with shop ratings but for Vipshop. */
    JsonElement otherDetail(String platform, String id) {
        Item it = find(platform, id);
        if (it == null) {
            return fail("商品不存在");
        }
        JsonObject info = bean(it);
        if (!"4".equals(platform)) {
            BigDecimal score = it.shop.get("score").getAsBigDecimal();
            double percent = it.shop.get("percent").getAsDouble();
            JsonObject shop = new JsonObject();
            shop.addProperty("seller_id", it.shop.get("seller_id").getAsString());
            shop.addProperty("shop_name", it.shop.get("name").getAsString());
            shop.addProperty("desc_txt", level(score));
            shop.addProperty("serv_txt", level(score.subtract(new BigDecimal("0.1"))));
            shop.addProperty("lgst_txt", percent >= 1 ? "高" : percent < 0 ? "低" : "平");
            info.add("shop", shop);
        }
        JsonObject d = new JsonObject();
        d.add("goods_info", info);
        return ok(d);
    }

    /** A shop's own service or shipping percent, else its description percent. */
    private static String rating(JsonObject shop, String key) {
        return (shop.has(key) ? shop.get(key) : shop.get("percent")).getAsString();
    }

    private static String level(BigDecimal score) {
        return score.compareTo(new BigDecimal("4.8")) >= 0 ? "高" : score.compareTo(new BigDecimal("4.6")) >= 0 ? "平" : "低";
    }

    /** Taobao buy link with the coupon: PrivilegeLinkBean {data:{link}}. */
    JsonElement privilegeLink(StubServer.Req r) {
        Item it = find("1", r.get("item_id"));
        if (it == null) {
            return fail("商品不存在");
        }
        String coupon = r.get("coupon_id");
        if (!coupon.isEmpty() && !coupon.equals(couponId(it))) {
            return fail("优惠券不存在");
        }
        if (it.days < 0) {
            return fail("优惠券已过期");
        }
        JsonObject d = new JsonObject();
        d.addProperty("link", buyUrl(it) + (coupon.isEmpty() ? "" : "?coupon_id=" + coupon));
        return ok(d);
    }

    /** Buy links of JD ({shortURL}), Pinduoduo ({schema_url, short_url}) and Vipshop ({deeplinkUrl, longUrl}). */
    JsonElement generate(String platform, String id) {
        Item it = find(platform, id);
        if (it == null) {
            return fail("商品不存在");
        }
        JsonObject d = new JsonObject();
        if ("3".equals(platform)) {
            // An item that data.json marks "no_link" is answered without its link.
            d.addProperty("shortURL", it.noLink ? null : buyUrl(it));
        } else if ("2".equals(platform)) {
            d.addProperty("schema_url", "pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=" + it.id);
            d.addProperty("short_url", buyUrl(it));
        } else {
            d.addProperty("deeplinkUrl", "vipshop://showGoodsDetail?goodsId=" + it.id);
            d.addProperty("longUrl", buyUrl(it));
        }
        return ok(d);
    }

    String shareText(Item it) {
        return "【" + it.title + "】\n原价￥" + money(it.price) + "，到手价￥" + money(it.fin)
                + "\n复制这条信息，打开App查看：" + buyUrl(it);
    }

    /** Share text (tpwd) of an item: {data:{tpwd}}. */
    JsonElement share(String platform, String id) {
        Item it = find(platform, id);
        if (it == null) {
            return fail("商品不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("tpwd", shareText(it));
        return ok(d);
    }

    /**
     * Clipboard recognition: text naming a known item (its link, id, title or short title) gives
     * type "1" with the item and its shop; other text gives type "2", a search for it.
     */
    JsonElement discern(StubServer.Req r) {
        String text = r.get("content");
        if (text.isEmpty()) {
            return fail("内容为空");
        }
        Item found = null;
        Matcher number = NUMBER.matcher(text);
        while (found == null && number.find()) {
            found = find(null, number.group());
        }
        for (Item it : items) {
            if (found == null && (text.contains(it.title) || text.contains(it.stitle))) {
                found = it;
            }
        }
        JsonObject d = new JsonObject();
        if (found == null) {
            String line = text.split("\\R")[0].trim();
            d.addProperty("type", "2");
            d.addProperty("search", line.length() > 30 ? line.substring(0, 30) : line);
        } else {
            d.addProperty("type", "1");
            d.addProperty("platform", found.platform);
            d.addProperty("item_id", found.id);
            d.addProperty("coupon_id", couponId(found));
            d.addProperty("tb_id", "1".equals(found.platform) ? found.id : "");
            d.addProperty("search", found.stitle);
            d.addProperty("pic", img(found.color));
            d.addProperty("title", found.title);
            d.addProperty("final_price", money(found.fin));
            d.addProperty("coupon_price", plain(found.coupon));
            d.addProperty("discount_amount", plain(found.price.subtract(found.fin)));
        }
        return ok(d);
    }

    /** Suggestions: the short titles of goods whose titles contain q, as {result:[[title, sales]]}. */
    JsonElement suggest(StubServer.Req r) {
        String q = r.get("q").toLowerCase(Locale.ROOT);
        List<Item> found = new ArrayList<>();
        for (Item it : items) {
            if (!q.isEmpty() && (it.title + " " + it.stitle).toLowerCase(Locale.ROOT).contains(q)) {
                found.add(it);
            }
        }
        found.sort(Comparator.comparingInt((Item it) -> it.sale).reversed());
        JsonArray result = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (Item it : found) {
            if (result.size() < 10 && seen.add(it.stitle)) {
                JsonArray pair = new JsonArray();
                pair.add(it.stitle);
                pair.add(String.valueOf(it.sale));
                result.add(pair);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    JsonObject jdIndex() {
        JsonArray windows = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("shop_window")) {
            JsonObject w = new JsonObject();
            w.addProperty("cover", img(e.getAsJsonObject().get("color").getAsString(), 561, 285));
            w.addProperty("page", e.getAsJsonObject().get("page").getAsString());
            w.addProperty("title", e.getAsJsonObject().get("title").getAsString());
            windows.add(w);
        }
        JsonObject d = new JsonObject();
        d.add("shop_window", windows);
        return d;
    }

    /** JD goods of one shop window (elite id): JDGoodsByCatBean {data:[goods]}. */
    JsonElement jingfen(StubServer.Req r) {
        String elite = r.get("elite_id");
        if (!listed(data.getAsJsonArray("shop_window"), "page", elite)) {
            return fail("频道不存在");
        }
        List<Item> found = new ArrayList<>();
        for (Item it : of("3")) {
            if (it.elite.contains(elite)) {
                found.add(it);
            }
        }
        return ok(beans(page(found, r.num("page", 1), PAGE)));
    }

    /** JD goods of one JD category, sorted by the order code: JDGoodsByCatBean {data:[goods]}. */
    JsonElement goodsByCat(StubServer.Req r) {
        String cat = r.get("cat_id");
        if (!listed(data.getAsJsonArray("jd_category"), "cat_id", cat)) {
            return fail("分类不存在");
        }
        List<Item> found = new ArrayList<>();
        for (Item it : of("3")) {
            if (it.jdCat.equals(cat)) {
                found.add(it);
            }
        }
        sort(found, r.num("order", 0), "3");
        return ok(beans(page(found, r.num("page", 1), PAGE)));
    }
}
