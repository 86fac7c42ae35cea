/*
 * Holds one log call's level, tag and text while it waits for the service.
 */
package unnamed;

public class PendingLog {
    /**
     * 日志等级
     */
    public int level;
    /**
     * 日志标签
     */
    public String tag;
    /**
     * 日志内容
     */
    public String message;
}
