/*
 * Names the face detector kinds as a protobuf-lite enum numbered 0 to 2. getNumber returns a
 * constant's number and forNumber maps a number back.
 */
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

/**
 * <pre>
 * 人脸探测器类型
 * </pre>
 */
public enum FaceDetectType implements Internal.EnumLite {
  /**
   * <code>kFaceppFaceDetect = 0;</code>
   */
  kFaceppFaceDetect(0),
  /**
   * <code>kYcnnFaceDetect = 1;</code>
   */
  kYcnnFaceDetect(1),
  /**
   * <code>kMmuFaceDetect = 2;</code>
   */
  kMmuFaceDetect(2),
  UNRECOGNIZED(-1),
  ;

  @Override
  public final int getNumber() {
    // UNRECOGNIZED has no usable number, so reading its number throws.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  public static FaceDetectType forNumber(int value) {
    switch (value) {
      case 0: return kFaceppFaceDetect;
      case 1: return kYcnnFaceDetect;
      case 2: return kMmuFaceDetect;
      // Numbers outside 0 to 2 give null, so the result of forNumber(3) must be checked before
      // use.
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<FaceDetectType> internalValueMap =
      new Internal.EnumLiteMap<FaceDetectType>() {
        public FaceDetectType findValueByNumber(int number) {
          return FaceDetectType.forNumber(number);
        }
      };

  private final int value;

  FaceDetectType(int value) {
    this.value = value;
  }
}
