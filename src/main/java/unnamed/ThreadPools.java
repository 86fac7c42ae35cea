/*
 * Lazily builds one shared network pool and hands tasks to it; work that pool rejects is diverted
 * to a single-thread backup pool with an unbounded queue. The network pool keeps 2 core threads,
 * queues up to 4 tasks, and only then grows to 4 threads. So with 9 long tasks at once, tasks 1
 * and 2 start, 3 to 6 wait, 7 and 8 get new threads, and 9 goes to the backup.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 统一、定制化的线程池管理
 */
public class ThreadPools {

    private static volatile boolean initialized = false;
    private static ThreadPoolExecutor networkExecutor = null;

    public static ThreadPoolExecutor getExecutor() {
        initExecutors();
        return networkExecutor;
    }

    /**
     * Synchronized, so concurrent first callers build the pools exactly once; later calls only see
     * initialized already set.
     */
    private static synchronized void initExecutors() {
        if (!initialized) {
            final ThreadPoolExecutor backupExecutor = new ThreadPoolExecutor(1, 1,
            15L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            newThreadFactory("backup", Thread.NORM_PRIORITY));
            // Lets idle core threads exit after the keep-alive (15 s here, 30 s for the network
            // pool), so neither pool holds threads while idle.
            backupExecutor.allowCoreThreadTimeOut(true);

            RejectedExecutionHandler handler = new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                    // put into backup pool
                    backupExecutor.execute(runnable);
                    ErrorReporter.logMessage("Thread pool executor: reject work, put into backup pool");
                }
            };

            networkExecutor = new ThreadPoolExecutor(
            2,
            4,
            30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(4),
            newThreadFactory("network", Thread.NORM_PRIORITY),
            handler);
            networkExecutor.allowCoreThreadTimeOut(true);

            initialized = true;
        }
    }

    private static ThreadFactory newThreadFactory(final String name, final int priority) {
        return new ThreadFactory() {
            int threadCount = 0;

            @Override
            public Thread newThread(Runnable runnable) {
                threadCount++;
                // Threads are named like threadpool-network-1, counting from 1 within each
                // factory.
                Thread thread = new Thread(runnable, String.format("threadpool-%s-%d", name, threadCount));
                thread.setDaemon(false);
                thread.setPriority(priority);
                return thread;
            }
        };
    }

    public static Future<?> submitTask(Runnable runnable) {
        try {
            // A rejected submission still returns a working Future, because the handler passes the
            // submitted FutureTask wrapper to the backup pool. null is returned only when submit
            // throws.
            return getExecutor().submit(runnable);
        } catch (Exception e) {
            ErrorReporter.logException(e);
            return null;
        }
    }

}
