/*
 * Serializable clip on a track with its timing fields. Path and speed are plain constructor
 * parameters copied into mutable properties in init, so their initializers are always overwritten.
 */
package com.kwai.videoeditor.mvpModel.entity

import java.io.Serializable

class VideoTrackInfo (
        var id: Long,
        var clipTime: Double,
        var displayTime: Double,
        var duration: Double,
        path: String,
        var trackType: Int,
        speed: Double,
        var fileType: Int
) : Serializable {
    var path = ""
    var speed: Double = 1.0
    init {
        this.path = path
        this.speed = speed
    }
}
