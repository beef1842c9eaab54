/*
 * Replacement for the shop's servers, written for this project (not the real service).
 * Store: the server's state. It is loaded fresh from shop-data.json on each start (users,
 * categories, goods with stock/prices/limits, coupons, prizes, app version, recommendation
 * settings) and then changed only by requests: orders take stock and limits, cancels give them
 * back, password and user-info changes are what the next login sees. Every request runs under
 * this object's lock (see ShopServer), so nothing here synchronizes on its own.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    // Order statuses (plStatus / orderInfo.orderStatus). E0021 and E0005 are the codes the order
    // screens test: E0021 shows the pay bar in red, E0005 hides it.
    static final String SUBMITTED = "E0001", UNPAID = "E0021", CANCELLED = "E0005";

    static final class User {
        String userId, userName, password, shopName, contact, phone, telPhone, userMail, userAds, userIdCode,
                userHead, isMember, memberLevel, payPassword, loginTipContent;
        int registeredDaysAgo;
        boolean frozen;
        double lowOrder;
        transient String pwdMd5, modifiedAt;
        transient int index;

        LocalDate registerDay(Store s) {
            return s.today().minusDays(registeredDaysAgo);
        }
    }

    static final class VolumeDiscount {
        int minQty;
        double rate;
    }

    static final class Goods {
        String goodsNo, goodsName, spec, catNo, pkgUnit, pkgVol, validityDay, validityScope;
        double price, disPrice, marketPrice, recomDiscount;
        int stock, restriction, limitQty, pkgQty, saleVol;
        boolean daily, offline;
        VolumeDiscount volumeDiscount;
        List<String> saleInfos;
        transient int sold;
        transient String[] path, pathNames; // category nos and names, level 1..4

        boolean available() {
            return !offline && stock > 0;
        }

        /** The recommended-order discount factor, 1 when there is none. */
        double recomFactor() {
            return recomDiscount > 0 && recomDiscount < 1 ? recomDiscount : 1;
        }

        /** What qty of this goods costs on a free (optional) order, volume discount included. */
        double lineAmount(int qty) {
            double rate = volumeDiscount != null && qty >= volumeDiscount.minQty ? volumeDiscount.rate : 1;
            return Req.round2(qty * disPrice * rate);
        }
    }

    static final class Coupon {
        int shopCouponsId, couponsId, couponsValue, validDays, createdDaysAgo;
        String couponsName, couponsDesc, shopId, fromShopId;
        transient String usedBy; // order number
    }

    static final class Line {
        String goodsNo, goodsName, unit;
        int qty;
        double price, disPrice;

        double subtotal() {
            return Req.round2(qty * disPrice);
        }
    }

    static final class Order {
        String plIdRaw, forecastId, shopId, orderType, status, payWay, isPaid = "0", contact, phone, address, remark = "";
        LocalDateTime orderTime;
        LocalDate deliveryDate;
        double totalPrice, disAmount, paidOnlineAmt;
        final List<Line> lines = new ArrayList<Line>();
        final List<Integer> couponIds = new ArrayList<Integer>();
        final List<JsonObject> exchange = new ArrayList<JsonObject>(); // ExchangeItem as sent

        boolean active() {
            return !CANCELLED.equals(status);
        }

        String statusTxt() {
            return CANCELLED.equals(status) ? "已取消" : UNPAID.equals(status) ? "待付款" : "已提交";
        }
    }

    final JsonObject data;
    final String fileSerUrl, imagePath;
    final JsonArray categories;
    final JsonObject recommend, version, supplier;
    final List<User> users = new ArrayList<User>();
    final Map<String, Goods> goods = new LinkedHashMap<String, Goods>();
    final List<Coupon> coupons = new ArrayList<Coupon>();
    final JsonArray prizes;
    final List<Order> orders = new ArrayList<Order>();
    final Map<String, Double> rebates = new HashMap<String, Double>(); // forecastId -> rebate held since a 1007
    final List<JsonElement> behaviours = new ArrayList<JsonElement>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private int orderSeq;

    Store(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        fileSerUrl = data.get("fileSerUrl").getAsString();
        imagePath = data.get("goodsImagePath").getAsString();
        categories = data.getAsJsonArray("categories");
        recommend = data.getAsJsonObject("recommend");
        version = data.getAsJsonObject("version");
        supplier = data.getAsJsonObject("supplier");
        prizes = data.getAsJsonArray("prizes").deepCopy();
        for (JsonElement e : data.getAsJsonArray("users")) {
            User u = Req.GSON.fromJson(e, User.class);
            u.pwdMd5 = md5(u.password);
            u.index = users.size();
            u.modifiedAt = LocalDateTime.now().format(TIME);
            users.add(u);
        }
        Map<String, String[][]> paths = new HashMap<String, String[][]>();
        indexCategories(categories, new String[0], new String[0], paths);
        for (JsonElement e : data.getAsJsonArray("goods")) {
            Goods g = Req.GSON.fromJson(e, Goods.class);
            String[][] p = paths.get(g.catNo);
            if (p == null || p[0].length != 4) throw new IOException("goods " + g.goodsNo + ": no level-4 category " + g.catNo);
            g.path = p[0];
            g.pathNames = p[1];
            goods.put(g.goodsNo, g);
        }
        for (JsonElement e : data.getAsJsonArray("coupons")) coupons.add(Req.GSON.fromJson(e, Coupon.class));
    }

    private static void indexCategories(JsonArray nodes, String[] nos, String[] names, Map<String, String[][]> out) {
        for (JsonElement e : nodes) {
            JsonObject c = e.getAsJsonObject();
            String[] n = append(nos, c.get("no").getAsString()), m = append(names, c.get("name").getAsString());
            out.put(n[n.length - 1], new String[][]{n, m});
            if (c.has("items")) indexCategories(c.getAsJsonArray("items"), n, m, out);
        }
    }

    private static String[] append(String[] a, String s) {
        String[] b = java.util.Arrays.copyOf(a, a.length + 1);
        b[a.length] = s;
        return b;
    }

    // ---- time: "today" may be pinned with -Dshopserver.today=yyyy-MM-dd ----

    LocalDate today() {
        String fixed = System.getProperty("shopserver.today");
        return fixed == null || fixed.isEmpty() ? LocalDate.now() : LocalDate.parse(fixed);
    }

    LocalDateTime now() {
        return LocalDateTime.of(today(), LocalDateTime.now().toLocalTime());
    }

    /**
     * The date of a free order's delivery, and the week the weekly statistics cover, by the order
     * confirmation's rule: the next day, or two days on from 17:00; a Friday from 17:00 three days
     * on, a Saturday always two.
     */
    LocalDate nextDelivery() {
        LocalDate d = today();
        boolean late = now().getHour() >= 17;
        DayOfWeek w = d.getDayOfWeek();
        return d.plusDays(w == DayOfWeek.SATURDAY ? 2 : !late ? 1 : w == DayOfWeek.FRIDAY ? 3 : 2);
    }

    static String weekName(LocalDate d) {
        return WEEK_NAMES[d.getDayOfWeek().getValue() - 1];
    }

    static LocalDate monday(LocalDate d) {
        return d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }

    /** A patch is one week of goods; it is named by the Monday of that week. */
    String patchNo(LocalDate d) {
        return monday(d).toString().replace("-", "");
    }

    // ---- look-ups ----

    User userById(String id) {
        for (User u : users) if (u.userId.equals(id)) return u;
        return null;
    }

    User userByName(String name) {
        for (User u : users) if (u.userName.equals(name)) return u;
        return null;
    }

    Goods goods(String no) {
        return goods.get(no);
    }

    String imageOf(String goodsNo) {
        return imagePath + goodsNo + "_1.jpg";
    }

    List<Order> ordersOf(String shopId) {
        List<Order> list = new ArrayList<Order>();
        for (int i = orders.size() - 1; i >= 0; i--) if (orders.get(i).shopId.equals(shopId)) list.add(orders.get(i));
        return list; // newest first
    }

    Order order(String plIdRaw) {
        for (Order o : orders) if (o.plIdRaw.equals(plIdRaw)) return o;
        return null;
    }

    Order activeOrder(String shopId, String forecastId) {
        for (Order o : orders) if (o.active() && o.shopId.equals(shopId) && o.forecastId.equals(forecastId)) return o;
        return null;
    }

    /** How many more of g the shop may buy under the goods' per-shop limit (MAX_VALUE: none). */
    int limitLeft(String shopId, Goods g) {
        if (g.limitQty <= 0) return Integer.MAX_VALUE;
        int used = 0;
        for (Order o : orders)
            if (o.active() && o.shopId.equals(shopId))
                for (Line l : o.lines) if (l.goodsNo.equals(g.goodsNo)) used += l.qty;
        return Math.max(0, g.limitQty - used);
    }

    LocalDate couponExpiry(Coupon c) {
        return today().minusDays(c.createdDaysAgo).plusDays(c.validDays);
    }

    boolean couponUsable(Coupon c, String shopId) {
        return c.usedBy == null && c.shopId.equals(shopId) && !couponExpiry(c).isBefore(today());
    }

    Coupon coupon(int shopCouponsId) {
        for (Coupon c : coupons) if (c.shopCouponsId == shopCouponsId) return c;
        return null;
    }

    JsonObject prizeByRule(int exchangeRuleId) {
        for (JsonElement e : prizes) {
            JsonObject p = e.getAsJsonObject();
            if (p.getAsJsonObject("goodsExchange").get("id").getAsInt() == exchangeRuleId) return p;
        }
        return null;
    }

    // ---- changes ----

    String nextOrderNo() {
        return String.format("45%08d", ++orderSeq);
    }

    /** Takes an order's stock, coupons and prizes (sign 1), or gives them back on cancel (-1). */
    void book(Order o, int sign) {
        for (Line l : o.lines) {
            Goods g = goods(l.goodsNo);
            g.stock -= sign * l.qty;
            g.sold += sign * l.qty;
        }
        for (int id : o.couponIds) coupon(id).usedBy = sign > 0 ? o.plIdRaw : null;
        for (JsonObject x : o.exchange) {
            JsonObject pg = prizeByRule(x.get("exchangeRuleId").getAsInt()).getAsJsonObject("goods");
            pg.addProperty("stockQty", pg.get("stockQty").getAsInt() - sign * x.get("goodsQty").getAsInt());
        }
    }

    // ---- helpers ----

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
