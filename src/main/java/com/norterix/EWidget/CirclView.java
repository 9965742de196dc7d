/*
 * Lets the user move and pinch a picture under a fixed circle, then cut out the square around that
 * circle. One matrix holds the picture's position: placeBitmap sets a fit-and-centre start, touch
 * moves and pinches add translations and scales to it, and both onDraw and getClipImage draw
 * through it, so the cut matches the screen. onSizeChanged builds the circle and mask from the
 * view size and re-runs placement. setBitmap may come before the view has a size, because
 * placement waits until one exists.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Crop view for the avatar: the picture can be moved and pinched under a fixed circle, and
 * getClipImage returns the square that holds the circle. Used by CutPicDialog.
 */
public class CirclView extends View {
    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view coordinates; it is reset only by placeBitmap, and every gesture
     * posts onto it.
     */
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Square bounding the circle, set in onSizeChanged; the clip returned by getClipImage has its
     * size.
     */
    private final RectF circleRect = new RectF();
    private final Path maskPath = new Path();
    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    /**
     * Id of the finger that moves the picture, -1 when none is down; ids stay fixed while pointer
     * indexes shift as fingers come and go.
     */
    private int activePointer = -1;
    /**
     * True once the fit-and-centre step has run for the current bitmap and size, so it runs only
     * once per bitmap or size.
     */
    private boolean placed = false;

    public CirclView(Context context) {
        super(context);
        init(context);
    }

    public CirclView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CirclView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        maskPaint.setColor(Color.argb(0x99, 0, 0, 0));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the pinch focus so the point between the fingers stays still.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    /**
     * Shows the bitmap turned by rotation degrees, scaled so that it covers the circle.
     */
    public void setBitmap(Bitmap source, int rotation) {
        // rotation % 360 skips whole turns such as 360 or -720; a turn of 90 swaps width and
        // height in the new bitmap.
        if (source != null && rotation % 360 != 0) {
            Matrix turn = new Matrix();
            turn.postRotate(rotation);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), turn, true);
        }
        bitmap = source;
        placed = false;
        placeBitmap();
        invalidate();
    }

    private void placeBitmap() {
        // Without a width yet, placement waits until onSizeChanged calls it again.
        if (bitmap == null || getWidth() == 0 || placed) {
            return;
        }
        // max makes the shorter side fill the circle: a 640 px circle and a 1280x960 bitmap give
        // max(0.5, 0.667) = 0.667, so 853x640, and the extra width spills past the circle.
        float scale = Math.max(circleRect.width() / bitmap.getWidth(), circleRect.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Radius is 40% of the shorter side: a 1000x800 view gives 320, so a 640 px square.
        float radius = Math.min(w, h) * 0.4f;
        circleRect.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
        maskPath.reset();
        // EVEN_ODD with the full rectangle and the circle leaves the circle as a hole, so the dim
        // mask covers only the outside.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, w, h, Path.Direction.CW);
        maskPath.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
        // A new size re-fits the picture from scratch, dropping any moves and pinches.
        placed = false;
        placeBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        // Mask and outline are drawn after the picture so they stay on top of it.
        canvas.drawPath(maskPath, maskPaint);
        canvas.drawOval(circleRect, circlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; its onScale handles pinches while the switch below
        // handles one-finger moves.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointer = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Moving goes on with the finger that stays down.
                int up = event.getActionIndex();
                if (event.getPointerId(up) == activePointer) {
                    // Only indexes 0 and 1 are tried: if the lifted finger was at index 0 the one
                    // at 1 takes over, otherwise the one at 0 does.
                    int next = up == 0 ? 1 : 0;
                    activePointer = event.getPointerId(next);
                    lastX = event.getX(next);
                    lastY = event.getY(next);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(activePointer);
                // While a pinch runs the picture is not moved, but lastX and lastY still follow
                // the finger so nothing jumps when the pinch ends.
                if (index >= 0 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX(index) - lastX, event.getY(index) - lastY);
                    invalidate();
                }
                if (index >= 0) {
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointer = -1;
                break;
        }
        // Always true, so the view keeps receiving the whole gesture after ACTION_DOWN.
        return true;
    }

    /**
     * The part of the picture inside the circle's square, at screen size; null without a bitmap.
     */
    public Bitmap getClipImage() {
        if (bitmap == null || bitmap.isRecycled() || circleRect.isEmpty()) {
            return null;
        }
        // Size is the circle's square cut to whole pixels; the corners outside the circle are
        // kept.
        Bitmap clip = Bitmap.createBitmap((int) circleRect.width(), (int) circleRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clip);
        // Shifting the canvas by the square's top-left puts that square at 0,0 of the clip, so the
        // picture lands where it is on screen.
        canvas.translate(-circleRect.left, -circleRect.top);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        return clip;
    }

    /**
     * Lets go of the picture so its memory can be freed.
     */
    public void clearBitmap() {
        // Only this view's reference is dropped; the bitmap is not recycled here.
        bitmap = null;
        invalidate();
    }
}
