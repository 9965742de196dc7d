/*
 * Loads an image into a Fresco drawee view, resizing only sources whose URI string ends in "jpg".
 * loadImage fixes the target size at 180 by 180 and delegates to loadImageWithResize. That method
 * either sets the URI directly or builds a resized request inside a controller that takes over
 * from the view's current one.
 */
package com.norterix.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageLoader2 {
    public static void loadImage(Uri uri, SimpleDraweeView holder){
        loadImageWithResize(uri,holder,new ResizeOptions(180,180));
    }

    public static void loadImageWithResize(Uri uri, SimpleDraweeView holder, ResizeOptions resizeOptions) {
        // Any other URI, such as one ending in "png", is set on the view as is, with no
        // ResizeOptions applied.
        if (!uri.toString().endsWith("jpg")){
            holder.setImageURI(uri);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOptions).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(holder.getController())
                .setControllerListener(new BaseControllerListener())
                .build();

        holder.setController(controller);
    }
}
