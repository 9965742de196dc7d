/*
 * The stand-in server's push registration: the device (the Umeng registration id) that
 * each user's pushes go to, seeded from data/push.json and kept in StandInServer.pushDevices as
 * "userId=device". setpushmsgdevice binds the request's device to its user (OptType 0, logged in)
 * or unbinds that device (OptType 1, sent on log out); an empty device is refused and changes
 * nothing. The launch reply names the logged-in user's device on record in Head.DeviceToken, upon
 * which the app sends its current registration id.
 */
package com.norterix.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiFunction;

public final class PushRoutes {
    private static final Map<StandInServer, PushRoutes> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInServer server;
    /** The setpushmsgdevice requests received: UserId ("" when none), PushDevice, OptType. */
    public final List<JsonObject> requests = Collections.synchronizedList(new ArrayList<>());

    private PushRoutes(StandInServer server) {
        this.server = server;
        for (Map.Entry<String, JsonElement> device : server.data("push").getAsJsonObject("devices").entrySet()) {
            server.pushDevices.add(device.getKey() + "=" + device.getValue().getAsString());
        }
    }

    static void register(StandInServer server) {
        PushRoutes r = new PushRoutes(server);
        BY_SERVER.put(server, r);
        server.route("norterix.mapi.app.setpushmsgdevice", (head, body) -> r.setDevice(head, body));
        BiFunction<JsonObject, JsonObject, JsonObject> launch = server.handler("norterix.mapi.v3.app.launch");
        server.route("norterix.mapi.v3.app.launch", (head, body) -> {
            JsonObject reply = launch.apply(head, body);
            JsonObject user = r.userOf(head);
            reply.getAsJsonObject("Head").addProperty("DeviceToken",
                    user == null ? "" : r.deviceOf(user.get("UserId").getAsString()));
            return reply;
        });
    }

    /** The push routes of a server (for tests). */
    public static PushRoutes of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    /** The device on record for a user, or "". */
    public String deviceOf(String userId) {
        synchronized (server.pushDevices) {
            for (String entry : server.pushDevices) {
                if (entry.startsWith(userId + "=")) {
                    return entry.substring(userId.length() + 1);
                }
            }
        }
        return "";
    }

    private JsonObject setDevice(JsonObject head, JsonObject body) {
        JsonObject user = userOf(head);
        String userId = user == null ? "" : user.get("UserId").getAsString();
        String device = UserRoutes.str(body, "PushDevice");
        String optType = UserRoutes.str(body, "OptType");
        JsonObject request = new JsonObject();
        request.addProperty("UserId", userId);
        request.addProperty("PushDevice", device);
        request.addProperty("OptType", optType);
        requests.add(request);
        if (device.isEmpty()) {
            return StandInServer.failure("推送设备号为空");
        }
        synchronized (server.pushDevices) {
            if ("1".equals(optType)) {
                server.pushDevices.removeIf(entry -> entry.endsWith("=" + device));
            } else if ("0".equals(optType)) {
                if (userId.isEmpty()) {
                    return StandInServer.failure("请先登录");
                }
                server.pushDevices.removeIf(entry -> entry.startsWith(userId + "=") || entry.endsWith("=" + device));
                server.pushDevices.add(userId + "=" + device);
            } else {
                return StandInServer.failure("操作类型有误");
            }
        }
        return new JsonObject();
    }

    /** The user of a request: its login token, or for the launch call the token it carries as Token. */
    private JsonObject userOf(JsonObject head) {
        JsonObject user = UserRoutes.of(server).userOf(head);
        if (user == null && head.has("Token")) {
            JsonObject byToken = new JsonObject();
            byToken.add("LoginToken", head.get("Token"));
            user = UserRoutes.of(server).userOf(byToken);
        }
        return user;
    }
}
