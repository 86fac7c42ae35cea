// Stand-in for the Kwai effect engine "Westeros" (not available): which basic adjustment a kFilterBasicAdjust command sets.
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.video.westeros.models;

import com.google.protobuf.Internal;

public enum FilterBasicAdjustType implements Internal.EnumLite {
  /**
   * <code>kBrightness = 0;</code>
   */
  kBrightness(0),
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

  public static FilterBasicAdjustType forNumber(int value) {
    switch (value) {
      case 0: return kBrightness;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<FilterBasicAdjustType> internalValueMap =
      new Internal.EnumLiteMap<FilterBasicAdjustType>() {
        public FilterBasicAdjustType findValueByNumber(int number) {
          return FilterBasicAdjustType.forNumber(number);
        }
      };

  private final int value;

  FilterBasicAdjustType(int value) {
    this.value = value;
  }
}
