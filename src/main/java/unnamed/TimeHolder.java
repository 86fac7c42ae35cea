/*
 * Mutable holder for a long timestamp and an int flag, both 0 until set.
 */
package unnamed;

public class TimeHolder {
    private long timestamp;
    private int flag;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
