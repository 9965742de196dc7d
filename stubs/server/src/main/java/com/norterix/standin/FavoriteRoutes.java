/*
 * The stand-in server's follow list: each user (Head.UserId) follows goods of
 * the one goods list (data/goods.json), at the price they had when followed (data/favorites.json). The stock-reminder switch adds
 * (Status 1) or drops (Status 0) a follow; the list comes page by page, all of it (type 0) or only
 * the goods now cheaper than when followed (type 1); similar goods are the others of the same
 * category that are on sale, all on the first page, as the screen asks for no other; add-to-cart takes goods that are on sale and records them.
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

final class FavoriteRoutes {
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();
    private final int pageSize;
    /** Per user: commodity id to the price when followed, newest first. */
    private final Map<String, LinkedHashMap<String, Double>> follows = new LinkedHashMap<>();
    /** The goods added to the cart from these pages: {User, CommodityId, CommodityAmount}. */
    final List<JsonObject> cartAdds = Collections.synchronizedList(new ArrayList<>());

    private FavoriteRoutes(JsonObject data, JsonObject catalog, String images) {
        pageSize = data.get("pageSize").getAsInt();
        for (JsonElement element : catalog.getAsJsonArray("goods")) {
            JsonObject good = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"CommodityId", "CommodityCode", "CommodityName", "OriginalPrice", "MaxLimitCount", "Spec", "PromotionTag"}) {
                item.add(key, good.get(key));
            }
            item.add("SellPrice", good.get("CommodityPrice"));
            item.addProperty("State", "1".equals(good.get("State").getAsString()) ? 1 : 2);
            item.addProperty("SmallPic", images + good.get("Picture").getAsString());
            item.add("Category", good.get("CategoryId"));
            goods.put(item.get("CommodityId").getAsString(), item);
        }
        for (Map.Entry<String, JsonElement> user : data.getAsJsonObject("follows").entrySet()) {
            LinkedHashMap<String, Double> list = new LinkedHashMap<>();
            for (JsonElement follow : user.getValue().getAsJsonArray()) {
                list.put(follow.getAsJsonObject().get("CommodityId").getAsString(),
                        follow.getAsJsonObject().get("FollowPrice").getAsDouble());
            }
            follows.put(user.getKey(), list);
        }
    }

    static void register(StandInServer server) {
        FavoriteRoutes routes = new FavoriteRoutes(server.data("favorites"), server.data("goods"), server.baseUrl() + "/images/");
        server.route("api/commodityapi/Commodity/GetAttentionCommodity", routes::list);
        share(server, "api/commodityapi/Commodity/GetCommodityStockTipStatus", routes::status);
        share(server, "api/commodityapi/Commodity/GetCommodityStockTipStatusUpdate", routes::update);
        server.route("api/commodityapi/Commodity/GetSimilarCommodity", routes::similar);
        share(server, "api/shopcart/CartOperation/AddCart", routes::addCart);
    }

    private static boolean onSale(JsonObject item) {
        int state = item.get("State").getAsInt();
        return state != 2 && state != 4 && state != 128;
    }

    private static JsonObject entity(JsonObject item) {
        JsonObject entity = item.deepCopy();
        entity.remove("Category");
        entity.addProperty("ShowOriginalPrice", item.get("OriginalPrice").getAsDouble() > item.get("SellPrice").getAsDouble());
        return entity;
    }

    private JsonObject page(List<JsonObject> items, JsonObject body, int pageSize) {
        int pageIndex = body.has("PageIndex") ? Math.max(1, body.get("PageIndex").getAsInt()) : 1;
        int pageCount = Math.max(1, (items.size() + pageSize - 1) / pageSize);
        JsonArray list = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(items.size(), pageIndex * pageSize); i++) {
            list.add(entity(items.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("CommodityList", list);
        data.addProperty("PageNo", pageIndex);
        data.addProperty("PageSize", pageSize);
        data.addProperty("PageCount", pageCount);
        data.addProperty("CurrentCount", Math.min(pageIndex, pageCount));
        return data;
    }

    private static JsonObject reply(String message) {
        JsonObject reply = StandInServer.successB(new JsonObject());
        reply.addProperty("Message", message);
        return reply;
    }

    /**
     * A route that the goods and cart areas answer too: the area that knows the goods answers, and a
     * follow or add that it takes is kept here as well, so both lists stay one.
     */
    private static void share(StandInServer server, String api, BiFunction<JsonObject, JsonObject, JsonObject> mine) {
        BiFunction<JsonObject, JsonObject, JsonObject> theirs = server.handler(api);
        server.route(api, theirs == null ? mine : (head, body) -> {
            JsonObject reply = theirs.apply(head, body);
            if (reply.toString().contains("商品不存在")) {
                return mine.apply(head, body);
            }
            if (!reply.toString().contains("\"IsSuccessful\":false")) {
                mine.apply(head, body);
            }
            return reply;
        });
    }

    private synchronized JsonObject list(JsonObject head, JsonObject body) {
        String user = MessageRoutes.user(head);
        if (user.isEmpty()) {
            return MessageRoutes.notLoggedIn();
        }
        boolean cheaperOnly = body.has("CommodityType") && body.get("CommodityType").getAsInt() == 1;
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<String, Double> follow : follows.getOrDefault(user, new LinkedHashMap<>()).entrySet()) {
            JsonObject item = goods.get(follow.getKey());
            if (item != null && (!cheaperOnly || item.get("SellPrice").getAsDouble() < follow.getValue())) {
                items.add(item);
            }
        }
        return page(items, body, pageSize);
    }

    private synchronized JsonObject status(JsonObject head, JsonObject body) {
        String user = MessageRoutes.user(head);
        JsonObject data = new JsonObject();
        data.addProperty("Status", follows.getOrDefault(user, new LinkedHashMap<>())
                .containsKey(body.get("CommodityId").getAsString()) ? 1 : 0);
        return data;
    }

    private synchronized JsonObject update(JsonObject head, JsonObject body) {
        String user = MessageRoutes.user(head);
        if (user.isEmpty()) {
            return MessageRoutes.notLoggedIn();
        }
        String id = body.has("CommodityId") ? body.get("CommodityId").getAsString() : "";
        JsonObject item = goods.get(id);
        if (item == null) {
            return StandInServer.failureB("商品不存在");
        }
        LinkedHashMap<String, Double> mine = follows.computeIfAbsent(user, u -> new LinkedHashMap<>());
        if (body.get("Status").getAsInt() == 1) {
            LinkedHashMap<String, Double> newest = new LinkedHashMap<>();
            newest.put(id, item.get("SellPrice").getAsDouble());
            mine.remove(id);
            newest.putAll(mine);
            follows.put(user, newest);
            return reply("已关注，到货后将提醒您");
        }
        mine.remove(id);
        return reply("已取消关注");
    }

    private synchronized JsonObject similar(JsonObject head, JsonObject body) {
        JsonObject item = goods.get(body.has("CommodityId") ? body.get("CommodityId").getAsString() : "");
        if (item == null) {
            return StandInServer.failureB("商品不存在");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject other : goods.values()) {
            if (other != item && onSale(other) && other.get("Category").equals(item.get("Category"))) {
                items.add(other);
            }
        }
        return page(items, body, Math.max(1, items.size()));
    }

    private JsonObject addCart(JsonObject head, JsonObject body) {
        String user = MessageRoutes.user(head);
        JsonArray commodities = body.has("Commoditys") ? body.getAsJsonArray("Commoditys") : new JsonArray();
        if (commodities.size() == 0) {
            return StandInServer.failureB("请选择商品");
        }
        for (JsonElement element : commodities) {
            JsonObject item = goods.get(element.getAsJsonObject().get("CommodityId").getAsString());
            if (item == null || !onSale(item)) {
                return StandInServer.failureB("商品已售罄或已下架");
            }
        }
        for (JsonElement element : commodities) {
            JsonObject add = new JsonObject();
            add.addProperty("User", user);
            add.add("CommodityId", element.getAsJsonObject().get("CommodityId"));
            add.add("CommodityAmount", element.getAsJsonObject().get("CommodityAmount"));
            cartAdds.add(add);
        }
        return reply("加入购物车成功");
    }
}
