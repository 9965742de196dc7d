/*
 * Flies a small image from a source view toward a target view inside an overlay on the Activity's
 * window. The constructor builds the icon from a Fresco disk-cache entry or a placeholder, then
 * adds a full-screen transparent LinearLayout holding it to the decor view. While the placeholder
 * shows, it re-reads the cache once a second. play() places the icon at the source and runs one
 * ObjectAnimator of keyframed translation and shrinking scale; the listener hears when that run
 * ends. release() is the last call: it stops the retries, detaches the overlay and drops every
 * reference.
 */
package com.norterix.utils;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.norterix.app.R;

import java.lang.ref.WeakReference;

/**
 * 加入购物车动画
 */
public class AddCartAnimUtil {
    /**
     * Held weakly; the constructor and the retries cast its referent to Activity, so it must be an
     * Activity that is still alive.
     */
    private WeakReference<Context> contextRef;
    private ImageViewPlus cartIcon;
    private View sourceView, targetView;
    private LinearLayout container;
    private ObjectAnimator animator;
    private AnimEndListener listener;
    private Runnable retryRunnable;
    /**
     * Set by each loadBitmap call; true keeps the one-second retry loop going.
     */
    private boolean usingPlaceholder = false;

    /**
     * Order matters: createIcon needs contextRef, attachToWindow adds the icon that createIcon
     * made, and scheduleRetry reads the flag set while that icon's bitmap loaded.
     */
    public AddCartAnimUtil(Context context, View sourceView, View targetView, String path) {
        contextRef = new WeakReference<>(context);
        this.sourceView = sourceView;
        this.targetView = targetView;
        createIcon(path);
        attachToWindow();
        scheduleRetry(path);
    }

    public void setListener(AnimEndListener listener) {
        this.listener = listener;
    }

    private void createIcon(String path) {
        cartIcon = new ImageViewPlus(contextRef.get());
        cartIcon.setVisibility(View.GONE);
        // 50 by 50 px until play() swaps in wrap-content params that carry the source position as
        // margins.
        cartIcon.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
        cartIcon.setImageBitmap(loadBitmap(path));
    }

    /**
     * Acts only while the placeholder is shown; each retry reloads the bitmap and calls this
     * method again, so retries repeat every second until a load succeeds or release() cancels the
     * pending one.
     */
    private void scheduleRetry(final String path) {
        try {
            if (usingPlaceholder) {
                // Kept in retryRunnable so release() can cancel it; each round overwrites it with
                // the newly posted runnable.
                cartIcon.postDelayed(retryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ((Activity) contextRef.get()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TimeLogger.logTagged("AddCartAnimUtil", "重新获取缓存");
                                cartIcon.setImageBitmap(loadBitmap(path));
                                scheduleRetry(path);
                            }
                        });
                    }
                }, 1000);
            }
        } catch (Exception ex) {
            // A failure here only logs; the icon keeps its current bitmap and no further retry is
            // posted.
            ex.printStackTrace();
            TimeLogger.logError("AddCartAnimUtil", ex.getMessage());
        }
    }

    private void attachToWindow() {
        ViewGroup decor = (ViewGroup) ((Activity) contextRef.get()).getWindow().getDecorView();
        container = new LinearLayout(contextRef.get());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(lp);
        container.setBackgroundResource(android.R.color.transparent);
        decor.addView(container);
        container.addView(cartIcon);
    }

    /**
     * Parabola for curveY, y = -x²/75 + 4x: it is 0 at x = 0 and x = 300 and peaks at 300 when x =
     * 150.
     */
    float curveFactor = -1f / 75f;

    /**
     * Maps a keyframe number from 1 to 300 to a height in pixels; for example, x = 75 gives -75 +
     * 300 = 225.
     */
    private float curveY(float x) {
        return curveFactor * x * x + 4f * x;
    }

    public void play() {
        int[] srcLoc = new int[2];
        sourceView.getLocationInWindow(srcLoc);
        // Starts a third of the way across the source view rather than at its left edge.
        srcLoc[0] += sourceView.getWidth() / 3;

        // Runs on every call, even one made while the previous run is still animating.
        placeView(container, cartIcon, srcLoc);

        int[] dstLoc = new int[2];
        targetView.getLocationInWindow(dstLoc);

        // 300 keyframes, each at fraction (k+1)/300, so the last one lands exactly on 1.0.
        int frame = 300;
        float percentStep = 1f / frame;

        Keyframe[] xKeyframes = new Keyframe[frame];
        // Example: with src x 600 and dst x 300, xStep is 1, and keyframe k holds -(k+1). The values
        // run -1, -2 … -300 at fractions 1/300 … 1.0.
        float xStep = (srcLoc[0] - dstLoc[0]) / (float) frame;
        float percentX = percentStep;
        for (int k = 0; k < frame; k++) {
            xKeyframes[k] = Keyframe.ofFloat(percentX, -(k + 1) * xStep);
            percentX += percentStep;
        }
        PropertyValuesHolder holderX = PropertyValuesHolder.ofKeyframe("translationX", xKeyframes);

        // The vertical path depends only on the keyframe number, not on the target's y: the icon
        // rises by up to 300 px and ends at its starting height.
        Keyframe[] yKeyframes = new Keyframe[frame];
        float percentY = percentStep;
        for (int k = 0; k < frame; k++) {
            yKeyframes[k] = Keyframe.ofFloat(percentY, -curveY(k + 1));
            percentY += percentStep;
        }
        PropertyValuesHolder holderY = PropertyValuesHolder.ofKeyframe("translationY", yKeyframes);

        // Both axes shrink to a tenth of full size over the run, about the view's pivot.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, .1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, .1f);

        // The animator is built only on the first call. Later calls restart it with the holders
        // computed in that call.
        if (animator == null) {
            // 800 ms in all; AccelerateInterpolator maps elapsed time onto the keyframe fractions,
            // so the icon starts slowly and moves fastest near the end.
            animator = ObjectAnimator.ofPropertyValuesHolder(cartIcon, holderX, holderY, scaleXHolder, scaleYHolder).setDuration(800);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (cartIcon != null) {
                        // The icon stays hidden from construction until the animator starts.
                        cartIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cartIcon != null) {
                        cartIcon.setVisibility(View.GONE);
                    }
                    // The listener is read when the run ends, so setListener may be called at any
                    // time before then.
                    if (listener != null) {
                        listener.onAnimEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // A call made while a run is in progress neither restarts nor updates that run.
        if (!animator.isStarted()) {
            animator.setValues(holderX, holderY, scaleXHolder, scaleYHolder);
            animator.start();
        }
    }

    /**
     * Places the view by setting loc as its left and top margins in new wrap-content LinearLayout
     * params, and returns the same view.
     */
    private View placeView(ViewGroup boxView, View view, int[] loc) {
        int x = loc[0];
        int y = loc[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Reads the file that Fresco's main disk cache holds under the key built from path. Any
     * exception on that chain falls back to the bundled placeholder and sets usingPlaceholder,
     * which keeps the retry loop alive.
     */
    private Bitmap loadBitmap(String path) {
        Bitmap avator;
        try {
            avator = BitmapFactory.decodeFile(((com.facebook.binaryresource.FileBinaryResource) com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getMainFileCache()
                    .getResource(new com.facebook.cache.common.SimpleCacheKey(path))).getFile().getPath());
            usingPlaceholder = false;
            TimeLogger.logTagged("AddCartAnimUtil", "获取商品缓存成功");
        } catch (Exception ex) {
            avator = BitmapFactory.decodeResource(contextRef.get().getResources(), R.mipmap.place_holder);
            usingPlaceholder = true;
            TimeLogger.logTagged("AddCartAnimUtil", "获取商品缓存失败");
        }
        return avator;
    }

    public void release() {
        // Cancels the latest pending retry, the only one queued, since each round posts the next.
        cartIcon.removeCallbacks(retryRunnable);
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        // Nulls all references, so release is the final call on an instance.
        contextRef.clear();
        sourceView = null;
        targetView = null;
        cartIcon = null;
        container = null;
        animator = null;
    }

    public interface AnimEndListener {
        void onAnimEnd();
    }

}
