/*
 * Serializable pairing of a filter name with a float intensity.
 */
package com.kwai.videoeditor.mvpModel.entity.photopick

import java.io.Serializable

class CameraFilter(val filterName: String, val intensity: Float) : Serializable
