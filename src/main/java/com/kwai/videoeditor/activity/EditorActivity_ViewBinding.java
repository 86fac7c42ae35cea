/*
 * Connects an editor screen's layout views to the fields and click handlers of its EditorActivity,
 * using ButterKnife's helper calls. The constructor first lets the base binding do its work. It
 * then looks up each required view in the given source view, stores it in the activity's fields,
 * and attaches debounced click listeners that call the activity's menu methods. It keeps the
 * clickable views in private fields so that unbind() can later detach every listener, null the
 * activity's view fields and hand off to the base unbind. The constructor must run once before
 * unbind(), and unbind() may run only once.
 */
package com.kwai.videoeditor.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.customeditorview.CustomEditorMenuItemView;
import com.kwai.videoeditor.widget.customView.customeditorview.CustomPlayerDragView;
import com.kwai.videoeditor.widget.customView.customeditorview.OperationView;
import com.kwai.videoeditor.widget.customView.customguideview.GuideView;
import com.kwai.videoeditor.widget.customView.custompopview.CustomVoiceView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Holds the activity being bound plus one reference to each view that got a click listener,
 * because unbind() needs those views to detach the listeners.
 */
public class EditorActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind(); a null value here means unbind() already ran.
   */
  private EditorActivity target;

  /**
   * Each of these view fields holds a view that was given a click listener, so that unbind() can
   * pass null to setOnClickListener on it. Views that only fill activity fields are not kept here.
   */
  private View nextStepView;

  private View bottomEditGuideView;

  private View addMenuView;

  private View scrollviewPlayView;

  private View speedMenuView;

  private View duplicateMenuView;

  private View splitMenuView;

  private View backStepView;

  private View volumeMenuView;

  private View rebackMenuView;

  private View soundChangeView;

  private View musicEffectView;

  private View musicEffectVolumeView;

  private View musicVoiceView;

  private View startMusicView;

  private View backView;

  @UiThread
  public EditorActivity_ViewBinding(EditorActivity target, View source) {
    // The base binding runs first, so views bound by the parent class are ready before the lookups
    // below.
    super(target, source);

    this.target = target;

    View view;
    // The description string is used only in the exception message when the id is absent from the
    // layout. It names both the field and the method, since this one view serves both.
    view = Utils.findRequiredView(source, R.id.next_step, "field 'mNextStepButton' and method 'clikMenuNextStep'");
    // castView checks the same view against Button and reports the field name if the type does not
    // match.
    target.mNextStepButton = Utils.castView(view, R.id.next_step, "field 'mNextStepButton'", Button.class);
    nextStepView = view;
    // Debouncing drops a repeat click that arrives before the previous one has been released, so a
    // fast double tap does not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The listener captures the constructor's target parameter rather than reading
        // this.target, so it still calls the activity after unbind() clears the field. That is why
        // unbind() must also detach each listener.
        target.clikMenuNextStep(view);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call; these views get no
    // listener and so get no private field.
    target.mPlayerPreview = Utils.findRequiredViewAsType(source, R.id.edit_playerview, "field 'mPlayerPreview'", PreviewTextureView.class);
    target.mScollView = Utils.findRequiredView(source, R.id.activity_editor_child_scrollview, "field 'mScollView'");
    target.mCoverParentView = Utils.findRequiredView(source, R.id.custom_editorplayervie_coverview_parentview, "field 'mCoverParentView'");
    target.mPlayerViewContainer = Utils.findRequiredViewAsType(source, R.id.activity_editor_child_playerview, "field 'mPlayerViewContainer'", RelativeLayout.class);
    target.operationView = Utils.findRequiredViewAsType(source, R.id.operation_view, "field 'operationView'", OperationView.class);
    target.mCustomPlayerSubtitleDragView = Utils.findRequiredViewAsType(source, R.id.custom_editorplayervie_subtitleview_dragview, "field 'mCustomPlayerSubtitleDragView'", CustomPlayerDragView.class);
    target.mTrailerDottedParentView = Utils.findRequiredViewAsType(source, R.id.custom_editorplayervie_trailerview_parentview, "field 'mTrailerDottedParentView'", RelativeLayout.class);
    target.mTrailedDottedRect = Utils.findRequiredView(source, R.id.custom_editorplayervie_trailerview_dotted_rect, "field 'mTrailedDottedRect'");
    target.mTrailedTipsView = Utils.findRequiredView(source, R.id.trailer_editor_tips_tv, "field 'mTrailedTipsView'");
    target.mDuringTv = Utils.findRequiredViewAsType(source, R.id.activity_editor_tv_dur, "field 'mDuringTv'", TextView.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.pop_editor_currenttime_tv, "field 'tvCurrentTime'", TextView.class);
    target.guideView = Utils.findRequiredViewAsType(source, R.id.ac_editor_guide, "field 'guideView'", GuideView.class);
    target.expotTipsView = Utils.findRequiredViewAsType(source, R.id.ac_editor_nexttips, "field 'expotTipsView'", GuideView.class);
    target.customVoiceView = Utils.findRequiredViewAsType(source, R.id.ac_editor_voice_record_pop, "field 'customVoiceView'", CustomVoiceView.class);
    target.videoEditTitle = Utils.findRequiredViewAsType(source, R.id.video_edit_page_title, "field 'videoEditTitle'", TextView.class);
    target.bottomMenuTab = Utils.findRequiredViewAsType(source, R.id.activity_editor_child_editmenu_bottom, "field 'bottomMenuTab'", LinearLayout.class);
    // Same lookup, cast and listener pattern as the next-step button, but the handler takes no
    // arguments and the clicked view is dropped.
    view = Utils.findRequiredView(source, R.id.actvity_editor_child_editor_guide, "field 'bottomEditGuide' and method 'goSeniorMode'");
    target.bottomEditGuide = Utils.castView(view, R.id.actvity_editor_child_editor_guide, "field 'bottomEditGuide'", TextView.class);
    bottomEditGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.goSeniorMode();
      }
    });
    target.menuItemViewEdit = Utils.findRequiredViewAsType(source, R.id.editor_cusomview_edit, "field 'menuItemViewEdit'", CustomEditorMenuItemView.class);
    target.menuItemViewFilter = Utils.findRequiredViewAsType(source, R.id.editor_cusomview_filter, "field 'menuItemViewFilter'", CustomEditorMenuItemView.class);
    target.menuItemViewMusic = Utils.findRequiredViewAsType(source, R.id.editor_cusomview_music, "field 'menuItemViewMusic'", CustomEditorMenuItemView.class);
    target.menuItemViewSubtitle = Utils.findRequiredViewAsType(source, R.id.editor_cusomview_subtitle, "field 'menuItemViewSubtitle'", CustomEditorMenuItemView.class);
    // This and the following menu views are bound only for their click handlers. The activity has
    // no field for them, so the local view is kept only in the private field used by unbind().
    view = Utils.findRequiredView(source, R.id.editor_menu_tv_add, "method 'clikMenuAdd'");
    addMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clikMenuAdd(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_menu_scrollview_play, "method 'clikScrollviewPlay'");
    scrollviewPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clikScrollviewPlay(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_menu_tv_speed, "method 'clikMenuSpeed'");
    speedMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clikMenuSpeed(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_menu_tv_duplicate, "method 'clikMenuCopy'");
    duplicateMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clikMenuCopy(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_menu_tv_split, "method 'clikMenuSplite'");
    splitMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clikMenuSplite(view);
      }
    });
    // From here on, most handlers take no arguments. The listener receives the clicked view but
    // does not pass it on.
    view = Utils.findRequiredView(source, R.id.editor_menu_playerview_recall, "method 'clickMenuBackStep'");
    backStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickMenuBackStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_menu_playerview_volume, "method 'clickMenuVolume'");
    volumeMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickMenuVolume();
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_menu_tv_reback, "method 'clikMenuReback'");
    rebackMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clikMenuReback(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_ac_menu_music_tv_change, "method 'clickMenuSoundChange'");
    soundChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickMenuSoundChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_ac_menu_music_tv_effic, "method 'clickMenuMusicEffect'");
    musicEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickMenuMusicEffect();
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_ac_menu_music_tv_effic_volume, "method 'clickMenuMusicEffectVolume'");
    musicEffectVolumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickMenuMusicEffectVolume();
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_ac_menu_music_tv_voice, "method 'clickMenuMusicVoic'");
    musicVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickMenuMusicVoic();
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_ac_menu_music_tv_music, "method 'clickMenuMusicStartMusic'");
    startMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickMenuMusicStartMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_activity_back, "method 'clickMenuBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickMenuBack();
      }
    });
    // Builds a list of five menu item views in layout order: edit, filter, music, subtitle, cover.
    // The first four are the same views already stored in the single menuItemView fields, found
    // again by id. Cover appears only in this list.
    target.customEditorMenuItemViews = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.editor_cusomview_edit, "field 'customEditorMenuItemViews'", CustomEditorMenuItemView.class), Utils.findRequiredViewAsType(source, R.id.editor_cusomview_filter, "field 'customEditorMenuItemViews'", CustomEditorMenuItemView.class), Utils.findRequiredViewAsType(source, R.id.editor_cusomview_music, "field 'customEditorMenuItemViews'", CustomEditorMenuItemView.class), Utils.findRequiredViewAsType(source, R.id.editor_cusomview_subtitle, "field 'customEditorMenuItemViews'", CustomEditorMenuItemView.class), Utils.findRequiredViewAsType(source, R.id.editor_cusomview_cover, "field 'customEditorMenuItemViews'", CustomEditorMenuItemView.class));
  }

  @Override
  public void unbind() {
    // Copies target into a local and clears the field before any other cleanup. A second call then
    // hits the null check and throws instead of clearing things twice.
    EditorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from keeping views of a layout it no longer
    // uses; the list field is cleared as one reference.
    target.mNextStepButton = null;
    target.mPlayerPreview = null;
    target.mScollView = null;
    target.mCoverParentView = null;
    target.mPlayerViewContainer = null;
    target.operationView = null;
    target.mCustomPlayerSubtitleDragView = null;
    target.mTrailerDottedParentView = null;
    target.mTrailedDottedRect = null;
    target.mTrailedTipsView = null;
    target.mDuringTv = null;
    target.tvCurrentTime = null;
    target.guideView = null;
    target.expotTipsView = null;
    target.customVoiceView = null;
    target.videoEditTitle = null;
    target.bottomMenuTab = null;
    target.bottomEditGuide = null;
    target.menuItemViewEdit = null;
    target.menuItemViewFilter = null;
    target.menuItemViewMusic = null;
    target.menuItemViewSubtitle = null;
    target.customEditorMenuItemViews = null;

    // Removing each listener cuts the link from the view back to the activity held inside the
    // listener. Each field is then nulled, so this binding does not keep the views either.
    nextStepView.setOnClickListener(null);
    nextStepView = null;
    bottomEditGuideView.setOnClickListener(null);
    bottomEditGuideView = null;
    addMenuView.setOnClickListener(null);
    addMenuView = null;
    scrollviewPlayView.setOnClickListener(null);
    scrollviewPlayView = null;
    speedMenuView.setOnClickListener(null);
    speedMenuView = null;
    duplicateMenuView.setOnClickListener(null);
    duplicateMenuView = null;
    splitMenuView.setOnClickListener(null);
    splitMenuView = null;
    backStepView.setOnClickListener(null);
    backStepView = null;
    volumeMenuView.setOnClickListener(null);
    volumeMenuView = null;
    rebackMenuView.setOnClickListener(null);
    rebackMenuView = null;
    soundChangeView.setOnClickListener(null);
    soundChangeView = null;
    musicEffectView.setOnClickListener(null);
    musicEffectView = null;
    musicEffectVolumeView.setOnClickListener(null);
    musicEffectVolumeView = null;
    musicVoiceView.setOnClickListener(null);
    musicVoiceView = null;
    startMusicView.setOnClickListener(null);
    startMusicView = null;
    backView.setOnClickListener(null);
    backView = null;

    // The base unbind runs last, after this class has cleared its own fields and listeners, the
    // reverse of the order used in the constructor.
    super.unbind();
  }
}
