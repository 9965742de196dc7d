/*
 * Shows the favorites screen as two FavoriteListFragment pages, page 0 and page 1, in a ViewPager
 * tied to a TabLayout whose titles come from the favoritetabs string array. onCreate wires
 * everything in order: the title and back button, the fragment page indexes, the
 * FavoritePagerAdapter, and then the tab and page listeners. The two listeners share the
 * tabSwitching flag, so a selection made in one widget and echoed by the other is handled once.
 * The page listener also tells each fragment whether to skip its refresh on resume.
 */
package com.norterix.modules.favorite.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.norterix.app.R
import com.norterix.app.base.BaseFragmentTemplateActivity
import com.norterix.modules.favorite.presenter.FavoritePresenter
import com.norterix.modules.favorite.ui.adapter.FavoritePagerAdapter
import com.norterix.modules.favorite.ui.adapter2.FavoriteListFragment
import com.norterix.utils.TabLayoutSpacer

/**
 * 收藏 - 列表
 *
 */
class FavoriteActivity : BaseFragmentTemplateActivity<FavoritePresenter>() {

    lateinit var viewPager: ViewPager

    lateinit var tabLayout: TabLayout

    lateinit var favoritePagerAdapter: FavoritePagerAdapter

    /**
     * Shared by the tab and page listeners. Each listener call flips it, and a listener acts on
     * the other widget only when the flag was false, so one selection does not bounce back and
     * forth.
     */
    var tabSwitching: Boolean = false

    val normalFragment: FavoriteListFragment = FavoriteListFragment()

    val successFragment: FavoriteListFragment = FavoriteListFragment()

    /**
     * Sets the content view itself as well as returning the layout id.
     */
    override fun getLayoutResId(): Int {
        setContentView(R.layout.activity_favorite)
        return R.layout.activity_favorite
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val favoriteTabTexts = resources.getStringArray(R.array.favoritetabs)
        //  title
        (getElementById<View>(R.id.txt_titmain) as TextView).text = getString(R.string.title_favorite)
        //  点击事件   左上角返回
        getElementById<View>(R.id.imgview_back).setOnClickListener { finish() }
        tabLayout = getElementById<View>(R.id.favorite_selector) as TabLayout
        viewPager = getElementById<View>(R.id.favorite_pages) as ViewPager

        // These indexes match the order of fragmentList below, with normalFragment first and
        // successFragment second.
        normalFragment.page = 0
        successFragment.page = 1
        val fragmentList = listOf<FavoriteListFragment>(normalFragment, successFragment)

        supportFragmentManager.beginTransaction()
            .add(FavoriteListFragment(), "normal")
            .add(FavoriteListFragment(), "success")
            .commit()

        // The adapter gets the two fragments above, not the tagged instances added in the
        // transaction.
        favoritePagerAdapter = FavoritePagerAdapter(fragmentList, supportFragmentManager, favoriteTabTexts)
        viewPager.adapter = favoritePagerAdapter
        favoritePagerAdapter.notifyDataSetChanged()
        tabLayout.setupWithViewPager(viewPager)
        TabLayoutSpacer.adjustTabPadding(this, tabLayout)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (!tabSwitching) {
                    // A null tab throws instead of moving the pager.
                    viewPager.currentItem = tab?.position ?: throw NullPointerException()
                    tabSwitching = true
                } else {
                    tabSwitching = false
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // do nothing
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // do nothing
            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // do nothing
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // do nothing
            }

            override fun onPageSelected(position: Int) {
                // Only the visible page refreshes on resume. For example, selecting position 1
                // sets normalFragment to skip and successFragment not to skip. Any position other
                // than 0 counts as the second page.
                if (position == 0) {
                    normalFragment.skipResumeRefresh = false
                    successFragment.skipResumeRefresh = true
                } else {
                    normalFragment.skipResumeRefresh = true
                    successFragment.skipResumeRefresh = false
                }

                // Mirrors the tab listener: the tab is synced to the page only when the flag is
                // clear, and otherwise the flag is just reset.
                if (!tabSwitching) {
                    val tab = tabLayout.getTabAt(position)
                    tab?.select()
                    tabSwitching = true
                } else {
                    tabSwitching = false
                }
            }

        })
    }

}
