/*
 * Maps camera API choices to fixed numbers for a protobuf-lite enum. Each constant keeps its
 * number, getNumber reads it back and forNumber turns a number into a constant. Numbers 3 to 9 are
 * unused, so kiOS sits at 10.
 */
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum CameraApiVersion implements Internal.EnumLite {
  /**
   * <code>kAndroidCameraAuto = 0;</code>
   */
  kAndroidCameraAuto(0),
  /**
   * <code>kAndroidCamera1 = 1;</code>
   */
  kAndroidCamera1(1),
  /**
   * <code>kAndroidCamera2 = 2;</code>
   */
  kAndroidCamera2(2),
  /**
   * <code>kiOS = 10;</code>
   */
  kiOS(10),
  /**
   * Stands for a number this enum does not know, so getNumber throws for it instead of returning
   * -1.
   */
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

  public static CameraApiVersion forNumber(int value) {
    switch (value) {
      case 0: return kAndroidCameraAuto;
      case 1: return kAndroidCamera1;
      case 2: return kAndroidCamera2;
      case 10: return kiOS;
      // Unknown numbers give null rather than UNRECOGNIZED, so both forNumber(5) and forNumber(-1)
      // return null and callers must check.
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<CameraApiVersion> internalValueMap =
      new Internal.EnumLiteMap<CameraApiVersion>() {
        public CameraApiVersion findValueByNumber(int number) {
          return CameraApiVersion.forNumber(number);
        }
      };

  private final int value;

  CameraApiVersion(int value) {
    this.value = value;
  }
}
