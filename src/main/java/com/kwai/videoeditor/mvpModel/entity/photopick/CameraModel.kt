/*
 * Holds a single mutable flag, okEnable, which starts out false.
 */
package com.kwai.videoeditor.mvpModel.entity.photopick

class CameraModel {
    var okEnable = false
}
