/*
 * The stand-in server's quick refund (step 10): a paid order not yet sent may be refunded,
 * back the way it was paid or to the balance. It works on OrderRoutes' orders: a refund turns the
 * order's State into "refunding" and records the refund on it.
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

    private final OrderRoutes orders;

    private RefundRoutes(OrderRoutes orders) {
        this.orders = orders;
    }

    static void register(StandInServer server) {
        RefundRoutes routes = new RefundRoutes(OrderRoutes.of(server));
        server.route("norterix.mapi.v4.order.refund.beforecreate", (head, body) -> routes.beforeCreate(head, body));
        server.route("norterix.mapi.v4.order.refund.create", (head, body) -> routes.create(head, body));
        server.route("norterix.mapi.v4.order.refund.get", (head, body) -> routes.get(head, body));
    }

    /** The user's order, or a failure reply in {@code reply[0]}. */
    private JsonObject order(JsonObject head, JsonObject body, JsonObject[] reply) {
        String user = orders.user(head);
        if (user == null) {
            reply[0] = OrderRoutes.notLoggedIn();
            return null;
        }
        JsonObject o = orders.order(user, OrderRoutes.str(body, "OrderId"));
        if (o == null) {
            reply[0] = StandInServer.failure("订单不存在");
        }
        return o;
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
}
