/*
 * A WebView whose corners are cut to a rounded rectangle by clearing every pixel outside that
 * shape after the page draws. onSizeChanged records the size, and onDraw combines it with the
 * scroll offset so the mask stays on the visible area. Links open inside the same view, and zoom
 * is turned off.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norterix.utils.DensityHelper;

/**
 * Webview with rounded corners
 */
public class RoundedWebView extends android.webkit.WebView {

    /**
     * Corner radius in pixels, taken from DensityHelper.dp2px(9f). Like the stored width and
     * height, it is zero until the first size change.
     */
    private int cornerRadius;
    private int viewWidth;
    private int viewHeight;
    private Context context;

    public RoundedWebView(Context context) {
        super(context);
        setContext(context);
        configureWebView();
    }

    public RoundedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        configureWebView();
    }

    public RoundedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
        configureWebView();
    }

    private void setContext(Context newContext) {
        this.context = newContext;
    }

    private void configureWebView() {

        //Inner WebViewClient
        this.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                //To activate links
                view.loadUrl(url);
                // Returning true after loading the URL here keeps the navigation in this view
                // instead of handing it to the system.
                return true;
            }
        });

        //enable javascript
        this.getSettings().setJavaScriptEnabled(true);
        //disable zoom function
        this.getSettings().setBuiltInZoomControls(false);
        this.getSettings().setSupportZoom(false);
        this.getSettings().setDisplayZoomControls(false);

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.viewWidth = w;
        this.viewHeight = h;

        this.cornerRadius = (new DensityHelper(context)).dp2px(9f);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //set transparent background
        this.setAlpha(0.99f);
        this.setBackgroundColor(Color.TRANSPARENT);

        super.onDraw(canvas);

        Path p = new Path();
        // Inverse winding makes the filled area everything outside the rounded rectangle.
        p.setFillType(Path.FillType.INVERSE_WINDING);
        // The rectangle is shifted by getScrollY because the canvas is in content coordinates. For
        // example, at scrollY 300 and height 800 it spans 300 to 1100.
        p.addRoundRect((new RectF(0, getScrollY(), viewWidth, getScrollY() + viewHeight)), cornerRadius, cornerRadius, Path.Direction.CW);


        canvas.drawPath(p, createMaskPaint());
    }

    /**
     * creates paint to clip rounded shapes in view
     * @return paint
     */
    private Paint createMaskPaint(){
        // CLEAR sets the covered pixels to transparent whatever the paint colour is, so the yellow
        // never shows.
        Paint maskPaint = new Paint();
        maskPaint.setColor(Color.YELLOW);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);

        //paint which represents rounded edge
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        return maskPaint;
    }
}
