/*
 * Turns a list of integer colors into RecyclerView rows, each a rounded-rectangle swatch, and
 * shows a check mark on the selected position. selectedPosition is the only selection state. It
 * changes either through updateSelection from outside or when a swatch is tapped, and in both
 * cases the old row is rebound so its check mark hides. Colors that also appear in specialColors
 * get an extra stroke. Taps report the position, not the color value, to the optional listener.
 */
package com.kwai.videoeditor.ui.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.kwai.videoeditor.R
import unnamed.AppUtils
import unnamed.ColorSelectListener

class BackgroundPureColorAdapter(private val context: Context,
                                 private var mValues: List<Int>,
                                 private var specialColors: List<Int>,
                                 private val listener: ColorSelectListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 means nothing is selected. It never equals a bound position, so no check mark shows until
     * a selection is made.
     */
    private var selectedPosition: Int = -1

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        bindViewHolder(viewHolder as ViewHolder, i)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder = inflateViewHolder(viewGroup, i)

    /**
     * The previous row is rebound, which hides its check mark, and the new row is rebound so its
     * check mark shows.
     */
    fun updateSelection(position: Int) {
        val oldSelection = selectedPosition
        selectedPosition = position
        notifyItemChanged(oldSelection)
        notifyItemChanged(position)
    }

    fun inflateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.background_pure_color_layout,
                viewGroup,
                false)

        return ViewHolder(view)
    }

    fun bindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The position indexes mValues directly, so rows map one-to-one onto the color list.
        val color = mValues[position]
        // A new drawable is built on every bind, so a stroke drawn for a special color never
        // carries over to a recycled row that shows a plain color.
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = AppUtils.dpToPxAppContext(2f).toFloat()
        }
        // Matching is by color value, so every row whose color equals a listed special color gets
        // the stroke.
        if (specialColors.contains(color)) {
            drawable.setStroke(
                    context.resources.getDimensionPixelSize(R.dimen.editor_video_picture_background_special_pure_color_stoke_width),
                    context.resources.getColor(R.color.editor_video_picture_background_special_pure_color_stoke)
            )
        }
        drawable.setColor(color)
        viewHolder.colorView.background = drawable
        // Visibility is set in both branches because a recycled holder may still show the check
        // mark from its previous position.
        if (position == selectedPosition) {
            viewHolder.checkedFlag.visibility = View.VISIBLE
        } else {
            viewHolder.checkedFlag.visibility = View.GONE
        }
        // Tapping the swatch that is already selected does nothing. Otherwise the old row is
        // queued for rebinding, which hides its mark, this row's mark is shown directly without a
        // rebind, and the listener receives the position.
        viewHolder.colorView.setOnClickListener {
            if (selectedPosition != position) {
                val oldSelection = selectedPosition
                notifyItemChanged(oldSelection)
                selectedPosition = position
                viewHolder.checkedFlag.visibility = View.VISIBLE
                listener?.onColorSelected(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val colorView: ImageView = itemView.findViewById(R.id.pure_color) as ImageView
        val checkedFlag: ImageView = itemView.findViewById(R.id.checked_flag) as ImageView
    }

    companion object
}
