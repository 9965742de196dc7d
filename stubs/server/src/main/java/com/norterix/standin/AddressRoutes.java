/*
 * The stand-in server's addresses: one list per user, the same one that the address screens
 * manage (list, add / edit / delete through address.add's Action 1/2/3, default.set) and that
 * checkout settles to (CheckoutRoutes asks consignee()). The user is the one of the request's login
 * token, else the head's UserId; lists are seeded from stubs/server/data/addresses.json, and a
 * user it does not name starts with none. Province / city / district ids
 * must be a chain of the area list (goods.json "areas"); their names are filled in from it.
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class AddressRoutes {

    private static final Map<StandInServer, AddressRoutes> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInServer server;
    private final JsonObject data;
    private final Map<String, JsonObject> areas = new HashMap<>();
    private final Map<String, JsonArray> byUser = new HashMap<>();
    private int serial = 100;

    private AddressRoutes(StandInServer server) {
        this.server = server;
        data = server.data("addresses");
        for (JsonElement area : server.data("goods").getAsJsonArray("areas")) {
            areas.put(area.getAsJsonObject().get("Id").getAsString(), area.getAsJsonObject());
        }
    }

    static void register(StandInServer server) {
        AddressRoutes r = new AddressRoutes(server);
        BY_SERVER.put(server, r);
        server.route("norterix.mapi.user.address.list.get", (head, body) -> r.list(head));
        server.route("norterix.mapi.user.address.add", (head, body) -> r.change(head, body));
        server.route("norterix.mapi.user.address.default.set", (head, body) -> r.setDefault(head, body));
    }

    public static AddressRoutes of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    /** The addresses of a user (by id), as the list call gives them. */
    public synchronized JsonArray addressesOf(String userId) {
        return listOf(userId).deepCopy();
    }

    /**
     * The address that checkout settles to, in its ConsigneeInfo form: the one with this id, else
     * the user's default, else the first; null when the user has none.
     */
    synchronized JsonObject consignee(JsonObject head, String id) {
        JsonObject chosen = chosen(head, id);
        if (chosen == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.add("ConsigneeId", chosen.get("ConsigneeId"));
        info.add("Consignee", chosen.get("ConsigneeName"));
        info.add("ConsigneeMobile", chosen.get("ConsigneeMobile"));
        info.add("ConsigneeAddress", chosen.get("FullAddress"));
        info.addProperty("ConsigneeType", Integer.parseInt(chosen.get("ConsigneeType").getAsString()));
        info.addProperty("IsDefault", chosen.get("IsDefault").getAsInt() == 1);
        return info;
    }

    /** The user's address that checkout settles to, in its list form: see consignee(). */
    synchronized JsonObject chosen(JsonObject head, String id) {
        JsonArray list = listOf(userKey(head));
        JsonObject chosen = find(list, id);
        for (JsonElement e : list) {
            if (chosen == null && e.getAsJsonObject().get("IsDefault").getAsInt() == 1) {
                chosen = e.getAsJsonObject();
            }
        }
        if (chosen == null && list.size() > 0) {
            chosen = list.get(0).getAsJsonObject();
        }
        return chosen;
    }

    private String userKey(JsonObject head) {
        JsonObject user = UserRoutes.of(server).userOf(head);
        return user != null ? user.get("UserId").getAsString() : UserRoutes.str(head, "UserId");
    }

    private JsonArray listOf(String userId) {
        return byUser.computeIfAbsent(userId, id -> {
            JsonObject seeds = data.getAsJsonObject("byUser");
            JsonArray list = new JsonArray();
            for (JsonElement e : seeds.has(id) ? seeds.getAsJsonArray(id) : new JsonArray()) {
                list.add(normalized(e.getAsJsonObject()));
            }
            return list;
        });
    }

    /** A seeded address in the list form: names from the area list, the full address, 0/1 default. */
    private JsonObject normalized(JsonObject seed) {
        JsonObject a = new JsonObject();
        a.add("ConsigneeId", seed.get("ConsigneeId"));
        a.addProperty("ConsigneeName", seed.has("ConsigneeName") ? seed.get("ConsigneeName").getAsString() : seed.get("Consignee").getAsString());
        a.add("ConsigneeMobile", seed.get("ConsigneeMobile"));
        a.addProperty("ConsigneeTel", "");
        a.addProperty("ConsigneeType", seed.get("ConsigneeType").getAsString());
        fill(a, UserRoutes.str(seed, "ProvinceId"), UserRoutes.str(seed, "AreaId"), UserRoutes.str(seed, "DistrictId"),
                seed.get("ConsigneeAddress").getAsString());
        boolean isDefault = seed.get("IsDefault").isJsonPrimitive() && seed.get("IsDefault").getAsJsonPrimitive().isBoolean()
                ? seed.get("IsDefault").getAsBoolean() : seed.get("IsDefault").getAsInt() == 1;
        a.addProperty("IsDefault", isDefault ? 1 : 0);
        a.addProperty("IsOuterLoop", 0);
        return a;
    }

    private void fill(JsonObject a, String provinceId, String cityId, String districtId, String road) {
        String province = name(provinceId);
        String city = name(cityId);
        String district = name(districtId);
        a.addProperty("ProvinceId", provinceId);
        a.addProperty("ProvinceName", province);
        a.addProperty("AreaId", cityId);
        a.addProperty("AreaName", city);
        a.addProperty("DistrictId", districtId);
        a.addProperty("DistrictName", district);
        a.addProperty("ConsigneeAddress", road);
        a.addProperty("FullAddress", province.isEmpty() ? road : province + city + district + road);
    }

    private String name(String areaId) {
        JsonObject area = areas.get(areaId);
        return area == null ? "" : area.get("Name").getAsString();
    }

    /** Whether the ids are a province, one of its cities and one of that city's districts. */
    private boolean chained(String provinceId, String cityId, String districtId) {
        JsonObject province = areas.get(provinceId);
        JsonObject city = areas.get(cityId);
        JsonObject district = areas.get(districtId);
        return province != null && city != null && district != null && "0".equals(province.get("PId").getAsString())
                && provinceId.equals(city.get("PId").getAsString()) && cityId.equals(district.get("PId").getAsString());
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("ConsigneeId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized JsonObject list(JsonObject head) {
        JsonObject body = new JsonObject();
        body.add("Consignees", listOf(userKey(head)).deepCopy());
        return body;
    }

    /** Action 1 adds, 2 edits, 3 deletes (only ConsigneeId is read then). */
    private synchronized JsonObject change(JsonObject head, JsonObject body) {
        JsonArray list = listOf(userKey(head));
        String action = UserRoutes.str(body, "Action");
        String id = UserRoutes.str(body, "ConsigneeId");
        JsonObject existing = find(list, id);
        if ("3".equals(action)) {
            if (existing == null) {
                return StandInServer.failure("地址不存在");
            }
            list.remove(existing);
            if (existing.get("IsDefault").getAsInt() == 1 && list.size() > 0) {
                list.get(0).getAsJsonObject().addProperty("IsDefault", 1);
            }
            return new JsonObject();
        }
        if (!"1".equals(action) && !"2".equals(action)) {
            return StandInServer.failure("未知操作");
        }
        if ("2".equals(action) && existing == null) {
            return StandInServer.failure("地址不存在");
        }
        if ("1".equals(action) && list.size() >= data.get("maxAddresses").getAsInt()) {
            return StandInServer.failure("最多只能保存" + data.get("maxAddresses").getAsInt() + "个收货地址");
        }
        String name = UserRoutes.str(body, "ConsigneeName").isEmpty() ? UserRoutes.str(body, "Consignee") : UserRoutes.str(body, "ConsigneeName");
        String mobile = UserRoutes.str(body, "ConsigneeMobile");
        String road = UserRoutes.str(body, "AddressDetails");
        String type = UserRoutes.str(body, "ConsigneeType");
        if (name.replace(" ", "").length() < 2 || !mobile.matches("1\\d{10}")) {
            return StandInServer.failure("请填写正确的收货人和手机号");
        }
        if (!chained(UserRoutes.str(body, "ProvinceId"), UserRoutes.str(body, "AreaId"), UserRoutes.str(body, "DistrictId"))) {
            return StandInServer.failure("请选择正确的省市区");
        }
        if (road.replace(" ", "").length() < 5 || road.replace(" ", "").length() > 60) {
            return StandInServer.failure("收货地址至少5个字，最多不能超过60个字");
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            return StandInServer.failure("请选择地址类型(公司或家庭)");
        }
        JsonObject a = existing != null ? existing : new JsonObject();
        if (existing == null) {
            a.addProperty("ConsigneeId", "addr-" + (++serial));
            a.addProperty("IsDefault", 0);
            list.add(a);
        }
        a.addProperty("ConsigneeName", name.trim());
        a.addProperty("ConsigneeMobile", mobile);
        a.addProperty("ConsigneeTel", UserRoutes.str(body, "ConsigneeTel"));
        a.addProperty("ConsigneeType", type);
        fill(a, UserRoutes.str(body, "ProvinceId"), UserRoutes.str(body, "AreaId"), UserRoutes.str(body, "DistrictId"), road.trim());
        a.addProperty("IsOuterLoop", "1".equals(UserRoutes.str(body, "IsOuterLoop")) ? 1 : 0);
        if ("1".equals(UserRoutes.str(body, "IsDefault")) || list.size() == 1) {
            makeDefault(list, a);
        }
        JsonObject reply = new JsonObject();
        reply.add("ConsigneeId", a.get("ConsigneeId"));
        return reply;
    }

    private synchronized JsonObject setDefault(JsonObject head, JsonObject body) {
        JsonArray list = listOf(userKey(head));
        JsonObject a = find(list, UserRoutes.str(body, "ConsigneeId"));
        if (a == null) {
            return StandInServer.failure("地址不存在");
        }
        makeDefault(list, a);
        return new JsonObject();
    }

    private static void makeDefault(JsonArray list, JsonObject chosen) {
        for (JsonElement e : list) {
            e.getAsJsonObject().addProperty("IsDefault", e.getAsJsonObject() == chosen ? 1 : 0);
        }
    }
}
