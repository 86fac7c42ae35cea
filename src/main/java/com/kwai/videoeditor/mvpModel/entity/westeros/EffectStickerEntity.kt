/*
 * Turns a sticker folder path into an EffectResource.
 */
package com.kwai.videoeditor.mvpModel.entity.westeros

import com.kwai.video.westeros.models.EffectResource

class EffectStickerEntity : EffectResourceEntity() {

  var magicName: String? = null

  var magicIconUrl: String? = null

  var magicPath: String? = null

  /**
   * For magicPath "/m" the index file is "/m/params.txt"; a null magicPath makes the !! throw.
   */
  override fun buildEffectResource(): EffectResource {

    return EffectResource.newBuilder().setAssetDir(magicPath!!).setIndexFile(magicPath!! +
        "/params.txt").build()
  }
}
