package unnamed;

/**
 * How often the link service crashed lately: the count of crashes less than RECENT_MS apart and
 * the time of the last one.
 */
public class CrashRecord {
    static final long RECENT_MS = 10 * 60 * 1000L;
    private int count;
    private long lastCrashTime;

    public CrashRecord() {
    }

    CrashRecord(int count, long lastCrashTime) {
        this.count = count;
        this.lastCrashTime = lastCrashTime;
    }

    public void reset() {
        count = 0;
        lastCrashTime = 0;
    }

    /**
     * Counts one crash now; a crash after a quiet spell starts the count again.
     */
    public void increase() {
        if (!isRecent()) {
            count = 0;
        }
        count++;
        lastCrashTime = System.currentTimeMillis();
    }

    public int getCount() {
        return count;
    }

    long getLastCrashTime() {
        return lastCrashTime;
    }

    public boolean isRecent() {
        return lastCrashTime > 0 && System.currentTimeMillis() - lastCrashTime < RECENT_MS;
    }
}
