/*
 * Fills one reused row from an Edge: Picasso loads the node's thumbnail, the video marker appears
 * only for video nodes, and clicks return the Edge to the adapter's callback.
 */
package com.selnevia.fast.downloader.ui.hashtag

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selnevia.fast.downloader.model.search.Edge
import com.squareup.picasso.Picasso
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.instagram_item_layout.*

class EdgeViewHolder(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
    override val containerView: View? get() = itemView
    fun bind(edge: Edge, onItemClicked: (Edge)->Unit){
        Picasso.get().load(edge.node.thumbnailSrc).fit().centerCrop().into(ivThumbnail)
        // Both branches set visibility because a recycled row may keep the marker from an earlier
        // item.
        if(edge.node.isVideo) ivVideoType.visibility = View.VISIBLE else ivVideoType.visibility = View.GONE

        itemView.setOnClickListener{
            onItemClicked(edge)
        }
    }



}
