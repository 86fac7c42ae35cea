/*
 * Watches the view model's sub-asset update and, for each non-null message, renders every subtitle
 * of the current project again on an io thread. It then hands the rendered list to the editor and
 * passes the message on to the activity. The render pass sizes one ScaleViewGroup and one
 * StrokeTextView from the preview and the project, and reuses them for each subtitle in turn. The
 * result comes back on the main thread. Pending work is held in a CompositeDisposable, which
 * onUnbound clears.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import com.kwai.video.editorsdk2.IPreviewTexture;
import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.mvpModel.entity.VideoSubtitleAsset;
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpModel.manager.VideoProject;
import com.kwai.videoeditor.widget.customView.customeditorview.ScaleViewGroup;
import com.kwai.videoeditor.widget.customView.customeditorview.StrokeTextView;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import unnamed.BasePresenter;
import unnamed.EditorActivityView;
import unnamed.SubtitleHelper;

/**
 * Subtitle images are rendered for the current video size. When a size change is announced
 * through the view model's subAssetFileUpdate, every subtitle is rendered again with its own style
 * and the step that came with the change is reported.
 */
public class EditorSubtitleViewPresenter extends BasePresenter {
    /**
     * Set from outside before onArgumentsBound; each one is checked for null before its first use
     * here.
     */
    public EditorActivityViewModel editorActivityViewModel;
    public VideoEditor videoEditor;
    public VideoPlayer videoPlayer;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onArgumentsBound() {
        super.onArgumentsBound();
        if (editorActivityViewModel != null) {
            editorActivityViewModel.getSubAssetFileUpdate().observe(getActivity(), tips -> {
                // A null message is ignored, so nothing is rendered and nothing is shown for it.
                if (tips != null) {
                    renderSubtitles(tips);
                }
            });
        }
    }

    @Override
    public void onUnbound() {
        super.onUnbound();
        // clear disposes any pending render, so its callback cannot reach videoEditor or the
        // activity after unbind, and the container remains usable if the presenter is bound again.
        disposables.clear();
    }

    private void renderSubtitles(String tips) {
        if (videoEditor == null) {
            return;
        }
        VideoProject project = videoEditor.getVideoProject();
        ArrayList<VideoSubtitleAsset> subtitles = project.getSubtitleAssets();
        // With no subtitles the message still reaches the activity, so the step is reported either
        // way.
        if (subtitles == null || subtitles.isEmpty()) {
            showTips(tips);
            return;
        }

        // preview stays null when there is no player or when its texture is not a
        // PreviewTextureView, and that null is passed on to SubtitleHelper as it is.
        IPreviewTexture texture = videoPlayer != null ? videoPlayer.getPreviewTexture() : null;
        PreviewTextureView preview = texture instanceof PreviewTextureView ? (PreviewTextureView) texture : null;
        float previewScale = SubtitleHelper.INSTANCE.getPreviewScale(preview, project);
        ScaleViewGroup scaleGroup = SubtitleHelper.INSTANCE.createScaleGroup(getActivity(), previewScale);
        StrokeTextView strokeView = SubtitleHelper.INSTANCE.createStrokeTextView(getActivity(),
                SubtitleHelper.INSTANCE.getFittedHeight(preview, project));
        // One text view inside one scale group is shared by all subtitles; the loop renders them
        // one after another, so they never use it at the same time.
        scaleGroup.addView(strokeView);
        // Read on the main thread before the background task starts, so every subtitle in the loop
        // is rendered against the same height.
        int videoHeight = project.getVideoHeight();

        // A null style keeps each subtitle's own font, size, colour and outlook.
        disposables.add(Observable.fromCallable(() -> {
            for (VideoSubtitleAsset subtitle : subtitles) {
                SubtitleHelper.INSTANCE.renderSubtitle(scaleGroup, strokeView, subtitle, null, previewScale, videoHeight);
            }
            // Returns the same list, so setSubtitles receives exactly the objects that
            // renderSubtitle worked on.
            return subtitles;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rendered -> {
            videoEditor.setSubtitles(rendered, true);
            showTips(tips);
        }, throwable -> showTips(tips)));
    }

    private void showTips(String tips) {
        // Only an EditorActivityView host receives the message; any other activity gets nothing.
        if (getActivity() instanceof EditorActivityView) {
            ((EditorActivityView) getActivity()).onEvent(tips);
        }
    }
}
