/*
 * Shared read-side type for MvPreviewConfig and its Builder; adds no methods.
 */
package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public interface MvPreviewConfigOrBuilder extends
    MessageLiteOrBuilder {
}
