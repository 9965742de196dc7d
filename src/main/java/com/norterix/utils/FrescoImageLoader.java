/*
 * Loads an image into a SimpleDraweeView through Fresco. URIs whose text ends in "jpg" are decoded
 * at a requested size; every other URI goes straight to the view. loadThumbnail fixes that size at
 * 180 by 180 and delegates to loadImage.
 */
package com.norterix.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FrescoImageLoader {


    /**
     *縮略圖
     * @param uri
     * @param simpleDraweeView
     */
    public static void loadThumbnail(Uri uri,SimpleDraweeView simpleDraweeView) {
        loadImage(uri, simpleDraweeView, new ResizeOptions(180, 180));
    }

    public static void loadImage(Uri uri,SimpleDraweeView simpleDraweeView,ResizeOptions resizeOptions) {

        // The suffix test is case-sensitive and looks at the whole URI text, so "a.JPG" or
        // "a.jpg?x=1" take the unresized setImageURI path.
        if (!uri.toString().endsWith("jpg")) {
            simpleDraweeView.setImageURI(uri);
        } else {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOptions).build();
            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            {
                controller.setImageRequest(imageRequest);
                // Passing the view's current controller lets Fresco reuse it instead of allocating
                // a new one on each call.
                controller.setOldController(simpleDraweeView.getController());
                controller.setControllerListener(new BaseControllerListener());
            }
            simpleDraweeView.setController(controller.build());
        }
    }

}
