/*
 * A ViewPager adapter over a prebuilt list of page views. instantiateItem adds the view at a
 * position and returns it as the page key, and destroyItem removes it. isViewFromObject matches
 * pages by equality, and the save, restore and update hooks do nothing.
 */
package com.norterix.controls;

import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class AdpVP_GoodDetails extends PagerAdapter {
	/**
	 * This is a raw list whose elements are cast to View at each use.
	 */
	ArrayList items;

	public AdpVP_GoodDetails() {
	}

	public AdpVP_GoodDetails(ArrayList items) {
		this.items = items;

	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView((View) items.get(position));
	}

	@Override
	public void finishUpdate(View view) {
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView((View) items.get(position), 0);
		// The view itself serves as the page key, which is why isViewFromObject compares them
		// directly.
		return items.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable p, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View view) {
	}

}
