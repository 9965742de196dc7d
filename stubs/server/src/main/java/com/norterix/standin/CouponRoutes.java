/*
 * The stand-in server's coupon routes: the user's coupons by state (unused, used, expired: an
 * unused coupon whose end date has passed is expired), taking a coupon from a batch (once per user,
 * while the batch lasts), the goods a coupon, coupon batch or promotion applies to (goods of
 * goods.json; sorted, filtered by category and paged) and the tip of how much more of them the
 * cart needs, and the user's coupons for the checked cart goods (the cart's coupon list). The coupons offered on a goods page also list the batches of those goods, marked
 * taken for a user who has one. A typed coupon code is checked before submitting (XML): the user's unused coupon
 * of that code, usable once the checked cart goods it applies to reach its threshold. Also registers the gift card routes. Data: stubs/server/data/coupons.json.
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

final class CouponRoutes {
    private static final int PROMOTION_PAGE_SIZE = 20;
    private final StandInServer server;
    private final JsonObject data;
    private final JsonObject goods;
    /** Every user's coupons (the data's, then those taken from batches). */
    private final List<JsonObject> coupons = new ArrayList<>();
    /** batch number → coupons left. */
    private final Map<String, Integer> batchLeft = new LinkedHashMap<>();
    private int couponSerial;

    private CouponRoutes(StandInServer server) {
        this.server = server;
        this.data = server.data("coupons");
        this.goods = server.data("goods");
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            coupons.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : data.getAsJsonArray("batches")) {
            batchLeft.put(e.getAsJsonObject().get("BatchNo").getAsString(), e.getAsJsonObject().get("Left").getAsInt());
        }
    }

    static void register(StandInServer server) {
        CouponRoutes r = new CouponRoutes(server);
        server.route("api/user/Coupon/GetUserCoupons", (head, body) -> r.userCoupons(head, body));
        server.route("api/user/Coupon/GetCouponsByBatch", (head, body) -> r.takeFromBatch(head, body));
        server.route("norterix.mapi.v4.promotion.commoditylist.get", (head, body) -> r.promotionGoods(body));
        server.route("api/commodityapi/ThemeActivityCoupon/CanUseCouponCommodityList", (head, body) -> r.batchGoods(body));
        server.route("api/shopcart/CartInfo/GetPromotionTip", (head, body) -> r.promotionTip(head, body));
        server.route("norterix.mapi.coupon.cart.get", (head, body) -> r.cartCoupons(head));
        server.route("norterix.mapi.v3.order.beforeSubmit", (head, body) -> r.beforeSubmit(head, body));
        BiFunction<JsonObject, JsonObject, JsonObject> userInfo = server.handler("api/user/User/GetBaseUserInfo");
        server.route("api/user/User/GetBaseUserInfo", (head, body) -> r.withCouponCount(head, userInfo.apply(head, body)));
        BiFunction<JsonObject, JsonObject, JsonObject> goodsCoupons = server.handler("api/commodityapi/ThemeActivityCoupon/GetCouponListByIdsOrCodes");
        server.route("api/commodityapi/ThemeActivityCoupon/GetCouponListByIdsOrCodes",
                (head, body) -> r.withBatches(head, body, goodsCoupons.apply(head, body)));
        GiftCardRoutes.register(server, r.data);
    }

    /** 1 unused, 2 used, 3 expired. */
    private static int state(JsonObject coupon) {
        if (coupon.get("Used").getAsBoolean()) {
            return 2;
        }
        return LocalDate.parse(coupon.get("EndDate").getAsString()).isBefore(LocalDate.now()) ? 3 : 1;
    }

    private synchronized List<JsonObject> couponsOf(String userId, int state) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject coupon : coupons) {
            if (coupon.get("Owner").getAsString().equals(userId) && state(coupon) == state) {
                list.add(coupon);
            }
        }
        return list;
    }

    private JsonObject userCoupons(JsonObject head, JsonObject body) {
        JsonObject user = UserRoutes.of(server).userOf(head);
        if (user == null) {
            return AccountRoutes.expiredB();
        }
        int queryType = body.has("QueryType") ? body.get("QueryType").getAsInt() : 1;
        int pageNo = Math.max(1, body.has("PageNo") ? body.get("PageNo").getAsInt() : 1);
        int pageSize = Math.max(1, body.has("PageSize") ? body.get("PageSize").getAsInt() : 10);
        if (queryType < 1 || queryType > 3) {
            return StandInServer.failureB("查询类型不正确");
        }
        List<JsonObject> mine = couponsOf(user.get("UserId").getAsString(), queryType);
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(mine.size(), pageNo * pageSize); i++) {
            list.add(info(mine.get(i)));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("CouponDescribeUrl", server.baseUrl() + data.get("describeUrl").getAsString());
        reply.add("CouponList", list);
        return reply;
    }

    /** A coupon as the list shows it. */
    private static JsonObject info(JsonObject coupon) {
        JsonObject info = new JsonObject();
        info.add("CouponId", coupon.get("CouponId"));
        info.add("CouponCode", coupon.get("CouponCode"));
        info.add("CouponName", coupon.get("CouponName"));
        info.addProperty("CouponType", "1");
        info.addProperty("CouponLabel", coupon.get("CouponValue").getAsString());
        info.addProperty("CouponText", "满" + coupon.get("LimitPrice").getAsString() + "元可用");
        info.add("LimitPrice", coupon.get("LimitPrice"));
        info.addProperty("UsePeriod", "有效期至" + coupon.get("EndDate").getAsString());
        info.add("CouponStatus", coupon.get("CouponStatus"));
        info.addProperty("CouponBatch", coupon.has("CouponBatch") ? coupon.get("CouponBatch").getAsString() : "");
        JsonArray ids = coupon.getAsJsonArray("CommodityIds");
        info.addProperty("CommodityId", ids.size() == 1 ? ids.get(0).getAsString() : "");
        LocalDate end = LocalDate.parse(coupon.get("EndDate").getAsString());
        info.addProperty("IsWillExpire", state(coupon) == 1 && !end.isAfter(LocalDate.now().plusDays(3)));
        return info;
    }

    private JsonObject batch(String batchNo) {
        for (JsonElement e : data.getAsJsonArray("batches")) {
            if (e.getAsJsonObject().get("BatchNo").getAsString().equals(batchNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** One coupon of the batch for the user: refused when the batch is unknown, taken already or gone. */
    private synchronized JsonObject takeFromBatch(JsonObject head, JsonObject body) {
        JsonObject user = UserRoutes.of(server).userOf(head);
        if (user == null) {
            return AccountRoutes.expiredB();
        }
        String batchNo = CheckoutRoutes.str(body, "BatchNo");
        JsonObject batch = batch(batchNo);
        if (batch == null) {
            return StandInServer.failureB("优惠券不存在");
        }
        String userId = user.get("UserId").getAsString();
        for (JsonObject coupon : coupons) {
            if (coupon.get("Owner").getAsString().equals(userId) && batchNo.equals(CheckoutRoutes.str(coupon, "CouponBatch"))) {
                return StandInServer.failureB("您已领取过该优惠券");
            }
        }
        if (batchLeft.get(batchNo) <= 0) {
            return StandInServer.failureB("优惠券已领完");
        }
        batchLeft.put(batchNo, batchLeft.get(batchNo) - 1);
        JsonObject coupon = new JsonObject();
        coupon.addProperty("CouponId", "cp-b" + (++couponSerial));
        coupon.addProperty("CouponCode", "MC-B" + (7000 + couponSerial));
        coupon.addProperty("Owner", userId);
        coupon.add("CouponName", batch.get("CouponName"));
        coupon.add("CouponValue", batch.get("CouponValue"));
        coupon.add("LimitPrice", batch.get("LimitPrice"));
        coupon.addProperty("CouponStatus", "60");
        coupon.addProperty("CouponBatch", batchNo);
        coupon.add("CommodityIds", batch.get("CommodityIds").deepCopy());
        coupon.add("EndDate", batch.get("EndDate"));
        coupon.addProperty("Used", false);
        coupons.add(coupon);
        return info(coupon);
    }

    private synchronized JsonObject couponByCode(String code) {
        for (JsonObject coupon : coupons) {
            if (coupon.get("CouponCode").getAsString().equals(code)) {
                return coupon;
            }
        }
        return null;
    }

    private JsonObject promotion(String id) {
        for (JsonElement e : data.getAsJsonArray("promotions")) {
            if (e.getAsJsonObject().get("PromotionId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The goods a promotion or a coupon (by code) applies to: {PromotionStatus, Categories, Commodities, PageCount...}. */
    private JsonObject promotionGoods(JsonObject body) {
        String promotionId = CheckoutRoutes.str(body, "PromotionId");
        String couponCode = CheckoutRoutes.str(body, "CouponCode");
        JsonArray ids;
        String status = "1";
        String statusTips = "";
        if (promotionId != null && !promotionId.isEmpty()) {
            JsonObject promotion = promotion(promotionId);
            if (promotion == null) {
                return StandInServer.failure("活动不存在");
            }
            ids = promotion.getAsJsonArray("CommodityIds");
            if (promotion.get("Ended").getAsBoolean()) {
                status = "2";
                statusTips = "活动已结束，去看看其他商品吧";
                ids = new JsonArray();
            }
        } else {
            JsonObject coupon = couponByCode(couponCode);
            if (coupon == null) {
                return StandInServer.failure("优惠券不存在");
            }
            ids = coupon.getAsJsonArray("CommodityIds");
            if (state(coupon) != 1) {
                status = "3";
                statusTips = state(coupon) == 2 ? "优惠券已使用" : "优惠券已过期";
                ids = new JsonArray();
            }
        }
        JsonObject reply = goodsPage(ids, intOrOne(body.get("SearchSort")), pageOf(body.get("PageNo")), body.get("Categories"));
        reply.addProperty("PromotionId", promotionId == null ? "" : promotionId);
        reply.addProperty("CouponCode", couponCode == null ? "" : couponCode);
        reply.addProperty("PromotionStatus", status);
        reply.addProperty("PromotionStatusTips", statusTips);
        reply.addProperty("ComponentType", 1);
        return reply;
    }

    /** The goods of a coupon batch (the app sends the batch number as CouponCode), in two columns. */
    private JsonObject batchGoods(JsonObject body) {
        JsonObject batch = batch(CheckoutRoutes.str(body, "CouponCode"));
        if (batch == null) {
            return StandInServer.failureB("优惠券不存在");
        }
        JsonObject reply = goodsPage(batch.getAsJsonArray("CommodityIds"), intOrOne(body.get("SearchSort")),
                pageOf(body.get("PageNo")), body.get("SelectedCategories"));
        reply.addProperty("CouponCode", batch.get("BatchNo").getAsString());
        reply.addProperty("PromotionStatus", "1");
        reply.addProperty("ComponentType", 2);
        return reply;
    }

    private static int intOrOne(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? 1 : Integer.parseInt(e.getAsString());
        } catch (NumberFormatException ex) {
            return 1;
        }
    }

    private static int pageOf(JsonElement e) {
        return Math.max(1, intOrOne(e));
    }

    /** Goods by id, in the chosen categories, sorted (2 price up, 3 price down, 11 newest first), one page of 20. */
    private JsonObject goodsPage(JsonArray ids, int sort, int pageNo, JsonElement categories) {
        List<JsonObject> all = new ArrayList<>();
        Map<String, String> categoryNames = new LinkedHashMap<>();
        for (JsonElement id : ids) {
            JsonObject good = GoodsRoutes.find(goods, id.getAsString());
            if (good == null) {
                continue;
            }
            categoryNames.put(good.get("CategoryId").getAsString(), good.get("CategoryName").getAsString());
            if (categories == null || !categories.isJsonArray() || categories.getAsJsonArray().size() == 0
                    || categories.getAsJsonArray().contains(good.get("CategoryId"))) {
                all.add(good);
            }
        }
        if (sort == 2) {
            all.sort(Comparator.comparingDouble(g -> g.get("CommodityPrice").getAsDouble()));
        } else if (sort == 3) {
            all.sort(Comparator.comparingDouble((JsonObject g) -> g.get("CommodityPrice").getAsDouble()).reversed());
        } else if (sort == 11) {
            all.sort(Comparator.comparing((JsonObject g) -> g.get("CommodityId").getAsString()).reversed());
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * PROMOTION_PAGE_SIZE; i < Math.min(all.size(), pageNo * PROMOTION_PAGE_SIZE); i++) {
            JsonObject good = all.get(i);
            JsonObject c = new JsonObject();
            for (String key : new String[] {"CommodityId", "CommodityCode", "CommodityName", "SubTitle", "Spec", "State",
                    "PromotionTag", "MaxLimitCount"}) {
                if (good.has(key)) {
                    c.add(key, good.get(key));
                }
            }
            c.addProperty("CommodityPrice", GoodsRoutes.price(good, "CommodityPrice"));
            c.addProperty("SmallPic", server.baseUrl() + "/images/" + GoodsRoutes.text(good, "Picture"));
            page.add(c);
        }
        JsonArray categoryList = new JsonArray();
        for (Map.Entry<String, String> entry : categoryNames.entrySet()) {
            JsonObject category = new JsonObject();
            category.addProperty("CategoryId", entry.getKey());
            category.addProperty("CategoryName", entry.getValue());
            categoryList.add(category);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("SearchSort", String.valueOf(sort));
        reply.addProperty("PageNo", String.valueOf(pageNo));
        reply.addProperty("PageCount", String.valueOf(Math.max(1, (all.size() + PROMOTION_PAGE_SIZE - 1) / PROMOTION_PAGE_SIZE)));
        reply.addProperty("NoCommodityTips", "暂无适用商品");
        reply.add("Categories", categoryList);
        reply.add("Commodities", page);
        return reply;
    }

    /** How far the checked cart goods that the coupon or promotion applies to are from its threshold. */
    private JsonObject promotionTip(JsonObject head, JsonObject body) {
        JsonArray ids;
        BigDecimal limit;
        BigDecimal value;
        String promotionId = CheckoutRoutes.str(body, "PromotionId");
        if (promotionId != null) {
            JsonObject promotion = promotion(promotionId);
            if (promotion == null || promotion.get("Ended").getAsBoolean()) {
                return StandInServer.failureB("活动不存在或已结束");
            }
            ids = promotion.getAsJsonArray("CommodityIds");
            limit = promotion.get("LimitPrice").getAsBigDecimal();
            value = promotion.get("Value").getAsBigDecimal();
        } else {
            JsonObject coupon = couponByCode(CheckoutRoutes.str(body, "CouponCode"));
            if (coupon == null) {
                return StandInServer.failureB("优惠券不存在");
            }
            ids = coupon.getAsJsonArray("CommodityIds");
            limit = coupon.get("LimitPrice").getAsBigDecimal();
            value = coupon.get("CouponValue").getAsBigDecimal();
        }
        BigDecimal sum = BigDecimal.ZERO;
        JsonObject cart = server.handler("api/shopcart/CartInfo/GetCartInfo").apply(head, new JsonObject());
        if (cart.has("ShopCartGroups")) {
            for (JsonElement group : cart.getAsJsonArray("ShopCartGroups")) {
                for (JsonElement row : group.getAsJsonObject().getAsJsonArray("Commoditys")) {
                    JsonObject line = row.getAsJsonObject();
                    if (line.get("IsSelected").getAsInt() == 1 && ids.contains(line.get("CommodityId"))) {
                        sum = sum.add(line.get("CommodityPrice").getAsBigDecimal()
                                .multiply(line.get("CommodityAmount").getAsBigDecimal()));
                    }
                }
            }
        }
        String tip = sum.compareTo(limit) >= 0
                ? "已购满" + limit.stripTrailingZeros().toPlainString() + "元，可减" + value.stripTrailingZeros().toPlainString() + "元"
                : "再买" + limit.subtract(sum).setScale(2).toPlainString() + "元，可减" + value.stripTrailingZeros().toPlainString() + "元";
        JsonObject reply = new JsonObject();
        reply.addProperty("PromotionTip", tip);
        return reply;
    }

    /** The account tab's user info with the number of the user's unused coupons. */
    private JsonObject withCouponCount(JsonObject head, JsonObject reply) {
        JsonObject user = UserRoutes.of(server).userOf(head);
        if (reply.has("UserInfo") && user != null) {
            reply.getAsJsonObject("UserInfo").addProperty("CouponCount", couponsOf(user.get("UserId").getAsString(), 1).size());
        }
        return reply;
    }

    /** The goods page's coupons with the coupon batches of those goods (ReceivingState 1 once the user took one). */
    private JsonObject withBatches(JsonObject head, JsonObject body, JsonObject reply) {
        if (!reply.has("CouponList")) {
            return reply;
        }
        JsonObject user = UserRoutes.of(server).userOf(head);
        List<String> ids = java.util.Arrays.asList(CheckoutRoutes.str(body, "CommodityIds") == null ? new String[0]
                : CheckoutRoutes.str(body, "CommodityIds").split(","));
        for (JsonElement e : data.getAsJsonArray("batches")) {
            JsonObject batch = e.getAsJsonObject();
            for (JsonElement id : batch.getAsJsonArray("CommodityIds")) {
                if (ids.contains(id.getAsString())) {
                    boolean taken = false;
                    synchronized (this) {
                        for (JsonObject coupon : coupons) {
                            taken |= user != null && coupon.get("Owner").equals(user.get("UserId"))
                                    && batch.get("BatchNo").getAsString().equals(CheckoutRoutes.str(coupon, "CouponBatch"));
                        }
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("CouponCode", batch.get("BatchNo").getAsString());
                    row.add("CouponBatch", batch.get("BatchNo"));
                    row.add("CouponName", batch.get("CouponName"));
                    row.addProperty("CouponType", "1");
                    row.addProperty("CouponLabel", batch.get("CouponValue").getAsString());
                    row.addProperty("CouponText", "满" + batch.get("LimitPrice").getAsString() + "元可用");
                    row.addProperty("UsePeriod", "有效期至" + batch.get("EndDate").getAsString());
                    row.addProperty("CouponStatus", "60");
                    row.addProperty("ReceivingState", taken ? 1 : 0);
                    reply.getAsJsonArray("CouponList").add(row);
                    break;
                }
            }
        }
        return reply;
    }

    /** The user's unused coupons for the checked cart goods (by the head's UserId); one whose threshold the goods miss cannot be used. */
    private JsonObject cartCoupons(JsonObject head) {
        String userId = CheckoutRoutes.str(head, "UserId");
        if (userId == null || userId.isEmpty()) {
            return StandInServer.failure("请先登录");
        }
        Map<String, BigDecimal> checked = new LinkedHashMap<>();
        JsonObject cart = server.handler("api/shopcart/CartInfo/GetCartInfo").apply(head, new JsonObject());
        if (cart.has("ShopCartGroups")) {
            for (JsonElement group : cart.getAsJsonArray("ShopCartGroups")) {
                for (JsonElement row : group.getAsJsonObject().getAsJsonArray("Commoditys")) {
                    JsonObject line = row.getAsJsonObject();
                    if (line.get("IsSelected").getAsInt() == 1) {
                        checked.put(line.get("CommodityId").getAsString(), line.get("CommodityPrice").getAsBigDecimal()
                                .multiply(line.get("CommodityAmount").getAsBigDecimal()));
                    }
                }
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject coupon : couponsOf(userId, 1)) {
            BigDecimal sum = BigDecimal.ZERO;
            boolean applies = false;
            for (JsonElement id : coupon.getAsJsonArray("CommodityIds")) {
                if (checked.containsKey(id.getAsString())) {
                    applies = true;
                    sum = sum.add(checked.get(id.getAsString()));
                }
            }
            if (!applies) {
                continue;
            }
            JsonObject info = info(coupon);
            BigDecimal limit = coupon.get("LimitPrice").getAsBigDecimal();
            boolean cannot = sum.compareTo(limit) < 0;
            info.addProperty("LimitPrice", limit.toPlainString());
            info.addProperty("IsWillExpire", info.get("IsWillExpire").getAsBoolean() ? "1" : "0");
            info.addProperty("CannotUse", cannot);
            info.addProperty("TipText", cannot ? "还差@元可用" : "");
            info.addProperty("TipValue", cannot ? limit.subtract(sum).setScale(2).toPlainString() : "");
            list.add(info);
        }
        JsonObject reply = new JsonObject();
        reply.add("Coupons", list);
        return reply;
    }

    /**
     * The verdict on a typed coupon code (the XML head's Token is the login token): CouponValidate, as cartCoupons
     * finds it. The app reads a push Token from every reply head; none is given here ("").
     */
    private JsonObject beforeSubmit(JsonObject head, JsonObject body) {
        JsonObject login = head.deepCopy();
        login.add("LoginToken", head.get("Token"));
        JsonObject user = UserRoutes.of(server).userOf(login);
        String code = body.has("Coupon") ? CheckoutRoutes.str(body.getAsJsonObject("Coupon"), "CouponCode") : null;
        JsonObject reply;
        if (user == null) {
            reply = OrderRoutes.notLoggedIn();
        } else if (couponsOf(user.get("UserId").getAsString(), 1).stream().noneMatch(c -> c.get("CouponCode").getAsString().equals(code))) {
            reply = StandInServer.failure("优惠券不存在或已失效");
        } else {
            login.add("UserId", user.get("UserId"));
            JsonObject validate = new JsonObject();
            validate.addProperty("IsCanUse", "0");
            validate.addProperty("TipText", "购物车中没有该券适用的商品");
            for (JsonElement e : cartCoupons(login).getAsJsonArray("Coupons")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("CouponCode").getAsString().equals(code)) {
                    validate.addProperty("IsCanUse", row.get("CannotUse").getAsBoolean() ? "0" : "1");
                    validate.add("TipText", row.get("TipText"));
                    validate.add("TipValue", row.get("TipValue"));
                }
            }
            JsonObject verdict = new JsonObject();
            verdict.add("CouponValidate", validate);
            reply = StandInServer.success(verdict);
        }
        reply.getAsJsonObject("Head").addProperty("Token", "");
        return reply;
    }
}
