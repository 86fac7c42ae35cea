/*
 * Serializable track size whose toString gives JSON through Gson, for example
 * {"trackWidth":1920,"trackHeight":1080}.
 */
package com.kwai.videoeditor.mvpModel.entity.export

import com.google.gson.Gson

import java.io.Serializable

class VideoTrackAssetInfo(
    val trackWidth: Int,
    val trackHeight: Int
) : Serializable {
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
