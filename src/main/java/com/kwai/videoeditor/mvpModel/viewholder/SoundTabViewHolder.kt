/*
 * Keeps the title text and the selection view of one sound-effect tab, found once at construction
 * so an adapter can update them when the tab is rebound.
 */
package com.kwai.videoeditor.mvpModel.viewholder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.kwai.videoeditor.R

class SoundTabViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val titleText: TextView = itemView.findViewById(R.id.pop_soundeffect_tab_tv)
    val selectedView: View = itemView.findViewById(R.id.pop_sound_effect_tab_sel_view)
}
