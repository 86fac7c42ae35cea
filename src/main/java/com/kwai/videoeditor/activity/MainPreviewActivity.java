/*
 * Full-screen preview of one saved video. start passes the project id and path as extras, and
 * initView reads them and binds a VideoPlayer to the texture view. loadData then builds a
 * single-track project around the path, so it needs initView to have run first. The player's
 * PreviewEventListener callbacks drive the time label and the seek bar. Tapping the preview
 * toggles play and pause, with the play icon's visibility acting as the paused flag. The more
 * button opens an edit dialog; its delete choice opens a confirmation dialog, and confirming
 * deletes the project off the main thread and closes this screen.
 */
package com.kwai.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.PreviewEventListener;
import com.kwai.video.editorsdk2.PreviewPlayer;
import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.ui.fragment.MainDeleteDialogFragment;
import com.kwai.videoeditor.ui.fragment.MainEditDialogFragment;

import unnamed.DraftExportManager;
import unnamed.EditExportReporter;
import unnamed.KanasReporter;
import unnamed.ProjectUpdateEvent;
import unnamed.RxEventBus;
import unnamed.StringUtil;
import unnamed.VideoProjectDbHelper;
import io.reactivex.schedulers.Schedulers;

//播放预览
public class MainPreviewActivity extends BaseActivity<DraftExportManager>
  implements PreviewEventListener, MainDeleteDialogFragment.DeleteDialogInterface,
  MainEditDialogFragment.EditDialogInterface {
  private static final String TAG = "MainPreviewActivity";

  @BindView(R.id.main_preview_exit)
  ImageView mExitIv;//退出
  @BindView(R.id.main_preview_more)
  ImageView mMoreIv;//更多
  @BindView(R.id.main_preview)
  PreviewTextureView mPreviewPlay;//视频
  @BindView(R.id.main_preview_button)
  ImageView mPlayImage;
  @BindView(R.id.main_preview_time)
  TextView mTimeTExt;//视频时长
  @BindView(R.id.main_preview_seek_bar)
  SeekBar mSeerBar;//进度条

  /**
   * Set once in loadData; updateProgress appends it after the slash, so it must exist before the
   * first progress callback.
   */
  private String durationText;//时长文本
  private String progressText;//进度文本

  private String filePath;
  /**
   * Project id from arg_id, 0 when the extra is absent; passed to the edit dialog.
   */
  private long assetId;
  private VideoPlayer player;
  /**
   * Total length from getComputedDuration, in the units fed to formatSeconds; 0 until loadData
   * runs.
   */
  private double duration;

  public static void start(Context context, long projectId, String videoPath) {
    Intent intent = new Intent(context, MainPreviewActivity.class);
    intent.putExtra("arg_id", projectId);
    intent.putExtra("arg_path", videoPath);

    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_main_preview;
  }

  @Override
  protected void initView(@Nullable Bundle savedInstanceState) {
    presenter = new DraftExportManager(this, null);

    assetId = getIntent().getLongExtra("arg_id", 0);
    filePath = getIntent().getStringExtra("arg_path");
    // The player is bound to the texture view here but gets its project only in loadData.
    player = VideoPlayer.createPlayer(mPreviewPlay);

    mSeerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // The bar runs 0..100, so releasing it at 40 on a 25-second video seeks to 40 * 25 / 100 =
        // 10.
        player.seekTo(
          seekBar.getProgress() * duration / 100,
          VideoPlayer.PlayerAction.SEEKTO

        );
        if (player.isPlaying()) {
          player.play();
        }
      }
    });
  }

  /**
   * Rounds the time for the label and maps it onto the 0..100 bar: at 7.6 of 25 the label shows
   * the formatted 8 and the bar 30 (7.6 * 100 / 25 = 30.4, rounded).
   */
  private void updateProgress(double currentTime) {
    double time = Math.round(currentTime);

    progressText = StringUtil.formatSeconds(time) + "/" + durationText;
    mTimeTExt.setText(progressText);
    mSeerBar.setProgress((int) (Math.round(currentTime * 100 / duration)));
  }

  @Override
  protected void loadData() {
    // The project's tracks are replaced by exactly one asset, the passed file at full volume, over
    // an opaque black margin. setProject comes before getComputedDuration so the duration reflects
    // this track.
    EditorSdk2.VideoEditorProject project = player.getProject();
    project.trackAssets = new EditorSdk2.TrackAsset[1];
    project.trackAssets[0] = new EditorSdk2.TrackAsset();
    project.trackAssets[0].assetPath = filePath;
    project.trackAssets[0].volume = 1.0;
    project.marginColor = EditorSdk2Utils.createRGBAColor(0.0F, 0.0F, 0.0F, 1.0F);
    player.setProject(project);

    duration = EditorSdk2Utils.getComputedDuration(player.getProject());
    durationText = StringUtil.formatSeconds((double) Math.round(duration));
  }

  @Override
  public void onPlaying(PreviewPlayer previewPlayer) {
    // onPlaying and onTimeUpdate both refresh the label and bar; this one reads the time from the
    // player itself.
    updateProgress(previewPlayer.getCurrentTime());
  }

  @Override
  public void onError(PreviewPlayer previewPlayer) {
    // Reports only when the player exposes an error object, sending its code, type and message as
    // strings.
    if (previewPlayer.getError() != null) {
      KanasReporter.reportEventWithParams("mainpreview_play_error",
        EditExportReporter.createParams(
          Pair.create("play_error_code", String.valueOf(previewPlayer.getError().code)),
          Pair.create("play_error_type", String.valueOf(previewPlayer.getError().type)),
          Pair.create("play_error_msg", previewPlayer.getError().message)
        )
      );
    }
  }

  @Override
  public void onTimeUpdate(PreviewPlayer previewPlayer, double currentTime) {
    updateProgress(currentTime);
  }

  @Override
  public void onEnd(PreviewPlayer previewPlayer) {
    // A visible icon marks playback as stopped, so onResume will not restart it.
    mPlayImage.setVisibility(View.VISIBLE);
  }

  @Override
  public void onLoadedData(PreviewPlayer previewPlayer) {
  }

  @Override
  public void onPause(PreviewPlayer previewPlayer) {
  }

  @Override
  public void onPlay(PreviewPlayer previewPlayer) {
  }

  @Override
  public void onFrameRender(PreviewPlayer previewPlayer, double pts, long[] avsyncTypeArray) {
  }

  @Override
  public void onWaiting(PreviewPlayer previewPlayer) {
  }

  @Override
  public void onSeeking(PreviewPlayer previewPlayer) {
  }

  @Override
  public void onSeeked(PreviewPlayer previewPlayer) {
  }

  @Override
  public void onSlideShowReady(PreviewPlayer previewPlayer) {
  }

  @OnClick(R.id.main_preview_exit)
  public void onExitClick() {
    finish();
  }

  @OnClick(R.id.main_preview_more)
  public void onMoreClick() {
    // The dialog gets assetId; this activity implements its EditDialogInterface through
    // onEditRequested and onDeleteRequested.
    MainEditDialogFragment.Companion.newInstance(assetId).showAllowingStateLoss(getSupportFragmentManager(),
      MainEditDialogFragment.class.getSimpleName());
  }

  @OnClick(R.id.main_preview_view)
  public void onPreviewClick() {
    if (player.isPlaying()) {
      player.pause();
      mPlayImage.setVisibility(View.VISIBLE);
    } else {
      player.play();
      mPlayImage.setVisibility(View.GONE);
    }
  }

  @Override
  public void onEditRequested(@NonNull MainEditDialogFragment dialog) {
    finish();
  }

  @Override
  public void onDeleteRequested(@NonNull MainEditDialogFragment dialog) {
    // The confirmation is keyed by the id the edit dialog carries, not by assetId.
    MainDeleteDialogFragment.Companion
      .newInstance(dialog.getProjectEntityId())
      .showAllowingStateLoss(getSupportFragmentManager(),
        MainDeleteDialogFragment.class.getSimpleName()
      );
  }

  @Override
  public void onDeleteConfirmed(@NonNull MainDeleteDialogFragment dialog) {
    // The deletion, the deleted-project event and the move to ProjectDirActivity are handed
    // together to Schedulers.io().scheduleDirect. This activity finishes either way.
    Schedulers.io().scheduleDirect(
      () -> {
        // The delete comes before the ProjectUpdateEvent post, so anything reacting to the event
        // sees the project already removed.
        VideoProjectDbHelper.deleteProject(dialog.getProjectEntityId());
        RxEventBus.getInstance().post(new ProjectUpdateEvent());

        ProjectDirActivity.Companion.launch(MainPreviewActivity.this);
      }
    );

    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // GONE means the last tap in onPreviewClick started playback, so playback resumes on return.
    if (mPlayImage.getVisibility() == View.GONE) {
      player.play();
    }
    player.setEventListener(this);
    mPreviewPlay.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();

    // With the listener cleared, no progress callbacks reach the views until onResume sets it
    // again.
    player.setEventListener(null);
    mPreviewPlay.onPause();
    player.pause();
  }

  @Override
  protected void onDestroy() {
    // player is nulled after release, so this block runs at most once; the texture view drops its
    // player before that player is released.
    if (player != null) {
      mPreviewPlay.onPause();
      mPreviewPlay.setPreviewPlayer(null);
      player.release();
      player = null;
    }

    mPreviewPlay.onPause();
    super.onDestroy();
  }
}
