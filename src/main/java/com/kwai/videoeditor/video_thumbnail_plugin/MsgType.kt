/*
 * Two-state outcome type, with one constant for success and one for failure.
 */
package com.kwai.videoeditor.video_thumbnail_plugin

enum class MsgType {
    MSG_SUCCESS,
    MSG_FAILED;
}
