/*
 * Builds animated title assets and puts them into the editor project. addAnimatedSubAsset creates
 * an asset with the project builder and hands it to updateAnimatedSubAsset. That method opens the
 * SDK asset on an RxJava io thread, then on the main thread adds it to the editor, places it
 * relative to the given clip's start time and reloads the project with an undo tip.
 * updateCurrentPath instead rewrites the file path of the animated asset at the current playback
 * time. The editor, context, pts and disposables are inherited from BaseEditorPresenter.
 */
package unnamed;

import android.content.Context;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.mvpModel.entity.VideoAnimatedSubAsset;
import com.tencent.bugly.crashreport.CrashReport;
import com.yxcorp.gifmaker.R;

import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AnimatedSubAssetPresenter extends BaseEditorPresenter {

  public AnimatedSubAssetPresenter(Context context, EditorView view) {
    super(context, view);
  }

  /**
   * A missing file removes the clip and adds nothing. Otherwise the SDK asset is opened inside the
   * Callable, and only the success callback changes the project. On failure the error is reported,
   * nothing is added and no undo step is recorded.
   */
  public void updateAnimatedSubAsset(final VideoAnimatedSubAsset asset, long clip_id) {
    if(!FileUtil.fileExists(asset.getPath())) {
      editor.removeClip(clip_id);
      return;
    }
    // The subscription is held in the inherited disposables container together with the
    // presenter's other running subscriptions.
    disposables.add(Observable.fromCallable((Callable<EditorSdk2.AnimatedSubAsset>) () -> {
      return SdkProjectBuilder.INSTANCE.openAnimatedSubAsset(asset);
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe((Consumer<EditorSdk2.AnimatedSubAsset>) sdkAsset -> {
              asset.setSdkAnimatedSubAsset(sdkAsset);
              long newClipId = editor.addAnimatedSubAsset(asset, sdkAsset);
              // The start time of clip_id is read after the new asset has been added, so placement
              // uses the project as it stands after insertion.
              double new_asset_start = VideoProjectHelpersKt.getAssetStartTime(editor.getVideoProject(), clip_id);
              // The new clip is placed from that start time for the asset's clip-range duration,
              // measured against clip_id.
              applyTrackRangeToEnd(newClipId, clip_id, new_asset_start, asset.getClipRange().getDuration());
              loadProject(context.getString(R.string.back_step_tips, context.getString(R.string.all_trailer)));
            }, (Consumer<Throwable>) throwable -> {
              CrashReport.postCatchedException(throwable);
            }));
  }

  /**
   * Creates the asset and inserts it in one call; the file check in updateAnimatedSubAsset still
   * applies, so if the asset's file is missing, clip_id is removed instead.
   */
  public void addAnimatedSubAsset(String title, String text, boolean isSubtitle, double duration, long clip_id) {
    VideoAnimatedSubAsset asset = createAnimatedSubAsset(title, text, isSubtitle, duration);
    updateAnimatedSubAsset(asset, clip_id);
  }

  /**
   * A path to a missing file is ignored. Otherwise the path of the animated asset at pts is
   * rewritten and sent to the editor with setClipAnimation, and the project is not reloaded.
   */
  public void updateCurrentPath(String path) {
    if(!FileUtil.fileExists(path)) {
      return;
    }
    VideoAnimatedSubAsset[] assets = editor.getVideoProject().getAnimatedSubAssetsAt(pts);
    if(assets != null && assets.length > 0) {
      // Several overlapping assets are still handled, using the last one in the array, but that
      // case is sent to the crash reporter as a non-fatal exception for counting.
      if(assets.length > 1){
        CrashReport.postCatchedException(new IllegalArgumentException("assets.length is " + assets.length + " when updateCurrentPath, just for statistics the exception"));
      }
      VideoAnimatedSubAsset asset = assets[assets.length-1];
      asset.setPath(path);
      editor.setClipAnimation(asset.getId(), asset);
    }
  }

  public VideoAnimatedSubAsset createAnimatedSubAsset(String title, String text, boolean isSubtitle, double duration) {
    // The duration is padded by 0.01 s before the builder creates the title asset, e.g. 3.0
    // becomes 3.01.
    return SdkProjectBuilder.INSTANCE.createTitleAnimatedAsset(editor.getVideoProject(), title, text, isSubtitle, duration + 0.01);
  }
}
