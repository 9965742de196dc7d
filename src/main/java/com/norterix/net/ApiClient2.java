/*
 * Builds signed requests for the shop's mobile API, sends them, and turns each reply into a
 * response wrapper or an entity object. Most public methods follow one path: create an ApiRequest,
 * put the method name and any session values in its head, fill the body, hand the JSON text to
 * sendRequest, then wrap the reply in a new ApiRequest or pass it to an ApiUtils parser. The
 * order-editing and exchange calls instead serialize a whole entity with XmlMessageWriter, and
 * three settings calls map the reply's Body with Gson. State is shared through the Session
 * singleton, which supplies user id, user name, city code and tokens and is written by launchApp
 * and cancelOrder, and through the static pageSize. Two helpers at the end download images, one
 * over a plain URL connection and one through the Fresco pipeline.
 */
package com.norterix.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;
import com.renteno.crypto.CryptoUtil;
import com.renteno.util.HttpUtil;
import com.norterix.entity.EAddressMod;
import com.norterix.entity.Session;
import com.norterix.entity.model.DeliveryVotes;
import com.norterix.entity.model.ECommentList;
import com.norterix.entity.model.EDeveloperSetting;
import com.norterix.entity.model.EExchangeApply;
import com.norterix.entity.model.EGood;
import com.norterix.entity.model.EHomeItem;
import com.norterix.entity.model.EOrderBase;
import com.norterix.entity.model.EOrderCardSettings;
import com.norterix.entity.model.EOrderDetail;
import com.norterix.entity.model.EOrderInfo;
import com.norterix.entity.model.EProduct;
import com.norterix.entity.model.EProvinceCity;
import com.norterix.entity.model.EPubComment;
import com.norterix.entity.model.EQuestion;
import com.norterix.entity.model.EUncommitExchangeOrderDetail;
import com.norterix.huanxin.EIMInfo;
import com.norterix.utils.RsaKeyManager;
import com.norterix.utils.ApiUtils;
import com.norterix.utils.TokenStore;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.XmlMessageWriter;
import com.norterix.utils.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class holds no per-instance state. Anything a call needs beyond
 * its arguments comes from Session or from pageSize, and every public call blocks its thread until
 * the reply arrives or fails.
 */
public class ApiClient2 {

    /**
     * Goes into the head of each paged list request: vote list, recommend list, and the
     * uncommitted and historical exchange lists. It is public and not final, so a change made
     * anywhere applies to every later paged call in the process.
     */
    public static int pageSize = 20;

    /**
     * Signs the exact JSON text that is also posted as the body. The signature from
     * CryptoUtil.sign follows the session's API URL, then "&apicode=" and the method name. Because
     * signature and body come from one string, the payload must not change after this call, and
     * apiCode must equal the head's method name. The reply string comes straight from
     * HttpUtil.post, and the callers that check it treat null as no reply. The only declared
     * exception comes from getBytes.
     */
    private static String sendRequest(String params, final String apiCode) throws UnsupportedEncodingException {
        // No separator is inserted between getApiUrl() and the signature. The stored URL must
        // therefore already end in whatever the signature is meant to follow.
        String urlParms = Session.getInstance().getApiUrl() + CryptoUtil.sign(params);
        // UTF-8 keeps non-ASCII text, such as names in addresses or comments, intact in the body.
        // Every Java platform must support this charset name, so the declared exception does not
        // arise for it in practice.
        byte[] postData = params.getBytes("utf-8");
        return HttpUtil.post(urlParms + "&apicode=" + apiCode, postData);
    }

    /**
     * 登录
     * @param username
     * @param password
     * @param adChannelName
     * @return
     */
    public static ApiRequest login(String username, String password, String adChannelName) {
        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.user.login";
            req.getHead().setMethod(method);
            // The body holds the result of RsaKeyManager.encryptString, not the argument itself.
            // Callers must pass values in the form that method accepts. Other calls in this class,
            // such as resetPassword, use CryptoUtil.encrypt instead, so the two forms cannot be
            // swapped between methods.
            req.getBody().putOpt("UserName", RsaKeyManager.encryptString(username));
            req.getBody().putOpt("Password", RsaKeyManager.encryptString(password));
            // The ad channel name goes in as given. putOpt does nothing when the value is null, so
            // a null channel just yields a body without the AdChannelName key.
            req.getBody().putOpt("AdChannelName", adChannelName);
            // The method name set on the head is the same string sendRequest appends as apicode,
            // so the signed URL and the body always name the same operation.
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any exception or a null reply. The caller gets null either way and cannot
        // tell a network failure from a problem building the body. The same pattern ends most
        // methods below.
        return null;
    }

    /**
     * 自动登录
     * @param userName
     * @param key
     * @return
     */
    public static ApiRequest autoLogin(String userName, String key) {
        // Unlike login, no password is sent. The call relies on the login token already stored in
        // Session, so that token must be saved before autoLogin runs.
        ApiRequest req = new ApiRequest();

        try {
            String method = "norterix.mapi.v3.user.autologin";
            req.getHead().setMethod(method);
            // put is used rather than putOpt. With a null value, Android's JSONObject.put removes
            // the key, so the result matches putOpt's omission.
            req.getBody().put("UserName", RsaKeyManager.encryptString(userName));
            req.getHead().setToken(Session.getInstance().getLoginToken());

            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            // Both debug log lines run after the request has gone out, so they affect only logging
            // and not what the server received.
            Log.d("shopsupertest", req.getHead().getCityCode());
            Log.d("shopsupertest", req.getBody().getString("UserName"));
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The body holds no password. The open id and register channel are sent with the display
     * nickname, ad channel and avatar URL, all as plain text, and putOpt drops any that are null.
     */
    public static ApiRequest unionLogin(String nickName, String openId, String registerChannel, String adChannelName, String userImgUrl) {
        String method = "norterix.mapi.user.login.union";
        ApiRequest req = new ApiRequest();
        try {
            req.getHead().setMethod(method);
            req.getBody().putOpt("NickName", nickName);
            req.getBody().putOpt("OpenId", openId);
            req.getBody().putOpt("RegisterChannel", registerChannel);
            req.getBody().putOpt("AdChannelName", adChannelName);
            req.getBody().putOpt("Avatar", userImgUrl);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 启动APP接口
     * @param userName
     * @param token
     * @param openId
     * @param registerChannel
     * @param device
     * @param adChannelName
     * @return
     */
    public static ApiRequest launchApp(String userName, String token, String openId, String registerChannel, String device, String adChannelName) {
        // The token and device id come from the arguments, not from Session as in autoLogin, so
        // the caller decides which token is presented at start-up.
        String method = "norterix.mapi.v3.app.launch";
        ApiRequest req = new ApiRequest();
        try {
            req.getHead().setMethod(method);
            req.getHead().setDeviceId(device);
            req.getHead().setToken(token);

            // The user name is transformed with encryptString, as in login. The open id, channel
            // and ad channel go in unchanged.
            req.getBody().putOpt("UserName", RsaKeyManager.encryptString(userName));
            req.getBody().putOpt("OpenId", openId);
            req.getBody().putOpt("RegisterChannel", registerChannel);
            req.getBody().putOpt("AdChannelName", adChannelName);

            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            Log.d("shopsupertest", req.getHead().getCityCode());
            Log.d("shopsupertest", req.getBody().getString("UserName"));
            if (ret != null) {
                ApiRequest apiRequest = new ApiRequest(ret);
                // The server time from the reply head is stored together with the local clock read
                // at the same moment, so both readings describe one instant. Reading the local
                // clock later would skew the pair by the time elapsed in between. Nothing is
                // stored when the reply is null.
                Session.getInstance().setServerTime(apiRequest.getHead().getServerTime(), System.currentTimeMillis());
                return apiRequest;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 闪屏图片
     * @return
     */
    public static EHomeItem getStartScreenAd() {
        // The request carries only the method name: no body fields and no session values. The
        // reply goes to ApiUtils.parseStartScreenAd, and any exception, including one from
        // parsing, ends in null.
        String method = "norterix.mapi.v3.app.home.getstartscreenad";
        ApiRequest req = new ApiRequest();
        try {
            req.getHead().setMethod(method);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return ApiUtils.parseStartScreenAd(new ApiRequest(ret));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest register(String mobile, String password, String smsCode, String activityCode,
                                      String adChannelName) {

        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.user.register";
            req.getHead().setMethod(method);
            // The same mobile argument feeds two different transforms: encryptString for UserName and
            // CryptoUtil.encrypt for Mobile.
            req.getBody().putOpt("UserName", RsaKeyManager.encryptString(mobile));
            req.getBody().putOpt("Mobile", CryptoUtil.encrypt(mobile));
            req.getBody().putOpt("Password", RsaKeyManager.encryptString(password));
            // Password2 is built from the same password argument as Password, so the two fields
            // always carry identical input.
            req.getBody().putOpt("Password2", RsaKeyManager.encryptString(password));
            // The SMS code goes through CryptoUtil.encrypt, like Mobile, while the two password
            // fields use encryptString.
            req.getBody().putOpt("Code", CryptoUtil.encrypt(smsCode));
            req.getBody().putOpt("AdChannelName", adChannelName);
            // The activity code is optional. For null or "" TextUtils.isEmpty returns true, and
            // the ActivityCode key is left out entirely instead of being sent empty.
            if (!TextUtils.isEmpty(activityCode)) {
                req.getBody().putOpt("ActivityCode", CryptoUtil.encrypt(activityCode));
            }
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest checkRegister(String mobile) {
        ApiRequest req = new ApiRequest();
        try {
            // The argument is replaced once by its CryptoUtil.encrypt form, and that one value
            // fills both UserName and Mobile, so the two fields are always identical. register, by
            // contrast, uses encryptString for UserName.
            mobile = CryptoUtil.encrypt(mobile);
            String method = "norterix.mapi.user.register.check";
            req.getHead().setMethod(method);
            req.getBody().putOpt("UserName", mobile);
            req.getBody().putOpt("Mobile", mobile);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest verifySmsCode(String mobile, String smsCode) {
        ApiRequest req = new ApiRequest();

        try {
            // Both the mobile number and the code pass through CryptoUtil.encrypt before entering
            // the body. No session value is attached, so the call does not depend on a logged-in
            // user.
            mobile = CryptoUtil.encrypt(mobile);
            String method = "norterix.mapi.user.mobile.verifysmscode";
            req.getHead().setMethod(method);
            req.getBody().putOpt("Mobile", mobile);
            req.getBody().putOpt("SmsCode", CryptoUtil.encrypt(smsCode));
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * General form of the SMS code request. sendSmsCodeOfType2, 3 and 4 build the same body with
     * the type fixed, so requestSmsCode(m, 3) and sendSmsCodeOfType3(m) send the same request.
     */
    public static ApiRequest requestSmsCode(String mobile, int smsCodeType) {
        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.user.smscode";
            req.getHead().setMethod(method);
            // SmsType is sent as a JSON number, whereas getVoteList turns its type values into
            // strings.
            req.getBody().putOpt("SmsType", smsCodeType);
            req.getBody().putOpt("Mobile", CryptoUtil.encrypt(mobile));
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest modifyPassword(String oldPwd, String newPwd, String newPwd2) {
        String method = "norterix.mapi.user.password.modify";
        ApiRequest req = new ApiRequest();

        try {
            req.getHead().setMethod(method);
            // The user name comes from the session, not from an argument, and passes through
            // encryptString like the three password values. The third argument is the confirmation
            // of the second.
            String userName = Session.getInstance().getUsername();
            req.getBody().putOpt("UserName", RsaKeyManager.encryptString(userName));
            req.getBody().putOpt("OldPwd", RsaKeyManager.encryptString(oldPwd));
            req.getBody().putOpt("NewPwd", RsaKeyManager.encryptString(newPwd));
            req.getBody().putOpt("NewPwd2", RsaKeyManager.encryptString(newPwd2));
            // All four body values have passed through encryptString, so this request contains no
            // plain password text.
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns Object because it passes through whatever ApiUtils.parseGoodDetail yields, so
     * callers must check the runtime type. Only JSONException is caught here, and the declared
     * UnsupportedEncodingException from sendRequest reaches the caller.
     */
    public static Object getCommodity(String commodityId, String networkType) throws UnsupportedEncodingException {

        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.v3.commodity.get";
            req.getHead().setMethod(method);
            // The city code comes from Session, so the same commodity id can return city-specific
            // details depending on the currently selected city.
            req.getHead().setCityCode(Session.getInstance().getCityCode());
            req.getBody().putOpt("CommodityId", commodityId);
            req.getBody().putOpt("NetworkType", networkType);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return ApiUtils.parseGoodDetail(new ApiRequest(ret));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ECommentList getVoteList(String commodityId, int pageIndex, int voteType, int isContainSystem) {
        String method = "norterix.mapi.v3.commodity.vote.list.get";
        ApiRequest req = new ApiRequest();
        try {
            req.getHead().setMethod(method);
            req.getHead().setUserId(Session.getInstance().getUserId());
            req.getHead().setPageSize(pageSize);
            // The page number comes from the caller and the page size from the shared static
            // field. Both travel in the head, not the body.
            req.getHead().setPageNo(pageIndex);
            req.getHead().setCityCode(Session.getInstance().getCityCode());
            req.getBody().putOpt("CommodityId", commodityId);
            // VoteType and IsContainSystem are turned into strings by concatenation with "". A
            // voteType of 3 is therefore sent as the JSON string "3", not the number 3.
            req.getBody().putOpt("VoteType", "" + voteType);
            req.getBody().putOpt("IsContainSystem", "" + isContainSystem);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return ApiUtils.parseCommentList(new ApiRequest(ret));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<EGood> getRecommendList(String commodityId) {
        String method = "norterix.mapi.v3.commodity.recommendlist.get";
        ApiRequest req = new ApiRequest();
        try {
            req.getHead().setMethod(method);
            req.getHead().setUserId(Session.getInstance().getUserId());
            req.getHead().setPageSize(pageSize);
            // Always asks for page 1, so only the first page of recommendations is fetched, sized
            // by pageSize.
            req.getHead().setPageNo(1);
            req.getHead().setCityCode(Session.getInstance().getCityCode());
            req.getBody().putOpt("CommodityId", commodityId);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return ApiUtils.parseGoodList(new ApiRequest(ret));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on an exception or a null reply. A fresh empty list is returned instead of null,
        // so callers can iterate the result directly unless the parser itself returned null.
        return new ArrayList<EGood>();
    }

    public static String[] getHotWords() {
        String method = "norterix.mapi.commodity.hotwords.get";
        ApiRequest req = new ApiRequest();
        try {
            req.getHead().setMethod(method);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                // The hot words come back as a plain array from ApiUtils.parseHotWords. The
                // request has no body, and null means failure.
                return ApiUtils.parseHotWords(new ApiRequest(ret));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static DeliveryVotes getDeliveryVotes(String orderId) {
        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.order.votelist.get";
            req.getHead().setMethod(method);
            // Votes are looked up by the session's user id together with the order id, so a
            // logged-in session is expected.
            req.getHead().setUserId(Session.getInstance().getUserId());
            req.getBody().putOpt("OrderId", orderId);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return ApiUtils.parseDeliveryVotes(new ApiRequest(ret));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest addVote(String orderId, EPubComment comment) {
        String method = "norterix.mapi.v3.commodity.vote.add";

        ApiRequest req = new ApiRequest();
        try {
            req.getHead().setMethod(method);
            req.getHead().setUserId(Session.getInstance().getUserId());

            req.getBody().putOpt("OrderId", orderId);
            req.getBody().putOpt("CommentContent", comment.getCommentText());
            req.getBody().putOpt("CommodityId", comment.getCommodityId());
            // The two ratings are placed as the entity returns them, with no conversion. A null
            // comment raises a NullPointerException that the two catches below do not handle.
            req.getBody().putOpt("ProductEvaluate", comment.getCommentLevel());
            req.getBody().putOpt("DeliveryEvaluate", comment.getDeliveryCommentLevel());
            // Builds one picture object per entry in getCommentImages(), pairing entry i of the
            // URL list with entry i of the ID list. The ID list must be at least as long, or
            // get(i) throws an uncaught runtime exception. With no images, Pictures is sent as an
            // empty array rather than omitted.
            JSONArray array = new JSONArray();
            for (int i = 0; i < comment.getCommentImages().size(); i++) {
                JSONObject object = new JSONObject();
                object.putOpt("PictureId", comment.getCommentImagesIDs().get(i));
                object.putOpt("PictureUrl", comment.getCommentImages().get(i));
                array.put(object);
            }
            req.getBody().putOpt("Pictures", array);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object getOrder(String orderId) {
        ApiRequest req = new ApiRequest();
        try {
            // Uses the v4 order method. The parsed result is returned as Object, so callers must
            // check its runtime type before casting.
            String method = "norterix.mapi.v4.order.get";
            req.getHead().setMethod(method);
            req.getHead().setUserId(Session.getInstance().getUserId());
            req.getBody().putOpt("OrderId", orderId);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return ApiUtils.parseOrderDetail(new ApiRequest(ret));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object beforeModifyOrder(int clearAddress, EOrderDetail orderDetail) throws UnsupportedEncodingException {
        // Instead of a JSON body, the whole order detail is serialized by XmlMessageWriter. The
        // head carries city code, user id and user name from the session, and the same method name
        // is passed to sendRequest for signing.
        XmlMessageWriter writer = new XmlMessageWriter();
        String method = "norterix.mapi.v3.order.beforemodify";
        writer.getHead().setMethod(method);
        writer.getHead().setCityCode(Session.getInstance().getCityCode());
        writer.getHead().setUserId(Session.getInstance().getUserId());
        writer.getHead().setUserName(Session.getInstance().getUsername());
        String ret = sendRequest(writer.serialize(orderDetail), method);
        if (ret != null) {
            try {
                // With clearAddress 0, the parsed reply is returned untouched.
                if (clearAddress == 0) {
                    return ApiUtils.parseOrderDetail(new ApiRequest(ret));
                }
                // Any other value, for example 1, blanks the consignee address, but only when the
                // parser yields an EOrderDetail. Otherwise the parsed reply is returned as is. The
                // reply is parsed afresh for the check, the edit and the fallback, so the returned
                // object is not the one tested. getAdd() must be non-null.
                if (ApiUtils.parseOrderDetail(new ApiRequest(ret)) instanceof EOrderDetail) {
                    EOrderDetail detail = (EOrderDetail) ApiUtils.parseOrderDetail(new ApiRequest(ret));
                    detail.getAdd().setConsigneeAddress("");
                    return detail;
                }
                return ApiUtils.parseOrderDetail(new ApiRequest(ret));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same head and serialization as beforeModifyOrder, with the modify method name. Nothing is
     * caught here, so the declared exception and any runtime exception reach the caller.
     */
    public static ApiRequest modifyOrder(EOrderDetail orderDetail) throws UnsupportedEncodingException {
        XmlMessageWriter writer = new XmlMessageWriter();
        String method = "norterix.mapi.v3.order.modify";
        writer.getHead().setMethod(method);
        writer.getHead().setCityCode(Session.getInstance().getCityCode());
        writer.getHead().setUserId(Session.getInstance().getUserId());
        writer.getHead().setUserName(Session.getInstance().getUsername());
        String ret = sendRequest(writer.serialize(orderDetail), method);
        if (ret != null) {
            return new ApiRequest(ret);
        }
        return null;
    }

    public static EOrderInfo beforeSubmitOrder(EOrderInfo orderInfo) throws UnsupportedEncodingException {
        XmlMessageWriter writer = new XmlMessageWriter();
        try {
            String method = "norterix.mapi.v3.order.beforeSubmit";
            writer.getHead().setMethod(method);
            writer.getHead().setCityCode(Session.getInstance().getCityCode());
            writer.getHead().setUserId(Session.getInstance().getUserId());
            writer.getHead().setUserName(Session.getInstance().getUsername());
            // Unlike the other XmlMessageWriter calls, this one also puts the session login token
            // in the head.
            writer.getHead().setToken(Session.getInstance().getLoginToken());
            String ret = sendRequest(writer.serialize(orderInfo), method);
            if (ret != null) {
                return ApiUtils.parseOrderInfo(new ApiRequest(ret));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<EAddressMod> getAddressList() {
        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.user.address.list.get";
            req.getHead().setMethod(method);
            // The address list is keyed only by the session's user id. On a JSON or I/O error the
            // method returns null rather than an empty list.
            req.getHead().setUserId(Session.getInstance().getUserId());
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return ApiUtils.parseAddressList(new ApiRequest(ret));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest addAddress(EAddressMod address) {
        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.user.address.add";
            req.getHead().setMethod(method);
            req.getHead().setUserId(Session.getInstance().getUserId());
            req.getHead().setUserName(Session.getInstance().getUsername());

            req.getBody().putOpt("Action", address.getAction());
            req.getBody().putOpt("ConsigneeId", address.getConsigneeId());
            req.getBody().putOpt("ConsigneeName", address.getConsignee());
            req.getBody().putOpt("ConsigneeTel", address.getTelephone());
            req.getBody().putOpt("ConsigneeMobile", address.getConsigneeMobile());
            req.getBody().putOpt("ConsigneeType", address.getConsigneeType());
            req.getBody().putOpt("AddressDetails", address.getConsigneeAddress());
            // The default flag is converted from boolean to 1 or 0, so true is sent as the number
            // 1.
            req.getBody().putOpt("IsDefault", address.IsDefault() ? 1 : 0);
            req.getBody().putOpt("ProvinceId", address.getProvinceId());
            // Key names differ from getter names: the city id goes under AreaId and the region id
            // under DistrictId. Any change to the mapping must keep this pairing.
            req.getBody().putOpt("AreaId", address.getCityId());
            req.getBody().putOpt("DistrictId", address.getRegionId());
            req.getBody().put("IsOuterLoop", address.getIsOuterLoop());
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * JSONException is declared and not caught, so errors in building the body or parsing reach
     * the caller. I/O errors are printed and give null.
     */
    public static ArrayList<EProvinceCity> getAreaList(String parentId, String grade) throws JSONException {
        String method = "norterix.mapi.app.area.list.get";
        ApiRequest req = new ApiRequest();
        try {
            req.getHead().setMethod(method);
            req.getBody().putOpt("PId", parentId);
            req.getBody().putOpt("Grade", grade);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return ApiUtils.parseCities(new ApiRequest(ret));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<EProvinceCity> getAreaListInto(final String parentId, final String grade, StringBuilder sb) throws JSONException {
        String method = "norterix.mapi.app.area.list.get";
        ApiRequest req = new ApiRequest();
        try {
            req.getHead().setMethod(method);
            req.getBody().putOpt("PId", parentId);
            req.getBody().putOpt("Grade", grade);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {

                // The caller's StringBuilder is passed unchanged to
                // ApiUtils.parseCitiesWithDefault. This method itself neither reads nor writes it.
                return ApiUtils.parseCitiesWithDefault(new ApiRequest(ret), sb);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Nothing is caught here. Exceptions reach the caller, while a null reply gives null.
     */
    public static ApiRequest getCityList() throws UnsupportedEncodingException {
        ApiRequest req = new ApiRequest();
        String method = "norterix.mapi.v3.app.city.list.get";
        req.getHead().setMethod(method);
        String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
        if (ret != null) {
            return new ApiRequest(ret);
        }
        return null;
    }

    public static ApiRequest getPayInfo(String id) throws UnsupportedEncodingException {
        try {
            ApiRequest req = new ApiRequest();
            String method = "norterix.mapi.order.pay.get";
            req.getHead().setMethod(method);
            // Only the order id is sent. No user id or token from Session is added to the head.
            req.getBody().putOpt("OrderId", id);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest notifyPaySuccess(String userName, String id, String token) throws UnsupportedEncodingException {
        try {
            ApiRequest req = new ApiRequest();
            String method = "norterix.mapi.order.pay.notifysuccess";
            req.getHead().setMethod(method);
            // The three arguments fill OrderId, PaymentId and PayAmount in their given order.
            // Status is always the string "4".
            req.getBody().putOpt("OrderId", userName);
            req.getBody().putOpt("PaymentId", id);
            req.getBody().putOpt("PayAmount", token);
            req.getBody().putOpt("Status", "4");
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest cancelOrder(String orderId, String rebuy) throws UnsupportedEncodingException {
        try {
            ApiRequest req = new ApiRequest();
            String method = "norterix.mapi.order.cancel";
            req.getHead().setMethod(method);
            // When the session's token id is null or empty, it is loaded from TokenStore and saved
            // back into Session. This must happen before setDeviceId below, which reads that
            // value; later calls then find it already set.
            if (Session.getInstance().getTokenId() == null || Session.getInstance().getTokenId().isEmpty()) {
                Session.getInstance().setTokenId(TokenStore.getTokenId(Session.getInstance().getApplicationContext()));
            }
            req.getHead().setDeviceId(Session.getInstance().getTokenId());
            req.getHead().setUserId(Session.getInstance().getUserId());
            req.getBody().putOpt("OrderId", orderId);
            // Rebuy is passed through as a string and is omitted by putOpt when null.
            req.getBody().putOpt("Rebuy", rebuy);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest getOrderTrack(String id) throws UnsupportedEncodingException {
        try {
            ApiRequest req = new ApiRequest();
            String method = "norterix.mapi.order.track.get";
            req.getHead().setMethod(method);
            // The track is requested for the session's user id and the given order, and the reply
            // is returned as a raw wrapper.
            req.getHead().setUserId(Session.getInstance().getUserId());
            req.getBody().putOpt("OrderId", id);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            return new ApiRequest(ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String uploadBytes(byte[] data, String url) {
        try {
            // Posts the raw bytes to the caller's URL. Unlike sendRequest, it adds no signature
            // and no apicode parameter, and any exception gives null.
            return HttpUtil.post(url, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request as requestSmsCode(mobile, 2), with the type fixed in the body.
     */
    public static ApiRequest sendSmsCodeOfType2(String mobile) {
        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.user.smscode";
            req.getHead().setMethod(method);
            req.getBody().putOpt("SmsType", 2);
            req.getBody().putOpt("Mobile", CryptoUtil.encrypt(mobile));
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest resetPassword(String userName, String checkCode, String mobile, String newPwd, String newPwd2) {
        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.user.password.reset";
            req.getHead().setMethod(method);
            // Every field, including the user name, passes through CryptoUtil.encrypt, and nothing
            // is read from Session. The request does not depend on a logged-in state.
            req.getBody().putOpt("UserName", CryptoUtil.encrypt(userName));
            req.getBody().putOpt("CheckCode", CryptoUtil.encrypt(checkCode));
            req.getBody().putOpt("Mobile", CryptoUtil.encrypt(mobile));
            req.getBody().putOpt("NewPwd", CryptoUtil.encrypt(newPwd));
            req.getBody().putOpt("NewPwd2", CryptoUtil.encrypt(newPwd2));
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<EOrderBase> getUncommitExchangeList(int pageIndex) {
        String method = "norterix.mapi.backorder.uncommitlist.get";
        ApiRequest req = new ApiRequest();
        try {
            req.getHead().setMethod(method);
            req.getHead().setUserId(Session.getInstance().getUserId());
            req.getHead().setPageSize(pageSize);
            req.getHead().setPageNo(pageIndex);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                // The list is parsed with parseOrderList into order bases, whereas
                // getExchangeHistory uses parseBackOrderList. Any exception gives null.
                return ApiUtils.parseOrderList(new ApiRequest(ret));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<EExchangeApply> getExchangeHistory(int pageIndex) {
        String method = "norterix.mapi.backorder.historylist.get";
        ApiRequest req = new ApiRequest();
        try {
            req.getHead().setMethod(method);
            req.getHead().setUserId(Session.getInstance().getUserId());
            req.getHead().setPageSize(pageSize);
            req.getHead().setPageNo(pageIndex);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return ApiUtils.parseBackOrderList(new ApiRequest(ret));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static EUncommitExchangeOrderDetail getUncommitExchangeDetail(String orderId) {
        String method = "norterix.mapi.backorder.uncommit.get";
        ApiRequest req = new ApiRequest();
        try {
            req.getHead().setMethod(method);
            // The lookup uses only the order id. No user id from Session is added to the head,
            // unlike the two list calls above.
            req.getBody().put("OrderId", orderId);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return ApiUtils.parseUncommitExchangeDetail(new ApiRequest(ret));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest setDefaultAddress(String consigneeId) {
        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.user.address.default.set";
            req.getHead().setMethod(method);
            // The body holds only the consignee id. No session values are added to the head,
            // unlike addAddress.
            req.getBody().put("ConsigneeId", consigneeId);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request as requestSmsCode(mobile, 3).
     */
    public static ApiRequest sendSmsCodeOfType3(String mobile) {
        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.user.smscode";
            req.getHead().setMethod(method);
            req.getBody().putOpt("SmsType", 3);
            req.getBody().putOpt("Mobile", CryptoUtil.encrypt(mobile));
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request as requestSmsCode(mobile, 4).
     */
    public static ApiRequest sendSmsCodeOfType4(String mobile) {
        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.user.smscode";
            req.getHead().setMethod(method);
            req.getBody().putOpt("SmsType", 4);
            req.getBody().putOpt("Mobile", CryptoUtil.encrypt(mobile));
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest modifyMobile(String mobile, String checkCode, String password) {
        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.user.mobile.modify";
            req.getHead().setMethod(method);
            // All three values go through CryptoUtil.encrypt. Because put is used, a null argument
            // removes its key instead of sending an empty value.
            req.getBody().put("Mobile", CryptoUtil.encrypt(mobile));
            req.getBody().put("CheckCode", CryptoUtil.encrypt(checkCode));
            req.getBody().put("Password", CryptoUtil.encrypt(password));
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest updateUnionLoginPassword(String mobile, String checkCode, String newPwd, String newPwd2) {
        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.user.unionlogin.update";
            req.getHead().setMethod(method);
            // Same four encrypted fields as resetPassword, without the user name.
            req.getBody().put("Mobile", CryptoUtil.encrypt(mobile));
            req.getBody().put("CheckCode", CryptoUtil.encrypt(checkCode));
            req.getBody().put("NewPwd", CryptoUtil.encrypt(newPwd));
            req.getBody().put("NewPwd2", CryptoUtil.encrypt(newPwd2));
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest applyExchange(EExchangeApply apply) throws UnsupportedEncodingException {
        // Serializes the whole apply entity with XmlMessageWriter, using the session's city code,
        // user id and user name. Nothing is caught, so exceptions reach the caller.
        XmlMessageWriter writer = new XmlMessageWriter();
        String method = "norterix.mapi.backorder.apply";
        writer.getHead().setMethod(method);
        writer.getHead().setCityCode(Session.getInstance().getCityCode());
        writer.getHead().setUserId(Session.getInstance().getUserId());
        writer.getHead().setUserName(Session.getInstance().getUsername());
        String ret = sendRequest(writer.serialize(apply), method);
        if (ret != null) {
            return new ApiRequest(ret);
        }
        return null;
    }

    public static EExchangeApply getExchangeApply(String backOrderId) {
        String method = "norterix.mapi.backorder.get";
        ApiRequest req = new ApiRequest();
        try {
            req.getHead().setMethod(method);
            // The back order id is the only body field. The reply is mapped by
            // ApiUtils.parseBackOrder, and null means failure.
            req.getBody().put("BackOrderId", backOrderId);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return ApiUtils.parseBackOrder(new ApiRequest(ret));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest cancelExchange(String backOrderId) {
        String method = "norterix.mapi.backorder.cancel";
        ApiRequest req = new ApiRequest();
        try {
            req.getHead().setMethod(method);
            // Cancels by back order id only. The raw reply is returned for the caller to inspect.
            req.getBody().put("BackOrderId", backOrderId);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest rechargeCard(String cardNo, String cardPwd) {
        String method = "norterix.mapi.v3.recharge.card";
        ApiRequest req = new ApiRequest();
        try {
            req.getHead().setMethod(method);
            // The card number and password are placed in the body as given. No transform is
            // applied in this method.
            req.getBody().put("CardNo", cardNo);
            req.getBody().put("CardPwd", cardPwd);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApiRequest getCityInfo(String province, String cityName, String districtName) {
        String method = "norterix.mapi.v4.app.city.info.get";
        ApiRequest req = new ApiRequest();
        try {
            req.getHead().setMethod(method);
            // Names, not ids, identify the place. putOpt drops any name that is null, so the
            // server may receive a partial set.
            req.getBody().putOpt("Province", province);
            req.getBody().putOpt("CityName", cityName);
            req.getBody().putOpt("DistrictName", districtName);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //加入购物车
    public static String addToCart(List<EProduct> pList) {
        // When no user is logged in, the method returns "1" without building or sending anything.
        // Callers must tell this marker apart from a real reply string.
        if (!Session.getInstance().isLogin())
            return "1";
        ApiRequest req = new ApiRequest();
        try {

            String method = "norterix.mapi.v3.cart.add";
            req.getHead().setMethod(method);
            JSONArray goodsInfo = new JSONArray();
            for (int i = 0; i < pList.size(); i++) {
                JSONObject itemObj = new JSONObject();
                itemObj.putOpt("CommodityId", pList.get(i).getCommodityId());
                itemObj.putOpt("CommodityAmount", pList.get(i).getCount());
                // The promotion fields are added per item only when non-null and non-empty. An
                // item whose PromotionType is "" is sent with just its id and amount.
                if (pList.get(i).getPromotionType() != null && !"".equals(pList.get(i).getPromotionType())) {
                    itemObj.putOpt("PromotionType", pList.get(i).getPromotionType());
                }
                if (pList.get(i).getPromotionId() != null && !"".equals(pList.get(i).getPromotionId())) {
                    itemObj.putOpt("PromotionId", pList.get(i).getPromotionId());
                }
                goodsInfo.put(itemObj);
            }
            req.getBody().putOpt("Commoditys", goodsInfo);
            // Returns the raw reply text rather than a wrapper. An empty list is sent as an empty
            // Commoditys array. A null list, or any exception, gives null.
            return sendRequest(req.toJsonString(), req.getHead().getMethod());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<EQuestion> getFaqs() {
        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.v3.faqs.get";
            req.getHead().setMethod(method);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                // The request has no body. The reply is parsed by ApiUtils.parseQuestions, and any
                // exception gives null.
                return ApiUtils.parseQuestions(new ApiRequest(ret));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Blocking download on the calling thread. Android rejects network I/O on the main thread, so
     * this must run on a worker thread.
     */
    public static Drawable loadDrawableFromUrl(String url) {
        URL imageUrl;
        InputStream inputStream = null;
        Drawable drawable = null;
        try {
            imageUrl = new URL(url);
            URLConnection urlConnection = imageUrl.openConnection();
            // Each limit is 15 seconds. The read limit applies to each wait for data, so a slow
            // but steady stream is not cut off by it.
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            // "bground.jpg" is only the source name handed to createFromStream. A string without a
            // scheme raises MalformedURLException, which is an IOException, so the result is null.
            drawable = Drawable.createFromStream(inputStream, "bground.jpg");
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // The stream is closed in every case. An error while closing is ignored, because the
            // drawable, if any, has already been created.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return drawable;
    }

    public static Drawable loadImageDrawable(String imageUrl, Context context) {
        DataSource<CloseableReference<CloseableImage>> dataSource = null;
        CloseableReference<CloseableImage> imageReference = null;
        try {
            // The decode is bounded by the screen width and height from DensityHelper, so a large
            // source image is resized before it reaches memory.
            ImageRequest request = buildImageRequest(imageUrl, DensityHelper.getInstance(context).getScreenWidth(), DensityHelper.getInstance(context).getScreenHeight());
            dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context);
            // wait up to about one second for the image to finish loading
            int count = 0;
            // Polls the progress at most five times. The loop exits early once loading reports
            // 1.0. If the image is still loading afterwards, getResult usually gives null, and the
            // method returns null.
            while (count < 5 && dataSource.getProgress() != 1.0f) {
                try {
                    Thread.sleep(200);
                    count++;
                } catch (Exception e) {
                }
            }

            if (dataSource != null) {
                imageReference = dataSource.getResult();
                if (imageReference != null) {
                    CloseableImage image = imageReference.get();
                    if (image != null) {
                        // The cast assumes a static bitmap. Any other CloseableImage type raises
                        // ClassCastException, which the catch below turns into null.
                        Bitmap bitmap = ((com.facebook.imagepipeline.image.CloseableBitmap) image).getUnderlyingBitmap();
                        // The bitmap is copied because the finally block closes the reference and
                        // the data source, after which the pipeline may reuse or free the
                        // original. The immutable copy belongs to the returned drawable alone.
                        return new BitmapDrawable(context.getResources(), bitmap.copy(bitmap.getConfig(), false));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // closeSafely accepts null, so cleanup also works when no result was ever obtained.
            CloseableReference.closeSafely(imageReference);
            if (dataSource != null) {
                dataSource.close();
            }
        }
        return null;
    }

    /**
     * Width and height arrive as floats and are truncated to int for ResizeOptions, for example
     * 1080.7f becomes 1080. FULL_FETCH as the lowest permitted level lets the pipeline go to the
     * network when the image is not cached.
     */
    private static ImageRequest buildImageRequest(String uriString, float width, float height) {
        Uri uri = Uri.parse(uriString);
        // Default decode options and a null postprocessor mean the image is decoded as is, with
        // only resizing and auto-rotation applied.
        ImageDecodeOptions options = ImageDecodeOptions.newBuilder().build();
        return ImageRequestBuilder.newBuilderWithSource(uri).setImageDecodeOptions(options).setAutoRotateEnabled(true).setLocalThumbnailPreviewsEnabled(true).setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false).setPostprocessor((Postprocessor) null).setResizeOptions(new ResizeOptions((int) width, (int) height)).build();
    }

    /**
     * 设置推送设备
     * @param pushDevice
     * @param optType
     * @return
     */
    public static ApiRequest setPushDevice(String pushDevice, int optType) {
        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.app.setpushmsgdevice";
            req.getHead().setMethod(method);
            req.getBody().put("PushDevice", pushDevice);
            // OptType is sent as a JSON number. A null push device is removed from the body by
            // put.
            req.getBody().put("OptType", optType);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                return new ApiRequest(ret);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取开发者中心数据
     * @return
     */
    public static EDeveloperSetting getDeveloperSetting() {
        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.user.developersetting";
            req.getHead().setMethod(method);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                // This call bypasses ApiRequest and ApiUtils. It reads Body from the raw reply,
                // and Android's getString turns a nested object into its JSON text, which Gson
                // maps onto EDeveloperSetting. A missing Body throws JSONException, which gives
                // null.
                JSONObject object = new JSONObject(ret);
                String body = object.getString("Body");
                return new Gson().fromJson(body, EDeveloperSetting.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取订单卡设置
     * @return
     */
    public static EOrderCardSettings getOrderCardSettings() {
        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.v3.order.getordercardsetting";
            req.getHead().setMethod(method);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                // Same raw-Body approach as getDeveloperSetting. A reply that is not valid JSON
                // gives null through the catch.
                JSONObject object = new JSONObject(ret);
                String body = object.getString("Body");
                return new Gson().fromJson(body, EOrderCardSettings.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static EIMInfo getImInfo(String clientKey) {
        ApiRequest req = new ApiRequest();
        try {
            String method = "norterix.mapi.onlineaccount.get";
            req.getHead().setMethod(method);
            // The client key is the only body field. The reply's Body is then mapped to EIMInfo
            // with Gson, as in the two settings calls above.
            req.getBody().putOpt("ClientKey", clientKey);
            String ret = sendRequest(req.toJsonString(), req.getHead().getMethod());
            if (ret != null) {
                JSONObject object = new JSONObject(ret);
                String body = object.getString("Body");
                return new Gson().fromJson(body, EIMInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
