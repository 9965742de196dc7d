/*
 * Builds a settings-style row from an inflated layout with left and right labels, an arrow icon,
 * and top and bottom divider lines. All constructors lead to one that inflates the layout and,
 * when XML attributes are given, applies the styled colors, texts and visibilities. Public setters
 * then change texts, text colors and divider indents after creation.
 */
package com.norterix.EWidget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.ColorInt

import com.norterix.app.R

import kotlinx.android.synthetic.main.view_item_layout.view.*

/**
 * 自定义LineItemLayout
 * view_item_layout
 * R.styleable.ItemLayout
 */
class ItemLayout : LinearLayout {


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // Every constructor ends here, so inflation and attribute reading run once per instance.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Inflating with this row as root attaches the layout's children directly to the row, so
        // the synthetic view references used below find them.
        View.inflate(context, R.layout.view_item_layout, this)
        // With null attributes, none of the styled defaults below are applied, such as the white
        // background or the visible arrow and lines. The views keep whatever the layout file sets.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemLayout)
            //设置背景色
            mRootView.setBackgroundColor(typedArray.getColor(
                    R.styleable.ItemLayout_item_background_color,
                    context.resources.getColor(R.color.White)))
            //设置左边文字
            mTextLeft.text = typedArray.getString(R.styleable.ItemLayout_item_text_left) ?: ""
            mTextLeft.setTextColor(typedArray.getColor(
                    R.styleable.ItemLayout_item_text_left_color, context.resources.getColor(R.color.black_333333)))

            //设置右边的文字
            mTextRight.text = typedArray.getString(R.styleable.ItemLayout_item_text_right) ?: ""
            mTextRight.setTextColor(typedArray.getColor(
                    R.styleable.ItemLayout_item_text_right_color, context.resources.getColor(R.color.color_aaa)))

            // The arrow and both divider lines default to visible when their attribute is absent.
            // A false value hides them with GONE, so they take no space.
            if (typedArray.getBoolean(R.styleable.ItemLayout_item_right_arrows,true)){
                mImgArrow.visibility = View.VISIBLE
            }else{
                mImgArrow.visibility = View.GONE
            }

            if (typedArray.getBoolean(R.styleable.ItemLayout_item_top_line_show,true))
                mLineTop.visibility = View.VISIBLE
            else
                mLineTop.visibility = View.GONE

            if (typedArray.getBoolean(R.styleable.ItemLayout_item_bottom_line_show,true))
                mLineBottom.visibility = View.VISIBLE
            else
                mLineBottom.visibility = View.GONE

            // Recycle only after every value has been read, because the TypedArray cannot be used
            // once it is released.
            typedArray.recycle()

        }
    }


    /**
     * 设置Item左边Title
     * @param title String
     */
    fun setLeftText(title: String) {
        mTextLeft.text = title
    }

    fun setRightText(title: String) {
        mTextRight.text = title
    }

    fun setLeftTextColor(color: Int) {
        mTextLeft.setTextColor(color)
    }

    fun setRightTextColor(color: Int) {
        mTextRight.setTextColor(color)
    }

    /**
     * 设置TopLine偏移
     */
    fun setTopLineMarginLeft(leftMargin:Int){
        // The cast expects the line's parent to supply LinearLayout.LayoutParams. Assigning the
        // params back afterwards is what applies the new margin on the next layout pass.
        val localLayoutParams:LayoutParams = mLineTop.layoutParams as LayoutParams
        localLayoutParams.leftMargin = leftMargin
        mLineTop.layoutParams = localLayoutParams
    }

    /**
     * 设置BottomLine偏移
     */
    fun setBottomLineMarginLeft(leftMargin:Int){
        // Same as the top line: the params are cast, changed, and then reassigned so the bottom
        // divider's indent takes effect.
        val localLayoutParams:LayoutParams = mLineBottom.layoutParams as LayoutParams
        localLayoutParams.leftMargin = leftMargin
        mLineBottom.layoutParams = localLayoutParams
    }

    /**
     * 暂未启用，调用无效果
     * @param color Int
     */
    fun setItemBackground(@ColorInt color: Int) {
    }

}
