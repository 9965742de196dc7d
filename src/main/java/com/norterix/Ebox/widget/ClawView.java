/*
 * Draws a fixed four-slot selection panel and reports taps on a slot or on a central button to an
 * OnClawClickListener. Each slot is a circular picture fetched through Fresco, drawn under a
 * shared background image, with a glowing shadow and a blue lamp marking the selected slot. Every
 * position is given in a 971x946 design space, which onSizeChanged maps to pixels through
 * scaleFactor and centring offsets. onSizeChanged also allocates the offscreen ring buffer and
 * starts a loader thread for each slot given a URL by setImageUrl, and the first onDraw afterwards
 * decodes the static bitmaps that all instances share. Loader threads swap decoded images into
 * imageRefs and loadedBitmaps while holding the imageRefs lock, which onDraw also holds while
 * painting the rings, and they request redraws by posting to handler.
 */
package com.norterix.Ebox.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.norterix.app.R;
import com.norterix.utils.LogUtils;

/**
 * Extends ImageView, so super.onDraw still paints any drawable set on the view before the panel
 * layers are drawn over it.
 */
public class ClawView extends ImageView {
    /**
     * Slot that gets the blue lamp and the glowing shadow; it must stay within 0..3 because it
     * indexes the four-entry position and bitmap arrays.
     */
    private int selectedIndex = 0;

    private float viewWidth, viewHeight, backgroundScale = 0f;
    /**
     * Per-slot opacity of loaded pictures; loadImage drops a slot to 0.2 and animateAlpha raises
     * it back in steps of 0.05.
     */
    private float alphas[] = {1f, 1f, 1f, 1f };
    /**
     * Pixels per design unit, set in onSizeChanged; loaders also use it to size their decode
     * requests to one ring's 244 design units.
     */
    private float scaleFactor = 0f;
    float offsetX, offsetY;
    private ColorMatrixColorFilter colorFilter;

    final Paint maskPaint = new Paint();

    /**
     * Fresco references that keep each slot's decoded bitmap alive; the array is also the lock
     * shared by the loader threads and the ring pass in onDraw, and an old reference is closed
     * before a new one replaces it.
     */
    CloseableReference<CloseableImage> [] imageRefs = new CloseableReference[4];

    /**
     * The decoded resource bitmaps are static, so all instances share one copy that
     * loadDefaultBitmaps fills and recycleBitmaps frees.
     */
    static Bitmap backgroundBitmap;
    static Bitmap[] checkedBitmaps;
    static Bitmap[] defaultBitmaps;
    static Bitmap lightWhiteBitmap, lightBlueBitmap, loadingBitmap;
    /**
     * Offscreen bitmap the size of the view, in which each ring is masked on its own before being
     * copied onto the screen canvas; it is reallocated on every size change.
     */
    private Bitmap buffer;

    /**
     * False until onDraw has computed backgroundScale and made sure the shared bitmaps exist;
     * onSizeChanged resets it.
     */
    private boolean initialized = false;

    static final int[] checkedResIds = {
            R.drawable.ic_clawbutton1_checked, R.drawable.ic_clawbutton2_checked,
            R.drawable.ic_clawbutton3_checked, R.drawable.ic_clawbutton4_checked, };

    static final int[] defaultResIds = {
            R.drawable.ic_clawbutton1_default, R.drawable.ic_clawbutton2_default,
            R.drawable.ic_clawbutton3_default, R.drawable.ic_clawbutton4_default,
    };

    /**
     * Centres of the four slots in design units: each is its ringPositions corner plus 122, half
     * the 244-unit ring, e.g. slot 0 is 73+122=195 and 297+122=419; indexAt hit-tests a 122-unit
     * radius around them.
     */
    static final Vector2[] clawPositions = {
            new Vector2(195f, 419f), new Vector2(362f, 230f),
            new Vector2(612f, 230f), new Vector2(779f, 419f),
    };

    /**
     * Centre and full width and height of the central button in design units, which isInside
     * treats as an inclusive rectangle.
     */
    static final Vector2 buttonCenter = new Vector2(484f, 600f);
    static final Vector2 buttonSize = new Vector2(278f, 209f);

    /**
     * Top-left corners of each slot's 244 by 244 design-unit square, where the loading, default
     * and loaded pictures are drawn.
     */
    static final Vector2[] ringPositions = {
            new Vector2(63f + 10f, 287f + 10f), new Vector2(230f + 10f, 98 + 10f),
            new Vector2(480f + 10f, 98 + 10f), new Vector2(647f + 10f, 287 + 10f),
    };
    /**
     * Design-unit positions where each slot's white or blue lamp image is drawn.
     */
    static final Vector2[] highlightPositions = {
            new Vector2(305f, 413f), new Vector2(392f, 358f),
            new Vector2(541f, 358f), new Vector2(628f, 413f),
    };
    /**
     * Design-unit positions of each slot's checked image, which is drawn through the glow colour
     * filter for the selected slot only.
     */
    static final Vector2[] shadowPositions = {
            new Vector2(62f, 256f), new Vector2(209f, 66f),
            new Vector2(482f, 66f), new Vector2(640f, 256f),
    };

    Paint paint = new Paint();
    private OnClawClickListener clickListener = null;
    Paint filterPaint = new Paint();
    /**
     * Bitmap currently drawn for each loaded slot: the underlying bitmap of its imageRefs entry,
     * or loadingBitmap when a fetch returned nothing.
     */
    private Bitmap[] loadedBitmaps = new Bitmap[4];
    private String[] urls = new String[4];
    /**
     * True once a slot has a URL, through setImageUrl or a finished load, and false after
     * clearImage; drawRings shows the default picture only while it is false.
     */
    private boolean[] loaded = new boolean[4];

    /**
     * Turns on anti-aliasing and bitmap filtering for every draw on the screen canvas, so scaled
     * bitmaps are smoothed.
     */
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(
            0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
    );

    /**
     * Bound to the Looper of the thread that constructs the view; loaders, fade steps and glow
     * steps post empty messages here so that invalidate runs on that thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Skips this redraw if the current thread is marked interrupted; the call also clears
            // that mark.
            if (!Thread.interrupted()) {
                invalidate();
            }
        }
    };
    GlowThreadController timer;
    /**
     * Slot under the finger at ACTION_DOWN, or -1 when the touch began outside every slot; a slot
     * click needs the ACTION_UP on the same slot.
     */
    int pressedIndex = -1;

    /**
     * Set while the view is off the window; it stops animateAlpha from scheduling more fade steps.
     */
    boolean detached = false;
    /**
     * Counter that drives the glow brightness; advanceColorPhase moves it up by 20 and wraps it
     * past 255.
     */
    private int colorPhase = 100;

    ColorMatrix colorMatrix = new ColorMatrix();

    /**
     * Reports the slot's loaded flag, which becomes true as soon as a URL is assigned, before its
     * picture arrives.
     */
    public boolean isLoaded(int index) {
        return loaded[index];
    }

    public ClawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        filterPaint.setAntiAlias(true);
        // Renders this view in a software layer on API 11 and later; earlier versions have no
        // layer types to set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        LogUtils.log("Claw","onsizeChange run");
        viewHeight = height;
        viewWidth = width;
        // fit the 971x946 layout into the view and center it
        if (viewHeight / 946f < viewWidth / 971f) {
            // Takes the smaller axis ratio so the whole layout fits: a 1080x1920 view compares
            // 1920/946≈2.03 with 1080/971≈1.112, so scaleFactor≈1.112.
            scaleFactor = viewHeight / 946f;
        } else {
            scaleFactor = viewWidth / 971f;
        }
        // Offsets are only non-zero on an axis with spare room.
        if(viewWidth>(scaleFactor * 971f)){
            offsetX = (viewWidth - scaleFactor * 971f)/2;
        } else {
            offsetX = 0f;
        }

        if(viewHeight>(scaleFactor *946f)){
            // With scaleFactor≈1.112, a 1920-pixel height holds a layout about 1052 pixels tall,
            // so offsetY≈(1920-1052)/2≈434 while offsetX stays 0.
            offsetY = (viewHeight -scaleFactor *946f)/2;
        } else {
            offsetY = 0f;
        }

        // The buffer matches the new view size, so drawRings can copy it at 0,0 onto the canvas.
        buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        initialized = false;

        // Loads start here because the request size depends on scaleFactor; only slots given a URL
        // through setImageUrl before this point get a thread.
        startLoading();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!initialized) {
            // Runs on the first draw after each size change, so backgroundScale follows the view size.
            computeBackgroundScale();
            // Decodes the shared bitmaps only when no instance has done so yet, or after
            // recycleBitmaps.
            loadDefaultBitmaps(getResources());
            initialized = true;
        }
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        // Holding the imageRefs lock keeps a loader from closing a reference or swapping
        // loadedBitmaps while a ring is being drawn from it.
        synchronized (imageRefs) {
            drawRings(canvas);
        }
        // Later draws cover earlier ones: the background goes over the rings, then the selected
        // slot's shadow and the four lamps go over the background.
        drawScaledBitmap(canvas, backgroundBitmap, new Vector2(0f, 0f), backgroundScale);
        drawShadow(canvas);
        drawHighlights(canvas);
    }

    private void drawHighlights(Canvas canvas) {
            // Every slot gets a lamp; only the selected one is blue.
            for(int index = 0; index < 4; index ++){
                if (index == selectedIndex) {
                    drawScaledBitmap(canvas, lightBlueBitmap, highlightPositions[index], backgroundScale);
                } else {
                    drawScaledBitmap(canvas, lightWhiteBitmap, highlightPositions[index], backgroundScale);
                }
            }

    }

    private void drawRings(Canvas canvas) {
        // Clearing the buffer for each slot means each copy onto the canvas carries only that
        // slot's pixels, and a slot's SRC_IN draw is masked only by its own circle.
        for (int index = 0; index < 4; index++) {
            Canvas temp = new Canvas(buffer);
            int width = temp.getWidth();
            int height = temp.getHeight();
            Rect rect = new Rect();
            rect.top = 0;
            rect.left = 0;
            rect.right = width; //要裁剪的宽度
            rect.bottom = height; //裁剪的高度
            temp.clipRect(rect);
            temp.drawARGB(0, 0 , 0, 0);
            // CLEAR mode makes every buffer pixel transparent; the drawARGB above uses the default
            // source-over mode, so a transparent colour leaves old pixels in place.
            clearCanvas(temp);

            // loading placeholder
            drawCircleImage(temp, loadingBitmap, ringPositions[index]);

            // A loaded slot with a bitmap fades in at its alpha; a loaded slot still waiting for
            // its bitmap shows only the loading picture; an unloaded slot shows its default
            // picture over the loading one.
            if (loaded[index] && loadedBitmaps[index] != null) {
                drawAlphaImage(temp, loadedBitmaps[index], ringPositions[index], alphas[index]);
            } else if (!loaded[index]) {
                drawCircleImage(temp, defaultBitmaps[index], ringPositions[index]);
            }
            // Copied at the origin because the buffer covers the whole view.
            canvas.drawBitmap(buffer, 0f, 0f, paint);

        }
    }

    /**
     * Sets every pixel of the given canvas, alpha included, to zero.
     */
    private void clearCanvas(Canvas canvas) {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
    }

    /**
     * Draws a disc, then stretches the bitmap into the same 244-unit square through maskPaint in
     * SRC_IN mode, which keeps bitmap pixels only where the buffer already holds pixels, so the
     * picture is clipped to the disc. For ring 0 at scaleFactor 1.112 with no offsets, the square
     * runs from about 81,330 to 352,601 pixels.
     */
    private void drawCircleImage(Canvas canvas, Bitmap bitmap, Vector2 pos) {
        Rect rect = new Rect(
                (int) (pos.x * scaleFactor + offsetX),
                (int) (pos.y * scaleFactor + offsetY),
                (int) (pos.x * scaleFactor + offsetX + scaleFactor * 244f),
                (int) (pos.y * scaleFactor + offsetY + scaleFactor * 244f)
        );

        RectF rectf = new RectF(rect);
        // 先画圆，只有当画笔的XferMode \设置为SRC_IN时才会显示下一个出现的Bitmap
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.WHITE);
        // The disc is centred in the square, and its radius is half the square's side, 122 design
        // units.
        canvas.drawCircle(
                rectf.left + scaleFactor * 244f / 2f,
                rectf.top + scaleFactor * 244f / 2f,
                scaleFactor * 244f / 2f,
                paint
        );
        canvas.drawBitmap(bitmap, null, rectf, maskPaint);
    }

    /**
     * Uses the same circular masking as drawCircleImage, but draws the picture at the given alpha:
     * 1 gives 255 and 0.2 gives 51.
     */
    private void drawAlphaImage(Canvas canvas, Bitmap bitmap, Vector2 pos, float alpha) {
        Rect rect = new Rect(
                (int) (pos.x * scaleFactor + offsetX),
                (int) (pos.y * scaleFactor + offsetY),
                (int) (pos.x * scaleFactor + offsetX + scaleFactor * 244f),
                (int) (pos.y * scaleFactor + offsetY + scaleFactor * 244f)
        );

        RectF rectf = new RectF(rect);
        // 先画圆，只有当画笔的XferMode \设置为SRC_IN时才会显示下一个出现的Bitmap
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.WHITE);
        canvas.drawCircle(
                rectf.left + scaleFactor * 244f / 2f,
                rectf.top + scaleFactor * 244f / 2f,
                scaleFactor * 244f / 2f,
                paint
        );
        maskPaint.setAlpha((int) (alpha * 255));
        canvas.drawBitmap(bitmap, null, rectf, maskPaint);
        // maskPaint is shared with drawCircleImage, so its alpha goes back to opaque; otherwise
        // later default and placeholder pictures would also be faded.
        maskPaint.setAlpha(255);
    }

    /**
     * Decodes only the background's bounds, at its unscaled pixel size, then picks the scale that
     * fits the whole image inside the view.
     */
    private void computeBackgroundScale() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.ic_clawbackground, options);

        float width = options.outWidth;
        float height = options.outHeight;
        if (
                height / viewHeight > width / viewWidth
        ) {
            // Height decides when the image is relatively taller than the view, and width decides
            // otherwise; e.g. a 971x946-pixel image in a 1080x1920 view compares 0.49 with 0.90
            // and so takes 1080/971.
            backgroundScale = viewHeight / height;
        } else {
            backgroundScale = viewWidth / width;
        }
    }

    /**
     * Scales the bitmap about its top-left corner by scale, then moves it to the position mapped
     * through scaleX and scaleY with scaleFactor plus the centring offsets; calling postScale
     * before postTranslate keeps the offset unscaled.
     */
    private void drawScaledBitmap(Canvas canvas, Bitmap bitmap, Vector2 position, float scale) {

        // create a matrix object
        Matrix matrix = new Matrix();

        // perform transformation with matrix
        matrix.postScale(scale, scale);
        matrix.postTranslate(position.scaleX(scaleFactor) + offsetX, position.scaleY(scaleFactor) + offsetY);

        // render bitmap with matrix applied
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Places the bitmap the same way as drawScaledBitmap, but through filterPaint with the current
     * glow filter; colorFilter is null until advanceColorPhase first runs, and a null filter
     * leaves the bitmap unfiltered.
     */
    private void drawFilteredBitmap(Canvas canvas, Bitmap bitmap, Vector2 position, float scale) {
        filterPaint.setColorFilter(colorFilter);
        // create a matrix object
        Matrix matrix = new Matrix();

        // perform transformation with matrix
        matrix.postScale(scale, scale);
        matrix.postTranslate(position.scaleX(scaleFactor) + offsetX, position.scaleY(scaleFactor) + offsetY);

        // render bitmap with matrix applied
        canvas.drawBitmap(bitmap, matrix, filterPaint);
    }

    /**
     * Only the selected slot's checked image is drawn, at that slot's shadow position.
     */
    private void drawShadow(Canvas canvas) {
        drawFilteredBitmap(canvas, checkedBitmaps[selectedIndex], shadowPositions[selectedIndex], backgroundScale);
    }

    /**
     * Builds a full-fetch, non-progressive request with auto-rotation and local thumbnail
     * previews, resized toward the given pixel size; callers pass one ring's 244 design units in
     * pixels.
     */
    private ImageRequest buildImageRequest(String url,float sizeX,float sizeY) {
        LogUtils.log("Claw","sizeX :"+sizeX+"sizeY :"+sizeY);
        Uri uri = Uri.parse(url);
        ImageDecodeOptions options = ImageDecodeOptions.newBuilder().build();
        return ImageRequestBuilder.newBuilderWithSource(uri).setImageDecodeOptions(options).setAutoRotateEnabled(true).setLocalThumbnailPreviewsEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH).setProgressiveRenderingEnabled(false)
                .setPostprocessor(null)
                .setResizeOptions(new ResizeOptions((int)sizeX,(int)sizeY)).build();
    }

    /**
     * Returns the first slot whose centre lies within 122 scaled design units of the point,
     * comparing squared distances, or -1; the point is in view pixels, so the offsets are
     * subtracted first.
     */
    private int indexAt(Vector2 point) {
        int index = 0;
        for (Vector2 pos : clawPositions) {
            if (
                    (float) (Math.pow(point.x - offsetX - pos.x * scaleFactor, 2) +
                            Math.pow(point.y - offsetY - pos.y * scaleFactor, 2)) <
                            (float) Math.pow(122f * scaleFactor, 2)
            ) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean returnValue = false;
        // Multi-touch gestures go through the normal dispatch.
        if (event.getPointerCount() > 1)
            returnValue = super.dispatchTouchEvent(event);
        else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();
                pressedIndex = indexAt(new Vector2(x, y));
                // Consuming ACTION_DOWN is what makes the later ACTION_UP arrive here.
                returnValue = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                float x = event.getX();
                float y = event.getY();
                int index = indexAt(new Vector2(x, y));

                // A slot click needs the press and the release on the same slot; pressing slot 1
                // and releasing on slot 2 selects nothing.
                if (index != -1 && pressedIndex == index) {
                    selectedIndex = index;
                    if (clickListener != null) {
                        clickListener.onClawClicked(index);
                    }
                    returnValue = true;
                    invalidate();
                    pressedIndex = -1;
                } else {
                    // Every other release, including one that began on a slot, is tested against
                    // the central button rectangle.
                    pressedIndex = -1;
                    Vector2 touch = new Vector2(x, y);
                    if (isInside(touch, buttonCenter, buttonSize)) {
                        if (clickListener != null) {
                            clickListener.onButtonClicked();
                        }
                        returnValue = true;
                    } else {
                        returnValue = super.dispatchTouchEvent(event);
                    }
                }
            } else {
                returnValue = super.dispatchTouchEvent(event);
            }
        }
        return returnValue;
    }

    /**
     * Only records the URL and marks the slot loaded; the fetch starts at the next size change
     * through startLoading, and until it finishes drawRings shows the loading picture for this
     * slot.
     */
    public void setImageUrl(int index, String url) {
        loaded[index] = true;
        urls[index] = url;
    }

    private void startLoading() {
        for (int index = 0; index < 4; index++) {
            // Each slot with a URL gets its own thread; slots without a URL keep their default
            // picture.
            if (loaded[index]) {
                Thread thread = new Thread(new ImageLoadTask(index,urls[index]));
                thread.start();
            }
        }
    }

    /**
     * Fetches the picture for one slot in the background. It polls Fresco's data source every 100
     * ms, then, under the imageRefs lock, closes the slot's previous reference, keeps the new
     * result and points loadedBitmaps at its underlying bitmap. Finally it posts a redraw without
     * any fade.
     */
    class ImageLoadTask implements Runnable{
        int index = 0;
        String url;
        public ImageLoadTask(int index , String url){
            this.index = index;
            this.url = url;
        }
        @Override
        public void run(){
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
                    .getImagePipeline().fetchDecodedImage(
                            buildImageRequest(url, scaleFactor * 244f, scaleFactor * 244f),getContext());
            // Polls on this worker thread until the pipeline reports success or failure; an
            // interrupt is only logged, and the loop keeps waiting.
            while (!dataSource.isFinished()) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            synchronized (imageRefs) {
            if(imageRefs[index]!=null){
                imageRefs[index].close();
                imageRefs[index] = null;
            }
            if (dataSource != null) {
                // The reference from getResult is kept in imageRefs and is closed when the slot is
                // reloaded, cleared or released.
                imageRefs[index] = dataSource.getResult();
                dataSource.close();
                CloseableReference<CloseableImage> imageRef = imageRefs[index];
                if ((imageRef != null)) {
                    CloseableImage closeableImage = imageRef.get();
                    if(closeableImage!=null){
                        CloseableBitmap closeableBitmap = (CloseableBitmap) closeableImage;
                        loadedBitmaps[index] = closeableBitmap.getUnderlyingBitmap();
                    }else{
                        loadedBitmaps[index] = null;
                    }
                } else {
                    loadedBitmaps[index] = null;
                }
            } else {
                loadedBitmaps[index] = null;
            }
            }
            // A failed or empty result leaves the loading picture in the slot; in both branches
            // the slot is marked loaded and a redraw is posted.
            if (loadedBitmaps[index] ==null){
                loadedBitmaps[index]= loadingBitmap;
                loaded[index]= true;
                urls[index] = url;
                // Reads the field once, so a release that nulls handler between the check and the
                // send cannot cause a NullPointerException.
                Handler h = handler;
                if(h!=null){
                    h.sendEmptyMessage(0);
                }
            }else{
                loaded[index] = true;
                urls[index] = url;
                Handler h = handler;
                if(h!=null){
                    h.sendEmptyMessage(0);
                }
            }
        }
    };

    /**
     * Fetches a picture for one slot at once on a new thread, then fades it in by setting the
     * slot's alpha to 0.2 and letting animateAlpha raise it; this path posts no redraw of its own
     * and relies on the fade steps for that.
     */
    public void loadImage(final int index, final String url) {

            Thread tt=   new Thread(new Runnable() {
                public void run() {
                    DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
                            .getImagePipeline().fetchDecodedImage(
                                    buildImageRequest(url, scaleFactor * 244f, scaleFactor * 244f), getContext());

                    while (!dataSource.isFinished()) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                             e.printStackTrace();
                        }
                    }
                    synchronized (imageRefs) {
                    // The previous reference is closed only when a URL was already recorded for
                    // the slot.
                    if (urls[index] != null) {
                        if (imageRefs[index] != null) {
                            imageRefs[index].close();
                            imageRefs[index] = null;
                        }
						
                    }
                    CloseableImage closeableImage;
                    if (dataSource != null) {
                        imageRefs[index] = dataSource.getResult();
                        dataSource.close();
                        CloseableReference<CloseableImage> imageRef = imageRefs[index];
                        if ((imageRef != null)) {

                            closeableImage = imageRef.get();
                            CloseableBitmap closeableBitmap = (CloseableBitmap) closeableImage;
                            if(closeableBitmap!=null){
								 loadedBitmaps[index] = closeableBitmap.getUnderlyingBitmap();
                                   
                            }else{
                                loadedBitmaps[index] = null;
                            }
                        } else {
                            loadedBitmaps[index] = null;
                        }
                    } else {
                        loadedBitmaps[index] = null;
                    }
                    }
                    // Without a usable bitmap, the slot keeps the loading picture, which still
                    // fades in.
                    if (loadedBitmaps[index] ==null){
                        loadedBitmaps[index]= loadingBitmap;
                        loaded[index]= true;
                        urls[index] = url;
                    }else{
                        loaded[index] = true;
                        urls[index] = url;
                    }
                    // From 0.2, the fade needs about 16 steps of 0.05, roughly 1.6 seconds at 100
                    // ms per step.
                    alphas[index] = 0.2f;
                    animateAlpha();
                }
            });
            tt.start();

    }

    /**
     * Changes the selected slot without notifying the listener, unlike a tap.
     */
    public void setSelected(int index) {
        selectedIndex = index;
        invalidate();
    }

    /**
     * Returns a slot to its default picture: the loaded flag goes false, and the held Fresco
     * reference is closed and dropped along with the URL.
     */
    public void clearImage(int index) {
        loaded[index] = false;
        loadedBitmaps[index] = null;
        if (urls[index] != null) {
            if (imageRefs[index] != null) {
                imageRefs[index].close();
            }
        }
        imageRefs[index] = null;
        urls[index] = null;
		
        if(null!=  imageRefs[index] ){
            imageRefs[index].close();
            imageRefs[index] = null;
        }

        invalidate();
    }

    public void setOnClawClickedListener(OnClawClickListener listener) {
        clickListener = listener;
    }

    /**
     * Frees the bitmaps shared by every instance; loadDefaultBitmaps decodes them again when a
     * view next initializes, because checkedBitmaps is then null.
     */
    public static void recycleBitmaps() {
        {
            if (backgroundBitmap != null) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            if (checkedBitmaps != null) {
                for (int index = 0; index < 4; index++) {
                    if (checkedBitmaps[index] != null) {
                        checkedBitmaps[index].recycle();
                    }
                    checkedBitmaps[index] = null;
                }
                checkedBitmaps = null;
            }

            if (defaultBitmaps != null) {
                for (int index = 0; index < 4; index++) {
                    if (defaultBitmaps[index] != null) {
                        defaultBitmaps[index].recycle();
                    }
                    defaultBitmaps[index] = null;
                }
                defaultBitmaps = null;
            }

            if (lightWhiteBitmap != null) {
                lightWhiteBitmap.recycle();
            }
            lightWhiteBitmap = null;
            if (lightBlueBitmap != null) {
                lightBlueBitmap.recycle();
            }
            lightBlueBitmap = null;

            if (loadingBitmap != null) {
                loadingBitmap.recycle();
            }
            loadingBitmap = null;
        }
    }

    /**
     * Drops this view's pictures and references, frees the offscreen buffer and removes the
     * handler, so loaders and fade steps post nothing more; the shared static bitmaps are left to
     * recycleBitmaps.
     */
    public void release(){
        try {
            for(int i=0;i<4;i++){
                if(loaded[i] ==true){
                    loadedBitmaps[i]= null;
                }
                if(imageRefs[i] != null){
                    imageRefs[i].close();
                }
                imageRefs[i] = null;
            }  
            if(buffer!=null &&!(buffer.isRecycled())){
                buffer.recycle();
                buffer=null;
                
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                // Every later post site checks handler before sending, so with the field null they
                // all skip sending.
                handler = null;
            }
            
        }catch(Throwable e){
             e.printStackTrace();
        }
    }
    /**
     * Decodes every shared bitmap once, keyed on checkedBitmaps being null, at raw pixel size and
     * mutable; the background, checked and lamp images are then drawn at backgroundScale, while
     * default and loading pictures are stretched into the ring squares.
     */
    private static void loadDefaultBitmaps(Resources resources) {
        if (checkedBitmaps == null) {

            LogUtils.log("claw", "加载默认图片执行");
            checkedBitmaps = new Bitmap[4];
            defaultBitmaps = new Bitmap[4];

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inMutable = true;
            backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_clawbackground, options);
            int index = 0;
            for (int id : checkedResIds) {
                checkedBitmaps[index++] = BitmapFactory.decodeResource(resources, id, options);
            }
            index = 0;
            for (int id : defaultResIds) {
                defaultBitmaps[index++] = BitmapFactory.decodeResource(resources, id, options);
            }

            lightWhiteBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_claw_light_white, options);
            lightBlueBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_claw_light_blue, options);
            loadingBitmap = BitmapFactory.decodeResource(resources, R.drawable.im_list_loading, options);
        }
    }

    /**
     * Raises each slot whose alpha is still below 1 by 0.05; if any slot moved, it reschedules
     * itself through ThreadManager after a 100 ms sleep and posts a redraw each round, and it
     * stops once all slots reach 1 or the view is detached.
     */
    private void animateAlpha() {
        boolean running = false;
        int index = 0;
        for (float alpha : alphas) {
            if (alpha < 1f) {
                alphas[index] += 0.05f;
                running = true;
            }
            index++;
        }

        if (running) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!detached) {
                        Handler h = handler;
                        if (h != null)
                            h.sendEmptyMessage(0);
                        animateAlpha();
                    }

                }
            });

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Marking the view detached first stops pending fade steps from rescheduling, and queued
        // redraw messages are dropped.
        detached = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Inclusive rectangle test in view pixels: the button spans 345 to 623 across and 495.5 to
     * 704.5 down in design units, each scaled and offset before the comparison.
     */
    private boolean isInside(Vector2 pos, Vector2 center, Vector2 size) {
        float w = size.x * scaleFactor / 2f;
        float h = size.y * scaleFactor / 2f;
        float x = pos.x;
        float y = pos.y;
        float cx = center.x * scaleFactor + offsetX;
        float cy = center.y * scaleFactor + offsetY;
        if (
                (cx - w <= x && x <= cx + w) &&
                        (cy - h <= y && y <= cy + h)
        ) {
            return true;
        }
        return false;
    }

    /**
     * A slot tap reports the slot index after that slot becomes selected; a tap on the central
     * button reports no index.
     */
    public interface OnClawClickListener {
        void onButtonClicked();

        void onClawClicked(int index);
    }

    /**
     * Adds |127 - colorPhase| to the red, green and blue channels, so the shadow brightens and
     * dims in a triangle: 240 gives 113, 260 gives 133 and then wraps to 0, and the next step at
     * 20 gives 107. The new filter takes effect on the redraw that the posted message triggers.
     */
    protected void advanceColorPhase() {
        // Step the brightness offset of the glow filter.
        colorPhase += 20;
        float range = Math.abs(127 - colorPhase);

        colorMatrix.set(new float[] {
                1, 0, 0, 0, range,
                0, 1, 0, 0, range,
                0, 0, 1, 0, range,
                0, 0, 0, 1, 0,
        });

        // The wrap comes after range is computed, so a phase of 260 is still used once.
        if (colorPhase > 255)
            colorPhase = 0;

        colorFilter = new ColorMatrixColorFilter(colorMatrix);
        if (handler != null)
            handler.sendEmptyMessage(0);
    }

    /**
     * Creates and starts one GlowThreadController for this view; repeated calls do nothing while
     * one exists.
     */
    public void startTimer() {
        if (timer == null) {
            timer = new GlowThreadController(this);
            timer.start();
        }
    }

    /**
     * Stops the controller and discards it, so startTimer can create a fresh one.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }
}
