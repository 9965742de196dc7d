/*
 * The stand-in server's Ebox ("熊爪") routes: the boxes bound to each user, binding and removing a
 * box, activation with an SMS code, a box's settings (nickname, shipping info, order limit,
 * payment), the four goods slots of a box, the Ebox coupons, the balance and voice uploads. All
 * computed from the state seeded by stubs/server/data/ebox.json and kept in memory. The user of a
 * request is the one its LoginToken names (UserRoutes); none: 2001.
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class EboxRoutes {

    private static final Map<StandInServer, EboxRoutes> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());
    private static final String[] SETTING_FIELDS = {"QkNickName", "ConsigneeName", "ConsigneeMobile", "ConsigneeAddress",
            "AddressTitle", "ProvinceName", "CityName", "DistrictName", "Latitude", "Longitude", "MaxOrderCount", "PaymentId"};

    private final StandInServer server;
    private final JsonObject data;
    private final List<JsonObject> bindings = new ArrayList<>();
    private final List<JsonObject> coupons = new ArrayList<>();
    private int nextId = 1;

    private EboxRoutes(StandInServer server) {
        this.server = server;
        data = server.data("ebox");
        for (JsonElement b : data.getAsJsonArray("bindings")) {
            bindings.add(b.getAsJsonObject().deepCopy());
        }
        for (JsonElement c : data.getAsJsonArray("coupons")) {
            coupons.add(c.getAsJsonObject().deepCopy());
        }
    }

    static void register(StandInServer server) {
        EboxRoutes r = new EboxRoutes(server);
        BY_SERVER.put(server, r);
        server.route("norterix.mapi.v3.qkuser.qkdevice.list.get", (head, body) -> r.withUser(head, u -> r.deviceList(u)));
        server.route("norterix.mapi.user.get", (head, body) -> r.withUser(head, u -> r.userInfo(u)));
        server.route("norterix.mapi.qk.v3.coupon.list.get", (head, body) -> r.withUser(head, u -> r.couponList(u, body)));
        server.route("norterix.mapi.v3.qkuser.qkdevice.add", (head, body) -> r.withUser(head, u -> r.addDevice(u, body)));
        server.route("norterix.mapi.v3.qkuser.qkdevice.remove", (head, body) -> r.withUser(head, u -> r.removeDevice(u, body)));
        server.route("norterix.mapi.qk.v3.addressrange.check", (head, body) -> r.withUser(head, u -> r.rangeCheck(body)));
        server.route("norterix.mapi.v3.boxsetting.qkbox.load", (head, body) -> r.withUser(head, u -> r.boxLoad(u, body)));
        server.route("norterix.mapi.v3.boxsetting.defaultaddress.get", (head, body) -> r.withUser(head, u -> r.defaultAddress(u, body)));
        server.route("norterix.mapi.v3.boxsetting.addresssetting.add", (head, body) -> r.withUser(head, u -> r.saveSetting(u, body)));
        server.route("norterix.mapi.qk.v3.phonenumber.check", (head, body) -> r.withUser(head, u -> r.phoneCheck(u)));
        server.route("norterix.mapi.qk.v3.activate", (head, body) -> r.withUser(head, u -> r.activate(u, body)));
        server.route("norterix.mapi.v3.boxsetting.commodity.list.get", (head, body) -> r.withUser(head, u -> r.commodityList(u, body)));
        server.route("norterix.mapi.v3.boxsetting.commoditysetting.add", (head, body) -> r.withUser(head, u -> r.addSlot(u, body)));
        server.route("norterix.mapi.v3.boxsetting.commoditysetting.update", (head, body) -> r.withUser(head, u -> r.updateSlot(u, body)));
        server.route("uploadfile", (head, body) -> r.withUser(head, u -> r.upload(u, body)));
    }

    /** The Ebox routes of a server (for tests). */
    public static EboxRoutes of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    /** A copy of the user's binding of a box, or null. */
    public synchronized JsonObject binding(String userId, String deviceId) {
        JsonObject b = find(deviceId);
        return b != null && b.get("UserId").getAsString().equals(userId) ? b.deepCopy() : null;
    }

    /** The bytes of a voice file received, by the URL the upload answered, or null. */
    public byte[] voice(String url) {
        return server.uploads.get(url.substring(url.lastIndexOf('/') + 1));
    }

    private interface UserAction {
        JsonObject apply(JsonObject user);
    }

    private JsonObject withUser(JsonObject head, UserAction action) {
        JsonObject user = UserRoutes.of(server).userOf(head);
        if (user == null) {
            return OrderRoutes.notLoggedIn();
        }
        synchronized (this) {
            return action.apply(user);
        }
    }

    // ---- boxes ----

    /** The order centre page of the user's boxes (what each button orders). */
    String orderCenterUrl(String userId) {
        return server.baseUrl() + data.getAsJsonObject("urls").get("OrderCenterUrl").getAsString() + userId;
    }

    private JsonObject deviceList(JsonObject user) {
        String userId = id(user);
        JsonArray qks = new JsonArray();
        for (JsonObject b : bindings) {
            if (!b.get("UserId").getAsString().equals(userId)) {
                continue;
            }
            JsonObject qk = new JsonObject();
            qk.add("QkDeviceId", b.get("QkDeviceId"));
            qk.addProperty("QkNickName", setting(b, "QkNickName"));
            qk.add("ActivateStatus", b.get("ActivateStatus"));
            JsonArray goods = new JsonArray();
            for (JsonElement s : b.getAsJsonArray("Slots")) {
                JsonObject slot = s.getAsJsonObject();
                JsonObject c = commodity(UserRoutes.str(slot, "CommodityId"));
                if (c == null) {
                    continue;
                }
                JsonObject g = commodityView(c);
                g.add("Key", slot.get("Location"));
                g.add("CommodityCount", slot.get("CommodityCount"));
                String voice = UserRoutes.str(slot, "VoiceUrl");
                g.addProperty("VoiceUrl", voice.isEmpty() ? "" : server.baseUrl() + voice);
                goods.add(g);
            }
            qk.add("Commoditys", goods);
            qks.add(qk);
        }
        JsonObject urls = data.getAsJsonObject("urls");
        JsonObject result = new JsonObject();
        result.addProperty("Balance", balance(userId));
        for (String key : new String[] {"CardRechargeDescUrl", "RechargeUrl", "OrderCenterUrl", "QkVoiceDetailUrl"}) {
            result.addProperty(key, server.baseUrl() + urls.get(key).getAsString());
        }
        result.addProperty("OrderCenterUrl", orderCenterUrl(userId));
        result.add("Qks", qks);
        JsonArray ads = new JsonArray();
        for (JsonElement a : data.getAsJsonArray("ads")) {
            JsonObject ad = a.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.add("AdDetailId", ad.get("AdId"));
            info.add("AdType", ad.get("AdType"));
            info.add("LinkType", ad.get("LinkType"));
            info.addProperty("LinkUrl", server.baseUrl() + ad.get("LinkPath").getAsString());
            info.addProperty("PicUrl", server.baseUrl() + "/images/" + ad.get("Picture").getAsString());
            ads.add(info);
        }
        result.add("AdInfos", ads);
        return result;
    }

    /** The user's boxes with their goods slots, as the box list has them (the order centre page, WebRoutes). */
    synchronized JsonArray boxes(JsonObject user) {
        return deviceList(user).getAsJsonArray("Qks");
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String key : new String[] {"UserId", "UserName", "DisplayName", "Mobile"}) {
            info.add(key, user.get(key));
        }
        info.addProperty("Balance", balance(id(user)));
        return info;
    }

    /** Binding a box the stand-in box (or another) reported: it must exist and not be someone else's. */
    private JsonObject addDevice(JsonObject user, JsonObject body) {
        String deviceId = UserRoutes.str(body, "QkDeviceId");
        if (!deviceExists(deviceId)) {
            return StandInServer.failure("未找到该熊爪，请重新配置");
        }
        JsonObject b = find(deviceId);
        if (b != null) {
            return b.get("UserId").getAsString().equals(id(user)) ? new JsonObject()
                    : StandInServer.failure("该熊爪已被其他账号绑定");
        }
        int count = 0;
        for (JsonObject other : bindings) {
            if (other.get("UserId").getAsString().equals(id(user))) {
                count++;
            }
        }
        if (count >= data.get("maxDevicesPerUser").getAsInt()) {
            return StandInServer.failure("最多可绑定" + count + "个熊爪");
        }
        b = new JsonObject();
        b.addProperty("UserId", id(user));
        b.addProperty("QkDeviceId", deviceId);
        b.addProperty("ActivateStatus", "0");
        b.add("Settings", JsonNull.INSTANCE);
        b.add("Slots", new JsonArray());
        bindings.add(b);
        return new JsonObject();
    }

    private JsonObject removeDevice(JsonObject user, JsonObject body) {
        JsonObject b = mine(user, body);
        if (b == null) {
            return notMine();
        }
        bindings.remove(b);
        return new JsonObject();
    }

    // ---- settings ----

    /** In range when within RadiusKm of the delivery centre; ResultCode 1 in range, 0 out. */
    private JsonObject rangeCheck(JsonObject body) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(UserRoutes.str(body, "Latitude"));
            lng = Double.parseDouble(UserRoutes.str(body, "Longitude"));
        } catch (NumberFormatException e) {
            return StandInServer.failure("请选择地址");
        }
        JsonObject area = data.getAsJsonObject("deliveryArea");
        boolean in = inRange(lat, lng);
        JsonObject result = new JsonObject();
        result.addProperty("ResultCode", in ? "1" : "0");
        result.addProperty("ResultText", in ? "" : area.get("OutOfRangeText").getAsString());
        return result;
    }

    private boolean inRange(double lat, double lng) {
        JsonObject area = data.getAsJsonObject("deliveryArea");
        double lat0 = Math.toRadians(area.get("Latitude").getAsDouble());
        double lat1 = Math.toRadians(lat);
        double dLat = lat1 - lat0;
        double dLng = Math.toRadians(lng - area.get("Longitude").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat0) * Math.cos(lat1) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double km = 2 * 6371 * Math.asin(Math.sqrt(h));
        return km <= area.get("RadiusKm").getAsDouble();
    }

    /** The order limits and payment ways to choose from; the defaults are the box's own when set. */
    private JsonObject boxLoad(JsonObject user, JsonObject body) {
        JsonObject b = body.has("QkDeviceId") ? mine(user, body) : null;
        JsonObject result = new JsonObject();
        result.add("DefaultOrderMaxSet", orderMaxSet(b == null ? data.get("defaultOrderMaxSet").getAsString() : setting(b, "MaxOrderCount")));
        result.add("DefaultPayWaySet", payWaySet(b == null ? data.get("defaultPayWay").getAsString() : setting(b, "PaymentId")));
        result.add("PayWays", data.get("payWays").deepCopy());
        result.add("QkOrderMaxSets", data.get("orderMaxSets").deepCopy());
        return result;
    }

    private JsonObject defaultAddress(JsonObject user, JsonObject body) {
        JsonObject b = mine(user, body);
        if (b == null) {
            return notMine();
        }
        JsonObject address = new JsonObject();
        for (String key : SETTING_FIELDS) {
            address.addProperty(key, setting(b, key));
        }
        address.add("QkDeviceId", b.get("QkDeviceId"));
        JsonObject result = new JsonObject();
        result.add("DefaultAddress", address);
        result.add("DefaultOrderMaxSet", orderMaxSet(setting(b, "MaxOrderCount")));
        result.add("DefaultPayWaySet", payWaySet(setting(b, "PaymentId")));
        return result;
    }

    /**
     * ModifyType 0: all the settings of a newly bound box; 1 the nickname; 2 the shipping info; 3
     * the order limit; 4 the payment way. Each checks what it changes.
     */
    private JsonObject saveSetting(JsonObject user, JsonObject body) {
        JsonObject b = mine(user, body);
        if (b == null) {
            return notMine();
        }
        String type = UserRoutes.str(body, "ModifyType");
        List<String> fields = new ArrayList<>();
        switch (type) {
            case "0":
                Collections.addAll(fields, SETTING_FIELDS);
                break;
            case "1":
                fields.add("QkNickName");
                break;
            case "2":
                Collections.addAll(fields, "ConsigneeName", "ConsigneeMobile", "ConsigneeAddress", "AddressTitle",
                        "ProvinceName", "CityName", "DistrictName", "Latitude", "Longitude");
                break;
            case "3":
                fields.add("MaxOrderCount");
                break;
            case "4":
                fields.add("PaymentId");
                break;
            default:
                return StandInServer.failure("修改类型有误");
        }
        if (fields.contains("QkNickName")) {
            String name = UserRoutes.str(body, "QkNickName");
            if (!name.matches("[\\u4e00-\\u9fa5a-zA-Z0-9_-]{1,20}")) {
                return StandInServer.failure("昵称只能由中文、字母、数字、-和_组成，最多20个字");
            }
        }
        if (fields.contains("ConsigneeName") && (UserRoutes.str(body, "ConsigneeName").isEmpty()
                || UserRoutes.str(body, "ConsigneeAddress").isEmpty())) {
            return StandInServer.failure("请填写收货人和详细地址");
        }
        if (fields.contains("ConsigneeMobile") && !UserRoutes.str(body, "ConsigneeMobile").matches("1\\d{10}")) {
            return StandInServer.failure("手机号格式不正确");
        }
        if (fields.contains("Latitude")) {
            try {
                if (!inRange(Double.parseDouble(UserRoutes.str(body, "Latitude")), Double.parseDouble(UserRoutes.str(body, "Longitude")))) {
                    return StandInServer.failure(data.getAsJsonObject("deliveryArea").get("OutOfRangeText").getAsString());
                }
            } catch (NumberFormatException e) {
                return StandInServer.failure("请选择地址");
            }
        }
        if (fields.contains("MaxOrderCount") && orderMaxSet(UserRoutes.str(body, "MaxOrderCount")).isJsonNull()) {
            return StandInServer.failure("下单上限有误");
        }
        if (fields.contains("PaymentId") && payWaySet(UserRoutes.str(body, "PaymentId")).isJsonNull()) {
            return StandInServer.failure("付款方式有误");
        }
        JsonObject settings = b.get("Settings").isJsonObject() ? b.getAsJsonObject("Settings") : new JsonObject();
        for (String key : fields) {
            // an area's names that the request doesn't carry (no new area picked) stay as stored
            if (!key.matches("(Province|City|District)Name") || !UserRoutes.str(body, key).isEmpty()) {
                settings.addProperty(key, UserRoutes.str(body, key));
            }
        }
        b.add("Settings", settings);
        return new JsonObject();
    }

    // ---- activation ----

    /** Whether the account has a phone: ResultCode 1 with the number (in the protocol's encoding) and a masked one to show. */
    private JsonObject phoneCheck(JsonObject user) {
        String mobile = UserRoutes.str(user, "Mobile");
        JsonObject result = new JsonObject();
        if (mobile.isEmpty()) {
            result.addProperty("ResultCode", "0");
            result.addProperty("PhoneNumber", "");
            result.addProperty("MsmText", "");
            return result;
        }
        result.addProperty("ResultCode", "1");
        result.addProperty("PhoneNumber", Base64.getUrlEncoder().withoutPadding().encodeToString(mobile.getBytes(StandardCharsets.UTF_8)));
        result.addProperty("MsmText", "验证码将发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7));
        return result;
    }

    /** Activation: the code sent (SMS type 8) to the account's phone; the box's activation coupons are given. */
    private JsonObject activate(JsonObject user, JsonObject body) {
        JsonObject b = mine(user, body);
        if (b == null) {
            return notMine();
        }
        if ("1".equals(UserRoutes.str(b, "ActivateStatus"))) {
            return StandInServer.failure("该熊爪已激活");
        }
        String mobile = UserRoutes.crypto(body, "PhoneNumber");
        if (!mobile.equals(UserRoutes.str(user, "Mobile"))
                || !UserRoutes.of(server).takeSmsCode(8, mobile, UserRoutes.crypto(body, "MsmCode"))) {
            return StandInServer.failure("验证码错误");
        }
        b.addProperty("ActivateStatus", "1");
        JsonArray given = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("activationCoupons")) {
            JsonObject template = e.getAsJsonObject();
            JsonObject coupon = new JsonObject();
            coupon.addProperty("CouponId", "qkc-a" + (nextId++));
            coupon.addProperty("UserId", id(user));
            coupon.add("CouponName", template.get("CouponName"));
            coupon.add("CouponValue", template.get("CouponValue"));
            coupon.add("LimitPrice", template.get("LimitPrice"));
            coupon.addProperty("Used", false);
            coupon.addProperty("StartDate", LocalDate.now().toString());
            coupon.addProperty("EndDate", LocalDate.now().plusDays(template.get("Days").getAsInt()).toString());
            coupons.add(coupon);
            given.add(couponView(coupon, "100"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("PromptText", given.size() > 0 ? "激活成功，" + given.size() + "张优惠券已放入您的账户" : "激活成功");
        result.add("Coupons", given);
        return result;
    }

    // ---- coupons ----

    /** CouponStatus 100 unused, 200 used, 300 expired (unused and past its end date); pages of couponPageSize. */
    private JsonObject couponList(JsonObject user, JsonObject body) {
        String status = UserRoutes.str(body, "CouponStatus");
        int pageNo = Math.max(1, parseInt(UserRoutes.str(body, "PageNo"), 1));
        int size = data.get("couponPageSize").getAsInt();
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject c : coupons) {
            if (c.get("UserId").getAsString().equals(id(user)) && status.equals(status(c))) {
                matching.add(c);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * size; i < Math.min(matching.size(), pageNo * size); i++) {
            page.add(couponView(matching.get(i), status));
        }
        JsonObject result = new JsonObject();
        result.addProperty("PromptText", "");
        result.addProperty("PageCount", String.valueOf(Math.max(1, (matching.size() + size - 1) / size)));
        result.addProperty("PageTotalCount", String.valueOf(matching.size()));
        result.add("Coupons", page);
        return result;
    }

    private static String status(JsonObject coupon) {
        if (coupon.get("Used").getAsBoolean()) {
            return "200";
        }
        return LocalDate.parse(coupon.get("EndDate").getAsString()).isBefore(LocalDate.now()) ? "300" : "100";
    }

    private static JsonObject couponView(JsonObject c, String status) {
        JsonObject v = new JsonObject();
        v.add("CouponId", c.get("CouponId"));
        v.addProperty("CouponType", "1");
        v.addProperty("CouponLabel", "¥" + c.get("CouponValue").getAsString());
        v.addProperty("CouponText", "满" + c.get("LimitPrice").getAsString() + "元可用");
        v.add("CouponName", c.get("CouponName"));
        v.addProperty("UsePeriod", c.get("StartDate").getAsString() + "至" + c.get("EndDate").getAsString());
        v.add("CouponValue", c.get("CouponValue"));
        v.addProperty("CouponCode", c.get("CouponId").getAsString().toUpperCase());
        boolean soon = "100".equals(status) && !LocalDate.parse(c.get("EndDate").getAsString()).isAfter(LocalDate.now().plusDays(3));
        v.addProperty("IsWillExpire", soon ? "1" : "0");
        v.addProperty("CouponStatus", status);
        v.add("UserId", c.get("UserId"));
        v.addProperty("LotteryType", "0");
        v.add("LimitPrice", c.get("LimitPrice"));
        return v;
    }

    // ---- goods slots ----

    private JsonObject commodityList(JsonObject user, JsonObject body) {
        JsonObject b = mine(user, body);
        if (b == null) {
            return notMine();
        }
        if (!"1".equals(UserRoutes.str(b, "ActivateStatus"))) {
            return StandInServer.failure("请先激活熊爪");
        }
        JsonArray categories = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject source = e.getAsJsonObject();
            JsonObject category = new JsonObject();
            for (String key : new String[] {"CategoryId", "CategoryCode", "CategoryName"}) {
                category.add(key, source.get(key));
            }
            String icon = server.baseUrl() + "/images/tab.png";
            for (String key : new String[] {"PictureUrl", "Icon", "SmallIcon", "SmallSelectedIcon", "SmallUnSelectedIcon"}) {
                category.addProperty(key, icon);
            }
            category.addProperty("Description", "");
            JsonArray goods = new JsonArray();
            for (JsonElement c : source.getAsJsonArray("Commoditys")) {
                goods.add(commodityView(c.getAsJsonObject()));
            }
            category.add("Commoditys", goods);
            categories.add(category);
        }
        JsonArray ads = new JsonArray();
        for (JsonElement a : data.getAsJsonArray("ads")) {
            JsonObject ad = a.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.add("AdId", ad.get("AdId"));
            info.add("AdType", ad.get("AdType"));
            info.addProperty("PicUrl", server.baseUrl() + "/images/" + ad.get("Picture").getAsString());
            info.add("LinkType", ad.get("LinkType"));
            info.addProperty("LinkUrl", server.baseUrl() + ad.get("LinkPath").getAsString());
            info.addProperty("LinkCode", "");
            ads.add(info);
        }
        JsonObject result = new JsonObject();
        result.add("Categorys", categories);
        result.add("AdInfos", ads);
        return result;
    }

    /** Puts goods into an empty slot (Location 1 to 4) of an activated box. */
    private JsonObject addSlot(JsonObject user, JsonObject body) {
        JsonObject error = activeBoxError(user, body);
        if (error != null) {
            return error;
        }
        JsonObject b = mine(user, body);
        String location = UserRoutes.str(body, "Location");
        if (slot(b, location) != null) {
            return StandInServer.failure("该按键已设置商品");
        }
        JsonObject c = commodity(UserRoutes.str(body, "CommodityId"));
        error = checkGoods(c, UserRoutes.str(body, "CommodityCount"));
        if (error != null) {
            return error;
        }
        JsonObject slot = new JsonObject();
        slot.addProperty("Location", location);
        slot.add("CommodityId", c.get("CommodityId"));
        slot.addProperty("CommodityCount", UserRoutes.str(body, "CommodityCount"));
        slot.addProperty("VoiceUrl", voicePath(UserRoutes.str(body, "Url")));
        b.getAsJsonArray("Slots").add(slot);
        return new JsonObject();
    }

    /**
     * ModifyType 1 empties the slot, 2 sets the count (1 to the goods' MaxLimitCount), 3 sets the
     * voice URL (empty removes it), 4 puts other goods in the slot (count 1, no voice). 1 to 3 must
     * name the goods the slot holds.
     */
    private JsonObject updateSlot(JsonObject user, JsonObject body) {
        JsonObject boxError = activeBoxError(user, body);
        if (boxError != null) {
            return boxError;
        }
        JsonObject b = mine(user, body);
        JsonObject slot = slot(b, UserRoutes.str(body, "Location"));
        if (slot == null) {
            return StandInServer.failure("该按键未设置商品");
        }
        String type = UserRoutes.str(body, "ModifyType");
        String commodityId = UserRoutes.str(body, "CommodityId");
        if (!type.equals("4") && !commodityId.equals(UserRoutes.str(slot, "CommodityId"))) {
            return StandInServer.failure("商品信息已变化，请刷新");
        }
        switch (type) {
            case "1":
                b.getAsJsonArray("Slots").remove(slot);
                return new JsonObject();
            case "2": {
                JsonObject error = checkGoods(commodity(commodityId), UserRoutes.str(body, "CommodityCount"));
                if (error != null) {
                    return error;
                }
                slot.addProperty("CommodityCount", UserRoutes.str(body, "CommodityCount"));
                return new JsonObject();
            }
            case "3":
                slot.addProperty("VoiceUrl", voicePath(UserRoutes.str(body, "Url")));
                return new JsonObject();
            case "4": {
                JsonObject c = commodity(commodityId);
                String count = UserRoutes.str(body, "CommodityCount").isEmpty() ? "1" : UserRoutes.str(body, "CommodityCount");
                JsonObject error = checkGoods(c, count);
                if (error != null) {
                    return error;
                }
                slot.add("CommodityId", c.get("CommodityId"));
                slot.addProperty("CommodityCount", count);
                slot.addProperty("VoiceUrl", "");
                return new JsonObject();
            }
            default:
                return StandInServer.failure("修改类型有误");
        }
    }

    /** Slots change only on the user's activated box, at Location 1 to 4; else the error reply. */
    private JsonObject activeBoxError(JsonObject user, JsonObject body) {
        JsonObject b = mine(user, body);
        if (b == null) {
            return notMine();
        }
        if (!"1".equals(UserRoutes.str(b, "ActivateStatus"))) {
            return StandInServer.failure("请先激活熊爪");
        }
        int location = parseInt(UserRoutes.str(body, "Location"), 0);
        if (location < 1 || location > 4) {
            return StandInServer.failure("按键位置有误");
        }
        return null;
    }

    private static JsonObject checkGoods(JsonObject c, String countText) {
        if (c == null) {
            return StandInServer.failure("商品不存在");
        }
        if (!"1".equals(c.get("State").getAsString())) {
            return StandInServer.failure(c.get("CommodityName").getAsString() + "暂不可选");
        }
        int count = parseInt(countText, 0);
        int max = c.get("MaxLimitCount").getAsInt();
        if (count < 1 || count > max) {
            return StandInServer.failure("数量须在1到" + max + "之间");
        }
        return null;
    }

    /** The voice URL kept for a slot: the path on this server of an uploaded file, else as given. */
    private String voicePath(String url) {
        return url.startsWith(server.baseUrl()) ? url.substring(server.baseUrl().length()) : url;
    }

    /**
     * A voice recording: {UserId, FileName, FileData (Base64)} → {FileURL}; kept with the other
     * uploaded files, which GET /images/NAME serves.
     */
    private JsonObject upload(JsonObject user, JsonObject body) {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(UserRoutes.str(body, "FileData"));
        } catch (IllegalArgumentException e) {
            return StandInServer.failure("文件内容有误");
        }
        if (bytes.length == 0) {
            return StandInServer.failure("文件为空");
        }
        String name = "voice-" + id(user) + "-" + (nextId++) + ".mp3";
        server.uploads.put(name, bytes);
        JsonObject result = new JsonObject();
        result.addProperty("Success", "1");
        result.addProperty("FileURL", server.baseUrl() + "/images/" + name);
        result.addProperty("FileId", name);
        return result;
    }

    // ---- helpers ----

    private JsonObject commodityView(JsonObject c) {
        JsonObject g = new JsonObject();
        for (String key : new String[] {"CommodityId", "CommodityCode", "CommodityName", "Spec", "CommodityPrice",
                "OriginalPrice", "ShowOriginalPrice", "State", "MaxLimitCount", "SubTitle"}) {
            g.add(key, c.get(key));
        }
        g.addProperty("StateText", data.getAsJsonObject("stateTexts").get(c.get("State").getAsString()).getAsString());
        g.addProperty("BrandName", "");
        g.addProperty("CommodityTag", "");
        g.addProperty("CommodityTagPicture", "");
        g.addProperty("SmallPic", server.baseUrl() + "/images/goods.png");
        g.addProperty("QkCommodityDetailUrl", server.baseUrl() + data.getAsJsonObject("urls").get("QkCommodityDetailUrl").getAsString()
                + c.get("CommodityId").getAsString());
        return g;
    }

    JsonObject commodity(String commodityId) {
        for (JsonElement cat : data.getAsJsonArray("categories")) {
            for (JsonElement c : cat.getAsJsonObject().getAsJsonArray("Commoditys")) {
                if (c.getAsJsonObject().get("CommodityId").getAsString().equals(commodityId)) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject slot(JsonObject b, String location) {
        for (JsonElement s : b.getAsJsonArray("Slots")) {
            if (UserRoutes.str(s.getAsJsonObject(), "Location").equals(location)) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonElement orderMaxSet(String value) {
        for (JsonElement e : data.getAsJsonArray("orderMaxSets")) {
            if (e.getAsJsonObject().get("Value").getAsString().equals(value)) {
                return e.deepCopy();
            }
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement payWaySet(String paymentId) {
        for (JsonElement e : data.getAsJsonArray("payWays")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("PaymentId").getAsString().equals(paymentId)) {
                JsonObject set = new JsonObject();
                set.add("Text", p.get("PaymentName"));
                set.add("Value", p.get("PaymentId"));
                return set;
            }
        }
        return JsonNull.INSTANCE;
    }

    private static String setting(JsonObject b, String key) {
        return b.get("Settings").isJsonObject() ? UserRoutes.str(b.getAsJsonObject("Settings"), key) : "";
    }

    private boolean deviceExists(String deviceId) {
        for (JsonElement d : data.getAsJsonArray("devices")) {
            if (d.getAsJsonObject().get("QkDeviceId").getAsString().equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject find(String deviceId) {
        for (JsonObject b : bindings) {
            if (b.get("QkDeviceId").getAsString().equals(deviceId)) {
                return b;
            }
        }
        return null;
    }

    /** The user's binding of the box the body names, or null. */
    private JsonObject mine(JsonObject user, JsonObject body) {
        JsonObject b = find(UserRoutes.str(body, "QkDeviceId"));
        return b != null && b.get("UserId").getAsString().equals(id(user)) ? b : null;
    }

    private static JsonObject notMine() {
        return StandInServer.failure("您未绑定该熊爪");
    }

    /** The user's one balance (checkout's, which recharge cards add to and orders spend). */
    private String balance(String userId) {
        return String.format("%.2f", CheckoutRoutes.of(server).balance(userId));
    }

    private static String id(JsonObject user) {
        return user.get("UserId").getAsString();
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
