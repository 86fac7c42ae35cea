/*
 * Keeps a lazily built, process-wide map from filter thumbnail names to filter asset names, and a
 * stored assets version number. The map pairs the string fields of FilterListManager, so renaming
 * or adding a filter there needs a matching entry here. isAssetsOutdated and updateAssetsVersion
 * share the preference key "assets_version_code" and the same constant. The expected order is:
 * check isAssetsOutdated, refresh the assets, then call updateAssetsVersion so later checks report
 * up to date.
 */
package unnamed;

import com.kwai.videoeditor.VideoEditorApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源--复古/治愈/清新
 */
public class AssetsFilterConfig {
  /**
   * Stays null until the first getFilterMap call fills it. After that the same map is returned
   * every time.
   */
  private static Map<String, String> filterMap;

  /**
   * Callers get the live map, so any put or remove they make changes what every later caller sees.
   */
  public static Map<String, String> getFilterMap() {
    // The map is built only on first use. Several keys share one value's naming pattern, but each
    // key is unique, so a repeated key would silently replace the earlier entry.
    if (filterMap == null) {
      filterMap = new HashMap<>();
      //治愈
      filterMap.put(FilterListManager.qingshuThumb, FilterListManager.loveletterFilter);
      filterMap.put(FilterListManager.pengranThumb, FilterListManager.heartbeatFilter);
      filterMap.put(FilterListManager.fanghuaThumb, FilterListManager.youthFilter);
      filterMap.put(FilterListManager.xiaoshenlinThumb, FilterListManager.forestFilter);
      filterMap.put(FilterListManager.shengxiaguangnianThumb, FilterListManager.summerFilter);
      filterMap.put(FilterListManager.dongjingThumb, FilterListManager.tokyoFilter);

      //新增资源
      filterMap.put(FilterListManager.qingxiThumb, FilterListManager.qingxiFilter);
      filterMap.put(FilterListManager.weiguangThumb, FilterListManager.weiguangFilter);

      //复古
      filterMap.put(FilterListManager.vueb2Thumb, FilterListManager.blackAndWhiteFilter);

      //清新
      filterMap.put(FilterListManager.tianmei1Thumb, FilterListManager.tianmei1Filter);
      filterMap.put(FilterListManager.qingning7Thumb, FilterListManager.qingning7Filter);

      //享受他资源
      filterMap.put(FilterListManager.makalongThumb, FilterListManager.pari01Filter);
      filterMap.put(FilterListManager.xiyan5Thumb, FilterListManager.xiyan5Filter);

      //新增资源优化
      filterMap.put(FilterListManager.byum2Thumb, FilterListManager.byum2Filter);
      filterMap.put(FilterListManager.byum1Thumb, FilterListManager.byum1Filter);
      filterMap.put(FilterListManager.fengmiThumb, FilterListManager.honeyFilter);
      filterMap.put(FilterListManager.qiaokeli8Thumb, FilterListManager.qiaokeli8Filter);
      filterMap.put(FilterListManager.colorowsuc01Thumb, FilterListManager.colorowsuc01Filter);
      filterMap.put(FilterListManager.fushiThumb, FilterListManager.fujiFilter);
      filterMap.put(FilterListManager.hokkaidoFilter, FilterListManager.hokkaidoFilter);
      filterMap.put(FilterListManager.nailiangThumb, FilterListManager.zakkaFilter);
      filterMap.put(FilterListManager.mingguwuThumb, FilterListManager.nagoyaFilter);
      filterMap.put(FilterListManager.rizaThumb, FilterListManager.zakka1Filter);
      filterMap.put(FilterListManager.shanliThumb, FilterListManager.sorbFilter);
      filterMap.put(FilterListManager.vuef1Thumb, FilterListManager.sunshineFilter);
      filterMap.put(FilterListManager.vuel3Thumb, FilterListManager.coolFilter);

      // 仲夏
      filterMap.put(FilterListManager.shengxiaThumb, FilterListManager.midsummerFilter);

      // 遗闪
      filterMap.put(FilterListManager.yishanLuojiThumb, FilterListManager.recallFilter);
      filterMap.put(FilterListManager.yishanTanxiangshanThumb, FilterListManager.warmlightFilter);

      // 海洋
      filterMap.put(FilterListManager.haiyangThumb, FilterListManager.seaFilter);
    }
    return filterMap;
  }

  /**
   * Creates a new PreferenceStore on each call and reads the stored version, without caching it.
   */
  public static boolean isAssetsOutdated() {
    //资源有新增或者有升级就对应的修改version
    PreferenceStore preferenceStore = new PreferenceStore(VideoEditorApplication.getInstance());
    // A missing key reads as 0, so a fresh install differs from the constant and counts as
    // outdated.
    int lastVersion = preferenceStore.getInt("assets_version_code", 0);
    // Any stored value other than the constant, higher or lower, counts as outdated; for example 8
    // or 10 both return true.
    return lastVersion != 9;
  }

  /**
   * Writes the same constant that isAssetsOutdated compares against, so both must change together.
   */
  public static void updateAssetsVersion() {
    //资源有新增或者有升级就对应的修改version
    new PreferenceStore(VideoEditorApplication.getInstance())
        .saveInt("assets_version_code", 9);
  }
}
