/*
 * Describes one splash ad entry and decides whether it can be shown. Readiness combines several
 * checks: the start and end time window, a positive showTime, the local currentCounts counter
 * measured against showCount, and whether the resource manager reports adResInfo as downloaded.
 * Equality and hashing use id alone.
 */
package com.kwai.videoeditor.mvpModel.entity.resOnline

import com.kwai.videoeditor.VideoEditorApplication
import unnamed.FileUtil

data class AdSplashItemBean(val id: Long,
                            val name: String?,
                            val showTime: Int,
                            val type: String,
                            val showCount: Int,
                            val startTime: Long,
                            val endTime: Long,
                            val weight: Int,
                            val jumpType: Int?,
                            val jumpParams: String?,
                            val resWidthHeightRatio: Double?,
                            val adResInfo: ResFileInfo) {
    companion object {
        private const val PHOTO_HEIGHT_WIDTH_RATIO = 0.601
        private const val VIDEO_HEIGHT_WIDTH_RATIO = 0.667
    }

    /**
     * These counters are declared outside the constructor, so the data class's generated copy,
     * toString, equals and hashCode ignore them.
     */
    var currentCounts = 0

    var isNew = true

    /**
     * A null or non-positive ratio falls back to a default by type: for example, 0 with type
     * "PHOTO" gives 0.601. Type.valueOf throws if type matches neither constant.
     */
    fun getSafeResWidthHeightRatio() = if (resWidthHeightRatio == null || resWidthHeightRatio <= 0) {
        Type.valueOf(type).let {
            when (it) {
                Type.PHOTO -> PHOTO_HEIGHT_WIDTH_RATIO
                Type.VIDEO -> VIDEO_HEIGHT_WIDTH_RATIO
            }
        }

    } else {
        resWidthHeightRatio
    }

    override fun equals(other: Any?): Boolean {
        // Matches on id only, which keeps it consistent with hashCode below.
        return other != null && other is AdSplashItemBean && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    enum class Type {
        PHOTO, VIDEO
    }


    //资源就绪判断
    fun isReady(): Boolean =
            (currentCounts >= showCount)
                    .let { reachedShowCount ->
                        val current = System.currentTimeMillis()
                        // Every condition must hold at once. For example, showCount 3 with
                        // currentCounts 3 is not ready, even inside the time window.
                        startTime <= current && endTime >= current
                                && isValid()
                                && isResExist()
                                && showTime > 0
                                && !reachedShowCount
                    }

    //资源是否存在
    fun isResExist(): Boolean {
        val application = VideoEditorApplication.getInstance()
        val appComponent = application.appComponent
        return appComponent.resourceOnlineManager.isDownloaded(adResInfo)
    }

    fun getResPath(): String {
        val application = VideoEditorApplication.getInstance()
        val appComponent = application.appComponent
        return appComponent.resourceOnlineManager.getResourcePath(adResInfo) ?: ""
    }

    /**
     * Deletes the downloaded file only when the resource manager reports it as present.
     */
    fun clear() {
        if (isResExist()) {
            FileUtil.deleteFileIfExists(getResPath())
        }
    }

    //该资源是否可用
    fun isValid(): Boolean {
        return System.currentTimeMillis() <= endTime
    }

}
