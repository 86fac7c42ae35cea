/*
 * Static helpers over the MonitorDbManager singleton for the monitor table: they hand out
 * increasing row ids, save records, read the newest rows and clear the table. Every database call
 * except countRows is wrapped, so a failure is logged and turned into a neutral result (0, null or
 * nothing done) instead of being thrown.
 */
package unnamed;

import java.util.List;

class MonitorBiz {
    /**
     * Last id handed out; any value of 0 or below means the id must be reloaded from the table
     * first.
     */
    private static long lastId = -1;

    private static synchronized long queryMaxId() {
        try {
            long max = MonitorDbManager.getInstance().queryMaxId();
            return Math.max(max, 1L);
        } catch (Throwable e) {
            Logger.error("LinkMonitorBiz", e);
            return 0L;
        }
    }

    public static synchronized long nextId() {
        // The reload happens only while lastId is 0 or below. If the table's max id is 41, the
        // next id is 42; a max below 1 is raised to 1, giving 2. If the query throws, lastId
        // becomes 0 and the next id is 1.
        if (lastId <= 0) {
            lastId = queryMaxId();
        }
        lastId++;
        return lastId;
    }

    public static int countRows(String column) {
        return MonitorDbManager.getInstance().getHelper().count(column);
    }

    public static List<MonitorInfo> queryRecent(int limit) {
        try {
            // Rows with a nonzero _id, newest first, capped at limit; null on failure, which
            // callers treat as an empty batch.
            return MonitorDbManager.getInstance().query("_id!=0", null, null, null, "_id DESC ", String.valueOf(limit));
        } catch (Throwable e) {
            Logger.error("LinkMonitorBiz", e);
            return null;
        }
    }

    public static void clearAll() {
        try {
            MonitorDbManager.getInstance().clear(false);
        } catch (Throwable e) {
            Logger.error("LinkMonitorBiz", e);
        }
    }

    public static void save(MonitorInfo info) {
        try {
            MonitorDbManager.getInstance().insert(info);
        } catch (Throwable e) {
            Logger.error("LinkMonitorBiz", e);
        }
    }
}
