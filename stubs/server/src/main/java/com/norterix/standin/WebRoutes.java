/*
 * The stand-in server's web pages (jobs 45, 46): serves the pages in data/web under /web/ (an H5
 * page that calls the app's JS bridge, and a Weex page bundle), and names them where the app looks
 * for them: the logged-in user's U-coin page (UserInfo.UBListUrl) and the account tab's bottom
 * banner, a Weex page (UserInfo.Banner, link type 30), both in the account details reply
 * (data/web.json).
 */
package com.norterix.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;

final class WebRoutes {
    private WebRoutes() {
    }

    static void register(StandInServer server, HttpServer http, Path pages) {
        JsonObject data = server.data("web");
        http.createContext("/web/", exchange -> page(pages, exchange));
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
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type",
                (name.endsWith(".js") ? "application/javascript" : "text/html") + ";charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
