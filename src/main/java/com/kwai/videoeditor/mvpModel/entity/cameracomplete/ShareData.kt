/*
 * Mutable holder pairing an optional VideoProject with an optional file path.
 */
package com.kwai.videoeditor.mvpModel.entity.cameracomplete

import com.kwai.videoeditor.mvpModel.manager.VideoProject

data class ShareData(var videoProject: VideoProject?,var filePath: String?)
