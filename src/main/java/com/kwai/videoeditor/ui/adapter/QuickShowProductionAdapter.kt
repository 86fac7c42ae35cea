/*
 * Shows a short list of video projects as rows, each with a cover, the total duration, a badge for
 * drafts or some video types, and a loading overlay while that project's export is pending.
 * setData replaces both the project list and the export states. When exactly 8 projects arrive, it
 * appends an empty placeholder so that position 8 becomes a "more" row. bindViewHolder fills each
 * row through ProductionViewHolder and wires three click targets. The normal row opens the editor
 * for drafts or the preview for exported work, once storage permission is granted. The more row
 * opens the project directory. The loading overlay reopens the export screen with the serialized
 * project. Export states are matched to projects by project id.
 */
package com.kwai.videoeditor.ui.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.BaseActivity
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.activity.ExportActivity
import com.kwai.videoeditor.activity.MainPreviewActivity
import com.kwai.videoeditor.activity.ProjectDirActivity
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState
import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import unnamed.EditExportReporter
import unnamed.ImageLoaderFacade
import unnamed.KanasReporter
import com.google.protobuf.nano.MessageNano
import unnamed.StringUtil
import unnamed.getTotalDuration
import unnamed.hasAllAssetFiles
import java.io.File

class QuickShowProductionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both lists stay null until setData runs, and while projects is null, getItemCount reports 0
     * and binding returns early.
     */
    private var projects: ArrayList<VideoProject>? = null
    private var exportStates: ArrayList<ExportStateEntity>? = null

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        bindViewHolder(viewHolder as ProductionViewHolder, i)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(viewGroup, i)
    }

    fun setData(data: List<VideoProject>, exportStateEntities: List<ExportStateEntity>?) {
        // The data is copied into a new list, so appending the placeholder never changes the
        // caller's list.
        projects = data.toCollection(ArrayList())
        exportStates = exportStateEntities?.let { ArrayList(it) }
        // Only a count of exactly 8 adds the placeholder. For example, 7 projects give 7 rows,
        // while 8 projects give 9 rows, the last being the more row.
        if (projects?.size == 8) {
            //增加more项
            projects?.add(VideoProject())
        }
        notifyDataSetChanged()
    }

    fun inflateViewHolder(viewGroup: ViewGroup, i: Int): ProductionViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.recyclerview_main_quick_show_item,
                viewGroup,
                false)

        return ProductionViewHolder(view)
    }

    fun bindViewHolder(viewHolder: ProductionViewHolder, i: Int) {
        if (projects == null) return
        val projectArray = projects!!
        // Position 8 is always bound as the more row. The empty VideoProject appended by setData
        // is what makes that position exist.
        if (i == 8) {
            viewHolder.showMoreItem()
        } else {
            viewHolder.bindProject(projectArray[i], findExportState(projectArray[i]))
        }

        // Listeners are attached to all three targets on every bind, whichever one is visible.
        // Replacing them each time keeps them tied to the current position i of a recycled holder.
        viewHolder.itemView.findViewById<RelativeLayout>(R.id.quick_show_normal).setOnClickListener {
            (viewHolder.itemView.context as BaseActivity<*>).requestStoragePermissions(object : BaseActivity.PermissionListener {
                override fun onGranted() {
                    // The click is reported with the project's state as item_state before any
                    // navigation happens.
                    KanasReporter.reportEventWithParams("home_item_click", EditExportReporter.createParams(Pair("item_state", projectArray[i].state.toString())))
                    if (projectArray[i].state == VideoProjectState.STATE_DRAFT) {
                        // A draft opens in the editor only when hasAllAssetFiles passes. Otherwise
                        // a short toast is shown and nothing opens.
                        if (projectArray[i].hasAllAssetFiles()) {
                            EditorActivity.start(viewHolder.itemView.context, projectArray[i], true)
                        } else {
                            Toast.makeText(viewHolder.itemView.context, viewHolder.itemView.context.getString(R.string.project_source_file_not_exist), Toast.LENGTH_SHORT).show()
                        }

                    } else {
                        val exportUrl = projectArray[i].exportUrl
                        // A non-draft project needs a non-empty export path that still exists as a
                        // file before the preview opens. Otherwise a toast is shown.
                        if (!TextUtils.isEmpty(exportUrl) && File(exportUrl).exists()) {
                            MainPreviewActivity.start(viewHolder.itemView.context, projectArray[i].id, exportUrl)
                        } else {
                            Toast.makeText(viewHolder.itemView.context, viewHolder.itemView.context.getString(R.string.export_work_was_delete_pls_edit_again), Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // If permission is denied, the tap has no effect.
                override fun onDenied(deniedPerms: List<String>) {}
            })
        }

        viewHolder.itemView.findViewById<TextView>(R.id.quick_show_more).setOnClickListener {
            ProjectDirActivity.launch(viewHolder.itemView.context as BaseActivity<*>)
            KanasReporter.reportEventWithParams("home_project_click", EditExportReporter.createParams(Pair("from", "more")))
        }

        viewHolder.itemView.findViewById<RelativeLayout>(R.id.quick_show_loading).setOnClickListener {
            val activity = viewHolder.itemView.context
            // This listener checks the context type and does nothing when the context is not a
            // BaseActivity.
            if (activity is BaseActivity<*>) {
                val intent = ExportActivity.createIntent(activity)
                // Assigning flags replaces any flags createIntent may have set.
                // FLAG_ACTIVITY_SINGLE_TOP reuses an ExportActivity that is already at the top of
                // the task.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                // The project is converted to its proto form and passed as bytes under the key
                // project_export.
                intent.putExtra("project_export", MessageNano.toByteArray(VideoProject.toProto(projectArray[i])))
                viewHolder.itemView.context.startActivity(intent)
            }
        }

    }

    override fun getItemCount(): Int = projects?.size ?: 0

    /**
     * A linear scan that returns the first export state whose projId equals the project id. It
     * returns null when no states were given or none match.
     */
    private fun findExportState(videoProject: VideoProject): ExportStateEntity? {
        if (exportStates != null) {
            for (entity in exportStates!!) {
                if (entity.projId != videoProject.id) {
                    continue
                }
                return entity
            }
        }
        return null
    }

    inner class ProductionViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val context: Context = itemView.context
        private val normalItem = itemView.findViewById<RelativeLayout>(R.id.quick_show_normal)
        private val coverView = itemView.findViewById<ImageView>(R.id.quick_show_item_cover)
        private val durationText = itemView.findViewById<TextView>(R.id.quick_show_item_duration)
        private val draftLayout = itemView.findViewById<LinearLayout>(R.id.quick_show_item_draft_layout)
        private val draftImage = itemView.findViewById<ImageView>(R.id.quick_show_item_draft_image)
        private val draftText = itemView.findViewById<TextView>(R.id.quick_show_item_draft_text)
        private val moreText = itemView.findViewById<TextView>(R.id.quick_show_more)
        private val loadingLayout = itemView.findViewById<RelativeLayout>(R.id.quick_show_loading)

        /**
         * One layout serves both kinds of row, so each bind first makes the normal content visible
         * and hides the more text, undoing an earlier showMoreItem on a recycled holder.
         */
        fun bindProject(videoProject: VideoProject, exportStateEntity: ExportStateEntity?) {
            normalItem.visibility = View.VISIBLE
            moreText.visibility = View.GONE
            // Branches are checked in order, so draft state takes precedence over videoType. A
            // draft of videoType 1 shows the draft badge. Types 1 and 2 each get their own badge,
            // and anything else hides it.
            when {
                videoProject.state == VideoProjectState.STATE_DRAFT -> {
                    draftLayout.visibility = View.VISIBLE
                    draftText.text = context.getString(R.string.editor_draft)
                    draftImage.setImageResource(R.drawable.main_drafts_time_image)

                }
                videoProject.videoType == 1 -> {
                    draftLayout.visibility = View.VISIBLE
                    draftText.text = context.getString(R.string.pro_text_title)
                    draftImage.setImageResource(R.drawable.main_text_video_image)
                }
                videoProject.videoType == 2 -> {
                    draftLayout.visibility = View.VISIBLE
                    draftText.text = context.getString(R.string.pro_mv_title)
                    draftImage.setImageResource(R.drawable.main_mv_image)
                }
                else -> draftLayout.visibility = View.GONE
            }

            // A RuntimeException during cover loading is printed and swallowed, so the duration
            // and overlay below still get bound.
            try {
                ImageLoaderFacade.newBuilder(context)
                        .setFilePath(videoProject.coverUrl)
                        .setPlaceholder(R.color.quick_show_place_holder_color)
                        .setPlaceholderSize(4)
                        .loadInto(coverView)
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }

            // The total duration is rounded to whole seconds before formatting. For example, 12.6
            // becomes 13.0.
            durationText?.text = StringUtil.formatSeconds(Math.round(videoProject.getTotalDuration()).toDouble())

            // Because && binds tighter than ||, the overlay is hidden when there is no state or
            // when the state is neither processing nor default. It is shown only for those two
            // states.
            if (exportStateEntity == null || exportStateEntity.exportState != ExportStateEntity.EXPORT_STATE_PROCESSING && exportStateEntity.exportState != ExportStateEntity.EXPORT_STATE_DEFAULT) {
                loadingLayout.visibility = View.GONE
            } else {
                loadingLayout.visibility = View.VISIBLE
            }
        }

        /**
         * The draft badge and cover sit inside normalItem, so hiding that parent hides them
         * without resetting them.
         */
        fun showMoreItem() {
            normalItem.visibility = View.GONE
            loadingLayout.visibility = View.GONE
            moreText.visibility = View.VISIBLE
        }

    }

}
