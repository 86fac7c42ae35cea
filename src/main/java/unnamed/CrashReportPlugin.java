package unnamed;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Starts the crash reporter, which postCatchedException calls elsewhere rely on.
 */
public class CrashReportPlugin extends InitModule {
    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    @Override
    public void onApplicationCreate(Application application) {
        CrashReport.initCrashReport(application, BUGLY_APP_ID, false);
    }
}
