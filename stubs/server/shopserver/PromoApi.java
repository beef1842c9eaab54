/*
 * Replacement for the shop's servers, written for this project (not the real service).
 * PromoApi: coupons and prize exchanges (storeService/).
 *   coupons/getCouponsByShopId.jhtml      shopId -> {code:2000,status:true,data:[ResponseCoupons]} with the
 *       shop's unused, unexpired coupons; {code:2002,status:false,msg} when it has none; {code:1000} unknown shop
 *   prize/getActiveExchangeRoles.jhtml    shopId -> ResponsePrizeGoods {code:2000,status:true,data:[PrizeGoods]}
 *       (goods.stockQty falls as orders exchange prizes)
 * Coupon dates are relative to today: created createdDaysAgo, valid validDays from then.
 */
package shopserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static shopserver.Req.obj;

final class PromoApi {
    private static final String SERVICE = "/storeService/";

    static void register(ShopServer server, Store s) {
        server.on(SERVICE + "coupons/getCouponsByShopId.jhtml", r -> coupons(s, r));
        server.on(SERVICE + "prize/getActiveExchangeRoles.jhtml", r -> {
            if (s.userById(r.param("shopId")) == null)
                r.json(obj("code", 1000, "status", false, "msg", "店铺不存在", "data", Collections.emptyList()));
            else r.json(obj("code", 2000, "status", true, "msg", "成功", "data", s.prizes));
        });
    }

    static void coupons(Store s, Req r) throws Exception {
        String shop = r.param("shopId");
        if (s.userById(shop) == null) {
            r.json(obj("code", 1000, "status", false, "msg", "店铺不存在", "data", Collections.emptyList()));
            return;
        }
        List<Object> list = new ArrayList<Object>();
        for (Store.Coupon c : s.coupons) {
            if (!s.couponUsable(c, shop)) continue;
            String created = s.today().minusDays(c.createdDaysAgo).toString();
            list.add(obj("couponsDesc", c.couponsDesc, "couponsId", c.couponsId, "couponsName", c.couponsName,
                    "couponsValue", c.couponsValue, "createon", created, "expreDateFrom", created,
                    "expreDateTo", s.couponExpiry(c).toString(), "fromShopId", c.fromShopId, "isUsed", "0",
                    "modifyon", created, "shopCouponsId", c.shopCouponsId, "shopId", c.shopId, "validDays", c.validDays));
        }
        if (list.isEmpty()) r.json(obj("code", 2002, "status", false, "msg", "没有可用优惠券", "data", list));
        else r.json(obj("code", 2000, "status", true, "msg", "成功", "data", list));
    }
}
