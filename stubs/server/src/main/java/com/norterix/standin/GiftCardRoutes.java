/*
 * The stand-in server's gift card routes: the gift cards on sale, their settlement and order (the
 * order goes to the user's orders, OrderRoutes, so the pay routes pay it), binding a recharge card to the
 * user's balance (CheckoutRoutes' wallet, which checkout spends; each card once), and the card bag's
 * address and that balance in the account tab's user info. Data: stubs/server/data/coupons.json ("giftCards", "rechargeCards").
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

final class GiftCardRoutes {
    private final StandInServer server;
    private final JsonObject data;
    /** recharge card number → the user it is bound to. */
    private final Map<String, String> boundCards = new HashMap<>();
    private int orderSerial;

    private GiftCardRoutes(StandInServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    static void register(StandInServer server, JsonObject data) {
        GiftCardRoutes r = new GiftCardRoutes(server, data);
        server.route("api/user/ElectricCard/GetGiftCardInfo", (head, body) -> r.cards(head));
        server.route("api/settle/Settle/RefreshSettleGiftCard", (head, body) -> r.settle(head, body));
        server.route("api/settle/Order/CreateOrderGiftCard", (head, body) -> r.createOrder(head, body));
        server.route("norterix.mapi.v3.recharge.card", (head, body) -> r.recharge(head, body));
        BiFunction<JsonObject, JsonObject, JsonObject> userInfo = server.handler("api/user/User/GetBaseUserInfo");
        server.route("api/user/User/GetBaseUserInfo", (head, body) -> r.withCardBag(head, userInfo.apply(head, body)));
    }

    private JsonObject giftCards() {
        return data.getAsJsonObject("giftCards");
    }

    private JsonObject user(JsonObject head) {
        return UserRoutes.of(server).userOf(head);
    }

    /** A card needs the buyer's real name unless the user is one that data names as verified. */
    private boolean needsAuth(JsonObject card, JsonObject user) {
        return card.get("NeedRealName").getAsBoolean()
                && !giftCards().getAsJsonArray("verifiedUsers").contains(user.get("UserId"));
    }

    private JsonObject cards(JsonObject head) {
        JsonObject user = user(head);
        if (user == null) {
            return AccountRoutes.expiredB();
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : giftCards().getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject().deepCopy();
            card.addProperty("IsVerified", needsAuth(e.getAsJsonObject(), user) ? 1 : 0);
            card.remove("NeedRealName");
            card.addProperty("CommodityQuantity", 1);
            list.add(card);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("GiftCardRemarkUrl", server.baseUrl() + giftCards().get("remarkUrl").getAsString());
        reply.addProperty("DataCount", list.size());
        reply.add("DataList", list);
        return reply;
    }

    private JsonObject card(String code) {
        for (JsonElement e : giftCards().getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("GiftCardCode").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The settlement of one gift card: its price times the amount, paid by the chosen (else the first) pay way. */
    private JsonObject settle(JsonObject head, JsonObject body) {
        JsonObject user = user(head);
        if (user == null) {
            return AccountRoutes.expiredB();
        }
        JsonObject card = card(CheckoutRoutes.str(body, "GiftCardID"));
        if (card == null || !card.get("CommodityID").getAsString().equals(CheckoutRoutes.str(body, "CardCommodityID"))) {
            return StandInServer.failureB("礼品卡不存在");
        }
        if (needsAuth(card, user)) {
            return StandInServer.failureB("根据规定，购买该礼品卡需先实名认证");
        }
        int amount;
        try {
            amount = Integer.parseInt(CheckoutRoutes.str(body, "CommodityAmount"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (amount < 1) {
            return StandInServer.failureB("购买数量不正确");
        }
        BigDecimal price = new BigDecimal(card.get("GiftCardFace").getAsString()).multiply(BigDecimal.valueOf(amount)).setScale(2);
        JsonArray ways = giftCards().getAsJsonArray("payWays");
        JsonObject chosen = ways.get(0).getAsJsonObject();
        if (body.has("PaymentWayList") && body.getAsJsonArray("PaymentWayList").size() > 0) {
            String wanted = CheckoutRoutes.str(body.getAsJsonArray("PaymentWayList").get(0).getAsJsonObject(), "PaymentId");
            for (JsonElement w : ways) {
                if (w.getAsJsonObject().get("PaymentId").getAsString().equals(wanted)) {
                    chosen = w.getAsJsonObject();
                }
            }
        }
        JsonArray payways = new JsonArray();
        int sort = 0;
        for (JsonElement w : ways) {
            JsonObject way = w.getAsJsonObject().deepCopy();
            way.addProperty("Sort", ++sort);
            way.addProperty("PaymentIcon", server.baseUrl() + "/images/tab.png");
            payways.add(way);
        }
        JsonObject online = new JsonObject();
        online.addProperty("GroupTitle", "在线支付");
        online.add("PaywayList", payways);
        JsonObject payment = new JsonObject();
        payment.add("PaymentId", chosen.get("PaymentId"));
        payment.add("PaymentName", chosen.get("PaymentName"));
        payment.addProperty("PaymentPrice", price.toPlainString());
        payment.addProperty("ActualPay", price.intValue());
        payment.addProperty("OriginalTotalAmount", price.intValue());
        payment.addProperty("CardCode", card.get("GiftCardCode").getAsString());
        payment.addProperty("IsCanInvoice", 1);
        JsonArray payments = new JsonArray();
        payments.add(payment);
        JsonObject cashDesk = new JsonObject();
        cashDesk.addProperty("DiscountAmount", 0);
        cashDesk.add("PaymentId", chosen.get("PaymentId"));
        cashDesk.addProperty("PaymentPrice", price.toPlainString());
        cashDesk.add("OnlineWays", online);
        cashDesk.add("PaymentList", payments);
        JsonObject reply = new JsonObject();
        reply.addProperty("MessageTip", "礼品卡购买后放入我的卡包");
        // the invoice the body names among the user's titles, as checkout reads them
        reply.add("InvoiceInfo", CheckoutRoutes.of(server).invoice(user.get("UserId").getAsString(), CheckoutRoutes.str(body, "InvoiceId")));
        reply.add("CashDeskInfo", cashDesk);
        return reply;
    }

    /** The order of the settled card, unpaid, in the user's orders that the pay routes read. */
    private JsonObject createOrder(JsonObject head, JsonObject body) {
        JsonObject settled = settle(head, body);
        if (settled.has("IsSuccessful")) {
            return settled;
        }
        JsonObject cashDesk = settled.getAsJsonObject("CashDeskInfo");
        JsonObject payment = cashDesk.getAsJsonArray("PaymentList").get(0).getAsJsonObject();
        String orderId;
        synchronized (this) {
            orderId = "G" + (100 + ++orderSerial);
        }
        JsonObject order = new JsonObject();
        order.addProperty("OrderId", orderId);
        order.addProperty("SerialNumber", orderId.substring(1));
        order.addProperty("State", "unpaid");
        order.addProperty("DeliveryDate", "");
        order.addProperty("Freight", "0.00");
        order.addProperty("Amount", new BigDecimal(cashDesk.get("PaymentPrice").getAsString()).floatValue());
        order.add("PaymentId", payment.get("PaymentId"));
        order.add("PaymentName", payment.get("PaymentName"));
        order.add("UserId", user(head).get("UserId"));
        order.add("GiftCardCode", payment.get("CardCode"));
        JsonObject card = card(payment.get("CardCode").getAsString());
        JsonObject line = new JsonObject();
        line.add("CommodityId", card.get("CommodityID"));
        line.add("CommodityName", card.get("GiftCardName"));
        line.add("Price", card.get("GiftCardFace"));
        line.addProperty("Amount", Integer.parseInt(CheckoutRoutes.str(body, "CommodityAmount")));
        JsonArray commodities = new JsonArray();
        commodities.add(line);
        order.add("Commodities", commodities);
        OrderRoutes.of(server).add(order);
        JsonObject reply = new JsonObject();
        reply.addProperty("OrderId", orderId);
        reply.addProperty("OrderState", "1");
        reply.addProperty("SerialNumber", orderId.substring(1));
        reply.addProperty("TotalPrice", cashDesk.get("PaymentPrice").getAsString());
        return reply;
    }

    /** Binds a recharge card: number and password must match a card not bound yet; its money goes to the balance. */
    private JsonObject recharge(JsonObject head, JsonObject body) {
        JsonObject user = user(head);
        if (user == null) {
            return OrderRoutes.notLoggedIn();
        }
        String cardNo = CheckoutRoutes.str(body, "CardNo");
        String cardPwd = CheckoutRoutes.str(body, "CardPwd");
        if (cardNo == null || cardNo.trim().isEmpty() || cardPwd == null || cardPwd.trim().isEmpty()) {
            return StandInServer.failure("请输入卡号和密码");
        }
        for (JsonElement e : data.getAsJsonArray("rechargeCards")) {
            JsonObject card = e.getAsJsonObject();
            if (card.get("CardNo").getAsString().equals(cardNo.trim())) {
                if (!card.get("CardPwd").getAsString().equals(cardPwd.trim())) {
                    break;
                }
                String userId = user.get("UserId").getAsString();
                synchronized (this) {
                    if (boundCards.containsKey(cardNo.trim())) {
                        return StandInServer.failure("该卡已被绑定");
                    }
                    boundCards.put(cardNo.trim(), userId);
                    CheckoutRoutes.of(server).addBalance(userId, new BigDecimal(card.get("CardMoney").getAsString()));
                }
                JsonObject reply = new JsonObject();
                reply.add("CardMoney", card.get("CardMoney"));
                reply.addProperty("Balance", String.format("%.2f", CheckoutRoutes.of(server).balance(userId)));
                return reply;
            }
        }
        return StandInServer.failure("卡号或密码错误");
    }

    /** The account tab's user info with the card bag's address and the user's balance. */
    private JsonObject withCardBag(JsonObject head, JsonObject reply) {
        JsonObject info = reply.has("UserInfo") ? reply.getAsJsonObject("UserInfo") : null;
        JsonObject user = user(head);
        if (info != null && user != null) {
            info.addProperty("MyCardBagUrl", server.baseUrl() + giftCards().get("cardBagUrl").getAsString() + user.get("UserId").getAsString());
            info.addProperty("GiftCardBalance", String.format("%.2f", CheckoutRoutes.of(server).balance(user.get("UserId").getAsString())));
        }
        return reply;
    }
}
