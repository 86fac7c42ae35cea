/*
 * Shares editor-screen state between components: each private MutableLiveData is written through a
 * setter and read through a read-only LiveData property. Setters use setValue, so they must be
 * called on the main thread. Because LiveData keeps its last value, an observer that subscribes
 * later still receives the most recent action, mode, resolution or flag.
 */
package com.kwai.videoeditor.mvpModel.entity.editor

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.kwai.videoeditor.mvpModel.entity.VideoSubtitleAsset

import unnamed.EditorVoiceVolumePopView
import unnamed.VideoResolution

class EditorActivityViewModel : ViewModel() {
  private val _action = MutableLiveData<Int>()
  private val _isPlaying = MutableLiveData<Boolean>()
  private val _videoResolution = MutableLiveData<VideoResolution>()
  private val _subAssetFileUpdate = MutableLiveData<String>()
  private val _videoScaleType = MutableLiveData<Int>()
  private val _currentTime = MutableLiveData<Double>()
  private val _videoSubtitleAsset = MutableLiveData<VideoSubtitleAsset>()
  private val _editorMode = MutableLiveData<Int>()

  private val _editorVoiceVolumePopView = MutableLiveData<EditorVoiceVolumePopView>()


  //视频剪辑界面选用的背景底图
  private val _videoBackgroundPicturePath = MutableLiveData<String>()

  //是否需要保存图片背景
  private val _needSavePictureBackground = MutableLiveData<Boolean>()

  //是否更新背景图片
  private val _updatePictureBackgroundView = MutableLiveData<Boolean>()

  //是否更新预览的高度
  private val _updateRootView = MutableLiveData<Boolean>()

  /**
   * Carries an Int action; a repeated value is still delivered, since each setValue notifies
   * active observers.
   */
  val action: LiveData<Int>
    get() = _action

  fun setAction(action: Int) {
    _action.value = action
  }

  val videoScaleType: LiveData<Int>
    get() = _videoScaleType

  fun setVideoScaleType(scaleType: Int) {
    _videoScaleType.value = scaleType
  }

  val isPlaying: LiveData<Boolean>
    get() = _isPlaying

  fun setPlaying(playing: Boolean) {
    _isPlaying.value = playing
  }

  /**
   * Holds a String passed in as tips; the value is forwarded unchanged.
   */
  val subAssetFileUpdate: LiveData<String>
    get() = _subAssetFileUpdate

  fun setSubAssetFileUpdate(tips: String) {
    _subAssetFileUpdate.value = tips
  }

  val videoResolution: LiveData<VideoResolution>
    get() = _videoResolution

  fun setVideoResolution(videoResolution: VideoResolution) {
    _videoResolution.value = videoResolution
  }

  val videoSubtitleAsset: LiveData<VideoSubtitleAsset>
    get() = _videoSubtitleAsset

  /**
   * Accepts null, so observers must handle a cleared subtitle asset.
   */
  fun setVideoSubtitleAsset(asset: VideoSubtitleAsset?) {
    _videoSubtitleAsset.value = asset;
  }

  val editorMode: LiveData<Int>
    get() = _editorMode

  fun setEditorMode(mode: Int) {
    _editorMode.value = mode;
  }

  /**
   * Stores the view object itself; the ViewModel keeps that reference until it is replaced or the
   * ViewModel is gone.
   */
  val editorVoiceVolumePopView: LiveData<EditorVoiceVolumePopView>
    get() = _editorVoiceVolumePopView

  fun setEditorVoiceVolumePopView(editorVoiceVolumePopView: EditorVoiceVolumePopView) {
    _editorVoiceVolumePopView.value = editorVoiceVolumePopView;
  }

  /**
   * These Boolean flags each hold only the last value set; nothing here resets them to false.
   */
  val needSavePictureBackground: LiveData<Boolean>
    get() = _needSavePictureBackground

  fun setNeedSavePictureBackground(need: Boolean) {
    _needSavePictureBackground.value = need;
  }

  val videoBackgroundPicturePath: LiveData<String>
    get() = _videoBackgroundPicturePath

  fun setVideoBackgroundPicturePath(path: String) {
    _videoBackgroundPicturePath.value = path;
  }

  val updatePictureBackgroundView: LiveData<Boolean>
    get() = _updatePictureBackgroundView

  fun setUpdatePictureBackgroundView(update: Boolean) {
    _updatePictureBackgroundView.value = update;
  }


  /**
   * Exposes _updateRootView under a different name; its setter is setUpdateRootView.
   */
  val needUpdateRootView: LiveData<Boolean>
    get() = _updateRootView

  fun setUpdateRootView(update: Boolean) {
    _updateRootView.value = update;
  }

}
