// Stand-in for the Kwai camera SDK "Daenerys" (not available): face detector tracking mode.
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum FaceDetectMode implements Internal.EnumLite {
  /**
   * <code>kTrackingFast = 0;</code>
   */
  kTrackingFast(0),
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

  public static FaceDetectMode forNumber(int value) {
    switch (value) {
      case 0: return kTrackingFast;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<FaceDetectMode> internalValueMap =
      new Internal.EnumLiteMap<FaceDetectMode>() {
        public FaceDetectMode findValueByNumber(int number) {
          return FaceDetectMode.forNumber(number);
        }
      };

  private final int value;

  FaceDetectMode(int value) {
    this.value = value;
  }
}
