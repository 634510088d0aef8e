/*
 * Supplies the three fixed pages of a swipeable pager and their tab titles. getItem and
 * getPageTitle map positions the same way: 0 to the hashtag page, 1 to paste link, anything higher
 * to downloads. Each fragment getItem builds is recorded under its position, and destroyItem drops
 * that record, so the map holds only live fragments.
 */
package com.selnevia.fast.downloader.ui.home

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.selnevia.fast.downloader.R
import com.selnevia.fast.downloader.ui.billing.BaseFragment
import com.selnevia.fast.downloader.ui.downloads.DownloadsFragment
import com.selnevia.fast.downloader.ui.hashtag.HashtagFragment
import com.selnevia.fast.downloader.ui.pastelink.PasteLinkFragment

internal class HomePagerAdapter(
    private val context: Context,
    fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager) {

    /**
     * Holds only fragments not yet destroyed; entries are removed in destroyItem.
     */
    private val fragments = HashMap<Int, Fragment>()

    /**
     * A new fragment is built on each call, overwriting any map entry for the same position.
     */
    override fun getItem(position: Int): Fragment {
        val fragment: BaseFragment
        // Positions above 1 fall through to DownloadsFragment.
        when (position) {
            0 -> fragment = HashtagFragment()
            1 -> fragment = PasteLinkFragment()
            else -> fragment = DownloadsFragment()
        }
        fragments.put(position, fragment)
        return fragment
    }

    override fun getCount(): Int {
        // This fixed count limits positions to 0 through 2.
        return 3
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Keep in step with the page order in getItem(position).
        return when (position) {
            // This title is a literal, while the other two come from string resources.
            0 -> "Search"
            1 -> context.getString(R.string.paste_link)
            else -> context.getString(R.string.download)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // The base class removes the fragment first, and then its entry leaves the map.
        super.destroyItem(container, position, any)
        fragments.remove(position)
    }
}
