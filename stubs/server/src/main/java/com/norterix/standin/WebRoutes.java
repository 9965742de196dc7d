/*
 * The stand-in server's web pages (jobs 45, 46): serves the pages in data/web under /web/ (an H5
 * page that calls the app's JS bridge, and a Weex page bundle) and an order's web pay page at its
 * PayUrl, /pay?OrderId=… (jobs 18, 19, 31: data/web/pay.html with the order and its amount; it
 * offers only a cancel, to /pay/cancel?OrderId=…, data/web/paycancel.html with the order's state,
 * and nothing is paid there). It names the /web/ pages where the app looks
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;

final class WebRoutes {
    private WebRoutes() {
    }

    static void register(StandInServer server, HttpServer http, Path pages) {
        JsonObject data = server.data("web");
        http.createContext("/web/", exchange -> page(pages, exchange));
        http.createContext("/pay", exchange -> payPage(server, pages, exchange));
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
            exchange.sendResponseHeaders(404, -1);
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
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String page = new String(Files.readAllBytes(pages.resolve("/pay".equals(path) ? "pay.html" : "paycancel.html")), StandardCharsets.UTF_8)
                .replace("{OrderId}", order.get("OrderId").getAsString())
                .replace("{State}", OrderRoutes.stateText(order))
                .replace("{Amount}", String.format("%.2f", PayRoutes.amount(order)));
        send(exchange, page.getBytes(StandardCharsets.UTF_8), "text/html");
    }

    private static void send(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
