/*
 * Switches the editor's top menu between trim, filter, subtitle, music and cover modes, and keeps
 * the clip actions in step with the focused track. Each mode method follows the same steps: set
 * the page title, set the timeline zoom level, record the mode number as the view model's action,
 * hide every menu through hideAllMenus, then reveal that mode's panel. Editor-mode changes
 * observed on the view model call three of these methods, and the presenter also registers itself
 * as the menu controller's listener. Subtitle and cover modes also push the project's resolution
 * and cover placement to the view model and the OperationView, and cover mode seeks the player to
 * the cover time.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.entity.VideoCover;
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset;
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel;
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean;
import com.kwai.videoeditor.mvpModel.manager.VideoEditor;
import com.kwai.videoeditor.ui.viewcontroller.editorviewcontroller.CustomEditorMenuViewController;
import com.kwai.videoeditor.widget.customView.customeditorview.OperationView;
import com.kwai.videoeditor.widget.customView.customguideview.GuideView;

import unnamed.BasePresenter;
import unnamed.CoverPresenter;
import unnamed.EditorPresenter;
import unnamed.KanasReporter;
import unnamed.PointUtils;
import unnamed.SdkProjectBuilder;
import unnamed.TimeLineController;
import unnamed.TimelineCallback;
import unnamed.TrailerUtils;
import unnamed.VideoProjectHelpersKt;
import unnamed.VideoResolution;

public class CustomMenuViewPresenter extends BasePresenter implements TimelineCallback {
  /**
   * Last track type handled by switchTrackType; it starts at 0, so an unforced call with type 0
   * before any other call changes nothing.
   */
  private int currentTrackType;
  @BindView(R.id.activity_editor_child_editmenu_top_originmenu)
  View mEditViewGroup;
  @BindView(R.id.activity_editor_child_editmenu_top_cover)
  View mMenuCoverSetView;
  @BindView(R.id.activity_editor_child_editmenu_top_filter)
  View mFileterView;
  @BindView(R.id.activity_editor_child_editmenu_top_subtitle)
  View mSubtitle;
  @BindView(R.id.activity_editor_child_editmenu_top_voice)
  View mMusicView;
  @BindView(R.id.custom_editorplayervie_coverview_parentview)
  View mCoverParentView;
  @BindView(R.id.custom_editorplayervie_subtitleview_parentview)
  View mSubtitleParentView;
  @BindView(R.id.custom_editorplayervie_trailerview_parentview)
  RelativeLayout mTrailerDottedParentView;
  @BindView(R.id.editor_menu_scrollview_play)
  ImageView imgPlay;
  @BindView(R.id.activity_editor_tv_cover_tips)
  TextView tvCoveScrolTips;
  @BindView(R.id.video_edit_page_title)
  TextView videoEditTitle;
  @BindView(R.id.operation_view)
  OperationView operationView;
  @BindView(R.id.editor_menu_tv_split)
  TextView tvSplit;
  @BindView(R.id.editor_menu_tv_duplicate)
  TextView tvDuplicate;
  @BindView(R.id.editor_menu_tv_speed)
  TextView tvSpeed;
  @BindView(R.id.editor_menu_tv_reback)
  TextView tvReback;
  @BindView(R.id.editor_menu_tv_add)
  TextView tvAdd;
  @BindView(R.id.editor_menu_tv_revolve)
  TextView tvRevolve;
  @BindView(R.id.editor_menu_tv_delete)
  TextView tvDelete;
  @BindView(R.id.custom_editorplayervie_trailerview_dotted_rect)
  View mTrailedDottedRect;
  @BindView(R.id.trailer_editor_tips_tv)
  View mTrailedTipsView;
  @BindView(R.id.editor_menu_playerview_huafu)
  ImageView huafuBtn;
  @BindView(R.id.ac_editor_guide)
  GuideView guideView;

  /**
   * These public fields must be set before onArgumentsBound runs, which dereferences
   * editorActivityViewModel and customMenuViewController at once.
   */
  public EditorActivityViewModel editorActivityViewModel;
  public EditorPresenter playerController;
  public TimeLineController trackController;
  public CustomEditorMenuViewController customMenuViewController;
  public CoverPresenter editorManager;
  public VideoEditor videoEditor;

  @Override
  public void onArgumentsBound() {
    super.onArgumentsBound();
    // Mode 2 maps to filter (onHide), 3 to subtitle (onUpdate) and 4 to music (onReset); null and
    // any other value are ignored, so trim and cover modes are not entered from this observer.
    editorActivityViewModel.getEditorMode().observe(getActivity(), integer -> {
      if (integer == null) return;

      switch (integer) {
        case 2:
          onHide();
          break;
        case 3:
          onUpdate();
          break;
        case 4:
          onReset();
          break;
      }
    });
    customMenuViewController.setMenuListener(this);
    // Runs after the observer is attached; the guide appears only while the current action is null
    // or 0.
    showGuide();
  }

  @Override
  public void onUnbound() {
    super.onUnbound();
  }

  @Override
  public void onShow() {
    videoEditTitle.setText(getString(R.string.senior_edit));
    selectTrack(0);
    editorActivityViewModel.setAction(0);
    hideAllMenus();
    showEditMenu();
    KanasReporter.reportEvent("edit_trim_click");
    // force is true, so the clip actions' enabled state is refreshed even when the focused track
    // type equals currentTrackType.
    switchTrackType(playerController.getFocusTrack().getTrackType(), true);
  }

  @Override
  public void onHide() {
    videoEditTitle.setText(getString(R.string.senior_filter));
    selectTrack(1);
    editorActivityViewModel.setAction(1);
    // hideAllMenus also pauses playback, so switching to any mode stops the preview.
    hideAllMenus();
    mFileterView.setVisibility(View.VISIBLE);
    KanasReporter.reportEvent("edit_filter_click");
  }

  @Override
  public void onReset() {
    videoEditTitle.setText(getString(R.string.senior_music));
    selectTrack(4);
    editorActivityViewModel.setAction(4);
    hideAllMenus();
    mMusicView.setVisibility(View.VISIBLE);
    KanasReporter.reportEvent("edit_sound_click");
  }

  @Override
  public void onUpdate() {
    videoEditTitle.setText(getString(R.string.senior_subtitle));
    selectTrack(5);
    hideAllMenus();
    mSubtitle.setVisibility(View.VISIBLE);
    updateVideoInfo();
    editorActivityViewModel.setAction(5);
    KanasReporter.reportEvent("edit_subtitle_click");
  }

  @Override
  public void onRefresh() {
    videoEditTitle.setText(getString(R.string.senior_cover));
    selectTrack(6);
    editorActivityViewModel.setAction(6);
    hideAllMenus();
    mMenuCoverSetView.setVisibility(View.VISIBLE);
    // These two lines must follow hideAllMenus, which resets imgPlay to visible and the cover tips
    // to invisible; cover mode reverses both.
    imgPlay.setVisibility(View.INVISIBLE);
    tvCoveScrolTips.setVisibility(View.VISIBLE);
    mCoverParentView.setVisibility(View.VISIBLE);
    updateVideoInfo();
    // The seek runs last, after hideAllMenus has paused the player, so the paused player moves to
    // the cover time.
    updatePlayhead();
    KanasReporter.reportEvent("edit_cover_click");
  }

  private void hideAllMenus() {
    // Pausing first means every mode switch leaves the player stopped; each caller then makes its
    // own panel visible again.
    playerController.pausePlayback();
    mEditViewGroup.setVisibility(View.INVISIBLE);
    mFileterView.setVisibility(View.INVISIBLE);
    mMenuCoverSetView.setVisibility(View.INVISIBLE);
    mSubtitle.setVisibility(View.INVISIBLE);
    mMusicView.setVisibility(View.INVISIBLE);
    mCoverParentView.setVisibility(View.INVISIBLE);
    mSubtitleParentView.setVisibility(View.INVISIBLE);
    mTrailerDottedParentView.setVisibility(View.INVISIBLE);
    // The play button is reset to visible for every mode, and only cover mode hides it again
    // afterwards.
    imgPlay.setVisibility(View.VISIBLE);
    tvCoveScrolTips.setVisibility(View.INVISIBLE);
  }

  private void selectTrack(int mode) {
    // The mode number doubles as the zoom level: trim passes 0, filter 1, music 4, subtitle 5 and
    // cover 6.
    trackController.setZoomLevel(mode);
  }

  private void showEditMenu() {
    mEditViewGroup.setVisibility(View.VISIBLE);
  }

  private void switchTrackType(int trackAssetType, boolean force) {
    // An unforced call with an unchanged type returns early and skips the view updates.
    if (!force && currentTrackType == trackAssetType) return;
    currentTrackType = trackAssetType;
    // Type 0 enables the clip actions and type 2 disables them; any other type is recorded but
    // leaves the buttons as they were.
    switch (trackAssetType) {
      case 0:
        enableTrackActions();
        break;
      case 2:
        disableTrackActions();
        break;
      default:
        break;
    }
  }

  private void enableTrackActions() {
    tvSplit.setEnabled(true);
    tvDuplicate.setEnabled(true);
    tvSpeed.setEnabled(true);
    tvReback.setEnabled(true);
    tvAdd.setEnabled(true);
    tvRevolve.setEnabled(true);
    // Delete is allowed only while the main track holds more than one asset: with 1 asset the test
    // 1 > 1 fails and delete is disabled, and with 2 it is enabled.
    tvDelete.setEnabled(VideoProjectHelpersKt.countMainTrackAssets(videoEditor.getVideoProject()) > 1);
    mTrailerDottedParentView.setVisibility(View.GONE);
  }

  private void disableTrackActions() {
    tvSplit.setEnabled(false);
    tvDuplicate.setEnabled(false);
    tvSpeed.setEnabled(false);
    tvReback.setEnabled(false);
    tvAdd.setEnabled(false);
    tvRevolve.setEnabled(false);
    // For type 2, every clip action except delete is disabled.
    tvDelete.setEnabled(true);
    // The trailer outline is shown only when the timeline's display mode is 0; otherwise the whole
    // parent is hidden.
    if (trackController.getDisplayMode() == 0) {
      mTrailerDottedParentView.setVisibility(View.VISIBLE);

      // The dotted rectangle and tip appear when either the title or the subtitle trailer info has
      // its update flag set, and both are hidden when neither does.
      if (TrailerUtils.getTrailedInfo("trailed_title").isFlagUpdate() ||
      	TrailerUtils.getTrailedInfo("trailed_subtitle").isFlagUpdate()) {
        mTrailedDottedRect.setVisibility(View.VISIBLE);
        mTrailedTipsView.setVisibility(View.VISIBLE);
      } else {
        mTrailedDottedRect.setVisibility(View.GONE);
        mTrailedTipsView.setVisibility(View.GONE);
      }
    } else
      mTrailerDottedParentView.setVisibility(View.GONE);

  }

  /**
   * Seeks the player to the cover start time, no later than the end of the last track asset.
   */
  private void updatePlayhead() {
    // With no current cover there is nothing to seek to, and the playhead stays where it is.
    if (editorManager.getCurrentCover() == null) {
      return;
    }

    double start = SdkProjectBuilder.INSTANCE.getCoverStartTime(videoEditor.getVideoProject());
    // Reads and casts the last entry of the project's track assets, so this requires a non-empty
    // list whose last item is a VideoTrackAsset.
    double end = ((VideoTrackAsset) videoEditor.getVideoProject().getTrackAssets().get(videoEditor.getVideoProject().getTrackAssets().size() - 1)).getDisplayRange().getEndTime();

    // Clamps to the end: a cover start of 12.0 with an end of 10.5 seeks to 10.5, while a start of
    // 3.0 seeks to 3.0.
    double seekTime = start <= end ? start : end;
    playerController.seekTo(seekTime);
  }

  private void updateVideoInfo() {
    updateResolution();
    updateCover();
  }

  private void updateResolution() {
    editorActivityViewModel.setVideoResolution(new VideoResolution(videoEditor.getVideoProject().getVideoWidth(), videoEditor.getVideoProject().getVideoHeight()));
  }

  private void updateCover() {
    VideoCover cover = videoEditor.getVideoProject().getCover();
    // A missing cover, or one whose id equals the none-draw type, recenters the operation view
    // instead of applying a stored transform.
    if (cover == null || cover.getCoverId().equals(CoverResourceBean.Companion.getCUSTOM_DRAW_TYPE_NONE())) {
      hideOperationView();
    } else {
      // Posted to the view's message queue so the sizes are read once layout has given
      // mCoverParentView a width and height, which percentToPoint needs to turn the stored
      // position into pixels.
      operationView.post(new Runnable() {
        @Override
        public void run() {
          Point point = PointUtils.percentToPoint(cover.getPositionX(), cover.getPositionY(), mCoverParentView.getWidth(), mCoverParentView.getHeight());
          // The cover's position, scale and rotation are applied together in one transform.
          operationView.applyTransform(new PointF(point.x, point.y), cover.getCoverScale(), cover.getCoverRotation());
        }
      });
    }
  }

  private void hideOperationView() {
    operationView.requestCenter();
  }

  private void showGuide() {
    // The guide is skipped only when an action is set and is not 0; a null view model or a null
    // action still shows it.
    if (editorActivityViewModel != null && editorActivityViewModel.getAction().getValue() != null
        && ((Integer) editorActivityViewModel.getAction().getValue()).intValue() != 0) return;

    guideView.showGuide("key_guide_picture_background", huafuBtn);
  }
}
