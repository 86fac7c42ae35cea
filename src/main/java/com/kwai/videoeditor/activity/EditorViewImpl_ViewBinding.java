/*
 * Binds each annotated field of EditorViewImpl to its view in the source hierarchy and clears them
 * all again on unbind. The constructor looks up every id and checks its type, failing at once if a
 * view is missing, so an EditorViewImpl that finishes its constructor has every field set. unbind
 * works once: it drops the target and then sets each field back to null, which is why
 * EditorViewImpl's null checks matter after release().
 */
package com.kwai.videoeditor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.customeditorview.OperationView;
import com.kwai.videoeditor.widget.customView.customguideview.GuideView;
import com.kwai.videoeditor.widget.customView.custompopview.CustomVoiceView;

import butterknife.internal.Utils;

public class EditorViewImpl_ViewBinding implements Unbinder {
    /**
     * Holds the EditorViewImpl whose fields are bound until unbind runs; null afterwards marks the
     * bindings as cleared.
     */
    private EditorViewImpl target;

    @UiThread
    public EditorViewImpl_ViewBinding(EditorViewImpl target, View source) {
        this.target = target;

        // A missing id or a view of another type throws, and the quoted field description is used
        // in the error message.
        target.tvSplit = Utils.findRequiredViewAsType(
            source,
            R.id.editor_menu_tv_split,
            "field 'tvSplit'",
            TextView.class
        );
        target.tvDuplicate = Utils.findRequiredViewAsType(
            source,
            R.id.editor_menu_tv_duplicate,
            "field 'tvDuplicate'",
            TextView.class
        );
        target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.editor_menu_tv_speed, "field 'tvSpeed'", TextView.class);
        target.tvReback = Utils.findRequiredViewAsType(source, R.id.editor_menu_tv_reback, "field 'tvReback'", TextView.class);
        target.tvAdd = Utils.findRequiredViewAsType(source, R.id.editor_menu_tv_add, "field 'tvAdd'", TextView.class);
        target.tvRevolve = Utils.findRequiredViewAsType(
            source,
            R.id.editor_menu_tv_revolve,
            "field 'tvRevolve'",
            TextView.class
        );
        target.tvDelete = Utils.findRequiredViewAsType(source, R.id.editor_menu_tv_delete, "field 'tvDelete'", TextView.class);
        target.tvChangeSound = Utils.findRequiredViewAsType(
            source,
            R.id.editor_ac_menu_music_tv_change,
            "field 'tvChangeSound'",
            TextView.class
        );
        target.tvCurrentTime = Utils.findRequiredViewAsType(
            source,
            R.id.pop_editor_currenttime_tv,
            "field 'tvCurrentTime'",
            TextView.class
        );
        target.guideView = Utils.findRequiredViewAsType(source, R.id.ac_editor_guide, "field 'guideView'", GuideView.class);
        target.mTrailerDottedParentView = Utils.findRequiredViewAsType(
            source,
            R.id.custom_editorplayervie_trailerview_parentview,
            "field 'mTrailerDottedParentView'",
            RelativeLayout.class
        );
        // Fields declared as plain View use the lookup without a type cast, because any view fits
        // them.
        target.mTrailedDottedRect = Utils.findRequiredView(
            source,
            R.id.custom_editorplayervie_trailerview_dotted_rect,
            "field 'mTrailedDottedRect'"
        );
        target.mTrailedTipsView = Utils.findRequiredView(source, R.id.trailer_editor_tips_tv, "field 'mTrailedTipsView'");
        target.tvEffect = Utils.findRequiredViewAsType(
            source,
            R.id.editor_ac_menu_music_tv_effic,
            "field 'tvEffect'",
            TextView.class
        );
        target.tvEffectVolume = Utils.findRequiredViewAsType(
            source,
            R.id.editor_ac_menu_music_tv_effic_volume,
            "field 'tvEffectVolume'",
            TextView.class
        );
        target.mMusicView = Utils.findRequiredView(
            source,
            R.id.activity_editor_child_editmenu_top_voice,
            "field 'mMusicView'"
        );
        target.imgBackStep = Utils.findRequiredViewAsType(
            source,
            R.id.editor_menu_playerview_recall,
            "field 'imgBackStep'",
            ImageView.class
        );
        target.huafuBtn = Utils.findRequiredViewAsType(
            source,
            R.id.editor_menu_playerview_huafu,
            "field 'huafuBtn'",
            ImageView.class
        );
        target.imgVoice = Utils.findRequiredViewAsType(
            source,
            R.id.editor_menu_playerview_volume,
            "field 'imgVoice'",
            ImageView.class
        );
        target.imgPlay = Utils.findRequiredViewAsType(source, R.id.editor_menu_scrollview_play, "field 'imgPlay'", ImageView.class);
        target.customVoiceView = Utils.findRequiredViewAsType(
            source,
            R.id.ac_editor_voice_record_pop,
            "field 'customVoiceView'",
            CustomVoiceView.class
        );
        target.mPlayerViewContainer = Utils.findRequiredViewAsType(
            source,
            R.id.activity_editor_child_playerview,
            "field 'mPlayerViewContainer'",
            RelativeLayout.class
        );
        target.bottomMenuTab = Utils.findRequiredViewAsType(
            source,
            R.id.activity_editor_child_editmenu_bottom,
            "field 'bottomMenuTab'",
            LinearLayout.class
        );
        target.bottomEditGuide = Utils.findRequiredViewAsType(
            source,
            R.id.actvity_editor_child_editor_guide,
            "field 'bottomEditGuide'",
            TextView.class
        );
        target.videoEditTitle = Utils.findRequiredViewAsType(
            source,
            R.id.video_edit_page_title,
            "field 'videoEditTitle'",
            TextView.class
        );
        target.editActivityBottom = Utils.findRequiredViewAsType(
            source,
            R.id.activity_editor_bottom,
            "field 'editActivityBottom'",
            RelativeLayout.class
        );
        target.operationView = Utils.findRequiredViewAsType(
            source,
            R.id.operation_view,
            "field 'operationView'",
            OperationView.class
        );
        target.mCoverParentView = Utils.findRequiredView(
            source,
            R.id.custom_editorplayervie_coverview_parentview,
            "field 'mCoverParentView'"
        );
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy is used so the field can be cleared before the widgets are nulled through
        // the local reference.
        EditorViewImpl target = this.target;
        if (target == null) {
            // A second unbind, for example a second release() on EditorViewImpl, throws here
            // rather than passing silently.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so the target is already marked as unbound while its widgets
        // are being nulled.
        this.target = null;

        // Every field bound in the constructor is set back to null here; a callback that runs
        // later sees null widgets and not the old views.
        target.tvSplit = null;
        target.tvDuplicate = null;
        target.tvSpeed = null;
        target.tvReback = null;
        target.tvAdd = null;
        target.tvRevolve = null;
        target.tvDelete = null;
        target.tvChangeSound = null;
        target.tvCurrentTime = null;
        target.guideView = null;
        target.mTrailerDottedParentView = null;
        target.mTrailedDottedRect = null;
        target.mTrailedTipsView = null;
        target.tvEffect = null;
        target.tvEffectVolume = null;
        target.mMusicView = null;
        target.imgBackStep = null;
        target.huafuBtn = null;
        target.imgVoice = null;
        target.imgPlay = null;
        target.customVoiceView = null;
        target.mPlayerViewContainer = null;
        target.bottomMenuTab = null;
        target.bottomEditGuide = null;
        target.videoEditTitle = null;
        target.editActivityBottom = null;
        target.operationView = null;
        target.mCoverParentView = null;
    }
}
