/*
 * Serializable details of an IP lookup where every field is nullable, including the coordinates
 * and the inChina flag.
 */
package com.kwai.videoeditor.mvpModel.entity.iplocation

import java.io.Serializable

data class IpResultBean(
        var country: String?,
        var province: String?,
        var isp: String?,
        var city: String?,
        var longitude: Double?,
        var latitude: Double?,
        var inChina: Boolean?
) : Serializable
