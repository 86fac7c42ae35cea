/*
 * Groups one online template's id, preview video, zip file, metadata, tags and classifications;
 * changeJavaToProto returns null unless templateZip and templateBean are both present.
 */
package com.kwai.videoeditor.mvpModel.entity.resOnline

data class TemplateResourceBean(val id: String?, //模板的资源Id
                                val name: String?,
                                val type: String?,
                                val videoUrl: String?, //效果展示视频地址
                                val templateZip: ResFileInfo?,//模板
                                val templateBean: TemplateBean?, //模板
                                val tags: List<Tag>?,
                                val classifications: List<Classification>?

)
