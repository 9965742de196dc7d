/*
 * The stand-in server's home area: the city list, city lookup and districts
 * (family A), the home page's template components and top style, and the scan lookup (family B).
 * Data: stubs/server/data/home.json and cities.json, and goods.json for the goods that home.json
 * names by id; every answer is computed from them and the request.
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class HomeRoutes {
    private final StandInServer server;
    private final JsonObject home;
    private final JsonObject cities;
    private final JsonObject goods;

    private HomeRoutes(StandInServer server) {
        this.server = server;
        this.home = server.data("home");
        this.cities = server.data("cities");
        this.goods = server.data("goods");
    }

    static void register(StandInServer server) {
        HomeRoutes routes = new HomeRoutes(server);
        server.route("norterix.mapi.v3.app.city.list.get", (head, body) -> routes.cityList());
        server.route("norterix.mapi.v4.app.city.info.get", (head, body) -> routes.cityInfo(body));
        server.route("norterix.mapi.v3.app.district.list.get", (head, body) -> routes.districts(body));
        server.route("api/home/HomeStyleSetting/GetTopBackGroundSetting", (head, body) -> routes.style());
        server.route("api/home/TemplateComponent/GetTemplateComponentInfo", (head, body) -> routes.homePage(body));
        server.route("api/home/HomeStyleSetting/GetScanInfo", (head, body) -> routes.scan(body));
    }

    /** Every city under its index letter; "#" marks the hot cities. */
    private JsonObject cityList() {
        JsonArray list = new JsonArray();
        for (JsonElement element : cities.getAsJsonArray("cities")) {
            JsonObject city = element.getAsJsonObject();
            JsonObject out = new JsonObject();
            for (String key : new String[]{"Id", "Code", "Name", "PY", "IsShowDis"}) {
                out.add(key, city.get(key));
            }
            list.add(out);
        }
        JsonObject body = new JsonObject();
        body.add("Citys", list);
        return body;
    }

    /** The served city whose name (and province, when given) matches; its district by name if any. */
    private JsonObject cityInfo(JsonObject body) {
        String name = text(body, "CityName");
        String province = text(body, "Province");
        for (JsonElement element : cities.getAsJsonArray("cities")) {
            JsonObject city = element.getAsJsonObject();
            if (!city.get("Name").getAsString().equals(name)
                    || (!province.isEmpty() && !region(city.get("Province").getAsString()).equals(region(province)))) {
                continue;
            }
            JsonObject out = new JsonObject();
            for (String key : new String[]{"Id", "Code", "Name", "IsShowDis"}) {
                out.add(key, city.get(key));
            }
            out.addProperty("DistrictId", "");
            out.addProperty("DistrictName", "");
            for (JsonElement d : districtsOf(city.get("Id").getAsString())) {
                if (d.getAsJsonObject().get("Name").getAsString().equals(text(body, "DistrictName"))) {
                    out.add("DistrictId", d.getAsJsonObject().get("Id"));
                    out.add("DistrictName", d.getAsJsonObject().get("Name"));
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("City", out);
            return reply;
        }
        return StandInServer.failure("暂不支持该城市配送");
    }

    private JsonObject districts(JsonObject body) {
        String cityId = text(body, "CityId");
        if (!cities.getAsJsonObject("districts").has(cityId)) {
            return StandInServer.failure("未找到该城市的区域");
        }
        JsonObject reply = new JsonObject();
        reply.add("Districts", districtsOf(cityId).deepCopy());
        return reply;
    }

    private JsonArray districtsOf(String cityId) {
        JsonObject all = cities.getAsJsonObject("districts");
        return all.has(cityId) ? all.getAsJsonArray(cityId) : new JsonArray();
    }

    private JsonObject style() {
        JsonObject style = home.getAsJsonObject("style").deepCopy();
        String image = style.get("backGroundImage").getAsString();
        if (!image.isEmpty()) {
            style.addProperty("backGroundImage", server.baseUrl() + "/images/" + image);
        }
        return style;
    }

    /**
     * One page of the home page. Operation 0 (first page): hasModify tells whether the page id or
     * publish time that the app holds differ from the current ones. Operation 1 (more): a page of a
     * version the app no longer has is refused with code 1000, so the app starts over.
     */
    private JsonObject homePage(JsonObject body) {
        String pageId = home.get("homePageId").getAsString();
        String publishTime = home.get("publishTime").getAsString();
        JsonArray pages = home.getAsJsonArray("pages");
        int pageIndex = body.has("pageIndex") ? body.get("pageIndex").getAsInt() : 0;
        int operation = body.has("operationType") ? body.get("operationType").getAsInt() : 0;
        boolean current = pageId.equals(text(body, "homePageId")) && publishTime.equals(text(body, "publishTime"));
        if (operation == 1 && !current) {
            JsonObject reply = StandInServer.failureB("首页已更新，请刷新");
            reply.addProperty("Code", "1000");
            return reply;
        }
        if (pageIndex < 0 || pageIndex >= pages.size()) {
            return StandInServer.failureB("没有更多了");
        }
        JsonObject common = new JsonObject();
        common.addProperty("homePageId", pageId);
        common.addProperty("pageCnt", pages.size());
        common.addProperty("pageIndex", pageIndex);
        common.addProperty("publishTime", publishTime);
        JsonObject data = new JsonObject();
        data.add("commonInfo", common);
        data.add("bulletComponentList", new JsonArray());
        data.add("templateComponentList", components(pages.get(pageIndex).getAsJsonArray()));
        data.addProperty("hasModify", operation == 1 || !current);
        return data;
    }

    /**
     * The page's components with their pictures' and web links' addresses on this server, and their
     * goods (a goods module's list, a flash sale's goods) from goods.json by id.
     */
    private JsonArray components(JsonArray page) {
        JsonArray out = page.deepCopy();
        for (JsonElement component : out) {
            JsonObject c = component.getAsJsonObject();
            JsonObject sale = c.getAsJsonObject("secondKillActivity");
            fill(sale != null ? sale.getAsJsonArray("commodities") : c.getAsJsonArray("commoditysComponentList"));
            if (!c.has("adPictures")) {
                continue;
            }
            for (JsonElement p : c.getAsJsonArray("adPictures")) {
                JsonObject picture = p.getAsJsonObject();
                picture.addProperty("pictureUrl", server.baseUrl() + "/images/" + picture.remove("picture").getAsString());
                if (picture.get("hrefType").getAsInt() == 3 && picture.get("hrefValue").getAsString().startsWith("/")) {
                    picture.addProperty("hrefValue", server.baseUrl() + picture.get("hrefValue").getAsString());
                }
            }
        }
        return out;
    }

    private void fill(JsonArray commodities) {
        for (JsonElement element : commodities == null ? new JsonArray() : commodities) {
            JsonObject item = element.getAsJsonObject();
            JsonObject good = GoodsRoutes.find(goods, item.get("commodityId").getAsString());
            item.add("commodityName", good.get("CommodityName"));
            item.add("subTitle", good.get("SubTitle"));
            item.add("commoditySpec", good.get("Spec"));
            item.add("commodityPrice", good.get("CommodityPrice"));
            item.add("saleSlogan", good.get("PromotionTag"));
            item.addProperty("pictureUrl", server.baseUrl() + "/images/" + good.get("Picture").getAsString());
        }
    }

    /**
     * What a scanned text leads to: a known barcode or "goods:ID" to the goods' details (1), a web
     * address to the web page (3); anything else is refused.
     */
    private JsonObject scan(JsonObject body) {
        String content = text(body, "content").trim();
        JsonObject rules = home.getAsJsonObject("scan");
        String goodsPrefix = rules.get("goodsPrefix").getAsString();
        JsonObject data = new JsonObject();
        if (content.isEmpty()) {
            return StandInServer.failureB("二维码内容为空");
        }
        for (Map.Entry<String, JsonElement> barcode : rules.getAsJsonObject("barcodes").entrySet()) {
            if (barcode.getKey().equals(content)) {
                data.addProperty("HrefType", 1);
                data.add("Content", barcode.getValue());
                return data;
            }
        }
        if (content.startsWith(goodsPrefix) && content.length() > goodsPrefix.length()) {
            data.addProperty("HrefType", 1);
            data.addProperty("Content", content.substring(goodsPrefix.length()));
        } else if (content.startsWith(rules.get("webPrefix").getAsString())) {
            data.addProperty("HrefType", 3);
            data.addProperty("Content", content);
        } else {
            return StandInServer.failureB("无法识别的二维码");
        }
        return data;
    }

    /** A province's name without its suffix: AMap names Shanghai's province "上海市". */
    private static String region(String name) {
        return name.replaceAll("(省|市|自治区|特别行政区)$", "");
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }
}
