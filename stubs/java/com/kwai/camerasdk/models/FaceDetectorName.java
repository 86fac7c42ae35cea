// Stand-in for the Kwai camera SDK "Daenerys" (not available): which detector a face-detect config targets.
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum FaceDetectorName implements Internal.EnumLite {
  /**
   * <code>kVideoDetector = 0;</code>
   */
  kVideoDetector(0),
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

  public static FaceDetectorName forNumber(int value) {
    switch (value) {
      case 0: return kVideoDetector;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<FaceDetectorName> internalValueMap =
      new Internal.EnumLiteMap<FaceDetectorName>() {
        public FaceDetectorName findValueByNumber(int number) {
          return FaceDetectorName.forNumber(number);
        }
      };

  private final int value;

  FaceDetectorName(int value) {
    this.value = value;
  }
}
