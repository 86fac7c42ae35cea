/*
 * Holds filter settings for the SDK; every field may be null.
 */
package com.kwai.videoeditor.mvpModel.entity.resOnline

data class FilterSdkInfo(val color_file_size:Long?, val type:Int?, val color_file_path_alias:String?, val default_intensity:Int?, val dimension :Int?, val filter_type:Int?)
