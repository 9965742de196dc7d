/*
 * The stand-in server's message centre: each logged-in user (Head.UserId) has the
 * messages of data/messages.json; a page of the list that is fetched counts as read, and
 * GetIsAllRead tells whether any are left unread. Without a user the calls answer 10001.
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class MessageRoutes {
    private final JsonArray messages;
    private final int pageSize;
    private final String baseUrl;
    /** The message ids each user has seen. */
    private final Map<String, Set<String>> read = new HashMap<>();

    private MessageRoutes(JsonObject data, String baseUrl) {
        messages = data.getAsJsonArray("messages");
        pageSize = data.get("pageSize").getAsInt();
        this.baseUrl = baseUrl;
    }

    static void register(StandInServer server) {
        MessageRoutes routes = new MessageRoutes(server.data("messages"), server.baseUrl());
        server.route("api/message/Message/GetMessageList", routes::list);
        server.route("api/message/Message/GetIsAllRead", routes::allRead);
    }

    static String user(JsonObject head) {
        return head.has("UserId") && !head.get("UserId").isJsonNull() ? head.get("UserId").getAsString() : "";
    }

    static JsonObject notLoggedIn() {
        JsonObject reply = StandInServer.failureB("请先登录");
        reply.addProperty("Code", "10001");
        return reply;
    }

    private synchronized JsonObject list(JsonObject head, JsonObject body) {
        String user = user(head);
        if (user.isEmpty()) {
            return notLoggedIn();
        }
        int pageNo = body.has("PageNo") ? body.get("PageNo").getAsInt() : 1;
        int pageCount = Math.max(1, (messages.size() + pageSize - 1) / pageSize);
        JsonArray page = new JsonArray();
        Set<String> seen = read.computeIfAbsent(user, u -> new HashSet<>());
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < Math.min(messages.size(), pageNo * pageSize); i++) {
            JsonObject message = messages.get(i).getAsJsonObject().deepCopy();
            // A web page's link (HrefType 3) that the data keeps as a path is on this server.
            if ("3".equals(message.get("HrefType").getAsString()) && message.get("HrefValue").getAsString().startsWith("/")) {
                message.addProperty("HrefValue", baseUrl + message.get("HrefValue").getAsString());
            }
            page.add(message);
            seen.add(message.get("MessageId").getAsString());
        }
        JsonObject data = new JsonObject();
        data.add("MessageList", page);
        data.addProperty("PageNo", pageNo);
        data.addProperty("PageSize", pageSize);
        data.addProperty("PageCount", pageCount);
        return data;
    }

    private synchronized JsonObject allRead(JsonObject head, JsonObject body) {
        String user = user(head);
        if (user.isEmpty()) {
            return notLoggedIn();
        }
        Set<String> seen = read.getOrDefault(user, new HashSet<>());
        boolean all = true;
        for (int i = 0; i < messages.size(); i++) {
            all &= seen.contains(messages.get(i).getAsJsonObject().get("MessageId").getAsString());
        }
        JsonObject data = new JsonObject();
        data.addProperty("IsAllRead", all);
        return data;
    }
}
