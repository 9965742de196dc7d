/*
 * Square view that draws a shared background bitmap over a blurred pink copy of its alpha, with an
 * optional centered title. Text, color, size and frame delay come from XML attributes. While
 * animating, each draw flips the blur radius and schedules the next redraw, so the glow pulses
 * until stopAnimation clears the flag.
 */
package com.norterix.Ebox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.norterix.app.R;

public class RecorderGradientView extends View {

	private float titleTextSize;
	private int titleTextColor;
	private String titleText;
	private Rect bounds;
	private MaskFilter maskFilter;
	private Paint shadowPaint;
	private Paint textPaint;

	int pulseRadius = 1;
	PaintFlagsDrawFilter drawFilter;
	private boolean animating = false;
	/**
	 * The constructor replaces this with the styled attribute, which falls back to 200 ms.
	 */
	private int frameDelay = 400;

	/**
	 * Static, so all instances share one decoded background and its alpha mask.
	 */
	static Bitmap shadowBitmap;
	static Bitmap backgroundBitmap;

	private Context context;

	public RecorderGradientView(Context context) {
		this(context, null);
	}

	public RecorderGradientView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecorderGradientView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.RecorderGradientView, defStyle, 0);
		titleText = a
				.getString(R.styleable.RecorderGradientView_recorderTitleText);
		titleTextColor = a.getColor(
				R.styleable.RecorderGradientView_recorderTitleTextColor,
				Color.WHITE);
		titleTextSize = a.getDimension(
				R.styleable.RecorderGradientView_recorderTitleTextSize,
				12);
		frameDelay = a.getInteger(
				R.styleable.RecorderGradientView_recorderFrameDelay,
				200);

		a.recycle();

		initialize();
	}

	private void initialize() {
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);

		shadowPaint = new Paint();
		shadowPaint.setAntiAlias(true);
		shadowPaint.setColor(Color.rgb(255, 129, 168));

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		bounds = new Rect();
		// BlurMaskFilter needs a software layer, since hardware-accelerated drawing ignores it.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		if (backgroundBitmap == null) {
			backgroundBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ebox_recorder_bg);
			if (shadowBitmap == null) {
				// The shadow holds only the background's alpha, so it takes the shadow paint's
				// pink color and blur when drawn.
				shadowBitmap = backgroundBitmap.extractAlpha();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width;
		int height;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// AT_MOST and EXACTLY keep the given size, and UNSPECIFIED halves it. The larger side wins
		// and the view is made square, so 300 by 200 measures as 300 by 300.
		if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {

		} else { // MeasureSpec.UNSPECIFIED
			widthSize = widthSize * 1 / 2;
		}
		if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY) {

		} else { // MeasureSpec.UNSPECIFIED
			heightSize = heightSize * 1 / 2;
		}

		width = (widthSize > heightSize) ? widthSize : heightSize;
		height = width;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(drawFilter);

		if (animating) {
			// The radius goes to 10 from 1 or 32, and to 32 from 10.
			if (pulseRadius == 10) {
				pulseRadius = 32;
			} else {
				pulseRadius = 10;
			}
			// Each frame schedules the next. Once animating is false, the next draw sets radius 1
			// and stops rescheduling.
			postInvalidateDelayed(frameDelay);
		} else {
			pulseRadius = 1;
		}
		maskFilter = new BlurMaskFilter(pulseRadius, BlurMaskFilter.Blur.NORMAL);
		shadowPaint.setMaskFilter(maskFilter);

		// Draw shadow.
		bounds.set(0 + 15, 0 + 15, getWidth() - 15, getHeight() - 15);
		// The shadow is inset 15 px and the background 12 px, so the blurred edge shows around the
		// bitmap.
		canvas.drawBitmap(shadowBitmap, null, bounds, shadowPaint);

		// Draw background bitmap.
		bounds.set(0 + 12, 0 + 12, getWidth() - 12, getHeight() - 12);
		canvas.drawBitmap(backgroundBitmap, null, bounds, null);

		if (titleText != null) {
			textPaint.setColor(titleTextColor);
			textPaint.setTextSize(titleTextSize);
			// bounds is reused to measure the text after both bitmaps are drawn, and its width
			// centers the text horizontally.
			textPaint.getTextBounds(titleText, 0, titleText.length(), bounds);

			Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
			// Centers the text box vertically. For example, height 100, top -20 and bottom 5 give
			// (100-5-20)/2+20 = 57.
			int baseline = (getHeight() - fm.bottom + fm.top) / 2 - fm.top;

			canvas.drawText(titleText, (getWidth() / 2) - (bounds.width() / 2),
					baseline, textPaint);
		}
	}

	public void startAnimation() {
		if (!animating) {
			animating = true;
			invalidate();
		}
	}

	public void stopAnimation() {
		// This takes effect on the next scheduled draw, which resets the blur and ends the chain.
		animating = false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public float getTitleTextSize() {
		return titleTextSize;
	}

	public void setTitleTextSize(float size) {
		this.titleTextSize = size;
	}

	public int getTitleTextColor() {
		return titleTextColor;
	}

	public void setTitleTextColor(int titleTextColor) {
		this.titleTextColor = titleTextColor;
	}

	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	/**
	 * Nulling the fields lets the next constructed instance decode them again.
	 */
	public static void recycleBitmaps() {
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		if (shadowBitmap != null) {
			shadowBitmap.recycle();
			shadowBitmap = null;
		}
	}
}
