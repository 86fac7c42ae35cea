/*
 * Shows the project grid: setData copies the caller's project and export-state lists into two
 * lists owned by the adapter and redraws everything. Each bind looks up the project's export state
 * by id, then lets ProjectViewHolder fill in the label, cover, duration and export overlay. The
 * bind also wires three click targets to the listener for that project. With no listener set, taps
 * do nothing.
 */
package com.kwai.videoeditor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoaderFacade;
import unnamed.StringUtil;
import unnamed.VideoProjectHelpersKt;

/**
 * Project directory grid: drafts and exported projects. A project still exporting shows its
 * progress, and tapping it returns to the export screen.
 */
public class MainVideoAdapter extends RecyclerView.Adapter<MainVideoAdapter.ProjectViewHolder> {

    /**
     * One callback per tap target: the normal item area, the more button and the export-progress
     * overlay.
     */
    public interface ProjectClickListener {
        void onProjectClick(VideoProject project);

        void onProjectMoreClick(VideoProject project);

        void exportProject(VideoProject project);
    }

    private final Context context;
    /**
     * Owned by the adapter: setData copies references into it, so later changes to the caller's
     * list have no effect until the next setData.
     */
    private final List<VideoProject> projects = new ArrayList<>();
    private final List<ExportStateEntity> exportStates = new ArrayList<>();
    /**
     * May stay null; every click handler checks it first.
     */
    private ProjectClickListener projectListener;

    public MainVideoAdapter(Context context) {
        this.context = context;
    }

    public void setProjectListener(ProjectClickListener listener) {
        this.projectListener = listener;
    }

    /** Either list may be null, which shows nothing / no export states. */
    public void setData(List<VideoProject> projectList, List<ExportStateEntity> states) {
        // Both lists are cleared before refilling, so a null argument empties that list instead of
        // keeping the previous data.
        projects.clear();
        exportStates.clear();
        if (projectList != null) {
            projects.addAll(projectList);
        }
        if (states != null) {
            exportStates.addAll(states);
        }
        notifyDataSetChanged();
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_main_video_item, parent, false);
        return new ProjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder holder, int position) {
        // Captured per bind, so a recycled holder's click listeners, which are replaced here on
        // every bind, always report the project now shown.
        final VideoProject project = projects.get(position);
        holder.bind(project, findExportState(project));
        holder.normal.setOnClickListener(v -> {
            if (projectListener != null) {
                projectListener.onProjectClick(project);
            }
        });
        holder.more.setOnClickListener(v -> {
            if (projectListener != null) {
                projectListener.onProjectMoreClick(project);
            }
        });
        holder.loading.setOnClickListener(v -> {
            if (projectListener != null) {
                projectListener.exportProject(project);
            }
        });
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }

    /**
     * Linear scan run once per bind. It returns the first state whose project id matches, or null,
     * which hides the export overlay.
     */
    private ExportStateEntity findExportState(VideoProject project) {
        for (ExportStateEntity state : exportStates) {
            if (state.getProjId() == project.getId()) {
                return state;
            }
        }
        return null;
    }

    /**
     * Not static, because bind needs the adapter's context for the image loader.
     */
    class ProjectViewHolder extends RecyclerView.ViewHolder {
        final View normal;
        final ImageView cover;
        final TextView label;
        final TextView duration;
        final View more;
        final View loading;
        final TextView progress;

        ProjectViewHolder(View itemView) {
            super(itemView);
            normal = itemView.findViewById(R.id.main_video_item_normal);
            cover = itemView.findViewById(R.id.main_video_item_cover);
            label = itemView.findViewById(R.id.main_video_item_label);
            duration = itemView.findViewById(R.id.main_video_item_duration);
            more = itemView.findViewById(R.id.main_video_item_more);
            loading = itemView.findViewById(R.id.main_video_item_loading);
            progress = itemView.findViewById(R.id.main_video_item_progress);
        }

        void bind(VideoProject project, ExportStateEntity exportState) {
            // Same labels as the home list: draft first, then text video / MV.
            if (project.getState() == VideoProjectState.STATE_DRAFT) {
                label.setVisibility(View.VISIBLE);
                label.setText(R.string.editor_draft);
            } else if (project.getVideoType() == 1) {
                label.setVisibility(View.VISIBLE);
                label.setText(R.string.pro_text_title);
            } else if (project.getVideoType() == 2) {
                label.setVisibility(View.VISIBLE);
                label.setText(R.string.pro_mv_title);
            } else {
                label.setVisibility(View.GONE);
            }
            // A RuntimeException from the loader is only printed, so the duration and export state
            // are still bound.
            try {
                ImageLoaderFacade.newBuilder(context)
                        .setFilePath(project.getCoverUrl())
                        .setPlaceholder(R.color.quick_show_place_holder_color)
                        .loadInto(cover);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // The total duration is rounded to the nearest whole before formatting, so 59.5
            // becomes 60.
            duration.setText(StringUtil.formatSeconds(Math.round(VideoProjectHelpersKt.getTotalDuration(project))));

            // Only the processing and default export states count as exporting. Any other state,
            // or no state, hides the overlay, which matters because holders are reused.
            boolean exporting = exportState != null
                    && (exportState.getExportState() == ExportStateEntity.CREATOR.getEXPORT_STATE_PROCESSING()
                    || exportState.getExportState() == ExportStateEntity.CREATOR.getEXPORT_STATE_DEFAULT());
            loading.setVisibility(exporting ? View.VISIBLE : View.GONE);
            // The progress label is updated only while exporting. For example, 0.456 times 100 is
            // 45.6, which rounds to "46%".
            if (exporting) {
                // progress is 0..1
                progress.setText(Math.round(exportState.getProgress() * 100) + "%");
            }
        }
    }
}
