/*
 * Holds nullable template metadata (size, cover, timing, status and display flags) as a data
 * class; changeJavaToProto in this package replaces each missing value with a default when
 * building a TemplateItem.
 */
package com.kwai.videoeditor.mvpModel.entity.resOnline

data class TemplateBean(val materialCount: Int?,
                        val score: Int?,
                        val coverUrl: String?,
                        val width: Int?,
                        val height: Int?,
                        val minSdkVersion: Int?,
                        val createTime: Long?,
                        val updateTime: Long?,
                        val status: Int?,
                        val showTag: Int?,
                        val description: String?,//模板描述
                        val isHome: Boolean?,//是否是首页查看，all模板配置
                        var timeOfCover: Double?,//截取的封面的时间
                        val timeOfUserPictures: ArrayList<Double>?//用户图片展示的帧数
) {
  companion object {

    /**
     * Labels for showTag values; changeJavaToProto defaults a missing showTag to 1, which equals
     * TAG_NEW.
     */
    const val TAG_MAIN = 0
    const val TAG_NEW = 1
    const val TAG_HOT = 2

  }

}
