/*
 * Draws, while running, rings sized by the microphone volume and, in the countdown model, the
 * seconds left. The tick runnable on the main handler takes a second off each second until zero,
 * then stops and calls the listener. startAnim copies countdownTime into secondsLeft and decides
 * whether to tick from the model, so setModel and setCountdownTime must come before it. setVolume
 * only triggers a redraw, and nothing is drawn while stopped.
 */
package com.norterix.Ebox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * The recording animation over the Ebox home page: rings that grow with the microphone volume
 * and, in the countdown model, the seconds left; the listener hears when the countdown ends.
 */
public class RecordView extends View {

    public interface OnCountDownListener {
        void onCountDownFinish();
    }

    /** Model 1 counts the given seconds down; any other model only shows the volume. */
    public static final int MODEL_COUNTDOWN = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bound to the main looper so tick, invalidate and the listener all run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountDownListener onCountDownListener;
    private int volume;
    private int model;
    private int countdownTime;
    private int secondsLeft;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A stopped view ends the chain here without posting again.
            if (!running) {
                return;
            }
            secondsLeft--;
            invalidate();
            // With countdownTime 3 the ticks at 1 s, 2 s and 3 s show 2, 1 and 0, and the listener
            // is called on the third.
            if (secondsLeft <= 0) {
                running = false;
                if (onCountDownListener != null) {
                    onCountDownListener.onCountDownFinish();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.onCountDownListener = listener;
    }

    public void setVolume(int volume) {
        this.volume = volume;
        invalidate();
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setCountdownTime(int second) {
        this.countdownTime = second;
    }

    public void startAnim() {
        // Removing any pending tick first keeps a single chain; repeated startAnim calls would
        // otherwise count down twice as fast.
        handler.removeCallbacks(tick);
        running = true;
        secondsLeft = countdownTime;
        // With another model or a time of zero, no tick is posted but running stays true, so the
        // rings keep drawing until stopAnim.
        if (model == MODEL_COUNTDOWN && countdownTime > 0) {
            handler.postDelayed(tick, 1000);
        }
        invalidate();
    }

    public void stopAnim() {
        running = false;
        handler.removeCallbacks(tick);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach removes the pending tick so the handler stops posting for a view that
        // is off screen.
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The base radius is a quarter of the smaller side, and each further ring is base / 4
        // wider.
        float base = Math.min(cx, cy) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        // One ring per ten volume steps, up to four.
        int rings = Math.min(4, 1 + Math.max(0, volume) / 10);
        for (int i = 0; i < rings; i++) {
            canvas.drawCircle(cx, cy, base + i * base / 4f, paint);
        }
        if (model == MODEL_COUNTDOWN) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(base / 2f);
            // The baseline is moved down by base / 6 so that text of height base / 2 sits near the
            // centre; a negative count shows 0.
            canvas.drawText(String.valueOf(Math.max(0, secondsLeft)), cx, cy + base / 6f, paint);
        }
    }
}
