/*
 * Static helpers for an Android shopping client: an MD5 signer with a fixed salt, checks of the
 * active network type, and many parsers that turn an ApiRequest into entity objects. An ApiRequest
 * carries a head (response code, message, token) and a JSON body. Most request parsers go ahead
 * only when the head exists and its code is "1", and read fields with optX calls, so absent keys
 * give "", 0 or NaN. getJSONArray, getJSONObject and Float/Integer conversions throw instead. On
 * failure the parsers differ: some return an empty collection, some null, some an entity holding
 * the message, and two return the message String in place of the entity. parseOrderInfo also
 * writes the head token into the Session singleton, and parseProduct and parsePromotions are
 * shared by the order and goods parsers.
 */
package com.norterix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norterix.entity.EAddressMod;
import com.norterix.entity.Session;
import com.norterix.entity.model.ArticleInfoEntity;
import com.norterix.entity.model.CommodityPromotionEntity;
import com.norterix.entity.model.DeliveryVotes;
import com.norterix.entity.model.EBackReason;
import com.norterix.entity.model.EBackReasons;
import com.norterix.entity.model.EComment;
import com.norterix.entity.model.ECommentList;
import com.norterix.entity.model.ECoupon;
import com.norterix.entity.model.ECouponValidate;
import com.norterix.entity.model.EExchangeApply;
import com.norterix.entity.model.EGoldMember;
import com.norterix.entity.model.EGood;
import com.norterix.entity.model.EHomeItem;
import com.norterix.entity.model.EInvoiceConfig;
import com.norterix.entity.model.EInvoiceInfo;
import com.norterix.entity.model.EOrderBackInfo;
import com.norterix.entity.model.EOrderBase;
import com.norterix.entity.model.EOrderCardInfo;
import com.norterix.entity.model.EOrderDetail;
import com.norterix.entity.model.EOrderInfo;
import com.norterix.entity.model.EOrderInfo.DateTimeEntity;
import com.norterix.entity.model.EOrderInfo.DeliveryDateTimeListEntity;
import com.norterix.entity.model.EOrderRefundInfo;
import com.norterix.entity.model.EOrderTrack;
import com.norterix.entity.model.EPackageInfo;
import com.norterix.entity.model.EPayment;
import com.norterix.entity.model.EProduct;
import com.norterix.entity.model.EPromotion;
import com.norterix.entity.model.EProvinceCity;
import com.norterix.entity.model.EPubComment;
import com.norterix.entity.model.EQuestion;
import com.norterix.entity.model.ERTCInfoEntity;
import com.norterix.entity.model.EShareMod;
import com.norterix.entity.model.EUBDeduction;
import com.norterix.entity.model.EUncommitExchangeOrderDetail;
import com.norterix.entity.model.EUser;
import com.norterix.entity.model.ExchangeItem;
import com.norterix.entity.model.ExtensionTip;
import com.norterix.entity.model.PromotionGroup;
import com.norterix.entity.model.SecKillInfoBean;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and one static lookup table, so it is used without creating instances
 * and keeps no state between calls.
 */
public class ApiUtils {

    /**
     * Returns "" for an empty input without hashing, and "" again if the MD5 algorithm is missing,
     * so callers cannot tell the two apart. A null src throws NullPointerException from the equals
     * call. Otherwise the text is lowercased, the fixed key is appended, the UTF-8 bytes are
     * hashed, and the 16-byte digest is turned into 32 hex characters by toHex and then
     * lowercased.
     */
    public static String md5(String src) {
        try {
            if (!src.equals("")) {
                // Lowercasing uses the root locale, so the hashed text follows locale-neutral
                // case rules before the key is appended. getBytes then uses the platform
                // default charset, which is UTF-8 on Android.
                src = src.toLowerCase(Locale.ROOT);
                // The key is appended after lowercasing, so its own letter case is kept in the
                // hashed text. Changing this value changes every digest the method produces.
                String KEY = "YOUR_SIGN_SALT";
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update((src + KEY).getBytes());
                // toHex emits uppercase A–F and never a dash, so only the final toLowerCase
                // changes the text. Because the only letters are A–F, the default locale gives the
                // same lowercase result in every locale.
                return toHex(digest.digest()).replace("-", "").toLowerCase(Locale.getDefault());
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached for an empty input and when the algorithm is unavailable; the caught exception
        // is only printed.
        return "";
    }

    /**
     * Writes two uppercase hex digits per byte, high nibble first. For example, byte 0x3F becomes
     * "3F", and byte -1 (0xFF) becomes "FF". An empty array gives "".
     */
    public static String toHex(byte[] bytes) {
        // The capacity is exactly two characters per byte, so the builder never has to grow.
        StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xF0 before the unsigned shift stops sign extension. For byte -1, (0xFF
            // & 0xF0) >>> 4 is 15 and picks 'F'. Shifting the raw negative byte would give a
            // negative index and throw ArrayIndexOutOfBoundsException.
            stringBuilder.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);
            stringBuilder.append(HEX_DIGITS[bytes[i] & 0x0F]);
        }
        return stringBuilder.toString();
    }

    /**
     * Indexed by a nibble value from 0 to 15; the order of the characters fixes the digit each
     * nibble maps to.
     */
    private static final char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Returns one of four strings: "wifi", "3g", "2g", or "" when there is no usable network. The
     * ConnectivityManager from the context is assumed non-null, because it is dereferenced without
     * a check.
     */
    public static String getNetworkType2(Context ctx) {
        String netType = "";
        ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // Returns "" when there is no active network or the active network reports that it is not
        // available. This tests availability, not connection, which differs from isWifiConnected.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return netType;
        }
        // The type name is compared without case. Any type other than WIFI or MOBILE, such as an
        // ethernet link, leaves the result as "".
        if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
            netType = "wifi";
        } else if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
            // Every mobile subtype that isMobile3G does not list counts as 3G, so LTE and any
            // later radio type also produce "3g" here.
            if (isMobile3G(ctx)) {
                netType = "3g";
            } else {
                netType = "2g";
            }
        }
        return netType;
    }

    /**
     * True only when an active network exists, is connected (not merely available) and is of type
     * TYPE_WIFI. Any other case, including a missing ConnectivityManager, gives false.
     */
    public static boolean isWifiConnected(Context c) {
        ConnectivityManager connMgr = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // The null checks come before isConnected in short-circuit order, so no dereference
        // happens when the service or the active network is missing.
        if (null != connMgr
                && connMgr.getActiveNetworkInfo() != null
                && connMgr.getActiveNetworkInfo().isConnected()) {
            return connMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            return false;
        }
    }

    /**
     * Maps the telephony network type to a yes/no "3G or better" answer. Unknown, GPRS, EDGE, CDMA
     * and 1xRTT give false. The UMTS, EVDO, HSPA family, LTE and eHRPD types give true.
     */
    private static boolean isMobile3G(Context ctx) {
        TelephonyManager mTelephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Each case returns directly, so there is no fall-through between cases.
        switch (mTelephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
        }
        // Any network type not listed above, including types added in later platform versions, is
        // treated as 3G.
        return true;
    }

    /**
     * Copies the fields of a user body into a new EUser. It works on a JSONObject directly and
     * does not check a response head, so the caller must pass the body of a successful reply. A
     * missing key gives "".
     */
    public static EUser parseUser(JSONObject jsonBody) {
        EUser user = new EUser();

        user.setUserId(jsonBody.optString("UserId"));
        user.setUserName(jsonBody.optString("UserName"));
        user.setDisplayName(jsonBody.optString("DisplayName"));

        user.setEmail(jsonBody.optString("Email"));
        user.setMobile(jsonBody.optString("Mobile"));
        user.setUserLevel(jsonBody.optString("UserLevel"));
        user.setLevelText(jsonBody.optString("UserLevelText"));
        user.setIsActivate(jsonBody.optString("UserLevel"));
        user.setUB(jsonBody.optString("UB"));
        user.setBalance(jsonBody.optString("Balance"));
        user.setCouponCount(jsonBody.optString("CouponCount"));
        user.setOpenId(jsonBody.optString("OpenId"));
        user.setRegisterChannel(jsonBody.optString("RegisterChannel"));
        // The login token is only stored on the returned entity. Unlike parseOrderInfo, this
        // method does not write any token into Session.
        user.setLoginToken(jsonBody.optString("LoginToken"));
        return user;
    }

    /**
     * 将输入字符串的"null"转换为空字符串方法
     */
    public static String nullToEmpty(String s) {
        // The match ignores case, so "null", "NULL" and "Null" all become "", while " null " with
        // spaces or any other text comes back unchanged. A null argument throws
        // NullPointerException, so callers pass optString results, which are never null.
        // Lowercasing uses the default locale.
        String value = s;
        if (value.toLowerCase().equals("null")) {
            value = "";
        }
        return value;
    }

    /**
     * 解析收货人列表
     */
    public static ArrayList<EAddressMod> parseAddressList(ApiRequest request) throws JSONException {
        // Returns an empty list, never null, when the head is missing, the code is not "1", or the
        // Consignees array is empty.
        ArrayList<EAddressMod> addressMods = new ArrayList<>();
        JSONArray addressListJsonArray;
        // getJSONArray throws JSONException if Consignees is absent or not an array, and that
        // exception leaves this method. The head must also carry a non-null response code, because
        // equals is called on it.
        if ((request.getHead() != null) && (request.getHead().getRspCode().equals("1")) && (addressListJsonArray = request.getBody().getJSONArray("Consignees")) != null && addressListJsonArray.length() > 0) {
            for (int i = 0; i < addressListJsonArray.length(); i++) {
                EAddressMod mod = new EAddressMod();
                // getJSONObject throws if an element is not an object, which drops the whole list
                // rather than only that entry.
                JSONObject addressModObject = addressListJsonArray.getJSONObject(i);
                mod.setConsigneeId(addressModObject.optString("ConsigneeId"));
                String consigneeName = addressModObject.optString("ConsigneeName");
                // Only the name, telephone, mobile and city pass through nullToEmpty. The other
                // text fields keep whatever optString returns, including a literal "null".
                consigneeName = nullToEmpty(consigneeName);
                mod.setConsignee(consigneeName);
                mod.setConsigneeType(addressModObject.optString("ConsigneeType"));
                String tel = addressModObject.optString("ConsigneeTel");
                tel = nullToEmpty(tel);
                mod.setTelephone(tel);
                String mobile = addressModObject.optString("ConsigneeMobile");
                mobile = nullToEmpty(mobile);
                mod.setConsigneeMobile(mobile);
                mod.setProvince(addressModObject.optString("ProvinceName"));
                mod.setProvinceId(addressModObject.optString("ProvinceId"));
                String cityName = addressModObject.optString("AreaName");
                cityName = nullToEmpty(cityName);
                mod.setCity(cityName);
                mod.setCityId(addressModObject.optString("AreaId"));
                mod.setRegionId(addressModObject.optString("DistrictId"));
                mod.setRegion(addressModObject.optString("DistrictName"));
                // optInt gives 0 when IsOuterLoop is missing or not numeric.
                mod.setIsOuterLoop(addressModObject.optInt("IsOuterLoop"));
                mod.setConsigneeAddress(addressModObject.optString("ConsigneeAddress"));
                mod.setFullAddress(addressModObject.optString("FullAddress"));
                // Any non-zero value marks the address as default. For example, 1 or 2 give true,
                // while 0 or a missing key (optInt gives 0) give false.
                boolean isDefault = addressModObject.optInt("IsDefault") == 0 ? false : true;
                mod.setDefault(isDefault);
                addressMods.add(mod);
            }
        }
        return addressMods;
    }

    /**
     * 解析评价单
     */
    public static DeliveryVotes parseDeliveryVotes(ApiRequest request) {
        // Always returns a non-null DeliveryVotes. When the request, head or success code is
        // missing, it comes back with none of its fields set by this method.
        DeliveryVotes deliveryVotesModle = new DeliveryVotes();
        // Comparing as "1".equals makes a null response code a plain failure instead of a
        // NullPointerException.
        if (request != null && request.getHead() != null && "1".equals(request.getHead().getRspCode())) {
            ArrayList<EPubComment> votes = new ArrayList<EPubComment>();
            deliveryVotesModle.setSendUbText(request.getBody().optString("SendUbText"));
            deliveryVotesModle.setSendUbUrl(request.getBody().optString("SendUbUrl"));
            // A missing or empty Votes array still leads to an empty list being set on the result
            // below.
            JSONArray jsonArray = request.getBody().optJSONArray("Votes");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    EPubComment pubComment = new EPubComment();
                    JSONObject jsonObjectItem = jsonArray.optJSONObject(i);
                    pubComment.setCommodityName(jsonObjectItem.optString("CommodityName"));
                    pubComment.setCommodityCount(jsonObjectItem.optString("CommodityAmount"));
                    pubComment.setCommodityPrice(jsonObjectItem.optString("CommodityTotalPrice"));
                    pubComment.setCommodifyImageUrl(jsonObjectItem.optString("SmallPic"));
                    pubComment.setCommodityId(jsonObjectItem.optString("CommodityId"));
                    // One fixed commodity id is always marked not publishable, whether or not it
                    // already has a comment.
                    if (jsonObjectItem.optString("CommodityId").equalsIgnoreCase("AAAF9401-E404-4144-BCAD-26AE748D508B")) {
                        pubComment.setPublishable(false);
                    }
                    // The delivery rating comes from the body, not the item, so every item gets
                    // the same value. optDouble gives NaN when DeliveryEvaluate is absent, so the
                    // level becomes Float.NaN.
                    pubComment.setDeliveryCommentLevel((float) request.getBody().optDouble("DeliveryEvaluate"));
                    //1 已评论 0 还未评论
                    if (jsonObjectItem.optInt("IsAlreadyComment") == 1) {
                        pubComment.setCommentLevel((float) jsonObjectItem.optDouble("ProductEvaluate"));
                        pubComment.setCommentText(jsonObjectItem.optString("CommentContent"));
                        pubComment.setCommentReply(jsonObjectItem.optString("ReplyComment"));
                        pubComment.setPublishable(false);
                        // Thumbnails and large pictures go into two separate lists, each in the
                        // order the server array gives.
                        JSONArray commentImages = jsonObjectItem.optJSONArray("Pictures");
                        if (commentImages != null && commentImages.length() > 0) {
                            for (int j = 0; j < commentImages.length(); j++) {
                                pubComment.getCommentImages().add(commentImages.optString(j));
                            }
                        }
                        //大图
                        JSONArray bigCommentImages = jsonObjectItem.optJSONArray("BigPictures");
                        if (bigCommentImages != null && bigCommentImages.length() > 0) {
                            for (int j = 0; j < bigCommentImages.length(); j++) {
                                pubComment.getCommentBigImages().add(bigCommentImages.optString(j));
                            }
                        }
                    } else {
                        // The upload URL is read from the body, so every item without a comment
                        // gets the same URL.
                        pubComment.setCommodityUploadURL(request.getBody().optString("UploadFileUrl"));
                    }
                    votes.add(pubComment);
                }
            }
            // The votes are stored before the DeliveryVote block, so they are kept even when that
            // block fails below.
            deliveryVotesModle.setVotes(votes);
            try {
                // optString returns the JSON text of a nested object, which is parsed again here.
                // A missing key gives "", and new JSONObject("") throws JSONException, so the
                // delivery vote stays unset.
                String deliveryVoteJson = request.getBody().optString("DeliveryVote");
                JSONObject jsonObjectItem = new JSONObject(deliveryVoteJson);
                // Uses the same field mapping as the per-item loop above. A key change in one
                // place needs the same change in the other.
                EPubComment pubComment = new EPubComment();
                pubComment.setCommodityName(jsonObjectItem.optString("CommodityName"));
                pubComment.setCommodityCount(jsonObjectItem.optString("CommodityAmount"));
                pubComment.setCommodityPrice(jsonObjectItem.optString("CommodityTotalPrice"));
                pubComment.setCommodifyImageUrl(jsonObjectItem.optString("SmallPic"));
                pubComment.setCommodityId(jsonObjectItem.optString("CommodityId"));
                if (jsonObjectItem.optString("CommodityId").equalsIgnoreCase("AAAF9401-E404-4144-BCAD-26AE748D508B")) {
                    pubComment.setPublishable(false);
                }
                pubComment.setDeliveryCommentLevel((float) request.getBody().optDouble("DeliveryEvaluate"));
                //1 已评论 0 还未评论
                if (jsonObjectItem.optInt("IsAlreadyComment") == 1) {
                    pubComment.setCommentLevel((float) jsonObjectItem.optDouble("ProductEvaluate"));
                    pubComment.setCommentText(jsonObjectItem.optString("CommentContent"));
                    pubComment.setCommentReply(jsonObjectItem.optString("ReplyComment"));
                    pubComment.setPublishable(false);
                    JSONArray commentImages = jsonObjectItem.optJSONArray("Pictures");
                    if (commentImages != null && commentImages.length() > 0) {
                        for (int j = 0; j < commentImages.length(); j++) {
                            pubComment.getCommentImages().add(commentImages.optString(j));
                        }
                    }
                    //大图
                    JSONArray bigCommentImages = jsonObjectItem.optJSONArray("BigPictures");
                    if (bigCommentImages != null && bigCommentImages.length() > 0) {
                        for (int j = 0; j < bigCommentImages.length(); j++) {
                            pubComment.getCommentBigImages().add(bigCommentImages.optString(j));
                        }
                    }
                } else {
                    pubComment.setCommodityUploadURL(request.getBody().optString("UploadFileUrl"));
                }
                deliveryVotesModle.setDeliveryVote(pubComment);
            } catch (JSONException e) {
                // The exception is only printed, so the method goes on and still sets the overall
                // delivery rating.
                e.printStackTrace();
            }
            // The overall delivery rating on the container is also Float.NaN when the key is
            // absent.
            deliveryVotesModle.setDeliveryEvaluate((float) request.getBody().optDouble("DeliveryEvaluate"));
        }
        return deliveryVotesModle;
    }

    /**
     * 解析订单详情
     */
    public static Object parseOrderDetail(ApiRequest request) throws JSONException {
        // The result is an Object in one of three forms: an EOrderDetail on code "1", the head's
        // message String on any other code, and null when the head is missing. Callers must check
        // the runtime type before casting.
        EOrderDetail order = null;
        if ((request.getHead() != null)) {
            // The response code must not be null here, because equals is called on it.
            if ((request.getHead().getRspCode().equals("1"))) {
                order = new EOrderDetail();
                JSONObject jsonBody = request.getBody();
                order.setButtonInvoiceState(jsonBody.optString("ButtonInvoiceState"));
                order.setIsDisplyPrice(jsonBody.optString("IsDisplyPrice"));
                order.setIsDisplyPriceText(jsonBody.optString("IsDisplyPriceText"));
                order.setActuallyPayAmount(jsonBody.optString("ActuallyPayAmount"));
                order.setCreateTime(jsonBody.optString("CreateTime"));
                order.setPayTime(jsonBody.optString("PayTime"));
                order.setDouLiDiscount(jsonBody.optString("DouLiDiscount"));
                order.setPromotionAmount(jsonBody.optString("PromotionAmount"));
                order.setWholePromotionAmount(jsonBody.optString("WholePromotionAmount"));
                order.setCouponAmount(jsonBody.optString("CouponAmount"));
                order.setFreightTip(jsonBody.optString("FreightTip"));
                order.setCoinAmount(jsonBody.optString("CoinAmount"));
                order.setOnlinePayDiscountAmount(jsonBody.optString("OnlinePayDiscountAmount"));
                order.setOrderCommodityTotalCount(jsonBody.optString("OrderCommodityTotalCount"));
                // has() only tests that the key exists. getJSONObject then throws JSONException if
                // OrderTrack is not an object, which aborts the whole parse.
                if (jsonBody.has("OrderTrack")) {
                    EOrderTrack orderTrack = new EOrderTrack();
                    JSONObject jsonOrderTrack = jsonBody.getJSONObject("OrderTrack");
                    orderTrack.setEventId(jsonOrderTrack.optString("EventId"));
                    orderTrack.setEventMsg(jsonOrderTrack.optString("EventMsg"));
                    orderTrack.setInfo(jsonOrderTrack.optString("Info"));
                    orderTrack.setOperator(jsonOrderTrack.optString("Operator"));
                    orderTrack.setRemark(jsonOrderTrack.optString("Remark"));
                    orderTrack.setTime(jsonOrderTrack.optString("Time"));
                    order.setOrderTrack(orderTrack);
                }
                order.setIsRTC(jsonBody.optString("IsRTC"));
                // RTCInfo is read as text and parsed again. A missing key is skipped. Text that is
                // not a JSON object throws JSONException out of the method. An RTCInfo with no
                // date list still sets an ERTCInfoEntity that has no list.
                if (!jsonBody.optString("RTCInfo").equals("")) {
                    JSONObject rtc = new JSONObject(jsonBody.optString("RTCInfo"));
                    JSONArray deliveryDateTimeList = rtc.optJSONArray("DeliveryDateTimeList");
                    ERTCInfoEntity ertc = new ERTCInfoEntity();
                    if (deliveryDateTimeList != null && deliveryDateTimeList.length() > 0) {
                        ArrayList<DeliveryDateTimeListEntity> deliveryDateTimeListEntities = new ArrayList<>();
                        for (int i = 0; i < deliveryDateTimeList.length(); i++) {
                            DeliveryDateTimeListEntity deliveryDateTimeListEntity = new DeliveryDateTimeListEntity();
                            // Each element is cast to JSONObject, so a non-object element throws
                            // ClassCastException rather than JSONException.
                            deliveryDateTimeListEntity.setText(((JSONObject) deliveryDateTimeList.get(i)).optString("Text"));
                            deliveryDateTimeListEntity.setValue(((JSONObject) deliveryDateTimeList.get(i)).optString("Value"));
                            JSONArray TimeList = ((JSONObject) deliveryDateTimeList.get(i)).optJSONArray("TimeList");
                            // The time list is set only when it has entries. Otherwise the entity
                            // keeps whatever default it already has.
                            if (TimeList != null && TimeList.length() > 0) {
                                ArrayList<DateTimeEntity> dateTimeEntities = new ArrayList<>();
                                for (int k = 0; k < TimeList.length(); k++) {
                                    DateTimeEntity dateTimeEntity = new DateTimeEntity();
                                    dateTimeEntity.setText(((JSONObject) TimeList.get(k)).optString("Text"));
                                    dateTimeEntity.setValue(((JSONObject) TimeList.get(k)).optString("Value"));
                                    dateTimeEntities.add(dateTimeEntity);
                                }
                                deliveryDateTimeListEntity.setTimeList(dateTimeEntities);
                            }
                            deliveryDateTimeListEntities.add(deliveryDateTimeListEntity);
                        }
                        ertc.setDeliveryDateTimeList(deliveryDateTimeListEntities);
                    }
                    order.setRTCInfo(ertc);
                }
                order.setIsOpenGoldMember(jsonBody.optString("IsOpenGoldMember"));
                order.setCycle(jsonBody.optString("Cycle"));
                // GoldMember carries the same nested date and time-slot structure as RTCInfo, and
                // parseOrderInfo builds both of them the same way. A change to that structure must
                // be made in all four blocks.
                if (!jsonBody.optString("GoldMember").equals("")) {
                    JSONObject gm = new JSONObject(jsonBody.optString("GoldMember"));
                    EGoldMember goldMember = new EGoldMember();
                    goldMember.setIsGoldMember(gm.optString("IsGoldMember"));
                    goldMember.setGoldMemberDesc(gm.optString("GoldMemberDesc"));
                    goldMember.setGoldMemberIcon(gm.optString("GoldMemberIcon"));
                    goldMember.setUserLevelIcon(gm.optString("UserLevelIcon"));
                    JSONArray deliveryDateTimeList = gm.optJSONArray("DeliveryDateTimeList");
                    if (deliveryDateTimeList != null && deliveryDateTimeList.length() > 0) {
                        ArrayList<DeliveryDateTimeListEntity> deliveryDateTimeListEntities = new ArrayList<>();
                        for (int i = 0; i < deliveryDateTimeList.length(); i++) {
                            DeliveryDateTimeListEntity deliveryDateTimeListEntity = new DeliveryDateTimeListEntity();
                            deliveryDateTimeListEntity.setText(((JSONObject) deliveryDateTimeList.get(i)).optString("Text"));
                            deliveryDateTimeListEntity.setValue(((JSONObject) deliveryDateTimeList.get(i)).optString("Value"));
                            JSONArray TimeList = ((JSONObject) deliveryDateTimeList.get(i)).optJSONArray("TimeList");
                            if (TimeList != null && TimeList.length() > 0) {
                                ArrayList<DateTimeEntity> dateTimeEntities = new ArrayList<>();
                                for (int k = 0; k < TimeList.length(); k++) {
                                    DateTimeEntity dateTimeEntity = new DateTimeEntity();
                                    dateTimeEntity.setText(((JSONObject) TimeList.get(k)).optString("Text"));
                                    dateTimeEntity.setValue(((JSONObject) TimeList.get(k)).optString("Value"));
                                    dateTimeEntities.add(dateTimeEntity);
                                }
                                deliveryDateTimeListEntity.setTimeList(dateTimeEntities);
                            }
                            deliveryDateTimeListEntities.add(deliveryDateTimeListEntity);
                        }
                        goldMember.setDeliveryDateTimeList(deliveryDateTimeListEntities);
                    }
                    order.setGoldMember(goldMember);
                }
                order.setCycleText(jsonBody.optString("CycleText"));
                // RefundInfo is copied only when the key is present; its state and number stay as
                // text.
                if (jsonBody.has("RefundInfo")) {
                    EOrderRefundInfo refundInfo = new EOrderRefundInfo();
                    JSONObject refundInfoObject = jsonBody.optJSONObject("RefundInfo");
                    refundInfo.setIsHasRefund(refundInfoObject.optString("IsHasRefund"));
                    refundInfo.setRefundNumber(refundInfoObject.optString("RefundNumber"));
                    refundInfo.setRefundState(refundInfoObject.optString("RefundState"));
                    refundInfo.setRefundStateText(refundInfoObject.optString("RefundStateText"));
                    order.setRefundInfo(refundInfo);
                }
                order.setCancelType(jsonBody.optString("CancelType"));
                order.setSerialNumber(jsonBody.optString("SerialNumber"));
                order.setTotalPrice(jsonBody.optString("TotalPrice"));
                order.setDiscountAmount(jsonBody.optString("DiscountAmount"));
                order.setFreight(jsonBody.optString("Freight"));
                order.setDeliveryDate(jsonBody.optString("DeliveryDate"));
                order.setOrderState(jsonBody.optString("OrderState"));
                order.setOrderStateText(jsonBody.optString("OrderStateText"));
                order.setTotalPrice(jsonBody.optString("TotalPrice"));
                order.setWaitForOnlinePay(jsonBody.optString("WaitForOnlinePay"));
                order.setCanCancel(jsonBody.optString("CanCancel"));
                order.setCanModify(jsonBody.optString("CanModify"));
                order.setCanRebuy(jsonBody.optString("CanRebuy"));
                order.setOrderVoteState(jsonBody.optString("OrderVoteState"));
                order.setIsShowOrderVote(jsonBody.optString("IsShowOrderVote"));
                order.setIsSupportOrderCard(jsonBody.optString("IsSupportOrderCard"));
                order.setShowTrack(jsonBody.optString("ShowTrack"));
                order.setIsCanReturn(jsonBody.optString("IsCanReturn"));
                order.setWebRemark(jsonBody.optString("WebRemark"));
                // Here the city comes from CityName and CityId, and the area is kept separately
                // from AreaName and AreaId. parseAddressList instead puts AreaName into the city
                // field.
                JSONObject address = jsonBody.optJSONObject("ConsigneeInfo");
                if (address != null) {
                    EAddressMod add = new EAddressMod();
                    add.setConsignee(address.optString("Consignee"));
                    add.setFullAddress(address.optString("FullAddress"));
                    add.setConsigneeAddress(address.optString("ConsigneeAddress"));
                    add.setConsigneeMobile(address.optString("ConsigneeMobile"));
                    add.setProvince(address.optString("ProvinceName"));
                    add.setProvinceId(address.optString("provinceId"));
                    add.setCity(address.optString("CityName"));
                    add.setCityId(address.optString("CityId"));
                    add.setRegion(address.optString("DistrictName"));
                    add.setRegionId(address.optString("DistrictId"));
                    add.setAreaName(address.optString("AreaName"));
                    add.setAreaId(address.optString("AreaId"));
                    add.setIsNorteRixLogistics(address.optString("IsNorteRixLogistics"));
                    add.setRegionId(address.optString("DistrictId"));
                    add.setConsigneeType(address.optString("ConsigneeType"));
                    order.setAdd(add);
                }

                // Order lines are built inline rather than through parseProduct. Float.valueOf and
                // Integer.valueOf run on optString results, so a missing price or amount gives ""
                // and throws NumberFormatException. That exception is unchecked and is not covered
                // by the declared JSONException.
                JSONArray orderProducts = jsonBody.optJSONArray("Commoditys");
                if (orderProducts != null && orderProducts.length() > 0) {
                    for (int i = 0; i < orderProducts.length(); i++) {
                        EProduct product = new EProduct();
                        // getJSONObject(i) is called again for each field and returns the same
                        // element each time.
                        product.setCommodityLabel(orderProducts.getJSONObject(i).optString("CommodityLabel"));
                        product.setCommodityId(orderProducts.getJSONObject(i).optString("CommodityId"));
                        product.setPrice(Float.valueOf(orderProducts.getJSONObject(i).optString("CommodityPrice")));
                        product.setCommodityName(orderProducts.getJSONObject(i).optString("CommodityName"));
                        product.setCount(Integer.valueOf(orderProducts.getJSONObject(i).optString("CommodityAmount")));
                        product.setSmallPic(orderProducts.getJSONObject(i).optString("SmallPic"));
                        product.setSpec(orderProducts.getJSONObject(i).optString("Spec"));
                        product.setIsCanReturn(orderProducts.getJSONObject(i).optString("IsCanReturn"));
                        product.setCanNoReasonToReturnText(orderProducts.getJSONObject(i).optString("CanNoReasonToReturnText"));
                        order.getGoodList().add(product);
                    }
                }
                // Payments are appended to the list the entity already holds, so the entity must
                // create that list itself.
                JSONArray payments = jsonBody.optJSONArray("Payments");
                if (payments != null && payments.length() > 0) {
                    for (int i = 0; i < payments.length(); i++) {
                        EPayment pay = new EPayment();
                        pay.setPaymentType(payments.getJSONObject(i).optString("PaymentType"));
                        pay.setPaymentPrice(payments.getJSONObject(i).optString("PaymentPrice"));
                        pay.setPaymentId(payments.getJSONObject(i).optString("PaymentId"));
                        pay.setPaymentName(payments.getJSONObject(i).optString("PaymentName"));
                        pay.setCardCode(payments.getJSONObject(i).optString("CardCode"));
                        pay.setDiscountId(payments.getJSONObject(i).optString("DiscountId"));
                        order.getPaymentList().add(pay);
                    }
                }
                // Each element is read with optJSONObject, so every entry of DeliveryDateList must
                // be an object for the Value and Text reads to work.
                JSONArray timeArray = jsonBody.optJSONArray("DeliveryDateList");
                if (timeArray != null && timeArray.length() > 0) {
                    ArrayList<DateTimeEntity> dateTimes = new ArrayList<>();
                    for (int i = 0; i < timeArray.length(); i++) {
                        DateTimeEntity dateTime = new DateTimeEntity();
                        dateTime.setValue(timeArray.optJSONObject(i).optString("Value"));
                        dateTime.setText(timeArray.optJSONObject(i).optString("Text"));
                        dateTimes.add(dateTime);
                    }
                    order.setDeliveryDateList(dateTimes);
                }

                JSONObject invoiceInfo = jsonBody.optJSONObject("Invoice");
                if (invoiceInfo != null) {
                    EInvoiceInfo invoice = new EInvoiceInfo();
                    invoice.setInvoiceKind(invoiceInfo.optString("InvoiceKind"));
                    invoice.setInvoiceType(invoiceInfo.optString("InvoiceType"));
                    invoice.setInvoiceTitle(invoiceInfo.optString("InvoiceTitle"));
                    invoice.setInvoiceContent(invoiceInfo.optString("InvoiceContent"));
                    invoice.setMobilePhone(invoiceInfo.optString("MobilePhone"));
                    invoice.setDelivery(invoiceInfo.optString("Delivery"));
                    invoice.setEleInvoiceUrl(invoiceInfo.optString("EleInvoiceUrl"));
                    invoice.setDeliveryText(invoiceInfo.optString("DeliveryText"));
                    invoice.setTaxerNum(invoiceInfo.optString("TaxerNum"));
                    order.setInvoice(invoice);
                }
                order.setIsDisplyPrice(jsonBody.optString("IsDisplyPrice"));
                // IsNeedCard is true only for the exact text "1". Type goes through
                // Integer.parseInt, so a missing Type gives "" and throws NumberFormatException.
                JSONObject orderCardInfo = jsonBody.optJSONObject("OrderCardInfo");
                if (orderCardInfo != null) {
                    EOrderCardInfo eOrderCardInfo = new EOrderCardInfo();
                    eOrderCardInfo.setOrderCardInfoId(orderCardInfo.optString("OrderCardInfoId"));
                    eOrderCardInfo.setOrderId(orderCardInfo.optString("OrderId"));
                    eOrderCardInfo.setIsNeedCard(orderCardInfo.optString("IsNeedCard").equals("1"));
                    eOrderCardInfo.setRecipientName(orderCardInfo.optString("RecipientName"));
                    eOrderCardInfo.setWishes(orderCardInfo.optString("Wishes"));
                    eOrderCardInfo.setType(Integer.parseInt(orderCardInfo.optString("Type")));
                    eOrderCardInfo.setGiver(orderCardInfo.optString("Giver"));
                    order.setOrderCardInfo(eOrderCardInfo);
                }
                // IsHasBackOrder becomes 0 when it is missing or not numeric.
                JSONObject optJSONObject = jsonBody.optJSONObject("OrderBackInfo");
                if (optJSONObject != null) {
                    EOrderBackInfo orderBackInfo = new EOrderBackInfo();
                    orderBackInfo.setIsHasBackOrder(optJSONObject.optInt("IsHasBackOrder"));
                    orderBackInfo.setShowText(optJSONObject.optString("ShowText"));
                    orderBackInfo.setBackOrderId(optJSONObject.optString("BackOrderId"));
                    order.setOrderBackInfo(orderBackInfo);
                }


            } else {
                // On a non-success code the head's message text is returned in place of an order.
                return request.getHead().getRspMsg();
            }
        }
        // Null only when the head is missing; otherwise an order has been built.
        return order;
    }


    /**
     * 解析订单信息
     */
    public static EOrderInfo parseOrderInfo(ApiRequest request) throws JSONException {
        // Returns null only when the head is missing. Otherwise it returns an EOrderInfo that
        // always carries a response code and message, with the body fields filled in only on the
        // parsing branch.
        EOrderInfo orderInfo = null;
        if ((request.getHead() != null)) {
            orderInfo = new EOrderInfo();
            // Any non-empty code parses the body, including failure codes, and the code is copied
            // onto the result so callers can decide. Only a null or empty code takes the else
            // branch.
            if (request.getHead().getRspCode() != null && !request.getHead().getRspCode().equals("")) {
                orderInfo.setRspCode(request.getHead().getRspCode());
                orderInfo.setRspMsg(request.getHead().getRspMsg());
                JSONObject json = request.getBody();
                // A non-empty head token is stored in the Session singleton, so later code that
                // reads Session sees the new token. getToken must not return null here, because
                // equals is called on it.
                if (!request.getHead().getToken().equals(""))
                    Session.getInstance().setTokenId(request.getHead().getToken());
                // getJSONObject is called three times on the same key, and has() guarantees the
                // key exists. It still throws JSONException if the value is not an object.
                if (request.getBody().has("CouponValidate")) {
                    ECouponValidate couponValidate = new ECouponValidate();
                    couponValidate.setIsCanUse(request.getBody().getJSONObject("CouponValidate").optString("IsCanUse"));
                    couponValidate.setTipText(request.getBody().getJSONObject("CouponValidate").optString("TipText"));
                    couponValidate.setTipValue(request.getBody().getJSONObject("CouponValidate").optString("TipValue"));
                    orderInfo.setCouponValidate(couponValidate);
                }
                // RTCInfo and GoldMember are handled exactly as in parseOrderDetail, including the
                // exceptions described there.
                orderInfo.setIsRTC(json.optString("IsRTC"));
                if (!json.optString("RTCInfo").equals("")) {
                    JSONObject rtc = new JSONObject(json.optString("RTCInfo"));
                    JSONArray deliveryDateTimeList = rtc.optJSONArray("DeliveryDateTimeList");
                    ERTCInfoEntity ertc = new ERTCInfoEntity();
                    if (deliveryDateTimeList != null && deliveryDateTimeList.length() > 0) {
                        ArrayList<DeliveryDateTimeListEntity> deliveryDateTimeListEntities = new ArrayList<>();
                        for (int i = 0; i < deliveryDateTimeList.length(); i++) {
                            DeliveryDateTimeListEntity deliveryDateTimeListEntity = new DeliveryDateTimeListEntity();
                            deliveryDateTimeListEntity.setText(((JSONObject) deliveryDateTimeList.get(i)).optString("Text"));
                            deliveryDateTimeListEntity.setValue(((JSONObject) deliveryDateTimeList.get(i)).optString("Value"));
                            JSONArray TimeList = ((JSONObject) deliveryDateTimeList.get(i)).optJSONArray("TimeList");
                            if (TimeList != null && TimeList.length() > 0) {
                                ArrayList<DateTimeEntity> dateTimeEntities = new ArrayList<>();
                                for (int k = 0; k < TimeList.length(); k++) {
                                    DateTimeEntity dateTimeEntity = new DateTimeEntity();
                                    dateTimeEntity.setText(((JSONObject) TimeList.get(k)).optString("Text"));
                                    dateTimeEntity.setValue(((JSONObject) TimeList.get(k)).optString("Value"));
                                    dateTimeEntities.add(dateTimeEntity);
                                }
                                deliveryDateTimeListEntity.setTimeList(dateTimeEntities);
                            }
                            deliveryDateTimeListEntities.add(deliveryDateTimeListEntity);
                        }
                        ertc.setDeliveryDateTimeList(deliveryDateTimeListEntities);
                    }
                    orderInfo.setRTCInfo(ertc);
                }
                orderInfo.setIsOpenGoldMember(json.optString("IsOpenGoldMember"));
                if (!json.optString("GoldMember").equals("")) {
                    JSONObject gm = new JSONObject(json.optString("GoldMember"));
                    EGoldMember goldMember = new EGoldMember();
                    goldMember.setIsGoldMember(gm.optString("IsGoldMember"));
                    goldMember.setGoldMemberDesc(gm.optString("GoldMemberDesc"));
                    goldMember.setGoldMemberIcon(gm.optString("GoldMemberIcon"));
                    goldMember.setUserLevelIcon(gm.optString("UserLevelIcon"));
                    JSONArray deliveryDateTimeList = gm.optJSONArray("DeliveryDateTimeList");
                    if (deliveryDateTimeList != null && deliveryDateTimeList.length() > 0) {
                        ArrayList<DeliveryDateTimeListEntity> deliveryDateTimeListEntities = new ArrayList<>();
                        for (int i = 0; i < deliveryDateTimeList.length(); i++) {
                            DeliveryDateTimeListEntity deliveryDateTimeListEntity = new DeliveryDateTimeListEntity();
                            deliveryDateTimeListEntity.setText(((JSONObject) deliveryDateTimeList.get(i)).optString("Text"));
                            deliveryDateTimeListEntity.setValue(((JSONObject) deliveryDateTimeList.get(i)).optString("Value"));
                            JSONArray TimeList = ((JSONObject) deliveryDateTimeList.get(i)).optJSONArray("TimeList");
                            if (TimeList != null && TimeList.length() > 0) {
                                ArrayList<DateTimeEntity> dateTimeEntities = new ArrayList<>();
                                for (int k = 0; k < TimeList.length(); k++) {
                                    DateTimeEntity dateTimeEntity = new DateTimeEntity();
                                    dateTimeEntity.setText(((JSONObject) TimeList.get(k)).optString("Text"));
                                    dateTimeEntity.setValue(((JSONObject) TimeList.get(k)).optString("Value"));
                                    dateTimeEntities.add(dateTimeEntity);
                                }
                                deliveryDateTimeListEntity.setTimeList(dateTimeEntities);
                            }
                            deliveryDateTimeListEntities.add(deliveryDateTimeListEntity);
                        }
                        goldMember.setDeliveryDateTimeList(deliveryDateTimeListEntities);
                    }
                    orderInfo.setGoldMember(goldMember);
                }
                orderInfo.setCycleText(json.optString("CycleText"));
                orderInfo.setPayAmount(json.optString("PayAmount"));
                orderInfo.setInvoiceText(json.optString("InvoiceText"));
                orderInfo.setCanInvoice(json.optString("IsCanInvoice"));
                orderInfo.setPostBackId(json.optString("PostBackId"));
                orderInfo.setTotalPrice(json.optString("TotalPrice"));
                orderInfo.setDeliveryDate(json.optString("DeliveryDate"));
                orderInfo.setCycle(json.optString("Cycle"));
                orderInfo.setOrderSource(json.optString("OrderSource"));
                orderInfo.setFreight(json.optString("Freight"));
                orderInfo.setDiscount(json.optString("DiscountAmount"));
                orderInfo.setPayAmount(json.optString("PayAmount"));
                orderInfo.setDigest(json.optString("Digest"));
                orderInfo.setIsMultiPayment(json.optString("IsMultiPayment"));
                orderInfo.setPaymentText(json.optString("PaymentText"));
                orderInfo.setPaymentPromotionText(json.optString("PaymentPromotionText"));
                orderInfo.setSelectedCouponText(json.optString("SelectedCouponText"));
                orderInfo.setFriendlyState(json.optString("FriendlyState"));
                orderInfo.setFriendlyTips(json.optString("FriendlyTips"));
                orderInfo.setIsDisplyPrice(json.optString("IsDisplyPrice"));
                // Card info follows the same rules as in parseOrderDetail: IsNeedCard is true only
                // for "1", and a missing Type throws NumberFormatException.
                JSONObject orderCardInfo = json.optJSONObject("OrderCardInfo");
                if (orderCardInfo != null) {
                    EOrderCardInfo eOrderCardInfo = new EOrderCardInfo();
                    eOrderCardInfo.setGiver(orderCardInfo.optString("Giver"));
                    eOrderCardInfo.setOrderCardInfoId(orderCardInfo.optString("OrderCardInfoId"));
                    eOrderCardInfo.setOrderId(orderCardInfo.optString("OrderId"));
                    eOrderCardInfo.setRecipientName(orderCardInfo.optString("RecipientName"));
                    eOrderCardInfo.setType(Integer.parseInt(orderCardInfo.optString("Type")));
                    eOrderCardInfo.setWishes(orderCardInfo.optString("Wishes"));
                    eOrderCardInfo.setIsNeedCard(orderCardInfo.optString("IsNeedCard").equals("1"));
                    orderInfo.setOrderCardInfo(eOrderCardInfo);
                }
                // Here IsDefault is compared as the text "1", whereas parseAddressList treats any
                // non-zero integer as default.
                JSONObject address = json.optJSONObject("ConsigneeInfo");
                if (address != null) {
                    EAddressMod add = new EAddressMod();
                    add.setConsigneeId(address.optString("ConsigneeId"));
                    add.setConsignee(address.optString("Consignee"));
                    add.setConsigneeMobile(address.optString("ConsigneeMobile"));
                    add.setConsigneeAddress(address.optString("ConsigneeAddress"));
                    add.setAreaId(address.optString("AreaId"));
                    add.setRegionId(address.optString("DistrictId"));
                    add.setFullAddress(address.optString("FullAddress"));
                    add.setConsigneeType(address.optString("ConsigneeType"));
                    add.setDefault(address.optString("IsDefault").equals("1"));
                    orderInfo.setConsigneeInfo(add);
                }
                // Coupon commodities go through parseProduct with type 1, so each product also
                // gets its Promotions list and CommodityLabel.
                JSONObject CouponGoods = json.optJSONObject("Coupon");
                if (CouponGoods != null) {
                    ECoupon coupon = new ECoupon();
                    coupon.setCouponKind(CouponGoods.optString("CouponKind"));
                    coupon.setCouponCode(CouponGoods.optString("CouponCode"));
                    coupon.setCouponName(CouponGoods.optString("CouponName"));
                    coupon.setShared(CouponGoods.optString("IsShared").equals("1"));
                    coupon.setMaxCount(CouponGoods.optString("MaxSelectCount"));
                    coupon.setSelectId(CouponGoods.optString("SelectCommodityIds"));
                    coupon.setHasErrorMsg(CouponGoods.optString("HasErrorMsg"));

                    JSONArray CouponGoodsList = CouponGoods.optJSONArray("Commoditys");
                    if (CouponGoodsList != null && CouponGoodsList.length() > 0) {
                        for (int j = 0; j < CouponGoodsList.length(); j++) {
                            JSONObject CouponGoodsListItem = CouponGoodsList.getJSONObject(j);
                            EProduct product = parseProduct(CouponGoodsListItem, 1);
                            coupon.getCommoditys().add(product);
                        }
                    }
                    orderInfo.setCoupon(coupon);
                }
                // CouponList entries that are not objects are skipped. Their commodity lists use
                // getJSONObject, which throws on a non-object element.
                JSONArray CouponGoods2 = json.optJSONArray("CouponList");
                if (CouponGoods2 != null && CouponGoods2.length() > 0) {
                    for (int j = 0; j < CouponGoods2.length(); j++) {
                        JSONObject CouponTemp = CouponGoods2.optJSONObject(j);
                        if (CouponTemp != null) {
                            ECoupon coupon = new ECoupon();
                            coupon.setCouponKind(CouponTemp.optString("CouponKind"));
                            coupon.setCouponCode(CouponTemp.optString("CouponCode"));
                            coupon.setCouponName(CouponTemp.optString("CouponName"));
                            coupon.setShared(CouponTemp.optString("IsShared").equals("1"));
                            coupon.setMaxCount(CouponTemp.optString("MaxSelectCount"));
                            coupon.setSelectId(CouponTemp.optString("SelectCommodityIds"));
                            coupon.setHasErrorMsg(CouponTemp.optString("HasErrorMsg"));
                            JSONArray CouponGoodsList = CouponTemp.optJSONArray("Commoditys");
                            if (CouponGoodsList != null && CouponGoodsList.length() > 0) {
                                for (int k = 0; k < CouponGoodsList.length(); k++) {
                                    JSONObject CouponGoodsListItem = CouponGoodsList.getJSONObject(k);
                                    EProduct product = parseProduct(CouponGoodsListItem, 1);
                                    coupon.getCommoditys().add(product);
                                }
                            }
                            orderInfo.getCouponList().add(coupon);
                        }
                    }
                }
                JSONObject invoice = json.optJSONObject("Invoice");
                if (invoice != null) {
                    EInvoiceInfo eInvoiceInfo = new EInvoiceInfo();
                    eInvoiceInfo.setInvoiceKind(invoice.optString("InvoiceKind"));
                    eInvoiceInfo.setInvoiceType(invoice.optString("InvoiceType"));
                    eInvoiceInfo.setInvoiceTitle(invoice.optString("InvoiceTitle"));
                    eInvoiceInfo.setInvoiceContent(invoice.optString("InvoiceContent"));
                    eInvoiceInfo.setMobilePhone(invoice.optString("MobilePhone"));
                    eInvoiceInfo.setTaxerNum(invoice.optString("TaxerNum"));
                    orderInfo.setInvoice(eInvoiceInfo);
                }
                JSONObject optJSONObject = json.optJSONObject("InvoiceConfig");
                if (optJSONObject != null) {
                    EInvoiceConfig config = new EInvoiceConfig();
                    config.setIsCanEleInvoice(optJSONObject.optString("IsCanEleInvoice"));
                    config.setIsSupportTax(optJSONObject.optString("IsSupportTax"));
                    config.setTaxRemark(optJSONObject.optString("TaxRemark"));
                    config.setIsCommonInvoice(optJSONObject.optString("IsCommonInvoice"));
                    config.setInvoiceDesUrl(optJSONObject.optString("InvoiceDesUrl"));
                    config.setIsCanPaperInvoice(optJSONObject.optString("IsCanPaperInvoice"));
                    orderInfo.setInvoiceConfig(config);
                }

                // The three flags are read as integers, so a missing flag becomes 0.
                JSONObject ubJson = json.optJSONObject("UBDeduction");
                if (ubJson != null) {
                    EUBDeduction ubDeduction = new EUBDeduction();
                    ubDeduction.setIsCanUseUB(ubJson.optInt("IsCanUseUB"));
                    ubDeduction.setUBAmount(ubJson.optString("UBAmount"));
                    ubDeduction.setUBText(ubJson.optString("UBText"));
                    ubDeduction.setIsUse(ubJson.optInt("IsUse"));
                    ubDeduction.setIsSupportUbDeduction(ubJson.optInt("IsSupportUbDeduction"));
                    ubDeduction.setUBRemark(ubJson.optString("UBRemark"));
                    orderInfo.setUBDeduction(ubDeduction);
                }
                // Acct fills only the balance, UB, level, coupon count and VIP-coupon fields of a
                // new EUser. The rest of that EUser is left unset.
                JSONObject acctInfo = json.optJSONObject("Acct");
                if (acctInfo != null) {
                    EUser user = new EUser();
                    user.setBalance(acctInfo.optString("Balance"));
                    user.setUB(acctInfo.optString("UB"));
                    user.setUserLevel(acctInfo.optString("UserLevel"));
                    user.setCouponCount(acctInfo.optString("CouponCount"));
                    user.setHasVIPCoupon(acctInfo.optString("HasVIPCoupon"));
                    orderInfo.setAcct(user);
                }

                JSONObject Extension = json.optJSONObject("Extension");
                if (Extension != null) {
                    ExtensionTip extion = new ExtensionTip();
                    extion.setCartTips(Extension.optString("CartTips"));
                    extion.setFreightTips(Extension.optString("FreightTips"));
                    extion.setDeliveryDateTips(Extension.optString("DeliveryDateTips"));
                    extion.setSettlementTips(Extension.optString("SettlementTips"));
                    orderInfo.setExtion(extion);
                }

                JSONArray timeArray = json.optJSONArray("DeliveryDateList");
                if (timeArray != null && timeArray.length() > 0) {
                    ArrayList<DateTimeEntity> dateTimes = new ArrayList<>();
                    for (int i = 0; i < timeArray.length(); i++) {
                        DateTimeEntity dateTime = new DateTimeEntity();
                        dateTime.setValue(timeArray.optJSONObject(i).optString("Value"));
                        dateTime.setText(timeArray.optJSONObject(i).optString("Text"));
                        dateTimes.add(dateTime);
                    }
                    orderInfo.setDeliveryDateList(dateTimes);
                }

                // Gift rules are kept as plain strings in server order.
                JSONArray giftRuleTips = json.optJSONArray("GiftRules");
                if (giftRuleTips != null && giftRuleTips.length() > 0) {
                    for (int i = 0; i < giftRuleTips.length(); i++) {
                        orderInfo.getGiftRules().add(giftRuleTips.optString(i));
                    }

                }

                // Main order lines use parseProduct type 1, so each gets promotions and a label.
                // parseProduct throws NumberFormatException on a non-numeric amount or price.
                JSONArray orderProducts = json.optJSONArray("Commoditys");
                if (orderProducts != null && orderProducts.length() > 0) {
                    for (int i = 0; i < orderProducts.length(); i++) {
                        JSONObject goodObject = orderProducts.getJSONObject(i);
                        EProduct product = parseProduct(goodObject, 1);
                        orderInfo.getCommoditys().add(product);
                    }
                }

                // Gifts use type 6, which matches neither type branch in parseProduct, so they get
                // only the fields shared by all types.
                JSONArray gifts = json.optJSONArray("Gifts");
                if (gifts != null && gifts.length() > 0) {
                    for (int i = 0; i < gifts.length(); i++) {
                        JSONObject goodObject = gifts.getJSONObject(i);
                        EProduct product = parseProduct(goodObject, 6);
                        orderInfo.getGifts().add(product);
                    }
                }
                // Type 7 adds the promotion type, id and amount and a cost price. The list is set
                // only when the array has entries, so otherwise the entity keeps its own default.
                JSONArray promotionCommoditys = json.optJSONArray("PromotionCommoditys");
                List<EProduct> promotionCommoditysList = new ArrayList<>();
                if (promotionCommoditys != null && promotionCommoditys.length() > 0) {
                    for (int i = 0; i < promotionCommoditys.length(); i++) {
                        JSONObject goodObject = promotionCommoditys.getJSONObject(i);
                        EProduct product = parseProduct(goodObject, 7);
                        promotionCommoditysList.add(product);
                    }
                    orderInfo.setPromotionCommoditys(promotionCommoditysList);
                }
                // Unlike parseOrderDetail, this mapping does not copy PaymentType.
                JSONArray paymentArray = json.optJSONArray("Payments");
                if (paymentArray != null && paymentArray.length() > 0) {
                    for (int i = 0; i < paymentArray.length(); i++) {
                        JSONObject paymentObject = paymentArray.optJSONObject(i);
                        EPayment payment = new EPayment();
                        payment.setPaymentId(paymentObject.optString("PaymentId"));
                        payment.setPaymentPrice(paymentObject.optString("PaymentPrice"));
                        payment.setCardCode(paymentObject.optString("CardCode"));
                        payment.setPaymentName(paymentObject.optString("PaymentName"));
                        payment.setDiscountId(paymentObject.optString("DiscountId"));
                        orderInfo.getPayments().add(payment);
                    }
                }
            } else {
                // The code is forced to "0" so that callers see a failure code. The returned
                // entity holds only the code and message.
                orderInfo.setRspCode("0");
                orderInfo.setRspMsg(request.getHead().getRspMsg());
                return orderInfo;
            }
        }
        return orderInfo;
    }

    /**
     * 将商品解析进一个sku对象
     *
     * @param goodObject 包含商品信息的JSONObject
     * @return EProduct sku对象
     */
    public static EProduct parseProduct(JSONObject goodObject, int type) throws JSONException {
        // Builds one EProduct from the fields all types share, then adds extra fields by type: 1
        // adds promotions and a label, and 7 adds promotion fields and a cost price. Any other
        // value, such as 6 for gifts, adds nothing more.
        EProduct product = new EProduct();
        String number = goodObject.optString("CommodityAmount");
        //获得商品数量
        int count = number.equals("") ? 0 : Integer.valueOf(goodObject.optString("CommodityAmount"));
        product.setCount(count);
        product.setCommodityId(goodObject.optString("CommodityId"));
        product.setCommodityName(goodObject.optString("CommodityName"));
        product.setShowOriginalPrice(goodObject.optString("ShowOriginalPrice"));
        product.setPromotionTag(goodObject.optString("PromotionTag"));
        product.setCategoryName(goodObject.optString("CategoryName"));
        product.setSubTitle(goodObject.optString("SubTitle"));
        product.setPromotionLimitText(goodObject.optString("PromotionLimitText"));
        // A missing or empty State defaults to "1".
        String stateString = goodObject.optString("State").equals("") ? "1" : goodObject.optString("State");
        product.setState(stateString);//设置商品状态
        product.setCommodityCode(goodObject.optString("CommodityCode"));
        product.setStateText(goodObject.optString("StateText"));
        // A missing limit defaults to 20. For example, "5" gives 5 and "" gives 20. parseGoodList
        // and parseGoodDetail use 0 as their default instead.
        int maxContCount = goodObject.optString("MaxLimitCount").equals("") ? 20 : Integer.valueOf(goodObject.optString("MaxLimitCount"));
        product.setMaxCount(maxContCount);
        // The price is set only when present, so a missing price leaves the entity's default
        // rather than throwing as parseGoodList does.
        if (!goodObject.optString("CommodityPrice").equals("")) {
            Float price = null;
            String goodPrice = goodObject.optString("CommodityPrice");
            price = Float.valueOf(goodPrice);
            product.setPrice(price);
        }
        //原价
        if (!goodObject.optString("OriginalPrice").equals("")) {
            Float price = null;
            price = Float.valueOf(goodObject.optString("OriginalPrice"));
            product.setOriginalPrice(price);
        }
        // These three fields are written only when they are non-empty, so an empty value leaves
        // the entity's default unchanged.
        if (!goodObject.optString("IsCanUseCoupon").equals("")) {
            product.setIsCanUseCoupon(goodObject.optString("IsCanUseCoupon"));
        }

        if (!goodObject.optString("CouponCode").equals("")) {
            product.setCouponCode(goodObject.optString("CouponCode"));
        }
        if (!goodObject.optString("GiftRuleId").equals("")) {
            product.setGiftRuleId(goodObject.optString("GiftRuleId"));
        }

        // Action becomes 0 when it is missing.
        product.setAction(goodObject.optInt("Action"));
        product.setCanSelect(goodObject.optString("CanSelect"));
        product.setSelected(goodObject.optString("Selected"));

        // Spec goes into the description here, whereas parseGoodList puts Spec into the unit.
        product.setDescription(goodObject.optString("Spec"));
        product.setSmallPic(goodObject.optString("SmallPic"));
        if (type == 1) {
            //优惠信息
            product.setPromotions(parsePromotions(goodObject));
            product.setCommodityLabel(goodObject.optString("CommodityLabel"));
        }
        // For type 7, OriginalPrice is parsed a second time into the cost price, so the original
        // price and the cost price hold the same value.
        if (type == 7) {
            product.setPromotionType(goodObject.optString("PromotionType"));
            product.setPromotionId(goodObject.optString("PromotionId"));
            product.setPromotionAmount(goodObject.optString("PromotionAmount") == null ? "" : goodObject.optString("PromotionAmount"));
            if (!goodObject.optString("OriginalPrice").equals("")) {
                Float price = null;
                price = Float.valueOf(goodObject.optString("OriginalPrice"));
                product.setCostPrice(price);
            }
        }
        // Each element's JSON text is mapped by Gson onto PromotionGroup by field name, using a
        // new Gson instance for every element. The list is set only when the array has entries.
        JSONArray CommodityPromotionInfosArray = goodObject.optJSONArray("CommodityPromotionInfos");
        if (CommodityPromotionInfosArray != null && CommodityPromotionInfosArray.length() > 0) {
            ArrayList<PromotionGroup> PromotionGroups = new ArrayList<>();
            for (int j = 0; j < CommodityPromotionInfosArray.length(); j++) {
                Gson gson = new Gson();
                PromotionGroup promotionGroup = gson.fromJson(CommodityPromotionInfosArray.get(j).toString(), PromotionGroup.class);
                PromotionGroups.add(promotionGroup);
            }
            product.setCommodityPromotionInfos(PromotionGroups);
        }
        return product;
    }


    /**
     * 获取商品列表
     */
    public static ArrayList<EGood> parseGoodList(ApiRequest request) throws JSONException {
        // Returns an empty list when the head is missing, the code is not "1", or the list is
        // empty.
        ArrayList<EGood> goodList = new ArrayList<>();
        JSONArray goodArray;
        // getJSONArray throws JSONException when Commoditys is absent, and that exception leaves
        // the method.
        if ((request.getHead() != null) && (request.getHead().getRspCode().equals("1")) && (goodArray = request.getBody().getJSONArray("Commoditys")) != null && goodArray.length() > 0) {
            for (int i = 0; i < goodArray.length(); i++) {
                EGood good = new EGood();
                JSONObject goodObject = goodArray.getJSONObject(i);
                good.setCategoryName(goodObject.optString("CategoryName"));
                good.setCommodityCode(goodObject.optString("CommodityCode"));
                good.setCanAddToCart(goodObject.optString("CanAddToCart"));
                good.setCommodityId(goodObject.optString("CommodityId"));
                good.setCommodityName(goodObject.optString("CommodityName"));
                good.setSmallPic(goodObject.optString("SmallPic"));
                good.setState(goodObject.optString("State"));

                Float price = null;
                String goodPrice = goodObject.optString("CommodityPrice");
                // Unlike parseProduct, both prices are parsed without a check. A missing price
                // gives "" and throws NumberFormatException, which aborts the whole list.
                price = Float.valueOf(goodPrice);
                good.setPrice(price);


                price = Float.valueOf(goodObject.optString("OriginalPrice"));  //原价
                good.setOriginalPrice(price);
                good.setUnit(goodObject.optString("Spec"));

                good.setShowOriginalPrice(goodObject.optString("ShowOriginalPrice"));

                // A missing limit defaults to 0 here, unlike the 20 used in parseProduct.
                int maxContCount = goodObject.optString("MaxLimitCount").equals("") ? 0 : Integer.valueOf(goodObject.optString("MaxLimitCount"));
                good.setMaxCount(maxContCount);

                //优惠信息
                good.setPromotions(parsePromotions(goodObject));
                //品牌名
                good.setBrandName(goodObject.optString("BrandName"));
                //子标题
                good.setSubTitle(goodObject.optString("SubTitle"));
                //促销标签图片
                good.setCommodityTagPicture(goodObject.optString("CommodityTagPicture"));
                goodList.add(good);
            }
        }

        return goodList;
    }

    /**
     * Always returns a list, empty when Promotions is missing or empty, so callers can iterate it
     * without a null check. parseProduct (type 1), parseGoodList and parseGoodDetail use it. A
     * non-object element makes getJSONObject throw JSONException.
     */
    private static List<EPromotion> parsePromotions(JSONObject jsonObject) throws JSONException {
        JSONArray promotionArray;
        List<EPromotion> promotions = new ArrayList<>();
        if ((promotionArray = jsonObject.optJSONArray("Promotions")) != null && promotionArray.length() > 0) {
            for (int k = 0; k < promotionArray.length(); k++) {
                EPromotion erPromotion = new EPromotion();
                JSONObject promotionObject = promotionArray.getJSONObject(k);
                erPromotion.setSaleFlag(promotionObject.optString("SaleFlag"));
                erPromotion.setSaleText(promotionObject.optString("SaleText"));
                erPromotion.setLinkType(promotionObject.optString("LinkType"));
                erPromotion.setLinkCode(promotionObject.optString("LinkCode"));
                erPromotion.setLinkUrl(promotionObject.optString("LinkUrl"));
                erPromotion.setRuleId(promotionObject.optString("RuleId"));
                erPromotion.setPromotionsTypeText(promotionObject.optString("PromotionsTypeText"));
                promotions.add(erPromotion);
            }
        }

        return promotions;
    }

    /**
     * 解析热门词列表
     */
    public static String[] parseHotWords(ApiRequest request) throws JSONException {
        // Returns null, not an empty array, on failure or when there are no words, so callers must
        // check for null.
        JSONArray hotWordsArray;
        String[] hotWords = null;
        // getJSONArray throws JSONException when HotWords is absent, instead of giving null.
        if ((request.getHead() != null) && (request.getHead().getRspCode().equals("1")) && (hotWordsArray = request.getBody().getJSONArray("HotWords")) != null && hotWordsArray.length() > 0) {
            hotWords = new String[hotWordsArray.length()];
            for (int i = 0; i < hotWordsArray.length(); i++) {
                // optString turns a non-string element into its text form, and turns an index past
                // the end into "".
                hotWords[i] = hotWordsArray.optString(i);
            }
        }
        return hotWords;
    }


    /**
     * 获得商品详情
     */
    public static Object parseGoodDetail(ApiRequest request) throws JSONException {
        // Returns an EGood on code "1", the message String on other codes, and null when the head
        // is missing. It also returns null when the code is "1" but the body is null.
        EGood good = null;
        if ((request.getHead() != null)) {
            if ((request.getHead().getRspCode().equals("1"))) {

                JSONObject bodyObject = request.getBody();
                if (bodyObject != null) {
                    good = new EGood();
                    // SecKillInfo, ArticleInfo and PackageInfo are mapped by Gson from their JSON
                    // text, and only when each one is an object.
                    if (bodyObject.optJSONObject("SecKillInfo") != null)
                        good.setSecKillInfo(new Gson().fromJson(bodyObject.optJSONObject("SecKillInfo").toString(), SecKillInfoBean.class));//秒杀商品信息

                    good.setButtonState(bodyObject.optString("ButtonState"));//立即购买按钮状态

                    good.setCommodityType(bodyObject.optString("CommodityType"));// 商品类别

                    if (bodyObject.optJSONObject("ArticleInfo") != null)
                        good.setArticleInfo(new Gson().fromJson(bodyObject.optJSONObject("ArticleInfo").toString(), ArticleInfoEntity.class));//推荐语

                    // The array is fetched again on every pass through the loop. Both promotion
                    // lists map their elements onto CommodityPromotionEntity.
                    if (bodyObject.optJSONArray("CommodityPromotions") != null) {
                        ArrayList<CommodityPromotionEntity> commodityPromotions = new ArrayList<>();
                        for (int i = 0; i < bodyObject.optJSONArray("CommodityPromotions").length(); i++) {
                            CommodityPromotionEntity bean = new Gson().fromJson(bodyObject.optJSONArray("CommodityPromotions").get(i).toString(), CommodityPromotionEntity.class);
                            commodityPromotions.add(bean);
                        }
                        good.setCommodityPromotions(commodityPromotions);
                    }

                    if (bodyObject.optJSONArray("CommoditySimplePromotions") != null) {
                        ArrayList<CommodityPromotionEntity> CommoditySimplePromotions = new ArrayList<>();
                        for (int i = 0; i < bodyObject.optJSONArray("CommoditySimplePromotions").length(); i++) {
                            CommodityPromotionEntity bean = new Gson().fromJson(bodyObject.optJSONArray("CommoditySimplePromotions").get(i).toString(), CommodityPromotionEntity.class);
                            CommoditySimplePromotions.add(bean);
                        }
                        good.setCommoditySimplePromotions(CommoditySimplePromotions);
                    }
                    good.setDeliveryTips(bodyObject.optString("DeliveryTips"));

                    good.setCanNoReasonToReturnText(bodyObject.optString("CanNoReasonToReturnText"));//快捷退货温馨提示

                    good.setPromotionLimitText(bodyObject.optString("PromotionLimitText"));//商品优惠信息

                    good.setPromotionTag(bodyObject.optString("PromotionTag"));//商品优惠标签

                    good.setIsTimeDeliveryText(bodyObject.optString("IsTimeDeliveryText"));//预约配送时间

                    good.setStockText(bodyObject.optString("StockText"));//	商品库存信息

                    good.setShippingAddress(bodyObject.optString("ShippingAddress"));//送货范围

                    good.setNonDeliveryText(bodyObject.optString("NonDeliveryText"));

                    good.setSecKillCommodityRemark(bodyObject.optString("SecKillCommodityRemark"));//秒杀商品信息

                    good.setCategoryName(bodyObject.optString("CategoryName"));
                    good.setCommodityCode(bodyObject.optString("CommodityCode"));
                    good.setCanAddToCart(bodyObject.optString("CanAddToCart"));
                    good.setCommodityId(bodyObject.optString("CommodityId"));
                    good.setCommodityName(bodyObject.optString("CommodityName"));

                    good.setSubTitle(bodyObject.optString("SubTitle"));
                    good.setVoteCount(bodyObject.optString("VoteCount"));
                    good.setCanNoReasonToReturn(bodyObject.optInt("CanNoReasonToReturn") == 1);
                    // Both prices are parsed without a check, so a missing price throws
                    // NumberFormatException, and that exception leaves the method.
                    Float price = Float.valueOf(bodyObject.optString("CommodityPrice"));  //商品价格
                    good.setPrice(price);
                    price = Float.valueOf(bodyObject.optString("OriginalPrice")); //原价
                    good.setOriginalPrice(price);

                    good.setShowOriginalPrice(bodyObject.optString("ShowOriginalPrice"));
                    // VoteCount fills both the vote count and the comment count, so the two always
                    // hold the same value.
                    good.setCommentCount(bodyObject.optString("VoteCount"));
                    good.setVoteGoodCount(bodyObject.optString("GoodVoteCount"));
                    good.setCommentPositiveRate(bodyObject.optString("VotePositiveRate"));

                    good.setDescription(bodyObject.optString("DescriptionUrl"));//商品描述
                    //配送区域
                    good.setDeliverArea(bodyObject.optString("DeliveryAreas"));
                    //发货地
                    good.setSendArea(bodyObject.optString("DefaultAreaText"));
                    //截单时间
                    good.setCloseTime(bodyObject.optString("CloseTimeText"));
                    //配送时间
                    good.setDeliverTime(bodyObject.optString("DeliveryDateText"));
                    //配送须知
                    good.setDeliveryTips(bodyObject.optString("DeliveryTips"));
                    //原产地
                    good.setProducingArea(bodyObject.optString("PlaceOfOrigin"));
                    //商品状态
                    good.setState(bodyObject.optString("State"));
                    // A missing limit defaults to 0, as in parseGoodList.
                    int maxContCount = bodyObject.optString("MaxLimitCount").equals("") ? 0 : Integer.valueOf(bodyObject.optString("MaxLimitCount"));
                    good.setMaxCount(maxContCount);
                    //优惠信息
                    good.setPromotions(parsePromotions(bodyObject));

                    // A share entity is always attached, even when every share field is empty.
                    EShareMod share = new EShareMod();
                    share.setShareTitle(bodyObject.optString("ShareTitle"));
                    share.setShareContent(bodyObject.optString("ShareContent"));
                    share.setSharePicture(bodyObject.optString("SharePicture"));
                    share.setShareUrl(bodyObject.optString("ShareUrl"));

                    good.setShareMod(share);

                    if (bodyObject.optJSONObject("PackageInfo") != null)
                        good.setPackageInfo(new Gson().fromJson(bodyObject.optJSONObject("PackageInfo").toString(), EPackageInfo.class));//固定组合商品信息

                    //商品大图List
                    JSONArray netphotos = request.getBody().optJSONArray("Pictures");
                    if (netphotos != null && netphotos.length() > 0) {
                        for (int m = 0; m < netphotos.length(); m++) {
                            String photo = netphotos.getString(m);
                            EHomeItem bigPhoto = new EHomeItem();
                            bigPhoto.setPictureUrl(photo);
                            good.addBigPhotoList(bigPhoto);
                        }
                    }
                    //规格
                    JSONArray Speces = request.getBody().optJSONArray("Speces");
                    if (Speces != null && Speces.length() > 0) {
                        for (int j = 0; j < Speces.length(); j++) {
                            JSONObject jsonSep = Speces.getJSONObject(j);
                            // Each spec variant becomes a two-entry map keyed "Spec" and
                            // "CommodityId", kept in server order.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("Spec", jsonSep.optString("Spec"));
                            map.put("CommodityId", jsonSep.optString("CommodityId"));
                            good.getSepcList().add(map);
                        }
                    }
                    //评论内容
                    try {
                        // Votes is read as text and parsed again. A missing key gives "", and new
                        // JSONArray("") throws, which the catch below swallows.
                        JSONArray votes = new JSONArray(bodyObject.optString("Votes"));
                        ECommentList votesList = new ECommentList();
                        if (votes.length() > 0) {
                            for (int j = 0; j < votes.length(); j++) {
                                EComment votesItem = new EComment();
                                JSONObject optJSONObject = votes.optJSONObject(j);
                                votesItem.setCommentContent(optJSONObject.optString("CommentContent"));
                                votesItem.setCommentReply(optJSONObject.optString("ReplyComment"));
                                votesItem.setCommentRate(optJSONObject.optString("ProductEvaluate"));
                                votesItem.setCommentTime(optJSONObject.optString("CreateTime"));
                                votesItem.setUserName(optJSONObject.optString("UserName"));
                                votesItem.setUserPic(optJSONObject.optString("UserPic"));
                                votesItem.setUserLevelPic(optJSONObject.optString("UserLevelPic"));
                                JSONArray pictures = optJSONObject.optJSONArray("Pictures");
                                if (pictures != null && pictures.length() > 0) {
                                    for (int i = 0; i < pictures.length(); i++) {
                                        votesItem.getCommentImages().add(pictures.optString(i));
                                    }
                                }
                                //大图
                                JSONArray bigPictures = optJSONObject.optJSONArray("BigPictures");
                                if (bigPictures != null && bigPictures.length() > 0) {
                                    for (int i = 0; i < bigPictures.length(); i++) {
                                        votesItem.getCommentBigImages().add(bigPictures.optString(i));
                                    }
                                }
                                votesList.getComments().add(votesItem);
                            }
                        }
                        // The comment list is attached only if every vote parses without an
                        // exception.
                        good.setVotes(votesList);

                    } catch (Exception e) {
                    }
                }
            } else {
                // A non-success code returns the head's message instead of a product.
                return request.getHead().getRspMsg();
            }
        }
        return good;
    }

    /**
     * 获得商品评论
     */
    public static ECommentList parseCommentList(ApiRequest request) {
        // Always returns a non-null ECommentList. On success the summary scores and counts are set
        // even when there are no individual votes.
        ECommentList votesList = new ECommentList();
        JSONArray votes;
        if ((request.getHead() != null) && (request.getHead().getRspCode().equals("1"))) {
            votesList.setTotalScore(request.getBody().optString("Score"));
            votesList.setCommentRate(request.getBody().optString("PositiveRate"));
            votesList.setVoteCount(request.getBody().optString("VoteCount"));
            votesList.setGoodVoteCount(request.getBody().optString("GoodVoteCount"));
            votesList.setNormalVoteCount(request.getBody().optString("NormalVoteCount"));
            votesList.setBadVoteCount(request.getBody().optString("BadVoteCount"));
            // optJSONArray means a missing Votes array simply gives no comments, rather than an
            // exception.
            if (((votes = request.getBody().optJSONArray("Votes")) != null) && votes.length() > 0) {
                //获取评论信息
                for (int i = 0; i < votes.length(); i++) {
                    EComment comment = new EComment();
                    JSONObject optJSONObject = votes.optJSONObject(i);
                    comment.setCommentContent(optJSONObject.optString("CommentContent"));
                    comment.setCommentReply(optJSONObject.optString("ReplyComment"));
                    comment.setCommentRate(optJSONObject.optString("ProductEvaluate"));
                    comment.setCommentTime(optJSONObject.optString("CreateTime"));
                    comment.setUserName(optJSONObject.optString("UserName"));
                    comment.setUserPic(optJSONObject.optString("UserPic"));
                    comment.setUserLevelPic(optJSONObject.optString("UserLevelPic"));
                    JSONArray pictures = optJSONObject.optJSONArray("Pictures");
                    if (pictures != null && pictures.length() > 0) {
                        for (int j = 0; j < pictures.length(); j++) {
                            comment.getCommentImages().add(pictures.optString(j));
                        }
                    }
                    //大图
                    JSONArray bigPictures = optJSONObject.optJSONArray("BigPictures");
                    if (bigPictures != null && bigPictures.length() > 0) {
                        for (int j = 0; j < bigPictures.length(); j++) {
                            comment.getCommentBigImages().add(bigPictures.optString(j));
                        }
                    }
                    votesList.getComments().add(comment);
                }
            }
        }
        return votesList;
    }

    /**
     * 解析省份城市信息
     */
    public static ArrayList<EProvinceCity> parseCitiesWithDefault(ApiRequest request, StringBuilder defaultPId) {
        // defaultPId is an out parameter: the default province id is appended to it, not assigned.
        // So callers should pass an empty builder, otherwise the id is joined to any earlier text.
        if ((request.getHead() != null) && (request.getHead().getRspCode().equals("1"))) {
            JSONObject citiesObject = request.getBody();
            if (citiesObject != null) {
                if (!TextUtils.isEmpty(citiesObject.optString("DefaultPID"))) {
                    defaultPId.append(citiesObject.optString("DefaultPID"));
                }
            }
        }
        // parseCities checks the head again on its own, so on failure the list is empty while the
        // builder is left untouched.
        return parseCities(request);
    }

    /**
     * 解析省份城市信息
     */
    public static ArrayList<EProvinceCity> parseCities(ApiRequest request) {
        // Returns an empty list on failure. Each entry records its index in the server array, so
        // position 0 is the first city returned.
        ArrayList<EProvinceCity> provinceCities = new ArrayList<>();
        JSONArray jsonArray;
        if ((request.getHead() != null) && (request.getHead().getRspCode().equals("1")) && (jsonArray = request.getBody().optJSONArray("Citys")) != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject city = jsonArray.optJSONObject(i);
                EProvinceCity provinceCity = new EProvinceCity();
                provinceCity.setId(city.optString("Id"));
                provinceCity.setName(city.optString("Name"));
                provinceCity.setGrade(city.optString("Grade"));
                provinceCity.setPosition(i);
                provinceCities.add(provinceCity);
            }
        }
        return provinceCities;
    }

    /**
     * 解析订单列表信息
     */
    public static ArrayList<EOrderBase> parseOrderList(ApiRequest request) throws JSONException {
        // getJSONArray throws JSONException when Orders is absent. An empty array gives an empty
        // list.
        ArrayList<EOrderBase> orders = new ArrayList<>();
        JSONArray orderJsonArry;
        if ((request.getHead() != null) && (request.getHead().getRspCode().equals("1")) && (orderJsonArry = request.getBody().getJSONArray("Orders")) != null && orderJsonArry.length() > 0) {
            for (int i = 0; i < orderJsonArry.length(); i++) {
                EOrderBase order = new EOrderBase();
                JSONObject orderItem = orderJsonArry.getJSONObject(i);
                order.setOrderId(orderItem.optString("OrderId"));
                order.setSerialNumber(orderItem.optString("SerialNumber"));
                order.setOrderState(orderItem.optString("OrderState"));
                order.setTotalPrice(orderItem.optString("TotalPrice"));
                order.setOrderTime(orderItem.optString("CreateTime"));
                order.setDeliveryDate(orderItem.optString("DeliveryDate"));
                order.setFreight(orderItem.optString("Freight"));
                // Order pictures are kept as URL strings in server order.
                JSONArray orderPictures = orderItem.optJSONArray("Pictures");
                if (orderPictures != null && orderPictures.length() > 0) {
                    for (int j = 0; j < orderPictures.length(); j++) {
                        order.getPictures().add(orderPictures.optString(j));
                    }
                }
                orders.add(order);
            }
        }
        return orders;
    }

    /**
     * 解析退换货订单列表信息
     */
    public static ArrayList<EExchangeApply> parseBackOrderList(ApiRequest request) throws JSONException {
        // Uses optJSONArray, so a missing BackOrders key gives an empty list rather than an
        // exception.
        ArrayList<EExchangeApply> exchangeApplies = new ArrayList<>();
        JSONArray orderJsonArry;
        if ((request.getHead() != null) && (request.getHead().getRspCode().equals("1"))) {
            if (((orderJsonArry = request.getBody().optJSONArray("BackOrders")) != null) && orderJsonArry.length() > 0) {
                for (int i = 0; i < orderJsonArry.length(); i++) {
                    EExchangeApply exchangeApply = new EExchangeApply();
                    JSONObject object = orderJsonArry.optJSONObject(i);
                    // An element that is not an object still adds an empty EExchangeApply, which
                    // keeps the list length equal to the server array length.
                    if (object != null) {
                        exchangeApply.setBackOrderId(object.optString("BackOrderId"));
                        exchangeApply.setOrderId(object.optString("OrderId"));
                        exchangeApply.setSerialNumber(object.optString("SerialNumber"));
                        exchangeApply.setTotalPrice(object.optString("TotalPrice"));
                        exchangeApply.setDeliveryDate(object.optString("DeliveryDate"));
                        exchangeApply.setOrderCreateTime(object.optString("OrderCreateTime"));
                        exchangeApply.setType(object.optString("Type"));
                        exchangeApply.setState(object.optString("State"));
                        exchangeApply.setStateText(object.optString("StateText"));
                        exchangeApply.setAnswer(object.optString("Answer"));
                        JSONArray exchangeItems = object.optJSONArray("Commoditys");
                        if (exchangeItems != null && exchangeItems.length() > 0) {
                            for (int j = 0; j < exchangeItems.length(); j++) {
                                JSONObject exchangeItem = exchangeItems.getJSONObject(j);
                                ExchangeItem item = new ExchangeItem();
                                item.setBackOrderDetailsId(exchangeItem.optString("BackOrderDetailsId"));
                                item.setBackOrderId(exchangeItem.optString("BackOrderId"));
                                item.setCommodityId(exchangeItem.optString("CommodityId"));
                                item.setCommodityName(exchangeItem.optString("CommodityName"));
                                item.setPictureUrl(exchangeItem.optString("PictureUrl"));
                                // optDouble gives NaN for a missing price, and optInt gives 0 for
                                // a missing amount.
                                item.setPrice(exchangeItem.optDouble("Price"));
                                item.setAmount(exchangeItem.optInt("Amount"));
                                exchangeApply.getCommoditys().add(item);
                            }
                        }
                    }
                    exchangeApplies.add(exchangeApply);
                }
            }
        }
        return exchangeApplies;
    }

    /**
     * 解析退换货订单详情
     */
    public static EExchangeApply parseBackOrder(ApiRequest request) throws JSONException {
        // Unlike most parsers here, it does not check the head for null, so the request must carry
        // one. "1".equals accepts a null code and treats it as a failure.
        EExchangeApply exchangeApply = new EExchangeApply();
        if ("1".equals(request.getHead().getRspCode())) {
            JSONObject object = request.getBody().optJSONObject("BackOrder");
            if (object != null) {
                exchangeApply.setBackOrderId(object.optString("BackOrderId"));
                exchangeApply.setOrderId(object.optString("OrderId"));
                exchangeApply.setSerialNumber(object.optString("SerialNumber"));
                exchangeApply.setTotalPrice(object.optString("TotalPrice"));
                exchangeApply.setDeliveryDate(object.optString("DeliveryDate"));
                exchangeApply.setOrderCreateTime(object.optString("OrderCreateTime"));
                exchangeApply.setType(object.optString("Type"));
                exchangeApply.setTypeText(object.optString("TypeText"));
                exchangeApply.setState(object.optString("State"));
                exchangeApply.setStateText(object.optString("StateText"));
                exchangeApply.setReasonId(object.optString("ReasonId"));
                exchangeApply.setReasonText(object.optString("ReasonText"));
                exchangeApply.setQuestionId(object.optString("QuestionId"));
                exchangeApply.setQuestionText(object.optString("QuestionText"));
                exchangeApply.setAnswer(object.optString("Answer"));
                exchangeApply.setPictureIdOne(object.optString("PictureIdOne"));
                exchangeApply.setPictureUrlOne(object.optString("PictureUrlOne"));
                exchangeApply.setPictureIdTwo(object.optString("PictureIdTwo"));
                exchangeApply.setPictureUrlTwo(object.optString("PictureUrlTwo"));
                exchangeApply.setPictureIdThree(object.optString("PictureIdThree"));
                exchangeApply.setPictureIdUrlThree(object.optString("PictureIdUrlThree"));
                exchangeApply.setDescription(object.optString("Description"));
                exchangeApply.setConsignee(object.optString("Consignee"));
                exchangeApply.setConsigneeMobile(object.optString("ConsigneeMobile"));
                exchangeApply.setFullAddress(object.optString("FullAddress"));
                exchangeApply.setAreaId(object.optString("AreaId"));
                exchangeApply.setDistrictId(object.optString("DistrictId"));
                exchangeApply.setConsigneeAddress(object.optString("ConsigneeAddress"));
                exchangeApply.setSource(object.optString("Source"));
                // The return can be cancelled only when IsCanCancel is exactly 1.
                exchangeApply.setCanCancel(object.optInt("IsCanCancel") == 1);
                JSONArray exchangeItems = object.optJSONArray("Commoditys");
                if (exchangeItems != null && exchangeItems.length() > 0) {
                    for (int i = 0; i < exchangeItems.length(); i++) {
                        JSONObject exchangeItem = exchangeItems.getJSONObject(i);
                        ExchangeItem item = new ExchangeItem();
                        item.setBackOrderDetailsId(exchangeItem.optString("BackOrderDetailsId"));
                        item.setBackOrderId(exchangeItem.optString("BackOrderId"));
                        item.setCommodityId(exchangeItem.optString("CommodityId"));
                        item.setCommodityName(exchangeItem.optString("CommodityName"));
                        item.setPictureUrl(exchangeItem.optString("PictureUrl"));
                        item.setPrice(exchangeItem.optDouble("Price"));
                        item.setAmount(exchangeItem.optInt("Amount"));
                        exchangeApply.getCommoditys().add(item);
                    }
                }
            }
        } else {
            // On failure the head's message is stored on an otherwise empty entity.
            exchangeApply.setRespMsg(request.getHead().getRspMsg());
        }

        return exchangeApply;
    }


    /**
     * 解析未提交的退换货订单详情
     */
    public static EUncommitExchangeOrderDetail parseUncommitExchangeDetail(ApiRequest request) throws JSONException {
        // Always returns a non-null entity. A missing head gives it no fields from this method,
        // and a failure code gives it only the message.
        EUncommitExchangeOrderDetail eApplyBackModelEntity = new EUncommitExchangeOrderDetail();
        if ((request.getHead() != null)) {
            if ((request.getHead().getRspCode().equals("1"))) {
                JSONObject jsonObject = request.getBody();
                eApplyBackModelEntity.setOrderId(jsonObject.optString("OrderId"));
                eApplyBackModelEntity.setSerialNumber(jsonObject.optString("SerialNumber"));
                eApplyBackModelEntity.setConsignee(jsonObject.optString("Consignee"));
                eApplyBackModelEntity.setConsigneeMobile(jsonObject.optString("ConsigneeMobile"));
                eApplyBackModelEntity.setConsigneeAddress(jsonObject.optString("ConsigneeAddress"));
                eApplyBackModelEntity.setFullAddress(jsonObject.optString("FullAddress"));
                eApplyBackModelEntity.setTotalPrice(jsonObject.optString("TotalPrice"));
                eApplyBackModelEntity.setFreight(jsonObject.optString("Freight"));
                // IsMunipty and IsCanReturn count as true only when they equal 1.
                eApplyBackModelEntity.setIsMunipty(jsonObject.optInt("IsMunipty") == 1);
                eApplyBackModelEntity.setProvinceId(jsonObject.optString("ProvinceId"));
                eApplyBackModelEntity.setProvinceName(jsonObject.optString("ProvinceName"));
                eApplyBackModelEntity.setAreaId(jsonObject.optString("AreaId"));
                eApplyBackModelEntity.setAreaName(jsonObject.optString("AreaName"));
                eApplyBackModelEntity.setDistrictId(jsonObject.optString("DistrictId"));
                eApplyBackModelEntity.setDistrictName(jsonObject.optString("DistrictName"));
                eApplyBackModelEntity.setAreaGrade(jsonObject.optString("AreaGrade"));
                eApplyBackModelEntity.setDeliveryDate(jsonObject.optString("DeliveryDate"));
                eApplyBackModelEntity.setCreateTime(jsonObject.optString("CreateTime"));
                eApplyBackModelEntity.setUploadUrl(jsonObject.optString("UploadFileUrl"));
                JSONArray commodityArray = jsonObject.optJSONArray("Commoditys");
                // Both lists are set to new empty lists before filling, so on the success path
                // callers get empty lists rather than null when the arrays are missing.
                eApplyBackModelEntity.setCommoditys(new ArrayList<ExchangeItem>());
                if (commodityArray != null) {
                    for (int i = 0; i < commodityArray.length(); i++) {
                        JSONObject aBackCvalue = commodityArray.optJSONObject(i);
                        ExchangeItem backCvalue = new ExchangeItem();
                        backCvalue.setCommodityCode(aBackCvalue.optString("CommodityCode"));
                        backCvalue.setCommodityName(aBackCvalue.optString("CommodityName"));
                        backCvalue.setCommodityId(aBackCvalue.optString("CommodityId"));
                        backCvalue.setAmount(aBackCvalue.optInt("Amount"));
                        backCvalue.setPrice(aBackCvalue.optDouble("Price"));
                        backCvalue.setIsBackCommodity(aBackCvalue.optInt("IsCanReturn") == 1);
                        backCvalue.setCommodityTotalPrice(aBackCvalue.optDouble("CommodityTotalPrice"));
                        backCvalue.setPictureName(aBackCvalue.optString("SmallPic"));
                        eApplyBackModelEntity.getCommoditys().add(backCvalue);
                    }
                }
                // Return reasons form a two-level tree. Each top-level EBackReasons holds its
                // EBackReason children from Childs, and both levels carry the same id, content,
                // grade, prior id and sort fields.
                JSONArray optJSONArray = jsonObject.optJSONArray("BackReasons");
                eApplyBackModelEntity.setEBackReasons(new ArrayList<EBackReasons>());
                if (optJSONArray != null && optJSONArray.length() > 0) {
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        JSONObject Children = optJSONArray.optJSONObject(i);
                        EBackReasons childrenList = new EBackReasons();
                        childrenList.setDefinitionId(Children.optString("DefinitionId"));
                        childrenList.setDefineContent(Children.optString("DefineContent"));
                        childrenList.setGrade(Children.optInt("Grade"));
                        childrenList.setPriorId(Children.optInt("PriorId"));
                        childrenList.setSort(Children.optInt("Sort"));

                        // The same element is read again here, so Childs comes from Children.
                        JSONArray Childs = optJSONArray.optJSONObject(i).optJSONArray("Childs");
                        if (Childs != null) {
                            for (int j = 0; j < Childs.length(); j++) {
                                EBackReason ebBackReasons = new EBackReason();
                                JSONObject child = Childs.getJSONObject(j);
                                ebBackReasons.setDefinitionId(child.optString("DefinitionId"));
                                ebBackReasons.setDefineContent(child.optString("DefineContent"));
                                ebBackReasons.setGrade(child.optInt("Grade"));
                                ebBackReasons.setPriorId(child.optInt("PriorId"));
                                ebBackReasons.setSort(child.optInt("Sort"));
                                childrenList.getChilds().add(ebBackReasons);
                            }
                        }
                        eApplyBackModelEntity.getEBackReasons().add(childrenList);
                    }
                }


            } else {
                eApplyBackModelEntity.setRespMsg(request.getHead().getRspMsg());
            }
        }
        return eApplyBackModelEntity;
    }


    /**
     * Parses Questions without looking at the head or the response code, so a failure reply that
     * still has a body is parsed too. A missing request or body gives an empty list.
     */
    public static ArrayList<EQuestion> parseQuestions(ApiRequest request) throws JSONException {
        ArrayList<EQuestion> questionList = new ArrayList<>();

        if (request != null && request.getBody() != null) {
            JSONObject jsonObject = request.getBody();
            JSONArray arrayQuestions = jsonObject.optJSONArray("Questions");
            if (arrayQuestions != null) {
                for (int j = 0; j < arrayQuestions.length(); j++) {
                    JSONObject jsonObjectQuestion = arrayQuestions.getJSONObject(j);
                    if (jsonObjectQuestion != null) {
                        questionList.add(new EQuestion(jsonObjectQuestion.optString("QuestionsTitle"), jsonObjectQuestion.optString("QuestionsURL")));
                    }
                }
            }
        }
        return questionList;
    }


    /**
     * Returns null when the head is missing, the code is not "1", or AdStartScreen is absent or
     * not an object. Otherwise it returns an EHomeItem with the banner and link fields filled.
     */
    public static EHomeItem parseStartScreenAd(ApiRequest request) {

        if ((request.getHead() != null) && (request.getHead().getRspCode().equals("1"))) {
            JSONObject startScreenJsonObj = request.getBody().optJSONObject("AdStartScreen");
            if (startScreenJsonObj != null) {
                EHomeItem startScreenAd = new EHomeItem();
                startScreenAd.setBannerId(startScreenJsonObj.optString("BannerId"));
                startScreenAd.setBannerName(startScreenJsonObj.optString("BannerName"));
                startScreenAd.setLinkChannel(startScreenJsonObj.optString("LinkChannel"));
                startScreenAd.setLinkType(startScreenJsonObj.optString("LinkType"));
                startScreenAd.setLinkCode(startScreenJsonObj.optString("LinkCode"));
                startScreenAd.setLinkUrl(startScreenJsonObj.optString("LinkUrl"));
                startScreenAd.setPictureUrl(startScreenJsonObj.optString("PictureUrl"));
                return startScreenAd;
            }
        }
        return null;
    }
}
