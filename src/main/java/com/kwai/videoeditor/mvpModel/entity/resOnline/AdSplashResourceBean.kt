/*
 * Response wrapper listing splash items; both the list and result may be null.
 */
package com.kwai.videoeditor.mvpModel.entity.resOnline

data class AdSplashResourceBean(val period: Int,
                                val result: Int?,
                                val resourceList: ArrayList<AdSplashItemBean>?)
