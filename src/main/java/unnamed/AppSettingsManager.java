/*
 * Keeps a few app settings in a preference store and runs two network requests whose results reach
 * callers on the main thread. Each request is built as an RxJava chain that runs on the IO
 * scheduler and observes on the Android main thread. Each subscription is added to one shared
 * CompositeDisposable. Calling release() disposes everything still pending, so no callback fires
 * after it. The boolean and version getters read the store with fixed keys and defaults, and the
 * setters write those same keys.
 */
package unnamed;

import android.text.TextUtils;

import com.kwai.videoeditor.VideoEditorApplication;
import com.kwai.videoeditor.mvpModel.entity.setting.AppUpdateEntity;
import com.kwai.videoeditor.mvpModel.entity.setting.hallOfFame.HallOfFameEntity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class AppSettingsManager {

    private final static String TAG = "cmr";

    /**
     * Preference store built on the application instance, shared by every getter and setter below.
     */
    private PreferenceStore settings;

    /**
     * Collects the subscriptions from checkUpdate and fetchHallOfFame so release() can cancel them
     * together.
     */
    private CompositeDisposable disposables;

    public AppSettingsManager() {
        settings = new PreferenceStore(VideoEditorApplication.getInstance());
        disposables = new CompositeDisposable();
    }

    /**
     * checkUpdate calls these on the main thread, one per emitted response, with an error also
     * reported when nothing usable arrives.
     */
    public interface UpdateCallback {
        void onUpdateError();

        void onUpdateAvailable(AppUpdateEntity data);

        void onUpdateLatest();
    }


    public void checkUpdate(final UpdateCallback callback) {
        try {
            // Start time of the request, passed to the HTTP stats report so it can measure how
            // long the call took.
            final long startTime = System.currentTimeMillis();
            // A one-element array lets the lambdas change the flag, since captured locals must be
            // effectively final. The completion handler reads it to tell a delivered response from
            // one the filter dropped.
            final boolean[] delivered = {false};
            // The filter drops a response unless the result is 1 and every update field is
            // present, with non-empty strings and non-zero version code and size. A dropped
            // response completes without an item instead of raising an error.
            Disposable disposable = ApiClientFactory.getApiService().getNewestAppUpdate(106)
                    .filter((Predicate<AppUpdateEntity>) updateEntity -> (updateEntity.getResult() == 1
                            && updateEntity.getUpdateInfo() != null
                            && !TextUtils.isEmpty(updateEntity.getUpdateInfo().getDownloadUrl())
                            && !TextUtils.isEmpty(updateEntity.getUpdateInfo().getMessage())
                            && !TextUtils.isEmpty(updateEntity.getUpdateInfo().getFileMd5())
                            && !TextUtils.isEmpty(updateEntity.getUpdateInfo().getVersion())
                            && updateEntity.getUpdateInfo().getVersionCode() != 0
                            && updateEntity.getUpdateInfo().getFileSize() != 0))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            (Consumer<AppUpdateEntity>) appUpdateEntity -> {
                                // Set before the callback runs, so the completion handler that
                                // follows sees that a result was delivered.
                                delivered[0] = true;
                                HttpStatsReporter.INSTANCE.reportHttpRequest("update",
                                        "/rest/n/kmovie/app/android/update/getNewest",
                                        "success",
                                        startTime);

                                Logger.debug(
                                        "@CheckNewVersion",
                                        Thread.currentThread().getName() + "___"
                                                + appUpdateEntity.toString());
                                // Compares the server's version code with the installed one. For
                                // example, server 120 against installed 118 gives
                                // onUpdateAvailable, while 118 against 118 gives onUpdateLatest.
                                if (appUpdateEntity.getUpdateInfo().getVersionCode() > AppUtils.getVersionCode()) {
                                    callback.onUpdateAvailable(appUpdateEntity);
                                } else {
                                    callback.onUpdateLatest();
                                }
                            },
                            (Consumer<Throwable>) throwable -> {
                                HttpStatsReporter.INSTANCE.reportHttpRequest("update",
                                        "/rest/n/kmovie/app/android/update/getNewest",
                                        "failed",
                                        startTime);

                                Logger.debug(
                                        "@CheckNewVersion",
                                        Thread.currentThread().getName() + "___"
                                                + throwable.toString());
                                callback.onUpdateError();

                            },
                            () -> {
                                Logger.debug(
                                        "@CheckNewVersion",
                                        Thread.currentThread().getName() + "___onComplete");
                                // Only reached without delivery when the filter removed the
                                // response; the caller then gets onUpdateError, and no success or
                                // failure stat is reported for that case.
                                if (!delivered[0]) {
                                    callback.onUpdateError();
                                }
                            }
                    );
            disposables.add(disposable);
        } catch (Exception e) {
            // An exception thrown while setting up the request is only printed, and then no
            // callback method runs.
            e.printStackTrace();
        }
    }

    public interface HallOfFameCallback {
        void onHallOfFame(HallOfFameEntity data, long startTime);
    }

    /**
     * On success the entity and the start time go to the callback, so the caller can report
     * timing. On failure only a failed stat is reported, and the callback is never called.
     */
    public void fetchHallOfFame(final HallOfFameCallback callback) {

        final long startTime = System.currentTimeMillis();
        Disposable disposable = ApiClientFactory.getApiService().fetchHallOfFame()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<HallOfFameEntity>) hallOfFameEntity -> {
                            callback.onHallOfFame(hallOfFameEntity, startTime);
                        },
                        (Consumer<Throwable>) throwable -> {
                            HttpStatsReporter.INSTANCE.reportHttpRequest("other",
                                    "/rest/n/kmovie/app/photograph/activity/get",
                                    "failed",
                                    startTime);
                        }
                );
        disposables.add(disposable);
    }

    /**
     * Returns true when the key has never been saved.
     */
    public boolean isTrailerSwitchOn() {
        return settings.getBoolean(
                "trailer_switch_state",
                true);

    }


    public void setTrailerSwitchOn(boolean isOn) {
        settings.saveBoolean("trailer_switch_state", isOn);
    }

    public void setUnlockFreeTrailer(boolean unlocked) {
        settings.saveBoolean("unlock_free_trailer_key", unlocked);
    }

    public boolean isUnlockFreeTrailer() {
        // Returns false when the key has never been saved.
        return settings.getBoolean("unlock_free_trailer_key", false);
    }

    /**
     * Returns true only when a stored version code is above the installed one. With nothing stored
     * the default is 0, so it returns false for any positive installed version code.
     */
    public boolean hasNewVersion() {
        return settings.getInt("new_version_in_net", 0)
                > AppUtils.getVersionCode();
    }

    public void release() {
        // clear() disposes the pending subscriptions but keeps the composite usable, so requests
        // can be started again after release.
        disposables.clear();
    }

}
