package unnamed;

/**
 * Posted on RxEventBus when the editor screen closes after saving a draft.
 */
public class EditorClosedEvent {
}
