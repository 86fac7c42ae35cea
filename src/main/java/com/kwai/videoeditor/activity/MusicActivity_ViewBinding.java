/*
 * Binds the music screen's views to fields of a MusicActivity and wires two listeners. A touch
 * listener on the hot-and-my layout returns the result of target.OnTouch(). A debounced click
 * listener on the cancel text calls target.OnClickCancel(). The constructor looks up each view by
 * id and fails if a required view is missing or has the wrong type. unbind() may run only once: it
 * nulls the fields, removes both listeners and then lets the base binding clear its own views.
 */
package com.kwai.videoeditor.activity;

import android.annotation.SuppressLint;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.SearchEdit;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class MusicActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MusicActivity target;

  /**
   * Kept so unbind() can remove the touch listener; it is cleared to null there.
   */
  private View hotAndMyLayoutView;

  private View cancelView;

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public MusicActivity_ViewBinding(final MusicActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.music_edit, "field 'mEditText'", SearchEdit.class);
    // One lookup serves both the field and the touch handler, so the description string names both
    // for the failure message.
    view = Utils.findRequiredView(source, R.id.music_hoy_my_ll, "field 'mHotAndMyLayout' and method 'OnTouch'");
    target.mHotAndMyLayout = Utils.castView(view, R.id.music_hoy_my_ll, "field 'mHotAndMyLayout'", LinearLayout.class);
    hotAndMyLayoutView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The activity's return value decides whether this layout consumes the touch.
        return target.OnTouch();
      }
    });
    target.mMusicRecycler = Utils.findRequiredViewAsType(source, R.id.music_recycler, "field 'mMusicRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.music_cancel_tv, "field 'mCancel' and method 'OnClickCancel'");
    target.mCancel = Utils.castView(view, R.id.music_cancel_tv, "field 'mCancel'", TextView.class);
    cancelView = view;
    // ButterKnife's DebouncingOnClickListener filters out rapid repeat clicks, so a quick double
    // tap does not run OnClickCancel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickCancel();
      }
    });
    target.mSearchLayout = Utils.findRequiredViewAsType(source, R.id.music_search, "field 'mSearchLayout'", LinearLayout.class);
    target.mSearchNoneText = Utils.findRequiredViewAsType(source, R.id.music_search_none, "field 'mSearchNoneText'", TextView.class);
    target.mSearchRecycler = Utils.findRequiredViewAsType(source, R.id.music_search_result, "field 'mSearchRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MusicActivity target = this.target;
    // A second unbind() throws rather than repeating the cleanup on nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mHotAndMyLayout = null;
    target.mMusicRecycler = null;
    target.mCancel = null;
    target.mSearchLayout = null;
    target.mSearchNoneText = null;
    target.mSearchRecycler = null;

    hotAndMyLayoutView.setOnTouchListener(null);
    hotAndMyLayoutView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    // The base binding is cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
