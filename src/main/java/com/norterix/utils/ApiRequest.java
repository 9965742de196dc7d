/*
 * Models one API message as a Head of string fields plus a JSON Body, written out as an object
 * with "Head" and "Body" keys. A new head fills its fields from Session and fixed defaults. An
 * outgoing request therefore needs only its API code, paging and body set before toJsonString().
 * For a reply, parse() swaps in a head copied from the reply's Head object, and the getters then
 * read server fields such as Code or Message. All head fields live in one insertion-ordered map,
 * so reply keys that no getter names are still kept and written back out.
 */
package com.norterix.utils;

import com.norterix.entity.Session;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口报文，由Head和Body组成
 */
public class ApiRequest {
    /**
     * 报文头
     */
    public class ApiHead {
        /**
         * Insertion-ordered map of every head field; the getters return null for a key that is
         * absent.
         */
        private LinkedHashMap<String, String> values = null;
        private final String apiVersion = "1";

        public ApiHead() {
            Date date = new Date(System.currentTimeMillis());
            // Formatted to the second, in the device's default time zone and locale.
            String postTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

            values = new LinkedHashMap<String, String>();
            values.put("Version", Session.getInstance().getAppVersion());// 请求版本号
            values.put("PostTime", postTime);
            values.put("APICode", "");
            values.put("PageNo", "1");
            values.put("PageSize", String.valueOf(20));
            values.put("PageCount", "0");
            values.put("UseGZip", "0");
            values.put("RspMsg", "");
            // Starts at "1", so isSuccess() is true for any head built here until a reply replaces
            // it.
            values.put("RspCode", "1");
            values.put("RspFormat", "1");
            // Session values are read once, when the head is built; later Session changes do not
            // reach an existing request.
            values.put("DeviceId", Session.getInstance().getDeviceId());
            values.put("IMEI", Session.getInstance().getImei());
            values.put("MobileOS", "1");
            values.put("MobileOSVer", Session.getInstance().getDeviceModel());
            values.put("NetworkType", Session.getInstance().getNetworkType());
            values.put("UserName", Session.getInstance().getUsername());// 用户名
            values.put("UserId", Session.getInstance().getUserId());// 用户编号
            values.put("CityCode", Session.getInstance().getCityCode());// 城市编号
            values.put("CityId", Session.getInstance().getCityId());
            values.put("DistrictId", Session.getInstance().getDistrictId());
            values.put("LoginToken", Session.getInstance().getLoginToken());
            values.put("Token", "");
            values.put("AppChannel", Session.getInstance().getAdChannelName());
        }

        public String getPostTime() {
            return values.get("PostTime");
        }

        public String getApiCode() {
            return values.get("APICode");
        }

        public String getRspCode() {
            return values.get("RspCode");
        }

        public String getUserName() {
            return values.get("UserName");
        }

        public String getUserId() {
            return values.get("UserId");
        }

        public String getCityCode() {
            return values.get("CityCode");
        }

        /**
         * A missing or empty value gives 0; any other non-numeric text makes Integer.parseInt
         * throw NumberFormatException.
         */
        public int getPageCount() {
            String pageCount = values.get("PageCount");
            if (pageCount == null || pageCount.equals("")) {
                return 0;
            }
            return Integer.parseInt(pageCount);
        }

        public String getRspMsg() {
            return values.get("RspMsg");
        }

        public String getToken() {
            return values.get("Token");
        }

        /** The API named by the request; ApiClient2 and EPlusTracker send it instead of APICode. */
        public String getMethod() {
            return values.get("Method");
        }

        public void setMethod(String value) {
            values.put("Method", value);
        }

        public void setDeviceId(String value) {
            values.put("DeviceId", value);
        }

        /** The server's clock in a reply, yyyy-MM-dd HH:mm:ss. */
        public String getServerTime() {
            return values.get("ServerTime");
        }

        /** The reply's result code. */
        public String getCode() {
            return values.get("Code");
        }

        /** The reply's result code as the account calls send it (e.g. 512 activation, 64 union bind). */
        public String getResultCode() {
            return values.get("ResultCode");
        }

        /** The reply's message for the user. */
        public String getMessage() {
            return values.get("Message");
        }

        /** The session token that the launch and log-in replies give. */
        public String getTokenId() {
            return values.get("TokenId");
        }

        /** The push device token that the launch reply gives. */
        public String getDeviceToken() {
            return values.get("DeviceToken");
        }

        public String getUserKey() {
            return values.get("UserKey");
        }

        public void setApiCode(String value) {
            values.put("APICode", value);
        }

        public void setUseGZip(boolean value) {
            values.put("UseGZip", value ? "1" : "0");
        }

        public void setPageNo(int value) {
            values.put("PageNo", String.valueOf(value));
        }

        public void setPageSize(int value) {
            values.put("PageSize", String.valueOf(value));
        }

        public void setUserName(String value) {
            values.put("UserName", value);
        }

        public void setUserId(String value) {
            values.put("UserId", value);
        }

        public void setCityCode(String value) {
            values.put("CityCode", value);
        }

        public void setToken(String value) {
            values.put("Token", value);
        }

        public void setLoginToken(String value) {
            values.put("LoginToken", value);
        }

        public void clear() {
            values.clear();
        }

        /**
         * Replaces the whole map: the constructor's defaults are cleared first, so after a parse
         * only the reply's keys exist. Each value, nested ones included, is stored as the string
         * that optString returns.
         */
        public void fillFrom(JSONObject header) {
            clear();
            Iterator<String> iter = header.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = header.optString(key);
                values.put(key, value == null ? "" : value);
            }
        }

        /**
         * Copies entries in map order; a null value, such as an unset Session field, leaves its
         * key out, because JSONObject.put with a null value removes the name.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            Set<String> set = values.keySet();
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                json.put(key, values.get(key));
            }
            return json;
        }

        /**
         * Looks at RspCode only; a reply's Code or ResultCode plays no part.
         */
        public boolean isSuccess() {
            if (getRspCode() == null) {
                return false;
            }
            return getRspCode().equals("1");
        }
    }


    /**
     * Both start non-null, so toJsonString works on a request built with the no-argument
     * constructor.
     */
    private ApiHead head = new ApiHead();
    private JSONObject body = new JSONObject();

    public ApiHead getHead() {
        return head;
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }

    public JSONObject getBody() {
        return body;
    }

    public ApiRequest() {
    }

    public ApiRequest(String message) {
        // The field initialisers have already built a default head; parse then replaces it.
        this();
        parse(message);
    }

    /**
     * Malformed JSON leaves the body unchanged, and a missing "Head" leaves head holding fresh
     * defaults; either way the head's RspCode becomes "0", so it reports no success. A missing
     * "Body" sets body to null.
     */
    public void parse(String message) {
        try {
            JSONObject jso = new JSONObject(message);
            // A fresh head is made before Head is read, so nothing from an earlier parse survives.
            head = new ApiHead();
            JSONObject header = jso.getJSONObject("Head");
            head.fillFrom(header);
            body = jso.optJSONObject("Body");
        } catch (JSONException e) {
            e.printStackTrace();
            // Reaches head.values directly, since an enclosing class may read its inner class's
            // private fields.
            head.values.put("RspCode", "0");
        }
    }

    /**
     * A null body leaves "Body" out of the result; a failure is only printed, and whatever was put
     * before it is returned.
     */
    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("Head", getHead().toJson());
            object.put("Body", getBody());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return object.toString();
    }
}
