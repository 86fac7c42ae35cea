/*
 * Marker interface shared by CameraConfig and its Builder, adding no methods.
 */
package unnamed;

import com.google.protobuf.MessageLiteOrBuilder;

public interface CameraConfigOrBuilder extends
                                       MessageLiteOrBuilder {

}
