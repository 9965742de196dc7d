/*
 * Defines the adapter contract the pager calls. The ViewGroup overloads forward to deprecated View
 * overloads, which are empty or throw unless they are overridden. A subclass must therefore
 * override one form of instantiateItem and destroyItem. notifyDataSetChanged tells the single
 * pager observer first and then everything on the internal observable.
 */
package com.norterix.bottomsheet.base;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapterBase
{
	/**
	 * Observers on this observable are notified after the pager observer.
	 */
	private final DataSetObservable observable = new DataSetObservable();
	/**
	 * Set only through setViewPagerObserver and read under the same lock on this.
	 */
	private DataSetObserver observer;

	/**
	 * Start a pending change operation.
	 *
	 * @param container Current containing ViewPager
	 * @see #startUpdate(View view)
	 */
	public void startUpdate(ViewGroup container) {
		startUpdate((View) container);
	}

	/**
	 * @see #instantiateItem(View view, int position)
	 */
	public Object instantiateItem(ViewGroup container, int position) {
		return instantiateItem((View) container, position);
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		destroyItem((View) container, position, object);
	}

	/**
	 * @see #setPrimaryItem(View view, int position, Object object)
	 */
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		setPrimaryItem((View) container, position, object);
	}

	public void finishUpdate(ViewGroup container) {
		finishUpdate((View) container);
	}


	@Deprecated
	public void startUpdate(View view) {}
	@Deprecated
	public Object instantiateItem(View view, int position) {
		// Reached only when neither instantiateItem overload is overridden.
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}
	@Deprecated
	public void destroyItem(View view, int position, Object object) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}
	@Deprecated
	public void setPrimaryItem(View view, int position, Object object) {}
	@Deprecated
	public void finishUpdate(View view) {}


	public abstract boolean isViewFromObject(View view, Object object);

	public Parcelable saveState() {
		return null;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public int getItemPosition(Object object) {
		// -1: the item's position is unchanged
		return -1;
	}


	public abstract int getCount();

	public float getPageWidth(int position)
	{
		// Each page takes the full width of the pager.
		return 1.f;
	}

	public void notifyDataSetChanged() {
		// The pager observer is called while the lock is held, and the general observable is
		// notified outside it.
		synchronized (this)
		{
			if (observer != null)
			{
				observer.onChanged();
			}
		}
		observable.notifyChanged();
	}

	/**
	 * Package-private, so only code in this package can register the pager observer.
	 */
	void setViewPagerObserver(DataSetObserver observer)
	{
		synchronized (this)
		{
			this.observer = observer;
		}
	}
}
