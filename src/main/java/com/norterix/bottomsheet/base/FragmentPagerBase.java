/*
 * Builds pager pages from fragments and gathers the attach, add and detach calls of one update
 * into a single transaction. instantiateItem or destroyItem opens that transaction lazily, and
 * finishUpdate commits it synchronously and clears it. Each fragment is tagged from the container
 * id and its item id. A later instantiateItem reattaches a fragment it finds by that tag instead
 * of calling getItem. setPrimaryItem keeps menu visibility and the user-visible hint on for the
 * current page only. No state is saved or restored.
 */
package com.norterix.bottomsheet.base;

import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

/**
 * setUserVisibleHint is deprecated in the androidx Fragment API.
 */
@SuppressWarnings("deprecation")
public abstract class FragmentPagerBase extends PagerAdapterBase
{

	private final FragmentManager fragmentManager;
	/**
	 * Holds the transaction open during one update; it is null between finishUpdate and the next
	 * instantiateItem or destroyItem.
	 */
	private FragmentTransaction currentTransaction = null;
	private Fragment currentPrimaryItem = null;

	public FragmentPagerBase(FragmentManager fragmentManager)
	{
		this.fragmentManager = fragmentManager;
	}

	public abstract Fragment getItem(int position);

	@Override
	public void startUpdate(ViewGroup container)
	{
		// The container id is used both in the fragment tag and as the parent id for add, so a
		// container without an id cannot be supported.
		if (container.getId() == View.NO_ID)
		{
			throw new IllegalStateException("ViewPager with adapter " + this
							+ " requires a view id");
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		if (currentTransaction == null)
		{
			currentTransaction = fragmentManager.beginTransaction();
		}

		// Do we already have this fragment?
		long itemId = getItemId(position);
		// With container id 5 and item id 2, the tag is "android:switcher:5:2".
		String name = makeFragmentName(container.getId(), itemId);
		Fragment fragment = fragmentManager.findFragmentByTag(name);
		if (fragment != null)
		{
			currentTransaction.attach(fragment);
		}
		else
		{
			fragment = getItem(position);
			currentTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
		}
		// New or reattached pages start with menu and hint off; setPrimaryItem later turns them on
		// for the page that is shown.
		if (fragment != currentPrimaryItem)
		{
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		if (currentTransaction == null)
		{
			currentTransaction = fragmentManager.beginTransaction();
		}

		// Detach keeps the fragment in the manager, so the tag lookup in instantiateItem finds it
		// again.
		currentTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		Fragment fragment = (Fragment) object;
		// When the same fragment is passed again, nothing changes. A null object only turns the
		// old primary off.
		if (fragment != currentPrimaryItem)
		{
			if (currentPrimaryItem != null)
			{
				currentPrimaryItem.setMenuVisibility(false);
				currentPrimaryItem.setUserVisibleHint(false);
			}

			if (fragment != null)
			{
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}

			currentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container)
	{
		if (currentTransaction != null)
		{
			// Runs the batched operations at once and does not throw if state was already saved;
			// clearing the field makes the next update start a new transaction.
			currentTransaction.commitNowAllowingStateLoss();
			currentTransaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// A page view belongs to the fragment whose root view it is.
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState()
	{
		// Returns null, so nothing is saved and restoreState has nothing to read.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
	}

	/**
	 * Return a unique identifier for the item at the given position.
	 * <p/>
	 * <p>
	 * The default implementation returns the given position. Subclasses should
	 * override this method if the positions of items can change.
	 * </p>
	 *
	 * @param position Position within this adapter
	 * @return Unique identifier for the item at position
	 */
	public long getItemId(int position)
	{
		// Because the id is the position, tags follow positions. A subclass whose items move must
		// return stable ids, or the wrong tagged fragment is reattached.
		return position;
	}

	private static String makeFragmentName(int viewId, long id)
	{
		return "android:switcher:" + viewId + ":" + id;
	}

}
