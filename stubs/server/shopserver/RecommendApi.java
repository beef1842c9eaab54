/*
 * Replacement for the shop's servers, written for this project (not the real service).
 * RecommendApi: the recommended order of a date, goods to add to it, and the two-day order.
 *   order/getRecommendedOrder.jhtml      shopId, date (yyyy-MM-dd; missing = today)
 *       -> ResponseBean {code:2000, status:true, toDay, data:[RecomOrderEntity]}; dates from today-daysBack
 *          to today+daysAhead have one (walked with orderStatus[]), others, and shops registered less
 *          than waitDaysAfterRegister days before the date, get {code:2002, status:false, data:[entity
 *          with the dates and no goods]}. Unknown shop: {code:1000}.
 *   order_getRecommendedGoods.do         shopId, date -> {code:2000,data:[Order{type,typeId,goods}]} of goods
 *       in stock that are not in that date's recommendation; {code:2003} when there are none
 *   order/twoDayOrder/getOrderList.jhtml shopId -> [{date, week}] for the next two days
 *   order/twoDayOrder/getOrderItem.jhtml shopId, date (a delivery date from that list; missing = the first)
 *       -> ResponseBean as above, for a two-day order ("dfso")
 * A recommendation is worked out from the current state: available goods the shop may still buy
 * (stock, limits), the hot sellers, the shop's own recent orders, and a per-shop, per-date random
 * choice, so it is the same on every run for the same state and date. Its order[] starts with the
 * three tabs "天天推荐", "热销", "最近购买" (goods repeated from the category tabs, which the app marks
 * as duplicates) followed by one tab per level-1 category; a two-day order has the category tabs
 * only. Once its forecastId has an order, state is 2 and orderInfo/buyQty show that order;
 * otherwise state is 1 and the goods come checked with a suggested saleVol.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static shopserver.Req.money;
import static shopserver.Req.obj;

final class RecommendApi {
    private static final String SERVICE = "/storeService/";
    static final String RECOMMENDED = "fsso", TWO_DAY = "dfso";

    static void register(ShopServer server, Store s) {
        server.on(SERVICE + "order/getRecommendedOrder.jhtml", r -> order(s, r, RECOMMENDED));
        server.on(SERVICE + "order/twoDayOrder/getOrderItem.jhtml", r -> order(s, r, TWO_DAY));
        server.on(SERVICE + "order_getRecommendedGoods.do", r -> addableGoods(s, r));
        server.on(SERVICE + "order/twoDayOrder/getOrderList.jhtml", r -> {
            List<Object> days = new ArrayList<Object>();
            for (int i = 1; i <= 2; i++) {
                LocalDate d = s.today().plusDays(i);
                days.add(obj("date", d.toString(), "week", Store.weekName(d)));
            }
            r.json(s.userById(r.param("shopId")) == null ? Collections.emptyList() : days);
        });
    }

    // ---- forecast ids: yyyyMMdd * 100 + 2 * user index (+1 for a two-day order) ----

    static final class Forecast {
        String id, type;
        Store.User user;
        LocalDate date, delivery;
    }

    static String forecastId(Store.User u, LocalDate date, String type) {
        long day = Long.parseLong(date.format(DateTimeFormatter.BASIC_ISO_DATE));
        return String.valueOf(day * 100 + u.index * 2 + (TWO_DAY.equals(type) ? 1 : 0));
    }

    static Forecast forecast(Store s, String id) {
        try {
            long n = Long.parseLong(id);
            Forecast f = new Forecast();
            f.id = id;
            f.type = n % 2 == 1 ? TWO_DAY : RECOMMENDED;
            f.user = s.users.get((int) (n % 100) / 2);
            f.date = LocalDate.parse(String.valueOf(n / 100), DateTimeFormatter.BASIC_ISO_DATE);
            f.delivery = delivery(f.date, f.type);
            return f;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A recommended order of date d is delivered the next day; a two-day order's date is its delivery day. */
    static LocalDate delivery(LocalDate d, String type) {
        return TWO_DAY.equals(type) ? d : d.plusDays(1);
    }

    /** The whole-order discount factor of a recommended order with this goods total. */
    static double orderDiscount(Store s, double goodsTotal) {
        return goodsTotal >= s.recommend.get("discountFrom").getAsDouble() ? s.recommend.get("discount").getAsDouble() : 1;
    }

    // ---- replies ----

    static void order(Store s, Req r, String type) throws Exception {
        Store.User u = s.userById(r.param("shopId"));
        LocalDate today = s.today(), start, end, date;
        if (u == null) {
            r.json(obj("code", 1000, "status", false, "msg", "店铺不存在", "toDay", today.toString()));
            return;
        }
        boolean twoDay = TWO_DAY.equals(type);
        start = twoDay ? today.plusDays(1) : today.minusDays(s.recommend.get("daysBack").getAsInt());
        end = twoDay ? today.plusDays(2) : today.plusDays(s.recommend.get("daysAhead").getAsInt());
        try {
            date = r.has("date") ? LocalDate.parse(r.param("date")) : twoDay ? start : today;
        } catch (RuntimeException e) {
            r.json(obj("code", 1000, "status", false, "msg", "日期格式错误", "toDay", today.toString()));
            return;
        }
        int wait = s.recommend.get("waitDaysAfterRegister").getAsInt();
        boolean waiting = u.registerDay(s).plusDays(wait).isAfter(date);
        Map<String, Object> e = obj("date", date.toString(), "deliveryDate", delivery(date, type).toString(),
                "startDay", start.toString(), "endDay", end.toString(), "forecastId", Long.parseLong(forecastId(u, date, type)),
                "disWay", s.recommend.get("disWay").getAsString(), "discount", s.recommend.get("discount").getAsString(),
                "skuLimit", s.recommend.get("skuLimit").getAsString(), "highMoney", s.recommend.get("highMoney").getAsDouble(),
                "imgUrl", s.imagePath, "orderStatus", dateList(s, u, start, end, type));
        boolean outside = date.isBefore(start) || date.isAfter(end);
        if (waiting || outside) {
            e.put("state", 0);
            e.put("canAdd", "0");
            e.put("order", Collections.emptyList());
            r.json(obj("code", 2002, "status", false, "toDay", today.toString(), "data", Collections.singletonList(e),
                    "msg", outside ? "该日期暂无推荐订单" : "注册" + wait + "天后开始生成推荐订单"));
            return;
        }
        fill(s, u, date, type, e);
        r.json(obj("code", 2000, "status", true, "msg", "成功", "toDay", today.toString(), "data", Collections.singletonList(e)));
    }

    private static List<Object> dateList(Store s, Store.User u, LocalDate start, LocalDate end, String type) {
        List<Object> list = new ArrayList<Object>();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1))
            list.add(obj("orderDate", d.toString(), "deliveryDate", delivery(d, type).toString(),
                    "orderWeek", d.getDayOfWeek().getValue(),
                    "status", s.activeOrder(u.userId, forecastId(u, d, type)) != null ? 1 : 0));
        return list;
    }

    /** Adds the goods tabs, state, and (once ordered) orderInfo and ordersExchangeItems to entity e. */
    private static void fill(Store s, Store.User u, LocalDate date, String type, Map<String, Object> e) {
        Store.Order placed = s.activeOrder(u.userId, forecastId(u, date, type));
        Picks p = picks(s, u, date, type);
        Map<String, Integer> bought = new LinkedHashMap<String, Integer>();
        if (placed != null)
            for (Store.Line l : placed.lines) bought.put(l.goodsNo, (bought.containsKey(l.goodsNo) ? bought.get(l.goodsNo) : 0) + l.qty);

        List<Object> tabs = new ArrayList<Object>();
        if (!TWO_DAY.equals(type)) { // the two-day screen lists goods by category only
            tabs.add(tab("天天推荐", "daily", goodsList(s, u, p.daily, p, bought, placed != null)));
            tabs.add(tab("热销", "hot", goodsList(s, u, p.hot, p, bought, placed != null)));
            tabs.add(tab("最近购买", "recent", goodsList(s, u, p.recent, p, bought, placed != null)));
        }
        for (JsonElement ce : s.categories) {
            String no = ce.getAsJsonObject().get("no").getAsString();
            List<Store.Goods> inCat = new ArrayList<Store.Goods>();
            for (Store.Goods g : p.qty.keySet()) if (g.path[0].equals(no)) inCat.add(g);
            for (String id : bought.keySet()) {
                Store.Goods g = s.goods(id);
                if (g.path[0].equals(no) && !inCat.contains(g)) inCat.add(g);
            }
            if (!inCat.isEmpty())
                tabs.add(tab(ce.getAsJsonObject().get("name").getAsString(), no, goodsList(s, u, inCat, p, bought, placed != null)));
        }
        e.put("order", tabs);
        e.put("state", placed != null ? 2 : 1);
        e.put("canAdd", placed == null && delivery(date, type).isAfter(s.today()) ? "1" : "0");
        if (placed == null) return;
        boolean open = placed.deliveryDate.isAfter(s.today());
        e.put("orderInfo", Collections.singletonList(obj("number", placed.plIdRaw, "dryTime", placed.deliveryDate.toString(),
                "orderStatus", placed.status, "isAdd", open, "isCancel", open && !"1".equals(placed.isPaid),
                "consignee", placed.contact, "phone", placed.phone, "address", placed.address,
                "totalPrice", money(placed.totalPrice), "disAmount", placed.disAmount, "payWay", placed.payWay,
                "isPaid", placed.isPaid, "sku", String.valueOf(placed.lines.size()))));
        List<Object> exchanged = new ArrayList<Object>();
        for (JsonObject x : placed.exchange) {
            JsonObject prize = s.prizeByRule(x.get("exchangeRuleId").getAsInt());
            JsonObject pg = prize.getAsJsonObject("goods"), ge = prize.getAsJsonObject("goodsExchange");
            Store.Goods g = s.goods(pg.get("goodsId").getAsString());
            exchanged.add(obj("exchangeQty", (int) Req.num(x, "exchangeQty", 0), "exchangeRuleId", ge.get("id").getAsInt(),
                    "exchangeType", prize.get("exchangeType").getAsInt(), "exchangeUnit", ge.get("exchangeUnit").getAsString(),
                    "goodsDisPrice", g == null ? "0.00" : money(g.disPrice), "goodsId", pg.get("goodsId").getAsString(),
                    "goodsImgURL", pg.get("goodsPicURL").getAsString(), "goodsName", pg.get("goodsName").getAsString(),
                    "goodsQty", x.get("goodsQty").getAsInt(), "goodsUnitBasCode", pg.get("unitBasName").getAsString(),
                    "goodsUnitBasName", pg.get("unitBasName").getAsString(), "imgURL", ge.get("imgURL").getAsString()));
        }
        e.put("ordersExchangeItems", exchanged);
    }

    private static Map<String, Object> tab(String type, String typeId, List<Object> goods) {
        return obj("type", type, "typeId", typeId, "goods", goods);
    }

    private static List<Object> goodsList(Store s, Store.User u, List<Store.Goods> list, Picks p,
                                          Map<String, Integer> bought, boolean placed) {
        List<Object> out = new ArrayList<Object>();
        for (Store.Goods g : list) {
            Integer q = placed ? bought.get(g.goodsNo) : p.qty.get(g);
            int qty = q == null ? 0 : q;
            out.add(goods(s, u, g, qty, placed ? qty : 0, qty > 0));
        }
        return out;
    }

    /** One RecomOrderEntity.Order.Goods. */
    static Map<String, Object> goods(Store s, Store.User u, Store.Goods g, int saleVol, int buyQty, boolean checked) {
        return obj("isChecked", checked, "buyQty", (double) buyQty, "discount", g.recomFactor(),
                "highestVol", Math.min(99, GoodsApi.capFor(s, u.userId, g)), "id", g.goodsNo, "imgURL", s.imageOf(g.goodsNo),
                "minimumVol", 1, "name", g.goodsName, "pkgQty", String.valueOf(g.pkgQty), "pkgUnit", g.pkgUnit,
                "prePrice", money(g.disPrice), "price", money(g.price), "priceAvg", money(g.marketPrice),
                "priceHigh", money(Math.max(g.price, g.marketPrice)), "saleInfos", GoodsApi.saleInfos(g),
                "saleVol", saleVol, "salePriceDisplay", g.price, "spec", g.spec, "stockQty", Math.max(0, g.stock),
                "type", g.pathNames[0], "typeId", g.path[0], "typeNamel2", g.pathNames[1], "typeNamel3", g.pathNames[2],
                "typeNamel4", g.pathNames[3], "typeNol2", g.path[1], "typeNol3", g.path[2], "typeNol4", g.path[3]);
    }

    // ---- the recommendation itself ----

    static final class Picks {
        final List<Store.Goods> daily = new ArrayList<Store.Goods>(), hot = new ArrayList<Store.Goods>(),
                recent = new ArrayList<Store.Goods>();
        final Map<Store.Goods, Integer> qty = new LinkedHashMap<Store.Goods, Integer>(); // every pick, suggested qty
    }

    static Picks picks(Store s, Store.User u, LocalDate date, String type) {
        Random rnd = new Random((u.userId + "|" + date + "|" + type).hashCode());
        List<Store.Goods> pool = new ArrayList<Store.Goods>();
        for (Store.Goods g : s.goods.values()) if (g.available() && GoodsApi.capFor(s, u.userId, g) > 0) pool.add(g);
        Picks p = new Picks();
        for (Store.Goods g : pool) if (g.daily) p.daily.add(g);
        List<Store.Goods> bySales = new ArrayList<Store.Goods>(pool);
        Collections.sort(bySales, Comparator.comparingInt((Store.Goods g) -> -(g.saleVol + g.sold)));
        p.hot.addAll(bySales.subList(0, Math.min(3, bySales.size())));
        Map<Store.Goods, Integer> lastQty = new LinkedHashMap<Store.Goods, Integer>();
        LocalDate since = s.today().minusDays(s.recommend.get("recentDays").getAsInt());
        for (Store.Order o : s.ordersOf(u.userId)) {
            if (!o.active() || o.orderTime.toLocalDate().isBefore(since)) continue;
            for (Store.Line l : o.lines) {
                Store.Goods g = s.goods(l.goodsNo);
                if (pool.contains(g) && !lastQty.containsKey(g) && lastQty.size() < 6) lastQty.put(g, l.qty);
            }
        }
        p.recent.addAll(lastQty.keySet());

        int per = s.recommend.get("perCategory").getAsInt();
        for (JsonElement ce : s.categories) {
            String no = ce.getAsJsonObject().get("no").getAsString();
            List<Store.Goods> others = new ArrayList<Store.Goods>();
            for (Store.Goods g : pool) {
                if (!g.path[0].equals(no)) continue;
                if (p.daily.contains(g) || p.hot.contains(g) || p.recent.contains(g)) p.qty.put(g, 0);
                else others.add(g);
            }
            Collections.shuffle(others, rnd);
            for (Store.Goods g : others.subList(0, Math.min(per, others.size()))) p.qty.put(g, 0);
        }
        for (Map.Entry<Store.Goods, Integer> e : p.qty.entrySet()) {
            Store.Goods g = e.getKey();
            int want = lastQty.containsKey(g) ? lastQty.get(g) : 1 + rnd.nextInt(4);
            e.setValue(Math.max(1, Math.min(want, Math.min(g.stock, Math.min(99, GoodsApi.capFor(s, u.userId, g))))));
        }
        return p;
    }

    static void addableGoods(Store s, Req r) throws Exception {
        Store.User u = s.userById(r.param("shopId"));
        if (u == null) {
            r.json(obj("code", 1000, "status", false, "msg", "店铺不存在", "data", Collections.emptyList()));
            return;
        }
        LocalDate date;
        try {
            date = r.has("date") ? LocalDate.parse(r.param("date")) : s.today();
        } catch (RuntimeException e) {
            r.json(obj("code", 1000, "status", false, "msg", "日期格式错误", "data", Collections.emptyList()));
            return;
        }
        Picks p = picks(s, u, date, RECOMMENDED);
        List<Object> tabs = new ArrayList<Object>();
        for (JsonElement ce : s.categories) {
            JsonObject c = ce.getAsJsonObject();
            List<Object> goods = new ArrayList<Object>();
            for (Store.Goods g : s.goods.values())
                if (g.path[0].equals(c.get("no").getAsString()) && g.available() && !p.qty.containsKey(g)
                        && GoodsApi.capFor(s, u.userId, g) > 0) {
                    Map<String, Object> m = goods(s, u, g, 1, 0, false);
                    m.put("isAdd", true);
                    goods.add(m);
                }
            if (!goods.isEmpty()) tabs.add(tab(c.get("name").getAsString(), c.get("no").getAsString(), goods));
        }
        if (tabs.isEmpty()) r.json(obj("code", 2003, "status", false, "msg", "没有可添加的商品", "data", tabs));
        else r.json(obj("code", 2000, "status", true, "msg", "成功", "data", tabs));
    }
}
