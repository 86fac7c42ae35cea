/*
 * Holds a single word with its start and end times as doubles.
 */
package com.kwai.videoeditor.mvpModel.entity.audiototext

import java.io.Serializable

data class Word(val startTime: Double, val endTime: Double, val word: String):Serializable
