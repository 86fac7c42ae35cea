// Stand-in for the Kwai camera SDK "Daenerys" (not available): colour space attribute of camera frames.
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum ColorSpace implements Internal.EnumLite {
  /**
   * <code>kBt601FullRange = 0;</code>
   */
  kBt601FullRange(0),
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

  public static ColorSpace forNumber(int value) {
    switch (value) {
      case 0: return kBt601FullRange;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<ColorSpace> internalValueMap =
      new Internal.EnumLiteMap<ColorSpace>() {
        public ColorSpace findValueByNumber(int number) {
          return ColorSpace.forNumber(number);
        }
      };

  private final int value;

  ColorSpace(int value) {
    this.value = value;
  }
}
