/*
 * Replacement for the shop's servers, written for this project (not the real service).
 * OrderApi: submitting, cancelling and listing orders (all under storeService/).
 *   order_submitOptionalOrder.do    json = SubmitOrderEntity, version -> WebResult {code:"2000", msg/data: order no}
 *                                   or {code:"1003", msg} (stock/price moved, over a limit, bad coupon, wrong amount)
 *   order_submitRecommendedOrder.do json = SubmitOrderEntity (forecastId from the recommended or two-day order)
 *                                   -> OrderRecomendBean {code:"2000", msg: order no}; {code:"1007",
 *                                   data:[{changedGoods:[{goodsId,goodsName,price,qty}], offlineGoods:[...]}]}
 *                                   when stock or price moved; "1008" when the amount takes more rebate
 *                                   than the order's discount gives (after a 1007, the rebate the app's
 *                                   adjust dialog then works out holds: see rebate); "1003" with msg
 *                                   otherwise
 *   order_doOrderCancel.do          forecastId, shopId, devDay, remark -> ResponseBean {code:2000|1003, msg}
 *   order_getHistoryOrder.do        shopId, type=getHead, page, rp -> {"total":n,"rows":[FreeOrderHistory]} newest first
 *                                   shopId, type=getItem, orderId   -> [OrderHistoryDetail]
 *   order_getOrdered.do             shopId, type=getHead, page, rp -> {"total":n,"rows":[OrderHistory]} (items per delivery weekday)
 *   order_isExistDelivery.do        shopId -> ResponseBean {status: an order is already due on the next delivery day, msg, toDay}
 *   order_getOrderStatisticsByWeek.do shopId, type=getAll -> {code:2000,status,msg,data:[PriceDeliveryListEntity]}
 *                                   for the delivery week (Monday..Sunday) of the next delivery day
 *   pay_doUserCommitOrder.do        orderNo, amount, payWay, version -> {code:2000,data:[WXPayEntity]}: a prepay
 * An order takes stock (and so the per-shop limits) and its coupons and prizes; a cancel gives them back.
 * A free order is delivered on the day the confirmation shows (Store.nextDelivery); a recommended order
 * the day after its date; a two-day order on its date.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static shopserver.Req.money;
import static shopserver.Req.num;
import static shopserver.Req.obj;
import static shopserver.Req.round2;
import static shopserver.Req.str;

final class OrderApi {
    private static final String SERVICE = "/storeService/";

    static void register(ShopServer server, Store s) {
        server.on(SERVICE + "order_submitOptionalOrder.do", r -> submit(s, r, false));
        server.on(SERVICE + "order_submitRecommendedOrder.do", r -> submit(s, r, true));
        server.on(SERVICE + "order_doOrderCancel.do", r -> cancel(s, r));
        server.on(SERVICE + "order_getHistoryOrder.do", r -> history(s, r));
        server.on(SERVICE + "order_getOrdered.do", r -> ordered(s, r));
        server.on(SERVICE + "order_isExistDelivery.do", r -> existDelivery(s, r));
        server.on(SERVICE + "order_getOrderStatisticsByWeek.do", r -> weekly(s, r));
        server.on(SERVICE + "pay_doUserCommitOrder.do", r -> payCommit(s, r));
    }

    /** The outcome of a submit: code "2000" with the order, or a failure code with msg (and goods). */
    static final class Placed {
        String code = "2000", msg;
        Store.Order order;
        final List<Object> changed = new ArrayList<Object>(), offline = new ArrayList<Object>();

        static Placed fail(String code, String msg) {
            Placed p = new Placed();
            p.code = code;
            p.msg = msg;
            return p;
        }
    }

    static void submit(Store s, Req r, boolean recommended) throws Exception {
        JsonElement e = r.jsonParam("json");
        Placed p = e != null && e.isJsonObject() ? place(s, e.getAsJsonObject(), recommended)
                : Placed.fail("1003", "订单数据格式错误");
        if (recommended) {
            List<Object> data = new ArrayList<Object>();
            if (p.code.equals("1007")) data.add(obj("changedGoods", p.changed, "offlineGoods", p.offline));
            r.json(obj("code", p.code, "status", p.order != null, "msg", p.msg, "data", data));
        } else {
            r.json(obj("code", p.code, "msg", p.msg, "data", p.order == null ? "" : p.order.plIdRaw));
        }
    }

    static Placed place(Store s, JsonObject o, boolean recommended) {
        Store.User u = s.userById(str(o, "userId"));
        if (u == null) return Placed.fail("1003", "用户不存在");
        if (u.frozen) return Placed.fail("1003", "账号已冻结,不能下单");
        Store.Order order = new Store.Order();
        order.shopId = u.userId;
        if (recommended) {
            RecommendApi.Forecast f = RecommendApi.forecast(s, str(o, "forecastId"));
            if (f == null || f.user != u) return Placed.fail("1003", "推荐订单不存在");
            if (!f.delivery.isAfter(s.today())) return Placed.fail("1003", "推荐订单已过期");
            if (s.activeOrder(u.userId, f.id) != null) return Placed.fail("1003", "该推荐订单已提交,请勿重复下单");
            order.forecastId = f.id;
            order.orderType = f.type;
            order.deliveryDate = f.delivery;
        } else {
            order.orderType = "free";
            order.deliveryDate = s.nextDelivery();
        }

        // lines, and the quantity asked of each goods
        JsonArray items = o.has("items") && o.get("items").isJsonArray() ? o.getAsJsonArray("items") : new JsonArray();
        if (items.size() == 0) return Placed.fail("1003", "订单中没有商品");
        Map<String, Integer> wanted = new LinkedHashMap<String, Integer>();
        Set<String> badPrice = new HashSet<String>();
        for (JsonElement ie : items) {
            JsonObject item = ie.getAsJsonObject();
            Store.Line l = new Store.Line();
            l.goodsNo = str(item, "goodsNo");
            Store.Goods g = s.goods(l.goodsNo);
            l.goodsName = g != null ? g.goodsName : str(item, "goodsName");
            l.unit = g != null ? g.pkgUnit : str(item, "unit");
            l.qty = (int) num(item, "qty", 0);
            l.disPrice = num(item, "disPrice", 0);
            l.price = num(item, "price", l.disPrice);
            if (l.qty <= 0) return Placed.fail("1003", l.goodsName + "数量不正确");
            if (g != null && !priceOk(g, l.disPrice, recommended)) badPrice.add(l.goodsNo);
            Integer had = wanted.get(l.goodsNo);
            wanted.put(l.goodsNo, (had == null ? 0 : had) + l.qty);
            order.lines.add(l);
        }

        // stock and price: what moved comes back as changed or offline goods
        Placed p = new Placed();
        StringBuilder moved = new StringBuilder();
        for (Map.Entry<String, Integer> w : wanted.entrySet()) {
            Store.Goods g = s.goods(w.getKey());
            int qty = w.getValue();
            if (g == null || !g.available()) {
                Store.Line l = lineOf(order, w.getKey());
                p.offline.add(obj("goodsId", w.getKey(), "goodsName", l.goodsName,
                        "price", g == null ? l.disPrice : g.disPrice, "qty", qty));
                moved.append(l.goodsName).append("已下架或售罄;");
            } else if (qty > g.stock || badPrice.contains(g.goodsNo)) {
                p.changed.add(obj("goodsId", g.goodsNo, "goodsName", g.goodsName, "price", g.disPrice,
                        "qty", Math.min(qty, g.stock)));
                moved.append(g.goodsName).append(qty > g.stock ? "库存仅剩" + g.stock + g.pkgUnit : "价格已变为" + money(g.disPrice))
                        .append(';');
            }
        }
        if (!p.changed.isEmpty() || !p.offline.isEmpty()) {
            p.code = recommended ? "1007" : "1003";
            p.msg = recommended ? "部分商品库存或价格已变化,请确认后重新提交" : moved.toString();
            if (recommended) s.rebates.put(order.forecastId, rebate(s, order));
            return p;
        }
        for (Map.Entry<String, Integer> w : wanted.entrySet()) {
            Store.Goods g = s.goods(w.getKey());
            int cap = GoodsApi.capFor(s, u.userId, g);
            if (w.getValue() > cap) return Placed.fail("1003", g.goodsName + "还可购买" + cap + "件");
        }

        // coupons and prizes
        int couponSum = 0;
        if (o.has("couponsItem") && o.get("couponsItem").isJsonArray()) {
            for (JsonElement ce : o.getAsJsonArray("couponsItem")) {
                Store.Coupon c = s.coupon((int) num(ce.getAsJsonObject(), "shopCouponsId", -1));
                if (c == null || !s.couponUsable(c, u.userId) || order.couponIds.contains(c.shopCouponsId))
                    return Placed.fail("1003", "优惠券不可用");
                order.couponIds.add(c.shopCouponsId);
                couponSum += c.couponsValue;
            }
        }
        if (o.has("orderExchangeItemJson") && o.get("orderExchangeItemJson").isJsonArray()) {
            for (JsonElement xe : o.getAsJsonArray("orderExchangeItemJson")) {
                JsonObject x = xe.getAsJsonObject();
                JsonObject prize = s.prizeByRule((int) num(x, "exchangeRuleId", -1));
                if (prize == null) return Placed.fail("1003", "兑换活动不存在");
                int qty = (int) num(x, "goodsQty", 0), limit = prize.get("perOrderLimit").getAsInt();
                JsonObject pg = prize.getAsJsonObject("goods");
                if (qty <= 0 || qty > pg.get("stockQty").getAsInt() || (limit > 0 && qty > limit))
                    return Placed.fail("1003", pg.get("goodsName").getAsString() + "兑换数量超出");
                x.addProperty("goodsQty", qty);
                x.addProperty("exchangeRuleId", prize.getAsJsonObject("goodsExchange").get("id").getAsInt());
                order.exchange.add(x);
            }
        }

        // amounts: the least the shop may pay is the goods total less the discounts it is owed
        double goodsTotal = 0, owed = 0;
        for (Store.Line l : order.lines) {
            goodsTotal += l.subtotal();
            owed += s.goods(l.goodsNo).lineAmount(l.qty);
        }
        goodsTotal = round2(goodsTotal);
        if (recommended) owed = round2(goodsTotal * RecommendApi.orderDiscount(s, goodsTotal));
        Double granted = recommended ? s.rebates.get(order.forecastId) : null;
        if (granted != null) owed = Math.min(owed, round2(goodsTotal - granted));
        double least = round2(owed - couponSum), amount = num(o, "amount", least);
        if (amount < least - 0.01) return Placed.fail(recommended ? "1008" : "1003", recommended ? "非法返利" : "订单金额不正确");
        if (amount > goodsTotal + 0.01) return Placed.fail("1003", "订单金额不正确");

        order.plIdRaw = s.nextOrderNo();
        if (order.forecastId == null) order.forecastId = order.plIdRaw;
        order.totalPrice = goodsTotal;
        order.disAmount = round2(Math.max(0, amount));
        order.payWay = str(o, "payWay").isEmpty() ? "SMW0" : str(o, "payWay");
        order.status = order.payWay.equals("SMW5") || order.payWay.equals("SMW6") ? Store.UNPAID : Store.SUBMITTED;
        order.contact = str(o, "contact").isEmpty() ? u.contact : str(o, "contact");
        order.phone = str(o, "phone").isEmpty() ? u.phone : str(o, "phone");
        order.address = str(o, "ads").isEmpty() ? u.userAds : str(o, "ads");
        order.orderTime = s.now();
        s.orders.add(order);
        s.rebates.remove(order.forecastId);
        s.book(order, 1);
        p.order = order;
        p.msg = order.plIdRaw;
        return p;
    }

    /**
     * The rebate OrderRecomendConfirmDialog works out on a 1007 and the app then keeps: the lines at
     * their undiscounted prices (qty x prePrice) less what the order was to cost, that is the goods
     * total with the order's discount, or, after an earlier 1007, the goods total less the rebate
     * then held.
     */
    private static double rebate(Store s, Store.Order order) {
        Double held = s.rebates.get(order.forecastId);
        double total = 0, full = 0;
        for (Store.Line l : order.lines) {
            total += l.subtotal();
            Store.Goods g = s.goods(l.goodsNo);
            full += round2(l.qty * (g != null ? g.disPrice : l.disPrice));
        }
        total = round2(total);
        return round2(full - (held != null ? total - held : round2(total * RecommendApi.orderDiscount(s, total))));
    }

    /** The unit price sent must be today's, or (on a recommended order) today's with the recommended discount. */
    private static boolean priceOk(Store.Goods g, double unit, boolean recommended) {
        return Math.abs(unit - g.disPrice) < 0.005
                || (recommended && Math.abs(unit - round2(g.recomFactor() * g.disPrice)) < 0.005);
    }

    private static Store.Line lineOf(Store.Order o, String goodsNo) {
        for (Store.Line l : o.lines) if (l.goodsNo.equals(goodsNo)) return l;
        return null;
    }

    static void cancel(Store s, Req r) throws Exception {
        Store.Order o = s.activeOrder(r.param("shopId"), r.param("forecastId"));
        String refused = o == null ? "订单不存在或已取消"
                : !o.deliveryDate.isAfter(s.today()) ? "订单已开始配送,不能取消"
                : "1".equals(o.isPaid) ? "订单已支付,请联系客服取消" : null;
        if (refused != null) {
            r.json(obj("code", 1003, "status", false, "msg", refused));
            return;
        }
        o.status = Store.CANCELLED;
        o.remark = r.param("remark");
        s.book(o, -1);
        r.json(obj("code", 2000, "status", true, "msg", "订单已取消", "toDay", s.today().toString()));
    }

    static void history(Store s, Req r) throws Exception {
        String shop = r.param("shopId");
        if (r.param("type").equals("getItem")) {
            Store.Order o = s.order(r.param("orderId"));
            List<Object> items = new ArrayList<Object>();
            if (o != null && o.shopId.equals(shop)) {
                for (Store.Line l : o.lines)
                    items.add(obj("goodsIdRaw", l.goodsNo, "posnr", String.format("%06d", (items.size() + 1) * 10),
                            "img", s.imageOf(l.goodsNo), "disPrice", money(l.disPrice), "unitName", l.unit,
                            "goodsName", l.goodsName, "pliGoodsSum", l.qty, "pliGoodsPrice", l.disPrice, // the unit price charged
                            "subtotal", money(l.subtotal()), "plIdRaw", o.plIdRaw));
            }
            r.json(items);
            return;
        }
        List<Object> rows = new ArrayList<Object>();
        for (Store.Order o : s.ordersOf(shop)) {
            // a free order has no forecast: the app takes a forecastId as "recommended order"
            rows.add(obj("forecastId", "free".equals(o.orderType) ? null : o.forecastId, "plStatus", o.status, "totalPrice", o.totalPrice,
                    "sprId", s.supplier.get("id").getAsString(), "sprFullName", s.supplier.get("name").getAsString(),
                    "plDeliveryDay", o.deliveryDate.toString(), "plOrderDay", o.orderTime.format(Store.TIME),
                    "plStatusTxt", o.statusTxt(), "plIdRaw", o.plIdRaw, "isPaid", o.isPaid, "ltext", o.contact,
                    "payType", o.payWay, "disAmount", o.disAmount, "isPaidOnline", o.paidOnlineAmt > 0 ? "1" : "0",
                    "paidOnlineAmt", o.paidOnlineAmt));
        }
        r.json(page(r, rows));
    }

    static void ordered(Store s, Req r) throws Exception {
        List<Object> rows = new ArrayList<Object>();
        for (Store.Order o : s.ordersOf(r.param("shopId"))) {
            List<Object> items = Collections.singletonList(obj("subtotal", o.disAmount, "plIdRaw", o.plIdRaw,
                    "plStatusTxt", o.statusTxt(), "weekday", o.deliveryDate.getDayOfWeek().getValue()));
            rows.add(obj("patchNo", s.patchNo(o.deliveryDate), "plStatus", o.status, "totalPrice", o.totalPrice,
                    "sprId", s.supplier.get("id").getAsString(), "sprFullName", s.supplier.get("name").getAsString(),
                    "plDeliveryDay", o.deliveryDate.toString(), "plOrderDay", o.orderTime.format(Store.TIME),
                    "plStatusTxt", o.statusTxt(), "plIdRaw", o.plIdRaw, "ltext", o.contact, "items", items));
        }
        r.json(page(r, rows));
    }

    private static Map<String, Object> page(Req r, List<Object> rows) {
        int page = Math.max(1, r.intParam("page", 1)), rp = Math.max(1, r.intParam("rp", 20));
        int from = Math.min(rows.size(), (page - 1) * rp), to = Math.min(rows.size(), page * rp);
        return obj("total", rows.size(), "page", page, "rows", rows.subList(from, to));
    }

    static void existDelivery(Store s, Req r) throws Exception {
        if (s.userById(r.param("shopId")) == null) {
            r.json(obj("code", 1000, "status", false, "msg", "店铺不存在", "toDay", s.today().toString()));
            return;
        }
        LocalDate next = s.nextDelivery();
        for (Store.Order o : s.ordersOf(r.param("shopId"))) {
            if (o.active() && o.deliveryDate.equals(next)) {
                r.json(obj("code", 2000, "status", true, "toDay", s.today().toString(),
                        "msg", "您" + next + "已有配送订单(" + o.plIdRaw + "),本次订单将一并配送"));
                return;
            }
        }
        r.json(obj("code", 2000, "status", false, "msg", next + "暂无配送订单", "toDay", s.today().toString()));
    }

    static void weekly(Store s, Req r) throws Exception {
        String shop = r.param("shopId");
        if (s.userById(shop) == null) {
            r.json(obj("code", 1000, "status", false, "msg", "店铺不存在", "data", Collections.emptyList()));
            return;
        }
        LocalDate monday = Store.monday(s.nextDelivery());
        Map<String, double[]> sums = new TreeMap<String, double[]>(); // goodsNo -> qty per day 0..6, amount, low, high
        for (Store.Order o : s.ordersOf(shop)) {
            int day = (int) (o.deliveryDate.toEpochDay() - monday.toEpochDay());
            if (!o.active() || day < 0 || day > 6) continue;
            for (Store.Line l : o.lines) {
                double[] v = sums.get(l.goodsNo);
                if (v == null) sums.put(l.goodsNo, v = new double[]{0, 0, 0, 0, 0, 0, 0, 0, Double.MAX_VALUE, 0});
                v[day] += l.qty;
                v[7] += l.subtotal();
                v[8] = Math.min(v[8], l.disPrice);
                v[9] = Math.max(v[9], l.disPrice);
            }
        }
        List<Object> data = new ArrayList<Object>();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            Store.Goods g = s.goods(e.getKey());
            double[] v = e.getValue();
            int qty = 0;
            List<Object> days = new ArrayList<Object>();
            for (int d = 0; d < 7; d++) {
                qty += (int) v[d];
                days.add(obj("qty", String.valueOf((int) v[d])));
            }
            data.add(obj("goodsNo", g.goodsNo, "goodsName", g.goodsName, "typeId", g.path[0], "type", g.pathNames[0],
                    "price", round2(v[7] / qty), "priceAvg", g.marketPrice, "priceHigh", v[9], "priceLow", v[8],
                    "subtotal", (double) qty, "date", monday.toString(), "unit", g.pkgUnit, "items", days,
                    "shops", java.util.Arrays.asList(obj("compareShop", "周边超市", "price", g.marketPrice),
                            obj("compareShop", "批发市场", "price", round2((g.marketPrice + g.disPrice) / 2)))));
        }
        r.json(obj("code", 2000, "status", true, "msg", data.isEmpty() ? "本周暂无配送" : "成功", "data", data));
    }

    static void payCommit(Store s, Req r) throws Exception {
        Store.Order o = s.order(r.param("orderNo"));
        double amount = r.doubleParam("amount", -1);
        String refused = o == null || !o.active() ? "订单不存在" : "1".equals(o.isPaid) ? "订单已支付"
                : Math.abs(amount - o.disAmount) > 0.01 ? "支付金额与订单不符" : null;
        if (refused != null) {
            r.json(obj("code", 1003, "status", false, "msg", refused, "data", Collections.emptyList()));
            return;
        }
        if (r.has("payWay")) o.payWay = r.param("payWay");
        String stamp = String.valueOf(System.currentTimeMillis() / 1000), nonce = Store.md5(o.plIdRaw + stamp).substring(0, 16);
        String prepay = "wx" + o.plIdRaw + stamp;
        r.json(obj("code", 2000, "status", true, "msg", "成功", "data", Collections.singletonList(obj(
                "appid", "wxstub0000000001", "partnerid", "1230000001", "prepayid", prepay, "packageValue", "Sign=WXPay",
                "noncestr", nonce, "timestamp", stamp, "orderNo", o.plIdRaw, "amount", money(o.disAmount),
                "sign", Store.md5(prepay + nonce + stamp).toUpperCase()))));
    }
}
