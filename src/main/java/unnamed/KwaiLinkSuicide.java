/*
 * Counts failures across calls and, from the third failure on, schedules this process to kill
 * itself 1.5 seconds later.
 */
package unnamed;

import android.os.Process;

/**
 * 用于处理 Service 自杀功能的类
 */
public class KwaiLinkSuicide {

    private static int sFailureCount = 0;

    public static synchronized void recordFailure() {
        // The count is never reset here, so every failure after the third schedules one more kill.
        sFailureCount++;
        killIfTooManyFailures();
    }

    private static void killIfTooManyFailures() {
        if (sFailureCount >= 3) {
            Logger.error(TAG, "start suicide...");
            AppConfig.getTimer().schedule(new TimerCallback() {
                @Override
                public void onTimeout(Object token) {
                    Process.killProcess(Process.myPid());
                }
            }, 1500L);
        }
    }

    private static final String TAG = "KLSuicide";

}
