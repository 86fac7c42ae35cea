package unnamed;

/**
 * Behaviour switches of the link.
 */
public class LinkOptions {
    private final boolean verboseLog;

    /**
     * verboseLog: also log each packet's payload size and timing in the link log.
     */
    public LinkOptions(boolean verboseLog) {
        this.verboseLog = verboseLog;
    }

    public boolean isVerboseLog() {
        return verboseLog;
    }
}
