package com.selnevia.fast.downloader.ui.utils

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.addLoadMoreListener(performLoadMore: () -> Unit) {
    addOnScrollListener(object : EndlessScrollListener() {
        override fun onLoadMore() {
            performLoadMore()
        }

        // Nothing to reset here. The listener keeps its own arming state.
        override fun resetState() {

        }
    })
}
