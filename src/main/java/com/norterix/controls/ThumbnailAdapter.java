/*
 * Binds a list of image URLs to fixed-size square ImageViews in a RecyclerView and loads each one
 * with Universal Image Loader. The framework callbacks only cast their arguments and hand off to
 * createHolder, bindHolder and recycleHolder. These build a 72 dp bordered ImageView, start the
 * load with one shared set of display options, and detach the drawable's callback when a view is
 * recycled.
 */
package com.norterix.controls;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norterix.app.R;
import com.norterix.utils.DensityHelper;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter {

    /**
     * 传入的图片路径集合
     */
    public List<String> urls;
    /**
     * 显示图片的设置
     */
    private DisplayImageOptions displayOptions;

    /**
     * The display options cache in memory and on disk and show the loading drawable both for an
     * empty URI and while loading. They decode as RGB_565, which uses 2 bytes per pixel against 4
     * for ARGB_8888 and drops alpha.
     */
    public ThumbnailAdapter(List<String> originalUrls) {
        // A null list becomes an empty list; a non-null one is kept as is, so changes through the
        // caller's list or the public urls field appear after a notify call.
        if (originalUrls != null)
            this.urls = originalUrls;
        else
            this.urls = new ArrayList<String>();
        // 显示图片的配置
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.im_list_loading)
                .showImageOnLoading(R.drawable.im_list_loading)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getItemCount() {
        // urls is public and can be set to null from outside, so a null list counts as zero items.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ThumbnailHolder instances.
        bindHolder((ThumbnailHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((ThumbnailHolder) holder);
    }

    /**
     * 回收时解除图片的回调
     */
    public void recycleHolder(ThumbnailHolder holder) {
        super.onViewRecycled(holder);
        clearDrawable(holder.image);
    }

    /**
     * 绑定
     */
    public void bindHolder(ThumbnailHolder holder, int position) {
        // Starts an asynchronous load into the holder's ImageView; position must lie inside urls.
        ImageLoader.getInstance().displayImage(urls.get(position), holder.image, displayOptions);
    }

    /**
     * 创建
     */
    public ThumbnailHolder createHolder(ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(parent.getContext());
        LinearLayout.LayoutParams params;
        // Each thumbnail is a 72 dp square with a 15 px right margin (raw pixels, not dp), and
        // FIT_XY stretches the image to fill the square whatever its aspect ratio.
        int dp72 = DensityHelper.getInstance(parent.getContext()).dp(72.0F);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.shape_border_gray);
        params = new LinearLayout.LayoutParams(dp72, dp72);
        params.rightMargin = 15;
        iv.setLayoutParams(params);
        return new ThumbnailHolder(iv);
    }

    /**
     * 解除ImageView上BitmapDrawable的回调
     */
    void clearDrawable(View view) {
        // With the callback cleared, the drawable no longer calls back into the recycled view to
        // invalidate it; views that are not ImageViews, and drawables that are not bitmaps, are
        // left alone.
        if (view != null && view instanceof ImageView) {
            Drawable d = ((ImageView) view).getDrawable();
            if (d != null && d instanceof BitmapDrawable)
                d.setCallback(null);
        }
    }

    public static class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            // The item view is the ImageView itself, so the cast relies on createHolder passing
            // one.
            image = (ImageView) itemView;
        }
    }
}
