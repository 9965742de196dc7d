/*
 * Image view that paints its drawable as a circle. onDraw turns the drawable into a bitmap, wraps
 * it in a clamped BitmapShader cached until the bitmap object changes, scales the shader so the
 * bitmap fills a square whose side is the smaller view dimension, and draws a circle at the
 * top-left. Drawables that are neither bitmaps nor solid colours fall back to normal ImageView
 * drawing.
 */
package com.norterix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

class ImageViewPlus extends AppCompatImageView {
    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap b = drawableToBitmap(getDrawable());
        if (b != null) {
            // The circle fits the smaller side: a 200×120 view gives diameter 120 and radius 60,
            // centred at (60,60), so it sits against the left edge rather than in the middle.
            int diameter = Math.min(getWidth(), getHeight());
            // The shader is rebuilt only when the bitmap differs from lastBitmap, but its matrix
            // is set on every draw because the view size can change between draws.
            if (bitmapShader == null || !b.equals(lastBitmap)) {
                lastBitmap = b;
                bitmapShader = new BitmapShader(lastBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            if (bitmapShader != null) {
                // Each axis is scaled separately, so a non-square bitmap is stretched: a 400×200
                // bitmap into diameter 100 gets scales 0.25 and 0.5.
                shaderMatrix.setScale((float) diameter / b.getWidth(),(float) diameter / b.getHeight());
                bitmapShader.setLocalMatrix(shaderMatrix);
            }
            paint.setShader(bitmapShader);
            float radius = (float) diameter / 2;
            canvas.drawCircle(radius, radius, radius, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap lastBitmap;
    private BitmapShader bitmapShader;
    private Matrix shaderMatrix = new Matrix();

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            // A colour drawable becomes a bitmap the size of its bounds, filled with its colour
            // including alpha.
            Rect bounds = drawable.getBounds();
            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;
            int color = ((ColorDrawable) drawable).getColor();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            return bitmap;
        } else {
            return null;
        }
    }

    @SuppressWarnings("unused")
    public ImageViewPlus(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
