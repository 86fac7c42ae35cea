// Stand-in for the Kwai effect engine "Westeros" (not available): effect groups that can be switched on and off.
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.video.westeros.models;

import com.google.protobuf.Internal;

public enum EffectType implements Internal.EnumLite {
  /**
   * <code>kEffectTypeLookup = 0;</code>
   */
  kEffectTypeLookup(0),
  /**
   * <code>kEffectTypeBeauty = 1;</code>
   */
  kEffectTypeBeauty(1),
  /**
   * <code>kEffectTypeDeform = 2;</code>
   */
  kEffectTypeDeform(2),
  /**
   * <code>kEffectTypeBasicAdjust = 3;</code>
   */
  kEffectTypeBasicAdjust(3),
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

  public static EffectType forNumber(int value) {
    switch (value) {
      case 0: return kEffectTypeLookup;
      case 1: return kEffectTypeBeauty;
      case 2: return kEffectTypeDeform;
      case 3: return kEffectTypeBasicAdjust;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<EffectType> internalValueMap =
      new Internal.EnumLiteMap<EffectType>() {
        public EffectType findValueByNumber(int number) {
          return EffectType.forNumber(number);
        }
      };

  private final int value;

  EffectType(int value) {
    this.value = value;
  }
}
