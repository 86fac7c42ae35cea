/*
 * Binds the single play button ImageView of a VideoPlayerPresenter and clears it in unbind; the
 * lookup throws if editor_menu_scrollview_play is missing or not an ImageView, and a second unbind
 * throws IllegalStateException.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public final class VideoPlayerPresenter_ViewBinding implements Unbinder {
  private VideoPlayerPresenter target;

  @UiThread
  public VideoPlayerPresenter_ViewBinding(VideoPlayerPresenter target, View source) {
    this.target = target;

    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.editor_menu_scrollview_play, "field 'imgPlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoPlayerPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPlay = null;
  }
}
