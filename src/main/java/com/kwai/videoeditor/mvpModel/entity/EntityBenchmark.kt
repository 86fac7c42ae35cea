/*
 * Serializable record of the resolutions, from 4K down to 540P, that the device can encode and
 * decode, plus a suggested decode type string.
 */
package com.kwai.videoeditor.mvpModel.entity

import java.io.Serializable

data class EntityBenchmark(
        var supportEncoder4K: Boolean,
        var supportEncoder1080P: Boolean,
        var supportEncoder720P: Boolean,
        var supportEncoder540P: Boolean,
        var supportDecode_4K: Boolean,
        var supportDecode1080P: Boolean,
        var supportDecode720P: Boolean,
        var supportDecode540P: Boolean,
        var suggestDecodeType: String
) : Serializable
