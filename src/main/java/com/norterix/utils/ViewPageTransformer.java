/*
 * transformPage picks one of two static methods by the type fixed at construction, and any type
 * other than ZOOM, null included, gets DEPTH. Both read ViewPager's position, where 0 is the
 * current page and -1 or 1 is a page fully to one side, and both hide any page farther out by
 * setting its alpha to 0.
 */
package com.norterix.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change animations for a ViewPager: ZOOM shrinks and fades the pages beside the current
 * one, DEPTH slides the leaving page back while it fades and shrinks.
 */
public class ViewPageTransformer implements ViewPager.PageTransformer {

    public enum TransformType {
        ZOOM, DEPTH
    }

    private static final float MIN_SCALE_ZOOM = 0.85f;
    private static final float MIN_ALPHA_ZOOM = 0.5f;
    private static final float MIN_SCALE_DEPTH = 0.75f;

    private final TransformType type;

    public ViewPageTransformer(TransformType type) {
        this.type = type;
    }

    @Override
    public void transformPage(View page, float position) {
        if (type == TransformType.ZOOM) {
            zoom(page, position);
        } else {
            depth(page, position);
        }
    }

    private static void zoom(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        // Scale falls linearly from 1 at the centre but stops at 0.85: position 0.1 gives 0.9,
        // position 0.5 gives 0.85.
        float scale = Math.max(MIN_SCALE_ZOOM, 1 - Math.abs(position));
        float vertMargin = pageHeight * (1 - scale) / 2;
        float horzMargin = pageWidth * (1 - scale) / 2;
        // Shifts the shrunk page back toward the centre page by its lost width, less a quarter of
        // its lost height, so neighbours stay close while they shrink.
        if (position < 0) {
            page.setTranslationX(horzMargin - vertMargin / 2);
        } else {
            page.setTranslationX(-horzMargin + vertMargin / 2);
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Maps scale 0.85 to 1 onto alpha 0.5 to 1: scale 0.9 gives 0.5 + (0.05 / 0.15) * 0.5,
        // about 0.667.
        page.setAlpha(MIN_ALPHA_ZOOM + (scale - MIN_SCALE_ZOOM) / (1 - MIN_SCALE_ZOOM) * (1 - MIN_ALPHA_ZOOM));
    }

    private static void depth(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1 - position);
            // Moving by -width * position cancels the normal slide, so this page stays in place
            // while it fades and shrinks. At 0.5, alpha is 0.5 and scale is 0.75 + 0.25 * 0.5 =
            // 0.875.
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE_DEPTH + (1 - MIN_SCALE_DEPTH) * (1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
