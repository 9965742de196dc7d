/*
 * Draws a boxed row of cells and keeps the typed digits in inputValues, one dot per digit. A tap
 * focuses the view and shows the soft keyboard; onCreateInputConnection asks for a number
 * keyboard, keys reach PinKeyListener through the OnKeyListener set in init, and soft-keyboard
 * backspaces are replayed as DEL keys by PinInputConnection. PinKeyListener adds or removes
 * digits, redraws and calls notifyInputComplete, which hands the digits to the callback as one
 * string only when every cell is filled.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.norterix.app.R;

import java.util.ArrayList;

/**
 * Row of square cells for a numeric password typed on the system keyboard: one dot per digit, the
 * callback fires once every cell is filled. PwdInputViewForOrder is the variant fed by EKeyboard.
 */
public class PwdInputView extends View {
    private int passwordLength;
    /**
     * Starts at 40 dp for wrap_content sizing; onMeasure then sets it to the measured width split
     * over the cells.
     */
    private int cellSize;
    private Paint borderPaint;
    private Paint dotPaint;
    private RectF rect;
    /**
     * Digits typed so far, in order, each 0 to 9; the key listener never lets the list grow past
     * passwordLength.
     */
    private ArrayList<Integer> inputValues;
    private InputMethodManager inputMethodManager;
    private PwdInputCallback callback;

    public PwdInputView(Context context) {
        super(context);
        init(null);
    }

    public PwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PwdInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Focusable in touch mode lets requestFocus succeed on a tap, so key events come to this
        // view.
        setFocusable(true);
        setFocusableInTouchMode(true);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputValues = new ArrayList<Integer>();

        int borderColor = Color.LTGRAY;
        int dotColor = Color.GRAY;
        passwordLength = 6;
        if (attrs != null) {
            // Same attribute order as PwdInputViewForOrder: length, border colour, dot colour.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PwdInputView);
            borderColor = a.getColor(R.styleable.PwdInputView_pwdBorderColor, Color.LTGRAY);
            dotColor = a.getColor(R.styleable.PwdInputView_pwdDotColor, Color.GRAY);
            passwordLength = a.getInt(R.styleable.PwdInputView_pwdLength, 6);
            a.recycle();
        }
        cellSize = (int) (40 * getResources().getDisplayMetrics().density);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotColor);

        rect = new RectF();
        setOnKeyListener(new PinKeyListener());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact width is used as given; otherwise six 40 dp cells at density 2 want 480 px, and
        // an AT_MOST limit of 400 cuts that to 400.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : cellSize * passwordLength;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        // Integer division: 400 over 6 cells gives 66, and the remainder widens the last cell.
        cellSize = width / passwordLength;
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : cellSize;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by 1 px so the 2 px border is not cut at the edges.
        rect.set(1, 1, getWidth() - 1, getHeight() - 1);
        canvas.drawRect(rect, borderPaint);
        for (int i = 1; i < passwordLength; i++) {
            canvas.drawLine(cellSize * i, 0, cellSize * i, getHeight(), borderPaint);
        }
        for (int i = 0; i < inputValues.size(); i++) {
            // Dot i sits in the middle of cell i, with a radius of a sixth of the cell.
            canvas.drawCircle(cellSize * (i + 0.5f), getHeight() / 2f, cellSize / 6f, dotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            requestFocus();
            // Acts on UP only; returning true for every event is what lets the UP arrive after the
            // DOWN.
            inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Tells the system this view takes text, so the soft keyboard can attach to it.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        // false makes this a connection that keeps no text of its own, so typed digits come in as
        // key events.
        return new PinInputConnection(this);
    }

    public void setInputCallBack(PwdInputCallback callback) {
        this.callback = callback;
    }

    /**
     * Removes every digit typed so far.
     */
    public void clear() {
        // The callback is not called and the keyboard is left as it is.
        inputValues.clear();
        invalidate();
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    private void notifyInputComplete() {
        // Fires only with every cell filled and a callback set; ENTER on a full row fires it
        // again.
        if (inputValues.size() != passwordLength || callback == null) {
            return;
        }
        StringBuilder result = new StringBuilder();
        for (Integer v : inputValues) {
            // Digits are joined in order: 1,2,3,4,5,6 gives 123456.
            result.append(v);
        }
        callback.onInputComplete(result.toString());
    }

    private class PinKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only key presses count, so each key acts once and not again on release.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                // Digits past the last cell are ignored but still consumed.
                if (inputValues.size() < passwordLength) {
                    // Key codes for 0 to 9 run in order, so KEYCODE_7 minus KEYCODE_0 is 7.
                    inputValues.add(keyCode - KeyEvent.KEYCODE_0);
                    invalidate();
                    notifyInputComplete();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (!inputValues.isEmpty()) {
                    inputValues.remove(inputValues.size() - 1);
                    invalidate();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                notifyInputComplete();
                return true;
            }
            // Other keys return false so their default handling still applies.
            return false;
        }
    }

    private static class PinInputConnection extends BaseInputConnection {
        PinInputConnection(View targetView) {
            super(targetView, false);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A backspace from the soft keyboard arrives here; it is replayed as a DEL key.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            // Any other lengths go to the base class as they are.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    public interface PwdInputCallback {
        void onInputComplete(String result);
    }
}
