// Stand-in for the Kwai effect engine "Westeros" (not available): engine features toggled by Westeros.setFeatureEnabled.
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.video.westeros.models;

import com.google.protobuf.Internal;

public enum FeatureType implements Internal.EnumLite {
  /**
   * <code>kAutoWhiteBalance = 0;</code>
   */
  kAutoWhiteBalance(0),
  /**
   * <code>kSaturationAdjust = 1;</code>
   */
  kSaturationAdjust(1),
  /**
   * <code>kDrawSymbol = 2;</code>
   */
  kDrawSymbol(2),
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

  public static FeatureType forNumber(int value) {
    switch (value) {
      case 0: return kAutoWhiteBalance;
      case 1: return kSaturationAdjust;
      case 2: return kDrawSymbol;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<FeatureType> internalValueMap =
      new Internal.EnumLiteMap<FeatureType>() {
        public FeatureType findValueByNumber(int number) {
          return FeatureType.forNumber(number);
        }
      };

  private final int value;

  FeatureType(int value) {
    this.value = value;
  }
}
