package com.norterix.app.unionphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Full-screen preview of pictures on a black background, paged left and right; a tap closes it.
 * The pictures come from the host activity's intent: the lists "COMMENT_BIG_IMAGES" (else
 * "COMMENT_IMAGES") from index "COMMENT_INDEX", or the single "EXCHANGE_IMAGE". Without any, the
 * source view's picture is shown.
 */
public class ImagePreviewDialog extends Dialog {
    private final Activity activity;
    private ImageView sourceView;

    public ImagePreviewDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
    }

    /**
     * The thumbnail that was tapped.
     */
    public void setSourceView(ImageView sourceView) {
        this.sourceView = sourceView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = activity.getIntent();
        ArrayList<String> urls = intent.getStringArrayListExtra("COMMENT_BIG_IMAGES");
        if (urls == null || urls.isEmpty()) {
            urls = intent.getStringArrayListExtra("COMMENT_IMAGES");
        }
        int index = intent.getIntExtra("COMMENT_INDEX", 0);
        if (urls == null || urls.isEmpty()) {
            urls = new ArrayList<String>();
            String single = intent.getStringExtra("EXCHANGE_IMAGE");
            if (!TextUtils.isEmpty(single)) {
                urls.add(single);
            }
            index = 0;
        }

        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        root.setOnClickListener(close);

        if (urls.isEmpty()) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (sourceView != null) {
                image.setImageDrawable(sourceView.getDrawable());
            }
            image.setOnClickListener(close);
            root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            final TextView indicator = new TextView(getContext());
            indicator.setTextColor(Color.WHITE);
            indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            final int count = urls.size();
            ViewPager pager = new ViewPager(getContext());
            pager.setAdapter(new PreviewAdapter(urls, close));
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    indicator.setText((position + 1) + "/" + count);
                }
            });
            index = Math.max(0, Math.min(index, count - 1));
            pager.setCurrentItem(index, false);
            indicator.setText((index + 1) + "/" + count);
            root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            indicatorParams.bottomMargin = (int) (30 * getContext().getResources().getDisplayMetrics().density);
            indicator.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
            root.addView(indicator, indicatorParams);
        }
        setContentView(root);
    }

    private static class PreviewAdapter extends PagerAdapter {
        private final ArrayList<String> urls;
        private final View.OnClickListener close;

        PreviewAdapter(ArrayList<String> urls, View.OnClickListener close) {
            this.urls = urls;
            this.close = close;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView image = new SimpleDraweeView(container.getContext());
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            image.setImageURI(Uri.parse(urls.get(position)));
            image.setOnClickListener(close);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
