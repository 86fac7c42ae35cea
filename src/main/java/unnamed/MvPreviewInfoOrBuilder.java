/*
 * Shared read-side type for MvPreviewInfo and its Builder; adds no methods.
 */
package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public interface MvPreviewInfoOrBuilder extends
    MessageLiteOrBuilder {
}
