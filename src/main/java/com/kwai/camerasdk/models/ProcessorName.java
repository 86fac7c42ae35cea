package com.kwai.camerasdk.models;

import com.google.protobuf.Internal;

/**
 * Numbers are grouped by tens, and related stages share a ten: 60/61 for video encoders, 70/71 for
 * audio. Gaps such as 40 and 42 belong to no constant.
 */
public enum ProcessorName implements Internal.EnumLite {
  /**
   * <code>kNone = 0;</code>
   */
  kNone(0),
  /**
   * <pre>
   * source
   * </pre>
   *
   * <code>kVideoSource = 10;</code>
   */
  kVideoSource(10),
  /**
   * <pre>
   * frame adapter
   * </pre>
   *
   * <code>kFrameAdapter = 20;</code>
   */
  kFrameAdapter(20),
  /**
   * <pre>
   * face detect
   * </pre>
   *
   * <code>kFaceDetector = 30;</code>
   */
  kFaceDetector(30),
  /**
   * <code>kVideoSourceConverter = 31;</code>
   */
  kVideoSourceConverter(31),
  /**
   * <pre>
   * gl pre processor
   * </pre>
   *
   * <code>kGlPreProcessor1 = 41;</code>
   */
  kGlPreProcessor1(41),
  /**
   * <pre>
   * preview renderer
   * </pre>
   *
   * <code>kPreviewRenderer = 50;</code>
   */
  kPreviewRenderer(50),
  /**
   * <pre>
   * video encoder
   * </pre>
   *
   * <code>kVideoEncoder = 60;</code>
   */
  kVideoEncoder(60),
  /**
   * <code>kRawVideoEncoder = 61;</code>
   */
  kRawVideoEncoder(61),
  /**
   * <pre>
   * audio encoder
   * </pre>
   *
   * <code>kAudioEncoder = 70;</code>
   */
  kAudioEncoder(70),
  /**
   * <code>kRawAudioEncoder = 71;</code>
   */
  kRawAudioEncoder(71),
  /**
   * <pre>
   * low light processor
   * </pre>
   *
   * <code>kLowLightProcessor = 72;</code>
   */
  kLowLightProcessor(72),
  UNRECOGNIZED(-1),
  ;

  @Override
  public final int getNumber() {
    // UNRECOGNIZED throws here instead of returning -1.
    if (this == UNRECOGNIZED) {
      throw new IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * There is no forNumber in this enum; this switch is the only number-to-constant lookup. New
   * constants must be added here as well as above.
   */
  private static final Internal.EnumLiteMap<ProcessorName> internalValueMap =
      new Internal.EnumLiteMap<ProcessorName>() {
        public ProcessorName findValueByNumber(int number) {
          switch (number) {
            case 0: return kNone;
            case 10: return kVideoSource;
            case 20: return kFrameAdapter;
            case 30: return kFaceDetector;
            case 31: return kVideoSourceConverter;
            case 41: return kGlPreProcessor1;
            case 50: return kPreviewRenderer;
            case 60: return kVideoEncoder;
            case 61: return kRawVideoEncoder;
            case 70: return kAudioEncoder;
            case 71: return kRawAudioEncoder;
            case 72: return kLowLightProcessor;
            // Gap numbers such as 40, and -1, return null.
            default: return null;
          }
        }
      };

  private final int value;

  ProcessorName(int value) {
    this.value = value;
  }
}
