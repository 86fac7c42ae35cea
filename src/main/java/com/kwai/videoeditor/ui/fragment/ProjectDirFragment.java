/*
 * Shows the user's video projects in a two-column staggered grid, or an empty-state layout when
 * there are none. DraftExportManager loads the projects and calls back onExportStatesLoaded, which
 * feeds the adapter, and any ProjectUpdateEvent on the shared RxEventBus triggers a reload. Item
 * taps first request storage permission. They then open the editor, the export preview or the edit
 * dialog. Choosing delete in the edit dialog opens a confirm dialog, and confirming deletes the
 * project off the main thread and posts ProjectUpdateEvent so the grid reloads. onDestroy releases
 * the presenter, the event subscription and the adapter.
 */
package com.kwai.videoeditor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.activity.BaseActivity;
import com.kwai.videoeditor.activity.EditorActivity;
import com.kwai.videoeditor.activity.ExportActivity;
import com.kwai.videoeditor.activity.MainPreviewActivity;
import com.kwai.videoeditor.mvpModel.entity.VideoProjectState;
import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.ui.adapter.MainVideoAdapter;
import com.kwai.videoeditor.widget.MainItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.DraftExportManager;
import unnamed.ExportStateCallback;
import unnamed.KanasReporter;
import unnamed.ProjectUpdateEvent;
import com.google.protobuf.nano.MessageNano;
import unnamed.RxEventBus;
import unnamed.VideoProjectDbHelper;
import unnamed.VideoProjectHelpersKt;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Serves as the presenter's ExportStateCallback, the adapter's click listener and the callback
 * target of both the edit and delete dialogs.
 */
public class ProjectDirFragment extends BaseFragment<DraftExportManager> implements ExportStateCallback, MainVideoAdapter.ProjectClickListener, MainDeleteDialogFragment.DeleteDialogInterface, MainEditDialogFragment.EditDialogInterface {

    /**
     * Assigned by ProjectDirFragment_ViewBinding and set back to null on unbind, which is why the
     * callbacks null-check these views.
     */
    @BindView(R.id.main_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.main_empty_layout)
    LinearLayout mMainEmptyLayout;

    private MainVideoAdapter adapter;
    private RxEventBus eventBus;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The presenter must exist before lazyLoad below, since lazyLoad skips loading while
        // presenter is null.
        presenter = new DraftExportManager(context, this);
        // The same 2.5dp spacing serves as both the grid padding and the item decoration's gap.
        int space_2_5 = (int) getResources().getDimension(R.dimen.dp_2_5);
        adapter = new MainVideoAdapter(context.getApplicationContext());
        adapter.setProjectListener(this);

        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setPadding(space_2_5, space_2_5, space_2_5, space_2_5);
        mRecyclerView.addItemDecoration(new MainItemDecoration(space_2_5));

        KanasReporter.reportEvent("home_page_show");
        // Loads projects at once; later reloads come from the ProjectUpdateEvent subscription made
        // in initView.
        lazyLoad();
        // Starts the export service, then binds to it; each step is skipped when the fragment has
        // no activity.
        bindPresenterToActivity();
        bindExportService();
    }

    private void bindPresenterToActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            presenter.startExportService(activity);
        }
    }

    private void bindExportService() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            presenter.bindExportService(activity);
        }

    }

    @Override
    protected void initView() {
        eventBus = RxEventBus.getInstance();
        // Each ProjectUpdateEvent, such as the one posted after a delete, reloads the projects,
        // and errors are ignored; the disposable is registered under this fragment so onDestroy
        // can drop it.
        Disposable draftDisposable = eventBus.subscribe(ProjectUpdateEvent.class,
                event -> lazyLoad(),
                throwable -> {}
        );
        eventBus.addDisposable(this, draftDisposable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editorproject;
    }

    @Override
    protected void lazyLoad() {
        if (presenter != null) {
            presenter.loadProjects();
        }
    }

    @Override
    public void onExportStatesLoaded(List<VideoProject> projects, ArrayList<ExportStateEntity> exportStates) {
        // The adapter receives the data even when it is null or empty. Only the visibility switch
        // depends on the count: a null or zero-size list shows the empty layout instead of the
        // grid.
        adapter.setData(projects, exportStates);
        if (projects != null && projects.size() > 0) {
            // The views are null once the bindings are cleared, so a late callback leaves
            // visibility alone.
            if (mMainEmptyLayout != null && mRecyclerView != null) {
                mMainEmptyLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mMainEmptyLayout != null && mRecyclerView != null) {
                mMainEmptyLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onProjectClick(final VideoProject project) {
        ((BaseActivity) getActivity()).requestStoragePermissions(new BaseActivity.PermissionListener() {
            @Override
            public void onGranted() {
                //草稿项目
                if (project.getState() == VideoProjectState.STATE_DRAFT) {
                    // A draft opens in the editor only while all its asset files exist, otherwise
                    // a toast is shown. The click is reported in both cases, unless the activity
                    // is gone.
                    if (VideoProjectHelpersKt.hasAllAssetFiles(project)) {
                        if (getActivity() == null){
                            return;
                        }
                        EditorActivity.start(getActivity(),project, true);
                    } else {
                        Toast.makeText(context,getString(R.string.project_source_file_not_exist), Toast.LENGTH_SHORT).show();
                    }
                    KanasReporter.reportEvent("home_draft_click");
                } else {
                    //导出项目
                    if (!TextUtils.isEmpty(project.getExportUrl()) && new File(project.getExportUrl()).exists()) {
                        if (getActivity() == null){
                            return;
                        }
                        MainPreviewActivity.start(getActivity(), project.getId(), project.getExportUrl());
                    } else {
                        //导出视频文件不存在
                        Toast.makeText(context,getString(R.string.export_work_was_delete_pls_edit_again), Toast.LENGTH_SHORT).show();
                    }
                    KanasReporter.reportEvent("home_video_click");
                }
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
            }
        });


    }

    @Override
    public void onProjectMoreClick(VideoProject project) {
        ((BaseActivity) getActivity()).requestStoragePermissions(new BaseActivity.PermissionListener() {
            @Override
            public void onGranted() {
                // The dialog receives only the project id, which onEditRequested and
                // onDeleteRequested later read back from it.
                MainEditDialogFragment.Companion.newInstance(project.getId()).show(getChildFragmentManager(), MainEditDialogFragment.class.getSimpleName());
                if (project.getState() == VideoProjectState.STATE_DRAFT) {
                    KanasReporter.reportEvent("home_draft_more_click");
                } else {
                    KanasReporter.reportEvent("home_video_more_click");
                }
            }

            @Override
            public void onDenied(List<String> deniedPermission) {

            }
        });
    }

    @Override
    public void exportProject(VideoProject project) {
        Intent intent = ExportActivity.Companion.createIntent(getActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The project reaches ExportActivity as nano-protobuf bytes under the project_export
        // extra; SINGLE_TOP reuses an ExportActivity already on top of the stack.
        intent.putExtra("project_export", MessageNano.toByteArray(VideoProject.toProto(project)));
        getActivity().startActivity(intent);
    }

    @Override
    public void onEditRequested(@NonNull MainEditDialogFragment mainEditDialogFragment) {
        // Looks the project up by the dialog's id on the calling thread. Only exported projects
        // report the edit click, and a missing project reports nothing.
        VideoProject project = VideoProjectDbHelper.loadProject(mainEditDialogFragment.getProjectEntityId());
        if (project != null && project.getState() == VideoProjectState.STATE_EXPORTED) {
            KanasReporter.reportEvent("home_video_edit_click");
        }
    }

    @Override
    public void onDeleteRequested(@NonNull MainEditDialogFragment mainEditDialogFragment) {
        ((BaseActivity) getActivity()).requestStoragePermissions(new BaseActivity.PermissionListener() {
            @Override
            public void onGranted() {
                // showAllowingStateLoss lets the dialog appear even if the permission result
                // arrives after the fragment's state was saved.
                MainDeleteDialogFragment.Companion
                        .newInstance(mainEditDialogFragment.getProjectEntityId())
                        .showAllowingStateLoss(
                                ProjectDirFragment.this.getChildFragmentManager(),
                                MainDeleteDialogFragment.class.getSimpleName());
            }

            @Override
            public void onDenied(List<String> deniedPermission) {

            }
        });
    }

    @Override
    public void onDeleteConfirmed(@NonNull MainDeleteDialogFragment dialog) {
        // Loading and deleting run on the IO scheduler. The state is read before the delete so the
        // analytics event can tell drafts from exported videos, and a project that is already gone
        // ends the task quietly.
        Schedulers.io().scheduleDirect(() -> {
            VideoProject project = VideoProjectDbHelper.loadProject(dialog.getProjectEntityId());
            if (project == null) {
                return;
            }
            boolean isDraft = project.getState() == VideoProjectState.STATE_DRAFT;
            VideoProjectDbHelper.deleteProject(dialog.getProjectEntityId());
            // Posting this event is what refreshes the grid, through the subscription made in
            // initView.
            RxEventBus.getInstance().post(new ProjectUpdateEvent());
            if (isDraft) {
                KanasReporter.reportEvent("home_draft_delete_click");
            } else {
                KanasReporter.reportEvent("home_video_delete_click");
            }
        });
    }

    @OnClick(R.id.fragment_project_dir_back)
    public void onBackClick() {
        // Back finishes the host activity; a detached fragment ignores it.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter, then drops the event-bus subscription, and finally clears the
        // adapter's listener and detaches it from the grid so neither keeps a reference back to
        // this fragment.
        presenter.destroy();
        if (eventBus != null) {
            eventBus.removeDisposable(this);
        }
        if (mRecyclerView != null && adapter != null) {
            adapter.setProjectListener(null);
            mRecyclerView.setAdapter(null);
        }

    }
}
