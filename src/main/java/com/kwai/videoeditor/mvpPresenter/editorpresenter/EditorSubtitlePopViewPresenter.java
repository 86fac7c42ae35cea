package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;

import java.util.ArrayList;

import unnamed.BasePresenter2;

/**
 * Presenter of the subtitle style pop view. Its state is injected by
 * EditorSubtitlePopPresenterInjector; the outlook order below is the value stored in a subtitle's
 * textOutlook and read by StrokeTextView.
 */
public class EditorSubtitlePopViewPresenter extends BasePresenter2 {
    public ArrayList backPressListeners;
    public EditorActivityViewModel editorActivityViewModel;
    public VideoEditor videoEditor;
    public VideoPlayer videoPlayer;

    public enum TextOutLook {
        DEFAULT_OUTLOOK,
        STROKE_OUTLOOK,
        FILL_STROKE_OUTLOOK,
        SHADOW_OUTLOOK
    }
}
