/*
 * Keeps a local store of splash advertisements in step with a remote list. start launches the
 * service at most once per process. Each onStartCommand runs one pass on a single-thread executor:
 * it clears stored beans that are invalid or were marked unused last time, fetches the remote
 * list, diffs it against the stored one, saves the merged and newly unused lists, and downloads
 * missing resources one at a time. A failed fetch or the end of the downloads stops the service
 * once, and onDestroy waits for the executor before disposing subscriptions.
 */
package com.kwai.videoeditor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.resOnline.AdSplashItemBean;
import com.kwai.videoeditor.mvpModel.entity.resOnline.AdSplashResourceBean;
import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.AppUtils;
import unnamed.Logger;
import unnamed.PreferenceStore;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

@SuppressWarnings({"CheckReturnValue", "ResultOfMethodCallIgnored"})
public class AdSplashDownloadService extends Service {

    // Created lazily on the executor thread in onStartCommand; the load, save and fetch helpers
    // dereference it, so they must run after that step.
    private PreferenceStore cacheManager;
    private ResourceOnlineManager resourceManager = VideoEditorApplication.getInstance().getAppComponent().getResourceOnlineManager();
    // Static, so it spans service instances; nothing here resets it, so start sends at most one
    // start intent per process.
    static private boolean started = false;
    // Index into the pending list given to downloadFrom; advance bumps it after each download
    // completes or fails, so items are fetched strictly in list order.
    private int downloadIndex = 0;
    // One thread runs the load, release, fetch and diff steps of queued passes one after another.
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private CompositeDisposable disposables = new CompositeDisposable();
    // Keeps stopSelf to a single call per instance, whether it is reached from a failed fetch or
    // from the end of the download chain.
    private boolean stopRequested = false;

    static public void start(Context context) {
        if (!started) {
            started = true;
            Intent intentService = new Intent();
            intentService.setClass(context, AdSplashDownloadService.class);
            context.startService(intentService);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.error("AdSplashDownloadService", "onStartCommand");
        executor.execute(() -> {
            if (cacheManager == null) {
                cacheManager = new PreferenceStore(getApplicationContext(), "AdSplash");
            }
            List<AdSplashItemBean> currentBeans = loadAll();
            List<AdSplashItemBean> invalidBeans = filterInvalid(currentBeans);
            //不用的广告启动图，也需要删除，里面存了资源
            List<AdSplashItemBean> unUseBeans = loadUnused();
            if (unUseBeans != null) {
                invalidBeans.addAll(unUseBeans);
            }
            // Invalid stored beans and beans recorded as unused on the previous pass are cleared
            // before the fetch; for example, 2 invalid plus 1 unused gives 3 clear calls.
            releaseBeans(invalidBeans);

            List<AdSplashItemBean> dbSettings = fetchRemoteResources();
            // Null means the fetch reported an error; the pass then stops without rewriting either
            // saved list.
            if (dbSettings == null) {
                stopIfDone();
                return;
            }
            SplashDiff diff = diffBeans(dbSettings, currentBeans);
            //保存全部广告
            saveAll(diff.allBeans);
            //把废弃的数据记录在cache中，便于启动时销毁
            saveUnused(diff.unusedBeans);
            //执行数据缓存任务
            downloadFrom(diff.pendingBeans);
        });
        return super.onStartCommand(intent, flags, startId);
    }

    private void saveUnused(List<AdSplashItemBean> unusedBeans) {
        cacheManager.saveList("ad_splash_item_list_un_use", unusedBeans);

    }

    private void releaseBeans(List<AdSplashItemBean> invalidBeans) {
        if (invalidBeans == null || invalidBeans.isEmpty()) {
            return;
        }

        Observable.fromIterable(invalidBeans)
                .subscribe(AdSplashItemBean::clear);
    }

    private List<AdSplashItemBean> filterInvalid(List<AdSplashItemBean> currentBeans) {
        List<AdSplashItemBean> invalidBeans = new ArrayList<>();
        // Null or empty input yields an empty mutable list, never null, because onStartCommand
        // appends unused beans to the result.
        if (currentBeans == null || currentBeans.isEmpty()) {
            return invalidBeans;
        }

        for (AdSplashItemBean currentBean : currentBeans) {
            if (!currentBean.isValid()) {
                invalidBeans.add(currentBean);
            }
        }
        return invalidBeans;
    }

    private List<AdSplashItemBean> loadUnused() {
        return cacheManager.getList("ad_splash_item_list_un_use", AdSplashItemBean.class);
    }

    private List<AdSplashItemBean> loadAll() {
        return cacheManager.getList("ad_splash_item_list_all", AdSplashItemBean.class);
    }

    // Stores the fetched period under "ad_splash_period" and returns the parsed resource list. On
    // empty JSON or a null parse result, the list stays empty; on a failure, null is returned.
    private List<AdSplashItemBean> fetchRemoteResources() {
        List<AdSplashItemBean> beans = new ArrayList<>();
        // A one-element array lets the error lambda set a flag that this method reads after
        // subscribing, since lambdas capture only effectively final locals.
        final boolean[] failed = new boolean[1];
        HashMap<String, String> countExtraMap = new HashMap<>();
        countExtraMap.put("height", String.valueOf(AppUtils.getRealScreenHeight(getApplicationContext())));
        countExtraMap.put("width", String.valueOf(AppUtils.getScreenWidth(getApplicationContext())));
        disposables.add(resourceManager.fetchResource("AD_SPLASH", ResourceOnlineManager.PreloadControl.Normal, countExtraMap)
                .subscribe(json -> {
                    if (json == null || TextUtils.isEmpty(json)) {
                        return;
                    }

                    AdSplashResourceBean resourceBeans = new GsonBuilder()
                            .create().fromJson(json, AdSplashResourceBean.class);
                    if (resourceBeans != null) {
                        cacheManager.saveInt("ad_splash_period", resourceBeans.getPeriod());
                        if (resourceBeans.getResourceList() != null) {
                            beans.addAll(resourceBeans.getResourceList());
                        }
                    }
                }, throwable -> {
                    failed[0] = true;
                    Logger.info("AdSplashDownloadService", "getRemoteResConfig: failed", throwable);
                }));
        return failed[0] ? null : beans;
    }

    private SplashDiff diffBeans(List<AdSplashItemBean> dbSettings, List<AdSplashItemBean> currentBeans) {
        SplashDiff diff = new SplashDiff();
        diff.allBeans = new ArrayList<>();
        diff.pendingBeans = new ArrayList<>();
        diff.unusedBeans = new ArrayList<>(); // 需要删除的所有图片

        if (currentBeans != null) {
            for (int i = 0; i < currentBeans.size(); i++) {
                AdSplashItemBean item = currentBeans.get(i);
                // contains and indexOf depend on AdSplashItemBean equality: a stored item matching
                // a fetched one is replaced by the fetched object, which inherits the stored
                // display count and new flag.
                if (dbSettings.contains(item)) {
                    AdSplashItemBean newItem = dbSettings.get(dbSettings.indexOf(item));
                    newItem.setCurrentCounts(item.getCurrentCounts());
                    newItem.setNew(item.isNew());
                    diff.allBeans.add(newItem);
                    // A kept item is queued only when its resource is not present locally, so
                    // cached ads are not downloaded again.
                    if (!newItem.isResExist()) {
                        diff.pendingBeans.add(newItem);
                    }
                } else {
                    // Stored items missing from the fetched list become unused and are cleared at
                    // the start of the next pass.
                    diff.unusedBeans.add(item);
                }
            }
        }

        // 新下发的广告，全部加入并等待下载
        for (AdSplashItemBean newItem : dbSettings) {
            // Example: stored A,B and fetched B,C give all = [B, C], unused = [A], and pending =
            // [C], or [B, C] when B's resource is missing locally.
            if (!diff.allBeans.contains(newItem)) {
                diff.allBeans.add(newItem);
                diff.pendingBeans.add(newItem);

            }
        }
        return diff;
    }

    static class SplashDiff {
        List<AdSplashItemBean> allBeans;
        List<AdSplashItemBean> pendingBeans; // 所有未下载资源的广告
        List<AdSplashItemBean> unusedBeans; // 新旧版本对比之后废弃的广告信息

    }

    private void saveAll(List<AdSplashItemBean> beans) {
        if (beans == null) {
            beans = new ArrayList<>();
        }

        // Sorts in place by descending weight, and Collections.sort is stable, so ties keep their
        // order; weights 1, 5, 3 are saved as 5, 3, 1.
        Collections.sort(beans, (o1, o2) -> o1.getWeight() < o2.getWeight() ? 1 : (o1.getWeight() > o2.getWeight() ? -1 : 0));
        cacheManager.saveList("ad_splash_item_list_all", beans);
    }

    private void downloadFrom(List<AdSplashItemBean> adSplashItems) {
        // A null list, an empty list or the end of the list stops the service; otherwise one
        // download is subscribed, and the next step starts from its completion or error callback.
        if (adSplashItems != null && downloadIndex < adSplashItems.size()) {
            AdSplashItemBean adSplashItem = adSplashItems.get(downloadIndex);
            disposables.add(resourceManager.downloadResource(adSplashItem.getAdResInfo(), "AD_SPLASH")
                    .subscribe(status -> {

                    }, throwable -> {
                        // A failed item is skipped rather than retried, so one bad resource does
                        // not stall the rest of the list.
                        advance(adSplashItems);
                        Logger.info("AdSplashDownloadService", "downloadSplashRes: failed" + Arrays.toString(throwable.getStackTrace()));
                    }, () -> advance(adSplashItems)));
        } else {
            stopIfDone();
        }
    }

    private void stopIfDone() {
        if (!stopRequested) {
            stopRequested = true;
            stopSelf();
        }
    }

    private void advance(List<AdSplashItemBean> adSplashItems) {
        downloadIndex++;
        downloadFrom(adSplashItems);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("AdSplashDownloadService", "onDestroy");
        // shutdown lets a queued or running pass finish, and awaitTermination waits up to 30
        // seconds for it.
        executor.shutdown();

        try {
            executor.awaitTermination(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Disposing after the wait cancels any fetch or download still in flight, so their
        // callbacks stop advancing the chain.
        disposables.dispose();
    }
}
