package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools whose tasks are timed (MonitoringThreadPoolExecutor), and the log of the tasks
 * that ran too long.
 */
public class SlowTaskReporter {
    private static final SlowTaskReporter INSTANCE = new SlowTaskReporter();
    private static final AtomicInteger poolCount = new AtomicInteger();
    private static volatile ExecutorService sharedExecutor;

    public static SlowTaskReporter getInstance() {
        return INSTANCE;
    }

    /**
     * A pool of up to 4 threads that end after 30 s idle.
     */
    public static ExecutorService newExecutor() {
        final int pool = poolCount.incrementAndGet();
        MonitoringThreadPoolExecutor executor = new MonitoringThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(runnable, "monitored-" + pool + "-" + count.incrementAndGet());
                    }
                });
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Runs the task on a shared timed pool.
     */
    public static void submitRunnable(Runnable runnable) {
        if (sharedExecutor == null) {
            synchronized (SlowTaskReporter.class) {
                if (sharedExecutor == null) {
                    sharedExecutor = newExecutor();
                }
            }
        }
        sharedExecutor.execute(runnable);
    }

    /**
     * costMs is how long describing the task took, totalMs how long it ran.
     */
    public void reportSlowTask(String description, String threadName, int costMs, int totalMs) {
        Logger.warn("SlowTask", "task [" + description + "] on " + threadName + " ran " + totalMs
                + " ms (described in " + costMs + " ms)");
    }
}
