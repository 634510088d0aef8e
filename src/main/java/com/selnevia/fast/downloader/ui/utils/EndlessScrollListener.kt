/*
 * Provides a RecyclerView scroll listener that asks for more items when the user nears the end of
 * the list. After each load request it waits until the item count grows past the last recorded
 * total before it can fire again, which prevents repeated requests while a page is loading.
 */
package com.selnevia.fast.downloader.ui.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

internal abstract class EndlessScrollListener : RecyclerView.OnScrollListener() {

    private var previousTotal = 0
    private var resetState: Boolean = true

    abstract fun onLoadMore()
    abstract fun resetState()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Calls the subclass hook named resetState on every scroll; it is separate from the field
        // with the same name.
        resetState()
        val visibleItemCount = recyclerView.childCount
        val totalItemCount = recyclerView.layoutManager!!.itemCount
        // The layout manager must be a LinearLayoutManager, or this cast throws.
        val firstVisibleItem =
            (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

        // Re-arms only after new items arrive beyond the last recorded count.
        if (resetState && totalItemCount > previousTotal) {
            resetState = false
            previousTotal = totalItemCount
        }

        // Fires within 5 items of the end. With 50 items, 10 visible and the first visible at
        // position 35, 40 ≤ 40 triggers a load.
        if (!resetState && totalItemCount - visibleItemCount <= firstVisibleItem + 5) {
            Timber.d("onLoadMore")
            onLoadMore()
            resetState = true
        }
    }

}
