/*
 * Converts a gallery Media into a MediaInfo proto, turning null path, name, artist, album art URL
 * and media URL into empty strings.
 */
package com.kwai.videoeditor.mvpModel.entity.gallery

import unnamed.MediaInfo

fun Media.changeJavaToProto() = MediaInfo.newBuilder().setId(id).setPath(path ?: "")
        .setDuration(duration).setCreated(created).setWidth(width).setHeight(height).setName(name
                ?: "")
        .setArtist(artist ?: "").setAlbumArtUrl(albumArtUrl ?: "").setMediaUrl(mediaUrl
                ?: "").setMediaStatus(mediaStatus).setType(type).build()
