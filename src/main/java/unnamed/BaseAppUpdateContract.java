package unnamed;

/**
 * Marker for the presenters that BaseActivity and BaseFragment hold.
 */
public interface BaseAppUpdateContract {
}
