/*
 * Top-level result holding an integer result, an id and Text segments.
 */
package com.kwai.videoeditor.mvpModel.entity.audiototext

import java.io.Serializable

data class AudioTextWordEntity(val result: Int, val id: String, val text: List<Text>) : Serializable
