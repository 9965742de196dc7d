/*
 * A numeric PIN entry view drawn as a row of bordered cells, with one filled dot for each digit
 * entered. Keyboard input arrives through PinInputConnection and is turned into key events that
 * PinKeyListener handles by appending or removing digits in inputValues. When the count reaches
 * passwordLength, the digits are joined into one string and passed to the callback. setResult
 * fills the digits from a string, and clearInput empties them. Both redraw without going through
 * the key path.
 */
package com.norterix.EWidget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.norterix.app.R;

import java.util.ArrayList;

public class PwdInputViewForOrder extends View {
	private int passwordLength;

	private Paint borderPaint;  // 控件边框画笔
	private Paint dotPaint; // 点画笔
	private int cornerRadius; // 圆角半径
	/**
	 * Width of one cell in pixels. It starts at 30 dp and is reset by onMeasure, and onDraw uses
	 * it for the separator and dot positions.
	 */
	private int cellSize;   // 单元格的尺寸

	private RectF rect;
	private int borderColor;
	private int dotColor;

	private float focusLineLength;
	private ObjectAnimator focusAnimator;

	/**
	 * Entered digits 0–9 in entry order. The key path never lets the list grow past
	 * passwordLength.
	 */
	private ArrayList<Integer> inputValues;

	private InputMethodManager inputMethodManager;

	/**
	 * Only onInputComplete(String) is called on it. While it is null, setResult does nothing.
	 */
	private PwdInputView.PwdInputCallback callback;

	public PwdInputViewForOrder(Context context) {
		super(context);

		init(null);
	}

	public PwdInputViewForOrder(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(attrs);
	}

	public PwdInputViewForOrder(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(attrs);
	}

	void init(AttributeSet attrs) {
		float density = getResources().getDisplayMetrics().density;

		setFocusable(true);
		setFocusableInTouchMode(true);

		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputValues = new ArrayList<Integer>();

		if (attrs != null) {
			// Length, border colour and dot colour default to 6, light gray and gray.
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PwdInputView);
			borderColor = a.getColor(R.styleable.PwdInputView_pwdBorderColor,  Color.LTGRAY);
			dotColor = a.getColor(R.styleable.PwdInputView_pwdDotColor,  Color.GRAY);
			passwordLength = a.getInt(R.styleable.PwdInputView_pwdLength,  6);

			a.recycle();
		} else {
			borderColor = Color.LTGRAY;
			dotColor = Color.GRAY;
			passwordLength = 6;
		}

		// With density 2 this gives 60 px. onMeasure keeps it only when neither dimension is
		// fixed.
		cellSize = (int) (30 * density);

		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStrokeWidth(2f);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColor);

		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setStrokeWidth(3f);
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(dotColor);

		rect = new RectF();

		// Always 0 here, so the border is square and the focus target is the full width.
		cornerRadius = (int) (0 * density);

		focusLineLength = 0;

		setOnKeyListener(new PinKeyListener());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = resolveWidthSpec(widthMeasureSpec);
		int h = resolveHeightSpec(heightMeasureSpec);

		int contractWidth = MeasureSpec.getSize(widthMeasureSpec);
		int contractHeight = MeasureSpec.getSize(heightMeasureSpec);

		// -1 means the spec was AT_MOST, and that size is derived from the other one. For example,
		// with an exact width of 360 px, a wrapped height and length 6, the height and cellSize
		// become 60. With both wrapped, the view is cellSize × length by cellSize.
		if (w == -1) {
			if (h != -1) {
				w = h * passwordLength;

				cellSize = h;
			} else {
				w = cellSize * passwordLength;
				h = cellSize;
			}
		} else {
			if (h == -1) {
				h = w / passwordLength;

				cellSize = h;
			} else {
				cellSize = w / passwordLength;
			}
		}

		// The result is still capped at the sizes in the specs.
		setMeasuredDimension(Math.min(w, contractWidth), Math.min(h, contractHeight));
	}

	private int resolveWidthSpec(int widthMeasureSpec)
	{
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int size = MeasureSpec.getSize(widthMeasureSpec);

		// Only AT_MOST counts as wrap. EXACTLY and UNSPECIFIED both return the spec size as it is.
		return mode == MeasureSpec.AT_MOST ? -1 : size;
	}

	private int resolveHeightSpec(int heightMeasureSpec)
	{
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int size = MeasureSpec.getSize(heightMeasureSpec);

		return mode == MeasureSpec.AT_MOST ? -1 : size;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		if (focusAnimator != null) {
			// Ending the running animation first means the new one starts from the final
			// focusLineLength of the old one.
			focusAnimator.end();
		}

		if (gainFocus) {
			// Gaining focus animates the line out to the width minus both corners over one second
			// with overshoot. Losing focus animates it back to 0 and hides the keyboard.
			focusAnimator = ObjectAnimator.ofFloat(this, "FocusLine", focusLineLength, getWidth() - cornerRadius * 2);
		} else {
			focusAnimator = ObjectAnimator.ofFloat(this, "FocusLine", focusLineLength, 0);

			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
		}

		focusAnimator.setDuration(1000).setInterpolator(new OvershootInterpolator());
		focusAnimator.start();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		if (!hasWindowFocus){
			// This hides the keyboard whenever the window loses focus, even if this view still
			// holds view focus.
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(),0); //强制隐藏键盘
			Log.d("----------", "pwdinputview---");
		}else {
			Log.d("--------", "showsoftinput----");
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 绘制控件边框
		rect.set(0, 0, getWidth() - 2, getHeight() - 2);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);

		// 绘制分隔线
		for (int i = 1; i < passwordLength; i++) {
			canvas.drawLine(cellSize * i, 0, cellSize * i, getHeight() - 2, borderPaint);
		}

		// 绘制点
		int dotSize = cellSize / 6;

		for (int i = 0; i < inputValues.size(); i++) {
			// Dot i is centred in cell i. For example, with cellSize 60, the third dot (i = 2)
			// sits at x 150, y 30 with radius 10.
			canvas.drawCircle((float) (cellSize * (i + 0.5)),  cellSize / 2, dotSize, dotPaint);
		}
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// A number keyboard with a Done action. fullEditor false puts BaseInputConnection in its
		// non-editor mode, where committed characters are sent on as key events.
		outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;

		outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;

		return new PinInputConnection(this, false);
	}

	public void setInputCallBack(PwdInputView.PwdInputCallback callback) {
		this.callback = callback;
	}

	/**
	 * This clears the digits and redraws without calling the callback.
	 */
	public void clearInput() {
		inputValues.clear();
		invalidate();
	}

	private void setFocusLine(float x) {
		focusLineLength = x;
		invalidate();
	}

	/**
	 * Each character is parsed as one digit, so a non-digit character throws
	 * NumberFormatException. A string longer than 6 leaves the list cleared with no redraw. The
	 * callback fires only if the length equals passwordLength, for example "123456" with the
	 * default length.
	 */
	public void setResult(String result) {
		if(callback==null){
			return;
		}
		inputValues.clear();
		if (TextUtils.isEmpty(result)){
			invalidate();
		}else if (result.length() <= 6) {
			int i = 0;
			while (i < result.length()) {
				inputValues.add(Integer.parseInt(result.substring(i, ++i)));
			}
			invalidate();
			notifyInputComplete();
		}
	}

	private void notifyInputComplete() {
		if (inputValues.size() != passwordLength)
			return;

		if (callback != null) {
			StringBuffer result = new StringBuffer();
			for (Integer v : inputValues) {
				result.append(v);
			}

			callback.onInputComplete(result.toString());
		}
	}

	class PinKeyListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			// Only key-down events count, and shifted keys are not consumed.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.isShiftPressed()) {
					return false;
				}

				if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
					// Digits typed after the row is full are consumed and dropped.
					if (inputValues.size() < passwordLength) {
						inputValues.add(keyCode - KeyEvent.KEYCODE_0);
						invalidate();

						notifyInputComplete();
					}

					return  true;
				} else if (keyCode == KeyEvent.KEYCODE_DEL) {
					if (!inputValues.isEmpty()) {
						inputValues.remove(inputValues.size() - 1);
						invalidate();
					}

					return  true;
				} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
					notifyInputComplete();

					return true;
				}
			}

			return false;
		}

		void notifyInputComplete() {
			if (inputValues.size() != passwordLength)
				return;

			if (callback != null) {
				StringBuffer result = new StringBuffer();
				for (Integer v : inputValues) {
					result.append(v);
				}

				callback.onInputComplete(result.toString());
			}
		}
	}

	class PinInputConnection extends BaseInputConnection {

		public PinInputConnection(View targetView, boolean fullEditor) {
			super(targetView, fullEditor);
		}

		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			return super.commitText(text, newCursorPosition);
		}

		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength) {
			// A single backspace from the keyboard is replayed as a DEL press and release so that
			// PinKeyListener removes the last digit.
			if (beforeLength == 1 && afterLength == 0) {
				return super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
						super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
			}

			return super.deleteSurroundingText(beforeLength, afterLength);
		}
	}
}
