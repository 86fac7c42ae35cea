// Stand-in for the Kwai camera SDK "Daenerys" (not available): which Daenerys recorder a handle belongs to.
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum MediaRecorderType implements Internal.EnumLite {
  /**
   * <code>kMain = 0;</code>
   */
  kMain(0),
  /**
   * <code>kRaw = 1;</code>
   */
  kRaw(1),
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

  public static MediaRecorderType forNumber(int value) {
    switch (value) {
      case 0: return kMain;
      case 1: return kRaw;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<MediaRecorderType> internalValueMap =
      new Internal.EnumLiteMap<MediaRecorderType>() {
        public MediaRecorderType findValueByNumber(int number) {
          return MediaRecorderType.forNumber(number);
        }
      };

  private final int value;

  MediaRecorderType(int value) {
    this.value = value;
  }
}
