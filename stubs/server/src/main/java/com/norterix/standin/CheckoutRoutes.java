package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Checkout (settlement) on the stand-in server: the settle page's refresh (which keeps the user's pay
 * way), creating the order (into the user's orders, OrderRoutes) from the checked lines of the
 * user's cart (the cart area's, see CartRoutes, with its prices and its recommended coupon), to the user's own address (AddressRoutes), the balance (pay password, old
 * balance turned into an electronic card), coupons / cash coupons, U-coins, the delivery days and the user's invoice titles at
 * checkout. Data: stubs/server/data/checkout.json, goods from
 * goods.json. The amounts are computed from the request each time.
 */
public final class CheckoutRoutes {
    private static final Map<StandInServer, CheckoutRoutes> BY_SERVER = new WeakHashMap<>();

    private final StandInServer server;
    private final JsonObject data;
    private final JsonObject goodsData;
    private final JsonArray cashCoupons;
    private final JsonArray unboundCashCoupons;
    /** Each user's pay way, as last settled (the app sends it in the refresh only). */
    private final Map<String, String> payWays = new LinkedHashMap<>();
    /** Verification codes sent, by id. */
    private final Map<String, String> verificationCodes = new LinkedHashMap<>();
    private int codeSerial;
    private final java.util.Random random = new java.util.Random();
    /** Each user's balance: {Balance (usable), PreDeposit (old balance, to be turned into a card first), WrongPasswords, UCoins}. */
    private final Map<String, JsonObject> wallets = new LinkedHashMap<>();
    private Set<String> selectedCashCoupons = new HashSet<>();
    private int orderSerial = 100;

    private CheckoutRoutes(StandInServer server) {
        this.server = server;
        this.data = server.data("checkout");
        this.goodsData = server.data("goods");
        this.cashCoupons = data.getAsJsonArray("cashCoupons").deepCopy();
        this.unboundCashCoupons = data.getAsJsonArray("unboundCashCoupons").deepCopy();
    }

    static void register(StandInServer server) {
        CheckoutRoutes routes = new CheckoutRoutes(server);
        synchronized (BY_SERVER) {
            BY_SERVER.put(server, routes);
        }
        server.route("api/shopcart/CartInfo/VerifyCartInfo", (head, body) -> routes.verifyCart(head));
        server.route("api/settle/Settle/RefreshSettle", (head, body) -> routes.refreshSettle(head, body));
        server.route("api/settle/Order/CreateOrder", (head, body) -> routes.createOrder(head, body));
        server.route("norterix.mapi.user.paypwd.getinfo", (head, body) -> routes.payPasswordInfo(head));
        server.route("api/user/ElectricCard/TransferToElectricCard", (head, body) -> routes.transferToCard(head));
        server.route("api/settle/Settle/GetUserCouponSettle", (head, body) -> routes.userCoupons(head, body));
        server.route("norterix.mapi.coupon.settle.commodity.get", (head, body) -> routes.couponCommodities(body));
        server.route("api/settle/Settle/GetUserCashCoupon", (head, body) -> routes.userCashCoupons());
        server.route("api/settle/Settle/BindCashCoupon", (head, body) -> routes.bindCashCoupon(body));
        server.route("api/user/User/GetVerificationCode", (head, body) -> routes.verificationCode());
    }

    /** The checkout state of a server. */
    public static CheckoutRoutes of(StandInServer server) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(server);
        }
    }

    /** The user's wallet (by the head's UserId), made from checkout.json on first use. */
    private JsonObject wallet(JsonObject head) {
        return wallet(GoodsRoutes.text(head, "UserId"));
    }

    /** This user's wallet, made from checkout.json on first use. */
    private synchronized JsonObject wallet(String userId) {
        return wallets.computeIfAbsent(userId, k -> {
            JsonObject wallet = new JsonObject();
            wallet.addProperty("Balance", data.get("balance").getAsBigDecimal());
            wallet.addProperty("PreDeposit", data.get("preDeposit").getAsBigDecimal());
            wallet.addProperty("WrongPasswords", 0);
            wallet.addProperty("UCoins", data.getAsJsonObject("uCoins").has(k) ? data.getAsJsonObject("uCoins").get(k).getAsInt() : 0);
            return wallet;
        });
    }

    /** The balance left to this user (the head's UserId), which paying with it lowers. */
    public synchronized float balance(String userId) {
        return wallet(userId).get("Balance").getAsFloat();
    }

    /** The U-coins left to this user, which orders that use them lower. */
    public synchronized int uCoins(String userId) {
        return wallet(userId).get("UCoins").getAsInt();
    }

    /** The invoice that this id names among the user's invoice titles (checkout.json), as a settlement's InvoiceInfo; none: 不需要发票. */
    JsonObject invoice(String userId, String invoiceId) {
        JsonObject invoice = new JsonObject();
        invoice.addProperty("InvoiceId", "");
        invoice.addProperty("InvoiceTitle", "不需要发票");
        invoice.addProperty("TaxerNum", "");
        JsonElement titles = data.getAsJsonObject("invoiceTitles").get(userId);
        for (JsonElement e : titles == null ? new JsonArray() : titles.getAsJsonArray()) {
            if (e.getAsJsonObject().get("InvoiceId").getAsString().equals(invoiceId)) {
                invoice = e.getAsJsonObject().deepCopy();
            }
        }
        invoice.addProperty("PaymentIsSupportTax", true);
        return invoice;
    }

    /** Adds to this user's balance (a recharge card bound). */
    synchronized void addBalance(String userId, BigDecimal money) {
        JsonObject wallet = wallet(userId);
        wallet.addProperty("Balance", wallet.get("Balance").getAsBigDecimal().add(money));
    }

    /** The user's order of that id (the order area's list, which checkout adds to), or null. */
    public JsonObject order(String userId, String orderId) {
        return OrderRoutes.of(server).order(userId, orderId);
    }

    // ---- settling ----

    /** What the cart area answers for this head (the routes are the cart's own). */
    private JsonObject cartCall(String api, JsonObject head, JsonObject body) {
        return server.handler(api).apply(head, body);
    }

    /**
     * The lines being bought {CommodityId, Quantity, Price, CommodityName, Picture}: the
     * immediate-buy list of the body (goods on sale), else the checked lines of the user's cart.
     */
    private List<JsonObject> lines(JsonObject head, JsonObject body) {
        List<JsonObject> lines = new ArrayList<>();
        if (bool(body, "IsImmediatelyBuy") && body.has("ImmediatelyCommoditys")) {
            for (JsonElement e : body.getAsJsonArray("ImmediatelyCommoditys")) {
                JsonObject good = GoodsRoutes.find(goodsData, e.getAsJsonObject().get("CommodityId").getAsString());
                if (good == null || !"1".equals(GoodsRoutes.text(good, "State"))) {
                    continue;
                }
                JsonObject line = new JsonObject();
                line.addProperty("CommodityId", good.get("CommodityId").getAsString());
                line.addProperty("Quantity", e.getAsJsonObject().get("CommodityAmount").getAsInt());
                line.addProperty("Price", good.get("CommodityPrice").getAsBigDecimal());
                line.addProperty("CommodityName", good.get("CommodityName").getAsString());
                line.addProperty("Picture", server.baseUrl() + "/images/" + good.get("Picture").getAsString());
                lines.add(line);
            }
            return lines;
        }
        JsonObject cart = cartCall("api/shopcart/CartInfo/GetCartInfo", head, new JsonObject());
        for (JsonElement g : cart.getAsJsonArray("ShopCartGroups")) {
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("Commoditys")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("IsSelected").getAsInt() == 1) {
                    JsonObject line = new JsonObject();
                    line.addProperty("CommodityId", row.get("CommodityId").getAsString());
                    line.addProperty("Quantity", row.get("CommodityAmount").getAsInt());
                    line.addProperty("Price", row.get("CommodityPrice").getAsBigDecimal());
                    line.addProperty("CommodityName", row.get("CommodityName").getAsString());
                    line.addProperty("Picture", row.get("PicUrl").getAsString());
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    private static BigDecimal goodsTotal(List<JsonObject> lines) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject line : lines) {
            total = total.add(line.get("Price").getAsBigDecimal().multiply(BigDecimal.valueOf(line.get("Quantity").getAsInt())));
        }
        return total;
    }

    private JsonObject verifyCart(JsonObject head) {
        if (lines(head, new JsonObject()).isEmpty()) {
            return failure("20003", "购物车中没有选中的商品");
        }
        return new JsonObject();
    }

    /** The coupon the body names if it applies to this amount, else null. */
    private JsonObject coupon(JsonObject head, JsonObject body, BigDecimal total) {
        JsonObject info = body.has("CouponInfo") && body.get("CouponInfo").isJsonObject() ? body.getAsJsonObject("CouponInfo") : null;
        if (info == null || bool(info, "IsManualNoUseCoupon")) {
            return null;
        }
        String code = str(info, "CouponCode");
        if (code != null && !code.isEmpty() && !bool(body, "IsImmediatelyBuy")) {
            // The coupon that the cart recommends for its checked goods (handed in from the cart).
            JsonObject commended = cartCall("api/shopcart/CommendCoupon/GetCommendCoupon", head, new JsonObject());
            if (code.equals(str(commended, "CouponCode"))) {
                JsonObject coupon = new JsonObject();
                coupon.addProperty("CouponCode", code);
                coupon.addProperty("CouponName", commended.get("CouponName").getAsString());
                coupon.addProperty("Amount", commended.get("CouponValue").getAsBigDecimal());
                return coupon;
            }
        }
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            JsonObject coupon = e.getAsJsonObject();
            if (coupon.get("CouponCode").getAsString().equals(code)
                    && total.compareTo(coupon.get("Threshold").getAsBigDecimal()) >= 0) {
                return coupon;
            }
        }
        return null;
    }

    private int usableCoupons(BigDecimal total) {
        int count = 0;
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            if (total.compareTo(e.getAsJsonObject().get("Threshold").getAsBigDecimal()) >= 0) {
                count++;
            }
        }
        return count;
    }

    /** The settlement worked out from the body: goods, address, coupon, cash coupons, freight, balance, pay way. */
    synchronized JsonObject settle(JsonObject head, JsonObject body) {
        List<JsonObject> lines = lines(head, body);
        BigDecimal total = goodsTotal(lines);
        JsonObject result = new JsonObject();

        JsonArray commodities = new JsonArray();
        int amount = 0;
        for (JsonObject line : lines) {
            JsonObject info = new JsonObject();
            info.addProperty("CommodityId", line.get("CommodityId").getAsString());
            info.addProperty("CommodityName", line.get("CommodityName").getAsString());
            info.addProperty("PicUrl", line.get("Picture").getAsString());
            info.addProperty("CommodityPrice", line.get("Price").getAsFloat());
            info.addProperty("OriginalPrice", line.get("Price").getAsFloat());
            info.addProperty("CommodityAmount", line.get("Quantity").getAsInt());
            amount += line.get("Quantity").getAsInt();
            commodities.add(info);
        }
        JsonObject group = new JsonObject();
        group.addProperty("CommodityGroupTitle", "普通配送");
        group.addProperty("CommodityGroupType", 1);
        group.add("CommodityList", commodities);
        JsonArray groups = new JsonArray();
        groups.add(group);
        result.addProperty("CommodityAmount", amount);
        result.add("CommodityGroups", groups);

        JsonObject consignee = AddressRoutes.of(server).consignee(head, str(body, "ConsigneeId"));
        if (consignee != null) {
            result.add("ConsigneeInfo", consignee.deepCopy());
        }

        JsonObject coupon = coupon(head, body, total);
        BigDecimal couponAmount = coupon == null ? BigDecimal.ZERO : coupon.get("Amount").getAsBigDecimal();
        BigDecimal cashAmount = BigDecimal.ZERO;
        List<String> cashNames = new ArrayList<>();
        Set<String> cashIds = new HashSet<>();
        if (body.has("CashCouponIds") && body.get("CashCouponIds").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("CashCouponIds")) {
                cashIds.add(id.getAsString());
            }
        }
        for (JsonElement e : cashCoupons) {
            JsonObject cash = e.getAsJsonObject();
            // The select page hands back the coupons' codes under the name CashCouponIds.
            if (cashIds.contains(cash.get("CashCouponCode").getAsString()) || cashIds.contains(cash.get("CashCouponId").getAsString())) {
                cashAmount = cashAmount.add(cash.get("Price").getAsBigDecimal());
                cashNames.add(cash.get("CashCouponDescription").getAsString());
            }
        }
        selectedCashCoupons = cashIds;
        JsonObject freightRule = data.getAsJsonObject("freight");
        BigDecimal freight = lines.isEmpty() || total.compareTo(freightRule.get("Free").getAsBigDecimal()) >= 0
                ? BigDecimal.ZERO : freightRule.get("Amount").getAsBigDecimal();
        BigDecimal pay = total.subtract(couponAmount).subtract(cashAmount).max(BigDecimal.ZERO).add(freight);
        JsonObject wallet = wallet(head);
        // U-coins: the deduction that the user's coins allow (uCoinRate coins to ¥1), taken off when the body ticks it.
        int coins = wallet.get("UCoins").getAsInt();
        BigDecimal coinAmount = BigDecimal.valueOf(coins).divide(data.get("uCoinRate").getAsBigDecimal(), 2, RoundingMode.DOWN).min(pay);
        JsonObject requestUB = body.has("UBInfo") && body.get("UBInfo").isJsonObject() ? body.getAsJsonObject("UBInfo") : new JsonObject();
        boolean useCoins = bool(requestUB, "IsUse") && coinAmount.signum() > 0;
        pay = pay.subtract(useCoins ? coinAmount : BigDecimal.ZERO);
        JsonObject ub = new JsonObject();
        ub.addProperty("IsSupportDeduction", coins > 0);
        ub.addProperty("IsCanUse", coinAmount.signum() > 0);
        ub.addProperty("Text", "可用" + coins + "悠币，抵" + money(coinAmount));
        ub.addProperty("Amount", coinAmount);
        ub.addProperty("IsUse", useCoins);
        result.add("UBInfo", ub);
        BigDecimal balance = wallet.get("Balance").getAsBigDecimal();
        BigDecimal preDeposit = wallet.get("PreDeposit").getAsBigDecimal();
        // The old balance must become an electronic card before any balance is used.
        boolean useBalance = bool(body, "IsUseBalance") && preDeposit.signum() == 0 && balance.signum() > 0;
        BigDecimal balanceUsed = useBalance ? pay.min(balance) : BigDecimal.ZERO;
        BigDecimal online = pay.subtract(balanceUsed);

        JsonObject couponInfo = new JsonObject();
        couponInfo.addProperty("Quantity", usableCoupons(total));
        couponInfo.addProperty("CouponName", coupon == null ? "" : coupon.get("CouponName").getAsString());
        couponInfo.addProperty("CouponCode", coupon == null ? "" : coupon.get("CouponCode").getAsString());
        couponInfo.addProperty("CashCouponName", String.join(",", cashNames));
        couponInfo.addProperty("IsCanUseCashCoupon", cashCoupons.size() > 0);
        JsonObject requestCoupon = body.has("CouponInfo") && body.get("CouponInfo").isJsonObject() ? body.getAsJsonObject("CouponInfo") : new JsonObject();
        couponInfo.addProperty("IsManualNoUseCoupon", bool(requestCoupon, "IsManualNoUseCoupon"));
        result.add("CouponInfo", couponInfo);

        JsonObject price = new JsonObject();
        price.addProperty("TotalPrice", money(total));
        price.addProperty("Freight", money(freight));
        price.addProperty("FreightTip", freight.signum() > 0 ? "满" + freightRule.get("Free").getAsString() + "元免运费" : "");
        price.addProperty("CouponAmount", couponAmount.add(cashAmount).signum() > 0 ? "-" + money(couponAmount.add(cashAmount)) : "");
        price.addProperty("PayAmount", money(pay));
        price.addProperty("ActuallyPayAmount", money(online));
        price.addProperty("PromotionAmount", "");
        price.addProperty("WholePromotionAmount", "");
        result.add("SettlePriceInfo", price);

        String paymentId = payWays.getOrDefault(GoodsRoutes.text(head, "UserId"), data.get("defaultPaymentId").getAsString());
        if (body.has("PaymentWayList") && body.get("PaymentWayList").isJsonArray() && body.getAsJsonArray("PaymentWayList").size() > 0) {
            paymentId = str(body.getAsJsonArray("PaymentWayList").get(0).getAsJsonObject(), "PaymentId");
        } else if (str(body, "PaymentId") != null && !str(body, "PaymentId").isEmpty()) {
            paymentId = str(body, "PaymentId");
        }
        payWays.put(GoodsRoutes.text(head, "UserId"), paymentId);
        JsonObject cashDesk = new JsonObject();
        cashDesk.addProperty("PaymentId", paymentId);
        cashDesk.addProperty("IsSupportOnlinePay", true);
        cashDesk.addProperty("IsSupportOfflinePay", true);
        cashDesk.addProperty("IsCanUseBalance", balance.add(preDeposit).signum() > 0);
        cashDesk.addProperty("IsCanUsePreDeposit", preDeposit.signum() == 0);
        cashDesk.addProperty("PreDepositTipType", preDeposit.signum() > 0 ? 1 : 0);
        cashDesk.addProperty("PreDepositTip", preDeposit.signum() > 0 ? "您有" + money(preDeposit) + "余额，需转换为电子卡后使用" : "");
        cashDesk.addProperty("PreDepositNoInvoice", false);
        cashDesk.addProperty("IsUseBalance", useBalance);
        cashDesk.addProperty("Balance", "可用余额@|" + money(balance));
        cashDesk.addProperty("ActuallyPayAmount", online.floatValue());
        cashDesk.addProperty("OnlineWayName", online.signum() > 0 && !offline(paymentId) ? payWayName(paymentId) : "");
        cashDesk.addProperty("OfflineWayName", offline(paymentId) ? payWayName(paymentId) : "");
        cashDesk.add("OnlineWays", payWayGroup("在线支付", data.getAsJsonArray("payWays")));
        cashDesk.add("OfflineWays", payWayGroup("货到付款", data.getAsJsonArray("offlineWays")));
        result.add("CashDeskInfo", cashDesk);

        JsonObject control = new JsonObject();
        control.addProperty("IsOpenCashCoupon", true);
        control.addProperty("IsOpenCashDesk", bool(data, "openCashDesk"));
        control.addProperty("IsCanClickAddress", true);
        control.addProperty("IsCanClickDelivery", true);
        control.addProperty("IsCanClickCoupon", true);
        control.addProperty("IsCanClickCashDesk", consignee != null && !lines.isEmpty());
        control.addProperty("Tip", consignee == null ? "请先填写收货地址" : lines.isEmpty() ? "没有可结算的商品" : "");
        result.add("OperateControl", control);

        // The days from tomorrow, each with its times: the body's date (else the first) at the body's time (else the date's first).
        JsonObject delivery = data.getAsJsonObject("delivery");
        JsonArray dates = new JsonArray();
        JsonObject date = null;
        for (int i = 1; i <= delivery.get("Days").getAsInt(); i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            JsonObject d = new JsonObject();
            d.addProperty("Date", day.toString());
            d.addProperty("DateText", day.getMonthValue() + "月" + day.getDayOfMonth() + "日");
            JsonArray times = new JsonArray();
            for (JsonElement t : delivery.getAsJsonArray("Times")) {
                JsonObject time = new JsonObject();
                time.add("Time", t);
                times.add(time);
            }
            d.add("TimeList", times);
            dates.add(d);
            if (date == null || day.toString().equals(str(body, "DeliveryDate"))) {
                date = d.deepCopy();
                date.addProperty("Time", delivery.getAsJsonArray("Times").contains(body.get("DeliveryTime"))
                        ? str(body, "DeliveryTime") : delivery.getAsJsonArray("Times").get(0).getAsString());
            }
        }
        result.add("DeliveryDate", date);
        result.add("DeliveryDateList", dates);
        // The gold-member entry and its explanation (checkout.json); a gold member (users.json) picks a time of the day too.
        JsonObject gold = data.getAsJsonObject("goldMember").deepCopy();
        JsonObject user = UserRoutes.of(server).userOf(head);
        gold.addProperty("IsGoldMember", user != null && bool(user, "GoldMember"));
        gold.addProperty("DescriptionUrl", server.baseUrl() + gold.get("DescriptionUrl").getAsString());
        gold.addProperty("LevelIcon", server.baseUrl() + "/images/" + gold.get("LevelIcon").getAsString());
        result.add("GoldMember", gold);
        result.add("InvoiceInfo", invoice(GoodsRoutes.text(head, "UserId"), str(body, "InvoiceId")));
        return result;
    }

    private JsonObject payWayGroup(String title, JsonArray ways) {
        JsonObject group = new JsonObject();
        group.addProperty("GroupTitle", title);
        group.add("PaywayList", ways.deepCopy());
        return group;
    }

    String payWayName(String paymentId) {
        for (String list : new String[] {"payWays", "offlineWays"}) {
            JsonObject way = payWay(list, paymentId);
            if (way != null) {
                return way.get("PaymentName").getAsString();
            }
        }
        return "";
    }

    /** A pay way of checkout.json's offlineWays: paid on delivery, so the order waits for no online payment. */
    boolean offline(String paymentId) {
        return payWay("offlineWays", paymentId) != null;
    }

    /** The pay way of this id in one of checkout.json's lists, or null. */
    private JsonObject payWay(String list, String paymentId) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("PaymentId").getAsString().equals(paymentId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject refreshSettle(JsonObject head, JsonObject body) {
        JsonObject result = settle(head, body);
        if (result.get("CommodityAmount").getAsInt() == 0) {
            return failure("30006", "购物车商品已变化，请返回购物车");
        }
        JsonObject coupon = body.has("CouponInfo") && body.get("CouponInfo").isJsonObject() ? body.getAsJsonObject("CouponInfo") : new JsonObject();
        String code = str(coupon, "CouponCode");
        if (code != null && !code.isEmpty() && !bool(coupon, "IsManualNoUseCoupon")
                && result.getAsJsonObject("CouponInfo").get("CouponCode").getAsString().isEmpty()) {
            // A code typed in (type 1) that is unknown or under its threshold is refused; a code
            // handed in from the cart (type 2) that doesn't apply is dropped.
            if (coupon.has("CouponType") && coupon.get("CouponType").getAsInt() == 1) {
                return failure("30008", "优惠券码无效或未达到使用条件");
            }
        }
        return result;
    }

    /**
     * Creates the order from the settlement; a user whose login is no longer live must log in
     * again (30003); balance needs the pay password (30001 wrong, 30002 after 3 wrong: reset it).
     * Cart lines bought leave the cart.
     */
    private synchronized JsonObject createOrder(JsonObject head, JsonObject body) {
        if (UserRoutes.of(server).userOf(head) == null) {
            return failure("30003", "您的账号已在其他设备登录，请重新登录");
        }
        JsonObject settled = settle(head, body);
        if (settled.get("CommodityAmount").getAsInt() == 0) {
            return failure("30006", "购物车商品已变化，请返回购物车");
        }
        if (!settled.has("ConsigneeInfo")) {
            return failure("30005", "请先填写收货地址");
        }
        JsonObject cashDesk = settled.getAsJsonObject("CashDeskInfo");
        BigDecimal pay = new BigDecimal(settled.getAsJsonObject("SettlePriceInfo").get("PayAmount").getAsString().replace("¥", ""));
        BigDecimal online = BigDecimal.valueOf(cashDesk.get("ActuallyPayAmount").getAsDouble()).setScale(2, RoundingMode.HALF_UP);
        BigDecimal balanceUsed = pay.subtract(online);
        if (balanceUsed.signum() > 0) {
            JsonObject wallet = wallet(head);
            int wrong = wallet.get("WrongPasswords").getAsInt();
            if (wrong >= 3) {
                return failure("30002", "支付密码错误次数过多，请重置支付密码");
            }
            // The user's own pay password once set (AccountRoutes), else the one the data file seeds.
            JsonObject user = UserRoutes.of(server).userOf(head);
            String typed = UserRoutes.crypto(body, "PayPwd");
            boolean right = user != null && user.has("PayPwdSha256")
                    ? user.get("PayPwdSha256").getAsString().equals(UserRoutes.sha256(typed))
                    : data.get("payPassword").getAsString().equals(typed);
            if (!right) {
                wallet.addProperty("WrongPasswords", ++wrong);
                return failure(wrong >= 3 ? "30002" : "30001", "支付密码错误，还可以输入" + (3 - wrong) + "次");
            }
            wallet.addProperty("WrongPasswords", 0);
            wallet.addProperty("Balance", wallet.get("Balance").getAsBigDecimal().subtract(balanceUsed));
        }
        JsonObject ub = settled.getAsJsonObject("UBInfo");
        BigDecimal coinAmount = bool(ub, "IsUse") ? ub.get("Amount").getAsBigDecimal() : BigDecimal.ZERO;
        JsonObject wallet = wallet(head);
        wallet.addProperty("UCoins", wallet.get("UCoins").getAsInt() - coinAmount.multiply(data.get("uCoinRate").getAsBigDecimal()).intValue());
        String orderId = "O" + (++orderSerial);
        JsonObject price = settled.getAsJsonObject("SettlePriceInfo");
        BigDecimal freight = new BigDecimal(price.get("Freight").getAsString().replace("¥", ""));
        JsonObject order = new JsonObject();
        order.addProperty("OrderId", orderId);
        order.addProperty("SerialNumber", String.valueOf(orderSerial));
        order.add("UserId", UserRoutes.of(server).userOf(head).get("UserId"));
        order.addProperty("State", online.signum() == 0 || offline(cashDesk.get("PaymentId").getAsString()) ? "paid" : "unpaid");
        order.add("DeliveryDate", settled.getAsJsonObject("DeliveryDate").get("Date"));
        order.add("DeliveryTime", settled.getAsJsonObject("DeliveryDate").get("Time"));
        order.addProperty("WebRemark", UserRoutes.str(body, "Remark"));
        order.addProperty("CoinAmount", coinAmount.toPlainString());
        JsonObject invoice = settled.getAsJsonObject("InvoiceInfo");
        if (!invoice.get("InvoiceId").getAsString().isEmpty()) {
            // kept as the order details read it: a paper invoice (type 0) with its title and taxer number (kind 1)
            JsonObject kept = new JsonObject();
            kept.addProperty("InvoiceKind", "1");
            kept.addProperty("InvoiceType", "0");
            kept.add("InvoiceTitle", invoice.get("InvoiceTitle"));
            kept.add("TaxerNum", invoice.get("TaxerNum"));
            order.add("Invoice", kept);
        }
        order.addProperty("Freight", freight.toPlainString());
        // coupons, cash coupons and U-coins: what the goods and freight come to less what is paid
        order.addProperty("Discount", new BigDecimal(price.get("TotalPrice").getAsString().replace("¥", "")).add(freight).subtract(pay).toPlainString());
        order.addProperty("Amount", online.floatValue());
        order.addProperty("BalanceUsed", balanceUsed.floatValue());
        order.addProperty("PaymentId", cashDesk.get("PaymentId").getAsString());
        order.addProperty("PaymentName", payWayName(cashDesk.get("PaymentId").getAsString()));
        JsonArray commodities = new JsonArray();
        for (JsonElement e : settled.getAsJsonArray("CommodityGroups").get(0).getAsJsonObject().getAsJsonArray("CommodityList")) {
            JsonObject c = new JsonObject();
            c.add("CommodityId", e.getAsJsonObject().get("CommodityId"));
            c.add("CommodityName", e.getAsJsonObject().get("CommodityName"));
            c.addProperty("Price", money(e.getAsJsonObject().get("CommodityPrice").getAsBigDecimal()).substring(1));
            c.add("Amount", e.getAsJsonObject().get("CommodityAmount"));
            commodities.add(c);
        }
        order.add("Commodities", commodities);
        // the address in the order area's form (AreaName is the city)
        JsonObject address = AddressRoutes.of(server).chosen(head, str(body, "ConsigneeId"));
        JsonObject consignee = new JsonObject();
        consignee.add("Consignee", address.get("ConsigneeName"));
        consignee.add("CityName", address.get("AreaName"));
        for (String key : new String[] {"ConsigneeMobile", "ProvinceId", "ProvinceName", "AreaId", "AreaName", "DistrictId", "DistrictName", "ConsigneeAddress", "ConsigneeType"}) {
            consignee.add(key, address.get(key));
        }
        order.add("Consignee", consignee);
        OrderRoutes.of(server).add(order);
        if (!bool(body, "IsImmediatelyBuy")) {
            JsonArray bought = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("Commodities")) {
                JsonObject line = new JsonObject();
                line.addProperty("BusinessId", e.getAsJsonObject().get("CommodityId").getAsString());
                bought.add(line);
            }
            JsonObject delete = new JsonObject();
            delete.add("DeleteCarts", bought);
            cartCall("api/shopcart/CartOperation/DeleteCart", head, delete);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("OrderId", orderId);
        reply.addProperty("SerialNumber", orderSerial);
        return reply;
    }

    // ---- addresses and pay password ----

    /** {IsHasPayPwd "1"/"0", PayPwdErrorTime (wrong tries so far), ReturnMsg}. */
    /** A new pay password was set: the wrong tries start again. */
    synchronized void payPasswordSet(JsonObject head) {
        wallet(head).addProperty("WrongPasswords", 0);
    }

    private synchronized JsonObject payPasswordInfo(JsonObject head) {
        int wrong = wallet(head).get("WrongPasswords").getAsInt();
        JsonObject body = new JsonObject();
        body.addProperty("IsHasPayPwd", data.has("payPassword") ? "1" : "0");
        body.addProperty("PayPwdErrorTime", String.valueOf(wrong));
        body.addProperty("ReturnMsg", wrong == 0 ? "" : "支付密码错误，还可以输入" + Math.max(0, 3 - wrong) + "次");
        return body;
    }

    /** The old balance becomes an electronic card: it joins the usable balance. */
    private synchronized JsonObject transferToCard(JsonObject head) {
        if (UserRoutes.of(server).userOf(head) == null) {
            return failure("10001", "请先登录");
        }
        JsonObject wallet = wallet(head);
        BigDecimal preDeposit = wallet.get("PreDeposit").getAsBigDecimal();
        if (preDeposit.signum() == 0) {
            return failure("1", "没有需要转换的余额");
        }
        wallet.addProperty("Balance", wallet.get("Balance").getAsBigDecimal().add(preDeposit));
        wallet.addProperty("PreDeposit", BigDecimal.ZERO);
        return new JsonObject();
    }

    // ---- coupons at checkout ----

    private JsonObject userCoupons(JsonObject head, JsonObject body) {
        BigDecimal total = goodsTotal(lines(head, body));
        JsonArray available = new JsonArray();
        JsonArray unavailable = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            JsonObject coupon = e.getAsJsonObject().deepCopy();
            boolean usable = total.compareTo(coupon.get("Threshold").getAsBigDecimal()) >= 0;
            coupon.addProperty("CouponId", coupon.get("CouponCode").getAsString());
            coupon.addProperty("CouponType", 2);
            coupon.addProperty("CouponValue", coupon.get("Amount").getAsString());
            coupon.addProperty("CouponText", "满" + coupon.get("Threshold").getAsString() + "元可用");
            coupon.addProperty("UsePeriod", "有效期至" + coupon.get("EndTime").getAsString());
            coupon.addProperty("LimitPrice", coupon.get("Threshold").getAsFloat());
            coupon.addProperty("CouponStatus", usable ? 0 : 1);
            (usable ? available : unavailable).add(coupon);
        }
        JsonObject reply = new JsonObject();
        reply.add("AvailableCoupons", available);
        reply.add("UnavailableCoupons", unavailable);
        return reply;
    }

    private JsonObject couponCommodities(JsonObject body) {
        JsonObject reply = new JsonObject();
        reply.add("CommodityList", new JsonArray());
        return reply;
    }

    private synchronized JsonObject userCashCoupons() {
        JsonArray list = new JsonArray();
        for (JsonElement e : cashCoupons) {
            JsonObject cash = e.getAsJsonObject().deepCopy();
            cash.addProperty("IsSelected", selectedCashCoupons.contains(cash.get("CashCouponCode").getAsString()));
            list.add(cash);
        }
        JsonObject reply = new JsonObject();
        reply.add("CashCoupons", list);
        reply.addProperty("IsShowValidCode", true);
        return reply;
    }

    /** A new picture code: {CodeId, CodeImg as a PNG data URI with the digits drawn on it}. */
    private synchronized JsonObject verificationCode() {
        String id = "v" + (++codeSerial);
        // Never the same as the code before, so a refreshed picture always shows a new code.
        String code = String.format("%04d", (codeSerial * 7919 + random.nextInt(7) * 1000) % 10000);
        verificationCodes.put(id, code);
        JsonObject reply = new JsonObject();
        reply.addProperty("CodeId", id);
        reply.addProperty("CodeImg", "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(codePicture(code)));
        return reply;
    }

    /** Segments of the digits 0-9 (a b c d e f g, as on a seven-segment display). */
    private static final String[] SEGMENTS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};

    /**
     * The code drawn as seven-segment digits with filled rectangles only: text drawing needs the
     * fonts of the machine, which a clean CI machine has none of (the picture then never came).
     */
    private static byte[] codePicture(String code) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(80, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(java.awt.Color.BLACK);
        for (int i = 0; i < code.length(); i++) {
            int x = 8 + i * 18;
            for (char segment : SEGMENTS[code.charAt(i) - '0'].toCharArray()) {
                switch (segment) {
                    case 'a': g.fillRect(x, 4, 10, 2); break;
                    case 'b': g.fillRect(x + 10, 4, 2, 11); break;
                    case 'c': g.fillRect(x + 10, 15, 2, 11); break;
                    case 'd': g.fillRect(x, 24, 10, 2); break;
                    case 'e': g.fillRect(x - 2, 15, 2, 11); break;
                    case 'f': g.fillRect(x - 2, 4, 2, 11); break;
                    default: g.fillRect(x, 14, 10, 2); break;
                }
            }
        }
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /** The latest verification code sent (what the user would read off the picture). */
    public synchronized String lastVerificationCode() {
        String last = null;
        for (String code : verificationCodes.values()) {
            last = code;
        }
        return last;
    }

    private synchronized JsonObject bindCashCoupon(JsonObject body) {
        String validId = str(body, "ValidId");
        if (validId == null || !String.valueOf(verificationCodes.get(validId)).equals(str(body, "ValidCode"))) {
            return failure("1", "验证码错误");
        }
        verificationCodes.remove(validId);
        for (int i = 0; i < unboundCashCoupons.size(); i++) {
            JsonObject coupon = unboundCashCoupons.get(i).getAsJsonObject();
            if (coupon.get("CashCouponCode").getAsString().equals(str(body, "CashCouponCode"))
                    && coupon.get("Password").getAsString().equals(str(body, "Password"))) {
                unboundCashCoupons.remove(i);
                coupon.remove("Password");
                cashCoupons.add(coupon);
                return coupon.deepCopy();
            }
        }
        return failure("2", "券号或密码错误");
    }

    // ---- helpers ----

    static JsonObject failure(String code, String message) {
        JsonObject reply = StandInServer.failureB(message);
        reply.addProperty("Code", code);
        return reply;
    }

    static String money(BigDecimal amount) {
        return "¥" + amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static boolean bool(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() && object.get(key).getAsBoolean();
    }

    static String str(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }
}
