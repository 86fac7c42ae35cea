package unnamed;

import android.app.Application;

import com.kwai.videoeditor.VideoEditorApplication;

import java.util.UUID;

/**
 * Starts the log manager whose files the feedback and log-report uploads send.
 */
public class FeedbackPlugin extends InitModule {
    private static final String LOG_APP_ID = "kwaivideo";
    private static final String LOG_MODULE = "kwaivideo";

    @Override
    public void onApplicationCreate(Application application) {
        // One session id per process start, sent as "sid" with each upload.
        LogConfig config = new LogConfig(LOG_APP_ID, LOG_MODULE, UUID.randomUUID().toString(),
                VideoEditorApplication.logDir.getPath());
        config.setDeviceId(AppUtils.getDeviceId());
        LogManager.init(application, config);
    }
}
