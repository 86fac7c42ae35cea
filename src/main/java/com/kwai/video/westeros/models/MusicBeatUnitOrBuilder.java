package com.kwai.video.westeros.models;

import unnamed.bgd;

/**
 * Read-only accessors shared by MusicBeatUnit and its Builder.
 */
public interface MusicBeatUnitOrBuilder extends
    bgd {

  int getOffset();

  int getDuration();

  int getStrength();
}
