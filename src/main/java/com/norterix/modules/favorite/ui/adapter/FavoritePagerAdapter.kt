/*
 * Serves a fixed list of favorite-list fragments to a ViewPager, and titles each page from titles
 * at the same index.
 */
package com.norterix.modules.favorite.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.norterix.modules.favorite.ui.adapter2.FavoriteListFragment

class FavoritePagerAdapter(private val fragments: List<FavoriteListFragment>, fragmentManager: FragmentManager, private val titles: Array<String>) : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /**
     * The count follows fragments, so titles needs at least as many entries.
     */
    override fun getCount(): Int = fragments.size
}
