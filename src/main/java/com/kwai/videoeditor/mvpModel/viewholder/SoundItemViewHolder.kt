/*
 * Holds the views of one sound-effect list row. Each is looked up once from the inflated item
 * layout when the holder is built, so a RecyclerView adapter can rebind recycled rows without
 * searching the view tree again.
 */
package com.kwai.videoeditor.mvpModel.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.widget.customView.customeditorview.CustomEditorMusicEffectedView

class SoundItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val nameText: TextView = itemView.findViewById(R.id.pop_sound_effect_item_name)
    val icon: ImageView = itemView.findViewById(R.id.pop_sound_effect_item_icon)
    val duration: TextView = itemView.findViewById(R.id.pop_sound_effect_item_duration)
    /**
     * A container found by its own id inside the row, separate from itemView itself.
     */
    val parent: View = itemView.findViewById(R.id.pop_sound_effect_item_parent)
    val effectView: CustomEditorMusicEffectedView = itemView.findViewById(R.id.pop_sound_effect_item_effect)
}
