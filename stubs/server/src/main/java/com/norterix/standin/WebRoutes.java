/*
 * The stand-in server's web pages: serves the pages in data/web under /web/ (an H5
 * page that calls the app's JS bridge, and a Weex page bundle) and an order's web pay page at its
 * PayUrl, /pay?OrderId=… (data/web/pay.html with the order and its amount; it
 * offers only a cancel, to /pay/cancel?OrderId=…, data/web/paycancel.html with the order's state,
 * and nothing is paid there), and the plain pages that the other data files name (web.json "pages",
 * data/web/page.html; see dataPage). It names the /web/ pages where the app looks
 * for them: the logged-in user's U-coin page (UserInfo.UBListUrl) and the account tab's bottom
 * banner, a Weex page (UserInfo.Banner, link type 30), both in the account details reply
 * (data/web.json).
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

final class WebRoutes {
    private WebRoutes() {
    }

    static void register(StandInServer server, HttpServer http, Path pages) {
        JsonObject data = server.data("web");
        http.createContext("/web/", exchange -> page(pages, exchange));
        http.createContext("/pay", exchange -> payPage(server, pages, exchange));
        for (String path : data.getAsJsonObject("pages").keySet()) {
            http.createContext(path, exchange -> dataPage(server, data.getAsJsonObject("pages"), pages, exchange));
        }
        BiFunction<JsonObject, JsonObject, JsonObject> userInfo = server.handler("api/user/User/GetBaseUserInfo");
        server.route("api/user/User/GetBaseUserInfo", (head, body) -> {
            JsonObject reply = userInfo.apply(head, body);
            JsonObject info = reply.getAsJsonObject("UserInfo");
            if (info != null) {
                info.addProperty("UBListUrl", pageUrl(server, data.get("ubPage").getAsString()));
                JsonObject banner = data.getAsJsonObject("accountBanner").deepCopy();
                banner.addProperty("LinkUrl", pageUrl(server, banner.remove("Page").getAsString()));
                banner.addProperty("IconUrl", server.baseUrl() + "/images/" + banner.remove("Picture").getAsString());
                info.add("Banner", banner);
            }
            return reply;
        });
    }

    static String pageUrl(StandInServer server, String page) {
        return server.baseUrl() + "/web/" + page;
    }

    /** A page of data/web by its name; the query (the app adds the user's city and token) is not read. */
    private static void page(Path pages, HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/web/".length());
        Path file = pages.resolve(name).normalize();
        if (!file.startsWith(pages) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            exchange.close();
            return;
        }
        send(exchange, Files.readAllBytes(file), name.endsWith(".js") ? "application/javascript" : "text/html");
    }

    /** The pay page (or, after its cancel, the cancelled page) of an order of the order list; an unknown order is not found. */
    private static void payPage(StandInServer server, Path pages, HttpExchange exchange) throws IOException {
        String id = StandInServer.parseQuery(exchange.getRequestURI().getRawQuery()).get("OrderId");
        String path = exchange.getRequestURI().getPath();
        JsonObject order = null;
        for (JsonElement e : path.matches("/pay(/cancel)?") ? OrderRoutes.of(server).orders : new JsonArray()) {
            order = e.getAsJsonObject().get("OrderId").getAsString().equals(id) ? e.getAsJsonObject() : order;
        }
        if (order == null) {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            exchange.close();
            return;
        }
        String page = new String(Files.readAllBytes(pages.resolve("/pay".equals(path) ? "pay.html" : "paycancel.html")), StandardCharsets.UTF_8)
                .replace("{OrderId}", order.get("OrderId").getAsString())
                .replace("{State}", OrderRoutes.stateText(order))
                .replace("{Amount}", String.format("%.2f", PayRoutes.amount(order)));
        send(exchange, page.getBytes(StandardCharsets.UTF_8), "text/html");
    }

    /**
     * A page that the data names, by its path: its title and lines (web.json "pages"), filled in
     * with the fields of what its address names ("about": the user of ?user=, the Ebox goods of
     * ?id=, the goods.json goods of ?id=; an unknown one is not found), and a row for each of the user's gift cards (the gift-card
     * orders among the user's orders) or of the goods slots of the user's boxes. Its link (the
     * recharge page's cancel, the activation page's) leads to another of these pages; the
     * activated page activates the account. The query that the app adds is not read.
     */
    private static void dataPage(StandInServer server, JsonObject all, Path pages, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StandInServer.parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject page = all.has(path) ? all.getAsJsonObject(path) : null;
        String about = page != null && page.has("about") ? page.get("about").getAsString() : "";
        JsonObject item = page == null ? null : "user".equals(about) ? UserRoutes.of(server).byId(query.get("user"))
                : "goods".equals(about) ? EboxRoutes.of(server).commodity(query.get("id"))
                : "commodity".equals(about) ? GoodsRoutes.find(server.data("goods"), query.get("id")) : new JsonObject();
        if (item == null) {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            exchange.close();
            return;
        }
        Map<String, String> values = fields(item);
        List<Map<String, String>> rows = new ArrayList<>();
        if ("/giftcard/bag.html".equals(path)) {
            values.put("Balance", String.format("%.2f", CheckoutRoutes.of(server).balance(values.get("UserId"))));
            for (JsonElement e : OrderRoutes.of(server).orders) {
                JsonObject order = e.getAsJsonObject();
                if (order.has("GiftCardCode") && order.get("UserId").getAsString().equals(values.get("UserId"))) {
                    Map<String, String> row = fields(order.getAsJsonArray("Commodities").get(0).getAsJsonObject());
                    row.put("OrderId", order.get("OrderId").getAsString());
                    row.put("State", OrderRoutes.stateText(order));
                    rows.add(row);
                }
            }
        } else if ("/ebox/orders.html".equals(path)) {
            for (JsonElement box : EboxRoutes.of(server).boxes(item)) {
                for (JsonElement goods : box.getAsJsonObject().getAsJsonArray("Commoditys")) {
                    Map<String, String> row = fields(goods.getAsJsonObject());
                    row.put("QkNickName", box.getAsJsonObject().get("QkNickName").getAsString());
                    rows.add(row);
                }
            }
        } else if ("/activate/done".equals(path)) {
            UserRoutes.of(server).activate(item);
        }
        StringBuilder body = new StringBuilder();
        for (JsonElement line : page.getAsJsonArray("lines")) {
            String text = fill(line.getAsString(), values);
            body.append(text.isEmpty() ? "" : "<p>" + text + "</p>\n");
        }
        for (Map<String, String> row : rows) {
            body.append("<p>").append(fill(page.get("row").getAsString(), row)).append("</p>\n");
        }
        if (page.has("empty") && rows.isEmpty()) {
            body.append("<p>").append(fill(page.get("empty").getAsString(), values)).append("</p>\n");
        }
        if (page.has("link")) {
            JsonObject link = page.getAsJsonObject("link");
            body.append("<a id=\"next\" href=\"").append(fill(link.get("href").getAsString(), values)).append("\">")
                    .append(fill(link.get("text").getAsString(), values)).append("</a>\n");
        }
        String html = new String(Files.readAllBytes(pages.resolve("page.html")), StandardCharsets.UTF_8)
                .replace("{Title}", fill(page.get("title").getAsString(), values))
                .replace("{Body}", body);
        send(exchange, html.getBytes(StandardCharsets.UTF_8), "text/html");
    }

    /** The plain fields of an object of the data, as text. */
    private static Map<String, String> fields(JsonObject object) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                values.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return values;
    }

    /** A line of a page with its {Field}s put in, as HTML text. */
    private static String fill(String line, Map<String, String> values) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            line = line.replace("{" + e.getKey() + "}", e.getValue());
        }
        return line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
