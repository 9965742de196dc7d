/*
 * The stand-in server's order modification: mapi.v3.order.beforemodify and
 * mapi.v3.order.modify, both sent as XML messages (the head names the user by UserId and
 * UserName, without a login token). An order not yet sent may be modified once: its consignee
 * (name, mobile, district within the same city, address, address type), delivery date (one of
 * the seven days after it was placed) and remark. Districts come from the area list of
 * goods.json, the one that mapi.app.area.list.get answers from.
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

final class OrderEditRoutes {

    private final OrderRoutes orders;
    private final JsonArray areas;

    private OrderEditRoutes(StandInServer server) {
        this.orders = OrderRoutes.of(server);
        this.areas = server.data("goods").getAsJsonArray("areas");
    }

    static void register(StandInServer server) {
        OrderEditRoutes routes = new OrderEditRoutes(server);
        server.route("norterix.mapi.v3.order.beforemodify", (head, body) -> routes.beforeModify(head, body));
        server.route("norterix.mapi.v3.order.modify", (head, body) -> routes.modify(head, body));
    }

    /** The user's order that may be modified, or a failure reply in {@code reply[0]}. */
    private JsonObject order(JsonObject head, JsonObject body, JsonObject[] reply) {
        JsonObject o = orders.order(orders.userOfXml(head), body, reply);
        if (o == null) {
            return null;
        } else if (o.has("Modified") && o.get("Modified").getAsBoolean()) {
            reply[0] = StandInServer.failure("订单只能修改一次");
            return null;
        } else if (!OrderRoutes.canModify(o)) {
            reply[0] = StandInServer.failure("订单当前状态不能修改");
            return null;
        }
        return o;
    }

    /** The district of that id within the city, or null. */
    static JsonObject district(JsonArray areas, String cityId, String districtId) {
        for (JsonElement e : areas) {
            JsonObject area = e.getAsJsonObject();
            if (area.get("Id").getAsString().equals(districtId) && area.get("PId").getAsString().equals(cityId)) {
                return area;
            }
        }
        return null;
    }

    /** The days an order may be delivered on: the seven after the day it was placed. */
    static JsonArray deliveryDates(JsonObject o) {
        LocalDate placed = LocalDate.parse(o.get("CreateTime").getAsString().substring(0, 10));
        JsonArray dates = new JsonArray();
        for (int i = 1; i <= 7; i++) {
            LocalDate day = placed.plusDays(i);
            JsonObject date = new JsonObject();
            date.addProperty("Value", day.toString());
            date.addProperty("Text", day.getMonthValue() + "月" + day.getDayOfMonth() + "日 "
                    + day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.CHINA));
            dates.add(date);
        }
        return dates;
    }

    /** The value of the allowed delivery date named by value or text, or null. */
    static String deliveryDate(JsonObject o, String given) {
        for (JsonElement e : deliveryDates(o)) {
            JsonObject date = e.getAsJsonObject();
            if (date.get("Value").getAsString().equals(given) || date.get("Text").getAsString().equals(given)) {
                return date.get("Value").getAsString();
            }
        }
        return null;
    }

    /**
     * beforemodify{OrderId[, ConsigneeInfo, IsReloadAddress]}: the order as it may be edited. With
     * IsReloadAddress "1" the consignee sent is shown again in its newly chosen district.
     */
    JsonObject beforeModify(JsonObject head, JsonObject body) {
        JsonObject[] reply = new JsonObject[1];
        JsonObject o = order(head, body, reply);
        if (o == null) {
            return reply[0];
        }
        JsonObject d = orders.detail(o, o.get("UserId").getAsString());
        JsonObject consignee = d.getAsJsonObject("ConsigneeInfo");
        if ("1".equals(OrderRoutes.str(body, "IsReloadAddress")) && body.has("ConsigneeInfo")) {
            JsonObject sent = body.getAsJsonObject("ConsigneeInfo");
            JsonObject district = district(areas, consignee.get("AreaId").getAsString(), OrderRoutes.str(sent, "DistrictId"));
            if (district == null) {
                return StandInServer.failure("所选区县不在该城市的配送范围内");
            }
            for (String key : new String[] {"Consignee", "ConsigneeMobile", "ConsigneeAddress", "ConsigneeType"}) {
                if (OrderRoutes.str(sent, key) != null) {
                    consignee.addProperty(key, OrderRoutes.str(sent, key));
                }
            }
            consignee.add("DistrictId", district.get("Id"));
            consignee.add("DistrictName", district.get("Name"));
        }
        d.add("DeliveryDateList", deliveryDates(o));
        if (OrderRoutes.str(body, "DeliveryDate") != null && deliveryDate(o, OrderRoutes.str(body, "DeliveryDate")) != null) {
            d.addProperty("DeliveryDate", deliveryDate(o, OrderRoutes.str(body, "DeliveryDate")));
        }
        d.addProperty("WebRemark", o.has("WebRemark") ? o.get("WebRemark").getAsString() : "");
        d.addProperty("IsRTC", "0");
        d.addProperty("IsOpenGoldMember", "0");
        d.addProperty("Cycle", "");
        return d;
    }

    /** modify{OrderId, ConsigneeInfo, DeliveryDate, WebRemark}: checked, then kept on the order, which may not be modified again. */
    JsonObject modify(JsonObject head, JsonObject body) {
        JsonObject[] reply = new JsonObject[1];
        JsonObject o = order(head, body, reply);
        if (o == null) {
            return reply[0];
        }
        if (!body.has("ConsigneeInfo") || !body.get("ConsigneeInfo").isJsonObject()) {
            return StandInServer.failure("请填写收货信息");
        }
        JsonObject sent = body.getAsJsonObject("ConsigneeInfo");
        String name = OrderRoutes.str(sent, "Consignee");
        String mobile = OrderRoutes.str(sent, "ConsigneeMobile");
        String address = OrderRoutes.str(sent, "ConsigneeAddress");
        if (name == null || name.trim().isEmpty() || address == null || address.trim().isEmpty()) {
            return StandInServer.failure("收货人和详细地址不能为空");
        }
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return StandInServer.failure("手机号码格式不正确");
        }
        JsonObject current = orders.detail(o, o.get("UserId").getAsString()).getAsJsonObject("ConsigneeInfo");
        JsonObject district = district(areas, current.get("AreaId").getAsString(), OrderRoutes.str(sent, "DistrictId"));
        if (district == null) {
            return StandInServer.failure("所选区县不在该城市的配送范围内");
        }
        String date = OrderRoutes.str(body, "DeliveryDate");
        String day = date == null ? o.get("DeliveryDate").getAsString() : deliveryDate(o, date);
        if (day == null) {
            return StandInServer.failure("所选配送日期不可用");
        }
        synchronized (orders.orders) {
            if (!OrderRoutes.canModify(o)) {
                return StandInServer.failure("订单只能修改一次");
            }
            JsonObject consignee = o.has("Consignee") ? o.getAsJsonObject("Consignee")
                    : orders.data.getAsJsonObject("consignees").getAsJsonObject(o.get("UserId").getAsString()).deepCopy();
            consignee.addProperty("Consignee", name.trim());
            consignee.addProperty("ConsigneeMobile", mobile);
            consignee.addProperty("ConsigneeAddress", address.trim());
            consignee.addProperty("ConsigneeType", "1".equals(OrderRoutes.str(sent, "ConsigneeType")) ? "1" : "2");
            consignee.add("DistrictId", district.get("Id"));
            consignee.add("DistrictName", district.get("Name"));
            o.add("Consignee", consignee);
            o.addProperty("DeliveryDate", day);
            if (OrderRoutes.str(body, "WebRemark") != null) {
                o.addProperty("WebRemark", OrderRoutes.str(body, "WebRemark"));
            }
            o.addProperty("Modified", true);
        }
        JsonObject result = new JsonObject();
        result.add("OrderId", o.get("OrderId"));
        return result;
    }
}
