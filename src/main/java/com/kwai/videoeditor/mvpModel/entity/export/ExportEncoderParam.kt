/*
 * Immutable encoder settings: a bitrate, two x264 strings and goProSize.
 */
package com.kwai.videoeditor.mvpModel.entity.export

data class ExportEncoderParam(
    val bitrate: Long,
    val x264Param: String,
    val x264Present: String,
    val goProSize: Int
)
