/*
 * Holds one camera-and-audio capture configuration as an immutable protobuf-lite message of 27
 * scalar fields, numbered 1 to 27. Callers fill it through the nested Builder, whose setters copy
 * the message when needed and then call the private field setters; they read it back through the
 * public getters. Many setters with purpose-specific names store into fields with unrelated names,
 * so several setters share one field and the last call wins. writeTo and getSerializedSize skip
 * any field still at its default. dynamicMethod is the single entry the protobuf-lite runtime
 * calls to create instances and builders, merge, parse and hand out the shared parser.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.kwai.camerasdk.models.CameraApiVersion;
import com.kwai.camerasdk.models.DaenerysCaptureStabilizationMode;

import java.io.IOException;

/**
 * Message class whose instances are frozen once built; the only mutation path is the Builder,
 * through the private setters below.
 */
public final class CaptureConfig extends GeneratedMessageLite<CaptureConfig, CaptureConfig.Builder> implements CaptureConfigOrBuilder {

  /**
   * Mutable front end for CaptureConfig; every setter returns this so calls can be chained, and a
   * setter named for one purpose may write a field named for another.
   */
  public static final class Builder extends GeneratedMessageLite.Builder<CaptureConfig, Builder> implements CaptureConfigOrBuilder {
    /**
     * Starts from the frozen default instance, so every field begins at its default until a setter
     * runs; obtained through createBuilder or the NEW_BUILDER case.
     */
    private Builder() {
      super(defaultInstance);
    }


    /**
     * Shares the enabled field with setUseFrontCamera, so whichever of the two runs last decides
     * getEnabled().
     */
    public Builder setEnabled(boolean value) {
      // copyOnWrite lets the runtime copy the instance before the change, so a message already
      // returned by build() is not altered by later setter calls on this builder.
      copyOnWrite();
      instance.setEnabled(value);
      return this;
    }


    public Builder setBitrate(int value) {
      copyOnWrite();
      instance.setBitrate(value);
      return this;
    }


    public Builder setFrameRate(int value) {
      copyOnWrite();
      instance.setFrameRate(value);
      return this;
    }


    public Builder setWidth(int value) {
      copyOnWrite();
      instance.setWidth(value);
      return this;
    }


    public Builder setHeight(int value) {
      copyOnWrite();
      instance.setHeight(value);
      return this;
    }


    /**
     * Shares the brightness field with setTargetFps; setBrightness(10) followed by
     * setTargetFps(30) leaves getBrightness() at 30.
     */
    public Builder setBrightness(int value) {
      copyOnWrite();
      instance.setBrightness(value);
      return this;
    }


    /**
     * Shares the contrast field with setAudioSampleRate, so an image contrast and an audio sample
     * rate cannot both be kept.
     */
    public Builder setContrast(int value) {
      copyOnWrite();
      instance.setContrast(value);
      return this;
    }


    /**
     * Shares the saturation field with setAudioChannelCount; the later call overwrites the earlier
     * one.
     */
    public Builder setSaturation(int value) {
      copyOnWrite();
      instance.setSaturation(value);
      return this;
    }


    public Builder setSharpness(int value) {
      copyOnWrite();
      instance.setSharpness(value);
      return this;
    }


    /**
     * A null value throws NullPointerException from the instance setter, after copyOnWrite has
     * already run.
     */
    public Builder setApiVersion(CameraApiVersion value) {
      copyOnWrite();
      instance.setApiVersion(value);
      return this;
    }


    public Builder setAutoFocus(boolean value) {
      copyOnWrite();
      instance.setAutoFocus(value);
      return this;
    }


    public Builder setStabilizationMode(DaenerysCaptureStabilizationMode value) {
      copyOnWrite();
      instance.setStabilizationMode(value);
      return this;
    }


    /**
     * Shares the zoom field with setMaxPictureWidth.
     */
    public Builder setZoom(int value) {
      copyOnWrite();
      instance.setZoom(value);
      return this;
    }


    /**
     * Shares the focusMode field with setMaxPictureHeight.
     */
    public Builder setFocusMode(int value) {
      copyOnWrite();
      instance.setFocusMode(value);
      return this;
    }


    /**
     * Setting this after setZeroShutterLagEnabled replaces that flag, because both store into
     * hdrEnabled.
     */
    public Builder setHdrEnabled(boolean value) {
      copyOnWrite();
      instance.setHdrEnabled(value);
      return this;
    }


    public Builder setNoiseReduction(boolean value) {
      copyOnWrite();
      instance.setNoiseReduction(value);
      return this;
    }


    public Builder setLowLight(boolean value) {
      copyOnWrite();
      instance.setLowLight(value);
      return this;
    }


    public Builder setVideoStabilization(boolean value) {
      copyOnWrite();
      instance.setVideoStabilization(value);
      return this;
    }


    /**
     * Same effect as setApiVersion, since both store into apiVersion; null throws
     * NullPointerException.
     */
    public Builder setCameraApiVersion(CameraApiVersion value) {
      copyOnWrite();
      instance.setApiVersion(value);
      return this;
    }


    /**
     * CameraControllerImpl reads the target fps from getBrightness().
     */
    public Builder setTargetFps(int value) {
      copyOnWrite();
      instance.setBrightness(value);
      return this;
    }


    /**
     * CameraControllerImpl reads the front-camera flag from getEnabled().
     */
    public Builder setUseFrontCamera(boolean value) {
      copyOnWrite();
      instance.setEnabled(value);
      return this;
    }


    /**
     * CameraControllerImpl builds the requested picture size from getZoom() x getFocusMode().
     */
    public Builder setMaxPictureWidth(int value) {
      copyOnWrite();
      instance.setZoom(value);
      return this;
    }


    /**
     * Stores into focusMode, pairing with setMaxPictureWidth: setMaxPictureWidth(4000) and
     * setMaxPictureHeight(3000) give getZoom() 4000 and getFocusMode() 3000.
     */
    public Builder setMaxPictureHeight(int value) {
      copyOnWrite();
      instance.setFocusMode(value);
      return this;
    }


    /**
     * CameraControllerImpl builds the preview size from getBitrate() x getFrameRate();
     * TopControllerPresenter takes the ratio crops' base size from getWidth().
     */
    public Builder setPreviewWidth(int value) {
      copyOnWrite();
      // Both bitrate and width receive the value, so setPreviewWidth(1280) makes getBitrate() and
      // getWidth() return 1280; a later setBitrate or setWidth changes only one of them.
      instance.setBitrate(value);
      instance.setWidth(value);
      return this;
    }


    /**
     * Writes only frameRate; the height field is left untouched, so the preview height is read
     * back through getFrameRate().
     */
    public Builder setPreviewHeight(int value) {
      copyOnWrite();
      instance.setFrameRate(value);
      return this;
    }


    /**
     * CameraControllerImpl builds the max preview size from getIso() x getExposureTime(); the
     * longer of the two caps the preview edge.
     */
    public Builder setPreviewMaxEdgeSize(int value) {
      copyOnWrite();
      instance.setIso(value);
      return this;
    }


    /**
     * Stores into exposureTime, the second half of the max preview size pair described above.
     */
    public Builder setPreviewMinEdgeSize(int value) {
      copyOnWrite();
      instance.setExposureTime(value);
      return this;
    }


    /**
     * CameraEngine opens the AudioController with getContrast() as the sample rate and
     * getSaturation() as the channel count.
     */
    public Builder setAudioSampleRate(int value) {
      copyOnWrite();
      instance.setContrast(value);
      return this;
    }


    /**
     * Channel count lands in saturation, beside the sample rate stored in contrast.
     */
    public Builder setAudioChannelCount(int value) {
      copyOnWrite();
      instance.setSaturation(value);
      return this;
    }


    /**
     * audioBytesPerSample has no public getter, so the value is only observable by serializing the
     * message (field 10).
     */
    public Builder setAudioBytesPerSample(int value) {
      copyOnWrite();
      instance.setAudioBytesPerSample(value);
      return this;
    }


    /**
     * audioEnabled has no public getter either; it is only carried in the serialized form as field
     * 20.
     */
    public Builder setAudioEnabled(boolean value) {
      copyOnWrite();
      instance.setAudioEnabled(value);
      return this;
    }


    /**
     * CameraControllerImpl reads the zero-shutter-lag flag from getHdrEnabled(), so this and
     * setHdrEnabled write the same field.
     */
    public Builder setZeroShutterLagEnabled(boolean value) {
      copyOnWrite();
      instance.setHdrEnabled(value);
      return this;
    }


    /**
     * Writes the faceDetection field (number 26), which has no getter in this class.
     */
    public Builder setFaceDetectEnabled(boolean value) {
      copyOnWrite();
      instance.setFaceDetection(value);
      return this;
    }


    /**
     * torchEnabled is only carried through serialization, as field 21.
     */
    public Builder setTorchEnabled(boolean value) {
      copyOnWrite();
      instance.setTorchEnabled(value);
      return this;
    }
  }

  static {
    // Runs when the class loads, before any Builder can exist, because the Builder constructor and
    // createBuilder both depend on defaultInstance.
    defaultInstance = new CaptureConfig();
    // Freezing the shared default lets copyOnWrite know it must copy before the first change.
    CaptureConfig.defaultInstance.makeImmutable();
  }

  /**
   * Private so that new instances come only from the static initializer and the
   * NEW_MUTABLE_INSTANCE case.
   */
  private CaptureConfig() {
  }


  public boolean getEnabled() {
    return enabled;
  }


  private void setEnabled(boolean value) {

    enabled = value;
  }

  /**
   * Each field number fixes the wire tag used in MERGE_FROM_STREAM: tag = number * 8 + wire type,
   * so field 1 as a varint is 1 * 8 + 0 = 8.
   */
  public static final int ENABLED_FIELD_NUMBER = 1;
  /**
   * Default false; this field also holds the front-camera flag written by setUseFrontCamera.
   */
  private boolean enabled;

  public int getBitrate() {
    return bitrate;
  }


  private void setBitrate(int value) {

    bitrate = value;
  }

  public static final int BITRATE_FIELD_NUMBER = 2;
  /**
   * Default 0; also holds the preview width.
   */
  private int bitrate;

  public int getFrameRate() {
    return frameRate;
  }


  private void setFrameRate(int value) {

    frameRate = value;
  }

  public static final int FRAME_RATE_FIELD_NUMBER = 3;
  /**
   * Default 0; also holds the preview height.
   */
  private int frameRate;

  public int getWidth() {
    return width;
  }


  private void setWidth(int value) {

    width = value;
  }

  public static final int WIDTH_FIELD_NUMBER = 4;
  private int width;

  public int getHeight() {
    return height;
  }


  private void setHeight(int value) {

    height = value;
  }

  public static final int HEIGHT_FIELD_NUMBER = 5;
  private int height;

  public int getBrightness() {
    return brightness;
  }


  private void setBrightness(int value) {

    brightness = value;
  }

  public static final int BRIGHTNESS_FIELD_NUMBER = 6;
  /**
   * Default 0; also holds the target fps.
   */
  private int brightness;

  public int getContrast() {
    return contrast;
  }


  private void setContrast(int value) {

    contrast = value;
  }

  public static final int CONTRAST_FIELD_NUMBER = 7;
  private int contrast;

  public int getSaturation() {
    return saturation;
  }


  private void setSaturation(int value) {

    saturation = value;
  }

  public static final int SATURATION_FIELD_NUMBER = 8;
  private int saturation;

  /**
   * No public getter exists for sharpness; only setSharpness in the Builder, merging or parsing
   * changes it.
   */
  private void setSharpness(int value) {

    sharpness = value;
  }

  public static final int SHARPNESS_FIELD_NUMBER = 9;
  private int sharpness;

  private void setAudioBytesPerSample(int value) {

    audioBytesPerSample = value;
  }

  public static final int AUDIO_BYTES_PER_SAMPLE_FIELD_NUMBER = 10;
  private int audioBytesPerSample;

  /**
   * Maps the stored number back to a constant; a number with no matching constant, which parsing
   * can store, yields UNRECOGNIZED instead of null.
   */
  public CameraApiVersion getApiVersion() {
    CameraApiVersion result = CameraApiVersion.forNumber(apiVersion);
    return result == null ? CameraApiVersion.UNRECOGNIZED : result;
  }

  /**
   * Only the constant's number is kept, so a set call can store only numbers of real constants,
   * while parsing can store any int.
   */
  private void setApiVersion(CameraApiVersion value) {
    if (value == null) {
      throw new NullPointerException();
    }
    apiVersion = value.getNumber();

  }

  public static final int APIVERSION_FIELD_NUMBER = 11;
  private int apiVersion;

  public boolean getAutoFocus() {
    return autoFocus;
  }

  private void setAutoFocus(boolean value) {

    autoFocus = value;
  }

  public static final int AUTOFOCUS_FIELD_NUMBER = 12;
  private boolean autoFocus;

  /**
   * Also holds the max preview edge written by setPreviewMaxEdgeSize.
   */
  public int getIso() {
    return iso;
  }

  private void setIso(int value) {

    iso = value;
  }

  public static final int ISO_FIELD_NUMBER = 13;
  private int iso;

  /**
   * Also holds the min preview edge written by setPreviewMinEdgeSize.
   */
  public int getExposureTime() {
    return exposureTime;
  }

  private void setExposureTime(int value) {

    exposureTime = value;
  }

  public static final int EXPOSURETIME_FIELD_NUMBER = 14;
  private int exposureTime;

  /**
   * No setter or getter exists for flashEnabled; it changes only through merging or parsing, and
   * reaches output only through writeTo.
   */
  public static final int FLASHENABLED_FIELD_NUMBER = 15;
  private boolean flashEnabled;

  /**
   * Same as flashEnabled: set only by merging or parsing.
   */
  public static final int NIGHTMODE_FIELD_NUMBER = 16;
  private boolean nightMode;

  /**
   * Like getApiVersion, an unknown stored number maps to UNRECOGNIZED.
   */
  public DaenerysCaptureStabilizationMode getStabilizationMode() {
    DaenerysCaptureStabilizationMode result = DaenerysCaptureStabilizationMode.forNumber(stabilizationMode);
    return result == null ? DaenerysCaptureStabilizationMode.UNRECOGNIZED : result;
  }

  private void setStabilizationMode(DaenerysCaptureStabilizationMode value) {
    if (value == null) {
      throw new NullPointerException();
    }
    stabilizationMode = value.getNumber();

  }

  public static final int STABILIZATIONMODE_FIELD_NUMBER = 17;
  /**
   * Stored as the enum's number so that unknown values read from the wire survive a round trip.
   */
  private int stabilizationMode;

  public int getZoom() {
    return zoom;
  }


  private void setZoom(int value) {

    zoom = value;
  }

  public static final int ZOOM_FIELD_NUMBER = 18;
  /**
   * Default 0; also holds the max picture width.
   */
  private int zoom;

  public int getFocusMode() {
    return focusMode;
  }


  private void setFocusMode(int value) {

    focusMode = value;
  }

  public static final int FOCUSMODE_FIELD_NUMBER = 19;
  /**
   * Default 0; also holds the max picture height.
   */
  private int focusMode;

  private void setAudioEnabled(boolean value) {

    audioEnabled = value;
  }

  public static final int AUDIO_ENABLED_FIELD_NUMBER = 20;
  private boolean audioEnabled;

  private void setTorchEnabled(boolean value) {

    torchEnabled = value;
  }

  public static final int TORCHENABLED_FIELD_NUMBER = 21;
  private boolean torchEnabled;

  public boolean getHdrEnabled() {
    return hdrEnabled;
  }

  private void setHdrEnabled(boolean value) {

    hdrEnabled = value;
  }

  public static final int HDR_ENABLED_FIELD_NUMBER = 22;
  /**
   * Default false; also holds the zero-shutter-lag flag.
   */
  private boolean hdrEnabled;

  public boolean getNoiseReduction() {
    return noiseReduction;
  }

  private void setNoiseReduction(boolean value) {

    noiseReduction = value;
  }

  public static final int NOISE_REDUCTION_FIELD_NUMBER = 23;
  private boolean noiseReduction;

  public boolean getLowLight() {
    return lowLight;
  }

  private void setLowLight(boolean value) {

    lowLight = value;
  }

  public static final int LOW_LIGHT_FIELD_NUMBER = 24;
  private boolean lowLight;

  /**
   * exposureBias has no setter or getter, so it changes only through merging or parsing.
   */
  public static final int EXPOSURE_BIAS_FIELD_NUMBER = 25;
  private float exposureBias;

  private void setFaceDetection(boolean value) {

    faceDetection = value;
  }

  public static final int FACE_DETECTION_FIELD_NUMBER = 26;
  private boolean faceDetection;

  public boolean getVideoStabilization() {
    return videoStabilization;
  }

  private void setVideoStabilization(boolean value) {

    videoStabilization = value;
  }

  public static final int VIDEO_STABILIZATION_FIELD_NUMBER = 27;
  private boolean videoStabilization;

  // Fields still holding their default value are not written.
  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Fields go out in ascending field-number order, the same order the tags are listed in
    // MERGE_FROM_STREAM.
    if (enabled != false) {
      output.writeBool(ENABLED_FIELD_NUMBER, enabled);
    }
    if (bitrate != 0) {
      output.writeInt32(BITRATE_FIELD_NUMBER, bitrate);
    }
    if (frameRate != 0) {
      output.writeInt32(FRAME_RATE_FIELD_NUMBER, frameRate);
    }
    if (width != 0) {
      output.writeInt32(WIDTH_FIELD_NUMBER, width);
    }
    if (height != 0) {
      output.writeInt32(HEIGHT_FIELD_NUMBER, height);
    }
    if (brightness != 0) {
      output.writeInt32(BRIGHTNESS_FIELD_NUMBER, brightness);
    }
    if (contrast != 0) {
      output.writeInt32(CONTRAST_FIELD_NUMBER, contrast);
    }
    if (saturation != 0) {
      output.writeInt32(SATURATION_FIELD_NUMBER, saturation);
    }
    if (sharpness != 0) {
      output.writeInt32(SHARPNESS_FIELD_NUMBER, sharpness);
    }
    if (audioBytesPerSample != 0) {
      output.writeInt32(AUDIO_BYTES_PER_SAMPLE_FIELD_NUMBER, audioBytesPerSample);
    }
    // The default tested here is the number of kAndroidCameraAuto, so a config left on that
    // constant writes no bytes for field 11.
    if (apiVersion != CameraApiVersion.kAndroidCameraAuto.getNumber()) {
      output.writeEnum(APIVERSION_FIELD_NUMBER, apiVersion);
    }
    if (autoFocus != false) {
      output.writeBool(AUTOFOCUS_FIELD_NUMBER, autoFocus);
    }
    if (iso != 0) {
      output.writeInt32(ISO_FIELD_NUMBER, iso);
    }
    if (exposureTime != 0) {
      output.writeInt32(EXPOSURETIME_FIELD_NUMBER, exposureTime);
    }
    if (flashEnabled != false) {
      output.writeBool(FLASHENABLED_FIELD_NUMBER, flashEnabled);
    }
    if (nightMode != false) {
      output.writeBool(NIGHTMODE_FIELD_NUMBER, nightMode);
    }
    // A stabilization mode equal to kStabilizationModeOff is treated as the default and omitted.
    if (stabilizationMode != DaenerysCaptureStabilizationMode.kStabilizationModeOff.getNumber()) {
      output.writeEnum(STABILIZATIONMODE_FIELD_NUMBER, stabilizationMode);
    }
    if (zoom != 0) {
      output.writeInt32(ZOOM_FIELD_NUMBER, zoom);
    }
    if (focusMode != 0) {
      output.writeInt32(FOCUSMODE_FIELD_NUMBER, focusMode);
    }
    if (audioEnabled != false) {
      output.writeBool(AUDIO_ENABLED_FIELD_NUMBER, audioEnabled);
    }
    if (torchEnabled != false) {
      output.writeBool(TORCHENABLED_FIELD_NUMBER, torchEnabled);
    }
    if (hdrEnabled != false) {
      output.writeBool(HDR_ENABLED_FIELD_NUMBER, hdrEnabled);
    }
    if (noiseReduction != false) {
      output.writeBool(NOISE_REDUCTION_FIELD_NUMBER, noiseReduction);
    }
    if (lowLight != false) {
      output.writeBool(LOW_LIGHT_FIELD_NUMBER, lowLight);
    }
    // In Java -0.0F != 0F is false, so negative zero is omitted like positive zero, while NaN
    // compares unequal and is written.
    if (exposureBias != 0F) {
      output.writeFloat(EXPOSURE_BIAS_FIELD_NUMBER, exposureBias);
    }
    if (faceDetection != false) {
      output.writeBool(FACE_DETECTION_FIELD_NUMBER, faceDetection);
    }
    if (videoStabilization != false) {
      output.writeBool(VIDEO_STABILIZATION_FIELD_NUMBER, videoStabilization);
    }
  }

  @Override
  public int getSerializedSize() {
    // memoizedSerializedSize is the runtime's cache, with -1 meaning not yet computed; since a
    // built message does not change, the first result is reused.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Each test here must match the one in writeTo exactly, or the cached size would disagree with
    // the bytes actually written.
    if (enabled != false) {
      // Field 1 costs 2 bytes: a 1-byte tag (8) plus 1 byte for the bool.
      size += CodedOutputStream
        .computeBoolSize(ENABLED_FIELD_NUMBER, enabled);
    }
    if (bitrate != 0) {
      size += CodedOutputStream
        .computeInt32Size(BITRATE_FIELD_NUMBER, bitrate);
    }
    if (frameRate != 0) {
      size += CodedOutputStream
        .computeInt32Size(FRAME_RATE_FIELD_NUMBER, frameRate);
    }
    if (width != 0) {
      size += CodedOutputStream
        .computeInt32Size(WIDTH_FIELD_NUMBER, width);
    }
    if (height != 0) {
      size += CodedOutputStream
        .computeInt32Size(HEIGHT_FIELD_NUMBER, height);
    }
    if (brightness != 0) {
      size += CodedOutputStream
        .computeInt32Size(BRIGHTNESS_FIELD_NUMBER, brightness);
    }
    if (contrast != 0) {
      size += CodedOutputStream
        .computeInt32Size(CONTRAST_FIELD_NUMBER, contrast);
    }
    if (saturation != 0) {
      size += CodedOutputStream
        .computeInt32Size(SATURATION_FIELD_NUMBER, saturation);
    }
    if (sharpness != 0) {
      size += CodedOutputStream
        .computeInt32Size(SHARPNESS_FIELD_NUMBER, sharpness);
    }
    if (audioBytesPerSample != 0) {
      size += CodedOutputStream
        .computeInt32Size(AUDIO_BYTES_PER_SAMPLE_FIELD_NUMBER, audioBytesPerSample);
    }
    if (apiVersion != CameraApiVersion.kAndroidCameraAuto.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(APIVERSION_FIELD_NUMBER, apiVersion);
    }
    if (autoFocus != false) {
      size += CodedOutputStream
        .computeBoolSize(AUTOFOCUS_FIELD_NUMBER, autoFocus);
    }
    if (iso != 0) {
      size += CodedOutputStream
        .computeInt32Size(ISO_FIELD_NUMBER, iso);
    }
    if (exposureTime != 0) {
      size += CodedOutputStream
        .computeInt32Size(EXPOSURETIME_FIELD_NUMBER, exposureTime);
    }
    if (flashEnabled != false) {
      size += CodedOutputStream
        .computeBoolSize(FLASHENABLED_FIELD_NUMBER, flashEnabled);
    }
    if (nightMode != false) {
      size += CodedOutputStream
        .computeBoolSize(NIGHTMODE_FIELD_NUMBER, nightMode);
    }
    if (stabilizationMode != DaenerysCaptureStabilizationMode.kStabilizationModeOff.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(STABILIZATIONMODE_FIELD_NUMBER, stabilizationMode);
    }
    if (zoom != 0) {
      size += CodedOutputStream
        .computeInt32Size(ZOOM_FIELD_NUMBER, zoom);
    }
    if (focusMode != 0) {
      size += CodedOutputStream
        .computeInt32Size(FOCUSMODE_FIELD_NUMBER, focusMode);
    }
    // From field 16 on, the tag is at least 16 * 8 = 128 and needs 2 varint bytes, so this bool
    // costs 3 bytes.
    if (audioEnabled != false) {
      size += CodedOutputStream
        .computeBoolSize(AUDIO_ENABLED_FIELD_NUMBER, audioEnabled);
    }
    if (torchEnabled != false) {
      size += CodedOutputStream
        .computeBoolSize(TORCHENABLED_FIELD_NUMBER, torchEnabled);
    }
    if (hdrEnabled != false) {
      size += CodedOutputStream
        .computeBoolSize(HDR_ENABLED_FIELD_NUMBER, hdrEnabled);
    }
    if (noiseReduction != false) {
      size += CodedOutputStream
        .computeBoolSize(NOISE_REDUCTION_FIELD_NUMBER, noiseReduction);
    }
    if (lowLight != false) {
      size += CodedOutputStream
        .computeBoolSize(LOW_LIGHT_FIELD_NUMBER, lowLight);
    }
    // Always 6 bytes when present: a 2-byte tag for 25 * 8 + 5 = 205 plus 4 fixed bytes for the
    // float.
    if (exposureBias != 0F) {
      size += CodedOutputStream
        .computeFloatSize(EXPOSURE_BIAS_FIELD_NUMBER, exposureBias);
    }
    if (faceDetection != false) {
      size += CodedOutputStream
        .computeBoolSize(FACE_DETECTION_FIELD_NUMBER, faceDetection);
    }
    if (videoStabilization != false) {
      size += CodedOutputStream
        .computeBoolSize(VIDEO_STABILIZATION_FIELD_NUMBER, videoStabilization);
    }
    // Stored only after the full sum so the cache never holds a partial size.
    memoizedSerializedSize = size;
    return size;
  }


  /**
   * Each call yields an independent builder seeded with all defaults.
   */
  public static Builder createBuilder() {
    return defaultInstance.toBuilder();
  }

  @Override
  protected final Object dynamicMethod(
    MethodToInvoke method,
    Object arg0, Object arg1) {
    // The runtime passes extra arguments only for VISIT (visitor, other message) and
    // MERGE_FROM_STREAM (input, extension registry); the other cases ignore arg0 and arg1.
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        // A fresh mutable copy for the runtime to fill, for example by parsing or copyOnWrite.
        return new CaptureConfig();
      }
      case IS_INITIALIZED: {
        // A non-null answer reports the message as initialized; with no required fields, every
        // instance qualifies.
        return defaultInstance;
      }
      case MAKE_IMMUTABLE: {
        // All fields are scalars, so nothing nested needs freezing beyond what the runtime does
        // itself.
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      // Used by the runtime for merging and comparison: each visit call receives whether this and
      // other hold a non-default value plus both values, and returns the value to keep.
      case VISIT: {
        GeneratedMessageLite.Visitor visitor =
          (GeneratedMessageLite.Visitor) arg0;
        CaptureConfig other = (CaptureConfig) arg1;
        // For booleans the value doubles as its own presence flag, since only true counts as set.
        enabled = visitor.visitBoolean(enabled, enabled,
          other.enabled, other.enabled);
        bitrate = visitor.visitInt(bitrate != 0, bitrate,
          other.bitrate != 0, other.bitrate);
        frameRate = visitor.visitInt(frameRate != 0, frameRate,
          other.frameRate != 0, other.frameRate);
        width = visitor.visitInt(width != 0, width,
          other.width != 0, other.width);
        height = visitor.visitInt(height != 0, height,
          other.height != 0, other.height);
        brightness = visitor.visitInt(brightness != 0, brightness,
          other.brightness != 0, other.brightness);
        contrast = visitor.visitInt(contrast != 0, contrast,
          other.contrast != 0, other.contrast);
        saturation = visitor.visitInt(saturation != 0, saturation,
          other.saturation != 0, other.saturation);
        sharpness = visitor.visitInt(sharpness != 0, sharpness,
          other.sharpness != 0, other.sharpness);
        audioBytesPerSample = visitor.visitInt(audioBytesPerSample != 0, audioBytesPerSample,
          other.audioBytesPerSample != 0, other.audioBytesPerSample);
        // Presence for the two enum fields is judged here by a nonzero number.
        apiVersion = visitor.visitInt(apiVersion != 0, apiVersion,
          other.apiVersion != 0, other.apiVersion);
        autoFocus = visitor.visitBoolean(autoFocus, autoFocus,
          other.autoFocus, other.autoFocus);
        iso = visitor.visitInt(iso != 0, iso,
          other.iso != 0, other.iso);
        exposureTime = visitor.visitInt(exposureTime != 0, exposureTime,
          other.exposureTime != 0, other.exposureTime);
        flashEnabled = visitor.visitBoolean(flashEnabled, flashEnabled,
          other.flashEnabled, other.flashEnabled);
        nightMode = visitor.visitBoolean(nightMode, nightMode,
          other.nightMode, other.nightMode);
        stabilizationMode = visitor.visitInt(stabilizationMode != 0, stabilizationMode,
          other.stabilizationMode != 0, other.stabilizationMode);
        zoom = visitor.visitInt(zoom != 0, zoom,
          other.zoom != 0, other.zoom);
        focusMode = visitor.visitInt(focusMode != 0, focusMode,
          other.focusMode != 0, other.focusMode);
        audioEnabled = visitor.visitBoolean(audioEnabled, audioEnabled,
          other.audioEnabled, other.audioEnabled);
        torchEnabled = visitor.visitBoolean(torchEnabled, torchEnabled,
          other.torchEnabled, other.torchEnabled);
        hdrEnabled = visitor.visitBoolean(hdrEnabled, hdrEnabled,
          other.hdrEnabled, other.hdrEnabled);
        noiseReduction = visitor.visitBoolean(noiseReduction, noiseReduction,
          other.noiseReduction, other.noiseReduction);
        lowLight = visitor.visitBoolean(lowLight, lowLight,
          other.lowLight, other.lowLight);
        // Presence of the float is judged by comparison with 0F, matching the test in writeTo.
        exposureBias = visitor.visitFloat(exposureBias != 0F, exposureBias,
          other.exposureBias != 0F, other.exposureBias);
        faceDetection = visitor.visitBoolean(faceDetection, faceDetection,
          other.faceDetection, other.faceDetection);
        videoStabilization = visitor.visitBoolean(videoStabilization, videoStabilization,
          other.videoStabilization, other.videoStabilization);
        return this;
      }
      // Reads fields into this instance until the input ends; absent fields keep their current
      // values, and a field seen twice keeps its last value.
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            // readTag returns 0 at end of input, which the first case uses to stop.
            int tag = input.readTag();
            switch (tag) {
              // tag 0 marks the end of the input
              case 0:
                done = true;
                break;
              default: {
                // stop at a field that cannot be skipped
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              // 8 = field 1 * 8 + wire type 0 (varint); each case below follows the same formula,
              // such as 136 = 17 * 8.
              case 8: {
                enabled = input.readBool();
                break;
              }
              case 16: {
                bitrate = input.readInt32();
                break;
              }
              case 24: {
                frameRate = input.readInt32();
                break;
              }
              case 32: {
                width = input.readInt32();
                break;
              }
              case 40: {
                height = input.readInt32();
                break;
              }
              case 48: {
                brightness = input.readInt32();
                break;
              }
              case 56: {
                contrast = input.readInt32();
                break;
              }
              case 64: {
                saturation = input.readInt32();
                break;
              }
              case 72: {
                sharpness = input.readInt32();
                break;
              }
              case 80: {
                audioBytesPerSample = input.readInt32();
                break;
              }
              case 88: {
                // The raw number is stored without checking it against CameraApiVersion;
                // getApiVersion handles unknown numbers on read.
                apiVersion = input.readEnum();
                break;
              }
              case 96: {

                autoFocus = input.readBool();
                break;
              }
              case 104: {

                iso = input.readInt32();
                break;
              }
              case 112: {

                exposureTime = input.readInt32();
                break;
              }
              case 120: {

                flashEnabled = input.readBool();
                break;
              }
              case 128: {

                nightMode = input.readBool();
                break;
              }
              case 136: {
                // Kept as a raw int for the same reason, so an unknown mode survives
                // re-serialization.
                int rawValue = input.readEnum();

                stabilizationMode = rawValue;
                break;
              }
              case 144: {

                zoom = input.readInt32();
                break;
              }
              case 152: {

                focusMode = input.readInt32();
                break;
              }
              case 160: {

                audioEnabled = input.readBool();
                break;
              }
              case 168: {

                torchEnabled = input.readBool();
                break;
              }
              case 176: {

                hdrEnabled = input.readBool();
                break;
              }
              case 184: {

                noiseReduction = input.readBool();
                break;
              }
              case 192: {

                lowLight = input.readBool();
                break;
              }
              // 205 = 25 * 8 + 5, where wire type 5 is a 4-byte fixed value, matching readFloat.
              case 205: {

                exposureBias = input.readFloat();
                break;
              }
              case 208: {

                faceDetection = input.readBool();
                break;
              }
              case 216: {

                videoStabilization = input.readBool();
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Wrapped unchecked because dynamicMethod declares no checked exceptions;
            // setUnfinishedMessage attaches the fields read so far.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            // Plain I/O failures are turned into InvalidProtocolBufferException first, so callers
            // unwrap one exception type.
            throw new RuntimeException(
              new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
        // falls through: merging returns the default instance
      }
      // Also reached after a completed merge, which therefore returns the default instance and not
      // this.
      case GET_DEFAULT_INSTANCE: {
        return defaultInstance;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile field means at most one parser is created even
        // when threads race.
        if (parser == null) {
          synchronized (CaptureConfig.class) {
            if (parser == null) {
              // The parser builds each message from defaultInstance and fills it through
              // MERGE_FROM_STREAM.
              parser = new DefaultInstanceBasedParser<CaptureConfig>(defaultInstance);
            }
          }
        }
        return parser;
      }
    }
    // Reached for any method value not handled above.
    throw new UnsupportedOperationException();
  }

  /**
   * Assigned once in the static initializer and never changed, which lets the parser and builders
   * share it.
   */
  private static final CaptureConfig defaultInstance;

  /**
   * Volatile so a thread that sees a non-null parser also sees it fully constructed.
   */
  private static volatile Parser<CaptureConfig> parser;
}
