/*
 * Part of the stand-in for the app's own backend (see StubServer): users (captcha login, WeChat
 * login, phone binding, profile), the balance (withdrawal account, withdrawals and their records),
 * the orders of the four shops, and a plain stand-in for WeChat's token and user-info calls.
 * Users, orders and withdrawals start from data.json and live in memory.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/** Users, balance, orders and the WeChat stand-in. */
class Accounts {

    /**
     * Filled by Gson from the "users" array of data.json, so the field names are the JSON keys.
     * tokenid holds the latest token issued.
     */
    static final class User {
        int id;
        /**
         * The "" defaults matter because the code tests these fields with isEmpty (openid, mobile,
         * headimg, account) rather than for null.
         */
        String mobile = "", nickname = "", realname = "", headimg = "", tokenid = "", openid = "";
        int urole;
        BigDecimal balance = BigDecimal.ZERO;
        String account = "", account_name = "";
        /** Every token issued to the user stays valid (one per login, like several devices). */
        final List<String> tokens = new ArrayList<>();
    }

    /**
     * An order keeps its Shop.Item, and its commission and price are read from the item each time
     * the order is listed or summed.
     */
    static final class Order {
        String no, status;
        int user;
        Shop.Item item;
        LocalDateTime paid;
    }

    /**
     * Status codes are strings: "1" and "4" are in progress and have no dealt time; "2" is paid;
     * "3" and "5" are refused.
     */
    static final class Withdrawal {
        int user;
        BigDecimal amount;
        String status, dealmark, account, name;
        LocalDateTime created, dealt;
    }

    /**
     * The one format for every timestamp sent in a reply (pay_time, settle_time, ctime, dealtime).
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String NOT_LOGGED_IN = "未登录";

    /**
     * Phone to the last code sent; a new getCaptcha call replaces an older code for the same
     * phone.
     */
    final Map<String, String> captchas = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Withdrawal> withdrawals = new ArrayList<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Random random = new Random();
    private final Shop shop;
    private final JsonObject data;
    private final String base;
    /**
     * The next id for a new user; the constructor raises it above every loaded id, so new ids
     * never collide with data.json.
     */
    private int nextId = 10001;

    Accounts(JsonObject data, Shop shop, String base) {
        this.data = data;
        this.shop = shop;
        this.base = base;
        // One "now" for all loaded records, so their days_ago offsets all count from the same
        // instant.
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        for (JsonElement e : data.getAsJsonArray("users")) {
            User u = StubServer.GSON.fromJson(e, User.class);
            // The stored tokenid becomes the first valid token, so tokens fixed in data.json work
            // at once. An empty tokenid adds "", which byToken never matches.
            u.tokens.add(u.tokenid);
            if (u.headimg.isEmpty()) {
                u.headimg = avatar(String.valueOf(u.id));
            }
            users.add(u);
            nextId = Math.max(nextId, u.id + 1);
        }
        int n = 0;
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            Order order = new Order();
            order.no = o.get("order_no").getAsString();
            order.user = o.get("user").getAsInt();
            order.item = shop.find(null, o.get("item").getAsString());
            order.status = o.get("status").getAsString();
            // Each order goes 7 minutes further back than the one before (n counts orders), but
            // never past its day's midnight. Example: at 00:20, the third order with days_ago 0
            // would land at 23:59 the day before, so it is set to 00:00 today instead.
            LocalDateTime day = now.minusDays(o.get("days_ago").getAsInt());
            // Minutes apart, but never moved to the day before.
            order.paid = day.minusMinutes(7 * ++n).isBefore(day.toLocalDate().atStartOfDay())
                    ? day.toLocalDate().atStartOfDay() : day.minusMinutes(7 * n);
            orders.add(order);
        }
        for (JsonElement e : data.getAsJsonArray("withdrawals")) {
            JsonObject o = e.getAsJsonObject();
            Withdrawal w = new Withdrawal();
            w.user = o.get("user").getAsInt();
            w.amount = new BigDecimal(o.get("amount").getAsString());
            w.status = o.get("status").getAsString();
            w.dealmark = o.get("dealmark").getAsString();
            // The withdrawal's account and name are copied from the user's bound account as
            // loaded.
            User u = byId(w.user);
            w.account = u.account;
            w.name = u.account_name;
            w.created = now.minusDays(o.get("days_ago").getAsInt());
            // Statuses "1" and "4" are still in progress, so they have no dealt time; any other
            // status counts as dealt one day after creation.
            w.dealt = "1".equals(w.status) || "4".equals(w.status) ? null : w.created.plusDays(1);
            withdrawals.add(w);
        }
    }

    // ---- helpers ----

    private String avatar(String seed) {
        // The colour comes from the seed's hash: "& 0x7f7f7f" caps each channel at 0x7f and "|
        // 0x404040" lifts it to at least 0x40, so every channel lies in 0x40..0x7f. For example,
        // hashCode 0 gives "404040". The same seed always gives the same avatar.
        return shop.img(String.format("%06x", seed.hashCode() & 0x7f7f7f | 0x404040), 120, 120);
    }

    private User byId(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    /** The user of the tokenid header, or null. */
    User byToken(String token) {
        for (User u : users) {
            // An empty token matches no one, even a user whose token list holds "".
            if (!token.isEmpty() && u.tokens.contains(token)) {
                return u;
            }
        }
        return null;
    }

    private User byMobile(String mobile) {
        for (User u : users) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private User byOpenid(String openid) {
        for (User u : users) {
            // An empty openid matches no one, so phone-only users are never found as WeChat users.
            if (!openid.isEmpty() && openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    private User create(String nickname, String headimg) {
        User u = new User();
        // Ids are handed out in rising order from nextId.
        u.id = nextId++;
        u.nickname = nickname;
        u.headimg = headimg.isEmpty() ? avatar(String.valueOf(u.id)) : headimg;
        users.add(u);
        return u;
    }

    /** A successful login: a new token and the user as the login beans carry it. */
    private JsonObject login(User u) {
        // A random 32-hex-character token per login. It is appended to tokens, so the user's older
        // tokens keep working.
        u.tokenid = UUID.randomUUID().toString().replace("-", "");
        u.tokens.add(u.tokenid);
        JsonObject d = new JsonObject();
        d.addProperty("id", String.valueOf(u.id));
        d.addProperty("tokenid", u.tokenid);
        d.addProperty("nickname", u.nickname);
        d.addProperty("realname", u.realname);
        d.addProperty("mobile", u.mobile);
        d.addProperty("headimg", u.headimg);
        return d;
    }

    /** Checks and uses up the captcha sent to the phone. */
    private boolean useCaptcha(String phone, String code) {
        String sent = captchas.get(phone);
        // A wrong code leaves the stored one in place so the user can try again. A right one is
        // removed, so it works only once.
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        captchas.remove(phone);
        return true;
    }

    private static String money(BigDecimal value) {
        // Two decimals, half up: 1.005 gives "1.01" and 3 gives "3.00".
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        // Pages count from 1, and 0 or a negative page is read as 1. Example: page 3 of size 10
        // gives items 20..29; a page past the end gives an empty list. Otherwise the result is a
        // subList view of the list passed in.
        int from = Math.max(0, page - 1) * size;
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static String sha1(String text) {
        try {
            StringBuilder out = new StringBuilder();
            // "%02x" on a byte prints it as two unsigned hex digits, so the SHA-1 comes out as 40
            // characters; wxInfo relies on that length.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- users ----

    /** Makes a four-digit code for the phone and keeps it; it goes to the log, as there is no SMS here. */
    JsonElement getCaptcha(StubServer.Req r) {
        String phone = r.get("phone");
        // Eleven digits beginning with 1; anything else gets no code.
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        // "%04d" keeps leading zeros, so 7 becomes "0007".
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(phone, code);
        System.out.println("[stub-server] captcha for " + phone + ": " + code);
        JsonObject d = new JsonObject();
        // Only the first three and last four digits are echoed: 13800000000 gives "138****0000".
        d.addProperty("msg", "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
        return ok(d);
    }

    /** Phone login with the captcha; a new phone makes a new user. */
    JsonElement quickLogin(StubServer.Req r) {
        String phone = r.get("phone");
        if (!useCaptcha(phone, r.get("code"))) {
            return fail("验证码错误");
        }
        User u = byMobile(phone);
        if (u == null) {
            // A new user from a phone is named after its last four digits and gets a generated
            // avatar, because create receives an empty headimg.
            u = create("用户" + phone.substring(7), "");
            u.mobile = phone;
        }
        JsonObject d = login(u);
        d.addProperty("urole", String.valueOf(u.urole));
        return ok("登录成功", d);
    }

    /** WeChat login by openid; bind_mobile is "0" until a phone is bound. */
    JsonElement loginByWx(StubServer.Req r) {
        String openid = r.get("openid");
        if (openid.isEmpty()) {
            return fail("微信授权失败");
        }
        User u = byOpenid(openid);
        if (u == null) {
            // A missing nickname falls back to a default, and an empty headimgurl makes create
            // generate an avatar from the new id.
            u = create(r.get("nickname").isEmpty() ? "微信用户" : r.get("nickname"), r.get("headimgurl"));
            u.openid = openid;
        }
        JsonObject d = login(u);
        d.addProperty("urole", String.valueOf(u.urole));
        // "0" tells the app the WeChat user still has to bind a phone.
        d.addProperty("bind_mobile", u.mobile.isEmpty() ? "0" : "1");
        return ok("登录成功", d);
    }

    /**
     * Binds a phone (checked by captcha) to the WeChat user of the openid. When the phone already
     * belongs to a user without WeChat, that user takes the openid and the two become one.
     */
    JsonElement bindPhone(StubServer.Req r) {
        String phone = r.get("phone");
        User wx = byOpenid(r.get("openid"));
        if (wx == null) {
            return fail("微信用户不存在");
        }
        if (!useCaptcha(phone, r.get("code"))) {
            return fail("验证码错误");
        }
        User owner = byMobile(phone);
        // The phone belongs to another user. If that user has no WeChat, it takes the openid and
        // the WeChat user's tokens and the WeChat user is removed, so the old sessions act as the
        // merged user. login then issues it a fresh token.
        if (owner != null && owner != wx) {
            if (!owner.openid.isEmpty()) {
                return fail("该手机号已绑定其他微信");
            }
            owner.openid = wx.openid;
            owner.tokens.addAll(wx.tokens);
            users.remove(wx);
            return ok("绑定成功", login(owner));
        }
        // The phone was free or already this user's, so it is simply stored.
        wx.mobile = phone;
        return ok("绑定成功", login(wx));
    }

    /** UserInfoBean: the user, the balance and income figures from the user's orders. */
    JsonElement userInfo(StubServer.Req r) {
        User u = byToken(r.token);
        if (u == null) {
            return fail(NOT_LOGGED_IN);
        }
        LocalDate today = LocalDate.now();
        LocalDate month = today.withDayOfMonth(1);
        LocalDate lastMonth = month.minusMonths(1);
        BigDecimal todaySum = BigDecimal.ZERO, monthSum = BigDecimal.ZERO, lastSum = BigDecimal.ZERO, settled = BigDecimal.ZERO;
        for (Order o : orders) {
            // Orders with status "4" earn nothing and are left out of every figure.
            if (o.user != u.id || "4".equals(o.status)) {
                continue;
            }
            BigDecimal fee = shop.commission(o.item);
            LocalDate paid = o.paid.toLocalDate();
            // An order paid today also counts toward the month below.
            if (paid.equals(today)) {
                todaySum = todaySum.add(fee);
            }
            // Example: on the 10th, an order paid on the 3rd adds to month. One paid on the 25th
            // of the previous month adds to last_month, and to last_month_settle too when its
            // status is "5". Orders paid before the previous month count nowhere.
            if (!paid.isBefore(month)) {
                monthSum = monthSum.add(fee);
            } else if (!paid.isBefore(lastMonth)) {
                lastSum = lastSum.add(fee);
                if ("5".equals(o.status)) {
                    settled = settled.add(fee);
                }
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("nickname", u.nickname);
        user.addProperty("headimg", u.headimg);
        JsonObject income = new JsonObject();
        income.addProperty("today", money(todaySum));
        income.addProperty("month", money(monthSum));
        income.addProperty("last_month", money(lastSum));
        income.addProperty("last_month_settle", money(settled));
        JsonObject desc = new JsonObject();
        desc.addProperty("tb_today_predict", "今日付款订单的预估收益，确认收货后结算。");
        desc.addProperty("tb_this_month_predict", "本月付款订单的预估收益，失效订单不计入。");
        desc.addProperty("tb_last_month_predict", "上月付款订单的预估收益，失效订单不计入。");
        desc.addProperty("tb_last_month_income", "上月已结算订单的收益，每月25日后可提现。");
        JsonObject d = new JsonObject();
        d.add("user", user);
        d.addProperty("amount", money(u.balance));
        d.add("income", income);
        d.addProperty("group_pic", shop.img(data.get("group_pic").getAsString(), 240, 240));
        d.add("income_desc", desc);
        return ok(d);
    }

    /** Changes the nickname, and the avatar when one is sent. */
    JsonElement changeUserInfo(StubServer.Req r) {
        User u = byToken(r.token);
        if (u == null) {
            return fail(NOT_LOGGED_IN);
        }
        // The nickname is required; the avatar changes only when a non-empty one is sent.
        if (r.get("nickname").isEmpty()) {
            return fail("昵称不能为空");
        }
        u.nickname = r.get("nickname");
        if (!r.get("avatar").isEmpty()) {
            u.headimg = r.get("avatar");
        }
        return ok("修改成功", null);
    }

    // ---- balance ----

    /** WithdrawAccountBean: the bound account ("" when none) and the withdrawal notes. */
    JsonElement account(StubServer.Req r) {
        User u = byToken(r.token);
        if (u == null) {
            return fail(NOT_LOGGED_IN);
        }
        JsonObject d = new JsonObject();
        d.addProperty("account", u.account);
        d.addProperty("account_name", u.account_name);
        d.addProperty("txsm", data.get("txsm").getAsString());
        // The notes page address is built on the server's own base URL.
        d.addProperty("txsm_url", base + "page/txsm.html");
        return ok(d);
    }

    JsonElement bindAccount(StubServer.Req r) {
        User u = byToken(r.token);
        if (u == null) {
            return fail(NOT_LOGGED_IN);
        }
        // Both fields are required; a new binding replaces the old one.
        if (r.get("account").isEmpty() || r.get("name").isEmpty()) {
            return fail("请填写提现账号和姓名");
        }
        u.account = r.get("account");
        u.account_name = r.get("name");
        return ok("绑定成功", null);
    }

    /** Checks the amount against the balance, lowers the balance and records the request. */
    JsonElement withdraw(StubServer.Req r) {
        User u = byToken(r.token);
        if (u == null) {
            return fail(NOT_LOGGED_IN);
        }
        BigDecimal money;
        try {
            // Rounded to cents before any check, so "0.004" becomes 0.00 and is refused as not
            // above 0. A blank or non-numeric value throws NumberFormatException and gets the
            // amount error.
            money = new BigDecimal(r.get("money")).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return fail("请输入正确的金额");
        }
        if (money.signum() <= 0) {
            return fail("提现金额必须大于0");
        }
        if (u.account.isEmpty()) {
            return fail("请先绑定提现账户");
        }
        // An amount equal to the whole balance is allowed.
        if (money.compareTo(u.balance) > 0) {
            return fail("余额不足");
        }
        // The balance drops when the request is made, and the record starts as "1", in progress.
        u.balance = u.balance.subtract(money);
        Withdrawal w = new Withdrawal();
        w.user = u.id;
        w.amount = money;
        w.status = "1";
        w.dealmark = "";
        w.account = u.account;
        w.name = u.account_name;
        w.created = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        withdrawals.add(w);
        return ok("提交申请成功", null);
    }

    /**
     * TKTixianBean: the user's withdrawals, newest first, 10 a page. Status filter: 0 all,
     * 1 in progress ("1", "4"), 2 paid ("2"), 3 refused ("3", "5").
     */
    JsonElement withdrawList(StubServer.Req r) {
        User u = byToken(r.token);
        if (u == null) {
            return fail(NOT_LOGGED_IN);
        }
        // The filter index is clamped to 0..3, so status 7 reads as 3 ("35"). The codes are single
        // characters matched with contains, so "14" takes statuses "1" and "4".
        String wanted = new String[]{"12345", "14", "2", "35"}[Math.max(0, Math.min(3, r.num("status", 0)))];
        List<Withdrawal> found = new ArrayList<>();
        // Collected backwards and then sorted by creation time, newest first. The sort is stable,
        // so records with the same time keep the later-added one first.
        for (int i = withdrawals.size() - 1; i >= 0; i--) {
            Withdrawal w = withdrawals.get(i);
            if (w.user == u.id && wanted.contains(w.status)) {
                found.add(w);
            }
        }
        found.sort((a, b) -> b.created.compareTo(a.created));
        JsonArray list = new JsonArray();
        for (Withdrawal w : page(found, r.num("page", 1), 10)) {
            JsonObject o = new JsonObject();
            o.addProperty("account_info", w.account);
            o.addProperty("account_name", w.name);
            o.addProperty("amount", money(w.amount));
            o.addProperty("status", w.status);
            o.addProperty("dealmark", w.dealmark);
            o.addProperty("ctime", w.created.format(TIME));
            // An empty dealtime while a withdrawal is in progress.
            o.addProperty("dealtime", w.dealt == null ? "" : w.dealt.format(TIME));
            list.add(o);
        }
        return ok(list);
    }

    // ---- orders ----

    /**
     * OrderListBean {data:{list}} of one shop, newest first, 10 a page. Status: "0" all, else the
     * order status ("1" paid, "4" invalid, "5" settled). Time: "1" today, "2" yesterday,
     * "3" last 7 days, "4" last 30 days, "5" this month, "6" last month, anything else all.
     */
    JsonElement orders(String platform, StubServer.Req r) {
        User u = byToken(r.token);
        if (u == null) {
            return fail(NOT_LOGGED_IN);
        }
        String status = r.get("status");
        String time = r.get("time");
        String keyword = r.get("keyword");
        LocalDate today = LocalDate.now();
        List<Order> found = new ArrayList<>();
        for (Order o : orders) {
            LocalDate paid = o.paid.toLocalDate();
            boolean inTime;
            // Windows count back from today: "3" takes today and the six days before (isAfter
            // today minus 7), and "4" takes 30 days the same way. "6" takes the whole previous
            // calendar month.
            switch (time) {
                case "1": inTime = paid.equals(today); break;
                case "2": inTime = paid.equals(today.minusDays(1)); break;
                case "3": inTime = paid.isAfter(today.minusDays(7)); break;
                case "4": inTime = paid.isAfter(today.minusDays(30)); break;
                case "5": inTime = !paid.isBefore(today.withDayOfMonth(1)); break;
                case "6": inTime = paid.isBefore(today.withDayOfMonth(1))
                        && !paid.isBefore(today.withDayOfMonth(1).minusMonths(1)); break;
                default: inTime = true;
            }
            // A status of "" or "0" takes all statuses. A keyword matches part of the item title
            // or the whole order number.
            if (o.user == u.id && o.item.platform.equals(platform) && inTime
                    && (status.isEmpty() || "0".equals(status) || status.equals(o.status))
                    && (keyword.isEmpty() || o.item.title.contains(keyword) || o.no.equals(keyword))) {
                found.add(o);
            }
        }
        found.sort((a, b) -> b.paid.compareTo(a.paid));
        JsonArray list = new JsonArray();
        for (Order o : page(found, r.num("page", 1), 10)) {
            Shop.Item it = o.item;
            // The commission is formatted by Shop.money here, while userInfo uses this class's own
            // money().
            String fee = Shop.money(shop.commission(it));
            JsonObject b = new JsonObject();
            b.addProperty("order_no", o.no);
            b.addProperty("item_title", it.title);
            b.addProperty("item_pic", shop.img(it.color));
            b.addProperty("pay_price", Shop.money(it.fin));
            b.addProperty("order_status", o.status);
            b.addProperty("pre_share_fee", fee);
            // The earned fee shows only on settled ("5") orders; the others show the estimate with
            // a share_fee of "0.00".
            b.addProperty("share_fee", "5".equals(o.status) ? fee : "0.00");
            b.addProperty("pay_time", o.paid.format(TIME));
            // Settled orders report a settle time 8 days after payment; the others report "".
            b.addProperty("settle_time", "5".equals(o.status) ? o.paid.plusDays(8).format(TIME) : "");
            // The platform code picks a name from this array, and code "1" chooses between two
            // names by the shop's type. Code "0" gives "", and a code outside 0..4 throws.
            b.addProperty("order_type", new String[]{"", "1".equals(it.shop.get("type").getAsString()) ? "天猫" : "淘宝",
                    "拼多多", "京东", "唯品会"}[Integer.parseInt(it.platform)]);
            list.add(b);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        return ok(d);
    }

    // ---- WeChat stand-in ----

    /** Turns an auth code into an openid (the same code gives the same openid) and a new access token. */
    JsonElement wxToken(StubServer.Req r) {
        JsonObject answer = new JsonObject();
        String code = r.get("code");
        // Errors come back in WeChat's errcode/errmsg shape, not the app's ok/fail wrapper.
        if (code.isEmpty() || !"authorization_code".equals(r.get("grant_type"))) {
            answer.addProperty("errcode", 40029);
            answer.addProperty("errmsg", "invalid code");
            return answer;
        }
        // The openid is "o" plus the first 27 hex characters of the code's SHA-1, so the same code
        // always gives the same openid. The access token is random and remembers that hash.
        String hash = sha1(code);
        String token = UUID.randomUUID().toString().replace("-", "");
        wxTokens.put(token, hash);
        answer.addProperty("access_token", token);
        answer.addProperty("openid", "o" + hash.substring(0, 27));
        return answer;
    }

    /** The WeChat user of an access token and its openid. */
    JsonElement wxInfo(StubServer.Req r) {
        JsonObject answer = new JsonObject();
        String hash = wxTokens.get(r.get("access_token"));
        String openid = r.get("openid");
        // The token must be one this server issued, and the openid must be the one derived from
        // that token's code.
        if (hash == null || !openid.equals("o" + hash.substring(0, 27))) {
            answer.addProperty("errcode", 40001);
            answer.addProperty("errmsg", "invalid access_token");
            return answer;
        }
        answer.addProperty("openid", openid);
        // The unionid uses the remaining 13 hex characters (27..40). The nickname and avatar are
        // also taken from the hash, so the same code always gives the same profile.
        answer.addProperty("unionid", "u" + hash.substring(27, 40));
        answer.addProperty("nickname", "微信用户" + hash.substring(0, 4));
        answer.addProperty("headimgurl", avatar(hash));
        answer.addProperty("sex", 1);
        answer.addProperty("country", "中国");
        answer.addProperty("province", "广东");
        answer.addProperty("city", "深圳");
        return answer;
    }
}
