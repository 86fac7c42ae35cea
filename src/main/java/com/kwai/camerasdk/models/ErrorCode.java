/*
 * Gives each failure the SDK can report a fixed negative code, with OK at 0, as a protobuf-lite
 * enum. Most codes fall in bands by size: around -1000 for muxing and frame buffers, -100000 for
 * the recorder, -200000 for the camera, -210000 for microphone input, -300000 for audio encoding
 * and -310000 for video encoding. getNumber returns a constant's code, and forNumber maps a code
 * back by exact match, returning null for anything not listed.
 */
package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

public enum ErrorCode implements Internal.EnumLite {
  /**
   * <pre>
   * common error code
   * </pre>
   *
   * <code>OK = 0;</code>
   */
  OK(0),
  /**
   * <code>MUX_ERROR = -1001;</code>
   */
  MUX_ERROR(-1001),
  /**
   * <code>MUX_STATE_ERROR = -1002;</code>
   */
  MUX_STATE_ERROR(-1002),
  /**
   * <code>BIND_FRAME_BUFFER_ERROR = -1003;</code>
   */
  BIND_FRAME_BUFFER_ERROR(-1003),
  /**
   * <code>RECORDER_STATE_ERROR = -100001;</code>
   */
  RECORDER_STATE_ERROR(-100001),
  /**
   * <code>ALLOCATE_OUTPUT_CONTEXT_FAILED = -100002;</code>
   */
  ALLOCATE_OUTPUT_CONTEXT_FAILED(-100002),
  /**
   * <code>ALLOCATE_STREAM_FAILED = -100003;</code>
   */
  ALLOCATE_STREAM_FAILED(-100003),
  /**
   * <code>FIND_ENCODER_FAILED = -100004;</code>
   */
  FIND_ENCODER_FAILED(-100004),
  /**
   * <code>RECORDER_NOT_INITIALIZED = -100005;</code>
   */
  RECORDER_NOT_INITIALIZED(-100005),
  /**
   * <code>CAMERA_OPEN_FAILED = -200001;</code>
   */
  CAMERA_OPEN_FAILED(-200001),
  /**
   * <code>CAMERA_START_PREVIEW_FAILED = -200002;</code>
   */
  CAMERA_START_PREVIEW_FAILED(-200002),
  /**
   * <code>CAMERA_GET_CHARACTERISTICS_FAILED = -200003;</code>
   */
  CAMERA_GET_CHARACTERISTICS_FAILED(-200003),
  /**
   * <code>CAMERA_DISCONNECTED = -200004;</code>
   */
  CAMERA_DISCONNECTED(-200004),
  /**
   * <code>CAMREA_2_ONERROR = -200005;</code>
   */
  CAMREA_2_ONERROR(-200005),
  /**
   * <code>CAMERA_2_SET_CAPTURE_REQUEST_FAILED = -200006;</code>
   */
  CAMERA_2_SET_CAPTURE_REQUEST_FAILED(-200006),
  /**
   * <code>CAMERA_2_CREATE_CAPTURE_REQUEST_FAILED = -200007;</code>
   */
  CAMERA_2_CREATE_CAPTURE_REQUEST_FAILED(-200007),
  /**
   * <code>CAMERA_2_CONFIGURE_CAPTURE_SESSION_FAILED = -200008;</code>
   */
  CAMERA_2_CONFIGURE_CAPTURE_SESSION_FAILED(-200008),
  /**
   * <code>CAMERA_2_CREATE_CAPTURE_SESSION_FAILED = -200009;</code>
   */
  CAMERA_2_CREATE_CAPTURE_SESSION_FAILED(-200009),
  /**
   * <code>CAMERA_THREAD_EGLCONTEXT_INITIALIZE_FAILED = -200010;</code>
   */
  CAMERA_THREAD_EGLCONTEXT_INITIALIZE_FAILED(-200010),
  /**
   * <code>CAMERA_CAPTURE_IMAGE_BITMAP_NULL_FAILED = -200011;</code>
   */
  CAMERA_CAPTURE_IMAGE_BITMAP_NULL_FAILED(-200011),
  /**
   * <code>CAMERA_SET_ADAPTED_CAMERA_FPS_FAILED = -200012;</code>
   */
  CAMERA_SET_ADAPTED_CAMERA_FPS_FAILED(-200012),
  /**
   * <code>AUDIO_MICROPHONE_OPEN_FAILED = -210000;</code>
   */
  AUDIO_MICROPHONE_OPEN_FAILED(-210000),
  /**
   * <code>AUDIO_DEVICE_READ_ERROR = -210001;</code>
   */
  AUDIO_DEVICE_READ_ERROR(-210001),
  /**
   * <code>AUDIO_ENCODER_OPEN_FAILED = -300001;</code>
   */
  AUDIO_ENCODER_OPEN_FAILED(-300001),
  /**
   * <code>AUDIO_ENCODER_ENCODE_ERROR = -300002;</code>
   */
  AUDIO_ENCODER_ENCODE_ERROR(-300002),
  /**
   * <code>AUDIO_ENCODER_ENCODE_FATAL_ERROR = -30003;</code>
   */
  AUDIO_ENCODER_ENCODE_FATAL_ERROR(-30003),
  /**
   * <code>VIDEO_ENCODER_ENCODE_ERROR = -310001;</code>
   */
  VIDEO_ENCODER_ENCODE_ERROR(-310001),
  /**
   * <code>VIDEO_ENCODER_ENCODE_FATAL_ERROR = -310002;</code>
   */
  VIDEO_ENCODER_ENCODE_FATAL_ERROR(-310002),
  /**
   * Only for codes outside this list; its -1 never reaches callers as a code because getNumber
   * throws for it.
   */
  UNRECOGNIZED(-1),
  ;

  @Override
  public final int getNumber() {
    // This guard keeps the -1 of UNRECOGNIZED from being taken for a reported error code.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * Looks a code up by exact match in the switch. For example, forNumber(-200004) returns
   * CAMERA_DISCONNECTED, while an unlisted code inside a band, such as -200013, returns null.
   */
  public static ErrorCode forNumber(int value) {
    switch (value) {
      // 0 is the only success code; every other listed value is negative.
      case 0: return OK;
      case -1001: return MUX_ERROR;
      case -1002: return MUX_STATE_ERROR;
      case -1003: return BIND_FRAME_BUFFER_ERROR;
      case -100001: return RECORDER_STATE_ERROR;
      case -100002: return ALLOCATE_OUTPUT_CONTEXT_FAILED;
      case -100003: return ALLOCATE_STREAM_FAILED;
      case -100004: return FIND_ENCODER_FAILED;
      case -100005: return RECORDER_NOT_INITIALIZED;
      case -200001: return CAMERA_OPEN_FAILED;
      case -200002: return CAMERA_START_PREVIEW_FAILED;
      case -200003: return CAMERA_GET_CHARACTERISTICS_FAILED;
      case -200004: return CAMERA_DISCONNECTED;
      case -200005: return CAMREA_2_ONERROR;
      case -200006: return CAMERA_2_SET_CAPTURE_REQUEST_FAILED;
      case -200007: return CAMERA_2_CREATE_CAPTURE_REQUEST_FAILED;
      case -200008: return CAMERA_2_CONFIGURE_CAPTURE_SESSION_FAILED;
      case -200009: return CAMERA_2_CREATE_CAPTURE_SESSION_FAILED;
      case -200010: return CAMERA_THREAD_EGLCONTEXT_INITIALIZE_FAILED;
      case -200011: return CAMERA_CAPTURE_IMAGE_BITMAP_NULL_FAILED;
      case -200012: return CAMERA_SET_ADAPTED_CAMERA_FPS_FAILED;
      case -210000: return AUDIO_MICROPHONE_OPEN_FAILED;
      case -210001: return AUDIO_DEVICE_READ_ERROR;
      case -300001: return AUDIO_ENCODER_OPEN_FAILED;
      case -300002: return AUDIO_ENCODER_ENCODE_ERROR;
      case -30003: return AUDIO_ENCODER_ENCODE_FATAL_ERROR;
      case -310001: return VIDEO_ENCODER_ENCODE_ERROR;
      case -310002: return VIDEO_ENCODER_ENCODE_FATAL_ERROR;
      // Null, not UNRECOGNIZED, comes back for unlisted codes such as -1 or any positive number,
      // so callers must null-check the result.
      default: return null;
    }
  }

  /**
   * This lookup object only forwards to forNumber, so it also returns null for unknown codes.
   */
  private static final Internal.EnumLiteMap<ErrorCode> internalValueMap =
      new Internal.EnumLiteMap<ErrorCode>() {
        public ErrorCode findValueByNumber(int number) {
          return ErrorCode.forNumber(number);
        }
      };

  /**
   * Code fixed by the constructor and never changed afterwards.
   */
  private final int value;

  ErrorCode(int value) {
    this.value = value;
  }
}
