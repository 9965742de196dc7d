/*
 * The stand-in server's order area: the logged-in user's orders from
 * stubs/server/data/orders.json and those made at checkout (CheckoutRoutes, GiftCardRoutes), kept in
 * memory and changed by the calls (pay, cancel, modify, review, refund). An order's list kind, buttons and texts follow from its State: unpaid, paid, shipping,
 * received, cancelled or refunding.
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

final class OrderRoutes {

    static final int PAGE_SIZE_DEFAULT = 10;
    /** The item that an order's delivery is rated under, apart from its goods (ApiUtils.parseDeliveryVotes). */
    static final String DELIVERY_ID = "AAAF9401-E404-4144-BCAD-26AE748D508B";

    final StandInServer server;
    final JsonObject data;
    final JsonArray orders;
    /** Reviews added through vote.add: {OrderId, CommodityId, UserId, ProductEvaluate, CommentContent, Pictures}, with the goods.json review fields that GoodsRoutes shows. */
    final JsonArray votes = new JsonArray();

    private static final Map<StandInServer, OrderRoutes> AREAS = Collections.synchronizedMap(new WeakHashMap<>());

    private OrderRoutes(StandInServer server) {
        this.server = server;
        this.data = server.data("orders");
        this.orders = data.getAsJsonArray("orders").deepCopy();
    }

    /** The order area of that server (RefundRoutes works on the same orders), made on first use. */
    static OrderRoutes of(StandInServer server) {
        return AREAS.computeIfAbsent(server, OrderRoutes::new);
    }

    static void register(StandInServer server) {
        OrderRoutes routes = of(server);
        server.route("norterix.mapi.v4.order.list.get", (head, body) -> routes.list(head, body));
        server.route("norterix.mapi.v4.order.get", (head, body) -> routes.get(head, body));
        server.route("norterix.mapi.order.cancel", (head, body) -> routes.cancel(head, body));
        server.route("norterix.mapi.order.track.get", (head, body) -> routes.track(head, body));
        server.route("norterix.mapi.order.votelist.get", (head, body) -> routes.voteList(head, body));
        server.route("norterix.mapi.v3.commodity.vote.add", (head, body) -> routes.addVote(head, body));
        server.route("api/shopcart/CartOperation/AnotherOrder", (head, body) -> routes.anotherOrder(head, body));
    }

    // ---- who is asking -------------------------------------------------------------------

    /** The user whose LoginToken the head carries (UserRoutes keeps the tokens), or null. */
    String user(JsonObject head) {
        JsonObject user = UserRoutes.of(server).userOf(head);
        return user == null ? null : user.get("UserId").getAsString();
    }

    /** The user that an XML message's head names (it carries no login token): the user with that UserId and UserName, or null. */
    String userOfXml(JsonObject head) {
        String id = str(head, "UserId");
        String name = str(head, "UserName");
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("UserId").getAsString().equals(id) && user.get("UserName").getAsString().equals(name)) {
                return id;
            }
        }
        return null;
    }

    /** Family A "session invalid" (2001). */
    static JsonObject notLoggedIn() {
        return UserRoutes.reply("2001", "登录已失效，请重新登录", new JsonObject());
    }

    /** A new order (checkout's, a gift card's) joins the list, made now. */
    void add(JsonObject order) {
        order.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        synchronized (orders) {
            orders.add(order);
        }
    }

    /** The user's order of that id, or null. */
    JsonObject order(String user, String orderId) {
        return find(orders, "OrderId", orderId, "UserId", user);
    }

    /** The user's order that the body names, or null with the failure reply in {@code reply[0]}. */
    JsonObject order(String user, JsonObject body, JsonObject[] reply) {
        if (user == null) {
            reply[0] = notLoggedIn();
            return null;
        }
        JsonObject o = order(user, str(body, "OrderId"));
        if (o == null) {
            reply[0] = StandInServer.failure("订单不存在");
        }
        return o;
    }

    /** The entry of the list whose two fields hold these values, or null. */
    private static JsonObject find(JsonArray list, String key1, String value1, String key2, String value2) {
        synchronized (list) {
            for (JsonElement e : list) {
                JsonObject entry = e.getAsJsonObject();
                if (entry.get(key1).getAsString().equals(value1) && entry.get(key2).getAsString().equals(value2)) {
                    return entry;
                }
            }
        }
        return null;
    }

    // ---- what follows from an order's state ----------------------------------------------

    static String state(JsonObject o) {
        return o.get("State").getAsString();
    }

    static boolean voted(JsonObject o) {
        return o.has("Voted") && o.get("Voted").getAsBoolean();
    }

    /** The list kinds an order is shown under: 0 all, 4 to pay, 5 to receive, 6 to review. */
    static boolean inKind(JsonObject o, String kind) {
        switch (kind) {
            case "4": return state(o).equals("unpaid");
            case "5": return state(o).equals("paid") || state(o).equals("shipping");
            case "6": return state(o).equals("received") && !voted(o);
            default: return true;
        }
    }

    /** An order not yet sent may be modified, once; a gift-card order has no address or delivery to modify. */
    static boolean canModify(JsonObject o) {
        return (state(o).equals("unpaid") || state(o).equals("paid")) && !(o.has("Modified") && o.get("Modified").getAsBoolean())
                && !o.has("GiftCardCode");
    }

    static String stateText(JsonObject o) {
        switch (state(o)) {
            case "unpaid": return "待付款";
            case "paid": return "待发货";
            case "shipping": return "配送中";
            case "received": return "已完成";
            case "cancelled": return "已取消";
            case "refunding": return "退款中";
            default: return "已退款";
        }
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    static BigDecimal goodsTotal(JsonObject o) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : o.getAsJsonArray("Commodities")) {
            JsonObject c = e.getAsJsonObject();
            total = total.add(new BigDecimal(c.get("Price").getAsString()).multiply(new BigDecimal(c.get("Amount").getAsInt())));
        }
        return total;
    }

    static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    static String payAmount(JsonObject o) {
        BigDecimal discount = o.has("Discount") ? new BigDecimal(o.get("Discount").getAsString()) : BigDecimal.ZERO;
        return money(goodsTotal(o).add(new BigDecimal(o.get("Freight").getAsString())).subtract(discount));
    }

    /** The number of the user's orders of that list kind (the account tab's badges). */
    int countOf(String user, String kind) {
        int n = 0;
        synchronized (orders) {
            for (JsonElement e : orders) {
                n += e.getAsJsonObject().get("UserId").getAsString().equals(user) && inKind(e.getAsJsonObject(), kind) ? 1 : 0;
            }
        }
        return n;
    }

    static int count(JsonObject o) {
        int n = 0;
        for (JsonElement e : o.getAsJsonArray("Commodities")) {
            n += e.getAsJsonObject().get("Amount").getAsInt();
        }
        return n;
    }

    JsonObject refundInfo(JsonObject o) {
        boolean has = o.has("Refund");
        JsonObject info = new JsonObject();
        info.addProperty("IsHasRefund", flag(has));
        info.addProperty("RefundState", has ? "1" : "0");
        info.addProperty("RefundStateText", has ? o.getAsJsonObject("Refund").get("StateText").getAsString() : "");
        info.addProperty("RefundNumber", has ? o.getAsJsonObject("Refund").get("RefundNumber").getAsString() : "");
        return info;
    }

    String picture(JsonObject commodity) {
        return server.baseUrl() + "/images/tab.png";
    }

    // ---- routes --------------------------------------------------------------------------

    /** mapi.v4.order.list.get{OrderKind}: the user's orders of that kind, newest first, paged by the head; a user with an Ebox gets the entry to its order centre. */
    JsonObject list(JsonObject head, JsonObject body) {
        String user = user(head);
        if (user == null) {
            return notLoggedIn();
        }
        String kind = str(body, "OrderKind") == null ? "0" : str(body, "OrderKind");
        JsonArray all = new JsonArray();
        synchronized (orders) {
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i).getAsJsonObject();
                if (o.get("UserId").getAsString().equals(user) && inKind(o, kind)) {
                    all.add(listRow(o));
                }
            }
        }
        int pageNo = Math.max(1, intOf(head, "PageNo", 1));
        int pageSize = Math.max(1, intOf(head, "PageSize", PAGE_SIZE_DEFAULT));
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            page.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("Orders", page);
        EboxRoutes ebox = EboxRoutes.of(server);
        JsonArray boxes = ebox.boxes(UserRoutes.of(server).byId(user));
        boolean hasBox = boxes.size() > 0;
        JsonObject box = new JsonObject();
        box.addProperty("IsShowBoxUrl", flag(hasBox));
        box.addProperty("BoxUrl", hasBox ? ebox.orderCenterUrl(user) : "");
        box.addProperty("BoxTag", hasBox ? boxes.get(0).getAsJsonObject().get("QkDeviceId").getAsString() : "");
        result.add("BoxInfo", box);
        JsonObject reply = StandInServer.success(result);
        reply.getAsJsonObject("Head").addProperty("PageNo", String.valueOf(pageNo));
        reply.getAsJsonObject("Head").addProperty("PageSize", String.valueOf(pageSize));
        reply.getAsJsonObject("Head").addProperty("PageCount", String.valueOf((all.size() + pageSize - 1) / pageSize));
        return reply;
    }

    JsonObject listRow(JsonObject o) {
        String s = state(o);
        JsonObject row = new JsonObject();
        row.add("OrderId", o.get("OrderId"));
        row.add("SerialNumber", o.get("SerialNumber"));
        row.add("UserId", o.get("UserId"));
        row.add("CreateTime", o.get("CreateTime"));
        row.add("DeliveryDate", o.get("DeliveryDate"));
        row.addProperty("OrderState", s);
        row.addProperty("OrderStateText", stateText(o));
        row.addProperty("TotalPrice", money(goodsTotal(o)));
        row.add("Freight", o.get("Freight"));
        row.addProperty("PayAmount", payAmount(o));
        row.addProperty("ActuallyPayAmount", payAmount(o));
        row.addProperty("WaitForOnlinePay", flag(s.equals("unpaid")));
        row.addProperty("ShowOrderTrack", flag(o.has("Logistics")));
        row.addProperty("CanModify", flag(canModify(o)));
        row.addProperty("IsShowOrderVote", flag(s.equals("received")));
        row.addProperty("OrderVoteState", voted(o) ? "2" : "1");
        row.addProperty("OrderVoteStateText", voted(o) ? "已评价" : "去评价");
        row.addProperty("IsCanAnotherOrder", flag(s.equals("received") || s.equals("cancelled") || s.equals("refunded")));
        row.add("RefundInfo", refundInfo(o));
        JsonArray pictures = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("Commodities")) {
            pictures.add(picture(e.getAsJsonObject()));
        }
        row.add("Pictures", pictures);
        return row;
    }

    /** mapi.v4.order.get{OrderId}: the order's details. */
    JsonObject get(JsonObject head, JsonObject body) {
        String user = user(head);
        JsonObject[] reply = new JsonObject[1];
        JsonObject o = order(user, body, reply);
        if (o == null) {
            return reply[0];
        }
        return detail(o, user);
    }

    JsonObject detail(JsonObject o, String user) {
        String s = state(o);
        JsonObject d = new JsonObject();
        d.add("OrderId", o.get("OrderId"));
        d.add("SerialNumber", o.get("SerialNumber"));
        d.addProperty("OrderState", s);
        d.addProperty("OrderStateText", stateText(o));
        d.add("CreateTime", o.get("CreateTime"));
        d.addProperty("PayTime", o.has("PayTime") ? o.get("PayTime").getAsString() : "");
        d.add("DeliveryDate", o.get("DeliveryDate"));
        d.addProperty("CycleText", o.has("DeliveryTime") ? o.get("DeliveryTime").getAsString() : "");
        d.addProperty("WebRemark", o.has("WebRemark") ? o.get("WebRemark").getAsString() : "");
        d.addProperty("TotalPrice", money(goodsTotal(o)));
        d.add("Freight", o.get("Freight"));
        d.addProperty("ActuallyPayAmount", payAmount(o));
        d.addProperty("CoinAmount", money(o.has("CoinAmount") ? new BigDecimal(o.get("CoinAmount").getAsString()) : BigDecimal.ZERO));
        d.addProperty("OrderCommodityTotalCount", String.valueOf(count(o)));
        d.addProperty("WaitForOnlinePay", flag(s.equals("unpaid")));
        // unpaid orders are cancelled in place (type 1), paid ones through a quick refund (type 2)
        d.addProperty("CanCancel", flag(s.equals("unpaid") || (s.equals("paid") && !o.has("Refund"))));
        d.addProperty("CancelType", s.equals("unpaid") ? "1" : "2");
        d.addProperty("CanRebuy", flag(s.equals("unpaid")));
        d.addProperty("CanModify", flag(canModify(o)));
        d.addProperty("IsShowOrderVote", flag(s.equals("received")));
        d.addProperty("OrderVoteState", voted(o) ? "2" : "1");
        d.addProperty("IsCanReturn", flag(s.equals("received")));
        d.add("RefundInfo", refundInfo(o));
        if (o.has("Invoice")) {
            d.add("Invoice", o.get("Invoice").deepCopy());
        }
        if (o.has("Logistics")) {
            JsonArray records = o.getAsJsonObject("Logistics").getAsJsonArray("Records");
            JsonObject last = records.get(records.size() - 1).getAsJsonObject();
            JsonObject track = new JsonObject();
            track.add("Time", last.get("Time"));
            track.add("Info", last.get("Info"));
            d.add("OrderTrack", track);
        }
        JsonObject consignee = o.has("Consignee") ? o.getAsJsonObject("Consignee").deepCopy()
                : data.getAsJsonObject("consignees").getAsJsonObject(user).deepCopy();
        // AreaId/AreaName are the city (the protocol's "所属城市"), provinceId is spelled as the app reads it
        consignee.addProperty("FullAddress", consignee.get("ProvinceName").getAsString() + consignee.get("CityName").getAsString()
                + consignee.get("DistrictName").getAsString() + consignee.get("ConsigneeAddress").getAsString());
        consignee.add("provinceId", consignee.get("ProvinceId"));
        d.add("ConsigneeInfo", consignee);
        JsonArray goods = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("Commodities")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject g = new JsonObject();
            g.add("CommodityId", c.get("CommodityId"));
            g.add("CommodityName", c.get("CommodityName"));
            g.add("CommodityPrice", c.get("Price"));
            g.addProperty("CommodityAmount", c.get("Amount").getAsString());
            g.addProperty("SmallPic", picture(c));
            g.addProperty("Spec", "");
            g.addProperty("IsCanReturn", flag(s.equals("received")));
            goods.add(g);
        }
        d.add("Commoditys", goods);
        JsonArray payments = new JsonArray();
        JsonObject pay = new JsonObject();
        pay.addProperty("PaymentId", o.has("PaymentId") ? o.get("PaymentId").getAsString() : "pay-online");
        pay.addProperty("PaymentType", "1");
        pay.addProperty("PaymentName", o.has("PaymentName") ? o.get("PaymentName").getAsString() : "在线支付");
        pay.addProperty("PaymentPrice", payAmount(o));
        payments.add(pay);
        d.add("Payments", payments);
        if (o.has("Card")) {
            // the greeting card saved after paying (PayRoutes), as UIGreetingCardRead reads it
            d.add("OrderCardInfo", o.get("Card").deepCopy());
            d.add("IsDisplyPrice", o.getAsJsonObject("Card").get("IsDisplyPrice"));
        }
        return d;
    }

    /** mapi.order.cancel{OrderId, Rebuy}: an unpaid order is cancelled; others are refused. */
    JsonObject cancel(JsonObject head, JsonObject body) {
        String user = user(head);
        JsonObject[] reply = new JsonObject[1];
        JsonObject o = order(user, body, reply);
        if (o == null) {
            return reply[0];
        }
        synchronized (orders) {
            if (!state(o).equals("unpaid")) {
                return StandInServer.failure("订单当前状态不能取消");
            }
            o.addProperty("State", "cancelled");
        }
        JsonObject result = new JsonObject();
        result.add("OrderId", o.get("OrderId"));
        return result;
    }

    /** mapi.order.track.get{OrderId}: the courier and the delivery records. */
    JsonObject track(JsonObject head, JsonObject body) {
        String user = user(head);
        JsonObject[] reply = new JsonObject[1];
        JsonObject o = order(user, body, reply);
        if (o == null) {
            return reply[0];
        }
        if (!o.has("Logistics")) {
            return StandInServer.failure("此订单暂无配送信息");
        }
        JsonObject logistics = o.getAsJsonObject("Logistics");
        JsonObject result = new JsonObject();
        result.add("SerialNumber", o.get("SerialNumber"));
        result.add("DeliveryDate", o.get("DeliveryDate"));
        result.add("LogisticsName", logistics.get("LogisticsName"));
        result.add("DeliveryManMobile", logistics.get("DeliveryManMobile"));
        result.add("Records", logistics.get("Records").deepCopy());
        return result;
    }

    /** mapi.order.votelist.get{OrderId}: the goods of a received order, with the reviews given, the delivery item until it is rated, and the entry to the U-coin page (web.json). */
    JsonObject voteList(JsonObject head, JsonObject body) {
        String user = user(head);
        JsonObject[] reply = new JsonObject[1];
        JsonObject o = order(user, body, reply);
        if (o == null) {
            return reply[0];
        }
        if (!state(o).equals("received")) {
            return StandInServer.failure("订单签收后才能评价");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("Commodities")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject v = new JsonObject();
            v.add("CommodityId", c.get("CommodityId"));
            v.add("CommodityName", c.get("CommodityName"));
            v.addProperty("CommodityAmount", c.get("Amount").getAsString());
            v.addProperty("CommodityTotalPrice", money(new BigDecimal(c.get("Price").getAsString())
                    .multiply(new BigDecimal(c.get("Amount").getAsInt()))));
            v.addProperty("SmallPic", picture(c));
            JsonObject vote = vote(o.get("OrderId").getAsString(), c.get("CommodityId").getAsString());
            v.addProperty("IsAlreadyComment", vote != null ? 1 : 0);
            if (vote != null) {
                v.add("ProductEvaluate", vote.get("ProductEvaluate"));
                v.add("CommentContent", vote.get("CommentContent"));
                v.addProperty("ReplyComment", "");
                v.add("Pictures", vote.get("Pictures"));
            }
            list.add(v);
        }
        JsonObject result = new JsonObject();
        result.add("Votes", list);
        if (!o.has("DeliveryEvaluate")) {
            JsonObject delivery = new JsonObject();
            delivery.addProperty("CommodityId", DELIVERY_ID);
            delivery.addProperty("IsAlreadyComment", 0);
            result.add("DeliveryVote", delivery);
        }
        result.addProperty("DeliveryEvaluate", o.has("DeliveryEvaluate") ? o.get("DeliveryEvaluate").getAsInt() : 0);
        JsonObject web = server.data("web");
        result.add("SendUbText", web.get("ubEntryText"));
        result.addProperty("SendUbUrl", WebRoutes.pageUrl(server, web.get("ubPage").getAsString()));
        result.addProperty("UploadFileUrl", server.baseUrl() + "/MobileApi.aspx?upload=commodity");
        return result;
    }

    JsonObject vote(String orderId, String commodityId) {
        return find(votes, "OrderId", orderId, "CommodityId", commodityId);
    }

    /** mapi.v3.commodity.vote.add: one review per goods of a received order, one delivery rating; all rated marks the order voted. */
    JsonObject addVote(JsonObject head, JsonObject body) {
        String user = user(head);
        JsonObject[] reply = new JsonObject[1];
        JsonObject o = order(user, body, reply);
        if (o == null) {
            return reply[0];
        }
        String commodityId = str(body, "CommodityId");
        boolean inOrder = false;
        for (JsonElement e : o.getAsJsonArray("Commodities")) {
            inOrder |= e.getAsJsonObject().get("CommodityId").getAsString().equals(commodityId);
        }
        String content = str(body, "CommentContent");
        if (state(o).equals("received") && DELIVERY_ID.equalsIgnoreCase(commodityId)) {
            return rateDelivery(o, body);
        }
        if (!state(o).equals("received") || !inOrder) {
            return StandInServer.failure("该商品不能评价");
        }
        if (content == null || content.trim().isEmpty()) {
            return StandInServer.failure("请填写评价内容");
        }
        synchronized (votes) {
            if (vote(o.get("OrderId").getAsString(), commodityId) != null) {
                return StandInServer.failure("该商品已评价");
            }
            JsonObject v = new JsonObject();
            v.add("OrderId", o.get("OrderId"));
            v.addProperty("CommodityId", commodityId);
            v.addProperty("UserId", user);
            v.add("ProductEvaluate", body.get("ProductEvaluate"));
            v.add("DeliveryEvaluate", body.get("DeliveryEvaluate"));
            v.addProperty("CommentContent", content);
            v.addProperty("UserName", UserRoutes.of(server).byId(user).get("UserName").getAsString().substring(0, 2) + "***");
            v.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            v.addProperty("IsSystem", 0);
            double stars = body.get("ProductEvaluate").getAsDouble();
            v.addProperty("VoteType", stars >= 4 ? 1 : stars >= 3 ? 2 : 3); // 好评, 中评, 差评 as goods.json sorts them
            JsonArray pictures = new JsonArray();
            if (body.has("Pictures") && body.get("Pictures").isJsonArray()) {
                for (JsonElement p : body.getAsJsonArray("Pictures")) {
                    pictures.add(p.getAsJsonObject().get("PictureUrl"));
                }
            }
            v.add("Pictures", pictures);
            votes.add(v);
            markVoted(o);
        }
        return new JsonObject();
    }

    /** The delivery item's vote: its DeliveryEvaluate (1 to 5) is kept on the order, once; it takes no words. */
    private JsonObject rateDelivery(JsonObject o, JsonObject body) {
        double stars = body.has("DeliveryEvaluate") ? body.get("DeliveryEvaluate").getAsDouble() : 0;
        if (stars < 1 || stars > 5) {
            return StandInServer.failure("请为配送评分");
        }
        synchronized (votes) {
            if (o.has("DeliveryEvaluate")) {
                return StandInServer.failure("配送已评价");
            }
            o.addProperty("DeliveryEvaluate", (int) stars);
            markVoted(o);
        }
        return new JsonObject();
    }

    /** The order counts as reviewed once each of its goods has a review and its delivery a rating. */
    private void markVoted(JsonObject o) {
        boolean all = o.has("DeliveryEvaluate");
        for (JsonElement e : o.getAsJsonArray("Commodities")) {
            all &= vote(o.get("OrderId").getAsString(), e.getAsJsonObject().get("CommodityId").getAsString()) != null;
        }
        o.addProperty("Voted", all);
    }

    /** api/shopcart/CartOperation/AnotherOrder{OrderId}: the order's goods go in the user's cart again (CartRoutes' AddCart). */
    JsonObject anotherOrder(JsonObject head, JsonObject body) {
        String user = user(head);
        JsonObject o = user == null ? null : order(user, str(body, "OrderId"));
        if (o == null) {
            return StandInServer.failureB(user == null ? "请先登录" : "订单不存在");
        }
        JsonArray goods = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("Commodities")) {
            JsonObject line = new JsonObject();
            line.add("CommodityId", e.getAsJsonObject().get("CommodityId"));
            line.add("CommodityAmount", e.getAsJsonObject().get("Amount"));
            goods.add(line);
        }
        JsonObject add = new JsonObject();
        add.add("Commoditys", goods);
        JsonObject added = server.handler("api/shopcart/CartOperation/AddCart").apply(head, add);
        if (added.has("IsSuccessful")) {
            return added;
        }
        JsonObject result = new JsonObject();
        result.addProperty("Count", count(o));
        return result;
    }

    // ---- helpers -------------------------------------------------------------------------

    static String str(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    static int intOf(JsonObject object, String key, int fallback) {
        try {
            return str(object, key) == null ? fallback : Integer.parseInt(str(object, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
