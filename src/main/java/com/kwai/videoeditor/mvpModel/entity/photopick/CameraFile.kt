/*
 * Plain data record pairing a file name with a float duration.
 */
package com.kwai.videoeditor.mvpModel.entity.photopick

data class CameraFile(
        val fileName: String,
        val duration: Float)
