/*
 * Marker interface shared by StringValueMessage and its Builder; it adds no methods.
 */
package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public interface StringValueMessageOrBuilder extends MessageLiteOrBuilder {}
