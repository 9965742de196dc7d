package com.norterix.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

/**
 * Reads colours and drawables from resources, turns HTML snippets into styled text and sets
 * backgrounds, the same way on every API level.
 */
public class ColorUtils {

    private ColorUtils() {
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static int getColor(Resources resources, int colorResId) {
        return ResourcesCompat.getColor(resources, colorResId, null);
    }

    public static Drawable getDrawable(Resources resources, int drawableResId) {
        return ResourcesCompat.getDrawable(resources, drawableResId, null);
    }

    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /** Same as fromHtml. */
    public static Spanned formatHtml(String html) {
        return fromHtml(html);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /** Shows the drawable as the image of the view. */
    public static void applyDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
