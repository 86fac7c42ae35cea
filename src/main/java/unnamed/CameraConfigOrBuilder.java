package unnamed;

/**
 * Shared type of the message and its Builder. It adds no methods.
 */
public interface CameraConfigOrBuilder extends
                                       MessageAccessor {

}
