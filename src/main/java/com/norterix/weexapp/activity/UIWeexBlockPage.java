/*
 * Shows a Weex block. onCreate can post an API request to a URL taken from the intent. The
 * response's Body is parsed into a WeexBlockVModel and stored, with its version id, in
 * renderParams, and then renderBundle renders the block's JS bundle. renderBundle looks up the
 * bundle URL in Weex storage. When the cached entry's version prefix equals the block's
 * WeexBlockVerId, it renders the cached source; otherwise it loads the bundle from the URL. The
 * rendered root view is swapped into the container through the IWXRenderListener callbacks, and
 * lifecycle events are forwarded to the WXSDKInstance.
 */
package com.norterix.weexapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;
import com.taobao.weex.appfram.storage.WXSQLiteOpenHelper;
import com.taobao.weex.common.WXRenderStrategy;
import com.norterix.app.R;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.SafeToast;
import com.norterix.weexapp.model.WeexBlockVModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UIWeexBlockPage extends AppCompatActivity implements View.OnClickListener, IWXRenderListener {
    protected WXSDKInstance instance;
    /**
     * Holds the last value read from Weex storage for bundleUrl. When the storage lookup reports
     * "failed" it keeps its previous value, which starts out empty.
     */
    protected String cachedData = "";
    protected String bundleUrl = "";
    private WeexBlockVModel blockModel;
    private ViewGroup container;
    private View renderedView;
    /**
     * Passed as options to every render call. It holds the Body JSON under the WeexBlockVModel
     * simple name and the version id under WeexBlockVerId, which renderBundle reads back for the
     * cache check.
     */
    private HashMap renderParams = new HashMap();
    private String requestUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_wxpage);

        // The extra key is the model's simple class name plus "_requrl". Without that extra no
        // request is made and nothing is rendered.
        requestUrl = getIntent().getStringExtra(WeexBlockVModel.class.getSimpleName() + "_requrl");
        if (requestUrl != null) {
            requestBlock(requestUrl);
        }

        // The instance is created after the request has started. The response handler reaches it
        // through renderBundle, so it must exist before that callback runs.
        instance = new WXSDKInstance(this);
        instance.registerRenderListener(this);

        findContainer();
    }

    private void findContainer() {
        container = (ViewGroup) findViewById(R.id.container);
    }

    private void requestBlock(String url) {
        DialogFactory.getInstance().showLoading(this,
                getString(R.string.dialog_uploading));


        ApiRequest request = new ApiRequest();
        // Sets the request head from this method name; the body sent is the JSON from
        // toJsonString.
        request.getHead().parse("norterix.mapi.v3.app.goods.fruit");

        // Both the error and the response paths dismiss the loading dialog shown above before
        // doing anything else.
        OkHttpUtils.postString().url(url).content(request.toJsonString()).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                DialogFactory.getInstance().dismissLoading();
                SafeToast.makeText(UIWeexBlockPage.this, "WeexBlockVModel load fail",
                        Toast.LENGTH_LONG).show2();
            }


            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            public void handleResponse(String response, int id) {
                DialogFactory.getInstance().dismissLoading();
                // A null or empty body is reported with the same toast as a network error.
                if (response == null || response.equals("")) {
                    SafeToast.makeText(UIWeexBlockPage.this, "WeexBlockVModel load fail",
                            Toast.LENGTH_LONG).show2();
                    return;
                }

                JSONObject respJsonObject = null;
                try {
                    respJsonObject = new JSONObject(response);
                    String rspCode = respJsonObject.getJSONObject("Head")
                            .getString("RspCode");

                    // Only RspCode "1" counts as success; any other code shows Head.RspMsg. A
                    // missing Head, Body or field throws JSONException and ends in the generic
                    // failure toast.
                    if (rspCode.equals("1")) {
                        JSONObject body = respJsonObject
                                .getJSONObject("Body");
                        String bodyJson = body.toString();
                        Gson gson = new Gson();
                        blockModel = gson.fromJson(bodyJson, WeexBlockVModel.class);
                        // The Body is stored as its raw JSON string rather than as the parsed
                        // model, so the bundle receives the server payload unchanged.
                        renderParams.put(WeexBlockVModel.class.getSimpleName(), bodyJson);
                        renderParams.put("WeexBlockVerId", blockModel.WeexBlockVerId);
                        renderBundle(blockModel.WeexBlockJsBundleSrc);
                    } else {
                        String rspMsg = respJsonObject.getJSONObject("Head")
                                .getString("RspMsg");
                        SafeToast.makeText(UIWeexBlockPage.this, rspMsg,
                                Toast.LENGTH_LONG).show2();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SafeToast.makeText(UIWeexBlockPage.this, "WeexBlockVModel load fail",
                            Toast.LENGTH_LONG).show2();
                }
            }
        });
    }

    /**
     * Records the URL first, then returns without rendering when no storage adapter is registered,
     * which leaves the page empty.
     */
    protected void renderBundle(final String url) {
        this.bundleUrl = url;
        IWXStorageAdapter adapter = WXSDKManager.getInstance().getIWXStorageAdapter();
        if (adapter == null) {
            return;
        }
        adapter.getItem(bundleUrl, new IWXStorageAdapter.OnResultReceivedListener() {
            @Override
            public void onReceived(Map<String, Object> data) {
                Log.d("onReceived", data.toString());
                // Any result other than "failed" overwrites cachedData, even with a null "data"
                // entry. The null check below then treats that as no cache.
                if (!"failed".equals((String) data.get("result"))) {
                    cachedData = (String) data.get("data");
                }
                boolean isMatch = false;

                // the cached entry starts with the block version id, followed by the bundle source
                if (cachedData != null && cachedData.length() > 0) {
                    String sVerId = (String) renderParams.get("WeexBlockVerId");
                    try {
                        // The version prefix length is the length of the formatted current date
                        // minus 2. For example, if the formatted date has 14 characters, the first
                        // 12 characters are compared with WeexBlockVerId and the rest is the
                        // bundle source. An entry shorter than the prefix throws here, is caught,
                        // and leaves isMatch false, so the bundle is fetched by URL.
                        String suid = WXSQLiteOpenHelper.sDateFormatter.format(new Date());
                        if (sVerId != null && sVerId.equals(cachedData.substring(0, suid.length() - 2))) {
                            isMatch = true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isMatch) {
                    // Rendering is posted to the UI thread, since nothing here fixes which thread
                    // the storage listener runs on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("onReceived:", cachedData);
                            String suid = WXSQLiteOpenHelper.sDateFormatter.format(new Date());
                            // Renders the cached source after the version prefix, cut at the same
                            // length used by the check above.
                            instance.render("WeexTest", cachedData.substring(suid.length() - 2), renderParams, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);

                            instance.onActivityCreate();
                            showLoading(true);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a cache miss or a version mismatch, the SDK loads the bundle from
                            // bundleUrl instead.
                            instance.renderByUrl("WeexTest", bundleUrl, renderParams, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);

                            instance.onActivityCreate();
                            showLoading(true);
                        }
                    });
                }
            }
        });

        adapter.close();
    }

    /**
     * Removes the previous root only if it is still a child of container, then adds the new root,
     * so a re-render replaces the view rather than stacking a second one.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (renderedView != null && container != null) {
            if (renderedView.getParent() == container) {
                container.removeView(renderedView);
            }
        }
        renderedView = view;
        container.addView(view);
        container.requestLayout();
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        showLoading(false);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        showLoading(false);
    }

    /**
     * A render error dismisses the loading dialog and closes the page.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        showLoading(false);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (instance != null) {
            instance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (instance != null) {
            instance.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (instance != null) {
            instance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance != null) {
            instance.onActivityDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity. Every key returns false, so the event is never marked as
        // consumed.
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                ret = false;
        }
        return ret;
    }

    /**
     * Calls DialogUtils directly with no counting, while requestBlock's dialog goes through
     * DialogFactory instead.
     */
    public void showLoading(boolean showflag) {
        if (showflag) {
            DialogUtils.showLoading(this);
        } else {
            DialogUtils.dismissLoading();
        }
    }

    @Override
    public void onClick(View v) {
        // The set button has no action here; the back button closes the page.
        switch (v.getId()) {
            case R.id.imgview_set:
                break;
            case R.id.imgview_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
