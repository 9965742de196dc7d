/*
 * The stand-in server's app update: the launch reply names the newest version of the app
 * (AppVer: Url, Version, Info, ForceUpdate, Title, UpdatedPercentage), taken from data/update.json
 * and kept in the seed under "update" so that it can be changed while the server runs. The package
 * itself is served from data/images (update.apk, an empty archive: no signed build of the app
 * is to be had here).
 */
package com.norterix.standin;

import com.google.gson.JsonObject;

import java.util.function.BiFunction;

final class UpdateRoutes {
    private UpdateRoutes() {
    }

    /** Wraps the launch answer so that it also carries AppVer. */
    static void register(StandInServer server, BiFunction<JsonObject, JsonObject, JsonObject> launch) {
        server.seed().add("update", server.data("update"));
        server.route("norterix.mapi.v3.app.launch", (head, body) -> {
            JsonObject reply = launch.apply(head, body);
            JsonObject update = server.seed().getAsJsonObject("update");
            JsonObject appVer = new JsonObject();
            appVer.addProperty("Url", server.baseUrl() + "/images/" + update.get("File").getAsString());
            for (String key : new String[]{"Version", "Info", "ForceUpdate", "Title", "UpdatedPercentage"}) {
                appVer.add(key, update.get(key));
            }
            reply.getAsJsonObject("Body").add("AppVer", appVer);
            return reply;
        });
    }
}
