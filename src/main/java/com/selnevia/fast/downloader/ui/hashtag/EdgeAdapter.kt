/*
 * Feeds a RecyclerView from the mutable edges list: each row is inflated from
 * instagram_item_layout, filled by EdgeViewHolder.bind with the Edge at its position, and a tap
 * passes that Edge to onItemClicked.
 */
package com.selnevia.fast.downloader.ui.hashtag

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnevia.fast.downloader.R
import com.selnevia.fast.downloader.model.search.Edge

class EdgeAdapter(val edges: MutableList<Edge>, private val context: Context,
                  private val onItemClicked: (Edge) -> Unit): RecyclerView.Adapter<EdgeViewHolder>() {

    init {
        // Stable ids come from getItemId, so each node id in edges is expected to be unique.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): EdgeViewHolder {
        return EdgeViewHolder(context, LayoutInflater.from(context).inflate(R.layout.instagram_item_layout, parent, false))
    }

    override fun onBindViewHolder(holder: EdgeViewHolder, i: Int) {
        holder.bind(edges[i] ,onItemClicked)
    }

    override fun getItemCount(): Int {
        return edges.size
    }

    override fun getItemId(position: Int): Long {
        return edges[position].node.id
    }
}
