/*
 * Converts a TemplateResourceBean into a TemplateResourceItem message, or returns null when
 * templateBean is missing or templateZip lacks a hash or url. The zip becomes a ResourceItem, the
 * bean becomes a TemplateItem with fixed defaults for absent values, and each tag becomes a
 * TagItem; classifications are not copied.
 */
package com.kwai.videoeditor.mvpModel.entity.resOnline

import unnamed.ResourceItem
import unnamed.TagItem
import unnamed.TemplateItem
import unnamed.TemplateResourceItem

fun TemplateResourceBean.changeJavaToProto(): TemplateResourceItem? {
  val templateBean = this.templateBean
  val templateZip = this.templateZip
  // Local copies allow smart casts, so the builder calls below receive non-null values.
  if (templateBean != null && templateZip != null
      && templateZip.hash != null && templateZip.url != null) {
    val ext = templateZip.ext
    // The zip hash is stored as the resource name and its url as the kind; a null ext falls back
    // to ".zip".
    val name = templateZip.hash

    val kind = templateZip.url
    val path = if (ext == null) ".zip" else ext

    val resourceItem = ResourceItem.newBuilder().setName(name).setKind(kind).setPath(path).build()

    // Example defaults: a bean with null width, height and score yields a 720x1080 item with score
    // 100.
    val materialCount = templateBean.materialCount ?: 0
    val score = templateBean.score ?: 100
    val coverUrl = templateBean.coverUrl ?: ""
    val width = templateBean.width ?: 720
    val height = templateBean.height ?: 1080
    val minSdkVersion = templateBean.minSdkVersion ?: 0
    val createTime = templateBean.createTime ?: 0L
    val updateTime = templateBean.updateTime ?: 0L
    val status = templateBean.status ?: 0
    val showTag = templateBean.showTag ?: 1
    val description = templateBean.description ?: ""
    val isHome = templateBean.isHome ?: false

    val timeOfCover = templateBean.timeOfCover ?: 0.0

    var templateItem = TemplateItem.newBuilder()
    templateItem = templateItem.setMaterialCount(materialCount)
    templateItem = templateItem.setScore(score)
    templateItem = templateItem.setCoverUrl(coverUrl)
    templateItem = templateItem.setWidth(width)
    templateItem = templateItem.setHeight(height)
    templateItem = templateItem.setMinSdkVersion(minSdkVersion)
    templateItem = templateItem.setCreateTime(createTime)
    templateItem = templateItem.setUpdateTime(updateTime)
    templateItem = templateItem.setStatus(status)
    templateItem = templateItem.setShowTag(showTag)
    templateItem = templateItem.setDescription(description)
    templateItem = templateItem.setIsHome(isHome)
    templateItem = templateItem.setTimeOfCover(timeOfCover)
    // A null list adds nothing, and the calls act on the same builder that is built below.
    templateBean.timeOfUserPictures?.run {
      templateItem.addAllTimeOfUserPictures(this)
    }

    val tagsBuildList = mutableListOf<TagItem>()
    tags?.run {
      for (tag in this) {
        // A tag with a null text or color gets an empty string for it.
        tagsBuildList.add(TagItem.newBuilder().setTag(tag.tag ?: "").setColor(tag.color ?: "").build())
      }
    }
    var templateResourceBeanItem = TemplateResourceItem.newBuilder()
    // Null tags and an empty list both leave the item with no tags.
    if (this.tags != null) {
      templateResourceBeanItem = templateResourceBeanItem.addAllTags(tagsBuildList)
    }
    // Null id, name, type and videoUrl become empty strings, because protobuf setters reject null.
    return templateResourceBeanItem.setId(id ?: "").setName(this.name ?: "").setType(type ?: "").setVideoUrl(videoUrl ?: "").setTemplateZip(
        resourceItem).setTemplateBean(
        templateItem.build()).build()
  } else {
    return null
  }
}
