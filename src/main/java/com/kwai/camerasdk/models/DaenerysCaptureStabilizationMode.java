/*
 * Lists capture stabilization modes as a protobuf-lite enum with contiguous numbers 0 to 3, where
 * 0 turns stabilization off. Each constant keeps its number in value. getNumber returns that
 * number, forNumber maps a number back, and internalValueMap just delegates to forNumber.
 */
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum DaenerysCaptureStabilizationMode implements Internal.EnumLite {
  /**
   * <code>kStabilizationModeOff = 0;</code>
   */
  kStabilizationModeOff(0),
  /**
   * <code>kStabilizationModeStandard = 1;</code>
   */
  kStabilizationModeStandard(1),
  /**
   * <code>kStabilizationModeCinematic = 2;</code>
   */
  kStabilizationModeCinematic(2),
  /**
   * <code>kStabilizationModeAuto = 3;</code>
   */
  kStabilizationModeAuto(3),
  UNRECOGNIZED(-1),
  ;

  @Override
  public final int getNumber() {
    // Asking UNRECOGNIZED for its number throws instead of returning its stored -1, so -1 never
    // passes as a real mode.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static DaenerysCaptureStabilizationMode forNumber(int value) {
    switch (value) {
      case 0: return kStabilizationModeOff;
      case 1: return kStabilizationModeStandard;
      case 2: return kStabilizationModeCinematic;
      case 3: return kStabilizationModeAuto;
      // Any number outside 0 to 3, for example 4 or -1, returns null.
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<DaenerysCaptureStabilizationMode> internalValueMap =
      new Internal.EnumLiteMap<DaenerysCaptureStabilizationMode>() {
        public DaenerysCaptureStabilizationMode findValueByNumber(int number) {
          return DaenerysCaptureStabilizationMode.forNumber(number);
        }
      };

  private final int value;

  DaenerysCaptureStabilizationMode(int value) {
    this.value = value;
  }
}
