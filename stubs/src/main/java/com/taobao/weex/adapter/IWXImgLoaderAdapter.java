/*
 * Stand-in for the Weex SDK's IWXImgLoaderAdapter (com.taobao.weex, not served): the app's image
 * loader for Weex image components.
 */
package com.taobao.weex.adapter;

import android.widget.ImageView;

import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public interface IWXImgLoaderAdapter {
    void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy);
}
