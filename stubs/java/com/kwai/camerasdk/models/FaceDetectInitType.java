// Stand-in for the Kwai camera SDK "Daenerys" (not available): how FaceDetectorContext initialises its detector.
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum FaceDetectInitType implements Internal.EnumLite {
  /**
   * <code>kFaceDetectInitAuto = 0;</code>
   */
  kFaceDetectInitAuto(0),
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

  public static FaceDetectInitType forNumber(int value) {
    switch (value) {
      case 0: return kFaceDetectInitAuto;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<FaceDetectInitType> internalValueMap =
      new Internal.EnumLiteMap<FaceDetectInitType>() {
        public FaceDetectInitType findValueByNumber(int number) {
          return FaceDetectInitType.forNumber(number);
        }
      };

  private final int value;

  FaceDetectInitType(int value) {
    this.value = value;
  }
}
