/*
 * The stand-in server's cart area: one cart per user (the head's UserId; a guest is ""), each
 * starting as the seed's "cart" (seed.json), so GetCartNum counts the same goods as before any
 * change. Adding, editing, deleting, checking, the cart view with its totals, the recommended
 * coupon, guess-you-like, add-on items and trade-in goods. Goods data: stubs/server/data/goods.json.
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BiFunction;

final class CartRoutes {
    private static final int PAGE_SIZE = 20;
    private final StandInServer server;
    private final JsonObject goods;
    private final Map<String, JsonArray> carts = new HashMap<>();

    private CartRoutes(StandInServer server) {
        this.server = server;
        this.goods = server.data("goods");
    }

    static void register(StandInServer server) {
        CartRoutes cart = new CartRoutes(server);
        server.route("api/shopcart/CartInfo/GetCartNum", (head, body) -> cart.num(head));
        server.route("api/shopcart/CartOperation/AddCart", (head, body) -> cart.add(head, body));
        server.route("api/shopcart/CartInfo/GetCartInfo", (head, body) -> cart.info(head));
        server.route("api/shopcart/CommendCoupon/GetCommendCoupon", (head, body) -> cart.commendCoupon(head));
        server.route("api/shopcart/CartOperation/EditCart", (head, body) -> cart.edit(head, body));
        server.route("api/shopcart/CartOperation/DeleteCart", (head, body) -> cart.delete(head, body));
        server.route("api/shopcart/CartOperation/ClearInvalidationGoods", (head, body) -> cart.clearInvalid(head));
        server.route("api/shopcart/CartOperation/CheckAll", (head, body) -> cart.checkAll(head, body));
        server.route("api/shopcart/CartOperation/CheckSingle", (head, body) -> cart.checkSingle(head, body));
        // type 1 is the cart's guess-you-like; the other types stay with the catalogue's answer
        BiFunction<JsonObject, JsonObject, JsonObject> otherGuesses =
                server.handler("api/commodityapi/Commodity/GetGuessRecommentCommodity");
        server.route("api/commodityapi/Commodity/GetGuessRecommentCommodity", (head, body) ->
                body.has("GuessRecommendType") && body.get("GuessRecommendType").getAsInt() == 1 || otherGuesses == null
                        ? cart.guess(head) : otherGuesses.apply(head, body));
        server.route("api/Commodity/Shoppingcart/GetAddonitemList", (head, body) -> cart.addOn(head, body));
        server.route("api/Commodity/Shoppingcart/GetTradeinList", (head, body) -> cart.tradeIn(head, body));
    }

    /** The user's cart: items {CommodityId, Quantity, Selected}. */
    private JsonArray cartOf(JsonObject head) {
        String user = GoodsRoutes.text(head, "UserId");
        synchronized (carts) {
            return carts.computeIfAbsent(user, k -> {
                JsonArray copy = server.seed().getAsJsonArray("cart").deepCopy();
                for (JsonElement item : copy) {
                    if (!item.getAsJsonObject().has("Selected")) {
                        item.getAsJsonObject().addProperty("Selected", 1);
                    }
                }
                return copy;
            });
        }
    }

    private JsonObject good(JsonObject item) {
        return GoodsRoutes.find(goods, item.get("CommodityId").getAsString());
    }

    private static boolean onSale(JsonObject good) {
        return good != null && "1".equals(GoodsRoutes.text(good, "State"));
    }

    private static int count(JsonArray cart) {
        int num = 0;
        for (JsonElement item : cart) {
            num += item.getAsJsonObject().get("Quantity").getAsInt();
        }
        return num;
    }

    private static JsonObject numReply(JsonArray cart) {
        JsonObject data = new JsonObject();
        data.addProperty("Num", count(cart));
        return data;
    }

    /** The item whose CartId ("c" + goods id) or goods id is the business id. */
    private static JsonObject item(JsonArray cart, String businessId) {
        for (JsonElement element : cart) {
            String id = element.getAsJsonObject().get("CommodityId").getAsString();
            if (businessId.equals("c" + id) || businessId.equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject error(String code, String message) {
        JsonObject reply = StandInServer.failureB(message);
        reply.addProperty("Code", code);
        return reply;
    }

    private JsonObject num(JsonObject head) {
        JsonArray cart = cartOf(head);
        synchronized (cart) {
            return numReply(cart);
        }
    }

    /** Adds each goods' amount; goods unknown, not on sale or over its limit are refused (10001: a toast). */
    private JsonObject add(JsonObject head, JsonObject body) {
        JsonArray cart = cartOf(head);
        synchronized (cart) {
            JsonArray wanted = body.has("Commoditys") ? body.getAsJsonArray("Commoditys") : new JsonArray();
            if (wanted.size() == 0) {
                return error("10001", "请选择商品");
            }
            for (JsonElement element : wanted) {
                JsonObject want = element.getAsJsonObject();
                JsonObject good = GoodsRoutes.find(goods, GoodsRoutes.text(want, "CommodityId"));
                if (good == null) {
                    return error("10001", "商品不存在");
                }
                if (!onSale(good)) {
                    return error("10001", "商品已售罄");
                }
                JsonObject item = item(cart, GoodsRoutes.text(want, "CommodityId"));
                int amount = want.has("CommodityAmount") ? want.get("CommodityAmount").getAsInt() : 1;
                int now = item == null ? 0 : item.get("Quantity").getAsInt();
                int limit = good.get("MaxLimitCount").getAsInt();
                if (amount < 1) {
                    return error("10001", "数量有误");
                }
                if (now + amount > limit) {
                    return error("10001", "该商品限购" + limit + "件");
                }
            }
            for (JsonElement element : wanted) {
                JsonObject want = element.getAsJsonObject();
                String id = GoodsRoutes.text(want, "CommodityId");
                int amount = want.has("CommodityAmount") ? want.get("CommodityAmount").getAsInt() : 1;
                JsonObject item = item(cart, id);
                if (item == null) {
                    item = new JsonObject();
                    item.addProperty("CommodityId", id);
                    item.addProperty("Quantity", 0);
                    item.addProperty("Selected", 1);
                    cart.add(item);
                }
                item.addProperty("Quantity", item.get("Quantity").getAsInt() + amount);
                item.addProperty("Selected", 1);
            }
            return numReply(cart);
        }
    }

    private JsonObject row(JsonObject item, JsonObject good) {
        JsonObject row = new JsonObject();
        String id = item.get("CommodityId").getAsString();
        row.addProperty("CartId", "c" + id);
        row.addProperty("CommodityId", id);
        row.addProperty("CommodityAmount", item == null ? 0 : item.get("Quantity").getAsInt());
        if (good != null) {
            row.addProperty("CommodityCode", GoodsRoutes.text(good, "CommodityCode"));
            row.addProperty("CommodityName", GoodsRoutes.text(good, "CommodityName"));
            row.addProperty("CategoryName", GoodsRoutes.text(good, "CategoryName"));
            row.addProperty("MaxLimitCount", good.get("MaxLimitCount").getAsInt());
            row.addProperty("CommodityPrice", good.get("CommodityPrice").getAsDouble());
            row.addProperty("SellPrice", good.get("CommodityPrice").getAsDouble());
            row.addProperty("OriginalPrice", good.get("OriginalPrice").getAsDouble());
            boolean showOriginal = good.get("OriginalPrice").getAsDouble() > good.get("CommodityPrice").getAsDouble();
            row.addProperty("ShowOriginalPrice", showOriginal);
            row.addProperty("IsShowOriginalPrice", showOriginal ? 1 : 0);
            row.addProperty("PromotionTag", GoodsRoutes.text(good, "PromotionTag"));
            row.addProperty("Spec", GoodsRoutes.text(good, "Spec"));
            row.addProperty("SubTitle", GoodsRoutes.text(good, "SubTitle"));
            String picture = server.baseUrl() + "/images/" + GoodsRoutes.text(good, "Picture");
            row.addProperty("PicUrl", picture);
            row.addProperty("CommodityPicture", picture);
            row.addProperty("SmallPic", picture);
        }
        boolean onSale = onSale(good);
        row.addProperty("State", onSale ? 1 : 0);
        row.addProperty("StateText", onSale ? "" : "已售罄");
        row.addProperty("IsSelected", onSale && item.get("Selected").getAsInt() == 1 ? 1 : 0);
        row.addProperty("IsCanSelect", onSale ? 1 : 0);
        row.addProperty("IsCanUseCoupon", 1);
        return row;
    }

    /** The sum of the checked goods on sale. */
    private float checkedTotal(JsonArray cart) {
        float sum = 0;
        for (JsonElement element : cart) {
            JsonObject item = element.getAsJsonObject();
            JsonObject good = good(item);
            if (onSale(good) && item.get("Selected").getAsInt() == 1) {
                sum += good.get("CommodityPrice").getAsFloat() * item.get("Quantity").getAsInt();
            }
        }
        return Math.round(sum * 100) / 100f;
    }

    /** The cart: goods on sale in one group, the others as invalid; totals and checks from the checked goods. */
    private JsonObject info(JsonObject head) {
        JsonArray cart = cartOf(head);
        synchronized (cart) {
            JsonArray valid = new JsonArray();
            JsonArray invalid = new JsonArray();
            int checked = 0;
            int selectable = 0;
            int checkedCount = 0;
            float discount = 0;
            for (JsonElement element : cart) {
                JsonObject item = element.getAsJsonObject();
                JsonObject good = good(item);
                JsonObject row = row(item, good);
                if (onSale(good)) {
                    valid.add(row);
                    selectable++;
                    if (item.get("Selected").getAsInt() == 1) {
                        checked++;
                        checkedCount += item.get("Quantity").getAsInt();
                        discount += (good.get("OriginalPrice").getAsFloat() - good.get("CommodityPrice").getAsFloat())
                                * item.get("Quantity").getAsInt();
                    }
                } else {
                    invalid.add(row);
                }
            }
            float total = checkedTotal(cart);
            float freeFrom = goods.getAsJsonObject("cart").get("freeShipping").getAsFloat();
            JsonObject data = new JsonObject();
            data.addProperty("Num", count(cart));
            data.addProperty("SumAmount", total);
            data.addProperty("DiscountAmount", Math.round(discount * 100) / 100f);
            data.addProperty("Freight", 0);
            data.addProperty("CommodityGiftTotalCount", checkedCount);
            data.addProperty("IsAllSelect", selectable == 0 ? 2 : checked == selectable ? 1 : 3);
            JsonArray groups = new JsonArray();
            if (valid.size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("GroupId", "normal");
                group.addProperty("GroupType", 120);
                group.addProperty("IsSelect", checked == selectable ? 1 : 0);
                group.addProperty("IsCanSelect", 1);
                group.add("Commoditys", valid);
                groups.add(group);
            }
            data.add("ShopCartGroups", groups);
            JsonArray operation = new JsonArray();
            if (valid.size() > 0 && total >= goods.getAsJsonObject("cart").get("tradeInFrom").getAsFloat()) {
                JsonObject swap = new JsonObject();
                swap.addProperty("GroupId", "tradein");
                swap.addProperty("GroupType", 230);
                swap.addProperty("GroupTitle", "换购");
                operation.add(swap);
            }
            data.add("OperationShopCartGroups", operation);
            JsonArray failed = new JsonArray();
            if (invalid.size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("GroupId", "invalid");
                group.addProperty("GroupType", 310);
                group.add("Commoditys", invalid);
                failed.add(group);
            }
            data.add("FailShopCartGroups", failed);
            JsonObject tip = new JsonObject();
            JsonObject shipping = new JsonObject();
            if (valid.size() > 0 && total < freeFrom) {
                String lack = String.format("%.2f", freeFrom - total);
                shipping.addProperty("TipContent", "再买" + lack + "元免运费");
                shipping.addProperty("TipValue", lack);
                shipping.addProperty("YesOrNo", 0);
            } else {
                shipping.addProperty("TipContent", valid.size() > 0 ? "已免运费" : "");
                shipping.addProperty("TipValue", "");
                shipping.addProperty("YesOrNo", 1);
            }
            tip.add("ShippingTip", shipping);
            data.add("Tip", tip);
            return data;
        }
    }

    /** The best coupon of goods.json that applies to the checked goods, or none. */
    private JsonObject commendCoupon(JsonObject head) {
        if (GoodsRoutes.text(head, "UserId").isEmpty()) {
            return error("10001", "请先登录");
        }
        JsonArray cart = cartOf(head);
        synchronized (cart) {
            JsonObject best = null;
            for (JsonElement element : goods.getAsJsonArray("coupons")) {
                JsonObject coupon = element.getAsJsonObject();
                for (JsonElement id : coupon.getAsJsonArray("CommodityIds")) {
                    JsonObject item = item(cart, id.getAsString());
                    if (item != null && item.get("Selected").getAsInt() == 1 && onSale(good(item))
                            && (best == null || coupon.get("CouponValue").getAsFloat() > best.get("CouponValue").getAsFloat())) {
                        best = coupon;
                    }
                }
            }
            if (best == null) {
                return StandInServer.successB(null);
            }
            float total = checkedTotal(cart);
            float value = Math.min(best.get("CouponValue").getAsFloat(), total);
            JsonObject coupon = new JsonObject();
            coupon.addProperty("CouponId", GoodsRoutes.text(best, "CouponCode"));
            coupon.addProperty("CouponCode", GoodsRoutes.text(best, "CouponCode"));
            coupon.addProperty("CouponName", GoodsRoutes.text(best, "CouponName"));
            coupon.addProperty("CouponValue", GoodsRoutes.text(best, "CouponValue"));
            JsonObject settle = new JsonObject();
            settle.addProperty("SumAmount", Math.round((total - value) * 100) / 100f);
            settle.addProperty("DiscountAmount", value);
            coupon.add("SettleInfo", settle);
            return coupon;
        }
    }

    /** CartOperationType 1 adds Num, 2 takes Num away, 3 sets it; within 1 and the goods' limit. */
    private JsonObject edit(JsonObject head, JsonObject body) {
        JsonArray cart = cartOf(head);
        synchronized (cart) {
            JsonArray edits = body.has("EditCarts") ? body.getAsJsonArray("EditCarts") : new JsonArray();
            for (JsonElement element : edits) {
                JsonObject edit = element.getAsJsonObject();
                JsonObject item = item(cart, GoodsRoutes.text(edit, "BusinessId"));
                if (item == null) {
                    return error("-1", "购物车中没有该商品");
                }
                int num = edit.get("Num").getAsInt();
                int now = item.get("Quantity").getAsInt();
                int type = edit.get("CartOperationType").getAsInt();
                int next = type == 1 ? now + num : type == 2 ? now - num : num;
                int limit = good(item) == null ? now : good(item).get("MaxLimitCount").getAsInt();
                if (next < 1) {
                    return error("-1", "数量不能小于1");
                }
                if (next > limit) {
                    return error("-1", "该商品限购" + limit + "件");
                }
                item.addProperty("Quantity", next);
            }
            return numReply(cart);
        }
    }

    private JsonObject delete(JsonObject head, JsonObject body) {
        JsonArray cart = cartOf(head);
        synchronized (cart) {
            JsonArray deletes = body.has("DeleteCarts") ? body.getAsJsonArray("DeleteCarts") : new JsonArray();
            if (deletes.size() == 0) {
                return error("-1", "请选择要删除的商品");
            }
            for (JsonElement element : deletes) {
                JsonObject item = item(cart, GoodsRoutes.text(element.getAsJsonObject(), "BusinessId"));
                if (item != null) {
                    cart.remove(item);
                }
            }
            return numReply(cart);
        }
    }

    private JsonObject clearInvalid(JsonObject head) {
        JsonArray cart = cartOf(head);
        synchronized (cart) {
            for (Iterator<JsonElement> it = cart.iterator(); it.hasNext(); ) {
                if (!onSale(good(it.next().getAsJsonObject()))) {
                    it.remove();
                }
            }
            return numReply(cart);
        }
    }

    /** CartBusinessType 1 checks every goods on sale, 0 unchecks them all. */
    private JsonObject checkAll(JsonObject head, JsonObject body) {
        JsonArray cart = cartOf(head);
        synchronized (cart) {
            int selected = "1".equals(GoodsRoutes.text(body, "CartBusinessType")) ? 1 : 0;
            for (JsonElement element : cart) {
                element.getAsJsonObject().addProperty("Selected", selected);
            }
            return numReply(cart);
        }
    }

    /** Flips one goods' check; goods not on sale can't be checked. */
    private JsonObject checkSingle(JsonObject head, JsonObject body) {
        JsonArray cart = cartOf(head);
        synchronized (cart) {
            JsonObject item = item(cart, GoodsRoutes.text(body, "BusinessId"));
            if (item == null) {
                return error("-1", "购物车中没有该商品");
            }
            if (!onSale(good(item))) {
                return error("-1", "该商品已失效");
            }
            item.addProperty("Selected", item.get("Selected").getAsInt() == 1 ? 0 : 1);
            return numReply(cart);
        }
    }

    /** Goods on sale that are not in the cart. */
    private JsonObject guess(JsonObject head) {
        JsonArray cart = cartOf(head);
        JsonArray list = new JsonArray();
        synchronized (cart) {
            for (JsonElement element : goods.getAsJsonArray("goods")) {
                JsonObject good = element.getAsJsonObject();
                if (onSale(good) && item(cart, GoodsRoutes.text(good, "CommodityId")) == null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("CommodityId", GoodsRoutes.text(good, "CommodityId"));
                    item.addProperty("Quantity", 0);
                    item.addProperty("Selected", 0);
                    list.add(row(item, good));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("CommodityList", list);
        return data;
    }

    /** A page of goods rows with the paging fields that both lists use. */
    private JsonObject page(JsonArray all, JsonObject body) {
        int pageNo = Math.max(1, body.has("PageNo") ? body.get("PageNo").getAsInt() : 1);
        JsonArray rows = new JsonArray();
        for (int i = (pageNo - 1) * PAGE_SIZE; i < all.size() && i < pageNo * PAGE_SIZE; i++) {
            rows.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("Commoditys", rows);
        data.addProperty("PageNo", pageNo);
        data.addProperty("PageSize", PAGE_SIZE);
        data.addProperty("PageCount", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        data.addProperty("CurrentCount", all.size());
        return data;
    }

    /** Goods on sale (trade-in goods left out) to make up Money, the amount still missing for free
     * delivery: by default those that make it up first, cheapest first, then the others dearest first;
     * Sort 1 best sellers first, 2 cheapest first, 3 dearest first. */
    private JsonObject addOn(JsonObject head, JsonObject body) {
        float money = body.has("Money") ? body.get("Money").getAsFloat() : 0;
        int sort = body.has("Sort") ? body.get("Sort").getAsInt() : 0;
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement element : goods.getAsJsonArray("goods")) {
            JsonObject good = element.getAsJsonObject();
            if (onSale(good) && !good.has("TradeIn")) {
                found.add(good);
            }
        }
        found.sort((a, b) -> {
            float pa = a.get("CommodityPrice").getAsFloat();
            float pb = b.get("CommodityPrice").getAsFloat();
            if (sort == 1) {
                return Integer.compare(b.get("Sales").getAsInt(), a.get("Sales").getAsInt());
            }
            if (sort == 2 || sort == 3) {
                return (sort == 2 ? 1 : -1) * Float.compare(pa, pb);
            }
            if ((pa >= money) != (pb >= money)) {
                return pa >= money ? -1 : 1;
            }
            return pa >= money ? Float.compare(pa, pb) : Float.compare(pb, pa);
        });
        JsonArray rows = new JsonArray();
        for (JsonObject good : found) {
            JsonObject item = new JsonObject();
            item.addProperty("CommodityId", GoodsRoutes.text(good, "CommodityId"));
            item.addProperty("Quantity", 0);
            item.addProperty("Selected", 0);
            rows.add(row(item, good));
        }
        return page(rows, body);
    }

    /** Trade-in goods, offered once the checked goods come to the trade-in threshold. */
    private JsonObject tradeIn(JsonObject head, JsonObject body) {
        JsonArray cart = cartOf(head);
        float total;
        synchronized (cart) {
            total = checkedTotal(cart);
        }
        if (total < goods.getAsJsonObject("cart").get("tradeInFrom").getAsFloat()) {
            return error("10001", "购物满" + goods.getAsJsonObject("cart").get("tradeInFrom").getAsString() + "元可换购");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement element : goods.getAsJsonArray("goods")) {
            JsonObject good = element.getAsJsonObject();
            if (good.has("TradeIn") && onSale(good)) {
                JsonObject item = new JsonObject();
                item.addProperty("CommodityId", GoodsRoutes.text(good, "CommodityId"));
                item.addProperty("Quantity", 0);
                item.addProperty("Selected", 0);
                rows.add(row(item, good));
            }
        }
        return page(rows, body);
    }
}
