/*
 * Loads images for Weex image components with Universal Image Loader. The work is posted to the UI
 * thread, and images are loaded only into views whose layout width and height are both positive.
 */
package com.norterix.weexapp.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class WeexImageAdapter implements IWXImgLoaderAdapter {

    /**
     * Shared by all loads: memory and disk caching are on, and RGB_565 decoding uses 2 bytes per
     * pixel instead of 4.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @Override
    public void setImage(final String url, final ImageView view,
                         WXImageQuality quality, WXImageStrategy strategy) {
        // Posted with zero delay, so the view work runs on the UI thread wherever setImage is
        // called from.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {

            @Override
            public void run() {

                // A view with no layout params is skipped without any change.
                if(view == null || view.getLayoutParams() == null){
                    return;
                }

                if (TextUtils.isEmpty(url)) {
                    // An empty URL clears any previous image.
                    view.setImageBitmap(null);
                    return;
                }

                // protocol-relative URLs get an explicit scheme
                String temp = url;
                if (url.startsWith("//")) {
                    temp = "http:" + url;
                }

                // MATCH_PARENT (-1) and WRAP_CONTENT (-2) fail this check, so views sized that way
                // are left without a loaded image.
                if (view.getLayoutParams().width > 0
                        && view.getLayoutParams().height > 0) {
                    ImageLoader.getInstance().displayImage(temp, view, options);
                }
            }
        }, 0);


    }

}
