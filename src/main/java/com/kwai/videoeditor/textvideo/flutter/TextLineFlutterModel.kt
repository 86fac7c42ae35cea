/*
 * Holds one line of text with its start time and duration as a Serializable value that has
 * hand-written equality and hashing.
 */
package com.kwai.videoeditor.textvideo.flutter

import java.io.Serializable

data class TextLineFlutterModel(val text: String, val startTime: Double, val duration: Double): Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextLineFlutterModel) return false

        if (text != other.text) return false
        // The check uses compareTo rather than ==, so NaN matches NaN and 0.0 differs from -0.0,
        // which agrees with Double.hashCode in hashCode.
        if (startTime.compareTo(other.startTime) != 0) return false
        if (duration.compareTo(other.duration) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + duration.hashCode()
        return result
    }
}
