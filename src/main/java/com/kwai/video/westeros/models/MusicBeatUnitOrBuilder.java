/*
 * Read-only view of the three int values, shared by the message and its Builder so callers can
 * read either one.
 */
package com.kwai.video.westeros.models;

import com.google.protobuf.MessageLiteOrBuilder;

public interface MusicBeatUnitOrBuilder extends
    MessageLiteOrBuilder {

  int getOffset();

  int getDuration();

  int getStrength();
}
