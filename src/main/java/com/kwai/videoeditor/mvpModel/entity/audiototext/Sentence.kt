/*
 * Holds one sentence's text with its start and end times as doubles.
 */
package com.kwai.videoeditor.mvpModel.entity.audiototext

import java.io.Serializable

data class Sentence(val startTime: Double, val endTime: Double, val text: String) : Serializable
