/*
 * Looks up each view of the background panel inside the given source view, stores it in the
 * presenter's fields, and routes clicks on seven of them to the presenter's handlers through
 * DebouncingOnClickListener. The constructor does all of the binding at once. unbind reverses it
 * by nulling the presenter's fields, detaching the seven listeners and dropping the binding's own
 * references. unbind can succeed only once: a second call throws because target is already null.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kwai.videoeditor.R;

/**
 * Binds the background tab of the frame panel (editor_picture_background_panel) onto
 * EditorBackgroundPresenter: the blur, colour/pattern and photo tabs with their pages, and the
 * photo page's upload, picture and blur-kind clicks.
 */
public final class EditorBackgroundPresenter_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by the first unbind, so null here also marks a binding that
   * has already been unbound.
   */
  private EditorBackgroundPresenter target;

  /**
   * These seven keep the clickable views so unbind can still reach them to remove listeners after
   * the presenter's fields have been nulled.
   */
  private View samplingTabView;
  private View defaultTabView;
  private View photoTabView;
  private View customPictureView;
  private View gaussianTabLayoutView;
  private View blackTabLayoutView;
  private View uploadView;

  /**
   * Each lookup throws if its id is not inside source, with the quoted field and method names in
   * the message, so the layout must hold every id here; any fields assigned before the failing
   * lookup stay set on the presenter.
   */
  @UiThread
  public EditorBackgroundPresenter_ViewBinding(final EditorBackgroundPresenter target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tab_sampling_blur, "field 'tabSampling' and method 'onSamplingClick'");
    target.tabSampling = view;
    samplingTabView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run its posted
    // re-enable, so a quick double tap reaches onSamplingClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSamplingClick(p0);
      }
    });
    // Stored without a listener, so it is not one of the views unbind detaches.
    target.samplingLayout = Utils.findRequiredView(source, R.id.layout_sampling, "field 'samplingLayout'");
    view = Utils.findRequiredView(source, R.id.tab_default_background, "field 'tabDefault' and method 'onDefaultClick'");
    target.tabDefault = view;
    defaultTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDefaultClick(p0);
      }
    });
    target.defaultLayout = Utils.findRequiredView(source, R.id.layout_default, "field 'defaultLayout'");
    view = Utils.findRequiredView(source, R.id.tab_picture_background, "field 'tabPhoto' and method 'onPhotoClick'");
    target.tabPhoto = view;
    photoTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClick(p0);
      }
    });
    target.photoLayout = Utils.findRequiredView(source, R.id.layout_photo, "field 'photoLayout'");
    // The typed lookup also casts, and throws if the view under this id is not a RecyclerView; the
    // seek bars that follow are checked the same way.
    target.texturedPatternList = Utils.findRequiredViewAsType(source, R.id.list_fragment_background, "field 'texturedPatternList'", RecyclerView.class);
    target.samplingBlurSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar_sampling_blur, "field 'samplingBlurSeekBar'", SeekBar.class);
    // Looked up once as a plain View for the listener and then cast to ImageView for the field;
    // both end up pointing at the same view object.
    view = Utils.findRequiredView(source, R.id.image_view_custom_picture, "field 'customPhotoImage' and method 'onCustomPhotoClick'");
    target.customPhotoImage = Utils.castView(view, R.id.image_view_custom_picture, "field 'customPhotoImage'", ImageView.class);
    customPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomPhotoClick(p0);
      }
    });
    target.photoUploadLayout = Utils.findRequiredView(source, R.id.layout_photo_upload, "field 'photoUploadLayout'");
    target.photoModifyLayout = Utils.findRequiredView(source, R.id.layout_photo_modify, "field 'photoModifyLayout'");
    view = Utils.findRequiredView(source, R.id.gaussian_tab_layout, "field 'gaussianTabLayout' and method 'onCustomTabGaussianClick'");
    target.gaussianTabLayout = view;
    gaussianTabLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomTabGaussianClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.black_tab_layout, "field 'blackTabLayout' and method 'onCustomTabBlackClick'");
    target.blackTabLayout = view;
    blackTabLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomTabBlackClick(p0);
      }
    });
    target.gaussianTab = Utils.findRequiredView(source, R.id.gaussian_tab, "field 'gaussianTab'");
    target.blackTab = Utils.findRequiredView(source, R.id.black_tab, "field 'blackTab'");
    target.customBlurSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar_custom_blur, "field 'customBlurSeekBar'", SeekBar.class);
    // The upload button has no presenter field; uploadView is the only reference to it, kept so
    // unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.photo_upload_button, "method 'onPhotoUploadClick'");
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoUploadClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Takes target into a local first so this.target can be nulled before the fields are cleared;
    // the check makes a repeated unbind fail loudly instead of running again on null fields.
    EditorBackgroundPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabSampling = null;
    target.samplingLayout = null;
    target.tabDefault = null;
    target.defaultLayout = null;
    target.tabPhoto = null;
    target.photoLayout = null;
    target.texturedPatternList = null;
    target.samplingBlurSeekBar = null;
    target.customPhotoImage = null;
    target.photoUploadLayout = null;
    target.photoModifyLayout = null;
    target.gaussianTabLayout = null;
    target.blackTabLayout = null;
    target.gaussianTab = null;
    target.blackTab = null;
    target.customBlurSeekBar = null;

    // Each anonymous listener captures the presenter, so leaving a listener on a view that
    // outlives the binding would keep the presenter reachable from that view.
    samplingTabView.setOnClickListener(null);
    samplingTabView = null;
    defaultTabView.setOnClickListener(null);
    defaultTabView = null;
    photoTabView.setOnClickListener(null);
    photoTabView = null;
    customPictureView.setOnClickListener(null);
    customPictureView = null;
    gaussianTabLayoutView.setOnClickListener(null);
    gaussianTabLayoutView = null;
    blackTabLayoutView.setOnClickListener(null);
    blackTabLayoutView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;
  }
}
