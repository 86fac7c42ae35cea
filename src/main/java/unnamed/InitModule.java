/*
 * Base for app startup modules: a subclass may override three no-op hooks that ModuleRegistry
 * calls on each module, and moduleName holds the subclass's simple name.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class InitModule {
    /**
     * Runs tasks one at a time on at most one thread, queueing the rest without bound; with no
     * core threads, that thread ends after 1 second idle.
     */
    public static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    protected final String moduleName;

    public InitModule() {
        moduleName = getClass().getSimpleName();
    }

    public void onAttachContext(Context context) {
        //no-op
    }

    public void onApplicationCreate(Application application) {
        //no-op
    }

    public void onEvent(String event, String subType, String data) {
        //no-op
    }
}
