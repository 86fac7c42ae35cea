// Stand-in for the Kwai camera SDK "Daenerys" (not available): how a preview is laid out in its view.
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum DisplayLayout implements Internal.EnumLite {
  /**
   * <code>CENTER = 0;</code>
   */
  CENTER(0),
  /**
   * <code>FIX_WIDTH_HEIGHT = 1;</code>
   */
  FIX_WIDTH_HEIGHT(1),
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

  public static DisplayLayout forNumber(int value) {
    switch (value) {
      case 0: return CENTER;
      case 1: return FIX_WIDTH_HEIGHT;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<DisplayLayout> internalValueMap =
      new Internal.EnumLiteMap<DisplayLayout>() {
        public DisplayLayout findValueByNumber(int number) {
          return DisplayLayout.forNumber(number);
        }
      };

  private final int value;

  DisplayLayout(int value) {
    this.value = value;
  }
}
