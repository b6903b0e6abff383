/*
 * Part of the stand-in for the app's own backend (see StubServer): the plain HTML pages behind
 * Container's URLs (page/<name>.html, text from data.json), an item's detail page
 * (page/desc/<id>.html) and the buy page the links lead to (buy/<id>.html).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** HTML pages, built per request. */
final class Pages {

    /** The page at this path, or null when there is none. */
    static String page(StubServer server, JsonObject data, String path, StubServer.Req req) {
        Accounts.User user = server.accounts.byToken(req.token);
        String hello = user == null ? "" : "<p>你好，" + esc(user.nickname) + "</p>";
        if (path.startsWith("page/desc/") && path.endsWith(".html")) {
            Shop.Item it = server.shop.find(null, path.substring(10, path.length() - 5));
            if (it == null) {
                return null;
            }
            StringBuilder body = new StringBuilder("<p>" + esc(it.intro) + "</p>");
            for (JsonElement pic : server.shop.bean(it).getAsJsonArray("detail_pic")) {
                body.append("<img src=\"").append(pic.getAsString()).append("\" style=\"width:100%\">");
            }
            return html(it.stitle, body.toString());
        }
        if (path.startsWith("buy/") && path.endsWith(".html")) {
            Shop.Item it = server.shop.find(null, path.substring(4, path.length() - 5));
            if (it == null) {
                return null;
            }
            String coupon = req.get("coupon_id");
            return html(it.stitle, hello
                    + "<img src=\"" + server.shop.img(it.color) + "\" style=\"width:50%\">"
                    + "<p>" + esc(it.title) + "</p>"
                    + "<p>原价￥" + Shop.money(it.price) + "，到手价￥" + Shop.money(it.fin) + "</p>"
                    + "<p>店铺：" + esc(it.shop.get("name").getAsString()) + "</p>"
                    + (coupon.isEmpty() ? "" : "<p>已领取优惠券 " + esc(coupon) + "</p>")
                    + "<button>立即购买</button>");
        }
        if (!path.startsWith("page/") || !path.endsWith(".html")) {
            return null;
        }
        String name = path.substring(5, path.length() - 5);
        if (!data.getAsJsonObject("pages").has(name)) {
            return null;
        }
        JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(name);
        StringBuilder body = new StringBuilder(hello);
        body.append("<p>").append(esc(page.get("body").getAsString())).append("</p>");
        if ("notice".equals(name)) {
            // The app's WebView offers window.androidJsApi (getToken, logout).
            body.append("<p id=\"state\"></p><button id=\"logout\" style=\"display:none\" "
                    + "onclick=\"window.androidJsApi.logout()\">退出登录</button>"
                    + "<script>var api = window.androidJsApi;"
                    + "var token = api ? api.getToken() : '';"
                    + "document.getElementById('state').innerText = token ? '已登录' : '未登录';"
                    + "if (token) document.getElementById('logout').style.display = 'block';</script>");
        }
        if ("helpNovice".equals(name)) {
            body.append("<p><a href=\"ttmg://tbsearch\">去淘宝搜索</a> <a href=\"ttmg://jdsearch\">去京东搜索</a> "
                    + "<a href=\"ttmg://tborderlist\">查看订单</a> <a href=\"" + server.base + "page/fqa.html\">常见问题</a></p>");
        }
        return html(page.get("title").getAsString(), body.toString());
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>"
                + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
