/*
 * Resolves the file path and download state of a pattern resource, and fetches the pattern list as
 * JSON and parses it into beans. Every lookup goes through one ResourceOnlineManager, taken from
 * the application component when the helper is constructed. A null bean, or a bean without
 * patternResInfo, gives null for the path and false for the download check.
 */
package unnamed

import android.text.TextUtils
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.resOnline.PatternResourceBean
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import io.reactivex.Observable

/**
 * 模板资源辅助类
 */
class PatternResourceHelper {
    private val onlineManager: ResourceOnlineManager

    init {
        onlineManager = VideoEditorApplication.getInstance().appComponent.getResourceOnlineManager()
    }

    /**
     * 获取模板文件地址
     */
    fun getPatternFilePath(patternResourceBean: PatternResourceBean?): String? {
        return patternResourceBean?.patternResInfo?.let { onlineManager.getResourcePath(it) }
    }


    /**
     * 判断模板是否下载
     */
    fun isPatternDownloaded(patternResourceBean: PatternResourceBean?): Boolean {
        return patternResourceBean?.patternResInfo?.let { onlineManager.isDownloaded(it) } ?: false
    }

    /**
     * 加载模板列表
     */
    fun loadPatterns(control: ResourceOnlineManager.PreloadControl): Observable<List<PatternResourceBean>> {
        // The list is fetched under the "PATTERN" key, and each emitted string is parsed into a
        // list.
        return onlineManager.fetchResource("PATTERN", control)
            .map {
                PatternListParser.parsePatterns(it)
            }
    }

    private object PatternListParser {
        /**
         * 解析模板列表
         */
        fun parsePatterns(it: String): List<PatternResourceBean> {
            // An empty string, a JSON null and an empty array all yield a new empty list.
            // Malformed JSON makes Gson throw, which fails the stream.
            val patternList = mutableListOf<PatternResourceBean>()
            if (!TextUtils.isEmpty(it)) {
                // Field names are matched against lower-case keys with underscores, so a field
                // named fooBar is read from the key foo_bar.
                val tmp = GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create().fromJson<List<PatternResourceBean>>(it, object : TypeToken<List<PatternResourceBean?>?>() {}.type)
                if (tmp != null && tmp.isNotEmpty()) {
                    return tmp
                }
            }
            return patternList

        }

    }
}
