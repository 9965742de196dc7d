/*
 * The stand-in server's catalogue: categories, hot words, search suggestions, the goods list
 * (filtered, sorted and paged) and the "guess you like" goods, all computed from
 * stubs/server/data/catalog.json ("categories", "hotWords"), the goods of goods.json and the request.
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class CatalogRoutes {
    /** Sort codes of the goods list: 1 price up, 2 price down, 4 sales, 5 newest; 0 = the server's choice. */
    static final int SORT_PRICE_UP = 1, SORT_PRICE_DOWN = 2, SORT_SALES = 4, SORT_NEW = 5;
    private static final int GUESS_SIZE = 6;

    private final StandInServer server;
    private final JsonObject catalog;
    private final JsonObject goodsData;

    private CatalogRoutes(StandInServer server) {
        this.server = server;
        this.catalog = server.data("catalog");
        this.goodsData = server.data("goods");
    }

    static void register(StandInServer server) {
        CatalogRoutes routes = new CatalogRoutes(server);
        server.route("norterix.mapi.v4.category.all.get", (head, body) -> routes.categories());
        server.route("norterix.mapi.commodity.hotwords.get", (head, body) -> routes.hotWords());
        server.route("norterix.mapi.v4.associative.search", (head, body) -> routes.suggestions(body));
        server.route("api/commodityapi/Commodity/GetSearchList", routes::searchList);
        server.route("api/commodityapi/Commodity/GetGuessRecommentCommodity", (head, body) -> routes.guess());
    }

    /** Every category with its pictures as this server's URLs. */
    private JsonObject categories() {
        JsonArray parents = catalog.getAsJsonArray("categories").deepCopy();
        for (JsonElement element : parents) {
            JsonObject parent = element.getAsJsonObject();
            if (parent.has("Banner")) {
                JsonObject banner = parent.getAsJsonObject("Banner");
                banner.addProperty("IconUrl", picture(banner.remove("Picture")));
            }
            for (JsonElement group : parent.getAsJsonArray("CategoryGroups")) {
                for (JsonElement child : group.getAsJsonObject().getAsJsonArray("Categorys")) {
                    JsonObject category = child.getAsJsonObject();
                    category.addProperty("PictureUrl", picture(category.remove("Picture")));
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("Categorys", parents);
        return result;
    }

    private JsonObject hotWords() {
        JsonObject result = new JsonObject();
        result.add("HotWords", catalog.getAsJsonArray("hotWords").deepCopy());
        return result;
    }

    /** Names of the goods that contain the keyword (up to 10); none for an empty keyword. */
    private JsonObject suggestions(JsonObject body) {
        String keyword = string(body, "Keyword");
        JsonArray names = new JsonArray();
        if (!keyword.isEmpty()) {
            for (JsonObject goods : goods()) {
                if (names.size() < 10 && contains(string(goods, "CommodityName"), keyword)) {
                    names.add(string(goods, "CommodityName"));
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("CommodityNames", names);
        return result;
    }

    /**
     * The goods of a category (a parent takes in its children's goods) or of a keyword (in name,
     * subtitle or category names), sorted, one page of Head.PageSize.
     */
    private JsonObject searchList(JsonObject head, JsonObject body) {
        String keyword = string(body, "Keyword").trim();
        String categoryId = string(body, "CategoryId");
        String categoryCode = string(body, "CategoryCode");
        int sort = body.has("Sort") ? body.get("Sort").getAsInt() : 0;
        int pageIndex = body.has("PageIndex") ? body.get("PageIndex").getAsInt() : 1;
        int pageSize = head.has("PageSize") ? Integer.parseInt(head.get("PageSize").getAsString()) : 20;
        if (keyword.isEmpty() && categoryId.isEmpty() && categoryCode.isEmpty()) {
            return StandInServer.failureB("请输入搜索关键词或选择分类");
        }
        if (pageIndex < 1 || pageSize < 1) {
            return StandInServer.failureB("页码错误");
        }
        boolean byCategory = !categoryId.isEmpty() || !categoryCode.isEmpty();
        List<String> categoryIds = categoryIds(categoryId, categoryCode);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject goods : goods()) {
            boolean inCategory = !byCategory || categoryIds.contains(string(goods, "CategoryId"));
            boolean hasKeyword = keyword.isEmpty() || contains(string(goods, "CommodityName"), keyword)
                    || contains(string(goods, "SubTitle"), keyword)
                    || contains(categoryNames(string(goods, "CategoryId")), keyword);
            if (inCategory && hasKeyword) {
                found.add(goods);
            }
        }
        if (sort != SORT_PRICE_UP && sort != SORT_PRICE_DOWN && sort != SORT_NEW) {
            sort = SORT_SALES;
        }
        found.sort(comparator(sort));
        int pageCount = Math.max(1, (found.size() + pageSize - 1) / pageSize);
        JsonArray list = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(found.size(), pageIndex * pageSize); i++) {
            list.add(listItem(found.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("Sort", sort);
        data.addProperty("PageNo", pageIndex);
        data.addProperty("PageSize", pageSize);
        data.addProperty("PageCount", pageCount);
        data.addProperty("CurrentCount", list.size());
        data.add("CommodityList", list);
        return data;
    }

    /** The best sellers that are in stock. */
    private JsonObject guess() {
        List<JsonObject> inStock = new ArrayList<>();
        for (JsonObject goods : goods()) {
            if ("1".equals(string(goods, "State"))) {
                inStock.add(goods);
            }
        }
        inStock.sort(comparator(SORT_SALES));
        JsonArray list = new JsonArray();
        for (JsonObject goods : inStock.subList(0, Math.min(GUESS_SIZE, inStock.size()))) {
            JsonObject item = listItem(goods);
            item.addProperty("ShowOriginalPrice", item.get("ShowOriginalPrice").getAsString().equals("1"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("CommodityList", list);
        return data;
    }

    private Comparator<JsonObject> comparator(int sort) {
        Comparator<JsonObject> price = Comparator.comparingDouble(goods -> goods.get("CommodityPrice").getAsDouble());
        switch (sort) {
            case SORT_PRICE_UP:
                return price;
            case SORT_PRICE_DOWN:
                return price.reversed();
            case SORT_NEW:
                return Comparator.comparing((JsonObject goods) -> string(goods, "OnSaleDate")).reversed();
            default:
                return Comparator.comparingInt((JsonObject goods) -> goods.get("Sales").getAsInt()).reversed();
        }
    }

    /** One goods as the list shows it: State 1 when it can be bought, 0 when sold out. */
    private JsonObject listItem(JsonObject goods) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"CommodityId", "CommodityCode", "CommodityName", "SubTitle", "OriginalPrice",
                "Spec", "PromotionTag", "CouponTag", "MaxLimitCount"}) {
            item.add(key, goods.get(key).deepCopy());
        }
        boolean canBuy = "1".equals(string(goods, "State"));
        item.add("SellPrice", goods.get("CommodityPrice").deepCopy());
        item.addProperty("State", canBuy ? 1 : 0);
        item.addProperty("CanAddToCart", canBuy);
        item.addProperty("ShowOriginalPrice", goods.get("OriginalPrice").getAsDouble() > goods.get("CommodityPrice").getAsDouble() ? "1" : "0");
        item.addProperty("SmallPic", picture(goods.get("Picture")));
        return item;
    }

    /** The category and, for a parent, its children; empty when neither id nor code is given. */
    private List<String> categoryIds(String id, String code) {
        List<String> ids = new ArrayList<>();
        for (JsonElement element : catalog.getAsJsonArray("categories")) {
            JsonObject parent = element.getAsJsonObject();
            boolean parentMatches = matches(parent, id, code);
            if (parentMatches) {
                ids.add(string(parent, "CategoryId"));
            }
            for (JsonElement group : parent.getAsJsonArray("CategoryGroups")) {
                for (JsonElement child : group.getAsJsonObject().getAsJsonArray("Categorys")) {
                    if (parentMatches || matches(child.getAsJsonObject(), id, code)) {
                        ids.add(string(child.getAsJsonObject(), "CategoryId"));
                    }
                }
            }
        }
        return ids;
    }

    /** The names of a goods' category and of its parent. */
    private String categoryNames(String id) {
        for (JsonElement element : catalog.getAsJsonArray("categories")) {
            for (JsonElement group : element.getAsJsonObject().getAsJsonArray("CategoryGroups")) {
                for (JsonElement child : group.getAsJsonObject().getAsJsonArray("Categorys")) {
                    if (id.equals(string(child.getAsJsonObject(), "CategoryId"))) {
                        return string(child.getAsJsonObject(), "CategoryName") + " "
                                + string(element.getAsJsonObject(), "CategoryName");
                    }
                }
            }
        }
        return "";
    }

    private static boolean matches(JsonObject category, String id, String code) {
        return (!id.isEmpty() && id.equals(string(category, "CategoryId")))
                || (!code.isEmpty() && code.equalsIgnoreCase(string(category, "CategoryCode")));
    }

    private List<JsonObject> goods() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : goodsData.getAsJsonArray("goods")) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private String picture(JsonElement name) {
        return server.baseUrl() + "/images/" + name.getAsString();
    }

    private static boolean contains(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }
}
