/*
 * Callable that re-reads a project's stored record by its id through VideoProjectDbHelper and
 * wraps the result, which may be null, in a GenericHolder; ExportFragment runs it on the io
 * scheduler.
 */
package com.kwai.videoeditor.ui.fragment

import com.kwai.videoeditor.mvpModel.manager.VideoProject
import java.util.concurrent.Callable
import unnamed.GenericHolder
import unnamed.VideoProjectDbHelper

internal class ProjectLoader(videoProject: VideoProject) : Callable<GenericHolder<VideoProject>> {

    private val project: VideoProject = videoProject

    override fun call(): GenericHolder<VideoProject> {
        return loadProject()
    }

    private fun loadProject(): GenericHolder<VideoProject> {
        return GenericHolder(VideoProjectDbHelper.loadProject(project.id))
    }
}
