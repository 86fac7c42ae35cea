package unnamed;

import android.app.Application;

/**
 * Hooks the app into the signal client's notices: an "uploadlog" push starts a log upload.
 */
public class ChatPlugin extends InitModule {
    @Override
    public void onApplicationCreate(Application application) {
        LogManager.registerNoticeListener();
    }
}
