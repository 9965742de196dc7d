/*
 * Lets a downward pull on touchView stretch targetView and animates it back when the finger lifts.
 * The touch listener records the original size, then on each move while touchView is scrolled to
 * the top turns 30% of the finger travel into extra width and height, scrolling targetView
 * sideways to keep the growth centred. On up or cancel, animateRestore moves back to the recorded
 * size over 200 ms. isDragging, touchStartY and lastDragDistance are shared between the listener
 * and the animation.
 */
package com.norterix.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class PullDownEnlarger {
    private View targetView;         // 要拉伸的目标View
    private View touchView;          // 监听触摸事件的View
    private float widthScale = 1.0f;  // 宽度拉伸比例
    private float heightScale = 1.0f; // 高度拉伸比例
    private float touchStartY = 0;   // 记录触摸起始位置
    private boolean isDragging;      // 是否处于拖拽状态
    private int lastDragDistance;    // 上一次拖拽的距离

    private int originalWidth = 0;
    private int originalHeight = 0;

    /**
     * 构造函数
     *
     * @param touchView    用于监听触摸事件的View
     * @param targetView   要拉伸的目标View
     */
    public PullDownEnlarger(View touchView, View targetView) {
        this.targetView = targetView;
        this.touchView = touchView;
        // setOnTouchListener replaces any touch listener already set on touchView.
        setupTouchListener();
    }

    private void setupTouchListener() {
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 捕获原始尺寸（宽或高尚未记录时执行）
                captureSize();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // 如果不在拖拽状态并且滚动位置不在顶部，不处理
                        if (!isDragging) {
                            // A drag starts only while touchView is at scroll offset 0; the first
                            // such move sets touchStartY, so distance is measured from there
                            // rather than from ACTION_DOWN, which is not handled.
                            if (touchView.getScrollY() != 0) {
                                break;
                            }
                            touchStartY = event.getY();
                        }
                        // 计算拖拽距离
                        int dragDistance = (int) ((event.getY() - touchStartY) * 0.3);
                        // 如果拖拽距离为负，不处理
                        if (dragDistance < 0) {
                            // Moving above the start point changes nothing, and isDragging keeps
                            // its value, so the size from the last positive move stays.
                            break;
                        }
                        // 进入拖拽状态
                        isDragging = true;
                        // 拉伸目标View
                        ViewGroup.LayoutParams params = targetView.getLayoutParams();
                        // Example: originalHeight 300 and a 100 px pull give dragDistance 30, so
                        // height becomes 330; width also grows by 30, since both scales are 1.0.
                        params.height = (int) (originalHeight + dragDistance * heightScale);
                        params.width = (int) (originalWidth + dragDistance * widthScale);
                        targetView.setLayoutParams(params);
                        // 滚动目标View以保持居中
                        int scrollDistance = (int) (dragDistance / 2  * widthScale);
                        targetView.scrollTo(scrollDistance, 0);
                        // 记录拖拽距离
                        lastDragDistance = dragDistance;
                        // 消费事件，阻止其他View继续处理
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // 停止拖拽
                        if (!isDragging) {
                            break;
                        }
                        // Clearing isDragging before restoring makes the next drag read a fresh
                        // touchStartY.
                        isDragging = false;
                        // 恢复目标View大小
                        animateRestore();
                        break;
                }
                // Returning false for all other events leaves them to touchView's own handling,
                // such as its scrolling.
                return false;
            }
        });
    }
    private void captureSize() {
        // 只在未捕获时执行
        if (originalWidth == 0 || originalHeight == 0) {
            // Sizes are read on touch because a view has no width or height before layout; while
            // either is still 0, the read repeats on later touches.
            originalWidth = targetView.getWidth();
            originalHeight = targetView.getHeight();

            Log.d("Blin PullDownEnlarge","width:"+originalWidth+"  height:"+originalHeight);
        }
    }

    /**
     * 平滑恢复目标View大小
     */
    public void animateRestore() {
        // The animation starts from the current layout params, and the scroll shrinks from half of
        // lastDragDistance to 0 as the size returns.
        final ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        final float startWidth = targetView.getLayoutParams().width;
        final float startHeight = targetView.getLayoutParams().height;

        final float targetWidth = originalWidth;
        final float targetHeight = originalHeight;

        ValueAnimator animator = ObjectAnimator.ofFloat(0f, 1f).setDuration( 200);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();

                // Linear interpolation: at fraction 0.5, going from width 360 back to 330 gives
                // 345.
                layoutParams.width = (int) (startWidth - (startWidth - targetWidth) * fraction);
                layoutParams.height = (int) (startHeight - (startHeight - targetHeight) * fraction);
                targetView.setLayoutParams(layoutParams);
                int scrollDistance = (int) (lastDragDistance * (1 - fraction)/2);
                targetView.scrollTo((int) (scrollDistance * widthScale), 0);
            }
        });
        animator.start();
    }
}
