package com.norterix.standin;

import com.google.gson.JsonObject;

/**
 * Paying orders on the stand-in server: the pay info of an order made at checkout and the app's
 * notice that its payment went through. An order stays unpaid until that notice comes.
 * Pay methods by payment id come from stubs/server/data/checkout.json ("payMethods").
 */
public final class PayRoutes {
    private PayRoutes() {
    }

    static void register(StandInServer server) {
        JsonObject methods = server.data("checkout").getAsJsonObject("payMethods");
        server.route("norterix.mapi.order.pay.get", (head, body) -> payInfo(server, methods, body));
        server.route("norterix.mapi.order.pay.notifysuccess", (head, body) -> notifySuccess(server, body));
    }

    private static JsonObject order(StandInServer server, JsonObject body) {
        CheckoutRoutes checkout = CheckoutRoutes.of(server);
        String id = CheckoutRoutes.str(body, "OrderId");
        return checkout == null || id == null ? null : checkout.orders.get(id);
    }

    /** {PaymentName, PayAmount, PayUrl, PayWay, PayMethod, PaymentId, Pay* params, WaitForOnlinePay, ...}. */
    private static JsonObject payInfo(StandInServer server, JsonObject methods, JsonObject body) {
        JsonObject order = order(server, body);
        if (order == null) {
            return StandInServer.failure("订单不存在");
        }
        synchronized (order) {
            String paymentId = order.get("PaymentId").getAsString();
            JsonObject method = methods.has(paymentId) ? methods.getAsJsonObject(paymentId) : new JsonObject();
            String orderId = order.get("OrderId").getAsString();
            boolean paid = order.get("Paid").getAsBoolean();
            JsonObject info = new JsonObject();
            info.addProperty("OrderId", orderId);
            info.addProperty("SerialNumber", orderId.substring(1));
            info.addProperty("PaymentId", paymentId);
            info.addProperty("PaymentName", order.get("PaymentName").getAsString());
            info.addProperty("PayAmount", String.format("%.2f", order.get("Amount").getAsFloat()));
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
            info.addProperty("DeliveryDate", "12月16日 09:00-18:00");
            return info;
        }
    }

    /** The app says the payment went through: the order is paid (the amount must be the order's). */
    private static JsonObject notifySuccess(StandInServer server, JsonObject body) {
        JsonObject order = order(server, body);
        if (order == null) {
            return StandInServer.failure("订单不存在");
        }
        synchronized (order) {
            String amount = CheckoutRoutes.str(body, "PayAmount");
            if (amount == null || Math.abs(Float.parseFloat(amount.replace("¥", "")) - order.get("Amount").getAsFloat()) > 0.005) {
                return StandInServer.failure("支付金额不符");
            }
            order.addProperty("Paid", true);
            JsonObject reply = new JsonObject();
            reply.addProperty("OrderId", order.get("OrderId").getAsString());
            return reply;
        }
    }
}
