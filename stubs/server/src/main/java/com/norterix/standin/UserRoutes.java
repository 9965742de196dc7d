/*
 * The stand-in server's user routes: log in (by password or by a QQ/Weibo identity), binding a
 * QQ/Weibo identity to an account, SMS codes, register and reset password. Accounts are seeded
 * from stubs/server/data/users.json and kept in memory; passwords are kept as SHA-256 and never
 * sent back. Credentials arrive as the app encodes them: RSA with the public key of
 * assets/rsa_public_key.crt (decoded here with data/rsa_private_key.pem) or CryptoUtil's
 * URL-safe Base64. SMS codes are not sent anywhere: they are kept, and tests read them with
 * smsCode(mobile).
 */
package com.norterix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Cipher;

public final class UserRoutes {

    private static final Map<StandInServer, UserRoutes> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInServer server;
    private final JsonObject data;
    private final List<JsonObject> users = new ArrayList<>();
    /** Login token → user id. */
    private final Map<String, String> sessions = new HashMap<>();
    /** "type:mobile" → the SMS code last sent. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** mobile → the number of SMS codes asked for. */
    private final Map<String, Integer> smsCounts = new HashMap<>();
    /** picture code id → its text. */
    private final Map<String, String> pictureCodes = new HashMap<>();
    /** mobile → the id of its last picture code. */
    private final Map<String, String> lastPicture = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private PrivateKey privateKey;

    private UserRoutes(StandInServer server) {
        this.server = server;
        data = server.data("users");
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.add(user.getAsJsonObject().deepCopy());
        }
        // The order area's users are already logged in, with the tokens that its data file keeps.
        for (JsonElement user : server.data("orders").getAsJsonArray("users")) {
            sessions.put(user.getAsJsonObject().get("LoginToken").getAsString(), user.getAsJsonObject().get("UserId").getAsString());
        }
    }

    static void register(StandInServer server) {
        UserRoutes r = new UserRoutes(server);
        BY_SERVER.put(server, r);
        server.route("norterix.mapi.user.login", (head, body) -> r.login(body));
        server.route("norterix.mapi.v3.user.autologin", (head, body) -> r.autoLogin(head));
        server.route("norterix.mapi.user.login.union", (head, body) -> r.unionLogin(body));
        server.route("norterix.mapi.user.smscode", (head, body) -> r.smsCode(body));
        server.route("norterix.mapi.user.verifycode", (head, body) -> r.pictureCode(body));
        server.route("norterix.mapi.user.register.check", (head, body) -> r.registerCheck(body));
        server.route("norterix.mapi.user.register", (head, body) -> r.register(body));
        server.route("norterix.mapi.user.password.reset", (head, body) -> r.resetPassword(body));
        server.route("norterix.mapi.user.unionlogin.verifysmscode", (head, body) -> r.bindPhone(body));
        server.route("norterix.mapi.user.unionlogin.setpwd", (head, body) -> r.bindNewAccount(body));
        server.route("norterix.mapi.user.unionlogin.verifypwd", (head, body) -> r.bindExistingAccount(body));
    }

    /** The user routes of a server (for AccountRoutes and for tests). */
    public static UserRoutes of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    /** The SMS code last sent to a mobile number (of any type), or null. */
    public synchronized String smsCode(String mobile) {
        for (int type = 1; type <= 9; type++) {
            String code = smsCodes.get(type + ":" + mobile);
            if (code != null) {
                return code;
            }
        }
        return null;
    }

    /** The text of the picture code last handed out for a mobile number, or null. */
    public synchronized String pictureCodeFor(String mobile) {
        return pictureCodes.get(lastPicture.get(mobile));
    }

    /** Whether the account's password is this one. */
    public synchronized boolean passwordIs(String userName, String password) {
        JsonObject user = find(userName);
        return user != null && user.get("PasswordSha256").getAsString().equals(sha256(password));
    }

    /** The user that a request's head names through its login token, or null. */
    public synchronized JsonObject userOf(JsonObject head) {
        String token = head.has("LoginToken") && !head.get("LoginToken").isJsonNull() ? head.get("LoginToken").getAsString() : "";
        String userId = sessions.get(token);
        return userId == null ? null : byId(userId);
    }

    /** The account with this user name or mobile number, or null. */
    public synchronized JsonObject find(String nameOrMobile) {
        if (nameOrMobile == null || nameOrMobile.isEmpty()) {
            return null; // a QQ/Weibo account may have no phone yet
        }
        for (JsonObject user : users) {
            if (user.get("UserName").getAsString().equals(nameOrMobile) || user.get("Mobile").getAsString().equals(nameOrMobile)) {
                return user;
            }
        }
        return null;
    }

    synchronized JsonObject byId(String userId) {
        for (JsonObject user : users) {
            if (user.get("UserId").getAsString().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    synchronized void setPassword(JsonObject user, String password) {
        user.addProperty("PasswordSha256", sha256(password));
    }

    /** The activation page's link (WebRoutes): the account logs in from now on. */
    synchronized void activate(JsonObject user) {
        user.addProperty("Activated", true);
    }

    /** Takes (and forgets) the SMS code of this type for a mobile; true when it matches. */
    synchronized boolean takeSmsCode(int type, String mobile, String code) {
        String kept = smsCodes.get(type + ":" + mobile);
        if (kept == null || !kept.equals(code)) {
            return false;
        }
        smsCodes.remove(type + ":" + mobile);
        return true;
    }

    /** Ends the session of the head's login token (tests end a live login with it). */
    public synchronized void forget(JsonObject head) {
        sessions.remove(head.has("LoginToken") ? head.get("LoginToken").getAsString() : "");
    }

    /** The home page's check of a kept login: the session of the head's token lives on, else 2001. */
    private synchronized JsonObject autoLogin(JsonObject head) {
        return userOf(head) == null ? OrderRoutes.notLoggedIn() : StandInServer.success(new JsonObject());
    }

    private synchronized JsonObject login(JsonObject body) {
        String name = rsa(body, "UserName");
        String password = rsa(body, "Password");
        JsonObject user = find(name);
        if (user == null || !user.get("PasswordSha256").getAsString().equals(sha256(password))) {
            return StandInServer.failure("用户名或密码错误");
        }
        if (!user.get("Activated").getAsBoolean()) {
            JsonObject activate = new JsonObject();
            activate.addProperty("ActivateUrl", server.baseUrl() + data.get("activateUrl").getAsString() + user.get("UserId").getAsString());
            return reply("512", "您的账号尚未激活，请先激活", activate);
        }
        return loggedIn(user);
    }

    private synchronized JsonObject unionLogin(JsonObject body) {
        JsonObject user = boundUser(str(body, "RegisterChannel"), str(body, "OpenId"));
        if (str(body, "OpenId").isEmpty()) {
            return StandInServer.failure("授权信息有误");
        }
        if (user == null) {
            return reply("64", "请绑定手机号", new JsonObject());
        }
        return loggedIn(user);
    }

    /**
     * SMS codes: type 1 register, 3 a new phone for the account, 4 a phone for a QQ/Weibo account
     * (numbers must be new); 2 reset password, 5 the account's own phone (must be registered); 6
     * union binding.
     */
    private synchronized JsonObject smsCode(JsonObject body) {
        String mobile = crypto(body, "Mobile");
        int type = Integer.parseInt(str(body, "SmsType"));
        if (!mobile.matches("1\\d{10}")) {
            return StandInServer.failure("手机号格式不正确");
        }
        if (body.has("VCodeId")) {
            String expected = pictureCodes.remove(str(body, "VCodeId"));
            if (expected == null || !expected.equalsIgnoreCase(str(body, "VCode"))) {
                return pictureCodeReply("110", "图形验证码错误", mobile);
            }
        } else {
            int count = smsCounts.merge(mobile, 1, Integer::sum);
            if (count > data.get("maxSmsBeforePicture").getAsInt()) {
                return pictureCodeReply("110", "请输入图形验证码", mobile);
            }
        }
        JsonObject user = find(mobile);
        if ((type == 1 || type == 3 || type == 4) && user != null) {
            return StandInServer.failure("该手机号已注册");
        }
        if ((type == 2 || type == 5) && user == null) {
            return StandInServer.failure("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(type + ":" + mobile, code);
        return new JsonObject();
    }

    private synchronized JsonObject pictureCode(JsonObject body) {
        return pictureCodeReply("1", "", crypto(body, "Mobile"));
    }

    private JsonObject pictureCodeReply(String code, String message, String mobile) {
        String id = "vc-" + Integer.toHexString(random.nextInt());
        String text = String.format("%04d", random.nextInt(10000));
        pictureCodes.put(id, text);
        lastPicture.put(mobile, id);
        JsonObject picture = new JsonObject();
        picture.addProperty("VCodeId", id);
        // A 1x1 PNG stands for the picture; its text is kept for pictureCodeText.
        picture.addProperty("VCodePic", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        return reply(code, message, picture);
    }

    private synchronized JsonObject registerCheck(JsonObject body) {
        return find(crypto(body, "Mobile")) != null ? StandInServer.failure("该手机号已注册") : new JsonObject();
    }

    private synchronized JsonObject register(JsonObject body) {
        String mobile = crypto(body, "Mobile");
        String password = rsa(body, "Password");
        if (find(mobile) != null) {
            return StandInServer.failure("该手机号已注册");
        }
        if (password.length() < 6 || !password.equals(rsa(body, "Password2"))) {
            return StandInServer.failure("密码至少6位且两次输入一致");
        }
        if (!takeSmsCode(1, mobile, crypto(body, "Code"))) {
            return StandInServer.failure("验证码错误");
        }
        JsonObject user = newUser(mobile, password);
        JsonObject reply = loggedIn(user);
        reply.getAsJsonObject("Head").addProperty("TokenId", reply.getAsJsonObject("Head").get("Token").getAsString());
        return reply;
    }

    private synchronized JsonObject resetPassword(JsonObject body) {
        String mobile = crypto(body, "Mobile");
        String password = crypto(body, "NewPwd");
        JsonObject user = find(mobile);
        if (user == null) {
            return StandInServer.failure("该手机号未注册");
        }
        if (password.length() < 6 || !password.equals(crypto(body, "NewPwd2"))) {
            return StandInServer.failure("密码至少6位且两次输入一致");
        }
        if (!takeSmsCode(2, mobile, crypto(body, "CheckCode"))) {
            return StandInServer.failure("验证码错误");
        }
        setPassword(user, password);
        return new JsonObject();
    }

    /**
     * Union binding, step 1: the code sent to the phone. A phone with no account → 128 (set a
     * password for a new one); with accounts → 256 with them to choose one and verify its password.
     */
    private synchronized JsonObject bindPhone(JsonObject body) {
        String mobile = crypto(body, "Mobile");
        if (!takeSmsCode(6, mobile, crypto(body, "SmsCode"))) {
            return StandInServer.failure("验证码错误");
        }
        smsCodes.put("verified:" + mobile, str(body, "OpenId"));
        JsonArray accounts = new JsonArray();
        for (JsonObject user : users) {
            if (user.get("Mobile").getAsString().equals(mobile)) {
                JsonObject account = new JsonObject();
                account.add("UserId", user.get("UserId"));
                account.add("UserName", user.get("UserName"));
                account.add("DisplayName", user.get("DisplayName"));
                account.add("Mobile", user.get("Mobile"));
                accounts.add(account);
            }
        }
        if (accounts.size() == 0) {
            return reply("128", "请设置密码", new JsonObject());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("UserInfo", accounts.toString());
        return reply("256", "请选择账号", reply);
    }

    /** Union binding for a new phone: an account is made with this password and the identity bound. */
    private synchronized JsonObject bindNewAccount(JsonObject body) {
        String mobile = crypto(body, "Mobile");
        String password = crypto(body, "UnionLoginPwd");
        if (!str(body, "OpenId").equals(smsCodes.get("verified:" + mobile))) {
            return StandInServer.failure("请先验证手机号");
        }
        if (password.length() < 6) {
            return StandInServer.failure("密码至少6位");
        }
        smsCodes.remove("verified:" + mobile);
        JsonObject user = newUser(mobile, password);
        bind(user, body);
        return loggedIn(user);
    }

    /** Union binding to an existing account: its password must be right. */
    private synchronized JsonObject bindExistingAccount(JsonObject body) {
        String mobile = crypto(body, "Mobile");
        JsonObject user = byId(str(body, "UserId"));
        if (user == null || !str(body, "OpenId").equals(smsCodes.get("verified:" + mobile))
                || !user.get("Mobile").getAsString().equals(mobile)) {
            return StandInServer.failure("请先验证手机号");
        }
        if (!user.get("PasswordSha256").getAsString().equals(sha256(crypto(body, "UnionLoginPwd")))) {
            return StandInServer.failure("密码错误");
        }
        smsCodes.remove("verified:" + mobile);
        bind(user, body);
        return loggedIn(user);
    }

    private JsonObject newUser(String mobile, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("UserId", "u-" + (1001 + users.size()));
        user.addProperty("UserName", mobile);
        user.addProperty("Mobile", mobile);
        user.addProperty("DisplayName", mobile.substring(0, 3) + "****" + mobile.substring(7));
        user.addProperty("PasswordSha256", sha256(password));
        user.addProperty("Activated", true);
        user.add("Bindings", new JsonArray());
        users.add(user);
        return user;
    }

    private void bind(JsonObject user, JsonObject body) {
        JsonObject binding = new JsonObject();
        binding.addProperty("RegisterChannel", str(body, "RegisterChannel"));
        binding.addProperty("OpenId", str(body, "OpenId"));
        user.getAsJsonArray("Bindings").add(binding);
    }

    private JsonObject boundUser(String channel, String openId) {
        for (JsonObject user : users) {
            for (JsonElement binding : user.getAsJsonArray("Bindings")) {
                JsonObject b = binding.getAsJsonObject();
                if (b.get("RegisterChannel").getAsString().equals(channel) && b.get("OpenId").getAsString().equals(openId)) {
                    return user;
                }
            }
        }
        return null;
    }

    /** A new login token for the user. */
    synchronized String newSession(JsonObject user) {
        String loginToken = "lt-" + Long.toHexString(random.nextLong());
        sessions.put(loginToken, user.get("UserId").getAsString());
        return loginToken;
    }

    /** A logged-in reply: the user (without password) and new tokens. */
    private JsonObject loggedIn(JsonObject user) {
        String loginToken = newSession(user);
        JsonObject body = new JsonObject();
        for (String key : new String[] {"UserId", "UserName", "DisplayName", "Mobile"}) {
            body.add(key, user.get(key));
        }
        JsonArray bindings = user.getAsJsonArray("Bindings");
        JsonObject last = bindings.size() > 0 ? bindings.get(bindings.size() - 1).getAsJsonObject() : null;
        body.addProperty("OpenId", last == null ? "" : last.get("OpenId").getAsString());
        body.addProperty("RegisterChannel", last == null ? "" : last.get("RegisterChannel").getAsString());
        body.addProperty("LoginToken", loginToken);
        JsonObject reply = StandInServer.success(body);
        reply.getAsJsonObject("Head").addProperty("Token", "tk-" + Long.toHexString(random.nextLong()));
        return reply;
    }

    static JsonObject reply(String code, String message, JsonObject body) {
        JsonObject reply = StandInServer.failure(message);
        JsonObject head = reply.getAsJsonObject("Head");
        head.addProperty("RspCode", code);
        head.addProperty("Code", code);
        head.addProperty("ResultCode", code);
        reply.add("Body", body);
        return reply;
    }

    static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    /** The twin of CryptoUtil.encrypt: URL-safe Base64 without padding. */
    static String crypto(JsonObject body, String key) {
        try {
            return new String(Base64.getUrlDecoder().decode(str(body, key)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** The twin of RsaKeyManager.encryptString: RSA (PKCS#1) with the server's private key, Base64. */
    synchronized String rsa(JsonObject body, String key) {
        try {
            if (privateKey == null) {
                String pem = new String(Files.readAllBytes(StandInServer.defaultSeed().toAbsolutePath().getParent().resolve("rsa_private_key.pem")), StandardCharsets.US_ASCII);
                byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[^-]+-----", ""));
                privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(str(body, key))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
