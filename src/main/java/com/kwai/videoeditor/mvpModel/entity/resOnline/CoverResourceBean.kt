/*
 * Holds one cover sticker entry: its id, zip file info, icon URL, optional font, type string and
 * style config. Every field is nullable, and only the config can be reassigned after construction.
 */
package com.kwai.videoeditor.mvpModel.entity.resOnline

/**
 * @suppress 用于封装封面贴纸信息
 */
data class CoverResourceBean(
    val id: String?,
    val coverZip: ResFileInfo?,
    val iconUrl: String?,
    val font: FontResourceBean?,
    val type:String?,
    var coverConfigInfo: CoverConfigInfo?){
    /**
     * The draw type codes are strings rather than ints, so a type must be matched by string
     * equality. None is const, so Java reads each one through the companion's getter.
     */
    companion object {
        val CUSTOM_DRAW_TYPE_NONE = "-1" //无
        val CUSTOM_DRAW_TYPE_HBXY = "0"
        val CUSTOM_DRAW_TYPE_KEEPREAL = "1"
        val CUSTOM_DRAW_TYPE_TSYK = "2"
        val CUSTOM_DRAW_TYPE_YJHSG = "4"
        val CUSTOM_DRAW_TYPE_YMWM = "6"
        /**
         * The codes are not declared in numeric order: "5" follows "6", and "3" comes last in this
         * group.
         */
        val CUSTOM_DRAW_TYPE_SNWY = "5"
        val CUSTOM_DRAW_TYPE_HFL = "3"
        val CUSTOM_DRAW_TYPE_ONELINE = "7"
        val CUSTOM_DRAW_TYPE_TWOLINES = "8"
        val CUSTOM_DRAW_TYPE_NEWYEAR_ONE = "9"
        val CUSTOM_DRAW_TYPE_NEWYEAR_TWO = "10"
        val CUSTOM_DRAW_TYPE_NEWYEAR_THREE = "11"
        val CUSTOM_DRAW_TYPE_NEWYEAR_FOUR = "12"

        val CUSTOM_DRAW_TYPE_VLOG_TYPE1 = "13"
        val CUSTOM_DRAW_TYPE_VLOG_TYPE2 = "14"
        val CUSTOM_DRAW_TYPE_VLOG_TYPE3 = "15"
        val CUSTOM_DRAW_TYPE_VLOG_TYPE4 = "16"
        val CUSTOM_DRAW_TYPE_VLOG_TYPE5 = "17"

        /**
         * Unlike the string codes above, this is an Int, and TYPE_LOTTIE is a word rather than a
         * number.
         */
        val TITLE_MAXLENGTH = 100
        val TYPE_LOTTIE = "type_lottie"
}}
