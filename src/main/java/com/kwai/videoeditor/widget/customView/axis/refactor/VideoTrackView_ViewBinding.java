/*
 * Connects VideoTrackView's flagView and highlightContainer fields to the matching children of the
 * source view. Lookup fails when either child is missing or has the wrong type. unbind nulls both
 * fields and then refuses a second call.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public class VideoTrackView_ViewBinding implements Unbinder {
  private VideoTrackView target;

  @UiThread
  public VideoTrackView_ViewBinding(VideoTrackView target, View source) {
    this.target = target;

    target.flagView = Utils.findRequiredViewAsType(source, R.id.flag_view, "field 'flagView'", VideoTrackFlagView.class);
    target.highlightContainer = Utils.findRequiredViewAsType(source, R.id.highlight_container, "field 'highlightContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoTrackView target = this.target;
    // Clearing target first makes any later unbind throw instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flagView = null;
    target.highlightContainer = null;
  }
}
