/*
 * Backs a drag-to-reorder RecyclerView of video tracks. addData appends tracks to items. Each
 * bound row shows a thumbnail drawn by the callback, the playback duration, a file-type icon and a
 * highlight for the track whose id equals selectedId. As an ItemTouchListener, the adapter swaps
 * two items when one row is dragged onto another, hands the reordered list to
 * callback.updateTrackList, and scales the dragged row up while it is selected and back when it is
 * cleared. A trailing track of type 2 stays in items but is left out of the item count, so it is
 * never bound, yet it is still part of the list given to the callback.
 */
package com.kwai.videoeditor.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.VideoTrackInfo
import unnamed.ItemTouchListener
import unnamed.StringUtil
import unnamed.TrackInfoCallback
import java.util.Collections

class EditorVideoSortAdapter(private var context: Context, private val callback: TrackInfoCallback, private val selectedId: Long) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchListener {
    /**
     * Holds every track added, including a trailing type-2 track that getItemCount hides.
     */
    private val items: ArrayList<VideoTrackInfo> = ArrayList()

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        bindViewHolder(viewHolder as ViewHolder, i)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(viewGroup, i)
    }

    /**
     * This only appends and sends no change notification, so the caller has to refresh the view
     * after adding.
     */
    fun addData(data: List<VideoTrackInfo>) {
        items.addAll(data)
    }

    // the last track of type 2 is not shown as an item
    private fun hasFooterItem(): Boolean = items.size > 0 && items[items.size - 1].trackType == 2

    fun inflateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.video_sort_item_layout,
                viewGroup,
                false)

        return ViewHolder(view)
    }

    fun bindViewHolder(viewHolder: ViewHolder, i: Int) {
        // Playback length is the duration divided by the speed, rounded up to whole seconds and
        // then converted to milliseconds. For example, duration 5.2 at speed 2.0 gives 2.6, the
        // ceiling is 3, and the result is 3000 ms.
        val duration = StringUtil.formatMillis(Math.ceil(items[i].duration / items[i].speed).toLong() * 1000)
        viewHolder.durationView.text = duration
        callback.showTrackThumbnail(items[i], viewHolder.previewView)
        // The subscript is made visible first so that a recycled row where it was hidden shows it
        // again for fileType 1 or 2. Any other fileType hides it.
        viewHolder.subscriptView.visibility = View.VISIBLE
        when(items[i].fileType) {
            1 -> viewHolder.subscriptView.setImageDrawable(context.getDrawable(R.drawable.icon_video_sort_picture))
            2 -> viewHolder.subscriptView.setImageDrawable(context.getDrawable(R.drawable.icon_video_sort_video))
            else -> viewHolder.subscriptView.visibility = View.GONE
        }
        // selectedId is fixed at construction, so the highlight follows the track id rather than
        // its position and survives reordering.
        if (items[i].id == selectedId) {
            viewHolder.selectedContainer.visibility = View.VISIBLE
        } else {
            viewHolder.selectedContainer.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        // With a trailing type-2 track, 5 stored items give 4 rows.
        return if (hasFooterItem()) items.size - 1 else items.size
    }

    override fun onItemMoved(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) {
        val fromPostion = source.adapterPosition
        val toPosition = target.adapterPosition
        // Positions that fall outside items are ignored, but the row's scale is still reset by the
        // onItemClear call below.
        if (fromPostion < items.size && toPosition < items.size) {
            Collections.swap(items, fromPostion, toPosition)
            notifyItemMoved(fromPostion, toPosition)
            // The callback receives the full items list after every swap, including any hidden
            // trailing track.
            callback.updateTrackList(items)
        }
        onItemClear(source)
    }

    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val previewView: ImageView = itemView.findViewById(R.id.preview)
        val durationView: TextView = itemView.findViewById(R.id.duration)
        val selectedFlag: ImageView = itemView.findViewById(R.id.selected)
        val selectedContainer: RelativeLayout = itemView.findViewById(R.id.selected_container)
        val subscriptView: ImageView = itemView.findViewById(R.id.subscrip)
    }

    /**
     * Enlarges the dragged row to 120 percent. onItemClear restores it to 1.0 and is also called
     * at the end of onItemMoved.
     */
    override fun onItemSelected(viewHolder: RecyclerView.ViewHolder) {
        viewHolder.itemView.scaleX = 1.2f
        viewHolder.itemView.scaleY = 1.2f
    }

    override fun onItemClear(viewHolder: RecyclerView.ViewHolder) {
        viewHolder.itemView.scaleX = 1.0f
        viewHolder.itemView.scaleY = 1.0f
    }

    companion object
}
