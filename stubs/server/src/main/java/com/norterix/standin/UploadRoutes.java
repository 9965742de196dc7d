/*
 * The stand-in server's file uploads (ApiClient2.uploadBytes: a picture's bytes posted raw to an upload
 * address that another reply named): a JPEG or PNG is kept in StandInServer.uploads and answered
 * with its id and address, {"Success":"1","FileId":..,"FileURL":..}; anything else is refused
 * with Success "0" and a Message.
 */
package com.norterix.standin;

import com.google.gson.JsonObject;

import java.util.Base64;

final class UploadRoutes {

    private UploadRoutes() {
    }

    static void register(StandInServer server) {
        server.route("upload", (head, body) -> store(server, body));
    }

    static JsonObject store(StandInServer server, JsonObject body) {
        byte[] bytes = Base64.getDecoder().decode(body.get("Data").getAsString());
        JsonObject reply = new JsonObject();
        if (bytes.length == 0) {
            reply.addProperty("Success", "0");
            reply.addProperty("Message", "上传的文件为空");
            return reply;
        }
        boolean jpeg = bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        boolean png = bytes.length > 4 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        if (!jpeg && !png) {
            reply.addProperty("Success", "0");
            reply.addProperty("Message", "只能上传 JPG 或 PNG 图片");
            return reply;
        }
        String id;
        synchronized (server.uploads) {
            id = body.get("Kind").getAsString().replaceAll("[^A-Za-z0-9]", "") + "-" + (server.uploads.size() + 1);
            server.uploads.put(id + (png ? ".png" : ".jpg"), bytes);
        }
        reply.addProperty("Success", "1");
        reply.addProperty("Message", "");
        reply.addProperty("FileId", id);
        reply.addProperty("FileURL", server.baseUrl() + "/images/" + id + (png ? ".png" : ".jpg"));
        return reply;
    }
}
