package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Common type of RatioValue and its Builder; declares nothing beyond MessageLiteOrBuilder.
 */
public interface RatioValueOrBuilder extends
    MessageLiteOrBuilder {

}
