/*
 * Builds and sends one encrypted POST API request through OkHttpUtils, tied to the lifecycle of
 * the screen that started it. A with(...) factory asks RequestManagerRetriever for the host's
 * RequestTracker, used as the listener, and keeps a weak reference to the host for the loading
 * dialog. The setters collect the apiCode and either a body object or key/value params. execute()
 * then builds an ApiRequest, encrypts it into the URL, registers a random tag with the tracker and
 * posts. When the response or error arrives, the callback dismisses the dialog and unregisters the
 * tag before the ResponseCallback is called.
 */
package com.norterix.net.ehttp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renteno.crypto.CryptoUtil;
import com.norterix.entity.Session;
import com.norterix.net.validation.ResponseValidator;
import com.norterix.net.exceptions.CustomizedMessageException;
import com.norterix.net.exceptions.NullResponseException;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.TimeLogger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {
  
  /**
   * Null when the retriever returns no tracker (off the main thread, an Application context or a
   * destroyed activity); the request then still runs but is never registered, so no pause or
   * destroy cancels it.
   */
  private RequestListener listener;
  private PostStringBuilder postBuilder;
  /**
   * Created on the first addParam; ignored by execute whenever requestBody is set.
   */
  private androidx.collection.ArrayMap<String, Object> params;
  private Object requestBody;
  private String apiCode;
  /**
   * When non-empty, replaces Session's API URL as the prefix of the request URL.
   */
  private String baseUrl;
  private boolean showLoading = true;
  /**
   * Read only in execute, where it adds the "onPause" prefix to the tag.
   */
  private boolean paused = false;

  /**
   * Per builder, set by the with(...) call that created it, and execute() shows the dialog on
   * whatever these still hold.
   */
  private WeakReference<Context> contextRef;
  private WeakReference<Activity> activityRef;
  private WeakReference<FragmentActivity> fragmentActivityRef;

  public RequestBuilder(RequestListener listener,
                         PostStringBuilder postBuilder) {
    this.listener = listener;
    this.postBuilder = postBuilder;
  }

  /**
   * The Context may be unwrapped by the retriever to an Activity, but the dialog is shown on the
   * Context as given.
   */
  public static RequestBuilder with(Context context) {
    RequestManagerRetriever retriever = RequestManagerRetriever.getInstance();
    RequestBuilder builder = new RequestBuilder(retriever.get(context),
        OkHttpUtils.postString());
    builder.contextRef = new WeakReference<>(context);
    return builder;
  }

  public static RequestBuilder with(Activity activity) {
    RequestManagerRetriever retriever = RequestManagerRetriever.getInstance();
    RequestBuilder builder = new RequestBuilder(retriever.get(activity),
        OkHttpUtils.postString());
    builder.activityRef = new WeakReference<>(activity);
    return builder;
  }

  public static RequestBuilder with(FragmentActivity activity){
    RequestManagerRetriever retriever = RequestManagerRetriever.getInstance();
    RequestBuilder builder = new RequestBuilder(retriever.get(activity),
        OkHttpUtils.postString());
    builder.fragmentActivityRef = new WeakReference<>(activity);
    return builder;
  }

  /**
   * The tracker comes from the fragment's child manager, so it follows the fragment; the dialog
   * uses the fragment's activity. An unattached fragment makes retriever.get throw before the
   * reference is stored.
   */
  public static RequestBuilder with(Fragment fragment){
    RequestManagerRetriever retriever = RequestManagerRetriever.getInstance();
    RequestBuilder builder = new RequestBuilder(retriever.get(fragment),
        OkHttpUtils.postString());
    builder.fragmentActivityRef = new WeakReference<>(fragment.getActivity());
    return builder;
  }

  /**
   * Rejects both null and "", since the apiCode goes into the request head, the URL and the tag.
   */
  public RequestBuilder setApiCode(String apiCode) {
    if (TextUtils.isEmpty(apiCode)) {
      throw new IllegalArgumentException(
          "You cannot start a load on a null apiCode");
    }
    this.apiCode = apiCode;
    return this;
  }

  public RequestBuilder addParam(String key, Object value) {
    if (params == null) {
      params = new androidx.collection.ArrayMap<>();
    }
    params.put(key, value);
    return this;
  }

  public RequestBuilder setRequestBody(Object requestBody) {
    this.requestBody = requestBody;
    return this;
  }

  public RequestBuilder setShowLoading(boolean showLoading) {
    this.showLoading = showLoading;
    return this;
  }

  @SuppressWarnings("unchecked")
  public String execute(ResponseCallback callback) {
    // Each with(...) sets exactly one of the three references, so at most one dialog is shown.
    if (showLoading) {
      if (contextRef != null && contextRef.get() != null)
      DialogUtils.showLoading(contextRef.get());
      if (activityRef != null && activityRef.get() != null)
      DialogUtils.showLoading(activityRef.get());
      if (fragmentActivityRef != null && fragmentActivityRef.get() != null)
      DialogUtils.showLoading(fragmentActivityRef.get());
    }
    ApiRequest apiRequest = new ApiRequest();
    apiRequest.getHead().setApiCode(apiCode);
    // A body object takes precedence over params: it goes through Gson to JSON text and is
    // reparsed into a JSONObject; if that fails, the error is logged and the body stays as
    // ApiRequest created it.
    if (requestBody != null) {
      try {
        String json = new Gson().toJson(requestBody);
        JSONObject reqContent = new JSONObject(json);
        apiRequest.setBody(reqContent);
      } catch (JSONException e) {
        e.printStackTrace();
        TimeLogger.logError("EHttp", "requestContent 序列化异常");
      }
    } else if (params != null) {
      // Each param is put separately, so one failing entry is logged and skipped while the rest
      // still go in.
      for (int i = 0; i < params.size(); i++) {
        try {
          apiRequest.getBody().put(params.keyAt(i), params.valueAt(i));
        } catch (JSONException e) {
          e.printStackTrace();
          TimeLogger.logError("EHttp", "body 序列化异常");
        }
      }
    }
    // The URL carries the whole request JSON encrypted, followed by the apicode in clear text; the
    // same JSON in plain form is also sent as the POST content.
    String urlStr = Session.getInstance()
        .getApiUrl() +
        CryptoUtil.encrypt(apiRequest
            .toJsonString());
    if(!TextUtils.isEmpty(baseUrl)){
      urlStr = baseUrl + CryptoUtil.encrypt(apiRequest.toJsonString());
    }
    urlStr += "&apicode="+apiRequest.getHead().getApiCode();

    // Tags prefixed with "onPause" are cancelled when the host pauses
    final String tag;
    // Example: apiCode "A100" and Math.random()*10000 = 1234.5678 give "A1001234.5678", or
    // "onPauseA1001234.5678" when paused, which only the latter's tracker cancels on pause.
    if (paused) {
      tag = "onPause" + apiCode + Math.random() * 10000;
    } else {
      tag = apiCode + Math.random() * 10000;
    }
    if (listener != null) {
      // The tag is registered before the call starts, so a pause or destroy that happens meanwhile
      // can cancel it.
      listener.onRequestAdded(tag);
    }
    postBuilder.addHeader("AppName", "2000003")
        .url(urlStr)
        .tag(tag)
        .content(apiRequest
            .toJsonString())
        .build()
        .execute(
            new StringCallback() {

              @Override
              public void onResponse(String response, int id) {
                handleResponse(response, id);
              }

              @Override
              public void onError(Call call, Exception e, int id) {
                // The dialog and tag are released first on every error; errors whose message is
                // "Canceled", as when a tracker cancels the tag, reach no callback, and the others
                // map to code 10001.
                releaseRefs();
                if (listener != null) {
                  listener.onRequestRemoved(tag);
                }
                if (callback != null && e != null && !"Canceled".equals(e.getMessage())) {
                  CustomizedMessageException myEx = new
                      CustomizedMessageException();
                  myEx.setMsg("请求失败,请检查您的网络");
                  callback.onError(myEx, 10001);
                  e.printStackTrace();
                }
              }

              // Checks run in order: empty gives 10007, a failed validation 10008, no responseType
              // the raw string, a Gson failure 10004, otherwise the parsed object.
              public void handleResponse(String ret, int id) {
                releaseRefs();
                if (listener != null) {
                  listener.onRequestRemoved(tag);
                }
                if (callback != null) {
                  if(ret == null || ret.equals("")){
                    callback.onError(new NullResponseException("服务端返数据为空"), 10007);
                    return;
                  }
                  if (!new ResponseValidator().isValid(ret)){
                    callback.onError(new NullResponseException("服务端返数据不合法"), 10008);
                    return;
                  }
                  // Null when the callback subclass has no type argument, so the raw response
                  // string goes to onSuccess.
                  if (callback.responseType == null) {
                    callback.onSuccess(ret);
                    return;
                  }
                  Object result;
                  try {
                    result = new Gson().fromJson(ret,
                        callback.responseType);
                  } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    CustomizedMessageException myEx = new
                        CustomizedMessageException();
                    myEx.setMsg("服务端返数据不合法");
                    callback.onError(myEx, 10004);
                    return;
                  } catch (Exception e) {
                    e.printStackTrace();
                    CustomizedMessageException myEx = new
                        CustomizedMessageException();
                    myEx.setMsg("服务端返数据不合法");
                    callback.onError(myEx, 10004);
                    return;
                  }
                  callback.onSuccess(result);
                }
              }
            });
    // The returned tag is the handle for cancel(tag).
    return tag;
  }

  /**
   * Clears this builder's host references, so a later execute() on it shows no dialog.
   */
  private void releaseRefs() {
    // Dismisses only when execute showed a dialog for this builder.
    if (showLoading)
      DialogUtils.dismissLoading();
    if (contextRef != null) {
      contextRef.clear();
    }
    if (activityRef != null) {
      activityRef.clear();
    }
    if (fragmentActivityRef != null) {
      fragmentActivityRef.clear();
    }
  }

  /**
   * Cancels through OkHttpUtils. The resulting "Canceled" error still runs onError, which removes
   * the tag from the tracker without calling the callback.
   */
  public static void cancel(String tag) {
    OkHttpUtils.getInstance().cancelTag(
        tag);
  }

  /**
   * Must be called before execute, because the tag is chosen there.
   */
  public RequestBuilder setPaused(boolean paused) {
    this.paused = paused;
    return this;
  }
}
