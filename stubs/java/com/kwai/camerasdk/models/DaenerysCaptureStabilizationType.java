// Stand-in for the Kwai camera SDK "Daenerys" (not available): stabilization a camera session actually applies.
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum DaenerysCaptureStabilizationType implements Internal.EnumLite {
  /**
   * <code>kStabilizationTypeNone = 0;</code>
   */
  kStabilizationTypeNone(0),
  /**
   * <code>kStabilizationTypeSystemEIS = 1;</code>
   */
  kStabilizationTypeSystemEIS(1),
  /**
   * <code>kStabilizationTypeSystemOIS = 2;</code>
   */
  kStabilizationTypeSystemOIS(2),
  /**
   * <code>kStabilizationTypeVendorEIS = 3;</code>
   */
  kStabilizationTypeVendorEIS(3),
  /**
   * <code>kStabilizationTypeVendorOIS = 4;</code>
   */
  kStabilizationTypeVendorOIS(4),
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

  public static DaenerysCaptureStabilizationType forNumber(int value) {
    switch (value) {
      case 0: return kStabilizationTypeNone;
      case 1: return kStabilizationTypeSystemEIS;
      case 2: return kStabilizationTypeSystemOIS;
      case 3: return kStabilizationTypeVendorEIS;
      case 4: return kStabilizationTypeVendorOIS;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<DaenerysCaptureStabilizationType> internalValueMap =
      new Internal.EnumLiteMap<DaenerysCaptureStabilizationType>() {
        public DaenerysCaptureStabilizationType findValueByNumber(int number) {
          return DaenerysCaptureStabilizationType.forNumber(number);
        }
      };

  private final int value;

  DaenerysCaptureStabilizationType(int value) {
    this.value = value;
  }
}
