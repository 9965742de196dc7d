/*
 * The stand-in server's customer-service chat accounts: mapi.onlineaccount.get binds the
 * app's ClientKey to one of the chat accounts of data/im.json and names the service's account.
 * A key asked for again gets the same account, with IsUsed "1" so that the app makes a fresh key
 * for the next time; once every account is bound the answer holds no account.
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class ImRoutes {
    private final JsonObject data;
    /** Client key to the chat account bound to it. */
    private final Map<String, String> bound = new HashMap<>();

    private ImRoutes(JsonObject data) {
        this.data = data;
    }

    static void register(StandInServer server) {
        ImRoutes routes = new ImRoutes(server.data("im"));
        server.route("norterix.mapi.onlineaccount.get", routes::account);
    }

    private synchronized JsonObject account(JsonObject head, JsonObject body) {
        String key = body.has("ClientKey") ? body.get("ClientKey").getAsString() : "";
        if (key.isEmpty()) {
            return StandInServer.failure("缺少ClientKey");
        }
        boolean used = bound.containsKey(key);
        if (!used) {
            JsonArray accounts = data.getAsJsonArray("accounts");
            if (bound.size() < accounts.size()) {
                bound.put(key, accounts.get(bound.size()).getAsString());
            }
        }
        String account = bound.getOrDefault(key, "");
        JsonObject info = new JsonObject();
        info.addProperty("IMUserName", account);
        info.addProperty("IMPassword", account.isEmpty() ? "" : StandInServer.md5Hex(account));
        info.addProperty("CustomerName", data.get("customer").getAsString());
        info.addProperty("IMNickName", data.get("nickName").getAsString());
        info.addProperty("IsUsed", used ? "1" : "0");
        return info;
    }
}
