// Stand-in for the Kwai camera SDK "Daenerys" (not available): kind of raw data a DataExtractProcessor asks for (no constant is used by the app).
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum DataExtractType implements Internal.EnumLite {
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

  public static DataExtractType forNumber(int value) {
    switch (value) {
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<DataExtractType> internalValueMap =
      new Internal.EnumLiteMap<DataExtractType>() {
        public DataExtractType findValueByNumber(int number) {
          return DataExtractType.forNumber(number);
        }
      };

  private final int value;

  DataExtractType(int value) {
    this.value = value;
  }
}
