/*
 * A FrameLayout that keeps working when the framework throws during child drawing, child adding or
 * clearing children. Those exceptions are caught and printed, and a failed addView tries to
 * recover by reordering or reparenting the child.
 */
package com.norterix.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BugFixFrameLayout extends FrameLayout {

	public BugFixFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BugFixFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BugFixFrameLayout(Context context) {
		super(context);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addView(View child) {
		try {
			super.addView(child);
		} catch (Exception e) {
			// If the child still has a ViewGroup parent after the failure, a child of this layout
			// is only moved to the top of the z-order, while a child of another group is detached
			// from it and added here again.
			if (child != null && child.getParent() != null && child.getParent() instanceof ViewGroup) {
				if (child.getParent() == this) {
					bringChildToFront(child);
				} else {
					((ViewGroup) child.getParent()).removeView(child);
					addView(child);
				}
			}
			e.printStackTrace();
		}
	}

	@Override
	public void removeAllViewsInLayout() {
		try {
			super.removeAllViewsInLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
