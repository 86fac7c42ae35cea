/*
 * Serializable holder for an IP lookup result where every field may be null.
 */
package com.kwai.videoeditor.mvpModel.entity.iplocation

import java.io.Serializable

data class IpLocationBean(
        var result: Int?,
        var countryCode: String?,
        var ipResult: IpResultBean?
) : Serializable
