/*
 * A notice ticker that draws one FastReportEntity title at a time on a single line, truncated with
 * "...", and rolls to the next title by scrolling it upward. The first draw with more than one
 * notice starts a java.util.Timer. Every 20 ms its thread counts timeLeft down, alternating a
 * pause with a scroll phase, moving currentY and currentIndex and requesting redraws through
 * postInvalidate. A tap reports the notice currently shown, and stopScroll cancels the timer so a
 * later draw can start a fresh one.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.norterix.entity.model.FastReportEntity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ENoticeView extends View {
    Timer timer;

    public interface NoticeClickListener {
        void onNoticeClick(FastReportEntity fastReportEntity);
    }

    private String tag = "Kai ENoticeView";
    private Paint paint;
    private Rect textBounds;
    /**
     * Read on both the UI thread and the timer thread; volatile so each sees the latest list and
     * index.
     */
    private volatile List<FastReportEntity> notices;
    private volatile int currentIndex = 0;
    private NoticeClickListener clickListener;
    private int duration = 400;
    private int interval = 3000;
    private boolean scrolling = false;
    private boolean started = false;
    /**
     * The text baseline at rest; it stays zero until the first draw with data computes it.
     */
    private int startY = 0;
    private int currentY = 0;

    private final int defaultColor = 0xFF333333;
    private final int defaultTextSize = 12;

    public ENoticeView(Context context) {
        super(context);
        initPaint();
    }

    public ENoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ENoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(defaultColor);
        DisplayMetrics dm = new DisplayMetrics();
        dm.setToDefaults();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defaultTextSize, dm));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (notices != null && !notices.isEmpty()) {
            // The baseline is computed once, and stopScroll leaves startY set, so it is not
            // recomputed afterward.
            if (startY == 0 && !scrolling) {
                textBounds = new Rect(20, 20, getMeasuredWidth() - 20, getMeasuredHeight() - 20);
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // Centres the glyph box vertically in textBounds. For example, height 100 gives
                // top 20 and bottom 80, and with font top -14 and bottom 4 the baseline is (100 -
                // 4 + 14) / 2 = 55.
                startY = (textBounds.bottom + textBounds.top - fm.bottom - fm.top) / 2;
                currentY = startY;
            }
            // currentIndex wraps to 0 here when setData leaves it past the end, while
            // setDataAndReset(list, true) sets it back to 0.
            int index = currentIndex;
            if (index >= notices.size()) {
                index = 0;
                currentIndex = 0;
            }
            String to_draw = notices.get(index).getFastReportTitle();
            if (textBounds != null && to_draw != null && to_draw.length() > 0) {
                //获取View测量后实际的大小
                int width = canvas.getClipBounds().width() - getPaddingRight() - getPaddingLeft();
                try {
                    LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
                    width = canvas.getClipBounds().width() - getPaddingRight() - getPaddingLeft() - mLayoutParams.rightMargin - mLayoutParams.leftMargin;
                } catch (Exception e) {
                }
                // Assumes each character is about as wide as the text size; for example, width 300
                // and size 36 fit 8 characters.
                int wordCount = (int) ((width) / paint.getTextSize());//计算View能显示的文字个数
                int ellipsizeLen = (int) (paint.measureText("...") / paint.getTextSize());//计算省略号的个数
                if (to_draw.length() > wordCount && wordCount > 1) {
                    //计算要显示的文字的长度
                    to_draw = to_draw.substring(0, wordCount - (ellipsizeLen <= 1 ? 1 : ellipsizeLen)) + "...";
                }
                canvas.drawText(to_draw, textBounds.left, currentY, paint);
            }

            // Only a list of several notices scrolls, and started stops each later draw from
            // adding another timer.
            if (notices.size() > 1 && !started) {
                started = true;
                // The first tick runs after interval ms, with timeLeft loaded to interval +
                // duration.
                timeLeft = interval + duration;
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // When timeLeft reaches zero it is reloaded and a scroll phase opens.
                        // While timeLeft stays above interval - 40 the view scrolls; below that,
                        // every tick turns scrolling off and snaps currentY back to startY. With
                        // the defaults, the scroll lasts 22 ticks, from 3400 down to 2980.
                        timeLeft -= 20;
                        if (timeLeft <= 0) {
                            timeLeft = interval + duration;
                            scrolling = true;
                        }
                        if (timeLeft <= interval - 40 && timeLeft > 0) {
                            scrolling = false;
                        }
                        if (timeLeft <= interval - 40 && timeLeft > 0) {
                            resetScroll();
                        }
                        if (scrolling) {
                            scrollStep();
                        }
                    }
                }, interval, 20);
            }
        }
    }

    private long timeLeft = 0;

    private void resetScroll() {
        currentY = startY;
        postInvalidate();
    }

    private void scrollStep() {
        // Moves up by the height divided by the number of 20 ms ticks in duration, using integer
        // division; for example, height 100 and duration 400 give 5 px per tick.
        currentY -= (getMeasuredHeight() / (duration / 20));
        // Once the text leaves the top, the next notice (wrapping to the first) enters from the
        // bottom. For example, from 55 it drops below 0 on step 12, jumps to 100, and after the
        // remaining 10 steps sits at 50 before the reset to 55.
        if (currentY < 0) {
            int next = currentIndex + 1;
            if (next >= notices.size()) {
                next = 0;
            }
            currentIndex = next;
            currentY = getMeasuredHeight();
        }
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
            // Local copies, so the size check and the get use the same list and index even if the
            // fields change in between.
            List<FastReportEntity> list = notices;
            int index = currentIndex;
            if (list != null && index < list.size()) {
                clickListener.onNoticeClick(list.get(index));
            }
        }
        // Returns true for every event so that the gesture's ACTION_UP reaches this view.
        return true;
    }

    public void setOnNoticeClickListener(NoticeClickListener listener) {
        this.clickListener = listener;
    }

    public void setData(List<FastReportEntity> list) {
        this.notices = list;
        invalidate();
    }

    public void setDataAndReset(List<FastReportEntity> list, boolean resetIndex) {
        this.notices = list;
        if (resetIndex) {
            this.currentIndex = 0;
        }
        invalidate();
    }

    public void setInterval(int m) {
        interval = m;
    }

    public void setDuration(int m) {
        duration = m;
    }

    public void setNoticeColor(int color) {
        paint.setColor(color);
    }

    /**
     * Clearing started lets the next onDraw schedule a new timer, and currentY returns to the rest
     * position.
     */
    public void stopScroll() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        currentY = startY;
        scrolling = true;
        started = false;
    }
}
