/*
 * Runs posted MonitorTasks one at a time, in posting order, on a single executor thread that has
 * the given name and daemon flag. post wraps each task so that a RuntimeException is logged and
 * the next task still runs.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One worker thread running MonitorTasks in order; a throwing task does not stop it.
 */
class MonitorThread {
    private final ExecutorService executor;

    MonitorThread(final String name, final boolean daemon) {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                // A daemon worker does not keep the JVM running once all non-daemon threads have
                // ended.
                thread.setDaemon(daemon);
                return thread;
            }
        });
    }

    void post(final MonitorTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Logger.warn("MonitorThread", "task failed " + e);
                }
            }
        });
    }
}
