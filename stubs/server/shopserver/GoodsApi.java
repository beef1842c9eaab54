/*
 * Replacement for the shop's servers, written for this project (not the real service).
 * GoodsApi: categories, goods, stock, limits, prices (all under storeService/).
 *   category_getCategoriesV2.do   -> [{name,no,items:[{name,no,items:[{name,no,items:[{name,no}]}]}]}]
 *                                    (read by hand in FreeOrderMainActivity)
 *   goods_getMallGoodsV2.do       goodsName + orderBy ("0"/"1" price up/down, "2"/"3" sales up/down),
 *                                 or catNo / typeNoL2 / typeNoL3 / typeNoL4 ("-1" = all; a key sent twice must
 *                                 match both); page, rp
 *                                 -> {"total":n,"rows":[FreeOrderPromote]} (offline goods left out)
 *   goods_checkStockQty.do        json = [{goodsId}] -> [PromoteStock] (stockQty as text, restriction = per-order cap, 0 none)
 *   goodsLimit_checkLimitQty.do   json = {shopId, goods:[{goodsId, qty}]}
 *                                 -> [{goodsId, goodsName, qty}] for each goods over its cap, qty = how many
 *                                    may still be bought; [] when all fit
 *   goods_getGoodsInfo.do         patchNo -> [PrdPromote], every goods for each weekday 1..7 of this week's patch
 *   goods_getPatch.do             -> VerifyValid {day: weekday 1..7, week: patch no}
 *   scm_getOrderItemAmount.do     shopId, orderItems = [{goodsId, orderQty, price}]
 *                                 -> [DiscountBackEntity {goodsId, amount, price, orderQty}], amount with volume discount
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.Req.money;
import static shopserver.Req.obj;
import static shopserver.Req.str;

final class GoodsApi {
    private static final String SERVICE = "/storeService/";
    private static final String[] LEVEL_KEYS = {"catNo", "typeNoL2", "typeNoL3", "typeNoL4"};

    static void register(ShopServer server, Store s) {
        server.on(SERVICE + "category_getCategoriesV2.do", r -> r.json(s.categories));
        server.on(SERVICE + "goods_getMallGoodsV2.do", r -> mallGoods(s, r));
        server.on(SERVICE + "goods_checkStockQty.do", r -> checkStock(s, r));
        server.on(SERVICE + "goodsLimit_checkLimitQty.do", r -> checkLimit(s, r));
        server.on(SERVICE + "goods_getGoodsInfo.do", r -> goodsInfo(s, r));
        server.on(SERVICE + "goods_getPatch.do", r -> r.json(obj("day", s.today().getDayOfWeek().getValue(),
                "week", s.patchNo(s.today()))));
        server.on(SERVICE + "scm_getOrderItemAmount.do", r -> itemAmounts(s, r));
    }

    static void mallGoods(Store s, Req r) throws Exception {
        String word = r.param("goodsName").toLowerCase();
        List<Store.Goods> found = new ArrayList<Store.Goods>();
        for (Store.Goods g : s.goods.values()) {
            if (g.offline || (!word.isEmpty() && !matches(g, word))) continue;
            boolean in = true;
            for (int i = 0; i < LEVEL_KEYS.length; i++)
                for (String v : r.params(LEVEL_KEYS[i]))
                    if (!v.trim().isEmpty() && !v.trim().equals("-1") && !v.trim().equals(g.path[i])) in = false;
            if (in) found.add(g);
        }
        String order = r.param("orderBy");
        Comparator<Store.Goods> by = null;
        if (order.equals("0") || order.equals("1")) by = Comparator.comparingDouble(g -> g.disPrice);
        if (order.equals("2") || order.equals("3")) by = Comparator.comparingInt(g -> g.saleVol + g.sold);
        if (by != null) Collections.sort(found, order.equals("1") || order.equals("3") ? by.reversed() : by);
        int page = Math.max(1, r.intParam("page", 1)), rp = Math.max(1, r.intParam("rp", 20));
        List<Object> rows = new ArrayList<Object>();
        for (int i = (page - 1) * rp; i < found.size() && i < page * rp; i++) rows.add(promote(s, found.get(i)));
        r.json(obj("total", found.size(), "page", page, "rows", rows));
    }

    private static boolean matches(Store.Goods g, String word) {
        if (g.goodsName.toLowerCase().contains(word) || g.spec.toLowerCase().contains(word) || g.goodsNo.equals(word))
            return true;
        for (String n : g.pathNames) if (n.contains(word)) return true;
        return false;
    }

    static Map<String, Object> promote(Store s, Store.Goods g) {
        int catSales = 0;
        for (Store.Goods o : s.goods.values()) if (o.path[1].equals(g.path[1])) catSales += o.saleVol + o.sold;
        return obj("goodsName", g.goodsName, "goodsSpec", g.spec, "disPrice", g.disPrice, "stockQty", Math.max(0, g.stock),
                "goodsNo", g.goodsNo, "catNoM", Integer.parseInt(g.path[1]), "salePriceDisplay", g.price, "price", g.price,
                "validityScope", g.validityScope, "validityDay", g.validityDay, "saleVol", g.saleVol + g.sold,
                "bigImgUrl", s.imageOf(g.goodsNo), "catSaleVol", catSales, "pkgQty", g.pkgQty, "pkgUnit", g.pkgUnit,
                "pkgVol", g.pkgVol, "saleInfos", saleInfos(g));
    }

    static List<Object> saleInfos(Store.Goods g) {
        List<Object> list = new ArrayList<Object>();
        if (g.saleInfos != null)
            for (String text : g.saleInfos) list.add(obj("id", list.size() + 1, "saleInfoType", 1, "saleInfoValue", text));
        return list;
    }

    static void checkStock(Store s, Req r) throws Exception {
        JsonElement e = r.jsonParam("json");
        if (e == null || !e.isJsonArray()) {
            r.json(obj("errorCode", "1003", "msg", "参数错误"));
            return;
        }
        List<Object> out = new ArrayList<Object>();
        for (JsonElement item : e.getAsJsonArray()) {
            String id = str(item.getAsJsonObject(), "goodsId");
            Store.Goods g = s.goods(id);
            if (g == null) {
                out.add(obj("goodsId", id, "goodsName", "", "stockQty", "0", "restriction", 0));
            } else {
                out.add(obj("goodsId", id, "goodsName", g.goodsName, "spec", g.spec, "price", g.price,
                        "disPrice", g.disPrice, "pkgUnit", g.pkgUnit,
                        "stockQty", String.valueOf(g.offline ? 0 : Math.max(0, g.stock)), "restriction", g.restriction));
            }
        }
        r.json(out);
    }

    static void checkLimit(Store s, Req r) throws Exception {
        JsonElement e = r.jsonParam("json");
        JsonObject req = e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        if (req == null || s.userById(str(req, "shopId")) == null) {
            r.json(obj("errorCode", "1003", "msg", "参数错误"));
            return;
        }
        Map<String, Integer> wanted = new LinkedHashMap<String, Integer>();
        JsonArray goods = req.has("goods") && req.get("goods").isJsonArray() ? req.getAsJsonArray("goods") : new JsonArray();
        for (JsonElement item : goods) { // no "goods" when nothing is checked: nothing is over
            JsonObject o = item.getAsJsonObject();
            Integer had = wanted.get(str(o, "goodsId"));
            wanted.put(str(o, "goodsId"), (had == null ? 0 : had) + (int) Req.num(o, "qty", 0));
        }
        List<Object> over = new ArrayList<Object>();
        for (Map.Entry<String, Integer> w : wanted.entrySet()) {
            Store.Goods g = s.goods(w.getKey());
            if (g == null) continue;
            int cap = capFor(s, str(req, "shopId"), g);
            if (w.getValue() > cap) over.add(obj("goodsId", g.goodsNo, "goodsName", g.goodsName, "qty", cap));
        }
        r.json(over);
    }

    /** Most the shop may order of g in one order: the per-order restriction and what is left of its limit. */
    static int capFor(Store s, String shopId, Store.Goods g) {
        return Math.min(g.restriction > 0 ? g.restriction : Integer.MAX_VALUE, s.limitLeft(shopId, g));
    }

    static void goodsInfo(Store s, Req r) throws Exception {
        List<Object> rows = new ArrayList<Object>();
        String patch = s.patchNo(s.today());
        for (int week = 1; week <= 7; week++) {
            for (Store.Goods g : s.goods.values()) {
                if (g.offline) continue;
                rows.add(obj("prd_promote_id", rows.size() + 1, "prd_no", g.goodsNo, "prd_cate_no", g.path[1],
                        "prd_name", g.goodsName, "prd_spec", g.spec, "prd_url", s.imageOf(g.goodsNo),
                        "prd_pkg_qty", String.valueOf(g.pkgQty), "prd_pkg_unit", g.pkgUnit, "prd_pkg_vol", g.pkgVol,
                        "prd_price", money(g.disPrice), "prd_sale_vol", String.valueOf(g.saleVol + g.sold),
                        "prd_cat_sale_vol", String.valueOf(g.saleVol), "patch_no", patch,
                        "patch_week_no", String.valueOf(week), "status", "1", "createon", s.today().toString()));
            }
        }
        r.json(rows);
    }

    static void itemAmounts(Store s, Req r) throws Exception {
        JsonElement e = r.jsonParam("orderItems");
        if (e == null || !e.isJsonArray()) {
            r.json(obj("errorCode", "1003", "msg", "参数错误"));
            return;
        }
        List<Object> out = new ArrayList<Object>();
        for (JsonElement item : (JsonArray) e) {
            JsonObject o = item.getAsJsonObject();
            Store.Goods g = s.goods(str(o, "goodsId"));
            int qty = (int) Req.num(o, "orderQty", 0);
            if (g == null || g.offline || qty <= 0) continue;
            out.add(obj("goodsId", g.goodsNo, "amount", money(g.lineAmount(qty)), "price", money(g.disPrice),
                    "orderQty", String.valueOf(qty)));
        }
        r.json(out);
    }
}
