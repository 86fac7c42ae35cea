// Stand-in for the Kwai camera SDK "Daenerys" (not available): business tag in CameraConfig.
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum Business implements Internal.EnumLite {
  /**
   * <code>kBusinessUnknown = 0;</code>
   */
  kBusinessUnknown(0),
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

  public static Business forNumber(int value) {
    switch (value) {
      case 0: return kBusinessUnknown;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<Business> internalValueMap =
      new Internal.EnumLiteMap<Business>() {
        public Business findValueByNumber(int number) {
          return Business.forNumber(number);
        }
      };

  private final int value;

  Business(int value) {
    this.value = value;
  }
}
