// Stand-in for the Kwai camera SDK "Daenerys" (not available): which frame MediaRecorderImpl.capturePreview grabs.
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum CaptureImageMode implements Internal.EnumLite {
  /**
   * <code>kCaptureSpecificFrame = 0;</code>
   */
  kCaptureSpecificFrame(0),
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

  public static CaptureImageMode forNumber(int value) {
    switch (value) {
      case 0: return kCaptureSpecificFrame;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<CaptureImageMode> internalValueMap =
      new Internal.EnumLiteMap<CaptureImageMode>() {
        public CaptureImageMode findValueByNumber(int number) {
          return CaptureImageMode.forNumber(number);
        }
      };

  private final int value;

  CaptureImageMode(int value) {
    this.value = value;
  }
}
