/*
 * Initializes the video editor SDK when the application is created. It points FilterManager at the
 * resource directory and starts the SDK's JNI layer with a library-loading callback and a logger
 * bridge. In the main process only, it also asks the server for decode and encode settings for
 * this device. The two requests are zipped, so nothing is applied until both return. On success,
 * each result whose getResult() is 1 is stored in the sticker helper, a decode result is also
 * pushed to the SDK, and a benchmark run follows.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.getkeepsafe.relinker.ReLinker;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.EditorSdkCallbacks;
import com.kwai.video.editorsdk2.logger.EditorSdkDebugLogger;
import com.kwai.video.editorsdk2.logger.EditorSdkLogger;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.EntityBenchmark;
import com.kwai.videoeditor.mvpModel.manager.sdkconfig.DecodeEntity;
import com.kwai.videoeditor.mvpModel.manager.sdkconfig.EncodeConfigEntity;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SdkInitModule extends InitModule {
    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        initSdk(application);
    }

    /**
     * initResourcePath runs first because it calls FilterManager.init, and initEditorSdkJni then
     * reads the resource directory from FilterManager.getInstance(). The final log records whether
     * StoragePaths reports the SDK resources as ready.
     */
    private void initSdk(Context context) {
        initResourcePath(context);
        initEditorSdkJni();
        if (AppUtils.isMainProcess()) {
            fetchDeviceConfigs();
        }
        Logger.info("SDKInitModule", "init resourceCopied : " + StoragePaths.isSdkResourceReady());
    }

    private static void initEditorSdkJni(){
        EditorSDK2Callback editor2CBL = new EditorSDK2Callback();
        EditorSdk2.ResourcePathConfig config = new EditorSdk2.ResourcePathConfig();
        // The color filter path comes from FilterManager after initResourcePath has configured it.
        config.colorFilterPath = FilterManager.getInstance().getResourceDir();
        EditorSdk2Utils.initJni(VideoEditorApplication.getInstance(), editor2CBL, config);
        // Routes SDK logs into Logger. The mapping is not one-to-one: v and i go to debug, and d
        // goes to info.
        EditorSdkLogger.setDebugLogger(new EditorSdkDebugLogger() {
            @Override
            public void v(String tag, String msg, Throwable tr) {
                Logger.debug(tag, msg, tr);
            }

            @Override
            public void i(String tag, String msg, Throwable tr) {
                Logger.debug(tag, msg, tr);
            }

            @Override
            public void d(String tag, String msg, Throwable tr) {
                Logger.info(tag, msg, tr);
            }

            @Override
            public void w(String tag, String msg, Throwable tr) {
                Logger.warn(tag, msg, tr);
            }

            @Override
            public void e(String tag, String msg, Throwable tr) {
                Logger.error(tag, msg, tr);
            }
        });
    }

    /**
     * init must come before getInstance, which is then given the StoragePaths resource path as its
     * base directory.
     */
    private static void initResourcePath(Context context) {
        FilterManager.init(context);
        FilterManager.getInstance().setBaseDir(StoragePaths.getResourcePath());
    }

    /**
     * Logs the server values, then builds an AndroidDecoderConfig from one of two sources.
     * decodeConfig is read for the log even when the hardware branch overrides it.
     */
    private static void applyDecoderConfig(DecodeEntity decodeEntity) {
        DecodeEntity.Config decodeConfig = decodeEntity.getDecodeConfig();
        Logger.debug("SDKInitModule", "service decodeInfo==" + decodeEntity.getResult() + "--" + decodeConfig.getCvdType() + "--" + decodeConfig.getTvdType() + "---" + decodeConfig.isCvdCacheOn());
        EditorSdk2.AndroidDecoderConfig cfg = new EditorSdk2.AndroidDecoderConfig();
        // With hardware support the server values are replaced: cvdType is the literal "mcbb",
        // tvdType is the stored benchmark's suggested type, and caching is "true".
        if (BenchmarkManager.Instance.isHardwareSupported()) {
            Logger.error("SDKInitModule", "set cache Decoder config ");
            EntityBenchmark result = BenchmarkManager.Instance.loadBenchmark();
            cfg.cvdType = "mcbb";
            cfg.tvdType = result.getSuggestDecodeType();
            cfg.cvdCacheOn = "true";
        } else {
            // The server's boolean becomes the string "true" or "false" that the SDK config field
            // takes.
            cfg.cvdCacheOn = String.valueOf(decodeConfig.isCvdCacheOn());
            cfg.cvdType = decodeConfig.getCvdType();
            cfg.tvdType = decodeConfig.getTvdType();
        }
        EditorSdk2Utils.setAndroidDecoderConfig(cfg);
    }

    private void fetchDeviceConfigs() {
        String version = EditorSdk2Utils.getSDKVersion();
        String model = Build.MODEL;
        String brand = Build.BRAND;
        String boardPlatform = AppUtils.getBoardPlatform();
        Logger.debug("SDKInitModule", "phoneInfo==" + Build.BRAND + "--" + Build.MODEL + "--" + AppUtils.getBoardPlatform());
        // Start time is taken before both requests and is used for the success and the failure
        // report.
        long tickts = System.currentTimeMillis();
        Observable<DecodeEntity> decodeObservable = ApiClientFactory.getApiService().getDeviceDecode(
                version, model, brand, boardPlatform);
        Observable<EncodeConfigEntity> encodeObservable = ApiClientFactory.getApiService().getDeviceEncode(
                version, model, brand, boardPlatform, AppUtils.getDeviceId());
        // zip waits for one item from each request and combines them. If either request fails, the
        // error handler runs and no config is applied.
        Observable.zip(decodeObservable, encodeObservable,
                (decodeEntity, encodeConfigEntity) -> {
                    // Success is reported here under the decode endpoint's path, even though both
                    // requests have finished.
                    HttpStatsReporter.INSTANCE.reportHttpRequest("editor_sdk", "/rest/n/kmovie/sdk/getDeviceDecode", "success", tickts);
                    return combineConfigs(decodeEntity, encodeConfigEntity);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Pair>) pair -> {
                    // The Pair is raw, so both halves are cast by position, matching the order set
                    // in combineConfigs.
                    DecodeEntity decodeInfo = (DecodeEntity) pair.first;
                    // A decode result of 1 is stored in the sticker helper and then applied to the
                    // SDK. Any other result is only logged with the device details.
                    if (decodeInfo.getResult() == 1) {
                        VideoEditorApplication.getInstance().getAppComponent().getStickerHelper().setDecodeConfig(decodeInfo.getDecodeConfig());
                        applyDecoderConfig(decodeInfo);
                    } else {
                        Logger.error("SDKInitModule", "getDeviceDecode error getResult!=1" + "version +"
                                + version + " model " + model
                                + " brand " + brand + " boardPlatform " + boardPlatform);
                    }
                    EncodeConfigEntity encodeConfigEntity = (EncodeConfigEntity) pair.second;
                    // The encode result is checked on its own, so one half can be applied while
                    // the other is rejected.
                    if (encodeConfigEntity.getResult() == 1) {
                        VideoEditorApplication.getInstance().getAppComponent().getStickerHelper().setEncodeConfig(encodeConfigEntity.getEncodeConfig());
                        Logger.debug("SDKInitModule", "getDeviceEncode encodeConfigEntity = " + encodeConfigEntity.toString());
                    } else {
                        Logger.error("SDKInitModule", "getDeviceEncode error getResult!=1" + "version +"
                                + version + " model " + model
                                + " brand " + brand + " boardPlatform " + boardPlatform);
                    }

                    // The benchmark starts after every successful zip, whatever the two result
                    // codes were.
                    new BenchMarkManager().runBenchMark();

                }, (Consumer<Throwable>) throwable -> {
                    // A failure of either request is reported under the decode path and logged,
                    // and the benchmark does not run.
                    HttpStatsReporter.INSTANCE.reportHttpRequest("editor_sdk", "/rest/n/kmovie/sdk/getDeviceDecode", "failed", tickts);
                    Logger.error("SDKInitModule", "getDeviceDecoderEncode error throwable=" + throwable.toString());
                });
    }

    /**
     * The decode entity goes in first and the encode entity second, and the subscriber depends on
     * this order.
     */
    private Pair combineConfigs(DecodeEntity decodeEntity, EncodeConfigEntity encodeEntity) {
        return new Pair(decodeEntity, encodeEntity);
    }

    /**
     * Log listener passed to initJni. Each message is forwarded, with the application instance, to
     * ReLinker, which loads the native library of that name with the libraries it needs.
     */
    static class EditorSDK2Callback implements EditorSdkCallbacks.LogListener {

        EditorSDK2Callback() {
        }

        @Override
        public void onLog(String s) {
            ReLinker.recursively().loadLibrary(VideoEditorApplication.getInstance(), s);
        }
    }
}
