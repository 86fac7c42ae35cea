/*
 * Extension functions on VideoProject that query its track assets and convert between time bases.
 * Most walk trackAssets in list order, treating it as the sequence laid out on the timeline. The
 * time conversions and the asset start and end times add up TransitionUtil's effective duration of
 * each asset given its predecessor, so each loop carries the previous asset along. Other helpers
 * check that asset files exist, count or classify tracks, and append a tail track with a bound
 * animated title. Some helpers treat a null asset list as empty, while the time helpers iterate
 * trackAssets directly.
 */
@file:JvmName("VideoProjectHelpersKt")

package unnamed

import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.mvpModel.entity.TimeRange
import com.kwai.videoeditor.mvpModel.entity.VideoAsset
import com.kwai.videoeditor.mvpModel.entity.VideoAudioAsset
import com.kwai.videoeditor.mvpModel.entity.VideoSubtitleAsset
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset
import com.kwai.videoeditor.mvpModel.entity.audiototext.AudioTextsEntity
import com.kwai.videoeditor.mvpModel.manager.VideoProject
import com.tencent.bugly.crashreport.CrashReport
import java.io.File

/**
 * Checks in a fixed order (track assets through FileUtil, then audio, then subtitles, then the
 * cover) and returns the first missing asset, or null when every file exists.
 */
fun VideoProject.findFirstMissingAsset(): VideoAsset? {
    var missing: VideoAsset? = null
    for (asset in trackAssets?:emptyList<VideoTrackAsset>()) {
        if (!FileUtil.fileExists(asset.path)) {
            missing = asset
            break
        }
    }
    if (missing == null)
        for (asset in audioAssets?:emptyList<VideoAudioAsset>()) {
            if (!File(asset.path).exists()) {
                missing = asset
                break
            }
        }
    if (missing == null)
        for (asset in subtitleAssets?:emptyList<VideoSubtitleAsset>()) {
            if (!File(asset.path).exists()) {
                missing = asset
                break
            }
        }
    if (missing == null && cover != null && !File(cover!!.path).exists())
        missing = cover
    return missing
}

/**
 * Adds each asset's display duration divided by its speed, e.g. 10s shown at speed 2 adds 5s.
 * Assets whose speed is zero or negative are skipped, so there is no division by zero.
 */
fun VideoProject.getTotalDuration(): Double {
    var duration = 0.0
    for (asset in trackAssets?:emptyList<VideoTrackAsset>())
        if (asset.speed > 0)
            duration += asset.displayRange.duration / asset.speed
    return duration
}

fun VideoProject.countMainTrackAssets(): Int {
    var count = 0
    for (asset in trackAssets?:emptyList<VideoTrackAsset>()) {
        if (asset.trackType == 0) {
            count++
        }
    }
    return count
}

/**
 * Returns 0 when there are no tracks. For a non-empty list the index helper never returns a
 * negative value, so the id always comes from a real asset.
 */
fun VideoProject.getAssetIdAtTime(time: Double): Long {
    var id = 0L
    if (trackAssets == null || trackAssets!!.size == 0)
        return id
    val index = findAssetIndexAtTime(time)
    if (index >= 0)
        id = trackAssets!![index].id
    return id
}

/**
 * Returns the first asset whose display end lies after the given time. A negative time maps to
 * index 0, and a time past every end maps to the last index. With ends 3 and 7, time 2 gives 0,
 * time 3 gives 1 because the boundary goes to the next asset, and time 9 gives 1.
 */
private fun VideoProject.findAssetIndexAtTime(time: Double): Int {
    if (trackAssets == null || trackAssets!!.isEmpty())
        return -1
    if (time < 0)
        return 0
    for (i in 0 until trackAssets!!.size) {
        val asset = trackAssets!![i]
        if (time < asset.displayRange.endTime)
            return i
    }
    return trackAssets!!.size - 1
}

/**
 * Returns false when there are no track assets, even if audio exists. Subtitles and the cover are
 * not checked here, unlike in findFirstMissingAsset.
 */
fun VideoProject.hasAllAssetFiles(): Boolean {
    if (trackAssets == null || trackAssets!!.size == 0)
        return false
    for (asset in trackAssets!!)
        if (!FileUtil.fileExists(asset.path))
            return false
    for (asset in audioAssets?:emptyList<VideoAudioAsset>())
        if (!File(asset.path).exists())
            return false
    return true
}


fun VideoProject.isTailTrackTypeTwo(): Boolean {
    return if (trackAssets != null && trackAssets!!.size > 0) {
        val videoTrackAsset = trackAssets!![trackAssets!!.size - 1]
        videoTrackAsset.trackType == 2
    } else {
        false
    }
}


fun VideoProject.isFirstTrackCover(): Boolean {
    return if (trackAssets != null && trackAssets!!.size > 0) {
        val videoTrackAsset = trackAssets!![0]
        videoTrackAsset.isCover
    } else {
        false
    }
}

/**
 * Maps a timeline time into the asset's own clip time: the offset into its display range plus the
 * clip start. E.g. display start 10, clip start 2 and time 13 give 5. The result is capped at
 * fixClipRange's end, and an overshoot above 0.01 is also reported to CrashReport. If no asset has
 * the id, the result is 0.
 */
fun VideoProject.getRelativeTime2(videoAssetId: Long, globalTime: Double): Double {
    var relativeTime = 0.0
    val videoTrackAsset = SdkProjectBuilder.instance.findTrackAssetById(videoAssetId, this)
    if (videoTrackAsset != null) {
        val sourceRange = videoTrackAsset.clipRange
        val assetRange = videoTrackAsset.displayRange
        relativeTime = globalTime - assetRange.startTime + sourceRange.startTime
        val maxTime = videoTrackAsset.fixClipRange.endTime
        val value = relativeTime - maxTime
        if (value > 0) {
            if (value > 0.01) {
                CrashReport.postCatchedException(Exception("error on VideoProject->getRelativeTime(), value:" + value
                    + ", relativeTime:" + relativeTime
                    + ", fixClipRange.endTime:" + videoTrackAsset.fixClipRange.endTime))
            }
            relativeTime = maxTime
        }
    }
    return relativeTime
}


/**
 * Converts to the source base, applies the shift there, then converts back, so the shift is
 * measured in source time.
 */
fun VideoProject.shiftTime(timeline: Double, timelineShift: Double): Double {
    return sourceToTimelineTime(timelineToSourceTime(timeline) + timelineShift)
}

/**
 * Adds whole assets until the one reaching the timeline time, then adds only the part before it.
 * E.g. effective durations 4 and 6 at speeds 1 and 2, with timeline 7: the first gives 4, the
 * second covers 3 of its 6, adding 3/2, so the result is 5.5. Non-positive input is returned
 * unchanged, and a time past the end gives the full sum.
 */
fun VideoProject.timelineToSourceTime(timeline: Double): Double {
    var sourceTime = 0.0
    if (timeline <= 0) {
        sourceTime = timeline
    } else {
        val videoProject = this
        var prevAsset: VideoTrackAsset? = null
        var timelineEndTime = 0.0
        var sourceEndTime = 0.0
        for (asset in videoProject.trackAssets) {
            val assetDuration =
                TransitionUtil.instance.getEffectiveDuration(asset, prevAsset)
            timelineEndTime += assetDuration
            if (timelineEndTime < timeline) {
                sourceEndTime += assetDuration / asset.speed
                prevAsset = asset
                continue
            } else {
                val remainedTimelineDuration = timelineEndTime - timeline
                val remainedDuration = assetDuration - remainedTimelineDuration
                sourceEndTime += remainedDuration / asset.speed
            }
            break
        }
        sourceTime = sourceEndTime
    }
    return sourceTime
}

/**
 * The inverse walk compares the running source sum instead. Tracing 5.5 with the same assets: the
 * first reaches 4, the second reaches 7, leaving 1.5 × 2 = 3 of its 6, so the result is 4 + 3 = 7.
 */
fun VideoProject.sourceToTimelineTime(source: Double): Double {
    var timelineTime = 0.0
    if (source <= 0) {
        timelineTime = source
    } else {
        val videoProject = this
        var prevAsset: VideoTrackAsset? = null
        var timelineEndTime = 0.0
        var sourceEndTime = 0.0
        for (asset in videoProject.trackAssets) {
            val assetDuration =
                TransitionUtil.instance.getEffectiveDuration(asset, prevAsset)
            sourceEndTime += assetDuration / asset.speed
            if (sourceEndTime < source) {
                timelineEndTime += assetDuration
                prevAsset = asset
                continue
            } else {
                val remainedSourceDuration = sourceEndTime - source
                val remainedDuration = remainedSourceDuration * asset.speed
                timelineEndTime += assetDuration - remainedDuration
            }
            break
        }
        timelineTime = timelineEndTime
    }
    return timelineTime
}

/**
 * Start time is the sum of the effective durations of all earlier assets, and the result is -1
 * when no asset has the id.
 */
fun VideoProject.getAssetStartTime(assetId: Long): Double {
    val videoProject = this
    var prevAsset: VideoTrackAsset? = null
    var startTime = 0.0
    for (asset in videoProject.trackAssets) {
        if (asset.id == assetId) {
            return startTime
        } else {
            startTime += TransitionUtil.instance.getEffectiveDuration(asset, prevAsset)
            prevAsset = asset
        }
    }
    return -1.0
}

/**
 * Unlike the start time, this sum includes the matched asset's own effective duration, and it is
 * -1 when no asset has the id.
 */
fun VideoProject.getAssetEndTime(assetId: Long): Double {
    val videoProject = this
    var prevAsset: VideoTrackAsset? = null
    var endTime = 0.0
    for (asset in videoProject.trackAssets) {
        val duration = TransitionUtil.instance.getEffectiveDuration(asset, prevAsset)
        prevAsset = asset
        endTime += duration
        if (asset.id == assetId) {
            return endTime
        }
    }
    return -1.0
}

/**
 * Returns the path of the first asset that is not a cover and has trackType 0, or an empty string
 * when there is none.
 */
fun VideoProject.getFirstMainTrackPath(): String {
    for (asset in this.trackAssets) {
        if (!asset.isCover && asset.trackType == 0) {
            return asset.path
        }
    }
    return ""
}

/**
 * If the last track has trackType 2, it is removed together with its bound animated sub-asset
 * before a new tail is built. Building the new tail throws if the builder returns null.
 */
fun VideoProject.addAnimatedTextTrack(title: String, subtitle: String, withSdkTrack: Boolean) {
    if (this.trackAssets.size >= 1) {
        val tail = this.trackAssets[this.trackAssets.size - 1]
        if (tail.trackType == 2) {
            removeTrackAsset(tail)
            for (subAsset in this.animatedSubAssets) {
                if (subAsset.bindTrackId == tail.id) {
                    // The loop stops after the first bound sub-asset, so only one is removed.
                    removeAnimatedSubAsset(subAsset)
                    break
                }
            }
        }
    }
    // add tail 2 track
    val trackTail = SdkProjectBuilder.instance.buildTrailerTrackAsset(this)
            ?: throw IllegalStateException("tailTrackAsset == null")

    if (withSdkTrack) {
        trackTail.sdkTrackAsset = SdkProjectBuilder.instance.openTrackAsset(trackTail)
    }
    // The random id is set after the SDK track is opened, and the sub-asset below binds to this
    // id.
    trackTail.id = EditorSdk2Utils.getRandomID()
    val assetClipRange = trackTail.clipRange
    val start = assetClipRange.startTime
    val end = assetClipRange.endTime
    trackTail.fixClipRange = TimeRange(start, end)
    // The tail starts at the project duration before it is added and lasts as long as its clip,
    // e.g. duration 20 and clip 1–4 give 20–23.
    val startPos = this.duration
    val endPos = this.duration + assetClipRange.endTime - assetClipRange.startTime
    trackTail.displayRange = TimeRange(startPos, endPos)
    // a text video keeps where its tail shows (its export cover is taken just before it)
    modelConfig?.tail = trackTail.displayRange.getModel()
    // tail 2 animated asset
    val subAsset = SdkProjectBuilder.instance.createTitleAnimatedAsset(this, title, subtitle,
            true, 2.01)
    subAsset.sdkAnimatedSubAsset = SdkProjectBuilder.instance.openAnimatedSubAsset(subAsset)
    subAsset.id = EditorSdk2Utils.getRandomID()
    subAsset.bindTrackId = trackTail.id
    // The title shows over its own clip range, so it is not placed relative to the tail's display
    // range.
    subAsset.displayRange = subAsset.clipRange
    // The track is added before its bound sub-asset.
    addTrackAsset(trackTail)
    addAnimatedSubAsset(subAsset)
}

fun VideoProject.isModeOne(): Boolean {
    return videoType == 1
}

fun VideoProject.isModeTwo(): Boolean {
    return videoType == 2
}

/**
 * Copies each subtitle's display start, end and content into a new entity, keeping the order of
 * the subtitle list.
 */
fun VideoProject.getSubtitleEntities(): List<AudioTextsEntity.AudioTextEntity> {
    val list = ArrayList<AudioTextsEntity.AudioTextEntity>()
    for (videoSubtitleAsset in this.subtitleAssets) {
        val entity = AudioTextsEntity.AudioTextEntity()
        entity.startTime = videoSubtitleAsset.displayRange.startTime
        entity.endTime = videoSubtitleAsset.displayRange.endTime
        entity.text = videoSubtitleAsset.content
        list.add(entity)
    }
    return list
}
