/*
 * Shows share targets as icon-and-label rows and passes a tapped ShareEntity to an
 * OnShareItemClickListener. The constructor's type sets the label colour once for each inflated
 * row. setItems replaces the list and redraws all rows. Taps do nothing until setListener has been
 * called, since a missing listener drops them.
 */
package com.kwai.videoeditor.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.activity.ShareEntity

import unnamed.ImageLoaderFacade
import unnamed.ViewClickFilter

class ShareAdapter(private val type: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setItems is called, which gives zero rows.
     */
    private var items: List<ShareEntity>? = null
    private var listener: OnShareItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createShareViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindShareViewHolder(holder as ShareViewHolder, position)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun setItems(dataList: List<ShareEntity>) {
        this.items = dataList
        notifyDataSetChanged()
    }

    fun setListener(onShareItemClick: OnShareItemClickListener) {
        listener = onShareItemClick
    }

    fun createShareViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.kwai_image_white_text_layout, parent, false)
        // Only the exact string white_background switches the label to the drafts text colour; any
        // other type keeps the layout's colour.
        if (type == "white_background") {
            view.findViewById<TextView>(R.id.share_text_view).setTextColor(parent.context.resources.getColor(R.color.main_drafts_text_color))
        }
        return ShareViewHolder(view)
    }

    fun bindShareViewHolder(holder: ShareViewHolder, position: Int) {
        items?.run {
            holder.bind(this[position])
            holder.itemView.setOnClickListener {
                // Taps that ViewClickFilter treats as a fast double click are ignored.
                if (!ViewClickFilter.isFastDoubleClick(it)) {
                    // Looks up the item in the current list at tap time, not in the list seen
                    // during binding.
                    items?.run {
                        val item = this[position] ?: return@setOnClickListener

                        listener?.onItemClick(item)
                    }
                }
            }
        }
    }

    inner class ShareViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val imageView = view.findViewById<ImageView>(R.id.share_image_view)
        private val textView = view.findViewById<TextView>(R.id.share_text_view)
        private val context: Context = view.context

        fun bind(entity: ShareEntity) {
            // A non-zero drawableId takes priority and is set directly. Otherwise the icon is
            // loaded from iconUrl and cropped to a circle, and any RuntimeException from the
            // loader is printed and ignored.
            if (entity.drawableId != 0) {
                imageView.setImageDrawable(context.getDrawable(entity.drawableId))
            } else {
                try {
                    ImageLoaderFacade.newBuilder(context)
                            .setUrl(entity.iconUrl)
                            .setCropCircle(true)
                            .loadInto(imageView)
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
            }

            textView.text = entity.info.shareName
        }
    }

    /**
     * Receives the entity of a tapped row.
     */
    interface OnShareItemClickListener {
        fun onItemClick(entity: ShareEntity)
    }
}
