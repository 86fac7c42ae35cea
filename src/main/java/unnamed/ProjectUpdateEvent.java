package unnamed;

/**
 * Posted on RxEventBus after a project was written to the database (e.g. when its export
 * finished); project lists reload on it.
 */
public class ProjectUpdateEvent {
}
