/*
 * A GridView that measures to its full content height instead of scrolling itself, and whose
 * getNumColumns always returns 2.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class EGridView extends GridView {
	public EGridView(Context context,AttributeSet attrs, int defStyle) {
		super(context,attrs, defStyle);
	}
	public EGridView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST size of Integer.MAX_VALUE >> 2 lets every row be laid out; the shift keeps
		// the size within MeasureSpec's size bits.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	@Override
	public int getNumColumns() {
		return 2;
	}
	
}
