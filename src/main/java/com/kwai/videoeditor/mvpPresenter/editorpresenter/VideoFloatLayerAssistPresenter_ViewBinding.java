/*
 * Binds the preview texture view and four overlay parent containers of a
 * VideoFloatLayerAssistPresenter from a source hierarchy, and nulls them again in unbind. Only
 * playerPreview and trailerDottedParentView are checked lookups that throw on a missing id or a
 * wrong type. The other three may come back null. unbind can run once; a second call throws
 * IllegalStateException.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public final class VideoFloatLayerAssistPresenter_ViewBinding implements Unbinder {
  private VideoFloatLayerAssistPresenter target;

  @UiThread
  public VideoFloatLayerAssistPresenter_ViewBinding(VideoFloatLayerAssistPresenter target,
      View source) {
    this.target = target;

    target.playerPreview = Utils.findRequiredViewAsType(source, R.id.edit_playerview, "field 'playerPreview'", PreviewTextureView.class);
    // The subtitle, cover and operate-view parents use unchecked findViewById, so each is null
    // when the source layout lacks that id.
    target.subtitleParentView = source.findViewById(R.id.custom_editorplayervie_subtitleview_parentview);
    target.coverParentView = source.findViewById(R.id.custom_editorplayervie_coverview_parentview);
    target.trailerDottedParentView = Utils.findRequiredViewAsType(source, R.id.custom_editorplayervie_trailerview_parentview, "field 'trailerDottedParentView'", RelativeLayout.class);
    // This is the same id that PicturePresenter binds as a VideoOperateView, but here it is stored
    // without any type check.
    target.videoOperateViewParentView = source.findViewById(R.id.edit_video_operate_view);
  }

  @Override
  public void unbind() {
    VideoFloatLayerAssistPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerPreview = null;
    target.subtitleParentView = null;
    target.coverParentView = null;
    target.trailerDottedParentView = null;
    target.videoOperateViewParentView = null;
  }
}
