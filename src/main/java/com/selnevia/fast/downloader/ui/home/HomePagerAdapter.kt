package com.selnevia.fast.downloader.ui.home

import android.content.Context
import android.view.ViewGroup
import androidx.f.a.d
import androidx.f.a.i
import androidx.f.a.n
import com.selnevia.fast.downloader.R
import com.selnevia.fast.downloader.ui.base.BaseFragment
import com.selnevia.fast.downloader.ui.downloads.DownloadsFragment
import com.selnevia.fast.downloader.ui.hashtag.HashtagFragment
import com.selnevia.fast.downloader.ui.pastelink.PasteLinkFragment

internal class HomePagerAdapter(
    private val context: Context,
    fragmentManager: i
) : n(fragmentManager) {

    /**
     * Holds only fragments not yet destroyed; entries are removed in the override at 153.
     */
    private val fragments = HashMap<Int, d>()

    override fun a(position: Int): d {
        val fragment: BaseFragment
        // Any position from 2 up gets a DownloadsFragment, so the count of 3 must stay in step
        // with these branches.
        when (position) {
            0 -> fragment = HashtagFragment()
            1 -> fragment = PasteLinkFragment()
            else -> fragment = DownloadsFragment()
        }
        fragments.put(position, fragment)
        return fragment
    }

    override fun b(): Int {
        return 3
    }

    override fun b(position: Int): CharSequence? {
        // Keep in step with the page order in a(position).
        return when (position) {
            0 -> "Search"
            1 -> context.getString(R.string.paste_link)
            else -> context.getString(R.string.download)
        }
    }

    override fun a(container: ViewGroup, position: Int, any: Any) {
        super.a(container, position, any)
        fragments.remove(position)
    }
}
