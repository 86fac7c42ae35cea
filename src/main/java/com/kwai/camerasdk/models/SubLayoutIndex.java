/*
 * Numbers sub-layout slots for a protobuf-lite enum. Slot 0 belongs to the camera and slots 1 to
 * 12 follow in order, each constant's number equal to its index. getNumber returns that number,
 * and internalValueMap is the only number-to-constant lookup in this enum.
 */
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum SubLayoutIndex implements Internal.EnumLite {
  /**
   * <code>kLayoutIndexCamera = 0;</code>
   */
  kLayoutIndexCamera(0),
  /**
   * <code>kLayoutIndex1 = 1;</code>
   */
  kLayoutIndex1(1),
  /**
   * <code>kLayoutIndex2 = 2;</code>
   */
  kLayoutIndex2(2),
  /**
   * <code>kLayoutIndex3 = 3;</code>
   */
  kLayoutIndex3(3),
  /**
   * <code>kLayoutIndex4 = 4;</code>
   */
  kLayoutIndex4(4),
  /**
   * <code>kLayoutIndex5 = 5;</code>
   */
  kLayoutIndex5(5),
  /**
   * <code>kLayoutIndex6 = 6;</code>
   */
  kLayoutIndex6(6),
  /**
   * <code>kLayoutIndex7 = 7;</code>
   */
  kLayoutIndex7(7),
  /**
   * <code>kLayoutIndex8 = 8;</code>
   */
  kLayoutIndex8(8),
  /**
   * <code>kLayoutIndex9 = 9;</code>
   */
  kLayoutIndex9(9),
  /**
   * <code>kLayoutIndex10 = 10;</code>
   */
  kLayoutIndex10(10),
  /**
   * <code>kLayoutIndex11 = 11;</code>
   */
  kLayoutIndex11(11),
  /**
   * <code>kLayoutIndex12 = 12;</code>
   */
  kLayoutIndex12(12),
  UNRECOGNIZED(-1),
  ;

  @Override
  public final int getNumber() {
    // Throws for UNRECOGNIZED so its -1 is never taken as a slot index.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  private static final Internal.EnumLiteMap<SubLayoutIndex> internalValueMap =
      new Internal.EnumLiteMap<SubLayoutIndex>() {
        // Maps a slot number back by exact match. findValueByNumber(12) gives kLayoutIndex12, and
        // findValueByNumber(13) gives null, never UNRECOGNIZED.
        public SubLayoutIndex findValueByNumber(int number) {
          switch (number) {
            case 0: return kLayoutIndexCamera;
            case 1: return kLayoutIndex1;
            case 2: return kLayoutIndex2;
            case 3: return kLayoutIndex3;
            case 4: return kLayoutIndex4;
            case 5: return kLayoutIndex5;
            case 6: return kLayoutIndex6;
            case 7: return kLayoutIndex7;
            case 8: return kLayoutIndex8;
            case 9: return kLayoutIndex9;
            case 10: return kLayoutIndex10;
            case 11: return kLayoutIndex11;
            case 12: return kLayoutIndex12;
            // Negative numbers, including -1, also land here and return null.
            default: return null;
          }
        }
      };

  /**
   * Slot number, set once by the constructor.
   */
  private final int value;

  SubLayoutIndex(int value) {
    this.value = value;
  }
}
