/*
 * Holds the views of a video sort row, looked up once for each inflated row: the preview image,
 * the duration label, the subscript icon and the selected-state container.
 */
package com.kwai.videoeditor.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.kwai.videoeditor.R

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val previewView: ImageView = itemView.findViewById(R.id.video_sort_preview)
    val durationView: TextView = itemView.findViewById(R.id.video_sort_duration)
    val subscriptView: ImageView = itemView.findViewById(R.id.video_sort_subscripts)
    val selectedContainer: RelativeLayout = itemView.findViewById(R.id.video_selected_container)
}
