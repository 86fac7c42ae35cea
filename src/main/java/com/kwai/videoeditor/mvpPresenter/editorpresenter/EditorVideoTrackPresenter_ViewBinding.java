package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kwai.videoeditor.R;

/**
 * Binds the edit menu's rotate and delete entries for EditorVideoTrackPresenter. Its @BindView ids
 * (afr, aht) are the obfuscated names of these two views, which the editor layout carries as
 * editor_menu_tv_revolve and editor_menu_tv_delete (EditorViewImpl binds the same two views).
 */
public final class EditorVideoTrackPresenter_ViewBinding implements Unbinder {
  private EditorVideoTrackPresenter target;

  @UiThread
  public EditorVideoTrackPresenter_ViewBinding(EditorVideoTrackPresenter target, View source) {
    this.target = target;

    target.revolveView = Utils.findRequiredView(source, R.id.editor_menu_tv_revolve, "field 'revolveView'");
    target.deleteView = Utils.findRequiredView(source, R.id.editor_menu_tv_delete, "field 'deleteView'");
  }

  @Override
  public void unbind() {
    EditorVideoTrackPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.revolveView = null;
    target.deleteView = null;
  }
}
