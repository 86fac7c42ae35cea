/*
 * Validates and measures transitions between clips on the video track. Durations are compared in
 * clip-range time, with each transition's length multiplied by its asset's speed. Only transition
 * types that the editor SDK reports as overlaying also take time from the neighbouring clip.
 * checkTransition combines these tests and returns 0 when a transition may be added, 1 for
 * reversed clips and 2 when a clip is too short.
 */
package unnamed

import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.mvpModel.entity.VideoTrackAsset
import unnamed.AudioEffects.TransitionParam

object TransitionUtil {
    /** The object itself, for callers that reach it as TransitionUtil.instance. */
    @JvmField val instance = this


    fun isReverse(asset: VideoTrackAsset): Boolean {
        return asset.isReverse
    }

    fun isVideoTrack(asset: VideoTrackAsset): Boolean {
        return asset.trackType == 2
    }

    fun hasEnoughDuration(asset: VideoTrackAsset, props: TransitionParam?): Boolean {
        val trimDuration = asset.clipRange.getDuration()
        // A null transition counts as 0, so any clip with a positive duration passes; e.g. clip
        // 2.0 with transition 1.0 at speed 2 gives 2.0 > 2.0, which fails.
        val transitionDuration = (props?.duration ?: 0.0) * asset.speed
        return trimDuration > transitionDuration
    }

    fun hasEnoughDurationWithPrev(
        asset: VideoTrackAsset,
        props: TransitionParam?,
        prevAsset: VideoTrackAsset,
        prevProps: TransitionParam?
    ): Boolean {
        val trimRange = asset.clipRange
        val trimDuration = trimRange.getDuration()
        // Each transition is scaled by the speed of the asset it belongs to, and the clip must be
        // strictly longer than their sum.
        val currentTransitionDuration = (props?.duration ?: 0.0) * asset.speed
        val prevTransitionDuration = (prevProps?.duration ?: 0.0) * prevAsset.speed
        return trimDuration > currentTransitionDuration + prevTransitionDuration
    }

    fun hasOverlayDuration(type: Int): Boolean {
        return EditorSdk2Utils.transitionTypeHasOverlayDuration(type)
    }

    /**
     * 如果转场时长是叠加时长，则需要再减去转场的时长
     */
    fun getTransitionOverlap(transition: TransitionParam): Double {
        return if (hasOverlayDuration(transition.type)) {
            transition.duration
        } else {
            0.0
        }
    }

    fun checkTransition(
        transitionParam: TransitionParam,
        targetAsset: VideoTrackAsset,
        prevAsset: VideoTrackAsset?,
        nextAsset: VideoTrackAsset?,
    ): Int {
        // The reverse check runs first, so a reversed clip returns 1 even when it is also too
        // short.
        if (isReverse(targetAsset) || (nextAsset != null && isReverse(nextAsset))) {
            //倒序 不能添加转场
            return 1
        }

        if (!hasEnoughDuration(targetAsset, transitionParam)) {
            //素材时长太短
            return 2
        }

        val prevTransition = prevAsset?.transitionParam
        // The previous transition is counted only when it overlays; the new transition's own
        // duration is still counted against this clip whatever its type.
        if (prevAsset != null && prevTransition != null && hasOverlayDuration(prevTransition.type)) {
            if (!hasEnoughDurationWithPrev(targetAsset, transitionParam, prevAsset, prevAsset.transitionParam)) {
                //前一个转场太长
                return 2
            }
        }

        val nextTransition = nextAsset?.transitionParam
        // Only an overlaying new transition reaches into the next clip. If that clip has its own
        // transition, it must fit both, with the new one scaled by targetAsset's speed; without
        // one, the new duration is scaled by nextAsset's speed.
        if (nextAsset != null && hasOverlayDuration(transitionParam.type)) {
            if (nextTransition == null) {
                if (!hasEnoughDuration(nextAsset, transitionParam)) {
                    //后一个素材不够长 且无转场
                    return 2
                }
            } else {
                if (!hasEnoughDurationWithPrev(nextAsset, nextTransition, targetAsset, transitionParam)) {
                    // 后一个素材不够长
                    return 2
                }
            }

        }

        return 0
    }

    /**
     * 计算前一个转场的duration
     */
    fun getPreviousTransitionDuration(assetId: Long, assets: List<VideoTrackAsset>): Double {
        var previousAsset: VideoTrackAsset? = null
        // Remembers the asset before the match. The first asset, an id not in the list, or a
        // preceding asset without a transition all give 0.
        for (asset in assets) {
            if (asset.id == assetId) {
                var previousDuration = 0.0
                previousAsset?.transitionParam?.let {
                    previousDuration = getTransitionOverlap(it)
                }
                return previousDuration
            }
            previousAsset = asset
        }

        return 0.0
    }

    fun getEffectiveDuration(currentAsset: VideoTrackAsset, nextAsset: VideoTrackAsset?): Double {
        var duration = 0.0
        // Reads the next asset's transition and subtracts it only when it overlays; e.g. a 5.0
        // clip followed by an overlaying 1.0 transition leaves 4.0.
        nextAsset?.transitionParam?.let {
            if (hasOverlayDuration(it.type)) {
                duration = it.duration
            }
        }
        return currentAsset.clipRange.getDuration() - duration
    }
}
