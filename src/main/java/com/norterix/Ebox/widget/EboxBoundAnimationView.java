/*
 * Custom view that draws a stroked status indicator: a ring of eight pulsing dots while loading,
 * an animated check mark, or an animated cross, optionally after an open ring is swept in. Public
 * calls set the state field and the paint colour, and onDraw dispatches on state to one drawing
 * method. The stroke animators write a 0–1 progress and invalidate, their start listeners switch
 * state, and the end of the first cross stroke starts the second. The arc states advance by
 * redrawing themselves every 20 ms and hand over to the check or cross animator at 100. Geometry
 * comes from radius and PathMeasure objects built in onSizeChanged or just before a check is
 * drawn.
 */
package com.norterix.Ebox.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.norterix.app.R;

import java.util.ArrayList;
import java.util.List;

public class EboxBoundAnimationView extends View {
    // 画笔颜色
    private int color;
    // 画笔宽度
    private int strokeWidth = 5;
    // 画笔
    private Paint paint;
    // 状态 0：初始 1：打勾 2：画第一条线 3：画第二条线 4：画圆弧后打勾 5：画圆弧后打叉 6：加载中
    private int state = 0;

    // 当前所有状态，均为0-1大小
    float checkProgress = 0;
    /**
     * Shared by both cross strokes; the first stroke's end listener resets it to 0 before the
     * second stroke starts.
     */
    float crossProgress = 0;

    // 显示的轮廓范围
    private RectF bounds;
    //最大圆形轮廓半径
    private float radius = 0;

    /**
     * Percentage of the open ring drawn in states 4 and 5. Each draw raises it by 10, so the sweep
     * finishes after ten draws.
     */
    private int arcProgress = 0;
    /**
     * When true, the check and cross drawers also paint the full open ring so it stays after the
     * sweep. showSuccess and showError set it; startSuccessCheck clears it.
     */
    private boolean arcVisible = false;
    /**
     * 对勾的Path
     */
    private PathMeasure checkMeasure;
    /**
     * 叉的两条斜线的Path
     */
    private PathMeasure firstStrokeMeasure, secondStrokeMeasure;
    /**
     * 别离用于√和X出现的动画的 {@link ValueAnimator}
     */
    private ValueAnimator checkAnimator, firstStrokeAnimator, secondStrokeAnimator;
    /**
     * 小球的点大小缩放的动画
     */
    float[] dotScales = {1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * 小球的透明度动画
     */
    int[] dotAlphas = {255, 255, 255, 255, 255, 255, 255, 255};

    /**
     * 加载数据的动画
     */
    private List<Animator> loadingAnimators;

    /**
     * Attributes are read before initPaintAndAnimators because the paint takes its colour and
     * stroke width from them. Unset attributes fall back to opaque blue and width 5.
     */
    public EboxBoundAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获得控件自定义属性
        TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EboxBoundAnimationView, defStyle,
                0);
        color = typeArray.getColor(R.styleable.EboxBoundAnimationView_eboxBoundColor, 0xff0000ff);
        strokeWidth = typeArray.getInteger(R.styleable.EboxBoundAnimationView_eboxBoundStrokeWidth, 5);
        typeArray.recycle();
        initPaintAndAnimators();
    }

    public EboxBoundAnimationView(Context context) {
        // Chains through the two-argument constructor to the three-argument one with no attributes
        // and defStyle 0.
        this(context, null);
    }

    public EboxBoundAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the shared paint and the three stroke animators, each running 300 ms with
     * acceleration from 0 to 1. The start listeners, not the callers, move state to 1, 2 or 3.
     */
    private void initPaintAndAnimators() {
        // 初始化控件的轮廓
        bounds = new RectF();
        // 初始化画笔
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        // 从0%到100%的对勾动画
        checkAnimator = ValueAnimator.ofFloat(0f, 1f);
        checkAnimator.setDuration(300);
        checkAnimator.setInterpolator(new AccelerateInterpolator());
        checkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                checkProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        checkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                state = 1;
            }
        });

        // 画第一条交叉线
        firstStrokeAnimator = ValueAnimator.ofFloat(0f, 1f);
        firstStrokeAnimator.setDuration(300);
        firstStrokeAnimator.setInterpolator(new AccelerateInterpolator());
        firstStrokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                crossProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        firstStrokeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                state = 2;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Zeroing here means a redraw in state 3, before the second animator's first
                // update, shows an empty second line instead of a full one carried over from the
                // value 1.
                crossProgress = 0;
                // Chains the strokes so the cross is drawn as two consecutive 300 ms lines.
                secondStrokeAnimator.start();
            }
        });

        // 画第二条交叉线
        secondStrokeAnimator = ValueAnimator.ofFloat(0f, 1f);
        secondStrokeAnimator.setDuration(300);
        secondStrokeAnimator.setInterpolator(new AccelerateInterpolator());
        secondStrokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                crossProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        secondStrokeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                state = 3;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Any mode other than EXACTLY takes half the offered size, so AT_MOST 400 measures 200.
        int realWidth = widthMode != MeasureSpec.EXACTLY ? widthSize * 1 / 2 : widthSize;
        int realHeight = heightMode != MeasureSpec.EXACTLY ? heightSize * 1 / 2 : heightSize;
        setMeasuredDimension(realWidth, realHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only states 1 to 6 draw anything; state 0 leaves the view blank.
        switch (state) {
            case 1://画√
                drawCheckPath(canvas);
                break;
            case 2://画第一根直线
                drawFirstCrossStroke(canvas);
                break;
            case 3://画第二根直线
                drawSecondCrossStroke(canvas);
                break;
            case 4://画圆弧后画√
                drawArcToCheck(canvas);
                break;
            case 5://画圆弧后画error
                drawArcToCross(canvas);
                break;
            case 6://画加载的小球
                drawLoadingDots(canvas);
                break;
            default:
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // A visible value restarts any loading dot animators that are not running, and GONE or
        // INVISIBLE ends them. Nothing happens if no loading animators exist.
        if (visibility != GONE && visibility != INVISIBLE) {
            setAnimationStatus(AnimStatus.START);
        } else {
            setAnimationStatus(AnimStatus.END);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Radius is half the smaller measured side, found with integer division: 200x160 gives 80.
        // The arc, check and cross are laid out in the top-left square of side 2*radius.
        radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
        // Insetting by strokeWidth keeps the stroke inside the square: radius 80 and stroke 5 give
        // (5,5)-(155,155).
        bounds.set(new RectF(strokeWidth, strokeWidth, radius * 2 - strokeWidth, radius * 2 - strokeWidth));
        // 表示x的两条直线的动画，第一条直线
        Path firstStroke = new Path();
        // The first stroke runs from top-right to bottom-left across the inner half-square: radius
        // 80 and stroke 5 give (115,45) to (45,115).
        firstStroke.moveTo(radius * 1.5f - strokeWidth, radius * 0.5f + strokeWidth);
        firstStroke.lineTo(radius * 0.5f + strokeWidth, radius * 1.5f - strokeWidth);
        firstStrokeMeasure = new PathMeasure(firstStroke, false);
        // 表示x的两条直线的动画，第二条直线
        Path secondStroke = new Path();
        // The second stroke crosses it from top-left to bottom-right, (45,45) to (115,115) for the
        // same numbers.
        secondStroke.moveTo(radius * 0.5f + strokeWidth, radius * 0.5f + strokeWidth);
        secondStroke.lineTo(radius * 1.5f - strokeWidth, radius * 1.5f - strokeWidth);
        secondStrokeMeasure = new PathMeasure(secondStroke, false);
    }

    private void drawLoadingDots(Canvas canvas) {
        // Eight dots spaced PI/4 apart cover the full circle.
        double rad = Math.PI / 4;
        int DOTS_COUNT = 8;
        // 总体大小
        float span = 2.0f * radius / 10;
        // 画点的半径
        float dotRadius = span;
        for (int i = 0; i < DOTS_COUNT; i++) {
            // 定位点在圆上的坐标
            canvas.save();
            // The orbit is centred on the view centre with radius width/2 - span. Width 200 gives
            // orbit 84, placing dot 0 at x 184, whose edge reaches x 200.
            OrbitPoint pOnCircle = pointOnCircle(getWidth(), getHeight(), getWidth() / 2 - span, i * rad);
            canvas.translate(pOnCircle.x, pOnCircle.y);
            // Translating first and then scaling about the dot centre shrinks each dot in place
            // rather than toward the canvas origin. save/restore keeps each dot's transform
            // separate.
            canvas.scale(dotScales[i], dotScales[i]);
            // This changes the alpha of the shared paint. A later setPaintColor with an opaque
            // colour restores full opacity for the check and the cross.
            paint.setAlpha(dotAlphas[i]);
            canvas.drawCircle(0, 0, dotRadius, paint);
            canvas.restore();
        }
    }

    /**
     * width and height are full extents that get halved to find the centre.
     */
    OrbitPoint pointOnCircle(int width, int height, float radius, double radian) {
        // Screen y grows downward, so a growing radian moves clockwise from the right-hand point:
        // 0 gives (cx + r, cy) and PI/2 gives (cx, cy + r).
        float x = (float) (width / 2 + radius * Math.cos(radian));
        float y = (float) (height / 2 + radius * Math.sin(radian));
        return new OrbitPoint(x, y);
    }

    /**
     * Mutable holder for one dot centre returned by pointOnCircle.
     */
    final class OrbitPoint {
        public float x;
        public float y;

        public OrbitPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * 先画圆弧，画完后开始画√
     *
     * @param canvas
     */
    private void drawArcToCheck(Canvas canvas) {
        // The sweep uses integer arithmetic: arcProgress 10 gives 10*335/100 = 33, a sweep of -33
        // degrees, and 100 gives -335. Starting at -65 with a negative sweep draws
        // counter-clockwise and leaves a 25-degree gap.
        arcProgress += 10;
        canvas.drawArc(bounds, -65, arcProgress * (360 - 25) / 100 * -1, false, paint);
        // Each draw reschedules itself 20 ms later until the value reaches 100. Then the check
        // animator's start listener switches state to 1, which ends this loop.
        if (arcProgress < 100) {
            postInvalidateDelayed(20);
        } else {
            checkAnimator.start();
        }
    }

    /**
     * 先画圆弧，画完后开始画X
     *
     * @param canvas
     */
    private void drawArcToCross(Canvas canvas) {
        // Same sweep as drawArcToCheck, but at 100 it hands over to the first cross stroke instead
        // of the check.
        arcProgress += 10;
        canvas.drawArc(bounds, -65, arcProgress * (360 - 25) / 100 * -1, false, paint);
        if (arcProgress < 100) {
            postInvalidateDelayed(20);
        } else {
            firstStrokeAnimator.start();
        }
    }

    /**
     * 画√的例子
     *
     * @param canvas
     */
    private void drawCheckPath(Canvas canvas) {
        Path checkPath = new Path();
        // getSegment extracts the first checkProgress fraction of the path length, so the check
        // grows from its left end: progress 0.5 on a path 200 long draws its first 100 units.
        checkMeasure.getSegment(0, checkProgress * checkMeasure.getLength(), checkPath, true);
        checkPath.rLineTo(0, 0);
        canvas.drawPath(checkPath, paint);
        if (arcVisible) {
            // This is the full 335-degree ring as it stood when the sweep finished, redrawn so it
            // does not vanish once state leaves 4.
            canvas.drawArc(bounds, -65, (360 - 25) * -1, false, paint);
        }
    }

    /**
     * 画第一根直线的例子
     *
     * @param canvas
     */
    private void drawFirstCrossStroke(Canvas canvas) {
        Path firstStroke = new Path();
        // Grows the first line from its top-right end by crossProgress.
        firstStrokeMeasure.getSegment(0, crossProgress * firstStrokeMeasure.getLength(), firstStroke, true);
        firstStroke.rLineTo(0, 0);
        canvas.drawPath(firstStroke, paint);
        if (arcVisible) {
            canvas.drawArc(bounds, -65, (360 - 25) * -1, false, paint);
        }
    }

    /**
     * 画第二根直线的例子
     *
     * @param canvas
     */
    private void drawSecondCrossStroke(Canvas canvas) {
        Path secondStroke = new Path();
        secondStrokeMeasure.getSegment(0, crossProgress * secondStrokeMeasure.getLength(), secondStroke, true);
        secondStroke.rLineTo(0, 0);
        canvas.drawPath(secondStroke, paint);
        // State 3 calls only this method, so the first line is redrawn in full here; without it
        // the first stroke would disappear while the second grows.
        canvas.drawLine(radius * 1.5f - strokeWidth, radius * 0.5f + strokeWidth, radius * 0.5f + strokeWidth,
                radius * 1.5f - strokeWidth, paint);
        if (arcVisible) {
            canvas.drawArc(bounds, -65, (360 - 25) * -1, false, paint);
        }
    }

    /**
     * 画√的动画（不带圆弧），并停止加载动画
     */
    public void startSuccessCheck() {
        // Making the view visible first restarts any existing loading animators through
        // setVisibility; they are ended and dropped at the end of this method.
        setVisibility(View.VISIBLE);
        // The path is built from the current radius, which stays 0 until onSizeChanged has run.
        buildCheckPath();
        // The check animator's start listener sets state to 1.
        checkAnimator.start();
        arcVisible = false;
        // Width 5 and the opaque colour replace the loading paint's width 3 and grey, and the
        // colour also undoes the dot alpha.
        paint.setStrokeWidth(5);
        setPaintColor(Color.parseColor("#45c3e5"));
        setAnimationStatus(AnimStatus.END);
        if (loadingAnimators != null) {
            loadingAnimators.clear();
            loadingAnimators = null;
        }
    }

    /**
     * The check spans the whole 2*radius square: radius 80 and stroke 5 give (15,80), (80,155),
     * (155,15).
     */
    private void buildCheckPath() {
        // 画勾的轮廓path
        Path checkPath = new Path();
        checkPath.moveTo(strokeWidth * 3, radius);
        checkPath.lineTo(radius, radius * 2 - strokeWidth);
        checkPath.lineTo(radius * 2 - strokeWidth, strokeWidth * 3);
        checkMeasure = new PathMeasure(checkPath, false);

    }

    /**
     * 画另外一种风格的√（动画)
     */
    private void buildAltCheckPath() {
        // 画勾的轮廓path
        Path checkPath = new Path();
        // This is a smaller check that sits inside the ring: radius 80 and stroke 5 give (40,80),
        // (80,115), (115,45).
        checkPath.moveTo(radius / 2.0f, radius);
        checkPath.lineTo(radius, 1.5f * radius - strokeWidth);
        checkPath.lineTo(1.5f * radius - strokeWidth, 0.5f * radius + strokeWidth);
        checkMeasure = new PathMeasure(checkPath, false);
    }

    /**
     * Ends the dot animators and discards them so the next showLoading builds new ones. State is
     * left unchanged, so a view still in state 6 keeps drawing the dots.
     */
    public void stopLoadingAnimation() {
        setAnimationStatus(AnimStatus.END);
        if (loadingAnimators != null) {
            loadingAnimators.clear();
            loadingAnimators = null;
        }
    }

    /**
     * 画圆弧后画另外一种风格的√
     */
    public void showSuccess() {
        // Builds the inner check used after the arc. The cross paths already exist from
        // onSizeChanged, so showError has no such step.
        buildAltCheckPath();
        // Resetting arcProgress restarts the sweep, and invalidate triggers its first
        // self-rescheduling frame.
        this.arcProgress = 0;
        this.state = 4;
        this.arcVisible = true;
        setPaintColor(Color.parseColor("#45c3e5"));
        invalidate();
    }

    /**
     * 画圆弧后画X
     */
    public void showError() {
        this.arcProgress = 0;
        this.state = 5;
        this.arcVisible = true;
        setPaintColor(Color.parseColor("#FF81A8"));
        invalidate();
    }

    public void showLoading() {
        // Visibility is set first, so setVisibility's START pass only touches animators from an
        // earlier call. createLoadingAnimators starts new ones itself.
        setVisibility(View.VISIBLE);
        setPaintColor(Color.parseColor("#cccccc"));
        // A narrower stroke for the dots; startSuccessCheck sets it back to 5.
        paint.setStrokeWidth(3);
        createLoadingAnimators();
        // The animators' update listeners call postInvalidate, and those redraws go to the dots
        // once state is 6.
        state = 6;
    }

    private void setPaintColor(int color) {
        if (paint != null) {
            paint.setColor(color);
        }
    }

    /**
     * Returns at once if animators already exist, so repeated showLoading calls do not stack a
     * second set.
     */
    private void createLoadingAnimators() {
        if (loadingAnimators != null) {
            return;
        }
        loadingAnimators = new ArrayList<>();

        // 创建8个圆点的不透明度和缩放
        int[] delays = new int[]{0, 120, 240, 360, 480, 600, 720, 780, 840};
        for (int i = 0; i < 8; i++) {
            final int index = i;
            // Each 1000 ms cycle shrinks the dot to 0.4 and back, repeating until the animator is
            // ended or cancelled.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dotScales[index] = (float) animation.getAnimatedValue();
                    // postInvalidate lets the redraw request come from any thread.
                    postInvalidate();
                }
            });
            scaleAnim.start();

            // Alpha runs from 255 to 77 and back on the same timing, so a dot fades as it shrinks.
            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 77, 255);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnim.setStartDelay(delays[i]);
            alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dotAlphas[index] = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });

            alphaAnim.start();
            loadingAnimators.add(scaleAnim);
            loadingAnimators.add(alphaAnim);
        }
    }

    /**
     * Does nothing when no loading animators exist. isStarted is already true during a start
     * delay, so START does not restart a dot that is still waiting.
     */
    public void setAnimationStatus(AnimStatus status) {
        if (loadingAnimators != null) {
            int animSize = loadingAnimators.size();
            for (int i = 0; i < animSize; i++) {
                Animator anim = loadingAnimators.get(i);
                boolean isRun = anim.isStarted();
                switch (status) {
                    case START:
                        if (!isRun) {
                            anim.start();
                        }
                        break;
                    case END:
                        if (isRun) {
                            anim.end();
                        }
                        break;
                    case CANCEL:
                        if (isRun) {
                            anim.cancel();
                        }
                        break;
                }
            }
        }
    }

    public enum AnimStatus {
        START, END, CANCEL
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling keeps the list, so onAttachedToWindow can start the same animators again when
        // the view is reattached.
        setAnimationStatus(AnimStatus.CANCEL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAnimationStatus(AnimStatus.START);
    }
}
