/*
 * Crops, scales and exports a video segment to a target resolution through the editor SDK. start
 * builds a project with one track asset from trackFilePath and one animated sub-asset from
 * info.path. The sub-asset's crop transform is scaled by the ratio of output width to requested
 * width. start then creates an ExportTask writing to transCodePath and forwards its events to the
 * TransCodeCallback, each carrying an ImageSize that describes the output. The exportTask field
 * links start to cancel; on cancel, finish or error the task is released and its listener removed,
 * and on cancel or error the output path is passed to deleteFile.
 */
package unnamed

import android.content.Context
import android.graphics.Point
import android.util.Log
import com.kwai.video.editorsdk2.EditorSdk2InternalErrorException
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.ExportEventListener
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.transcode.TransCodeInfo
import java.io.IOException

/**
 * 视频裁剪转码服务：按最终分辨率对视频进行裁剪缩放并导出
 */
class VideoTransCodeService(private val trackFilePath: String) : TransCodeService {
    /**
     * Set by start and read by cancel; calling cancel before any start does nothing.
     */
    private var exportTask: ExportTask? = null

    override fun start(
        context: Context,
        info: TransCodeInfo,
        transCodeConfig: TransCodeConfig,
        transCodePath: String,
        needTransCode: Boolean,
        listener: TransCodeCallback
    ) {
        Log.i(TAG, "裁剪的需求信息是" + info.toString())
        Log.i(
            TAG,
            "裁剪的最终分辨率是" + transCodeConfig.realResolution.toString()
        )
        // 构建创建工程内容
        val videoEditorProject = buildProject(info, transCodeConfig)
        // 构建导出参数
        val exportOptions = try {
            // On failure, the callback gets error 10001 with no ImageSize, and the exception is
            // then rethrown wrapped in a RuntimeException, so both the callback and the caller see
            // it.
            EncodeSettings.createExportOptions(transCodeConfig, needTransCode)
        } catch (e: EditorSdk2InternalErrorException) {
            listener.onError(10001, "获取导出参数异常", null)
            throw RuntimeException(e)
        }

        // Built before the task exists so that the 10002 error and every later event can carry it.
        val imageSize = buildImageSize(videoEditorProject.projectId.toString(), exportOptions, transCodeConfig)
        // 构建导出的对象
        try {
            exportTask = ExportTask(context, videoEditorProject, transCodePath, exportOptions)
        } catch (e: IOException) {
            // The callback is notified before the IOException propagates to the caller.
            listener.onError(10002, "创建导出任务异常", imageSize)
            throw e
        }

        // After this listener is attached, run() is called, and only then are onStart and a 0.0
        // progress sent, so any event delivered during run() reaches the callback before onStart.
        val eventListener = object : ExportEventListener {
            override fun onCancelled(exportTask: ExportTask) {
                listener.onCancel(imageSize)
                clearExportTask(exportTask)
                // The task's file path is handed to deleteFile only after the task has been
                // released.
                EncodeSettings.deleteFile(exportTask.filePath)
            }

            override fun onFinished(exportTask: ExportTask, renderRanges: Array<EditorSdk2.RenderRange>) {
                // Success is the only path that keeps the output; its path is passed on together
                // with the ImageSize.
                listener.onFinish(exportTask.filePath, imageSize)
                clearExportTask(exportTask)
            }

            override fun onProgress(exportTask: ExportTask, progress: Double) {
                listener.onProgress(progress, imageSize)
            }

            override fun onError(exportTask: ExportTask) {
                // Forwards the SDK's own error code and message, unlike the fixed 10001 and 10002
                // codes used before the export starts.
                listener.onError(exportTask.error.code, exportTask.error.message, imageSize)
                clearExportTask(exportTask)
                EncodeSettings.deleteFile(exportTask.filePath)
            }
        }
        // 设置导出任务的监听
        exportTask?.setExportEventListener(eventListener)
        // 执行导出
        exportTask?.run()
        // 导出任务开始
        listener.onStart(imageSize)
        // 导出一开始 进度为0.0
        listener.onProgress(0.0, imageSize)
    }

    /**
     * 取消导出任务
     */
    override fun cancel() {
        if (exportTask != null) {
            exportTask!!.cancel()
        }
    }

    /**
     * 构建导出的工程参数
     */
    private fun buildProject(
        info: TransCodeInfo,
        transCodeConfig: TransCodeConfig
    ): EditorSdk2.VideoEditorProject {
        val videoEditorProject = EditorSdk2.VideoEditorProject()
        // 必须 项目唯一
        videoEditorProject.projectId = EditorSdk2Utils.getRandomID()
        // 只有一个音轨素材
        videoEditorProject.trackAssets = arrayOfNulls(1)
        // 打开音轨素材
        videoEditorProject.trackAssets[0] = EditorSdk2Utils.openTrackAsset(trackFilePath)
        // 素材唯一id
        videoEditorProject.trackAssets[0].assetId = EditorSdk2Utils.getRandomID()
        // 音量
        videoEditorProject.trackAssets[0].volume = 1.0
        // buildClippedRange takes the duration from info.path, while this track asset was opened
        // from trackFilePath.
        videoEditorProject.trackAssets[0].clippedRange = buildClippedRange(info)
        videoEditorProject.trackAssets[0].alphaInfo = 1
        // 传入动画子素材
        videoEditorProject.animatedSubAssets = arrayOf(buildAnimatedAsset(info, transCodeConfig))
        // 边缘填充颜色
        videoEditorProject.marginColor = EditorSdk2Utils.createRGBAColor(1.0f, 0.0f, 0.0f, 1.0f)
        // Output size falls back to the requested size when no real resolution is set; the
        // sub-asset and the crop options use the same fallback, so all three agree.
        videoEditorProject.projectOutputWidth = transCodeConfig.realResolution?.x ?: info.reqWidth
        // 最终的输出高度
        videoEditorProject.projectOutputHeight = transCodeConfig.realResolution?.y ?: info.reqHeight
        return videoEditorProject
    }

    /**
     * 构建第一个视频裁剪的区域
     */
    private fun buildClippedRange(info: TransCodeInfo): EditorSdk2.TimeRange {
        val trackDuration = EditorSdk2Utils.getVideoTrackDuration(info.path)
        // Example: a source of 6.0 with reqDuration 10.0 gives a range starting at 0 with 6.0; a
        // source of 15.0 gives 10.0.
        return if (trackDuration < info.reqDuration) {
            // 视频短于需求的时长 取整段视频
            EditorSdk2Utils.createTimeRange(0.0, trackDuration)
        } else {
            EditorSdk2Utils.createTimeRange(0.0, info.reqDuration)
        }
    }

    /**
     * 构建动画序列，包括裁剪的区域 比例
     *
     * @param info
     * @param transCodeConfig 最终输出的分辨率配置
     */
    private fun buildAnimatedAsset(
        info: TransCodeInfo,
        transCodeConfig: TransCodeConfig
    ): EditorSdk2.AnimatedSubAsset {
        val animatedSubAsset = EditorSdk2Utils.openAnimatedSubAsset(info.path)
        animatedSubAsset.assetId = EditorSdk2Utils.getRandomID()
        // displayRange starts at 0, while the clippedRange set last starts at info.timeStamp; both
        // use reqDuration as the second value.
        animatedSubAsset.displayRange = EditorSdk2Utils.createTimeRange(0.0, info.reqDuration)
        // 关键帧
        animatedSubAsset.keyFrames = buildKeyFrames(info)
        // 最终的输出宽高
        animatedSubAsset.outputWidth = transCodeConfig.realResolution?.x ?: info.reqWidth
        animatedSubAsset.outputHeight = transCodeConfig.realResolution?.y ?: info.reqHeight
        animatedSubAsset.cropOptions = buildCropOptions(info, transCodeConfig)
        animatedSubAsset.clippedRange = EditorSdk2Utils.createTimeRange(info.timeStamp, info.reqDuration)
        return animatedSubAsset
    }

    /**
     * 构建关键帧数据
     *
     * @param info
     */
    private fun buildKeyFrames(info: TransCodeInfo): Array<EditorSdk2.SubAssetAnimationKeyFrame> {
        val frames = ArrayList<EditorSdk2.SubAssetAnimationKeyFrame>()
        try {
            val subAssetAnimationKeyFrame = EditorSdk2.SubAssetAnimationKeyFrame()
            // 持续的时间
            subAssetAnimationKeyFrame.duration = info.reqDuration
            subAssetAnimationKeyFrame.timing = 1
            subAssetAnimationKeyFrame.assetTransformation = EditorSdk2Utils.createIdentityTransform()
            subAssetAnimationKeyFrame.assetTransformation.positionX = 50.0
            subAssetAnimationKeyFrame.assetTransformation.positionY = 50.0
            // 居中并保持原比例
            subAssetAnimationKeyFrame.assetTransformation.scaleX = 100.0
            subAssetAnimationKeyFrame.assetTransformation.scaleY = 100.0
            subAssetAnimationKeyFrame.assetTransformation.opacity = 100.0
            frames.add(subAssetAnimationKeyFrame)
        } catch (e: EditorSdk2InternalErrorException) {
            // If the SDK throws while the frame is built, the error is logged and an empty array
            // is returned, so the sub-asset gets no keyframes.
            e.printStackTrace()
        }

        return frames.toTypedArray()
    }

    /**
     * 构建裁剪的附加选项 以及等比缩放
     *
     * @param info 裁剪的需求信息
     */
    private fun buildCropOptions(
        info: TransCodeInfo,
        transCodeConfig: TransCodeConfig
    ): EditorSdk2.CropOptions {
        val cropOptions = EditorSdk2.CropOptions()
        cropOptions.width = transCodeConfig.realResolution?.x ?: info.reqWidth
        cropOptions.height = transCodeConfig.realResolution?.y ?: info.reqHeight
        val transform = EditorSdk2Utils.createIdentityTransform()
        // 按最终输出宽度与需求宽度之比进行缩放
        val scale = (transCodeConfig.realResolution?.x ?: info.reqWidth).toFloat() / info.reqWidth
        transform.scaleX = info.scaleX * scale
        // The height also uses the width ratio, so both axes shrink or grow alike.
        transform.scaleY = info.scaleY * scale
        // Positions are copied from info without scaling.
        transform.positionX = info.positionX
        transform.positionY = info.positionY
        cropOptions.transform = transform
        return cropOptions
    }

    /**
     * 清除任务的几个状态 释放任务 删除回调
     *
     * @param exportTask 当前导出的任务
     */
    private fun clearExportTask(exportTask: ExportTask?) {
        exportTask?.release()
        // Acts only on the task passed in; the exportTask field is left unchanged.
        exportTask?.setExportEventListener(null)
    }

    private fun buildImageSize(
        videoProjectId: String,
        exportOptions: EditorSdk2.ExportOptions,
        transCodeConfig: TransCodeConfig
    ): ImageSize {
        // 源分辨率缺失时使用(0, 0)
        val imageSize = transCodeConfig.sourceResolution?.let {
            // videoProjectId is the project's random id as text, and the encoder type comes from
            // the export options built in start.
            ImageSize(videoProjectId,
                it, transCodeConfig.fps, transCodeConfig.gopSize,
                exportOptions.videoEncoderType.toString()
            )
        } ?: ImageSize(videoProjectId, Point(0, 0), transCodeConfig.fps, transCodeConfig.gopSize,
            exportOptions.videoEncoderType.toString()
        )
        return imageSize
    }

    companion object {
        private const val TAG = "VideoTransCodeService"
    }
}
