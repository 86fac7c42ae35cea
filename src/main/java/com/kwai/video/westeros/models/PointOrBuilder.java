/*
 * Read-only view of both coordinates, shared by Point and its Builder.
 */
package com.kwai.video.westeros.models;

import com.google.protobuf.MessageLiteOrBuilder;

public interface PointOrBuilder extends
    MessageLiteOrBuilder {

  float getX();

  float getY();
}
