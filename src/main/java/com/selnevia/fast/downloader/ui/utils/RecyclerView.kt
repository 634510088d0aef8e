/*
 * Adds RecyclerView helpers: a load-more callback built on EndlessScrollListener and a hook that
 * runs after layout.
 */
package com.selnevia.fast.downloader.ui.utils

import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.addLoadMoreListener(performLoadMore: () -> Unit) {
    addOnScrollListener(object : EndlessScrollListener() {
        override fun onLoadMore() {
            performLoadMore()
        }

        // Left empty, so the per-scroll hook adds no behaviour here.
        override fun resetState() {

        }
    })
}

/**
 * Runs action once the list has been laid out.
 */
fun RecyclerView.onLayoutReady(action: () -> Unit) = doOnLayout { action() }
