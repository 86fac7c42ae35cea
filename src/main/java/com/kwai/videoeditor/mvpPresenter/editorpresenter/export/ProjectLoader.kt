/*
 * Loads the stored copy of a project by its id when called; wrapping the result lets a missing row
 * reach subscribers as a null value, which fromCallable would otherwise reject.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export

import com.kwai.videoeditor.mvpModel.manager.VideoProject

import java.util.concurrent.Callable

import unnamed.GenericHolder
import unnamed.VideoProjectDbHelper

internal class ProjectLoader(val project: VideoProject) : Callable<GenericHolder<VideoProject>> {
    override fun call(): GenericHolder<VideoProject> {
        val id = project.id
        return GenericHolder(VideoProjectDbHelper.loadProject(id))
    }
}
