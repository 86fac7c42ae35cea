/*
 * Holds the filter name constants and a cached list of UI filter entities built from the filters
 * that FilterManager loads. getFilters returns a cold Observable: each subscription loads the
 * filter entities, passes them to FilterManager for download, wraps each one in an EntityUIFilter,
 * and stores the result in the filters field. findFilter then searches that cached list, so it
 * returns null until a subscription has completed at least once. The public static strings are
 * also read by AssetsFilterConfig to pair each thumbnail name with a filter asset name.
 */
package unnamed;

import com.kwai.filter.FilterEntity;
import com.kwai.videoeditor.mvpModel.entity.EntityUIFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * 后台拉取下发滤镜列表
 * <p>
 * 下发的时候会根据FilterEntity构造，UI层的需要FilterId（唯一）、图标、icon对应的滤镜名称
 * 针对UI需要EntityUIFilter这个实体类
 * <p>
 * 因此需要将FilterEntity转换成EntityUIFilter类型
 */

public class FilterListManager {
  /**
   * Null until a loadFilters subscription runs the doOnNext consumer. Each emission replaces the
   * list as a whole instead of adding to it.
   */
  private List<EntityUIFilter> filters;

  // 以下显示图片，对应真实滤镜
  public static String qingshuThumb = "bqingshu.png";
  /**
   * These names are mutable public statics, and AssetsFilterConfig reads them as map keys and
   * values. Some thumb and filter pairs hold the same file name, such as byum2.png for both.
   */
  public static String byum2Thumb = "byum2.png";
  public static String byum2Filter = "byum2.png";
  public static String byum1Thumb = "byum1.png";
  public static String byum1Filter = "byum1.png";
  public static String fengmiThumb = "bfengmi.png";
  public static String honeyFilter = "filter_honey.png";
  public static String qiaokeli8Thumb = "qiaokeli8.png";
  public static String qiaokeli8Filter = "qiaokeli8.png";
  public static String colorowsuc01Thumb = "colorowsuc01.png";
  public static String colorowsuc01Filter = "colorowsuc01.png";
  public static String fushiThumb = "bfushi.png";
  public static String fujiFilter = "filter_Fuji.png";
  public static String beihaidaoThumb = "bbeihaidao.png";
  public static String hokkaidoFilter = "filter_Hokkaido.png";
  public static String nailiangThumb = "bnailiang.png";
  public static String zakkaFilter = "filter_Zakka.png";
  public static String mingguwuThumb = "bmingguwu.png";
  public static String nagoyaFilter = "filter_Nagoya.png";
  public static String rizaThumb = "briza.png";
  public static String zakka1Filter = "filter_Zakka1.png";
  public static String shanliThumb = "bshanli.png";
  public static String sorbFilter = "filter_sorb.png";
  public static String vuef1Thumb = "vuef1.png";
  public static String sunshineFilter = "filter_sunshine.png";
  public static String vuel3Thumb = "vuel3.png";
  public static String coolFilter = "filter_cool.png";
  public static String shengxiaThumb = "bshengxia.png";
  public static String midsummerFilter = "filter_midsummer.png";
  public static String yishanLuojiThumb = "yishan_luoji.png";
  public static String recallFilter = "filter_recall.png";
  public static String yishanTanxiangshanThumb = "yishan_tanxiangshan.png";
  public static String warmlightFilter = "filter_warmlight.png";
  public static String haiyangThumb = "bhaiyang.png";
  public static String seaFilter = "filter_sea.png";

  /**
   * The love letter filter pairs with qingshuThumb in AssetsFilterConfig.
   */
  public static String loveletterFilter = "filter_loveletter.png";
  public static String pengranThumb = "bpengran.png";
  public static String heartbeatFilter = "filter_heartbeat.png";
  public static String fanghuaThumb = "bfanghua.png";
  public static String youthFilter = "filter_youth.png";
  public static String xiaoshenlinThumb = "bxiaoshenlin.png";
  public static String forestFilter = "filter_forest.png";
  public static String shengxiaguangnianThumb = "bshengxiaguangnian.png";
  public static String summerFilter = "filter_summer.png";
  public static String dongjingThumb = "bdongjing.png";
  public static String tokyoFilter = "filter_Tokyo.png";

  public static String qingxiThumb = "bqingxi.png";
  public static String qingxiFilter = "bqingxi.png";
  public static String weiguangThumb = "bweiguang.png";
  public static String weiguangFilter = "bweiguang.png";


  /**
   * The only pair here that uses the .jpg extension.
   */
  public static String vueb2Thumb = "vueb2.jpg"; //复古
  public static String blackAndWhiteFilter = "filter_black_and_white.jpg";

  //清新
  public static String tianmei1Thumb = "tianmei1.png";
  public static String tianmei1Filter = "tianmei1.png";
  public static String qingning7Thumb = "qingning7.png";
  public static String qingning7Filter = "qingning7.png";


  public static String makalongThumb = "bmakalong.png"; // 享受他
  public static String pari01Filter = "PARI_01.png";

  public static String xiyan5Thumb = "xiyan5.png";
  public static String xiyan5Filter = "xiyan5.png";

  /**
   * 获取滤镜资源
   */
  private Observable<List<EntityUIFilter>> loadFilters(boolean needDownload) {
    // Nothing runs until something subscribes, and the work then runs on the subscribing thread,
    // which blocks inside call until the inner stream completes.
    return Observable.fromCallable(new Callable<List<EntityUIFilter>>() {
      @Override
      public List<EntityUIFilter> call() throws Exception {
        // blockingAwait waits for the inner stream to finish, so filters has been assigned
        // before call returns it.
        FilterManager
            .getInstance()
              .loadFilters()
            .doOnNext(new Consumer<List<FilterEntity>>() {
              @Override
              public void accept(List<FilterEntity> it) throws Exception {
                // Download is requested for each emitted list before it is converted, in the same
                // consumer.
                FilterManager.getInstance().downloadFilters(it);
                // A new list is built for each emission. With two emissions, for example, filters
                // ends up holding only the entities from the second one.
                filters = new ArrayList<>();
                for (FilterEntity entity : it) {
                  EntityUIFilter temp = new EntityUIFilter(entity);
                  filters.add(temp);
                }
              }
            })
            .ignoreElements()
            .blockingAwait();
        // If the inner stream completes without emitting, this returns whatever filters held
        // before, which is null on the first load. In RxJava 2, fromCallable turns a null return
        // into an error for the subscriber.
        return filters;
      }
    });
  }

  public Observable<List<EntityUIFilter>> getFilters() {
    // Passes false for needDownload, although loadFilters does not read that flag.
    return loadFilters(false);
  }

  /**
   * A linear search that returns the first entity whose type PNG name or color file alias equals
   * pngName.
   */
  public EntityUIFilter findFilter(String pngName) {
    // A null name, or a list that has not been loaded yet, gives null instead of an exception.
    if (pngName == null || filters == null) {
      return null;
    }

    for (int i = 0; i < filters.size(); i++) {
      if (pngName.equals(filters.get(i).getFilterTypePNGName())
          || pngName.equals(filters.get(i).getColorFileAlias())) {
        return filters.get(i);
      }
    }
    return null;
  }
}
