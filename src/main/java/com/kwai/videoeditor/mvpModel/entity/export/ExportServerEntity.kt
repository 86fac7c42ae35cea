/*
 * Bundles an editor SDK export task with its project and the state record tracking it.
 */
package com.kwai.videoeditor.mvpModel.entity.export

import com.kwai.video.editorsdk2.ExportTask
import com.kwai.videoeditor.mvpModel.manager.VideoProject

class ExportServerEntity(val exportTask: ExportTask, val project: VideoProject, val state: ExportStateEntity)
