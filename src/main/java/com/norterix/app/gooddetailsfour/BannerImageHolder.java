/*
 * Supplies the carousel's page views. createView builds one image view that stretches its image to
 * fit and shows a centered placeholder until the image loads. UpdateUI then loads the given
 * string, parsed as a URI, into that same view.
 */
package com.norterix.app.gooddetailsfour;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.app.R;
import com.norterix.app.util.ColorUtils;

/**
 * banner轮播图图片holder
 */
public class BannerImageHolder implements Holder<String> {

	/**
	 * Only createView assigns this, so UpdateUI must run after it. Each holder serves one view.
	 */
	private SimpleDraweeView imageView;

	@Override
	public View createView(Context context) {
		imageView = new SimpleDraweeView(context);
		GenericDraweeHierarchy placedhodler =  imageView.getHierarchy();
		placedhodler.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
		placedhodler.setPlaceholderImage(ColorUtils.getDrawable(context.getResources(), R.mipmap.place_holder), ScalingUtils.ScaleType.CENTER);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int position, String data) {
		Uri uri = Uri.parse(data);
		imageView.setImageURI(uri);
	}
}
