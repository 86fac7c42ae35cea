/*
 * Holds two string fields for a report, with scaleZoomBe defaulting to "2".
 */
package com.kwai.videoeditor.mvpModel.entity.editor

/**
 * 视频背景区域上报的数据
 */
class EntityVideoBackgroundReport {
  var scaleZoomBe: String = "2"
  var scaleAdsorb: String = ""
}
