package unnamed;

/**
 * Common supertype of the editor's view controllers.
 */
public abstract class BaseViewController {
}
