// Stand-in for the Kwai camera SDK "Daenerys" (not available): adaptive recording resolution in CameraConfig.
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum AdaptiveResolution implements Internal.EnumLite {
  /**
   * <code>k1080P = 0;</code>
   */
  k1080P(0),
  /**
   * <code>k360P = 1;</code>
   */
  k360P(1),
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

  public static AdaptiveResolution forNumber(int value) {
    switch (value) {
      case 0: return k1080P;
      case 1: return k360P;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<AdaptiveResolution> internalValueMap =
      new Internal.EnumLiteMap<AdaptiveResolution>() {
        public AdaptiveResolution findValueByNumber(int number) {
          return AdaptiveResolution.forNumber(number);
        }
      };

  private final int value;

  AdaptiveResolution(int value) {
    this.value = value;
  }
}
