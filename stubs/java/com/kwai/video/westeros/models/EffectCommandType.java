// Stand-in for the Kwai effect engine "Westeros" (not available): what an EffectCommand does.
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.video.westeros.models;

import com.google.protobuf.Internal;

public enum EffectCommandType implements Internal.EnumLite {
  /**
   * <code>kSwitchLookupEffect = 0;</code>
   */
  kSwitchLookupEffect(0),
  /**
   * <code>kClearLookupEffect = 1;</code>
   */
  kClearLookupEffect(1),
  /**
   * <code>kSetlookupIntensity = 2;</code>
   */
  kSetlookupIntensity(2),
  /**
   * <code>kSetBright = 3;</code>
   */
  kSetBright(3),
  /**
   * <code>kSetSoften = 4;</code>
   */
  kSetSoften(4),
  /**
   * <code>kSetDeformIntensity = 5;</code>
   */
  kSetDeformIntensity(5),
  /**
   * <code>kFilterBasicAdjust = 6;</code>
   */
  kFilterBasicAdjust(6),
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

  public static EffectCommandType forNumber(int value) {
    switch (value) {
      case 0: return kSwitchLookupEffect;
      case 1: return kClearLookupEffect;
      case 2: return kSetlookupIntensity;
      case 3: return kSetBright;
      case 4: return kSetSoften;
      case 5: return kSetDeformIntensity;
      case 6: return kFilterBasicAdjust;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<EffectCommandType> internalValueMap =
      new Internal.EnumLiteMap<EffectCommandType>() {
        public EffectCommandType findValueByNumber(int number) {
          return EffectCommandType.forNumber(number);
        }
      };

  private final int value;

  EffectCommandType(int value) {
    this.value = value;
  }
}
