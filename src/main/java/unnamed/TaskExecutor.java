/*
 * Lazily builds one shared worker pool on first use and submits tasks to it. The main pool keeps 2
 * core threads, grows to 4 and queues up to 4 tasks. Tasks rejected beyond that run on a
 * one-thread backup pool with an unbounded queue. Idle threads in both pools time out, after 30
 * and 15 seconds respectively.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static volatile boolean initialized;
    private static ThreadPoolExecutor executor;

    public static ThreadPoolExecutor getExecutor() {
        initExecutors();
        return executor;
    }

    /**
     * Being synchronized, with the volatile flag, means concurrent first callers build the pools
     * only once.
     */
    private static synchronized void initExecutors() {
        if (initialized) {
            return;
        }
        final ThreadPoolExecutor backupPool = new ThreadPoolExecutor(1, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue(), createThreadFactory("backup", 5));
        backupPool.allowCoreThreadTimeOut(true);
        RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                backupPool.execute(runnable);
                DebugLog.log("Thread pool executor: reject work, put into backup pool");
            }
        };

        // Example: with 2 tasks running, 4 queued and 2 more threads started, the ninth concurrent
        // task is rejected and goes to the backup pool. Because submit wraps it in a future, that
        // future still completes there.
        executor = new ThreadPoolExecutor(2, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(4), createThreadFactory("network", 5), rejectionHandler);
        executor.allowCoreThreadTimeOut(true);

        initialized = true;
    }

    private static ThreadFactory createThreadFactory(final String name, final int priority) {
        return new ThreadFactory() {
            int threadIndex = 0;
            public Thread newThread(Runnable runnable) {
                threadIndex++;
                // Names come out as threadpool-network-1, threadpool-network-2 and so on.
                Thread thread = new Thread(runnable, String.format("threadpool-%s-%d", name, Integer.valueOf(this.threadIndex)));
                thread.setDaemon(false);
                thread.setPriority(priority);
                return thread;
            }
        };
    }

    /**
     * Returns null instead of throwing when submission fails.
     */
    public static Future<?> submitTask(Runnable runnable) {
        try {
            return getExecutor().submit(runnable);
        } catch (Exception e) {
            DebugLog.logException(e);
            return null;
        }
    }
}
