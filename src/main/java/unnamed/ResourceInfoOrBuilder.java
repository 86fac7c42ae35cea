package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read interface shared by ResourceInfo and its Builder.
 */
public interface ResourceInfoOrBuilder extends MessageLiteOrBuilder {
}
