/*
 * Serializable base whose subclasses each produce an EffectResource through buildEffectResource.
 */
package com.kwai.videoeditor.mvpModel.entity.westeros

import com.kwai.video.westeros.models.EffectResource

import java.io.Serializable

abstract class EffectResourceEntity : Serializable {

  abstract fun buildEffectResource(): EffectResource
}
