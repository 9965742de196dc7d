/*
 * The stand-in server's goods-details area: details (with the running promotions of coupons.json
 * that hold the goods) and recommendations, hot sellers, coupons for goods, reviews with paging and
 * filters, delivery areas and the area tree, and the stock reminder kept per user. Data:
 * stubs/server/data/goods.json, whose goods are the one list that every area reads.
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class GoodsRoutes {
    private final StandInServer server;
    private final JsonObject data;
    private final JsonArray promotions;
    /** Stock reminders: user id to the goods it waits for. */
    private final Map<String, List<String>> stockTips = new HashMap<>();

    private GoodsRoutes(StandInServer server) {
        this.server = server;
        this.data = server.data("goods");
        this.promotions = server.data("coupons").getAsJsonArray("promotions");
    }

    static void register(StandInServer server) {
        GoodsRoutes goods = new GoodsRoutes(server);
        server.route("norterix.mapi.v3.commodity.get", (head, body) -> goods.detail(body));
        server.route("norterix.mapi.v3.commodity.recommendlist.get", (head, body) -> goods.recommend(body));
        server.route("norterix.mapi.v3.commodity.vote.list.get", (head, body) -> goods.votes(head, body));
        server.route("norterix.mapi.user.deliveryArea.list.get", (head, body) -> goods.deliveryAreas(head));
        server.route("norterix.mapi.app.area.list.get", (head, body) -> goods.areas(body));
        server.route("api/commodityapi/Commodity/GetHotCommodity", (head, body) -> goods.hot(body));
        server.route("api/commodityapi/ThemeActivityCoupon/GetCouponListByIdsOrCodes", (head, body) -> goods.coupons(body));
        server.route("api/commodityapi/Commodity/GetCommodityStockTipStatus", (head, body) -> goods.stockTip(head, body));
        server.route("api/commodityapi/Commodity/GetCommodityStockTipStatusUpdate", (head, body) -> goods.updateStockTip(head, body));
    }

    /** A goods item of goods.json, or null. */
    static JsonObject find(JsonObject data, String id) {
        for (JsonElement element : data.getAsJsonArray("goods")) {
            if (element.getAsJsonObject().get("CommodityId").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static String text(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    static String price(JsonObject good, String key) {
        return String.format("%.2f", good.get(key).getAsDouble());
    }

    private String picture(JsonObject good) {
        return server.baseUrl() + "/images/" + text(good, "Picture");
    }

    private static String user(JsonObject head) {
        return text(head, "UserId");
    }

    /** The goods row that lists use (recommendations). */
    private JsonObject listRow(JsonObject good) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"CommodityId", "CommodityCode", "CommodityName", "CategoryName", "State", "SubTitle", "Spec"}) {
            row.addProperty(key, text(good, key));
        }
        row.addProperty("CommodityPrice", price(good, "CommodityPrice"));
        row.addProperty("OriginalPrice", price(good, "OriginalPrice"));
        row.addProperty("ShowOriginalPrice", showOriginal(good) ? "1" : "0");
        row.addProperty("MaxLimitCount", text(good, "MaxLimitCount"));
        row.addProperty("CanAddToCart", "1".equals(text(good, "State")) ? "1" : "0");
        row.addProperty("SmallPic", picture(good));
        return row;
    }

    private static boolean showOriginal(JsonObject good) {
        return good.get("OriginalPrice").getAsDouble() > good.get("CommodityPrice").getAsDouble();
    }

    private List<JsonObject> votesOf(String id, boolean withSystem) {
        List<JsonObject> votes = new ArrayList<>();
        JsonArray all = data.getAsJsonArray("votes").deepCopy();
        JsonArray published = OrderRoutes.of(server).votes;
        synchronized (published) {
            all.addAll(published); // the seeded reviews and those published through vote.add
        }
        for (JsonElement element : all) {
            JsonObject vote = element.getAsJsonObject();
            if (vote.get("CommodityId").getAsString().equals(id) && (withSystem || vote.get("IsSystem").getAsInt() == 0)) {
                votes.add(vote);
            }
        }
        // newest first: CreateTime is "yyyy-MM-dd HH:mm:ss", so its text sorts as its time
        votes.sort(Comparator.comparing((JsonObject vote) -> text(vote, "CreateTime")).reversed());
        return votes;
    }

    private static JsonObject voteRow(JsonObject vote) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"UserName", "CommentContent", "ProductEvaluate", "CreateTime"}) {
            row.addProperty(key, text(vote, key));
        }
        row.add("Pictures", new JsonArray());
        return row;
    }

    private JsonObject detail(JsonObject body) {
        JsonObject good = find(data, text(body, "CommodityId"));
        if (good == null) {
            return StandInServer.failure("商品不存在或已下架");
        }
        JsonObject detail = listRow(good);
        detail.addProperty("CommodityType", "0");
        detail.addProperty("ButtonState", text(good, "ButtonState"));
        detail.addProperty("PromotionTag", text(good, "PromotionTag"));
        detail.addProperty("StockText", text(good, "StockText"));
        detail.addProperty("PlaceOfOrigin", text(good, "PlaceOfOrigin"));
        JsonArray held = new JsonArray();
        for (JsonElement element : promotions) {
            JsonObject promotion = element.getAsJsonObject();
            if (!promotion.get("Ended").getAsBoolean() && promotion.getAsJsonArray("CommodityIds").contains(good.get("CommodityId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("PromotionId", text(promotion, "PromotionId"));
                row.addProperty("PromotionType", "1");
                row.addProperty("PromotionTypeText", "满减");
                row.addProperty("PromotionTitle", text(promotion, "Name"));
                row.addProperty("IsJump", "1");
                held.add(row);
            }
        }
        detail.add("CommoditySimplePromotions", held);
        detail.add("CommodityPromotions", held);
        // NetworkType carries the district chosen for delivery; goods with DeliverTo go to that province only
        JsonObject district = area(text(body, "NetworkType"));
        JsonObject city = district == null ? null : area(text(district, "PId"));
        detail.addProperty("ShippingAddress", district == null ? "上海市" : text(city, "Name") + " " + text(district, "Name"));
        if (city != null && good.has("DeliverTo") && !text(good, "DeliverTo").equals(text(city, "PId"))) {
            detail.addProperty("State", "260");
            detail.addProperty("CanAddToCart", "0");
            detail.addProperty("NonDeliveryText", "该地区暂不配送");
        }
        detail.addProperty("DescriptionUrl", server.baseUrl() + "/images/" + text(good, "Picture"));
        detail.addProperty("CanNoReasonToReturn", 1);
        detail.addProperty("CanNoReasonToReturnText", "支持7天无理由退货");
        JsonArray pictures = new JsonArray();
        pictures.add(picture(good));
        detail.add("Pictures", pictures);
        detail.addProperty("ShareTitle", text(good, "CommodityName"));
        detail.addProperty("ShareContent", ("¥" + price(good, "CommodityPrice") + " " + text(good, "SubTitle")).trim());
        detail.addProperty("SharePicture", picture(good));
        detail.addProperty("ShareUrl", server.baseUrl() + "/goods.html?id=" + text(good, "CommodityId"));
        List<JsonObject> votes = votesOf(text(good, "CommodityId"), true);
        detail.addProperty("VoteCount", String.valueOf(votes.size()));
        JsonArray shown = new JsonArray();
        for (int i = 0; i < votes.size() && i < 2; i++) {
            shown.add(voteRow(votes.get(i)));
        }
        detail.add("Votes", shown);
        return detail;
    }

    private JsonObject area(String id) {
        for (JsonElement element : data.getAsJsonArray("areas")) {
            if (text(element.getAsJsonObject(), "Id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Goods on sale other than this one, its own category first. */
    private JsonObject recommend(JsonObject body) {
        String id = text(body, "CommodityId");
        JsonObject self = find(data, id);
        List<JsonObject> same = new ArrayList<>();
        List<JsonObject> other = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("goods")) {
            JsonObject good = element.getAsJsonObject();
            if (text(good, "CommodityId").equals(id) || !"1".equals(text(good, "State"))) {
                continue;
            }
            (text(good, "CategoryId").equals(text(self, "CategoryId")) ? same : other).add(good);
        }
        same.addAll(other);
        JsonArray rows = new JsonArray();
        for (JsonObject good : same) {
            rows.add(listRow(good));
        }
        JsonObject reply = new JsonObject();
        reply.add("Commoditys", rows);
        return reply;
    }

    /** Reviews: IsContainSystem "0" leaves out system reviews; VoteType 1-3 keeps one kind; pages of Head.PageSize. */
    private JsonObject votes(JsonObject head, JsonObject body) {
        List<JsonObject> votes = votesOf(text(body, "CommodityId"), !"0".equals(text(body, "IsContainSystem")));
        int type = text(body, "VoteType").isEmpty() ? 0 : Integer.parseInt(text(body, "VoteType"));
        int[] counts = new int[4];
        double stars = 0;
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject vote : votes) {
            counts[vote.get("VoteType").getAsInt()]++;
            stars += vote.get("ProductEvaluate").getAsDouble();
            if (type == 0 || vote.get("VoteType").getAsInt() == type) {
                kept.add(vote);
            }
        }
        int pageNo = Math.max(1, head.has("PageNo") ? head.get("PageNo").getAsInt() : 1);
        int pageSize = head.has("PageSize") && head.get("PageSize").getAsInt() > 0 ? head.get("PageSize").getAsInt() : 20;
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < kept.size() && i < pageNo * pageSize; i++) {
            page.add(voteRow(kept.get(i)));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("VoteCount", String.valueOf(votes.size()));
        reply.addProperty("GoodVoteCount", String.valueOf(counts[1]));
        reply.addProperty("NormalVoteCount", String.valueOf(counts[2]));
        reply.addProperty("BadVoteCount", String.valueOf(counts[3]));
        reply.addProperty("PositiveRate", votes.isEmpty() ? "100%" : (counts[1] * 100 / votes.size()) + "%");
        reply.addProperty("Score", votes.isEmpty() ? "5" : String.format(Locale.ROOT, "%.1f", stars / votes.size()));
        reply.add("Votes", page);
        return reply;
    }

    /** The signed-in user's delivery areas; a guest has none. */
    private JsonObject deliveryAreas(JsonObject head) {
        JsonObject all = data.getAsJsonObject("deliveryAreas");
        JsonObject reply = new JsonObject();
        reply.add("DeliveryAreas", all.has(user(head)) ? all.get(user(head)).deepCopy() : new JsonArray());
        return reply;
    }

    /**
     * The children of PId in the area tree (the provinces when PId is empty). The delivery-area picker
     * takes the second level of an IsMunicipality "1" province as the district; Shanghai's second
     * level is 上海市 (the address picker's city), so it has "0".
     */
    private JsonObject areas(JsonObject body) {
        String parent = text(body, "PId").isEmpty() ? "0" : text(body, "PId");
        JsonArray cities = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("areas")) {
            if (text(element.getAsJsonObject(), "PId").equals(parent)) {
                JsonObject city = element.getAsJsonObject().deepCopy();
                city.remove("PId");
                cities.add(city);
            }
        }
        if (cities.size() == 0) {
            return StandInServer.failure("没有下级区域");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("DefaultPID", parent);
        reply.add("Citys", cities);
        return reply;
    }

    /** Hot sellers of the goods' category, the goods itself left out. */
    private JsonObject hot(JsonObject body) {
        String id = text(body, "CommodityId");
        JsonObject self = find(data, id);
        JsonArray list = new JsonArray();
        JsonObject hot = data.getAsJsonObject("hot");
        if (self != null && hot.has(text(self, "CategoryId"))) {
            for (JsonElement other : hot.getAsJsonArray(text(self, "CategoryId"))) {
                JsonObject good = find(data, other.getAsString());
                if (good == null || text(good, "CommodityId").equals(id)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("CommodityId", text(good, "CommodityId"));
                row.addProperty("CommodityName", text(good, "CommodityName"));
                row.addProperty("SellPrice", good.get("CommodityPrice").getAsDouble());
                row.addProperty("OriginalPrice", good.get("OriginalPrice").getAsDouble());
                row.addProperty("ShowOriginalPrice", showOriginal(good));
                row.addProperty("SmallPic", picture(good));
                row.addProperty("State", text(good, "State"));
                row.addProperty("PromotionTag", text(good, "PromotionTag"));
                row.addProperty("PromotionType", 0);
                list.add(row);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("CommodityList", list);
        return reply;
    }

    /** Coupons that apply to any of the comma-separated CommodityIds. */
    private JsonObject coupons(JsonObject body) {
        List<String> ids = Arrays.asList(text(body, "CommodityIds").split(","));
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            for (JsonElement id : coupon.getAsJsonArray("CommodityIds")) {
                if (ids.contains(id.getAsString())) {
                    JsonObject row = new JsonObject();
                    row.addProperty("CouponCode", text(coupon, "CouponCode"));
                    row.addProperty("CouponName", text(coupon, "CouponName"));
                    row.addProperty("CouponText", text(coupon, "CouponValue"));
                    row.addProperty("CommodityId", id.getAsString());
                    row.addProperty("ReceivingState", 0);
                    list.add(row);
                    break;
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("CouponList", list);
        return reply;
    }

    private JsonObject stockTip(JsonObject head, JsonObject body) {
        if (user(head).isEmpty()) {
            return StandInServer.failureB("请先登录");
        }
        JsonObject reply = new JsonObject();
        synchronized (stockTips) {
            List<String> tips = stockTips.get(user(head));
            reply.addProperty("Status", tips != null && tips.contains(text(body, "CommodityId")) ? 1 : 0);
        }
        return reply;
    }

    /** Status 1 asks to be told when the goods is back; 0 stops it. Only for goods that are out of stock. */
    private JsonObject updateStockTip(JsonObject head, JsonObject body) {
        if (user(head).isEmpty()) {
            return StandInServer.failureB("请先登录");
        }
        String id = text(body, "CommodityId");
        JsonObject good = find(data, id);
        if (good == null) {
            return StandInServer.failureB("商品不存在");
        }
        boolean on = "1".equals(text(body, "Status"));
        if (on && "1".equals(text(good, "State"))) {
            return StandInServer.failureB("商品有货，无需提醒");
        }
        synchronized (stockTips) {
            List<String> tips = stockTips.computeIfAbsent(user(head), k -> new ArrayList<>());
            tips.remove(id);
            if (on) {
                tips.add(id);
            }
        }
        JsonObject reply = StandInServer.successB(new JsonObject());
        reply.addProperty("Message", on ? "到货后将提醒您" : "已取消到货提醒");
        return reply;
    }
}
