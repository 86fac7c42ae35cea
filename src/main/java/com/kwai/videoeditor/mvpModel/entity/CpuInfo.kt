/*
 * Serializable pair of a core type and a core count, whose toString renders it as JSON through
 * Gson.
 */
package com.kwai.videoeditor.mvpModel.entity

import com.google.gson.Gson

import java.io.Serializable

class CpuInfo(
        val coreType: String,
        val coreCount: Int) : Serializable {
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
