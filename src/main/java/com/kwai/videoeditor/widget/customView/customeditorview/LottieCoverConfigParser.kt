/*
 * Parses a cover's JSON config, validates it and copies its default texts and word limits into the
 * cover resource, then picks the numbered template JSON for a title pair and writes the titles
 * into a Lottie TextDelegate. validateTemplate must run first: it sets maxMainWordCount and
 * maxSubWordCount, and both clamp methods cap lengths at those values, which are 0 before it runs.
 * Sentence ids link the parts: an id equal to a text id carries a whole title, and an id with a
 * word prefix and a 1-based index carries one character of it.
 */
package com.kwai.videoeditor.widget.customView.customeditorview

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.VideoCover
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverConfigInfo
import com.kwai.videoeditor.mvpModel.entity.resOnline.CoverResourceBean
import com.tencent.bugly.crashreport.CrashReport
import okio.Okio
import com.airbnb.lottie.TextDelegate
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.nio.charset.Charset

class LottieCoverConfigParser {
    private val TAG = "LottieCoverConfigParser"

    @Throws(IOException::class)
    fun parseConfig(path: File): CoverConfig {
        // Reads the whole file with the platform default charset; use closes the source even when
        // reading fails, and any IOException goes to the caller.
        val json = Okio.buffer(Okio.source(path)).use { it.readByteString().string(Charset.defaultCharset()) }
        val newGson = GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create()
        val config = newGson.fromJson(json, CoverConfig::class.java)
        return config
    }

    /**
     * Reports the cover id and returns false in four cases: sentences are missing, templates are
     * missing, the first template has no matches, or a default subtitle exists but that template
     * has fewer than two matches.
     */
    fun validateTemplate(config: CoverConfig, cover: CoverResourceBean): Boolean {
        if(config.sentences.isNullOrEmpty() || config.coverTemplates.isNullOrEmpty() || config.coverTemplates!![0].sentenceMatches == null){
            CrashReport.postCatchedException(Exception("cover template data error ${cover.id}"))
            return false
        }
        val sentenceMatches = config.coverTemplates!![0].sentenceMatches!!
        if(sentenceMatches.isEmpty()) {
            CrashReport.postCatchedException(Exception("cover template data error ${cover.id}"))
            return false
        }
        // This call must come before the coverConfigInfo!! reads below, because fillCoverInfo
        // creates coverConfigInfo when it is null. As a result, the cover is already changed if
        // the subtitle check later returns false.
        fillCoverInfo(cover, config)
        val template = config.coverTemplates!!.first()
        val max1 = template.sentenceMatches!![0].maxWordCount
        config.maxMainWordCount = max1
        cover.coverConfigInfo!!.maxInputMainTitleCount = max1

        val defaultSubtitle = cover.coverConfigInfo!!.defaultSubtitle
        // Without a default subtitle, maxSubWordCount keeps its value, which is 0 on a fresh
        // config, so the subtitle is later clamped to empty.
        if(defaultSubtitle != null && defaultSubtitle.isNotEmpty()){
            if(config.coverTemplates!![0].sentenceMatches!!.size < 2){
                CrashReport.postCatchedException(Exception("cover template error: sentenceMatches < 2 ${cover.id}"))
                return false
            }
            val max2 = template.sentenceMatches!![1].maxWordCount
            cover.coverConfigInfo!!.maxInputSubTitleCount = max2
            config.maxSubWordCount = max2
        }
        return true
    }

    /**
     * A sentence whose id equals the text id wins; otherwise the text is joined from its word
     * sentences, e.g. words 1="A" and 2="B" give "AB". text1 is applied only if coverConfigInfo is
     * created here, and defaultSubtitle is overwritten only by a non-empty text2.
     */
    private fun fillCoverInfo(bean: CoverResourceBean, config: CoverConfig) {
        var text1: String = ""
        var text2: String = ""
        var text1Words: String? = null
        var text2Words: String? = null
        val words = HashMap<String, String>()
        for (s in config.sentences!!) {
            if (s.textId.startsWith(CoverSentence.KEYS.text1WordPrefix) || s.textId.startsWith(CoverSentence.KEYS.text2WordPrefix)) {
                words[s.textId] = s.defaultText
            }

            if (s.textId == CoverSentence.KEYS.text1Id) {
                text1 = s.defaultText
            }

            if (s.textId == CoverSentence.KEYS.text2Id) {
                text2 = s.defaultText
            }
        }

        if (!words.isEmpty()) {
            text1Words = joinSentenceWords(words, CoverSentence.KEYS.text1WordPrefix)
            text2Words = joinSentenceWords(words, CoverSentence.KEYS.text2WordPrefix)
        }

        // todo 文本和word同时存在的处理，目前是优先取text
        if (text1.isEmpty() && text1Words != null) {
            text1 = text1Words
        }

        if (text2.isEmpty() && text2Words != null) {
            text2 = text2Words
        }

        if (bean.coverConfigInfo == null) {
            bean.coverConfigInfo = CoverConfigInfo(text1, null, null, 0, 0)
        }
        if (text2.isNotEmpty()) {
            bean.coverConfigInfo!!.defaultSubtitle = text2
        }
    }

    /**
     * Tries templates in list order and takes the first whose limits reach the clamped title
     * lengths; index i maps to "(i+1).json", so index 2 loads "3.json". A null coverPath or a
     * missing file removes the cached cover, reports it and returns null.
     */
    fun resolveTemplateFile(config: CoverConfig, cover: VideoCover): File? {
        var templateId: Int = -1;

        // The mode is chosen from the first template alone; with two matches there, index 1 of
        // every template is read as its subtitle limit.
        if(config.coverTemplates!![0].sentenceMatches!!.size == 2){
            //有主标题和副标题的选择
            for( i in 0 until config.coverTemplates!!.size){
                // maxMainWordCount comes from template 0, so the clamped main length never exceeds
                // it and template 0 always passes this test; only the subtitle test moves the
                // choice further down the list.
                if( config.coverTemplates!![i].sentenceMatches!![0].maxWordCount >= config.clampMainTitleLength(cover.mainTitle)
                        && config.coverTemplates!![i].sentenceMatches!![1].maxWordCount >= config.clampSubTitleLength(cover.subTitle) ){
                    templateId = i
                    break
                }
            }
        }else{
            //只有主标题选择
            for( i in 0 until config.coverTemplates!!.size){
                if( config.coverTemplates!![i].sentenceMatches!![0].maxWordCount >= config.clampMainTitleLength(cover.mainTitle)){
                    templateId= i
                    break
                }
            }
        }
        // When no template matched, templateId stays -1, so "0.json" is looked up.
        var targetFileIndex = templateId + 1

        val file = if (config.coverPath != null) File(config.coverPath, "${targetFileIndex}.json") else null
        if (file == null || !file.exists()) {
            val app = VideoEditorApplication.getInstance()
            val componnet = app.appComponent
            componnet.cacheHelper.removeCover(cover.coverId, config.coverPath)
            CrashReport.postCatchedException(Exception("cover template error: no template ${cover.coverId}"))
            return null
        }
        return file
    }

    /**
     * The outer startsWith on a text id catches both that id and its word ids, because every word
     * prefix begins with the text id. Whole titles are cut to the clamped length, e.g. 11
     * characters with a limit of 8 keep the first 8, while word ids index into the full title.
     */
    fun bindTextDelegate(config: CoverConfig, textDelegate: TextDelegate, videoCover: VideoCover) {
        for (s in config.sentences!!) {
            if (s.textId.startsWith(CoverSentence.KEYS.text1Id)) {
                if (s.textId == CoverSentence.KEYS.text1Id) {
                    textDelegate.setText(s.textId, videoCover.mainTitle.substring(0,  config.clampMainTitleLength(videoCover.mainTitle)))
                }
                if (s.textId.startsWith(CoverSentence.KEYS.text1WordPrefix)) {
                    setWordText(s.textId, textDelegate, videoCover.mainTitle, videoCover, CoverSentence.KEYS.text1WordPrefix)
                }
            } else if (s.textId.startsWith(CoverSentence.KEYS.text2Id)) {
                if (s.textId == CoverSentence.KEYS.text2Id) {
                    textDelegate.setText(s.textId, videoCover.subTitle.substring(0,  config.clampSubTitleLength(videoCover.subTitle)))
                }
                if (s.textId.startsWith(CoverSentence.KEYS.text2WordPrefix)) {
                    setWordText(s.textId, textDelegate, videoCover.subTitle, videoCover, CoverSentence.KEYS.text2WordPrefix)
                }
            }
        }
    }

    /**
     * Splitting on the prefix leaves an empty head and the 1-based index: "ky_edittext_1_word_3"
     * gives ["", "3"] and index 2, so title "Hello" sets "l". Any other split shape is reported
     * and skipped.
     */
    private fun setWordText(sentenceText: String, textDelegate: TextDelegate, title: String, cover: VideoCover, delimiter: String) {
        val split = sentenceText.split(delimiter)
        if (split.size != 2) {
            CrashReport.postCatchedException(Exception("cover template error: word id error ${cover.coverId}"))
            return
        }
        try {
            val index = split[1].toInt() - 1
            // An index past the end of the title clears that word layer instead of failing.
            if (index >= title.length) {

                textDelegate.setText(sentenceText, "")
                return
            }
            textDelegate.setText(sentenceText, title[index].toString())
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(Exception("cover template error: word id error ${cover.coverId}"))
        }
    }

    /**
     * Joins the words under prefix s from index 1 up to the first missing index, and returns null
     * when index 1 is absent. The map mixes both prefixes, so its size only bounds the loop: with
     * P1="A", P2="B" and one word of the other title, size is 3, i=3 finds no P3, and the result
     * is "AB".
     */
    private fun joinSentenceWords(map: HashMap<String, String>, s: String): String? {
        var text1Words: String? = null
        if (map.containsKey(s + "1")) {
            val p = StringBuilder()
            val size = map.size
            for (i in 1..size) {
                if (map.containsKey(s + i)) {
                    p.append(map[s + i])
                    if (i == size) break
                } else {
                    break
                }
            }
            text1Words = p.toString()
        }
        return text1Words
    }

    /**
     * equals and hashCode use only sentences and coverTemplates. The limits set by
     * validateTemplate and coverPath, the folder of numbered template files, do not affect
     * equality.
     */
    class CoverConfig : Serializable {
        var sentences: List<CoverSentence>? = null
        var coverTemplates: List<CoverTemplate>? = null
        var maxMainWordCount = 0
        var maxSubWordCount = 0
        var coverPath:File? = null

        override fun toString(): String {
            return "CoverConfig(sentences=$sentences, coverTemplates=$coverTemplates)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CoverConfig) return false
            return sentences == other.sentences && coverTemplates == other.coverTemplates
        }

        override fun hashCode(): Int {
            var result = sentences?.hashCode() ?: 0
            result = 31 * result + (coverTemplates?.hashCode() ?: 0)
            return result
        }

        /**
         * Returns the smaller of the title length and the limit, e.g. 10 characters with a limit
         * of 8 gives 8; used both to cut the title and to choose a template.
         */
        fun clampMainTitleLength(mainTitle: String): Int {
            if (mainTitle.length > maxMainWordCount) {
                return maxMainWordCount
            }
            return mainTitle.length
        }

        fun clampSubTitleLength(subTitle: String): Int {
            if (subTitle.length > maxSubWordCount) {
                return maxSubWordCount
            }
            return subTitle.length
        }

    }

    /**
     * textId names the Lottie text layer that bindTextDelegate fills, and defaultText seeds the
     * cover's default texts in fillCoverInfo.
     */
    class CoverSentence: Serializable {
        var textId = ""
        var defaultText = ""

        override fun toString(): String {
            return "CoverSentence(textId=$textId, defaultText=$defaultText)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CoverSentence) return false
            return textId == other.textId && defaultText == other.defaultText
        }

        override fun hashCode(): Int {
            var result = textId.hashCode()
            result = 31 * result + defaultText.hashCode()
            return result
        }

        companion object KEYS {
            val text1Id = "ky_edittext_1"
            val text1WordPrefix = "ky_edittext_1_word_"
            val text2Id = "ky_edittext_2"
            val text2WordPrefix = "ky_edittext_2_word_"
        }
    }

    /**
     * Matches are read by position: index 0 limits the main title and index 1 the subtitle.
     */
    class CoverTemplate: Serializable {
        var sentenceMatches:List<SentenceMatch>? = null

        override fun toString(): String {
            return "CoverTemplate(sentenceMatches=$sentenceMatches)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CoverTemplate) return false
            return sentenceMatches == other.sentenceMatches
        }

        override fun hashCode(): Int {
            return sentenceMatches?.hashCode() ?: 0
        }
    }

    class SentenceMatch : Serializable {
        var maxWordCount = 0
        var matchType = 0

        override fun toString(): String {
            return "SentenceMatch(maxWordCount=$maxWordCount, matchType=$matchType)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SentenceMatch) return false
            return maxWordCount == other.maxWordCount && matchType == other.matchType
        }

        override fun hashCode(): Int {
            var result = maxWordCount.hashCode()
            result = 31 * result + matchType
            return result
        }

        companion object {
            private const val wordCountKey = "match_type_word_count"
        }

    }


}
