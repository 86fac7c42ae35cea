package unnamed;

/**
 * Read interface shared by MvPreviewInfo and its Builder.
 */
public interface MvPreviewInfoOrBuilder extends
    MessageLiteOrBuilder {
}
