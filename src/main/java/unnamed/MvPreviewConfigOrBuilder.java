package unnamed;

/**
 * Read interface shared by MvPreviewConfig and its Builder.
 */
public interface MvPreviewConfigOrBuilder extends
    MessageLiteOrBuilder {
}
