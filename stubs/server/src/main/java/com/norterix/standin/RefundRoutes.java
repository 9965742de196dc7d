/*
 * The stand-in server's quick refund, return and exchange: a paid order not yet sent
 * may be refunded, back the way it was paid or to the balance; a received order's goods may be
 * returned or exchanged (back orders, seeded from orders.json "backOrders"; applied for through
 * backorder.uncommit.get and the XML backorder.apply, with pictures uploaded first). It works on
 * OrderRoutes' orders: a refund turns the order's State into "refunding" and records the refund on it.
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class RefundRoutes {

    static final String[] REASONS = {"不想买了", "信息填写错误，重新下单", "配送时间太久", "其他原因"};
    /** RefundType, name, text, days. */
    static final String[][] OPTIONS = {
            {"1", "原路退回", "退回到支付账户", "1-7个工作日"},
            {"2", "退至余额", "退回到账户余额", "即时到账"}};

    /** Back-order states: 1 under review, 2 accepted, 3 done, 4 cancelled. */
    static final String[] BACK_STATES = {"", "审核中", "已受理", "已完成", "已取消"};

    private final OrderRoutes orders;
    private final JsonArray backOrders;
    /** The area list that mapi.app.area.list.get answers from (goods.json). */
    private final JsonArray areas;

    private RefundRoutes(OrderRoutes orders) {
        this.orders = orders;
        this.backOrders = orders.data.getAsJsonArray("backOrders").deepCopy();
        this.areas = orders.server.data("goods").getAsJsonArray("areas");
    }

    static void register(StandInServer server) {
        RefundRoutes routes = new RefundRoutes(OrderRoutes.of(server));
        server.route("norterix.mapi.v4.order.refund.beforecreate", (head, body) -> routes.beforeCreate(head, body));
        server.route("norterix.mapi.v4.order.refund.create", (head, body) -> routes.create(head, body));
        server.route("norterix.mapi.v4.order.refund.get", (head, body) -> routes.get(head, body));
        server.route("norterix.mapi.backorder.uncommitlist.get", (head, body) -> routes.uncommitList(head));
        server.route("norterix.mapi.backorder.historylist.get", (head, body) -> routes.historyList(head));
        server.route("norterix.mapi.backorder.get", (head, body) -> routes.backOrder(head, body));
        server.route("norterix.mapi.backorder.cancel", (head, body) -> routes.cancelBackOrder(head, body));
        server.route("norterix.mapi.backorder.uncommit.get", (head, body) -> routes.uncommit(head, body));
        server.route("norterix.mapi.backorder.apply", (head, body) -> routes.apply(head, body));
    }

    /** The user's order, or a failure reply in {@code reply[0]}. */
    private JsonObject order(JsonObject head, JsonObject body, JsonObject[] reply) {
        return orders.order(orders.user(head), body, reply);
    }

    /** refund.beforecreate{OrderId}: the reasons, the ways back and the amount, for a paid order not yet sent. */
    JsonObject beforeCreate(JsonObject head, JsonObject body) {
        JsonObject[] reply = new JsonObject[1];
        JsonObject o = order(head, body, reply);
        if (o == null) {
            return reply[0];
        }
        if (!OrderRoutes.state(o).equals("paid") || o.has("Refund")) {
            return StandInServer.failure("该订单不能申请快速退款");
        }
        JsonObject m = new JsonObject();
        m.add("OrderId", o.get("OrderId"));
        m.add("SerialNumber", o.get("SerialNumber"));
        m.add("UserId", o.get("UserId"));
        JsonArray reasons = new JsonArray();
        for (String reason : REASONS) {
            reasons.add(reason);
        }
        m.add("RefundReason", reasons);
        JsonArray options = new JsonArray();
        for (String[] option : OPTIONS) {
            JsonObject opt = new JsonObject();
            opt.addProperty("RefundType", option[0]);
            opt.addProperty("RefundTypeName", option[1]);
            opt.addProperty("RefundTypeText", option[2]);
            opt.addProperty("RefundTime", option[3]);
            opt.addProperty("IsRecommend", option[0].equals("1") ? "1" : "0");
            opt.addProperty("TipText", "");
            options.add(opt);
        }
        m.add("RefundOption", options);
        m.addProperty("RefundExplain", "订单发货前可申请快速退款");
        m.addProperty("RefundTotalAmount", OrderRoutes.payAmount(o));
        m.addProperty("DefaultRefundType", "1");
        m.addProperty("PayMentText", "在线支付");
        m.addProperty("RefundTip", "");
        return m;
    }

    /** refund.create{OrderId, RefundType, Reason}: the order goes to "refunding". */
    JsonObject create(JsonObject head, JsonObject body) {
        JsonObject[] reply = new JsonObject[1];
        JsonObject o = order(head, body, reply);
        if (o == null) {
            return reply[0];
        }
        String type = OrderRoutes.str(body, "RefundType");
        String reason = OrderRoutes.str(body, "Reason");
        String[] option = null;
        for (String[] candidate : OPTIONS) {
            if (candidate[0].equals(type)) {
                option = candidate;
            }
        }
        if (option == null || reason == null || reason.trim().isEmpty()) {
            return StandInServer.failure("请选择退款原因和退款方式");
        }
        synchronized (orders.orders) {
            if (!OrderRoutes.state(o).equals("paid") || o.has("Refund")) {
                return StandInServer.failure("该订单不能申请快速退款");
            }
            JsonObject refund = new JsonObject();
            refund.addProperty("RefundNumber", "R" + o.get("SerialNumber").getAsString());
            refund.addProperty("StateText", "退款中");
            refund.addProperty("RefundType", type);
            refund.addProperty("Reason", reason);
            refund.addProperty("ApplyDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            o.add("Refund", refund);
            o.addProperty("State", "refunding");
        }
        return result(o);
    }

    /** refund.get{OrderId}: the refund of the order. */
    JsonObject get(JsonObject head, JsonObject body) {
        JsonObject[] reply = new JsonObject[1];
        JsonObject o = order(head, body, reply);
        if (o == null) {
            return reply[0];
        }
        if (!o.has("Refund")) {
            return StandInServer.failure("该订单没有退款");
        }
        return result(o);
    }

    private JsonObject result(JsonObject o) {
        JsonObject refund = o.getAsJsonObject("Refund");
        String type = refund.get("RefundType").getAsString();
        String[] option = OPTIONS[type.equals("2") ? 1 : 0];
        String amount = OrderRoutes.payAmount(o);
        JsonObject r = new JsonObject();
        r.addProperty("RefundState", "1");
        r.add("RefundStateText", refund.get("StateText"));
        r.addProperty("RefundResultTitle", "退款申请已提交");
        r.addProperty("RefundResultTips", "退款将在" + option[3] + "内" + option[2]);
        r.addProperty("IsHasQuicknessRefund", "0");
        r.addProperty("QuicknessRefundURL", "");
        r.add("SerialNumber", o.get("SerialNumber"));
        r.add("RefundNumber", refund.get("RefundNumber"));
        r.add("ApplyDate", refund.get("ApplyDate"));
        r.addProperty("RefundTypeName", option[1]);
        r.add("RefundReason", refund.get("Reason"));
        JsonObject details = new JsonObject();
        JsonObject balance = new JsonObject();
        balance.addProperty("IsHasBalanceRefund", OrderRoutes.flag(type.equals("2")));
        balance.addProperty("PaymentName", "账户余额");
        balance.addProperty("RefundAmount", type.equals("2") ? amount : "0.00");
        balance.addProperty("PaymentNameTips", "");
        JsonObject online = new JsonObject();
        online.addProperty("IsHasOnLineRefund", OrderRoutes.flag(type.equals("1")));
        online.addProperty("PaymentName", "在线支付");
        online.addProperty("OnLinePayRefundAmount", type.equals("1") ? amount : "0.00");
        online.addProperty("PaymentNameTips", "");
        details.add("BalanceRefund", balance);
        details.add("OnLinePayRefund", online);
        r.add("RefundDetails", details);
        return r;
    }

    // ---- return and exchange ---------------------------------------------------------------

    /** A page of the list by the head's PageNo/PageSize, with the head's PageCount set. */
    private static JsonObject page(JsonObject head, String key, JsonArray all) {
        int pageNo = Math.max(1, OrderRoutes.intOf(head, "PageNo", 1));
        int pageSize = Math.max(1, OrderRoutes.intOf(head, "PageSize", 20));
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            page.add(all.get(i));
        }
        JsonObject body = new JsonObject();
        body.add(key, page);
        JsonObject reply = StandInServer.success(body);
        reply.getAsJsonObject("Head").addProperty("PageCount", String.valueOf((all.size() + pageSize - 1) / pageSize));
        return reply;
    }

    /** backorder.uncommitlist.get: the user's received orders, whose goods may still be returned. */
    JsonObject uncommitList(JsonObject head) {
        String user = orders.user(head);
        if (user == null) {
            return OrderRoutes.notLoggedIn();
        }
        JsonArray list = new JsonArray();
        synchronized (orders.orders) {
            for (int i = orders.orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.orders.get(i).getAsJsonObject();
                if (o.get("UserId").getAsString().equals(user) && OrderRoutes.state(o).equals("received")) {
                    JsonObject row = new JsonObject();
                    row.add("OrderId", o.get("OrderId"));
                    row.add("SerialNumber", o.get("SerialNumber"));
                    row.addProperty("OrderState", OrderRoutes.stateText(o));
                    row.addProperty("TotalPrice", OrderRoutes.payAmount(o));
                    row.add("CreateTime", o.get("CreateTime"));
                    row.add("DeliveryDate", o.get("DeliveryDate"));
                    row.add("Freight", o.get("Freight"));
                    JsonArray pictures = new JsonArray();
                    for (int j = 0; j < o.getAsJsonArray("Commodities").size(); j++) {
                        pictures.add(orders.picture(null));
                    }
                    row.add("Pictures", pictures);
                    list.add(row);
                }
            }
        }
        return page(head, "Orders", list);
    }

    /** backorder.historylist.get: the user's back orders, newest first. */
    JsonObject historyList(JsonObject head) {
        String user = orders.user(head);
        if (user == null) {
            return OrderRoutes.notLoggedIn();
        }
        JsonArray list = new JsonArray();
        synchronized (backOrders) {
            for (int i = backOrders.size() - 1; i >= 0; i--) {
                JsonObject b = backOrders.get(i).getAsJsonObject();
                if (b.get("UserId").getAsString().equals(user)) {
                    list.add(backOrderView(b));
                }
            }
        }
        return page(head, "BackOrders", list);
    }

    private JsonObject findBackOrder(JsonObject head, JsonObject body, JsonObject[] reply) {
        String user = orders.user(head);
        if (user == null) {
            reply[0] = OrderRoutes.notLoggedIn();
            return null;
        }
        String id = OrderRoutes.str(body, "BackOrderId");
        synchronized (backOrders) {
            for (int i = 0; i < backOrders.size(); i++) {
                JsonObject b = backOrders.get(i).getAsJsonObject();
                if (b.get("BackOrderId").getAsString().equals(id) && b.get("UserId").getAsString().equals(user)) {
                    return b;
                }
            }
        }
        reply[0] = StandInServer.failure("退换货单不存在");
        return null;
    }

    /** backorder.get{BackOrderId}. */
    JsonObject backOrder(JsonObject head, JsonObject body) {
        JsonObject[] reply = new JsonObject[1];
        JsonObject b = findBackOrder(head, body, reply);
        if (b == null) {
            return reply[0];
        }
        JsonObject result = new JsonObject();
        result.add("BackOrder", backOrderView(b));
        return result;
    }

    /** backorder.cancel{BackOrderId}: only while it is under review. */
    JsonObject cancelBackOrder(JsonObject head, JsonObject body) {
        JsonObject[] reply = new JsonObject[1];
        JsonObject b = findBackOrder(head, body, reply);
        if (b == null) {
            return reply[0];
        }
        synchronized (backOrders) {
            if (!b.get("State").getAsString().equals("1")) {
                return StandInServer.failure("退换货单已受理，不能取消");
            }
            b.addProperty("State", "4");
        }
        return new JsonObject();
    }

    private JsonObject backOrderView(JsonObject b) {
        String user = b.get("UserId").getAsString();
        JsonObject o = orders.order(user, b.get("OrderId").getAsString());
        String state = b.get("State").getAsString();
        JsonObject v = new JsonObject();
        v.add("BackOrderId", b.get("BackOrderId"));
        v.add("OrderId", b.get("OrderId"));
        v.add("SerialNumber", o.get("SerialNumber"));
        v.add("OrderCreateTime", o.get("CreateTime"));
        v.add("DeliveryDate", o.get("DeliveryDate"));
        v.add("Type", b.get("Type"));
        v.addProperty("TypeText", b.get("Type").getAsString().equals("1") ? "退货" : "换货");
        v.addProperty("State", state);
        v.addProperty("StateText", BACK_STATES[Integer.parseInt(state)]);
        v.add("ReasonText", b.get("ReasonText"));
        v.add("Description", b.get("Description"));
        v.addProperty("Answer", "");
        v.addProperty("IsCanCancel", state.equals("1") ? 1 : 0);
        JsonObject consignee = orders.detail(o, user).getAsJsonObject("ConsigneeInfo");
        for (String key : new String[] {"Consignee", "ConsigneeMobile", "ConsigneeAddress", "FullAddress", "AreaId", "DistrictId"}) {
            v.add(key, consignee.get(key));
        }
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        JsonArray goods = new JsonArray();
        for (int i = 0; i < b.getAsJsonArray("Commodities").size(); i++) {
            JsonObject c = b.getAsJsonArray("Commodities").get(i).getAsJsonObject();
            for (int j = 0; j < o.getAsJsonArray("Commodities").size(); j++) {
                JsonObject oc = o.getAsJsonArray("Commodities").get(j).getAsJsonObject();
                if (oc.get("CommodityId").equals(c.get("CommodityId"))) {
                    JsonObject g = new JsonObject();
                    g.addProperty("BackOrderDetailsId", b.get("BackOrderId").getAsString() + "-" + i);
                    g.add("BackOrderId", b.get("BackOrderId"));
                    g.add("CommodityId", c.get("CommodityId"));
                    g.add("CommodityName", oc.get("CommodityName"));
                    g.addProperty("PictureUrl", orders.picture(oc));
                    g.addProperty("Price", new java.math.BigDecimal(oc.get("Price").getAsString()));
                    g.add("Amount", c.get("Amount"));
                    goods.add(g);
                    total = total.add(new java.math.BigDecimal(oc.get("Price").getAsString()).multiply(new java.math.BigDecimal(c.get("Amount").getAsInt())));
                }
            }
        }
        v.addProperty("TotalPrice", OrderRoutes.money(total));
        v.add("Commoditys", goods);
        return v;
    }

    // ---- applying for a return or an exchange -----------------------------------------------

    /** How many of the goods of an order are not yet under a back order that is still open. */
    private int returnable(JsonObject o, String commodityId) {
        int left = 0;
        for (int i = 0; i < o.getAsJsonArray("Commodities").size(); i++) {
            JsonObject c = o.getAsJsonArray("Commodities").get(i).getAsJsonObject();
            if (c.get("CommodityId").getAsString().equals(commodityId)) {
                left += c.get("Amount").getAsInt();
            }
        }
        synchronized (backOrders) {
            for (int i = 0; i < backOrders.size(); i++) {
                JsonObject b = backOrders.get(i).getAsJsonObject();
                if (b.get("OrderId").equals(o.get("OrderId")) && !b.get("State").getAsString().equals("4")) {
                    for (int j = 0; j < b.getAsJsonArray("Commodities").size(); j++) {
                        JsonObject c = b.getAsJsonArray("Commodities").get(j).getAsJsonObject();
                        if (c.get("CommodityId").getAsString().equals(commodityId)) {
                            left -= c.get("Amount").getAsInt();
                        }
                    }
                }
            }
        }
        return Math.max(0, left);
    }

    private JsonObject area(String id) {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getAsJsonObject().get("Id").getAsString().equals(id)) {
                return areas.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    /** backorder.uncommit.get{OrderId}: a received order's goods with what may still be returned, the reasons, the address and where pictures go. */
    JsonObject uncommit(JsonObject head, JsonObject body) {
        JsonObject[] reply = new JsonObject[1];
        JsonObject o = order(head, body, reply);
        if (o == null) {
            return reply[0];
        }
        if (!OrderRoutes.state(o).equals("received")) {
            return StandInServer.failure("订单签收后才能申请退换货");
        }
        JsonObject consignee = orders.detail(o, o.get("UserId").getAsString()).getAsJsonObject("ConsigneeInfo");
        JsonObject province = area(consignee.get("ProvinceId").getAsString());
        JsonObject d = new JsonObject();
        d.add("OrderId", o.get("OrderId"));
        d.add("SerialNumber", o.get("SerialNumber"));
        for (String key : new String[] {"Consignee", "ConsigneeMobile", "ConsigneeAddress", "FullAddress", "ProvinceId", "ProvinceName",
                "AreaId", "AreaName", "DistrictId", "DistrictName"}) {
            d.add(key, consignee.get(key));
        }
        d.addProperty("IsMunipty", province != null && "1".equals(province.get("IsMunicipality").getAsString()) ? 1 : 0);
        d.addProperty("AreaGrade", "4");
        d.addProperty("TotalPrice", OrderRoutes.payAmount(o));
        d.add("Freight", o.get("Freight"));
        d.add("DeliveryDate", o.get("DeliveryDate"));
        d.add("CreateTime", o.get("CreateTime"));
        d.addProperty("UploadFileUrl", orders.server.baseUrl() + "/upload/backorder");
        JsonArray goods = new JsonArray();
        for (int i = 0; i < o.getAsJsonArray("Commodities").size(); i++) {
            JsonObject c = o.getAsJsonArray("Commodities").get(i).getAsJsonObject();
            int left = returnable(o, c.get("CommodityId").getAsString());
            JsonObject g = new JsonObject();
            g.add("CommodityId", c.get("CommodityId"));
            g.add("CommodityCode", c.get("CommodityId"));
            g.add("CommodityName", c.get("CommodityName"));
            g.addProperty("Amount", left);
            g.addProperty("Price", Double.parseDouble(c.get("Price").getAsString()));
            g.addProperty("CommodityTotalPrice", Double.parseDouble(c.get("Price").getAsString()) * c.get("Amount").getAsInt());
            g.addProperty("IsCanReturn", left > 0 ? 1 : 0);
            g.addProperty("SmallPic", orders.picture(c));
            goods.add(g);
        }
        d.add("Commoditys", goods);
        d.add("BackReasons", orders.data.get("backReasons").deepCopy());
        return d;
    }

    /** The reason of that id with the question (one of its Childs) of that id, or null. */
    private JsonObject[] reason(String reasonId, String questionId) {
        JsonArray reasons = orders.data.getAsJsonArray("backReasons");
        for (int i = 0; i < reasons.size(); i++) {
            JsonObject r = reasons.get(i).getAsJsonObject();
            if (r.get("DefinitionId").getAsString().equals(reasonId)) {
                for (int j = 0; j < r.getAsJsonArray("Childs").size(); j++) {
                    JsonObject q = r.getAsJsonArray("Childs").get(j).getAsJsonObject();
                    if (q.get("DefinitionId").getAsString().equals(questionId)) {
                        return new JsonObject[] {r, q};
                    }
                }
            }
        }
        return null;
    }

    private boolean uploaded(String fileId) {
        synchronized (orders.server.uploads) {
            for (String name : orders.server.uploads.keySet()) {
                if (name.startsWith(fileId + ".")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * backorder.apply (XML, the head names the user without a token): a return (Type 1) or an
     * exchange (Type 2) of some of a received order's goods, for a reason and question, with at
     * least one uploaded picture, a description and a pick-up address in the order's city; the
     * new back order is under review.
     */
    JsonObject apply(JsonObject head, JsonObject body) {
        String user = orders.userOfXml(head);
        if (user == null) {
            return OrderRoutes.notLoggedIn();
        }
        JsonObject o = orders.order(user, OrderRoutes.str(body, "OrderId"));
        if (o == null) {
            return StandInServer.failure("订单不存在");
        }
        if (!OrderRoutes.state(o).equals("received")) {
            return StandInServer.failure("订单签收后才能申请退换货");
        }
        String type = OrderRoutes.str(body, "Type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return StandInServer.failure("请选择退货或换货");
        }
        JsonObject[] reason = reason(OrderRoutes.str(body, "ReasonId"), OrderRoutes.str(body, "QuestionId"));
        if (reason == null) {
            return StandInServer.failure("请选择退换货原因");
        }
        JsonArray pictures = new JsonArray();
        for (String[] key : new String[][] {{"PictureIdOne", "PictureUrlOne"}, {"PictureIdTwo", "PictureUrlTwo"}, {"PictureIdThree", "PictureIdUrlThree"}}) {
            String id = OrderRoutes.str(body, key[0]);
            if (id != null && !id.isEmpty()) {
                if (!uploaded(id)) {
                    return StandInServer.failure("图片凭证未上传");
                }
                pictures.add(OrderRoutes.str(body, key[1]));
            }
        }
        if (pictures.size() == 0) {
            return StandInServer.failure("请上传图片凭证");
        }
        String description = OrderRoutes.str(body, "Description");
        if (description == null || description.trim().isEmpty()) {
            return StandInServer.failure("请填写问题描述");
        }
        String address = OrderRoutes.str(body, "ConsigneeAddress");
        if (OrderEditRoutes.district(areas, OrderRoutes.str(body, "AreaId"), OrderRoutes.str(body, "DistrictId")) == null
                || address == null || address.trim().isEmpty()) {
            return StandInServer.failure("请填写完整的取货地址");
        }
        JsonArray goods = new JsonArray();
        if (body.has("Commoditys") && body.get("Commoditys").isJsonArray()) {
            for (int i = 0; i < body.getAsJsonArray("Commoditys").size(); i++) {
                JsonObject c = body.getAsJsonArray("Commoditys").get(i).getAsJsonObject();
                JsonObject g = new JsonObject();
                g.addProperty("CommodityId", OrderRoutes.str(c, "CommodityId"));
                g.addProperty("Amount", OrderRoutes.intOf(c, "Amount", 0));
                goods.add(g);
            }
        }
        synchronized (backOrders) {
            for (int i = 0; i < goods.size(); i++) {
                JsonObject g = goods.get(i).getAsJsonObject();
                int amount = g.get("Amount").getAsInt();
                if (amount <= 0 || amount > returnable(o, g.get("CommodityId").getAsString())) {
                    return StandInServer.failure("所选商品不能退换");
                }
            }
            if (goods.size() == 0) {
                return StandInServer.failure("请选择您需要退换的商品");
            }
            JsonObject b = new JsonObject();
            b.addProperty("BackOrderId", "b-" + (3001 + backOrders.size()));
            b.add("OrderId", o.get("OrderId"));
            b.addProperty("UserId", user);
            b.addProperty("Type", type);
            b.addProperty("State", "1");
            b.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            b.addProperty("ReasonText", reason[0].get("DefineContent").getAsString() + "：" + reason[1].get("DefineContent").getAsString());
            b.addProperty("Description", description.trim());
            b.add("Pictures", pictures);
            b.add("Commodities", goods);
            backOrders.add(b);
            JsonObject result = new JsonObject();
            result.add("BackOrderId", b.get("BackOrderId"));
            return result;
        }
    }
}
