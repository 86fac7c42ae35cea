/*
 * Timing record for one pooled task; startTime is stamped at construction, after the task was
 * described.
 */
package unnamed;

public class TaskInfo {
    final String description;
    final String threadName;
    final long costMillis;
    final long startTime;

    TaskInfo(String description, String threadName, long costMillis) {
        this.description = description;
        this.threadName = threadName;
        this.costMillis = costMillis;
        this.startTime = System.currentTimeMillis();
    }
}
