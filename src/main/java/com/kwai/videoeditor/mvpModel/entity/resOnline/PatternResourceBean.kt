/*
 * Describes a pattern resource with nullable fields; it implements Serializable for Java
 * serialization.
 */
package com.kwai.videoeditor.mvpModel.entity.resOnline

import java.io.Serializable

data class PatternResourceBean(val id: String?, val type:Int?, val iconUrl: String?,
                               val patternResInfo: ResFileInfo ?) : Serializable
