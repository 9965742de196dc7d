/*
 * A single-line title that keeps a closing "]" visible when it is cut off. onDraw checks, through
 * the layout read by reflection, whether the first line was ellipsized. If it was and the text
 * ends with "]", drawTitle draws its own truncation ending in "...]"; otherwise TextView draws
 * normally.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

public class EPromotionTitleTextView extends TextView {
	private Paint mPaint;
	private int mViewWidth = 0;

	public EPromotionTitleTextView(Context context) {
		super(context);
		init();
	}

	public EPromotionTitleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// An ellipsized single line is exactly what checkOverLine detects.
		this.setEllipsize(TextUtils.TruncateAt.END);
		this.setMaxLines(1);

		// This is the TextView's own paint, so the FILL style and other settings also apply to
		// normal drawing.
		mPaint = getPaint();
		mPaint.setTextSize(getTextSize());
		mPaint.setColor(getCurrentTextColor());
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setStyle(Paint.Style.FILL);
	}

	public EPromotionTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getText() != null && getText().toString().endsWith("]") && checkOverLine()) {
			drawTitle(canvas);
		} else {
			super.onDraw(canvas);
		}
	}

	private void drawTitle(Canvas canvas) {
		// 标题显示文字
		String title = getText().toString();

		mViewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

		// Width available for text, excluding horizontal padding; the custom drawing happens only
		// when the full title is wider than this.
		if (mPaint.measureText(title) > mViewWidth) {
			// 计算 "...]" 的宽度
			float f = mPaint.measureText("...]");

			// The width left for the kept prefix once "...]" is reserved.
			float ow = mViewWidth - f;

			String tmp;

			// Grows the prefix one character at a time and cuts just before the first one that
			// overflows. For example, with width 200 and "...]" measuring 30, ow is 170; if the
			// 12-character prefix measures 175, the title becomes the first 11 characters plus
			// "...]".
			for (int i = 0; i < title.length(); i++) {
				tmp = title.substring(0, i + 1);

				if (mPaint.measureText(tmp) > ow) {
					title = title.substring(0, i) + "...]";
					break;
				}
			}

			// 文字基线位置
			float mTxtBaseline = getBaseline();

			// The baseline is the same one the normal layout uses.
			canvas.drawText(title, getPaddingLeft(), mTxtBaseline, mPaint);
		}
	}

	public boolean checkOverLine() {
		Field field;
		try {
			// Reads the private mLayout of the superclass, TextView. Any reflection failure is
			// printed and falls through to false, so normal drawing is used.
			field = this.getClass().getSuperclass().getDeclaredField("mLayout");
			field.setAccessible(true);

			Layout layout = (Layout) (field.get(this));
			if (layout == null)
				return false;

			int lines = layout.getEllipsisCount(0);
			if (lines > 0) {
				return true;
			} else {
				return false;
			}

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return false;
	}
}
