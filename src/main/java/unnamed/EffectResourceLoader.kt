/*
 * Builds three effect catalogs: lookup filters from FilterManager, beauty presets from two bundled
 * JSON assets, and stickers from an effect.json in a folder on external storage. Each getter hands
 * its catalog out as an Observable of a new ArrayList copy, so callers never hold the cached list.
 * Each cached list sits behind a SoftReference that the garbage collector may clear. A cleared or
 * empty cache counts as a miss and is rebuilt on the next call. Beauty and sticker loading run
 * inside their own lock on the io scheduler, and an exception there is printed and leaves the
 * cache unset.
 */
package unnamed

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import android.util.SparseArray
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.filter.FilterEntity
import com.kwai.videoeditor.mvpModel.entity.westeros.BeautyLevelEntity
import com.kwai.videoeditor.mvpModel.entity.westeros.EffectBrightEntity
import com.kwai.videoeditor.mvpModel.entity.westeros.EffectDeformEntity
import com.kwai.videoeditor.mvpModel.entity.westeros.EffectFilterEntity
import com.kwai.videoeditor.mvpModel.entity.westeros.EffectSoftenEntity
import com.kwai.videoeditor.mvpModel.entity.westeros.EffectStickerEntity
import com.kwai.videoeditor.mvpModel.manager.westeros.BeautyConfiguration
import com.kwai.videoeditor.mvpModel.manager.westeros.Component
import com.kwai.videoeditor.mvpModel.manager.westeros.DeformConfiguration
import com.kwai.videoeditor.mvpModel.manager.westeros.MagicFaceConfig
import com.kwai.videoeditor.mvpModel.manager.westeros.Preset
import java.io.File
import java.lang.ref.SoftReference
import java.util.concurrent.Callable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object EffectResourceLoader {
    /**
     * Holds the sticker folders and effect.json; the trailing slash lets file and folder names be
     * appended directly.
     */
    private val assetsDir = Environment.getExternalStorageDirectory().absolutePath + "/westeros-assets/"

    /**
     * Under memory pressure the collector may clear these references, after which get() returns
     * null and the catalog is loaded again.
     */
    private var filterCache: java.lang.ref.SoftReference<ArrayList<EffectFilterEntity>>? = null
    private var beautyCache: java.lang.ref.SoftReference<ArrayList<BeautyLevelEntity>>? = null
    private var stickerCache: java.lang.ref.SoftReference<ArrayList<EffectStickerEntity>>? = null

    /**
     * Each catalog has its own lock, so loading one catalog does not wait on another.
     */
    private val filterLock = Any()
    private val beautyLock = Any()
    private val stickerLock = Any()

    /**
     * The lock covers only the cache check and the choice of Observable; the mapping below runs
     * later, when the stream emits, outside the lock, and no scheduler is set here.
     */
    fun getFilterEffects(): Observable<ArrayList<EffectFilterEntity>> {
        synchronized(filterLock) {
            val cacheData = filterCache?.get()
            if (cacheData == null || cacheData.isEmpty()) {
                return FilterManager.getInstance().loadFilters()
                    .map { filters: List<FilterEntity> ->
                        FilterManager.getInstance().downloadFilters(filters)
                        val satisfied = ArrayList<EffectFilterEntity>()
                        // With no filters the cache stays unset and an empty list is emitted, so
                        // the next call asks FilterManager again.
                        if (filters.size > 0) {
                            val iconDir = FilterManager.getInstance().iconDir
                            for (filterEntity in filters) {
                                val effectFilterEntity = EffectFilterEntity()
                                effectFilterEntity.type = filterEntity.type!!
                                // path joins resourceDir with colorFilePath, while fileName below
                                // keeps the bare colorFilePath.
                                effectFilterEntity.path = FilterManager.getInstance().resourceDir + File.separator + filterEntity.colorFilePath
                                effectFilterEntity.dimension = filterEntity.dimension
                                effectFilterEntity.effectName = filterEntity.filterName
                                effectFilterEntity.effectIconPath = iconDir + File.separator + filterEntity.iconPath
                                effectFilterEntity.fileName = filterEntity.colorFilePath
                                effectFilterEntity.filterType = filterEntity.filterType
                                effectFilterEntity.intensity = filterEntity.defaultIntensity
                                satisfied.add(effectFilterEntity)
                            }
                            filterCache = SoftReference(satisfied)
                        }
                        // Subscribers get a copy, so changing their list leaves the cached one
                        // untouched.
                        ArrayList<EffectFilterEntity>(satisfied)
                    }
            } else {
                // The copy is taken when the Observable is subscribed, not when it is created.
                return Observable.fromCallable(Callable { ArrayList<EffectFilterEntity>(cacheData) })
            }
        }
    }

    fun getBeautyLevels(context: Context): Observable<ArrayList<BeautyLevelEntity>> {
        return Observable.fromCallable(Callable {
            synchronized(beautyLock) {
                var result = beautyCache?.get()
                // An empty cached list counts as a miss, the same as a cleared reference.
                if (result == null || result.isNullOrEmpty()) {
                    result = java.util.ArrayList<BeautyLevelEntity>()
                    try {
                        val beautyConfig = loadBeautyConfig(context)
                        if (beautyConfig != null) {
                            var components = beautyConfig.components
                            if (components != null) {
                                // Components are indexed by id so each preset can look its
                                // components up; a repeated id replaces the earlier entry.
                                val componentMap = SparseArray<Component>(components!!.size)
                                for (component in components!!) {
                                    componentMap.append(component.id, component)
                                }
                                val deformMap = buildDeformMap(context)
                                // Without any deform configuration no preset is built, the list
                                // stays empty and nothing is cached.
                                if (deformMap.size() > 0) {
                                    for (preset in beautyConfig!!.presets!!) {
                                        val beautyLevelEntity = buildBeautyLevel(preset, componentMap, deformMap)
                                        result!!.add(beautyLevelEntity)
                                    }
                                    beautyCache = SoftReference<ArrayList<BeautyLevelEntity>>(result)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // If the exception is thrown partway through, the levels already added
                        // stay in the returned list, but the cache is left unset so the next call
                        // reloads.
                        e.printStackTrace()
                    }

                }
                // result is non-null here because a miss always assigns a fresh list before the
                // try.
                return@synchronized ArrayList<BeautyLevelEntity>(result!!)
            }
        }).subscribeOn(Schedulers.io())
    }

    fun getStickerEffects(): Observable<ArrayList<EffectStickerEntity>> {
        return Observable.fromCallable(Callable {
            synchronized(stickerLock) {
                var result = stickerCache?.get()
                if (result == null || result.isNullOrEmpty()) {
                    result = ArrayList<EffectStickerEntity>()
                    try {
                        val configs = loadMagicFaceConfigs()
                        if (configs != null && configs.size > 0) {
                            // Only the first config's list is used; any further entries in
                            // effect.json are ignored.
                            val stickers = configs[0].list
                            if (stickers != null && !stickers.isEmpty()) {
                                for (sticker in stickers) {
                                    if (TextUtils.isEmpty(sticker)) {
                                        continue
                                    }
                                    val effect = EffectStickerEntity()
                                    effect.magicName = sticker
                                    effect.magicPath = assetsDir + sticker
                                    // For a sticker named foo, magicPath is assetsDir followed by
                                    // foo, and the icon is expected at that path plus /icon.png.
                                    effect.magicIconUrl = effect.magicPath!! + "/icon.png"
                                    result!!.add(effect)
                                }
                                // The list is cached even when every name was blank and it is
                                // empty; the next call then treats that empty cache as a miss.
                                stickerCache = SoftReference<ArrayList<EffectStickerEntity>>(result)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                return@synchronized ArrayList(result)
            }
        }).subscribeOn(Schedulers.io())
    }

    /**
     * Turns one preset into a level holding one entity per subcategory of each referenced
     * component, each carrying the preset component's intensity.
     */
    private fun buildBeautyLevel(preset: Preset, componentMap: SparseArray<Component>, deformMap: SparseArray<EffectDeformEntity>): BeautyLevelEntity {
        val beauty = BeautyLevelEntity()
        beauty.level = preset.id
        beauty.levelName = preset.displayName
        for (presetComp in preset.components!!) {
            // An id missing from componentMap yields null and component!! throws, which the
            // caller's catch turns into a partial or empty result.
            val component = componentMap.get(presetComp.id!!)
            if (component!!.subcategory != null) {
                val subcategories = component.subcategory
                for (subcategory in subcategories!!) {
                    // In category 0, subcategory 0 becomes a bright entity and any other value a
                    // soften entity, so subcategories [0, 1] with intensity 0.5 add bright 0.5 and
                    // soften 0.5.
                    if (component.category == 0) {
                        if (subcategory == 0) {
                            val brightEntity = EffectBrightEntity()
                            brightEntity.bright = presetComp.intensity!!
                            brightEntity.effectName = component.displayNameKey
                            brightEntity.effectIconPath = component.iconName
                            beauty.beautyEntityList.add(brightEntity)
                        } else {
                            val emfectSoftenEntity = EffectSoftenEntity()
                            emfectSoftenEntity.soften = presetComp.intensity!!
                            emfectSoftenEntity.effectIconPath = component.iconName
                            emfectSoftenEntity.effectName = component.displayNameKey
                            beauty.beautyEntityList.add(emfectSoftenEntity)
                        }
                    } else if (component.category == 1) {
                        // The subcategory is used as the key into deformMap, which is keyed by
                        // deform configuration category; an unmatched key adds nothing, as do
                        // categories other than 0 and 1.
                        val deformCfg = deformMap.get(subcategory!!)
                        if (deformCfg != null) {
                            val effectDeformEntity = EffectDeformEntity()
                            effectDeformEntity.effectIconPath = deformCfg.effectIconPath
                            effectDeformEntity.effectName = deformCfg.effectName
                            effectDeformEntity.deformMode = deformCfg.deformMode
                            effectDeformEntity.intensity = presetComp.intensity!!
                            beauty.beautyEntityList.add(effectDeformEntity)
                        }
                    }
                }
            }
        }
        return beauty
    }

    /**
     * The map is keyed by each deform configuration's category, and buildBeautyLevel matches those
     * keys against component subcategories.
     */
    private fun buildDeformMap(context: Context): SparseArray<EffectDeformEntity> {
        val deforms = loadDeformConfigs(context)

        val deformMap = SparseArray<EffectDeformEntity>(deforms.size)
        if (deforms.size > 0) {
            // The counter advances only for configurations without a mode, so modes null, 3, null
            // become 6, 3, 7.
            var effectCount = 6
            for (deformCfg in deforms) {
                val deformEntity = EffectDeformEntity()
                deformEntity.effectName = deformCfg.description
                // Configurations without their own mode get consecutive modes starting at 6
                deformEntity.deformMode = deformCfg.mode ?: effectCount++

                deformCfg.category?.let {
                    // Configurations without a category are dropped, and a repeated category
                    // replaces the earlier entry.
                    deformMap.append(it, deformEntity)
                }
            }
        }
        return deformMap
    }

    private fun loadBeautyConfig(context: Context): BeautyConfiguration? {
        // The anonymous TypeToken subclass gives Gson the full target type; a null result is
        // caught by the caller's null check.
        return Gson().fromJson<BeautyConfiguration>(AssetFileReader.readText("beautyConfig.json", context), object : TypeToken<BeautyConfiguration>() {

        }.type)
    }

    private fun loadDeformConfigs(context: Context): ArrayList<DeformConfiguration> {
        // deformParams.json is parsed as a JSON array of deform configurations.
        return Gson().fromJson<ArrayList<DeformConfiguration>>(AssetFileReader.readText("deformParams.json", context), object : TypeToken<ArrayList<DeformConfiguration>>() {

        }.type)
    }

    private fun loadMagicFaceConfigs(): ArrayList<MagicFaceConfig>? {
        // effect.json is read from external storage as utf-8 text rather than from the app's
        // assets, and the nullable return lets the caller check for null.
        return Gson().fromJson<ArrayList<MagicFaceConfig>>(FileUtil.readText(File(assetsDir + "effect.json"), "utf-8"), object : TypeToken<ArrayList<MagicFaceConfig>>() {

        }.type)
    }
}
