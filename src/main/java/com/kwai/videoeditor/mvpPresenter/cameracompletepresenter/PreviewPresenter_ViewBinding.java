/*
 * Binds the camera-complete preview widgets into a PreviewPresenter. The texture view, seek bar
 * and two time labels are required, while the time layout and play button are looked up with plain
 * findViewById and stay null when the layout lacks them. A separate click area forwards taps to
 * onPreviewClick. unbind nulls every injected field and detaches that listener, so the presenter
 * must check timeLayout and playBtn for null.
 */
package com.kwai.videoeditor.mvpPresenter.cameracompletepresenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public final class PreviewPresenter_ViewBinding implements Unbinder {
  private PreviewPresenter target;

  private View previewClickView;

  @UiThread
  public PreviewPresenter_ViewBinding(final PreviewPresenter target, View source) {
    this.target = target;

    View view;
    target.previewView = Utils.findRequiredViewAsType(source, R.id.camera_complete_preview, "field 'previewView'", PreviewTextureView.class);
    // Optional lookup: no exception is thrown if the id is missing, and the field is simply null.
    target.timeLayout = source.findViewById(R.id.camera_complete_time_layout);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.camera_complete_seek_bar, "field 'seekBar'", SeekBar.class);
    target.playTimeTV = Utils.findRequiredViewAsType(source, R.id.camera_complete_play_time, "field 'playTimeTV'", TextView.class);
    target.allTimeTV = Utils.findRequiredViewAsType(source, R.id.camera_complete_all_time, "field 'allTimeTV'", TextView.class);
    target.playBtn = source.findViewById(R.id.camera_complete_button);
    // The click area has a different id from previewView, so taps go to the view that carries
    // camera_complete_preview_view, not to the texture itself.
    view = Utils.findRequiredView(source, R.id.camera_complete_preview_view, "method 'onPreviewClick'");
    previewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreviewClick();
      }
    });
  }

  @Override
  public void unbind() {
    PreviewPresenter target = this.target;
    // Clearing target before the fields makes a repeated unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewView = null;
    target.timeLayout = null;
    target.seekBar = null;
    target.playTimeTV = null;
    target.allTimeTV = null;
    target.playBtn = null;

    previewClickView.setOnClickListener(null);
    previewClickView = null;
  }
}
