/*
 * Builds an immutable, serializable record of one share request. A Builder is created with the
 * required platform name and type. Optional fields are set through chained setters, each returning
 * the same builder. build then hands the builder to the private constructor, which reads every
 * field once. Any field never set stays null in the result.
 */
package com.kwai.videoeditor.mvpModel.entity.share

import java.io.Serializable

/**
 * @param title 标题
 * @param content 内容
 * @param imgPath 图片地址
 * @param imgResId 图片资源id
 * @param url targetUrl
 */
class EntityPlatformShare private constructor(builder: Builder) :
    Serializable {
  val title: String? = builder.title
  val content: String? = builder.content
  val type: Int = builder.type
  val platformName: String = builder.platformName
  val imgPath: String? = builder.imgPath
  val url: String? = builder.url
  /**
   * Stored by reference, so later edits to the passed list show through the built object.
   */
  val targetFileList: ArrayList<String>? = builder.targetFileList
  val imgResId: Int? = builder.imgResId

  class Builder(val platformName: String, val type: Int) {
    fun setShareTitle(title: String): Builder {
      this.title = title
      return this
    }

    fun setShareImgResId(shareImgResId: Int): Builder {
      this.imgResId = shareImgResId
      return this
    }

    fun setShareContent(content: String): Builder {
      this.content = content
      return this
    }

    fun setShareImgPath(imgPath: String): Builder {
      this.imgPath = imgPath
      return this
    }

    fun setShareUrl(url: String): Builder {
      this.url = url
      return this
    }

    fun setShareTargetFileList(targetFileList: ArrayList<String>): Builder {
      this.targetFileList = targetFileList
      return this
    }

    /**
     * Can be called repeatedly; each call yields a new object holding the builder's current
     * values.
     */
    fun build(): EntityPlatformShare {
      return EntityPlatformShare(this)
    }

    var title: String? = null
    var content: String? = null
    var imgResId: Int? = null
    var imgPath: String? = null
    var url: String? = null
    var targetFileList: ArrayList<String>? = null
  }

  companion object {
    const val WECHAT_FRIEND = "wechat_friend" //微信分享
    const val WECHAT_MOMEND = "wechat_moment" //微信朋友圈分享
    const val KWAI = "kwai_share" //快手分享
    const val ACFUN = "acfun_share" //ACFUN 分享
    const val CAMPAIGN = "campaign_share" //活动分享
    const val OTHER = "other_share" //其他方式分享
  }
}
