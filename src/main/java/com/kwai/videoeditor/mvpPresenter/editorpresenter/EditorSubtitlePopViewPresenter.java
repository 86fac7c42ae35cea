package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.content.Intent;
import android.view.View;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.activity.SubtitleActivity;
import com.kwai.videoeditor.mvpModel.entity.VideoSubtitleAsset;
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;

import java.util.ArrayList;

import unnamed.BasePresenter;

/**
 * Presenter of the subtitle text entry. Its state is injected by
 * EditorSubtitlePopPresenterInjector; the outlook order below is the value stored in a subtitle's
 * textOutlook and read by StrokeTextView. The subtitle tab's add button opens SubtitleActivity on
 * the text of the subtitle under the playhead, or empty where there is none; EditorActivity hands
 * the typed text (request REQUEST_SUBTITLE_TEXT) to EditorSubtitlePresenter.applyTypedSubtitle.
 */
public class EditorSubtitlePopViewPresenter extends BasePresenter {
    public static final int REQUEST_SUBTITLE_TEXT = 1026;

    public ArrayList backPressListeners;
    public EditorActivityViewModel editorActivityViewModel;
    public VideoEditor videoEditor;
    public VideoPlayer videoPlayer;

    @Override
    public void onArgumentsBound() {
        super.onArgumentsBound();
        View add = getActivity().findViewById(R.id.view_add_sub_tile);
        if (add != null) {
            add.setOnClickListener(v -> openTextEntry());
        }
    }

    private void openTextEntry() {
        Intent intent = new Intent(getActivity(), SubtitleActivity.class);
        VideoSubtitleAsset[] current = videoEditor.getVideoProject().getSubtitleAssetsAt(videoPlayer.getCurrentTime());
        if (current != null && current.length > 0) {
            intent.putExtra(SubtitleActivity.EXTRA_SUBTITLE_CONTENT, current[0].getContent());
        }
        getActivity().startActivityForResult(intent, REQUEST_SUBTITLE_TEXT);
    }

    public enum TextOutLook {
        DEFAULT_OUTLOOK,
        STROKE_OUTLOOK,
        FILL_STROKE_OUTLOOK,
        SHADOW_OUTLOOK
    }
}
