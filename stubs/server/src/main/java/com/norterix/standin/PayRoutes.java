package com.norterix.standin;

import com.google.gson.JsonObject;

/**
 * Paying orders on the stand-in server: the pay info of one of the user's orders (the order area's
 * list, which checkout adds to), the app's notice that its payment went through (an order paid online
 * stays unpaid until that notice comes; one paid on delivery waits for none), and the greeting card
 * that a paid order may carry.
 * Pay methods by payment id come from stubs/server/data/checkout.json ("payMethods"); an order
 * without a pay way of its own is paid by the default one ("defaultPaymentId").
 */
public final class PayRoutes {
    private PayRoutes() {
    }

    static void register(StandInServer server) {
        JsonObject methods = server.data("checkout").getAsJsonObject("payMethods");
        server.route("norterix.mapi.order.pay.get", (head, body) -> payInfo(server, methods, head, body));
        server.route("norterix.mapi.order.pay.notifysuccess", (head, body) -> notifySuccess(server, head, body));
        JsonObject data = server.data("checkout");
        server.route("norterix.mapi.v4.order.checkordercangetcard", (head, body) -> canGetCard(server, data, head, body));
        server.route("norterix.mapi.v3.order.getordercardsetting", (head, body) -> cardSettings(server, data));
        server.route("norterix.mapi.v4.order.addordercardinfo", (head, body) -> addCard(server, data, head, body));
    }

    private static String image(StandInServer server, String name) {
        return server.baseUrl() + "/images/" + name;
    }

    /** A paid order without a card yet may get one: {IsCanGetOrderCard "1"/"0", CardImgUrl}. */
    private static JsonObject canGetCard(StandInServer server, JsonObject data, JsonObject head, JsonObject body) {
        JsonObject order = order(server, head, body);
        if (order == null) {
            return StandInServer.failure("订单不存在");
        }
        synchronized (order) {
            boolean can = paid(order) && !order.has("Card");
            JsonObject reply = new JsonObject();
            reply.addProperty("IsCanGetOrderCard", can ? "1" : "0");
            reply.addProperty("CardImgUrl", image(server, data.get("cardImage").getAsString()));
            return reply;
        }
    }

    private static JsonObject cardSettings(StandInServer server, JsonObject data) {
        com.google.gson.JsonArray settings = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement e : data.getAsJsonArray("cardSettings")) {
            JsonObject setting = e.getAsJsonObject().deepCopy();
            setting.addProperty("CardImg", image(server, setting.get("CardImg").getAsString()));
            setting.addProperty("EnvelopekImg", image(server, setting.get("EnvelopekImg").getAsString()));
            settings.add(setting);
        }
        JsonObject reply = new JsonObject();
        reply.add("EOrderCardSettings", settings);
        return reply;
    }

    /** Saves the card of a paid order; a card that is wanted needs a recipient and wishes (at most 100 characters). */
    private static JsonObject addCard(StandInServer server, JsonObject data, JsonObject head, JsonObject body) {
        JsonObject order = order(server, head, body);
        if (order == null) {
            return StandInServer.failure("订单不存在");
        }
        synchronized (order) {
            if (!paid(order)) {
                return StandInServer.failure("订单未支付，不能添加贺卡");
            }
            boolean knownType = false;
            for (com.google.gson.JsonElement e : data.getAsJsonArray("cardSettings")) {
                knownType |= e.getAsJsonObject().get("Type").getAsString().equals(CheckoutRoutes.str(body, "Type"));
            }
            if ("1".equals(CheckoutRoutes.str(body, "IsNeedCard"))) {
                String recipient = CheckoutRoutes.str(body, "RecipientName");
                String wishes = CheckoutRoutes.str(body, "Wishes");
                if (recipient == null || recipient.trim().isEmpty()) {
                    return StandInServer.failure("请填写收卡人");
                }
                if (wishes == null || wishes.trim().isEmpty() || wishes.length() > 100) {
                    return StandInServer.failure("祝福语需为1到100个字");
                }
                if (!knownType) {
                    return StandInServer.failure("贺卡类型不存在");
                }
            }
            order.add("Card", body.deepCopy());
            JsonObject reply = StandInServer.success(new JsonObject());
            reply.getAsJsonObject("Head").addProperty("RspMsg", "贺卡保存成功");
            reply.getAsJsonObject("Head").addProperty("Message", "贺卡保存成功");
            return reply;
        }
    }

    private static JsonObject order(StandInServer server, JsonObject head, JsonObject body) {
        OrderRoutes orders = OrderRoutes.of(server);
        String user = orders.user(head);
        return user == null ? null : orders.order(user, CheckoutRoutes.str(body, "OrderId"));
    }

    /** Paid: neither waiting for its payment nor cancelled. */
    private static boolean paid(JsonObject order) {
        return !OrderRoutes.state(order).equals("unpaid") && !OrderRoutes.state(order).equals("cancelled");
    }

    /** What is left to pay online: the order's own amount (checkout took the balance off), else what it comes to. */
    static float amount(JsonObject order) {
        return order.has("Amount") ? order.get("Amount").getAsFloat() : Float.parseFloat(OrderRoutes.payAmount(order));
    }

    /** {PaymentName, PayAmount, PayUrl, PayWay, PayMethod, PaymentId, Pay* params, WaitForOnlinePay, ...}. */
    private static JsonObject payInfo(StandInServer server, JsonObject methods, JsonObject head, JsonObject body) {
        JsonObject order = order(server, head, body);
        if (order == null) {
            return StandInServer.failure("订单不存在");
        }
        synchronized (order) {
            String paymentId = order.has("PaymentId") ? order.get("PaymentId").getAsString() : server.data("checkout").get("defaultPaymentId").getAsString();
            JsonObject method = methods.has(paymentId) ? methods.getAsJsonObject(paymentId) : new JsonObject();
            String orderId = order.get("OrderId").getAsString();
            boolean paid = paid(order);
            JsonObject info = new JsonObject();
            info.addProperty("OrderId", orderId);
            info.add("SerialNumber", order.get("SerialNumber"));
            info.addProperty("PaymentId", paymentId);
            info.addProperty("PaymentName", order.has("PaymentName") ? order.get("PaymentName").getAsString() : CheckoutRoutes.of(server).payWayName(paymentId));
            info.addProperty("PayAmount", String.format("%.2f", amount(order)));
            info.addProperty("PayWay", method.has("PayWay") ? method.get("PayWay").getAsString() : "0");
            info.addProperty("PayMethod", method.has("PayMethod") ? method.get("PayMethod").getAsString() : "");
            info.addProperty("PayUrl", server.baseUrl() + "/pay?OrderId=" + orderId);
            info.addProperty("ReturnUrl", server.baseUrl() + "/pay/return?OrderId=" + orderId);
            // What the pay service would hand the SDK: a trade number naming the order.
            info.addProperty("PayData", "tn-" + orderId);
            info.addProperty("PayPrepayId", "prepay-" + orderId);
            info.addProperty("PayNonceStr", Integer.toHexString(orderId.hashCode()));
            info.addProperty("PayTimestamp", String.valueOf(System.currentTimeMillis() / 1000));
            info.addProperty("PaySign", StandInServer.md5Hex(orderId + paymentId));
            info.addProperty("WaitForOnlinePay", paid ? "0" : "1");
            info.addProperty("OrderState", paid ? "2" : "1");
            info.addProperty("DeliveryDate", (order.get("DeliveryDate").getAsString() + " " + (order.has("DeliveryTime") ? order.get("DeliveryTime").getAsString() : "")).trim());
            return info;
        }
    }

    /** The app says the payment went through: the order is paid (the amount must be the order's). */
    private static JsonObject notifySuccess(StandInServer server, JsonObject head, JsonObject body) {
        JsonObject order = order(server, head, body);
        if (order == null) {
            return StandInServer.failure("订单不存在");
        }
        synchronized (order) {
            String amount = CheckoutRoutes.str(body, "PayAmount");
            if (amount == null || Math.abs(Float.parseFloat(amount.replace("¥", "")) - amount(order)) > 0.005) {
                return StandInServer.failure("支付金额不符");
            }
            if (OrderRoutes.state(order).equals("unpaid")) {
                order.addProperty("State", "paid");
                order.addProperty("PayTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("OrderId", order.get("OrderId").getAsString());
            return reply;
        }
    }
}
