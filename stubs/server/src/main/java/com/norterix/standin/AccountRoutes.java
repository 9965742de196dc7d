/*
 * The stand-in server's account routes (the account tab): the logged-in user's details, the
 * tab's icon rows (stubs/server/data/accounts.json) and the user's order counts; settings and
 * security: developer setting, password, profile, real-name state, phone change, pay password. The user is the
 * one whose login token the request's head carries (UserRoutes keeps the tokens); a token that the
 * server does not know gets code 2001 (session invalid).
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StandInServer server) {
        JsonObject data = server.data("accounts");
        server.route("api/user/User/GetBaseUserInfo", (head, body) -> baseUserInfo(server, data, head));
        server.route("api/user/User/GetUserInfoIcons", (head, body) -> icons(server, data));
        server.route("api/user/User/GetUserOrderCount", (head, body) -> orderCount(server, data, head));
        server.route("norterix.mapi.user.developersetting", (head, body) -> developerSetting(server, data, head));
        server.route("norterix.mapi.user.password.modify", (head, body) -> modifyPassword(server, head, body));
        server.route("norterix.mapi.user.basicinfo.modify", (head, body) -> modifyBasicInfo(server, head, body));
        server.route("api/user/User/IsBindCertification", (head, body) -> certification(server, head));
        server.route("norterix.mapi.user.mobile.verifysmscode", (head, body) -> verifyOwnPhone(server, head, body));
        server.route("norterix.mapi.user.mobile.modify", (head, body) -> modifyMobile(server, head, body));
        server.route("norterix.mapi.user.unionlogin.update", (head, body) -> completeUnionAccount(server, head, body));
        server.route("norterix.mapi.user.paypwd.set", (head, body) -> setPayPassword(server, head, body));
    }

    /** The code sent (type 5) to the user's own phone: right, it lets a phone change or pay password follow. */
    private static JsonObject verifyOwnPhone(StandInServer server, JsonObject head, JsonObject body) {
        UserRoutes users = UserRoutes.of(server);
        JsonObject user = users.userOf(head);
        if (user == null) {
            return OrderRoutes.notLoggedIn();
        }
        String mobile = UserRoutes.crypto(body, "Mobile");
        synchronized (users) {
            if (!mobile.equals(UserRoutes.str(user, "Mobile"))) {
                return StandInServer.failure("手机号与账号不符");
            }
            if (!users.takeSmsCode(5, mobile, UserRoutes.crypto(body, "SmsCode"))) {
                return StandInServer.failure("验证码错误");
            }
            user.addProperty("PhoneVerified", true);
        }
        return new JsonObject();
    }

    /** A new phone after the old one was verified: it must be new, with the code sent to it (type 3). */
    private static JsonObject modifyMobile(StandInServer server, JsonObject head, JsonObject body) {
        UserRoutes users = UserRoutes.of(server);
        JsonObject user = users.userOf(head);
        if (user == null) {
            return OrderRoutes.notLoggedIn();
        }
        String mobile = UserRoutes.crypto(body, "Mobile");
        synchronized (users) {
            if (!user.has("PhoneVerified")) {
                return StandInServer.failure("请先验证原手机号");
            }
            if (users.find(mobile) != null) {
                return StandInServer.failure("该手机号已注册");
            }
            if (!users.takeSmsCode(3, mobile, UserRoutes.crypto(body, "CheckCode"))) {
                return StandInServer.failure("验证码错误");
            }
            user.addProperty("Mobile", mobile);
            user.remove("PhoneVerified");
        }
        return new JsonObject();
    }

    /** A QQ/Weibo account without a phone gets one (code type 4) and a password. */
    private static JsonObject completeUnionAccount(StandInServer server, JsonObject head, JsonObject body) {
        UserRoutes users = UserRoutes.of(server);
        JsonObject user = users.userOf(head);
        if (user == null) {
            return OrderRoutes.notLoggedIn();
        }
        String mobile = UserRoutes.crypto(body, "Mobile");
        String password = UserRoutes.crypto(body, "NewPwd");
        synchronized (users) {
            if (!UserRoutes.str(user, "Mobile").isEmpty()) {
                return StandInServer.failure("账号已绑定手机号");
            }
            if (password.length() < 6 || !password.equals(UserRoutes.crypto(body, "NewPwd2"))) {
                return StandInServer.failure("密码至少6位且两次输入一致");
            }
            if (users.find(mobile) != null) {
                return StandInServer.failure("该手机号已注册");
            }
            if (!users.takeSmsCode(4, mobile, UserRoutes.crypto(body, "CheckCode"))) {
                return StandInServer.failure("验证码错误");
            }
            user.addProperty("Mobile", mobile);
            users.setPassword(user, password);
            user.addProperty("PhoneVerified", true);
        }
        return new JsonObject();
    }

    /** The pay password (6 digits, CryptoUtil-encoded), once the phone has just been verified. */
    private static JsonObject setPayPassword(StandInServer server, JsonObject head, JsonObject body) {
        UserRoutes users = UserRoutes.of(server);
        JsonObject user = users.userOf(head);
        if (user == null) {
            return OrderRoutes.notLoggedIn();
        }
        String payPwd = UserRoutes.crypto(body, "PayPwd");
        synchronized (users) {
            if (!user.has("PhoneVerified")) {
                return StandInServer.failure("请先验证手机号");
            }
            if (!payPwd.matches("\\d{6}")) {
                return StandInServer.failure("支付密码为6位数字");
            }
            user.addProperty("PayPwdSha256", UserRoutes.sha256(payPwd));
            user.remove("PhoneVerified");
        }
        CheckoutRoutes.of(server).payPasswordSet(head);
        return new JsonObject();
    }

    /**
     * The profile: Type 1 the avatar URL, 2 the nickname (4-20 CJK characters, letters, digits,
     * "-" or "_"; it is the display name), 3 the birthday (set once), 4 the gender (1 or 2).
     */
    private static JsonObject modifyBasicInfo(StandInServer server, JsonObject head, JsonObject body) {
        JsonObject user = UserRoutes.of(server).userOf(head);
        if (user == null) {
            return OrderRoutes.notLoggedIn();
        }
        synchronized (UserRoutes.of(server)) {
            switch (UserRoutes.str(body, "Type")) {
                case "1":
                    if (!UserRoutes.str(body, "Picture").startsWith("http")) {
                        return StandInServer.failure("头像地址有误");
                    }
                    user.addProperty("UserPhoto", UserRoutes.str(body, "Picture"));
                    break;
                case "2":
                    String nickName = UserRoutes.str(body, "NickName");
                    if (!nickName.matches("[\\u4e00-\\u9fa5A-Za-z0-9_-]{4,20}")) {
                        return StandInServer.failure("昵称不合法，昵称必须是4-20位字符");
                    }
                    user.addProperty("DisplayName", nickName);
                    break;
                case "3":
                    if (!UserRoutes.str(user, "Birthday").isEmpty()) {
                        return StandInServer.failure("生日只能修改一次");
                    }
                    if (!UserRoutes.str(body, "Birthday").matches("(19|20)\\d\\d-\\d{1,2}-\\d{1,2}")) {
                        return StandInServer.failure("生日格式有误");
                    }
                    user.addProperty("Birthday", UserRoutes.str(body, "Birthday"));
                    break;
                case "4":
                    if (!"1".equals(UserRoutes.str(body, "Sex")) && !"2".equals(UserRoutes.str(body, "Sex"))) {
                        return StandInServer.failure("请选择性别");
                    }
                    user.addProperty("Sex", Integer.parseInt(UserRoutes.str(body, "Sex")));
                    break;
                default:
                    return StandInServer.failure("未知的修改类型");
            }
        }
        return new JsonObject();
    }

    /** Real-name certification: none of the seeded users is certified unless users.json gives a RealName. */
    private static JsonObject certification(StandInServer server, JsonObject head) {
        JsonObject user = UserRoutes.of(server).userOf(head);
        if (user == null) {
            return expiredB();
        }
        JsonObject format = new JsonObject();
        String realName = UserRoutes.str(user, "RealName");
        format.addProperty("IsCertification", !realName.isEmpty());
        format.addProperty("CanUpdateCertification", realName.isEmpty());
        format.addProperty("RealName", realName);
        format.addProperty("CredentialType", 1);
        format.addProperty("CredentialNo", "");
        return format;
    }

    /** Developer options open for the users accounts.json names; the servers offered are paths of this one. */
    private static JsonObject developerSetting(StandInServer server, JsonObject data, JsonObject head) {
        JsonObject user = UserRoutes.of(server).userOf(head);
        boolean developer = user != null && data.getAsJsonArray("developers").contains(user.get("UserId"));
        JsonObject setting = new JsonObject();
        setting.addProperty("CanOpenDeveloperSetting", developer ? "1" : "0");
        JsonArray servers = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("servers")) {
            JsonObject offered = new JsonObject();
            offered.add("ServerName", element.getAsJsonObject().get("ServerName"));
            offered.addProperty("ServerURL", server.baseUrl() + element.getAsJsonObject().get("Path").getAsString());
            servers.add(offered);
        }
        setting.add("Severs", servers);
        return setting;
    }

    /** The logged-in user's password: the old one must be right and the new one given twice. */
    private static JsonObject modifyPassword(StandInServer server, JsonObject head, JsonObject body) {
        UserRoutes users = UserRoutes.of(server);
        JsonObject user = users.userOf(head);
        if (user == null) {
            return OrderRoutes.notLoggedIn();
        }
        String newPwd = users.rsa(body, "NewPwd");
        if (!users.passwordIs(user.get("UserName").getAsString(), users.rsa(body, "OldPwd"))) {
            return StandInServer.failure("原密码错误");
        }
        if (newPwd.length() < 6 || !newPwd.equals(users.rsa(body, "NewPwd2"))) {
            return StandInServer.failure("两次新密码不相同");
        }
        users.setPassword(user, newPwd);
        users.forget(head);
        JsonObject reply = new JsonObject();
        reply.addProperty("LoginToken", users.newSession(user));
        return reply;
    }

    /** Logged out (no token): no user; an unknown token: 2001; else the user's details. */
    private static JsonObject baseUserInfo(StandInServer server, JsonObject data, JsonObject head) {
        JsonObject wrapper = new JsonObject();
        if (UserRoutes.str(head, "LoginToken").isEmpty()) {
            return wrapper;
        }
        JsonObject user = UserRoutes.of(server).userOf(head);
        if (user == null) {
            return expired(data);
        }
        JsonObject info = new JsonObject();
        for (String key : new String[] {"UserId", "UserName", "Mobile", "DisplayName"}) {
            info.add(key, user.get(key));
        }
        info.add("NickName", user.get("DisplayName"));
        info.addProperty("Birthday", UserRoutes.str(user, "Birthday"));
        info.addProperty("Sex", user.has("Sex") ? user.get("Sex").getAsInt() : 0);
        info.addProperty("UserPhoto", UserRoutes.str(user, "UserPhoto"));
        info.addProperty("UserLevelText", data.get("userLevelText").getAsString());
        info.addProperty("IsActivate", user.get("Activated").getAsBoolean() ? "1" : "0");
        info.addProperty("UnionLoginBind", UserRoutes.str(user, "Mobile").isEmpty() && user.getAsJsonArray("Bindings").size() > 0 ? 1 : 0);
        info.addProperty("Balance", String.format("%.2f", CheckoutRoutes.of(server).balance(user.get("UserId").getAsString())));
        info.addProperty("GiftCardBalance", "0.00");
        info.addProperty("UBAmount", String.valueOf(CheckoutRoutes.of(server).uCoins(user.get("UserId").getAsString())));
        info.addProperty("CouponCount", 0);
        info.addProperty("MobAppUploadHeadFileUrl", server.baseUrl() + "/upload/head?user=" + user.get("UserId").getAsString());
        wrapper.add("UserInfo", info);
        return wrapper;
    }

    private static JsonObject icons(StandInServer server, JsonObject data) {
        JsonArray icons = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("icons")) {
            JsonObject icon = element.getAsJsonObject().deepCopy();
            icon.addProperty("IconUrl", server.baseUrl() + "/images/" + icon.remove("Picture").getAsString());
            icons.add(icon);
        }
        JsonObject reply = new JsonObject();
        reply.add("IconList", icons);
        return reply;
    }

    /** The user's orders by state (OrderRoutes' list kinds: to pay, to receive, to review). */
    private static JsonObject orderCount(StandInServer server, JsonObject data, JsonObject head) {
        JsonObject user = UserRoutes.of(server).userOf(head);
        if (user == null) {
            return expired(data);
        }
        String id = user.get("UserId").getAsString();
        JsonObject tips = new JsonObject();
        tips.addProperty("NoPayCount", OrderRoutes.of(server).countOf(id, "4"));
        tips.addProperty("ReceivingCount", OrderRoutes.of(server).countOf(id, "5"));
        tips.addProperty("CommentCount", OrderRoutes.of(server).countOf(id, "6"));
        JsonObject reply = new JsonObject();
        reply.add("orderTips", tips);
        return reply;
    }

    /** Family B "session invalid" (2001). */
    static JsonObject expiredB() {
        JsonObject reply = StandInServer.failureB("登录已失效，请重新登录");
        reply.addProperty("Code", "2001");
        return reply;
    }

    private static JsonObject expired(JsonObject data) {
        JsonObject reply = StandInServer.failureB(data.get("expiredMessage").getAsString());
        reply.addProperty("Code", "2001");
        return reply;
    }
}
