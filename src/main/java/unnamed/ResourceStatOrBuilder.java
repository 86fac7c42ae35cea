package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Common type of ResourceStat and its Builder; declares nothing beyond MessageLiteOrBuilder.
 */
public interface ResourceStatOrBuilder extends
    MessageLiteOrBuilder {

}
