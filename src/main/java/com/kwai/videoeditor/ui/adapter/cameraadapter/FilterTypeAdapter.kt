/*
 * Binds filter effect entries to RecyclerView rows, each with a cover image, a title, a selection
 * cover and a set-value icon, and keeps one row selected. Row 0 is a fixed "none" entry. Other
 * rows load their cover through Glide: a saved PNG in the filter cover directory is preferred, and
 * otherwise the entry's icon is rendered through EffectFilterTransformation with the adapter's
 * shared BitmapFilterRenderer and no caching. A click redraws the old and new selected rows and
 * then calls the optional listener, while setData and setSelectedPosition redraw every row.
 */
package com.kwai.videoeditor.ui.adapter.cameraadapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.kwai.video.editorsdk2.BitmapFilterRenderer
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.westeros.EffectFilterEntity
import java.io.File
import unnamed.EffectFilterTransformation
import unnamed.StoragePaths

class FilterTypeAdapter(context: Context, private val listener: OnItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val appContext: Context = context.applicationContext
    private val items = ArrayList<EffectFilterEntity>()
    private var selectedPosition: Int = 0
    /**
     * One renderer is shared by every transformation this adapter creates and lives as long as the
     * adapter.
     */
    private val renderer : BitmapFilterRenderer = BitmapFilterRenderer()

    fun setData(data: List<EffectFilterEntity>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): FilterAdapterViewHolder {
        val itemView = LayoutInflater.from(appContext).inflate(R.layout.item_filter_image_text_vertical_layout, parent, false)
        return FilterAdapterViewHolder(itemView)
    }

    fun bindItemView(holder: FilterAdapterViewHolder, position: Int) {
        // The tag holds the position this image view was last bound to. The
        // Glide.with(appContext).clear(imageView) call runs only when a reused holder moves to another
        // position, and never on the first bind.
        val position_previous = holder.imageView.getTag(R.id.item_position)
        if (position_previous != null && position_previous as Int != holder.adapterPosition) {
            Glide.with(appContext).clear(holder.imageView)
        }
        holder.imageView.setTag(R.id.item_position, holder.adapterPosition)
        val effectFilterEntity = items[position]

        // This branch uses the position argument, while the tag and the selection use
        // adapterPosition. The two values differ only while an adapter change is still pending.
        if (position==0) {
            // CENTER keeps the small "none" icon at its own size, while filter covers use FIT_XY
            // to fill the image view.
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER)
            holder.imageView.setImageResource(R.drawable.icon_none)
            holder.titleView.setText(R.string.transfer_none)
            holder.setValueView.setImageResource(R.drawable.icon_none)
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY)
            holder.imageView.setImageResource(R.drawable.filter_type_footd)
            holder.titleView.setText(effectFilterEntity.effectName)
            holder.setValueView.setImageResource(R.drawable.icon_delete)


            // The footd drawable serves as the error image and is also set directly above.
            var options = RequestOptions().error(R.drawable.filter_type_footd).centerCrop()
            val bitPicPath = StoragePaths.getFilterCoverDir()
            // fileName must be non-null for every entry after row 0, or the !! throws while
            // binding. For example, fileName "abc" gives abc.png inside the cover directory.
            val filePath = File(bitPicPath, "${effectFilterEntity.fileName!!}.png")
            var loadPath: String?
            if (filePath.exists()) {
                // A saved cover loads as it is, with only centerCrop and Glide's default caches.
                loadPath = filePath.absolutePath
            } else {
                loadPath = effectFilterEntity.effectIconPath
                // Without a saved cover, the icon is filtered on every bind. Disk and memory
                // caches are both off, so the rendered bitmap is never reused and is recomputed
                // each time the row binds.
                options = options.transform(EffectFilterTransformation(effectFilterEntity, renderer))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true) // 不使用内存缓存
            }

            // Starting a new request into the image view replaces any request Glide still has
            // running for that view.
            Glide.with(appContext)
                .load(loadPath)
                .apply(options)
                .into(holder.imageView)
        }

        // On the selected row the cover and the set-value icon are both shown for every position.
        // On every other row both are hidden, so a reused holder never keeps an earlier selection.
        if (holder.adapterPosition == selectedPosition) {
            holder.coverView.visibility = View.VISIBLE
            if (position != 0) {
                holder.setValueView.visibility = View.VISIBLE
            } else {
                holder.setValueView.visibility = View.VISIBLE
            }
        }else {
            holder.coverView.visibility = View.GONE
            holder.setValueView.visibility = View.GONE
        }
        // The click handler captures this bind's entry, so the listener receives the entry that
        // was shown when the row was last bound.
        holder.itemView.setOnClickListener {
            val lastPosition = selectedPosition
            selectedPosition = holder.adapterPosition
            notifyItemChanged(lastPosition)
            notifyItemChanged(selectedPosition)
            notifyListener(holder, effectFilterEntity)
        }
    }

    private fun notifyListener(holder: FilterAdapterViewHolder, effectFilterEntity: EffectFilterEntity) {
        listener?.onItemClick(holder.itemView, holder.adapterPosition, effectFilterEntity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemView(holder as FilterAdapterViewHolder, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Views are looked up once per holder, and the layout must contain all four ids or
     * findViewById returns null into a non-null property.
     */
    class FilterAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.item_image)
        val titleView: TextView = itemView.findViewById(R.id.item_title)
        val coverView: ImageView = itemView.findViewById(R.id.item_cover)
        val setValueView: ImageView = itemView.findViewById(R.id.item_set_value)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, effectFilterEntity: EffectFilterEntity)
    }
}
