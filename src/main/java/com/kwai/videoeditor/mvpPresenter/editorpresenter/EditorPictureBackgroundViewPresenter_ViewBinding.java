/*
 * Binds the picture-background editing views onto the presenter. Sixteen presenter fields are
 * filled from source, and six views forward clicks through DebouncingOnClickListener to
 * onHuaFuClick, onScaleRatioClick, onVideoBackgroundClick, onZoomClick, onCancel and onOk. Besides
 * the panel's own views, source must also contain the operate view, the subtitle drag view, the
 * guide, the root layout and the player preview, because every lookup is required. unbind clears
 * the sixteen fields, then removes the six listeners, and refuses to run a second time.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.customeditorview.VideoOperateView;
import com.kwai.videoeditor.widget.customView.customguideview.GuideView;

/**
 * Binds the frame panel (editor_picture_background_panel) and the editor views it works with onto
 * EditorPictureBackgroundViewPresenter, with its clicks. Its @BindView ids for views that the
 * editor layout already carries under their own names (za, a7i, ax6, r2, va, a8h, a0v) are bound
 * under those names: the frame button, undo, the operate view, the subtitle drag view, the guide,
 * the root and the player.
 */
public final class EditorPictureBackgroundViewPresenter_ViewBinding implements Unbinder {
  /**
   * Null after the first unbind, which is how a repeated unbind is detected.
   */
  private EditorPictureBackgroundViewPresenter target;

  private View huafuView;
  private View cancelView;
  private View okView;
  /**
   * This is the binding's own field, separate from target.zoomView; unbind nulls the presenter's
   * field first and still detaches the listener through this one.
   */
  private View zoomView;
  private View ratioView;
  private View backgroundView;

  /**
   * Lookups run in declaration order and throw at the first missing id, so a partly bound
   * presenter keeps whatever fields were assigned before the failure.
   */
  @UiThread
  public EditorPictureBackgroundViewPresenter_ViewBinding(final EditorPictureBackgroundViewPresenter target, View source) {
    this.target = target;

    View view;
    // The huafu view is found once as a View for the click listener, and the same object is then
    // cast to ImageView for huafuBtn.
    view = Utils.findRequiredView(source, R.id.editor_menu_playerview_huafu, "field 'huafuBtn' and method 'onHuaFuClick'");
    target.huafuBtn = Utils.castView(view, R.id.editor_menu_playerview_huafu, "field 'huafuBtn'", ImageView.class);
    huafuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHuaFuClick(p0);
      }
    });
    // recallBtn is only stored and gets no listener, so unbind has nothing to detach for it.
    target.recallBtn = Utils.findRequiredViewAsType(source, R.id.editor_menu_playerview_recall, "field 'recallBtn'", ImageView.class);
    target.editorBackgroundLayout = Utils.findRequiredView(source, R.id.a4j, "field 'editorBackgroundLayout'");
    target.editorBackgroundContent = Utils.findRequiredView(source, R.id.a4i, "field 'editorBackgroundContent'");
    target.topControlFrameView = Utils.findRequiredView(source, R.id.p0, "field 'topControlFrameView'");
    // Each view that both fills a field and takes a click is kept twice, once on the presenter and
    // once here, so that nulling the presenter field does not lose the handle unbind needs.
    view = Utils.findRequiredView(source, R.id.h1, "field 'scaleRatioView' and method 'onScaleRatioClick'");
    target.scaleRatioView = view;
    ratioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScaleRatioClick(p0);
      }
    });
    target.scaleRatioViewLayout = Utils.findRequiredView(source, R.id.a4n, "field 'scaleRatioViewLayout'");
    view = Utils.findRequiredView(source, R.id.hi, "field 'videoBackgroundViewTitle' and method 'onVideoBackgroundClick'");
    target.videoBackgroundViewTitle = view;
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoBackgroundClick(p0);
      }
    });
    target.videoBackgroundViewLayout = Utils.findRequiredView(source, R.id.a4r, "field 'videoBackgroundViewLayout'");
    view = Utils.findRequiredView(source, R.id.h8, "field 'zoomView' and method 'onZoomClick'");
    target.zoomView = view;
    zoomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZoomClick(p0);
      }
    });
    target.zoomViewLayout = Utils.findRequiredView(source, R.id.a4h, "field 'zoomViewLayout'");
    // These typed lookups cast on the spot and throw if the view under the id has another class,
    // for example if edit_playerview is not a PreviewTextureView.
    target.videoOperateView = Utils.findRequiredViewAsType(source, R.id.edit_video_operate_view, "field 'videoOperateView'", VideoOperateView.class);
    target.subtitleTextViewDragview = Utils.findRequiredView(source, R.id.custom_editorplayervie_subtitleview_dragview, "field 'subtitleTextViewDragview'");
    target.guideView = Utils.findRequiredViewAsType(source, R.id.ac_editor_guide, "field 'guideView'", GuideView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.activity_editor_root, "field 'rootView'", RelativeLayout.class);
    target.playerPreview = Utils.findRequiredViewAsType(source, R.id.edit_playerview, "field 'playerPreview'", PreviewTextureView.class);
    // Cancel and OK have no presenter fields; cancelView and okView are the only references kept,
    // and they exist solely so unbind can detach the listeners.
    view = Utils.findRequiredView(source, R.id.t8, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aga, "method 'onOk'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOk(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Taking target into a local lets this.target be cleared first, so even a failure partway
    // through leaves the binding marked as unbound.
    EditorPictureBackgroundViewPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.huafuBtn = null;
    target.recallBtn = null;
    target.editorBackgroundLayout = null;
    target.editorBackgroundContent = null;
    target.topControlFrameView = null;
    target.scaleRatioView = null;
    target.scaleRatioViewLayout = null;
    target.videoBackgroundViewTitle = null;
    target.videoBackgroundViewLayout = null;
    target.zoomView = null;
    target.zoomViewLayout = null;
    target.videoOperateView = null;
    target.subtitleTextViewDragview = null;
    target.guideView = null;
    target.rootView = null;
    target.playerPreview = null;

    // Every anonymous listener captures the final target, so removing all six listeners breaks the
    // views' hold on the presenter.
    huafuView.setOnClickListener(null);
    huafuView = null;
    ratioView.setOnClickListener(null);
    ratioView = null;
    backgroundView.setOnClickListener(null);
    backgroundView = null;
    zoomView.setOnClickListener(null);
    zoomView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
