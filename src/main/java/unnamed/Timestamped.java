/*
 * Base class giving subclasses one settable timestamp, zero until set.
 */
package unnamed;

public abstract class Timestamped {
    protected long timestamp = 0;

    public void setTimestamp(long ts) {
        timestamp = ts;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
