package com.kwai.video.westeros.models;

import unnamed.bgd;

/**
 * Read-only accessors shared by Point and its Builder.
 */
public interface PointOrBuilder extends
    bgd {

  float getX();

  float getY();
}
