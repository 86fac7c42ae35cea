/*
 * Sends the project's subtitle entities to the speech-text endpoint under its modelName, blocking
 * the calling thread until done and logging any error.
 */
package com.kwai.videoeditor.service

import com.kwai.videoeditor.mvpModel.manager.VideoProject
import unnamed.ApiClientFactory
import unnamed.Logger
import unnamed.getSubtitleEntities

class AudioTextUpdater(private val project: VideoProject) : Runnable {
    override fun run() {
        ApiClientFactory.getApiService().sendSpeechTextResult(project.modelName,
            project.getSubtitleEntities()).blockingSubscribe({}, { Logger.e("AudioTextUpdater", it) })
    }
}
