/*
 * Renders a Weex page whose bundle URL is chosen in onCreate from three intent sources, each later
 * one overriding the earlier: the intent data URI, a non-empty PageUrl extra, and the
 * WeexBlockJsBundleSrc of a WeexBlockVModel JSON extra. That JSON string is also passed to the
 * bundle unchanged as a render option. The rendered root view is placed in the container, a
 * loading dialog covers rendering, and lifecycle events go to the WXSDKInstance.
 */
package com.norterix.weexapp.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.norterix.app.R;
import com.norterix.utils.DialogUtils;
import com.norterix.weexapp.model.WeexBlockVModel;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class WeexPageActivity extends AppCompatActivity implements IWXRenderListener {
  private static SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault()) ;
  protected String pageUrl = "";
  protected WXSDKInstance instance;
  private ViewGroup container;
  private View renderedView;
  private Uri pageUri;
  private HashMap renderParams = new HashMap();

  private String placeholder = "";
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_wxpage);
    findContainer();

    instance = new WXSDKInstance(this);
    instance.registerRenderListener(this);

    pageUri = getIntent().getData();
    if (pageUri!=null) {
      pageUrl = pageUri.toString();
    }
    String strpageurl = getIntent().getStringExtra("PageUrl");

    if(strpageurl != null && strpageurl.length()>0){
      pageUrl = strpageurl;
    }
    String blockString = getIntent().getStringExtra(WeexBlockVModel.class.getSimpleName());
    // Put into the options even when the extra is absent, in which case the value is null.
    renderParams.put(WeexBlockVModel.class.getSimpleName(), blockString);
    Gson gson = new Gson();
    // Gson returns null for a null string, so the check below then keeps the URL found earlier.
    WeexBlockVModel blockModel = gson.fromJson(blockString,WeexBlockVModel.class);

    if(blockModel!=null && blockModel.WeexBlockJsBundleSrc!=null) {
      pageUrl = blockModel.WeexBlockJsBundleSrc;
    }
    // If no source supplied a URL, pageUrl is still the empty string when rendering starts.
    instance.renderByUrl("WeexTest", pageUrl, renderParams, null, WXRenderStrategy.APPEND_ASYNC);


    instance.onActivityCreate();

    showLoading(true);
  }

  @Override
  public void onViewCreated(WXSDKInstance instance, View view) {
        // Removes the old root only while it is still attached here, then adds the new one.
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

  @Override
  public void onException(WXSDKInstance instance, String errCode, String msg) {
    // A render error closes the page and dismisses the loading dialog.
    finish();
    showLoading(false);
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if(instance != null){
      instance.onActivityResume();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if(instance != null){
      instance.onActivityPause();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if(instance != null){
      instance.onActivityStop();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if(instance != null){
      instance.onActivityDestroy();
    }
  }

  public void showLoading(boolean showflg){
    if(showflg){
      DialogUtils.showLoading(WeexPageActivity.this);
    }else{
      DialogUtils.dismissLoading();
    }

  }
  private void findContainer() {
    container = (ViewGroup) findViewById(R.id.container);
  }
}
