/*
 * Marker interface shared by CaptureConfig and its Builder, adding no accessors.
 */
package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public interface CaptureConfigOrBuilder extends MessageLiteOrBuilder {
}
