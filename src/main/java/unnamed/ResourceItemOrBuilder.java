package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Common type of ResourceItem and its Builder; declares nothing beyond MessageLiteOrBuilder.
 */
public interface ResourceItemOrBuilder extends
    MessageLiteOrBuilder {

}
