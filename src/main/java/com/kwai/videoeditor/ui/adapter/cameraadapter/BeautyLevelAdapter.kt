/*
 * Binds a list of beauty level entries to RecyclerView rows and keeps one row selected. setData
 * replaces the list and setSelectedPosition moves the highlight, and both redraw every row. A row
 * click moves the highlight by redrawing only the old and new rows, then reports the row to the
 * optional listener. Row 0 shows only an icon with an empty title, and the other rows show their
 * level name.
 */
package com.kwai.videoeditor.ui.adapter.cameraadapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.westeros.BeautyLevelEntity

class BeautyLevelAdapter(private val context: Context, private val listener: OnItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val appContext: Context = context.applicationContext
    private val items = ArrayList<BeautyLevelEntity>()

    /**
     * Starts at 0, so the first row is highlighted until a caller or a click changes it; nothing
     * checks it against the list size.
     */
    private var selectedPosition: Int = 0

    fun setData(data: List<BeautyLevelEntity>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BeautyAdapterViewHolder {
        val itemView = LayoutInflater.from(appContext).inflate(R.layout.item_camera_beauty_layout, parent, false)
        return BeautyAdapterViewHolder(itemView)
    }

    fun bindItemView(holder: BeautyAdapterViewHolder, position: Int) {
        val beautyLevelEntity = items[position]

        // Row 0 is the icon-only entry. Its title is cleared so a reused holder does not keep an
        // earlier level name.
        if (holder.adapterPosition == 0) {
            holder.imageView.visibility = View.VISIBLE
            holder.titleView.text = ""
        } else {
            holder.imageView.visibility = View.GONE
            holder.titleView.text = beautyLevelEntity.levelName
        }

        // The selection shows only through the title's selected state; the image view is not
        // marked.
        holder.titleView.isSelected = holder.adapterPosition == selectedPosition
        holder.itemView.setOnClickListener {
            // Both the old and the new row are redrawn so the old one loses its selected state.
            // Clicking the already selected row redraws that row twice.
            val lastPosition = selectedPosition
            selectedPosition = holder.adapterPosition
            notifyItemChanged(lastPosition)
            notifyItemChanged(selectedPosition)
            // The listener gets the adapter position read at click time, not the position captured
            // when the row was bound.
            notifyListener(holder, beautyLevelEntity)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemView(holder as BeautyAdapterViewHolder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun notifyListener(holder: BeautyAdapterViewHolder, beautyLevelEntity: BeautyLevelEntity) {
        listener?.onItemClick(holder.itemView, holder.adapterPosition, beautyLevelEntity)
    }

    class BeautyAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.item_title)
        val imageView: ImageView = itemView.findViewById(R.id.item_image)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, beautyLevelEntity: BeautyLevelEntity)
    }
}
