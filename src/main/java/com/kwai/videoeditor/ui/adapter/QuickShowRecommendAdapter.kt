/*
 * Shows recommended media as rows with a cover image and a duration label, and opens the editor
 * with the tapped media. setDataList replaces the list and redraws every row.
 * createRecommendViewHolder inflates each row, RecommendViewHolder.bind fills it, and
 * bindRecommendViewHolder adds a click listener that also reports the tapped position.
 */
package com.kwai.videoeditor.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.mvpModel.entity.gallery.Media

import unnamed.EditExportReporter
import unnamed.ImageLoaderFacade
import unnamed.KanasReporter
import unnamed.StringUtil

class QuickShowRecommendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setDataList is first called; while null the adapter reports zero rows and binds
     * nothing.
     */
    private var items: List<Media>? = null


    fun setDataList(dataList: List<Media>) {
        this.items = dataList

        notifyDataSetChanged()
    }

    inner class RecommendViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val coverView = view.findViewById<ImageView>(R.id.quick_show_item_cover)
        private val durationView: TextView? = view.findViewById(R.id.quick_show_item_duration)
        private val context: Context = view.context

        fun bind(media: Media) {
            // A RuntimeException from the image loader is printed and swallowed, so the duration
            // label is still set.
            try {
                ImageLoaderFacade.newBuilder(context)
                        .setFilePath(media.path)
                        .setPlaceholder(R.color.quick_show_place_holder_color)
                        .setPlaceholderSize(4)
                        .loadInto(coverView)
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }

            // Adds 500 ms before formatting, e.g. a 1,600 ms clip is formatted from 2,100 ms; the
            // safe call skips layouts that have no duration view.
            durationView?.text = StringUtil.formatMillis(media.duration + 500)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       return createRecommendViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createRecommendViewHolder is the only place holders are created.
        bindRecommendViewHolder(holder as RecommendViewHolder, position)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun createRecommendViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.recyclerview_main_quick_show_item, parent, false)

        return RecommendViewHolder(view)
    }

    fun bindRecommendViewHolder(holder: RecommendViewHolder, position: Int) {
        items?.run {
            holder.bind(this[position])
            holder.itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View?) {
                    // Reads from the list captured at bind time and sends only the tapped item;
                    // the report records the position as a string.
                    EditorActivity.startWithMedia(holder.itemView.context, listOf(this@run[position]), 6)
                    KanasReporter.reportEventWithParams("home_rcmd_video_click", EditExportReporter.createParams(Pair<String, String>("POSITION_NUMBER", "$position")))
                }
            })
        }
    }
}
