/*
 * Counts down toward a fixed end time on the elapsed-realtime clock, so the shown value stays
 * right even when ticks pause. setSeconds fixes the end time, update redraws the text and re-posts
 * itself a second later while attached, and attach and detach restart and stop the ticks.
 * zeroReported makes the listener fire at most once per countdown.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the seconds left as HH:MM:SS and counts down once a second while attached; tells the
 * listener once when it reaches zero.
 */
public class CountdownView extends TextView {
    private long endTime; // SystemClock.elapsedRealtime() at which the count reaches zero
    /**
     * Starts true so nothing is reported before setSeconds is called.
     */
    private boolean zeroReported = true;
    private OnTimeToZeroListener timeToZeroListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts counting from the given seconds; zero or less shows 00:00:00 and reports nothing.
     */
    public void setSeconds(int seconds) {
        removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + Math.max(0, seconds) * 1000L;
        // Starting from zero or less counts as already reported, so the listener stays silent.
        zeroReported = seconds <= 0;
        update();
    }

    public void setTimeToZeroListener(OnTimeToZeroListener listener) {
        this.timeToZeroListener = listener;
    }

    private void update() {
        // Dropping any queued tick first keeps at most one tick pending.
        removeCallbacks(tick);
        // Rounds up to whole seconds: 1500 ms left shows 2, and 0 appears only once time is fully
        // up.
        long left = Math.max(0, (endTime - SystemClock.elapsedRealtime() + 999) / 1000);
        // 3725 seconds shows 01:02:05; hours are not wrapped, so 90000 shows 25:00:00.
        setText(String.format(Locale.US, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
        if (left > 0) {
            // No ticks while detached; onAttachedToWindow resumes from the fixed end time and
            // reports zero then if it passed meanwhile.
            if (isAttachedToWindow()) {
                postDelayed(tick, 1000);
            }
        } else if (!zeroReported) {
            zeroReported = true;
            if (timeToZeroListener != null) {
                timeToZeroListener.onTimeToZero();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (endTime > 0) {
            update();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    public interface OnTimeToZeroListener {
        void onTimeToZero();
    }
}
