/*
 * Draws its text and a pill-shaped outline in a horizontal two-colour gradient. It replaces
 * TextView's own drawing entirely, since onDraw never calls super. The gradient spans the measured
 * width, is rebuilt on every draw, and is shared by the text paint and the stroke paint.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norterix.utils.DensityHelper;

public class EGradualTextView extends TextView
{

	/**
	 * 渐变，梯度
	 */
	private LinearGradient mLinearGradient;
	/**
	 * 画笔
	 */
	private Paint mPaint;
	private Paint mPaint2;

	private int mViewWidth = 0;
	/**
	 * 用来获取字体宽度
	 */
	private Rect mTextBound = new Rect();

	public EGradualTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mPaint2 = new Paint();
		mPaint2.setAntiAlias(true);
		mPaint2.setStyle(Paint.Style.STROKE);//描边
		mPaint2.setStrokeWidth(3);//设置线宽
		
		// Raw pixel padding set after super, so it overrides padding from XML attributes;
		// updatePadding replaces it with values passed through DensityHelper.toPx.
		setPadding(20,5,20,5);
	}
	public EGradualTextView(Context context) {
		this(context,null);
	}
	public void updatePadding(float paddingLeft, float paddingTop, float paddingRight, float paddingBottom){
		DensityHelper p = DensityHelper.from(this.getContext());
		setPadding(p.toPx(paddingLeft),p.toPx(paddingTop),p.toPx(paddingRight),p.toPx(paddingBottom));
	}
	@Override
	protected void onDraw(Canvas canvas)
	{
		mViewWidth = getMeasuredWidth();
		// getPaint returns the TextView's own paint, so the gradient shader stays on it after this
		// draw.
		mPaint = getPaint();
		String mTipText = getText().toString();
		mPaint.getTextBounds(mTipText, 0, mTipText.length(), mTextBound);
		mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0, new int[] { 0xff11a257, 0xff64ac10 }, null, Shader.TileMode.REPEAT);
		mPaint.setShader(mLinearGradient);
		mPaint.setStrokeWidth(0.5f);
		mPaint.setTextSize(getTextSize());
		// Centres the text horizontally by its measured bounds, ignoring padding and gravity, with
		// integer halves.
		float c = getMeasuredWidth()/2 - mTextBound.width()/2;
		canvas.drawText(mTipText, c , getMeasuredHeight()/2+mTextBound.height()/2 - 5.5f, mPaint);
		
		// 画圆角
		mPaint2.setShader(mLinearGradient);
		// The rectangle is inset 2 px so the 3 px stroke, which straddles the path, is not clipped
		// at the view edges. A corner radius of half the height gives fully round ends.
		RectF rectf = new RectF(2, 2, getWidth()-2, getHeight()-2);
		canvas.drawRoundRect(rectf, getHeight()/2, getHeight()/2, mPaint2);
	}

}
