/*
 * Connects a MusicHolder to the eight views of one music row layout, and later disconnects them.
 * Each lookup in the constructor must find a view of the given class under its id, otherwise it
 * throws with the quoted field name in the message, so the layout and the holder's fields must
 * change together. unbind clears the target reference first and then nulls every field, which
 * leaves the holder with no views.
 */
package com.kwai.videoeditor.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.customeditorview.CustomEditorMusicEffectedView;
import com.kwai.videoeditor.widget.customView.customeditorview.TasksCompletedView;

import butterknife.internal.Utils;

public class MusicRecyclerAdapter$MusicHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; the double-unbind check tests whether it is null.
   */
  private MusicRecyclerAdapter.MusicHolder target;

  @UiThread
  public MusicRecyclerAdapter$MusicHolder_ViewBinding(MusicRecyclerAdapter.MusicHolder target,
      View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.music_avatar_iv, "field 'mAvatar'", ImageView.class);
    target.mEffectedView = Utils.findRequiredViewAsType(source, R.id.music_effected_view, "field 'mEffectedView'", CustomEditorMusicEffectedView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.music_name_tv, "field 'mName'", TextView.class);
    target.mAuthor = Utils.findRequiredViewAsType(source, R.id.music_author_tv, "field 'mAuthor'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.music_duration_tv, "field 'mDuration'", TextView.class);
    target.mDownload = Utils.findRequiredViewAsType(source, R.id.music_download_iv, "field 'mDownload'", ImageView.class);
    // The progress ring is bound as a TasksCompletedView, so the layout view under this id must be
    // of that class.
    target.mDownloading = Utils.findRequiredViewAsType(source, R.id.music_downloading_pb, "field 'mDownloading'", TasksCompletedView.class);
    target.mUse = Utils.findRequiredViewAsType(source, R.id.music_use_tv, "field 'mUse'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicRecyclerAdapter.MusicHolder target = this.target;
    // Calling unbind twice throws instead of nulling a holder that is already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mEffectedView = null;
    target.mName = null;
    target.mAuthor = null;
    target.mDuration = null;
    target.mDownload = null;
    target.mDownloading = null;
    target.mUse = null;
  }
}
