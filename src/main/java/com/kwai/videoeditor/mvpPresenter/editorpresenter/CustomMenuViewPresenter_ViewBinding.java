/*
 * Binds the 23 views that CustomMenuViewPresenter uses into its @BindView fields, resolving each
 * through ButterKnife's Utils so that any missing id throws during construction. Nine ids bind as
 * plain View, and the rest are checked against a concrete type, so a layout element of the wrong
 * class also fails here. unbind clears the target and then nulls every field. The class is not
 * final and its unbind carries @CallSuper, so a subclass may extend it but must call this unbind.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.customeditorview.OperationView;
import com.kwai.videoeditor.widget.customView.customguideview.GuideView;

import butterknife.internal.Utils;

public class CustomMenuViewPresenter_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which is how a repeated unbind is detected.
   */
  private CustomMenuViewPresenter target;

  @UiThread
  public CustomMenuViewPresenter_ViewBinding(CustomMenuViewPresenter target, View source) {
    this.target = target;

    // The presenter's fields have package access, which lets this binder in the same package
    // assign them directly.
    target.mEditViewGroup = Utils.findRequiredView(source, R.id.activity_editor_child_editmenu_top_originmenu, "field 'mEditViewGroup'");
    target.mMenuCoverSetView = Utils.findRequiredView(source, R.id.activity_editor_child_editmenu_top_cover, "field 'mMenuCoverSetView'");
    target.mFileterView = Utils.findRequiredView(source, R.id.activity_editor_child_editmenu_top_filter, "field 'mFileterView'");
    target.mSubtitle = Utils.findRequiredView(source, R.id.activity_editor_child_editmenu_top_subtitle, "field 'mSubtitle'");
    target.mMusicView = Utils.findRequiredView(source, R.id.activity_editor_child_editmenu_top_voice, "field 'mMusicView'");
    target.mCoverParentView = Utils.findRequiredView(source, R.id.custom_editorplayervie_coverview_parentview, "field 'mCoverParentView'");
    target.mSubtitleParentView = Utils.findRequiredView(source, R.id.custom_editorplayervie_subtitleview_parentview, "field 'mSubtitleParentView'");
    // findRequiredViewAsType also casts: if the view at this id is not a RelativeLayout,
    // construction fails with an exception naming the field, rather than failing later inside the
    // presenter.
    target.mTrailerDottedParentView = Utils.findRequiredViewAsType(source, R.id.custom_editorplayervie_trailerview_parentview, "field 'mTrailerDottedParentView'", RelativeLayout.class);
    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.editor_menu_scrollview_play, "field 'imgPlay'", ImageView.class);
    target.tvCoveScrolTips = Utils.findRequiredViewAsType(source, R.id.activity_editor_tv_cover_tips, "field 'tvCoveScrolTips'", TextView.class);
    target.videoEditTitle = Utils.findRequiredViewAsType(source, R.id.video_edit_page_title, "field 'videoEditTitle'", TextView.class);
    target.operationView = Utils.findRequiredViewAsType(source, R.id.operation_view, "field 'operationView'", OperationView.class);
    target.tvSplit = Utils.findRequiredViewAsType(source, R.id.editor_menu_tv_split, "field 'tvSplit'", TextView.class);
    target.tvDuplicate = Utils.findRequiredViewAsType(source, R.id.editor_menu_tv_duplicate, "field 'tvDuplicate'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.editor_menu_tv_speed, "field 'tvSpeed'", TextView.class);
    target.tvReback = Utils.findRequiredViewAsType(source, R.id.editor_menu_tv_reback, "field 'tvReback'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.editor_menu_tv_add, "field 'tvAdd'", TextView.class);
    target.tvRevolve = Utils.findRequiredViewAsType(source, R.id.editor_menu_tv_revolve, "field 'tvRevolve'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.editor_menu_tv_delete, "field 'tvDelete'", TextView.class);
    // The presenter only changes these two views' visibility, so no cast is needed.
    target.mTrailedDottedRect = Utils.findRequiredView(source, R.id.custom_editorplayervie_trailerview_dotted_rect, "field 'mTrailedDottedRect'");
    target.mTrailedTipsView = Utils.findRequiredView(source, R.id.trailer_editor_tips_tv, "field 'mTrailedTipsView'");
    target.huafuBtn = Utils.findRequiredViewAsType(source, R.id.editor_menu_playerview_huafu, "field 'huafuBtn'", ImageView.class);
    target.guideView = Utils.findRequiredViewAsType(source, R.id.ac_editor_guide, "field 'guideView'", GuideView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomMenuViewPresenter target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Presenter code must not touch these fields after unbind, since each one is null from here
    // on.
    target.mEditViewGroup = null;
    target.mMenuCoverSetView = null;
    target.mFileterView = null;
    target.mSubtitle = null;
    target.mMusicView = null;
    target.mCoverParentView = null;
    target.mSubtitleParentView = null;
    target.mTrailerDottedParentView = null;
    target.imgPlay = null;
    target.tvCoveScrolTips = null;
    target.videoEditTitle = null;
    target.operationView = null;
    target.tvSplit = null;
    target.tvDuplicate = null;
    target.tvSpeed = null;
    target.tvReback = null;
    target.tvAdd = null;
    target.tvRevolve = null;
    target.tvDelete = null;
    target.mTrailedDottedRect = null;
    target.mTrailedTipsView = null;
    target.huafuBtn = null;
    target.guideView = null;
  }
}
