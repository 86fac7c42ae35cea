/*
 * Holds a transition's type, icon and text values as plain integers.
 */
package com.kwai.videoeditor.mvpModel.entity.editor

data class TransitionData(val transitionType: Int, val transitionIcon: Int, val transitionText: Int)
