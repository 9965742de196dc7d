/*
 * Wraps a vertical scroll view in the pull-to-refresh base so the base can tell when its content
 * is at either end. The base gets the scroll view from createRefreshableView. On API 9 and later
 * it is an inner subclass that passes each overscroll to OverscrollHelper, along with how far its
 * content overflows. The base calls isReadyForPullStart and isReadyForPullEnd to decide whether a
 * drag may pull out the header or the footer.
 */
package com.norterix.EWidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norterix.app.R;

public class PullToRefreshEScrollView extends
		PullToRefreshBase<EScrollView>{
	public PullToRefreshEScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);

	}

	public PullToRefreshEScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}



	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	/**
	 * overScrollBy exists on View only from API 9, so older versions get a plain EScrollView with
	 * no overscroll forwarding.
	 */
	protected EScrollView createScrollView(Context context, AttributeSet attrs) {
		final EScrollView sv;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			sv = new OverScrollEScrollView(context, attrs);
		} else {
			sv = new EScrollView(context, attrs);
		}
		
		sv.setId(R.id.scrollview);
		return sv;
	}

	@Override
	protected EScrollView createRefreshableView(Context context,
			AttributeSet attrs) {		
			return  createScrollView(context, attrs);

	}

	@Override
	protected boolean isReadyForPullStart() {
		// Pulling from the start is allowed only when scrolled exactly to the top.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// This is ready at the bottom once the scroll offset covers how far the first child
		// overflows this view's height. For example, a 1500 px child in a 600 px view is ready at
		// scrollY 900 or more. With no child it is never ready.
		View scrollViewChild =  getRefreshableView().getChildAt(0);
		if (null != scrollViewChild) {
			return getRefreshableView().getScrollY() >= (scrollViewChild
					.getHeight() - this.getHeight());
		}
		return false;
	}

	@TargetApi(9)
	final class OverScrollEScrollView extends EScrollView {

		public OverScrollEScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

			// The normal scroll is applied first, and its result is returned unchanged after the
			// helper has seen the same deltas and positions.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY,
					scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);
			// Does all of the hard work...
			OverscrollHelper.overScrollBy(PullToRefreshEScrollView.this, deltaX,
					scrollX, deltaY, scrollY, getOverScrollRange(),
					isTouchEvent);
			return returnValue;
		}

		/**
		 * This is the child height minus the space left inside the padding. For example, a 1500 px
		 * child in a 600 px view with 20 px top and bottom padding gives 940. A child shorter than
		 * that space, or no child at all, gives 0.
		 */
		private int getOverScrollRange() {
			int overscrollRange = 0;
			if (getChildCount() > 0) {
				int childSize = getChildAt(0).getHeight();
				int parentSpace = getHeight() - getPaddingBottom()
						- getPaddingTop();
				overscrollRange = Math.max(0, childSize - parentSpace);
			}
			return overscrollRange;
		}
	}
}
