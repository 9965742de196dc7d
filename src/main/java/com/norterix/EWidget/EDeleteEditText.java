/*
 * An edit text with a clear button on its right side. The right compound drawable shows only while
 * the field has focus and holds text, and a tap released over it empties the field. Focus changes
 * and text changes both drive setClearIconVisible, and the focus state is cached so that text
 * edits know whether the icon may show. It can also centre the empty field and pass focus gain or
 * loss on to an optional FocusChangeListener.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.norterix.app.R;

public class EDeleteEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable mClearDrawable;//删除按钮图片
    private FocusChangeListener mOnFocusChange;//焦点改变事件
    /**
     * Copied in onFocusChange so that onTextChanged can decide the icon's visibility without
     * querying focus.
     */
    private boolean hasFocus;//是否获得焦点
    /**
     * Boxed, so setTextCenter accepts null, which onTextChanged treats like false.
     */
    private Boolean isCenter = false;//文字是否要居中 默认不居中
    public EDeleteEditText(Context context) {
        this(context, null);
    }

    public EDeleteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }
    public EDeleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init() {
        //获取该组件的drawableRight 也就是右边删除按钮图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources()
                    .getDrawable(R.mipmap.clean);
        }
        //设置图片宽高
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变监听事件
        setOnFocusChangeListener(this);
        //添加输入框内容改变监听事件
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //如果点击右侧删除按钮
            if (getCompoundDrawables()[2] != null) {
                // The hit zone runs from where the total right padding starts to the inner edge of
                // the plain right padding, which covers the drawable and its drawable padding. For
                // example, with width 400, total right padding 60 and padding 10, an x between 340
                // and 390 clears the text.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (isInnerWidth) {
                    //将文本置为空
                    setText("");
                }
            }
        }
        // The event still goes to the superclass, so cursor placement and focus handling continue
        // after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            //如果获得焦点 并且输入框非空 显示删除按钮
            setClearIconVisible(getText().length() > 0);
            if (mOnFocusChange != null) {
                mOnFocusChange.onFocusGained();
            }
        } else {
            //否则 隐藏删除按钮  别忘了失去焦点后 隐藏右侧删除按钮
            setClearIconVisible(false);
            if (mOnFocusChange != null) {
                mOnFocusChange.onFocusLost();
            }
        }
    }

    /**
     * 控制右侧删除按钮显示和隐藏的方法
     *
     * @param visible true显示删除按钮  false隐藏删除按钮
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // The other three drawables are passed back unchanged, so only the right slot is swapped.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            // While the field is unfocused the icon stays hidden, whatever the text.
            setClearIconVisible(s.length() > 0);
        }
        // With centring on, an empty field gets full centring and a hidden cursor, and typed text
        // gets vertical-only centring with the cursor shown.
        if(isCenter != null && isCenter){
            if(getText().length() > 0){
                setGravity(Gravity.CENTER_VERTICAL);
                setCursorVisible(true);
            }else{
                setGravity(Gravity.CENTER);
                setCursorVisible(false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 设置文字是否居中
     */
    public void setTextCenter(Boolean isCenter){
        this.isCenter = isCenter;
    }
    /**
     * 设置焦点改变监听器
     */
    public void setOnFocusChange(FocusChangeListener l){
        this.mOnFocusChange = l;
    }
    public interface FocusChangeListener {
        void onFocusGained();

        void onFocusLost();
    }
}
