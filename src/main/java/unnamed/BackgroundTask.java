package unnamed;

/**
 * A task for the link's task thread; a throwing task is logged instead of ending the thread.
 */
public abstract class BackgroundTask implements Runnable {
    public abstract void runTask();

    @Override
    public final void run() {
        try {
            runTask();
        } catch (Throwable e) {
            Logger.error("BackgroundTask", "task failed", e);
        }
    }
}
