// Stand-in for the Kwai camera SDK "Daenerys" (not available): GL sync self-test result in CameraConfig.
// Mirrors a protobuf enum in the style of com.kwai.camerasdk.models.CameraApiVersion; the numbers are
// this stand-in's own (only the constants the app uses are listed).
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum GLSyncTestResult implements Internal.EnumLite {
  /**
   * <code>kGLSyncNotTested = 0;</code>
   */
  kGLSyncNotTested(0),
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

  public static GLSyncTestResult forNumber(int value) {
    switch (value) {
      case 0: return kGLSyncNotTested;
      default: return null;
    }
  }

  private static final Internal.EnumLiteMap<GLSyncTestResult> internalValueMap =
      new Internal.EnumLiteMap<GLSyncTestResult>() {
        public GLSyncTestResult findValueByNumber(int number) {
          return GLSyncTestResult.forNumber(number);
        }
      };

  private final int value;

  GLSyncTestResult(int value) {
    this.value = value;
  }
}
