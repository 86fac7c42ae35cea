/*
 * Loads a fixed font colour palette and three font sizes from app resources when constructed, and
 * writes them into FontSettings as defaults only where none are stored yet. Font entries come from
 * fetchFontResources, which parses the cached "FONT" resource JSON and keeps the list in
 * fontResourceBeans. The lookup, path and availability methods then work on those entries through
 * ResourceOnlineManager. Until a fetch has emitted, fontResourceBeans is null and
 * findFontResourceBean returns null.
 */
package unnamed

import android.content.Context
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.R
import com.kwai.videoeditor.VideoEditorApplication
import com.kwai.videoeditor.mvpModel.entity.EntityFontColor
import com.kwai.videoeditor.mvpModel.entity.resOnline.FontResourceBean
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager
import io.reactivex.Observable
import io.reactivex.functions.Function

class FontResourceManager {

  private val resourceOnlineManager: ResourceOnlineManager

  /**
   * Null until the mapping in fetchFontResources runs, and replaced by every later emission.
   */
  var fontResourceBeans: List<FontResourceBean>? = null
    private set
  var defaultFontSize: Float = 0f
    private set
  var smallFontSize: Float = 0f
    private set
  var largeFontSize: Float = 0f
    private set
  /**
   * Holds one entry per id in fontColorResIds, in the same order, so index 0 is the first listed
   * colour.
   */
  var fontColors: ArrayList<EntityFontColor> = ArrayList()
    private set

  init {
    resourceOnlineManager = VideoEditorApplication.getInstance().appComponent.resourceOnlineManager

    // resourceOnlineManager is assigned before this call, and the palette has to be filled before
    // the FontSettings defaults below read from it.
    loadResourceValues(VideoEditorApplication.getContext())
  }

  private fun loadResourceValues(context: Context) {
    // Colors
    for (colorId in fontColorResIds) {
      fontColors.add(EntityFontColor(context.resources.getColor(colorId)))
    }
    // FontSizes
    smallFontSize = context.resources.getDimension(R.dimen.font_small)
    largeFontSize = context.resources.getDimension(R.dimen.font_large)
    defaultFontSize = context.resources.getDimension(R.dimen.font_default)

    // Seeds the default colour only when none is stored, so an existing choice is kept, and the
    // seed is always the first palette colour.
    if (!FontSettings.hasDefaultFontColor()) {
      FontSettings.setDefaultFontColor(fontColors[0].fontColor)
    }
    if (!FontSettings.hasDefaultFontSize()) {
      FontSettings.setDefaultFontSize(defaultFontSize)
    }
  }

  fun getFontFilePath(fontResource: FontResourceBean?): String? {
    // A null bean and a bean without fontResInfo both give null rather than a path.
    if (fontResource?.fontResInfo == null) {
      return null
    }
    return resourceOnlineManager.getResourcePath(fontResource.fontResInfo!!)
  }

  fun findFontResourceBean(idOrName: String?): FontResourceBean? {
    // Either the id or the name can match, and the first match in list order wins. A null argument
    // matches only an entry whose id or name is null.
    return fontResourceBeans?.firstOrNull { it.id == idOrName || it.name == idOrName }
  }

  /**
   * This subclass records the full generic type so Gson builds FontResourceBean elements instead
   * of plain maps.
   */
  private class FontResourceListType : TypeToken<List<FontResourceBean>>()

  fun isFontAvailable(fontResourceBean: FontResourceBean): Boolean {
    /**
     * An entry with id "-1" counts as available without any download check. Every other entry
     * needs its fontResInfo reported as downloaded.
     */
    if (fontResourceBean.id != "-1" && !resourceOnlineManager.isDownloaded(fontResourceBean.fontResInfo!!)) {
      return false
    }
    return true
  }

  fun fetchFontResources(): Observable<List<FontResourceBean>> {
    return resourceOnlineManager.fetchResource("FONT", ResourceOnlineManager.PreloadControl.CacheOnly).map(object : Function<String, List<FontResourceBean>> {
      override fun apply(json: String): List<FontResourceBean> {
        val gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()

        val fontResourceList = gson.fromJson<List<FontResourceBean>>(json, FontResourceListType().type)
        // Caches the parsed list as a side effect, so the later lookups see it.
        fontResourceBeans = fontResourceList

        return fontResourceList
      }
    })
  }

  companion object {

    /**
     * The order here sets the palette order, and the first entry is the one used to seed the
     * default colour.
     */
    private val fontColorResIds = intArrayOf(
        R.color.font_color_ffffff,
        R.color.font_color_373737,
        R.color.font_color_f5cc23,
        R.color.font_color_ff5848,
        R.color.font_color_6b34d3,
        R.color.font_color_3772ff,
        R.color.font_color_0abf23,
        R.color.font_color_33c0c0
    )
  }

}
