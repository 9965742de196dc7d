/*
 * Sends JSON API calls through the shared OkHttpUtils client and turns each reply into either
 * onSuccess or onError with a numeric code on an ApiCallback. initHttpClient must run before the
 * first call so the client has its timeouts. Each post method builds an ApiRequest (a head
 * carrying apiCode and an optional body). It posts the JSON to the session's API URL, extended
 * with CryptoUtil.encrypt of that same JSON plus an apicode query part, and tags the call with
 * apiCode so cancelRequest can drop it. Replies pass through empty-text, ResponseValidator and
 * head checks before being handed on raw or parsed by Gson into callback.mType; errorFromCode
 * turns the codes into Errors values.
 */
package com.norterix.net;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renteno.crypto.CryptoUtil;
import com.norterix.entity.Errors;
import com.norterix.entity.Session;
import com.norterix.net.exceptions.ApiCodeException;
import com.norterix.net.exceptions.NullHeadExpection;
import com.norterix.net.exceptions.NullResponseException;
import com.norterix.net.validation.ResponseValidator;
import com.norterix.utils.ApiRequest;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * 全局应用前配置网络框架
     */
    public static void initHttpClient() {
        // Both limits are 10,000 ms, so a request that cannot connect or read within 10 s ends in
        // the StringCallback's onError and reaches the caller as 10001.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        // Every post method and cancelRequest below goes through this OkHttpUtils singleton, so
        // this must run before the first request for these timeouts to apply.
        OkHttpUtils.initClient(client);
    }

    /**
     * 发起一个不带body参数的ApiRequest请求
     */
    public static void postApi( String apiCode,ApiCallback callback) {
        // With null params the body loop is skipped and the request goes out with the body
        // ApiRequest starts with; reply handling is identical.
        postApiWithParams( apiCode,null, callback);
    }

    /*通用*/
    public static void postApiWithParams(String apiCode, ArrayMap<String,String> params,ApiCallback callback) {
        // A null or empty apiCode is refused with 10006 before any request is built; with a null
        // callback the call simply does nothing.
        if (apiCode == null || apiCode.equals("")) {
            if (callback != null) {
                callback.onError(new ApiCodeException("apiCode 不能为空字符串或null"), 10006);
            }
            return;
        }

        // A new ApiRequest per call, so concurrent calls do not share a head or body.
        ApiRequest request = new ApiRequest();
        request.getHead().setApiCode(apiCode);

        if (null != params) {
            try {
                // ArrayMap is walked by index and each pair becomes a string field of the body,
                // e.g. UserId → "7" gives body {"UserId":"7"}; ArrayMap keys are unique, so no
                // field is written twice.
                for (int i = 0; i < params.size(); i++) {
                    request.getBody().put(params.keyAt(i), params.valueAt(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(e, 10004);
                }
                return;
            }
        }

        // The URL carries the encrypted form of the full request JSON while the POST content is
        // the plain JSON; both come from toJsonString on the same request, so they describe the
        // same head and body.
        String url = Session.getInstance().getApiUrl()+ CryptoUtil.encrypt(request.toJsonString());
        // The apicode query part repeats the code in clear text next to the encrypted payload.
        url += "&apicode="+apiCode;
        OkHttpUtils
                .postString()
                .url(url)
                .tag(apiCode)
                .content(
                        request.toJsonString()
                )
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response,int i) {
                        handleResponse(response, i);
                    }
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Transport failures map to 10001; an exception whose message is exactly
                        // "Canceled", which OkHttp raises for a cancelled call, is dropped, so
                        // cancelRequest produces no callback.
                        if (callback != null && null != e && !"Canceled".equals(e.getMessage())) {
                            callback.onError(e, 10001);
                        }
                    }

                    // Checks run in a fixed order and stop at the first failure: empty text gives
                    // 10007, a reply ResponseValidator rejects gives 10008, a parsed reply without
                    // head gives 10002, and a failed Gson conversion gives 10004. With a null
                    // callback the reply is ignored.
                    public void handleResponse(String response, int originId) {
                        if (callback != null) {
                            if (response == null || response.equals("")) {
                                callback.onError(
                                        new NullResponseException("服务端返数据为空"),
                                        10007);
                                return;
                            }

                            ResponseValidator validator = new ResponseValidator();
                            boolean valid = validator.isValid(response);
                            if (valid == false) {
                                callback.onError(
                                        new NullResponseException("服务端返数据不合法"),
                                        10008);
                                return;
                            }

                            // The reply is parsed with the same ApiRequest type used for requests,
                            // so it is read with the same head/body layout.
                            ApiRequest resData = new ApiRequest(response);

                            ApiRequest.ApiHead head = resData.getHead();
                            if (head == null) {
                                callback.onError(new NullHeadExpection("服务端返回报文缺少Head"),
                                        10002);
                                return;
                            }
                            if (resData.getBody() == null) { // body为空
                                callback.onSuccess(null, head);
                            } else {
                                if (callback.mType == null) { // 不需要自动解析
                                    callback.onSuccess(resData.getBody().toString(), head);
                                } else {
                                    // Gson turns the body JSON into the caller's declared type;
                                    // for example, with mType set to a class that has a field
                                    // name, {"name":"a"} becomes an instance whose name is "a".
                                    Object result;
                                    try {
                                        result = new Gson().fromJson(resData.getBody().toString(),
                                                callback.mType);
                                    } catch (JsonSyntaxException e) {
                                        callback.onError(e,10004);
                                        return;
                                    } catch (Exception e) {
                                        callback.onError(e,10004);
                                        return;
                                    }
                                    // Reached only after conversion succeeded, so one reply never
                                    // triggers both onSuccess and onError.
                                    callback.onSuccess(result, head);

                                }
                            }
                        }
                    }
                });

    }

    /**
     *  取消指定apiCode的请求
     */
    public static void cancelRequest(String apiCode) {
        // Cancels by tag, so all pending calls with this apiCode stop; their "Canceled" failures
        // are swallowed by each onError and the callers hear nothing.
        OkHttpUtils.getInstance().cancelTag(apiCode);
    }


    /**
     * 发起一个ApiRequest请求，服务端会返回一个ApiResposne&lt;T&gt;。本函数传递一个object指定body中的内容。
     * 服务端body的数据会被自动转成T实例返回给回调函数
     * @param apiCode 接口名
     * @param object 指定body的内容
     * @param callback 通知调用者数据到来，或出现错误
     */
    public static void postApiWithObject(String apiCode, Object object,
                                         ApiCallback callback) {

        // Unlike postApiWithParams, the callback is used here without a null check, so callers
        // must pass a non-null one.
        if (apiCode == null || apiCode.equals("")) {
            callback.onError(new ApiCodeException("apiCode 不能为空字符串或null"),
                    10006);
            return;
        }

        ApiRequest request = new ApiRequest();
        request.getHead().setApiCode(apiCode);
        try {
            // A null object is rejected with 10005 rather than sent with an empty body.
            if (object == null) {
                callback.onError(new NullPointerException("object 不能为空"),
                        10005);
                return;
            }
            // The object goes through Gson to JSON text and then into a JSONObject, so the body
            // holds exactly the fields Gson serialises (by default, the non-null ones); a
            // JSONException ends the call with 10004.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(object));
            request.setBody(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(e, 10004);
            return;
        }

        String url = Session.getInstance().getApiUrl()+ CryptoUtil.encrypt(request.toJsonString());
        url += "&apicode="+apiCode;
        OkHttpUtils
                .postString()
                .url(url)
                .tag(apiCode)
                .content(
                        request.toJsonString()
                )
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response,int i) {
                        handleResponse(response, i);
                    }
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (callback != null && null != e && !"Canceled".equals(e.getMessage())) {
                            callback.onError(e, 10001);
                        }
                    }

                    // Same reply checks, order and codes as in postApiWithParams.
                    public void handleResponse(String response, int originId) {
                        if (callback != null) {
                            if (response == null || response.equals("")) {
                                callback.onError(
                                        new NullResponseException("服务端返数据为空"),
                                        10007);
                                return;
                            }

                            ResponseValidator validator = new ResponseValidator();
                            boolean valid = validator.isValid(response);
                            if (valid == false) {
                                callback.onError(
                                        new NullResponseException("服务端返数据不合法"),
                                        10008);
                                return;
                            }

                            ApiRequest resData = new ApiRequest(response);
                            ApiRequest.ApiHead head = resData.getHead();
                            if (head == null) {
                                callback.onError(new NullHeadExpection("服务端返回报文缺少Head"),
                                        10002);
                                return;
                            }
                            if (resData.getBody() == null) { // body为空
                                callback.onSuccess(null, head);
                            } else {
                                if (callback.mType == null) { // 不需要自动解析
                                    callback.onSuccess(resData.getBody().toString(), head);
                                } else {
                                    Object result;
                                    try {
                                        result = new Gson().fromJson(resData.getBody().toString(),
                                                callback.mType);
                                    } catch (JsonSyntaxException e) {
                                        callback.onError(e,10004);
                                        return;
                                    } catch (Exception e) {
                                        callback.onError(e,10004);
                                        return;
                                    }
                                    callback.onSuccess(result, head);

                                }
                            }
                        }
                    }
                });
    }


    /**
     * 以已拼好的完整报文字符串发起请求，响应按ApiResponse格式解析
     */
 public static void postApiWithBody(String apiCode, String bodyStr,
                                         ApiCallback callback) {
     // bodyStr is used unchanged for both the encrypted URL part and the POST content, so it must
     // already be the complete request JSON including its head; apiCode only fills the query part
     // and the tag.
     String url = Session.getInstance().getApiUrl() + CryptoUtil.encrypt(bodyStr);
     url += "&apicode="+apiCode;
     OkHttpUtils
             .postString()
             .url(url)
             .tag(apiCode)
             .content(
                     bodyStr
             )
             .build()
             .execute(new StringCallback() {
                 @Override
                 public void onResponse(String response,int i) {
                     handleResponse(response, i);
                 }
                 @Override
                 public void onError(Call call, Exception e, int i) {
                     if (callback != null && null != e && !"Canceled".equals(e.getMessage())) {
                         callback.onError(e, 10001);
                     }
                 }

                 // Reply handling matches the other ApiRequest-style calls: 10007, then 10008,
                 // then 10002, then the body raw or converted to mType.
                 public void handleResponse(String response, int originId) {
                     if (callback != null) {
                         if (response == null || response.equals("")) {
                             callback.onError(
                                     new NullResponseException("服务端返数据为空"),
                                     10007);
                             return;
                         }

                         ResponseValidator validator = new ResponseValidator();
                         boolean valid = validator.isValid(response);
                         if (valid == false) {
                             callback.onError(
                                     new NullResponseException("服务端返数据不合法"),
                                     10008);
                             return;
                         }

                         ApiRequest resData = new ApiRequest(response);
                         ApiRequest.ApiHead head = resData.getHead();
                         if (head == null) {
                             callback.onError(new NullHeadExpection("服务端返回报文缺少Head"),
                                     10002);
                             return;
                         }
                         if (resData.getBody() == null) { // body为空
                             callback.onSuccess(null, head);
                         } else {
                             if (callback.mType == null) { // 不需要自动解析
                                 callback.onSuccess(resData.getBody().toString(), head);
                             } else {
                                 Object result;
                                 try {
                                     result = new Gson().fromJson(resData.getBody().toString(),
                                             callback.mType);
                                 } catch (JsonSyntaxException e) {
                                     callback.onError(e,10004);
                                     return;
                                 } catch (Exception e) {
                                     callback.onError(e,10004);
                                     return;
                                 }
                                 callback.onSuccess(result, head);

                             }
                         }
                     }
                 }
             });
 }
    /**
     * 发起一个带AppName头的ApiRequest请求。本函数传递一个json字符串指定body中的内容。
     * 整个响应报文会被自动转成mType指定的实例返回给回调函数，head传null
     * @param apiCode 接口名
     * @param pageNo 写入请求头部的pageNo
     * @param bodystr 指定body中的内容
     * @param callback 通知调用者数据到来，或出现错误
     */
    public static void postApiWithVersion(String apiCode, int pageNo, String bodystr,
                                          ApiCallback callback) {

        if (apiCode == null || apiCode.equals("")) {
            callback.onError(new ApiCodeException("apiCode 不能为空字符串或null"),
                    10006);
            return;
        }

        ApiRequest request = new ApiRequest();
        request.getHead().setApiCode(apiCode);
        // pageNo goes into the request head, so it is part of both the plain content and the
        // encrypted URL payload.
        request.getHead().setPageNo(pageNo);
        try {
            if (bodystr == null || bodystr.length() == 0) {
                callback.onError(new NullPointerException("bodystr 不能为空"),
                        10005);
                return;
            }
            // bodystr must be the text of a JSON object; invalid text throws JSONException and
            // ends the call with 10004.
            JSONObject jsonObject = new JSONObject(bodystr);
            request.setBody(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(e, 10004);
            return;
        }

        String url = Session.getInstance().getApiUrl()+ CryptoUtil.encrypt(request.toJsonString());
        url += "&apicode="+apiCode;
        OkHttpUtils
                .postString()
                .addHeader("AppName","2000003")
                .url(url)
                .tag(apiCode)
                .content(
                        request.toJsonString()
                )
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response,int i) {
                        handleResponse(response, i);
                    }
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (callback != null && null != e && !"Canceled".equals(e.getMessage())) {
                            callback.onError(e, 10001);
                        }
                    }

                    public void handleResponse(String response, int originId) {
                        if (callback != null) {
                            if (response == null || response.equals("")) {
                                callback.onError(
                                        new NullResponseException("服务端返数据为空"),
                                        10007);
                                return;
                            }

                            ResponseValidator validator = new ResponseValidator();
                            boolean valid = validator.isValid(response);
                            if (valid == false) {
                                callback.onError(
                                        new NullResponseException("服务端返数据不合法"),
                                        10008);
                                return;
                            }

                            // The whole reply text, not its body, is handed on or converted, and
                            // head is null in both branches, so callbacks used here must not read
                            // head.
                            if (callback.mType == null) { // 不需要自动解析
                                    callback.onSuccess(response, null);
                            }else {
                                Object result;
                                try {
                                    // Gson maps the complete reply into mType, so mType must
                                    // describe the full reply layout, head fields included.
                                    result = new Gson().fromJson(response, callback.mType);
                                } catch (Exception e) {
                                    callback.onError(e,10004);
                                    return;
                                }
                                callback.onSuccess(result, null);
                            }
                        }
                    }
                });
    }

    /**
     * 发送一个非ApiRequst请求到服务端，服务端会响应一个非ApiResponse的http结果报文
     */
    public static void postRawApi(String apiCode, String params, ApiCallback callback) {

        // params is the finished request text; apiCode and params are not checked and go straight
        // into the URL, content and tag.
        String url = Session.getInstance().getApiUrl() + CryptoUtil.encrypt(params);
        url += "&apicode="+apiCode;
        OkHttpUtils
                .postString()
                .url(url)
                .tag(apiCode)
                .content(
                        params
                )
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response,int i) {
                        handleResponse(response, i);
                    }
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (callback != null && null != e && !"Canceled".equals(e.getMessage())) {
                            callback.onError(e, 10001);
                        }
                    }

                    // Only the empty and ResponseValidator checks apply; a valid reply goes on as
                    // the raw string with a null head, and mType is ignored.
                    public void handleResponse(String response, int originId) {
                        if (callback != null) {
                            if (response == null || response.equals("")) {
                                callback.onError(
                                        new NullResponseException("服务端返数据为空"),
                                        10007);
                                return;
                            }

                            ResponseValidator validator = new ResponseValidator();
                            boolean valid = validator.isValid(response);
                            if (valid == false) {
                                callback.onError(
                                        new NullResponseException("服务端返数据不合法"),
                                        10008);
                                return;
                            }
                            callback.onSuccess(response, null);
                        }
                    }
                });
    }


    /**
     * 错误码转Errros
     */
    public static Errors errorFromCode(int code) {
        // Each of the eight known codes maps to its own Errors constant; any other value, e.g. 404
        // or -1, falls to E_65535.
        switch (code)
        {
            case 10001:
                return Errors.E_10001;
            case 10002:
                return Errors.E_10002;
            case 10003:
                return Errors.E_10003;
            case 10004:
                return Errors.E_10004;
            case 10005:
                return Errors.E_10005;
            case 10006:
                return Errors.E_10006;
            case 10007:
                return Errors.E_10007;
            case 10008:
                return Errors.E_10008;
            default:
                return Errors.E_65535;
        }
    }
    

    /**
     * Uploads a file of the user's (the Ebox voice recordings) as the API call "uploadfile", like
     * the other calls here: the body holds UserId, FileName and FileData (the bytes in Base64). The
     * reply's body (holding "FileURL") goes to onSuccess as a JSONObject. A file that can't be read
     * gives 10005, an upload the server refuses 10008.
     */
    public static void uploadFile(final String userId, final java.io.File file, final ApiCallback callback) {
        byte[] bytes;
        try {
            // The whole file is read into memory and then Base64-encoded, which grows it by a
            // third: a 3 MB file becomes a 4 MB FileData string, sent in the request JSON and
            // again, encrypted, inside the URL.
            bytes = java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            // Read errors are reported with 10005 before any request is made; the callback must be
            // non-null here.
            callback.onError(e, 10005);
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("UserId", userId);
        params.put("FileName", file.getName());
        // NO_WRAP keeps the Base64 text free of line breaks, so FileData is one unbroken JSON
        // string.
        params.put("FileData", android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP));
        // The wrapper expects body as the JSON text that handleResponse passes when the callback's
        // mType is null, and re-parses it into a JSONObject for the caller.
        postApiWithParams("uploadfile", params, new ApiCallback() {
            @Override
            public void onSuccess(Object body, ApiRequest.ApiHead head) {
                // A head reporting failure, or a reply without a body, becomes 10008 carrying the
                // head's message, so the caller's onSuccess only receives a present body.
                if (!head.isSuccess() || body == null) {
                    callback.onError(new NullResponseException(head.getMessage()), 10008);
                    return;
                }
                try {
                    callback.onSuccess(new JSONObject((String) body), head);
                } catch (JSONException e) {
                    // Body text that is not a JSON object gives 10004.
                    callback.onError(e, 10004);
                }
            }

            @Override
            public void onError(Exception e, int type) {
                // Errors from postApiWithParams (10001, 10002, 10004, 10007, 10008) pass through
                // with their codes unchanged.
                callback.onError(e, type);
            }
        });
    }
}
