/*
 * Sends an icon of a cached image flying from one view to another over the Activity's window.
 * fly() reads both views' window positions and builds a round CircleImageView at the source inside
 * a new overlay layer. It then runs an AnimationSet that turns the icon half a circle, shrinks it
 * from 1.5 times to nothing and moves it by the difference between the two positions. When the set
 * ends, the shared listener is told and the layer is taken off the decor view. The instance keeps
 * only the last context and the listener, so it can serve several flights, even overlapping ones.
 */
package com.norterix.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.norterix.app.R;

import java.lang.ref.WeakReference;

/**
 * Every fly() call adds a new full-screen layer and a new icon to the decor view, and removes the
 * layer when the flight ends. The context must be an Activity.
 */
public class CartFlyAnimUtil {
    /**
     * Replaced on each fly(); placeView, dpToPx and loadBitmap read it, so they run within that
     * call.
     */
    private WeakReference<Context> contextRef;
    private OnFlyEndListener listener;
    /**
     * Milliseconds for each part of the set, so rotation, scaling and movement finish together.
     */
    private int duration = 1000;

    public CartFlyAnimUtil fly(Context context, String path, View sourceView, View targetView) {
        return fly(context, path, sourceView, targetView, 0);
    }

    /**
     * Returns this so calls can be chained.
     */
    public CartFlyAnimUtil fly(Context context, String path, View sourceView, View targetView, int offset) {
        contextRef = new WeakReference<>(context);

        int[] srcLoc = new int[2];
        int[] dstLoc = new int[2];
        sourceView.getLocationInWindow(srcLoc);
        targetView.getLocationInWindow(dstLoc);

        // Scales from 1.5 times to 0 on both axes about the point 10% in from the icon's left and
        // top edges.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f,0f,1.5f,0f, Animation.RELATIVE_TO_SELF,0.1f,Animation.RELATIVE_TO_SELF,0.1f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(true);

        CircleImageView cartIcon = new CircleImageView(contextRef.get());
        // These params are replaced in placeView by 80 dp square FrameLayout params.
        cartIcon.setLayoutParams(new ViewGroup.LayoutParams(80, 80));
        cartIcon.setImageBitmap(loadBitmap(path));

        // Offset from source to target; for example, a source at (100, 800) and a target at (900,
        // 100) give dx 800 and dy -700, a move right and up.
        int dx = dstLoc[0]-srcLoc[0];
        int dy = dstLoc[1]-srcLoc[1];

        final ViewGroup layer = createLayer();
        View animView = placeView(layer, cartIcon, srcLoc);
        // A fixed 0.6 alpha for the whole flight.
        animView.setAlpha(0.6f);

        TranslateAnimation translateAnimation = new TranslateAnimation(0,dx,0,dy);

        // Half a turn about the icon's centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0,180,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);

        rotateAnimation.setDuration(duration);
        translateAnimation.setDuration(duration);

        // true makes all three children share the set's interpolator, so they move in step.
        AnimationSet animationSet = new AnimationSet(true);
        // Keeps the final state, scaled to nothing, on screen until the layer is removed.
        animationSet.setFillAfter(true);

        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs before the layer's removal is posted, so the listener fires while the layer
                // is still attached.
                if(listener != null){
                    listener.onFlyEnd();
                }
                // Posted: the animation ends while the decor view draws its children.
                layer.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) layer.getParent()).removeView(layer);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animView.startAnimation(animationSet);
        return this;
    }

    /**
     * Adds the view first, then gives it 80 dp square FrameLayout params with loc as its left and
     * top margins and 5 px of padding on each side.
     */
    private View placeView(ViewGroup boxView, View view, int[] loc) {
        int x = loc[0];
        int y = loc[1];
        boxView.addView(view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dpToPx(contextRef.get(),80), dpToPx(contextRef.get(),80));
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setPadding(5,5,5,5);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Rounds to the nearest pixel for positive sizes; for example, 80 dp at density 2.0 gives
     * 160.5, which truncates to 160.
     */
    private int dpToPx(Context mContext,float dp){
        float scale=mContext.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    /**
     * A full-screen transparent FrameLayout added on top of the decor view's current children;
     * each flight gets its own.
     */
    private FrameLayout createLayer() {
        ViewGroup decor = (ViewGroup) ((Activity) contextRef.get()).getWindow().getDecorView();
        FrameLayout container = new FrameLayout(contextRef.get());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(lp);
        container.setBackgroundResource(android.R.color.transparent);
        decor.addView(container);
        return container;
    }

    public void setListener(OnFlyEndListener listener){
        this.listener = listener;
    }

    /**
     * Reads the file that Fresco's main disk cache holds under the key built from path; any
     * exception on that chain falls back to the bundled placeholder image.
     */
    private Bitmap loadBitmap(String path) {
        Bitmap avator;
        try {
            avator = BitmapFactory.decodeFile(((com.facebook.binaryresource.FileBinaryResource) com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getMainFileCache()
                    .getResource(new com.facebook.cache.common.SimpleCacheKey(path))).getFile().getPath());
        } catch (Exception ex) {
            ex.printStackTrace();
            avator = BitmapFactory.decodeResource(contextRef.get().getResources(), R.mipmap.place_holder);
        }
        return avator;
    }


    /**
     * Paints its bitmap as a filled circle whose diameter is min(width, height), drawn from the
     * top-left, using a shader scaled so the whole bitmap fits that square.
     */
    class CircleImageView extends AppCompatImageView {
        private Bitmap lastBitmap;
        private BitmapShader shader;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Matrix matrix = new Matrix();

        public CircleImageView(Context context) {
            super(context);
        }
        @Override
        protected void onDraw(Canvas canvas) {
            Bitmap bmp = toBitmap(getDrawable());
            if(bmp != null) {
                float min = Math.min(getWidth(), getHeight());
                // The shader is rebuilt only when the drawable yields a different bitmap; the
                // matrix is reset on every draw, so size changes still apply.
                if (shader == null || !bmp.equals(lastBitmap)) {
                    lastBitmap = bmp;
                    shader = new BitmapShader(lastBitmap,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
                }
                if (shader != null) {
                    // For example, a 160 by 160 view with a 400 by 320 bitmap gives scales 0.4 and
                    // 0.5, stretching the bitmap to 160 by 160 without keeping its aspect ratio.
                    matrix.setScale(min/bmp.getWidth(),min/bmp.getHeight());
                    shader.setLocalMatrix(matrix);
                }
                paint.setShader(shader);
                float radius = min/2;
                canvas.drawCircle(radius,radius,radius,paint);
            } else {
                super.onDraw(canvas);
            }
        }

        /**
         * A BitmapDrawable gives its own bitmap, and a ColorDrawable becomes a new bitmap of its
         * bounds filled with its colour. Anything else gives null, and onDraw then falls back to
         * normal ImageView drawing.
         */
        private Bitmap toBitmap(Drawable drawable) {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            else if (drawable instanceof ColorDrawable) {
                Rect rect = drawable.getBounds();
                int width = rect.right - rect.left;
                int height = rect.bottom - rect.top;
                int color = ((ColorDrawable) drawable).getColor();
                Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawARGB(Color.alpha(color),Color.red(color),Color.green(color),Color.blue(color));
                return bitmap;
            }

            return null;
        }
    }


    public interface OnFlyEndListener{
        void onFlyEnd();
    }
}
