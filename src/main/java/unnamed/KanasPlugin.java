package unnamed;

import android.app.Application;

/**
 * Starts the analytics reporters (Kanas and the AnalyticsSession) before any activity reports.
 */
public class KanasPlugin extends InitModule {
    @Override
    public void onApplicationCreate(Application application) {
        KanasReporter.init(application, null);
    }
}
