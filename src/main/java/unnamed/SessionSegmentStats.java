package unnamed;

/** Per-segment statistics of a camera session, reported through StatsListener; carries no fields the app reads. */
public class SessionSegmentStats {
}
