/*
 * Collects a content view and a size, then create() builds a new Dialog with no title and a
 * transparent window background, so only the content's own drawing shows. The window's layout
 * comes from the stored size. The setters return the builder so calls can be chained.
 */
package com.norterix.EWidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Builds a plain dialog around a caller's view: no title, transparent window, the given size.
 * Positive sizes are dp; MATCH_PARENT and WRAP_CONTENT are passed through.
 */
public class DialogBuilder {
    private final Context context;
    private View contentView;
    /**
     * Both sizes default to WRAP_CONTENT, so a builder without setSize gives a window the size of
     * its content.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public DialogBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * A new dialog each call; the caller shows it.
     */
    public Dialog create() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (contentView != null) {
            // A view can have only one parent, so it is detached from any earlier one, such as a
            // dialog created before from the same builder; this lets create() be called more than
            // once with one view.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            dialog.setContentView(contentView);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(toPx(width), toPx(height));
        }
        return dialog;
    }

    private int toPx(int size) {
        // Zero and negative values pass through unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT
        // (-2) keep their meaning; a positive value is rounded, e.g. 101 dp at density 1.5 gives
        // 151.5 + 0.5, which becomes 152 px.
        if (size <= 0) {
            return size;
        }
        return (int) (size * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
