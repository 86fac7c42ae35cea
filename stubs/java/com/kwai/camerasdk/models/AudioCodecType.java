// Stand-in for the Kwai camera SDK "Daenerys" (not available): audio encoder choice in CameraConfig.
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum AudioCodecType implements Internal.EnumLite {
  /**
   * <code>kFdkAac = 0;</code>
   */
  kFdkAac(0),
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

  public static AudioCodecType forNumber(int value) {
    switch (value) {
      case 0: return kFdkAac;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<AudioCodecType> internalValueMap =
      new Internal.EnumLiteMap<AudioCodecType>() {
        public AudioCodecType findValueByNumber(int number) {
          return AudioCodecType.forNumber(number);
        }
      };

  private final int value;

  AudioCodecType(int value) {
    this.value = value;
  }
}
