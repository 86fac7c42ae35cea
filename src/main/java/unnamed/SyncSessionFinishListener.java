package unnamed;

/**
 * Kept by KwaiSignalManager for the app; the link itself has no session sync to report.
 */
public interface SyncSessionFinishListener {
}
