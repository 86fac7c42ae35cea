/*
 * Maps a QAlbum to ResourceInfo: surface becomes iconUrl, numOfFiles becomes version, null strings
 * become empty.
 */
package com.kwai.videoeditor.mvpModel.entity.gallery

import unnamed.ResourceInfo

fun QAlbum.changeJavaToProto() = ResourceInfo.newBuilder().setName(name
        ?: "").setPath(path ?: "")
        .setIconUrl(surface ?: "").setVersion(numOfFiles).build()
