// Stand-in for the Kwai camera SDK "Daenerys" (not available): AAC profile in CameraConfig.
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum AudioProfile implements Internal.EnumLite {
  /**
   * <code>kAacLow = 0;</code>
   */
  kAacLow(0),
  UNRECOGNIZED(-1),
  ;

  @Override
  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static AudioProfile forNumber(int value) {
    switch (value) {
      case 0: return kAacLow;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<AudioProfile> internalValueMap =
      new Internal.EnumLiteMap<AudioProfile>() {
        public AudioProfile findValueByNumber(int number) {
          return AudioProfile.forNumber(number);
        }
      };

  private final int value;

  AudioProfile(int value) {
    this.value = value;
  }
}
