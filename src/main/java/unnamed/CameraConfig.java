/*
 * Holds a flat set of boolean, integer, float, enum and string settings as a lite protocol buffer
 * message and converts it to and from the protobuf wire format. Values are set through the nested
 * Builder, whose setters call copyOnWrite and then the private setters that store each value,
 * keeping enums as their numbers. writeTo and getSerializedSize walk the fields in the same
 * ascending field-number order and skip fields still at their default, and the size is cached
 * after the first computation. Parsing runs through the stream case of dynamicMethod, which
 * matches known wire tags to fields and overwrites them, while one empty default instance and a
 * lazily created parser are shared.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class CameraConfig extends
                                GeneratedMessageLite<CameraConfig, CameraConfig.Builder> implements
                                                                                         CameraConfigOrBuilder {
  /**
   * Only the two strings need setting: Java already starts the numeric and boolean fields at 0 and
   * false, which are the proto defaults, and giving name_ and label_ the empty string lets
   * writeTo, getSerializedSize and VISIT call isEmpty on them without a null check.
   */
  private CameraConfig() {
    name_ = "";
    label_ = "";
  }

  /**
   * Holds the raw enum number rather than the enum object, so a number read from the wire that
   * matches no constant is still kept and written back unchanged; writeTo treats the
   * kGLSyncNotTested number as the default and omits it.
   */
  private int glSyncTestResult_;
  /**
   * Private, like the other setters here, so it is reached only through Builder after copyOnWrite.
   * A null enum is rejected with NullPointerException before anything is stored.
   */
  private void setGlSyncTestResult(com.kwai.camerasdk.models.GLSyncTestResult value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    glSyncTestResult_ = value.getNumber();
  }

  /**
   * Set through Builder.setGlSyncEnabled. business_, flag110_, value217_, value218_ and verbose_
   * have no setter here. Their values come from parsing or from VISIT.
   */
  private boolean enableSync_;
  private void setEnableSync(boolean value) {
    
    enableSync_ = value;
  }

  /**
   * Written as enum field 3 only when it differs from the number of Business.kBusinessUnknown; a
   * parsed value that matches no constant is kept as the raw number.
   */
  private int business_;

  private boolean autoFocus_;
  private void setAutoFocus(boolean value) {
    
    autoFocus_ = value;
  }

  private int renderQueueSize_;
  private void setRenderQueueSize(int value) {
    
    renderQueueSize_ = value;
  }

  private boolean blackImageCheckEnabled_;
  private void setBlackImageCheckEnabled(boolean value) {
    
    blackImageCheckEnabled_ = value;
  }

  private int alignment_;
  private void setAlignment(int value) {
    
    alignment_ = value;
  }

  private boolean asyncRenderEnabled_;
  private void setAsyncRenderEnabled(boolean value) {
    
    asyncRenderEnabled_ = value;
  }

  private int encoderType_;
  private void setEncoderType(int value) {
    
    encoderType_ = value;
  }

  /**
   * Float field 104. Because -0F != 0F is false in Java, a negative zero counts as the default and
   * is not written, so it reads back as positive zero.
   */
  private float zoomLevel_;
  private void setZoomLevel(float value) {
    
    zoomLevel_ = value;
  }

  private boolean torchEnabled_;
  private void setTorchEnabled(boolean value) {
    
    torchEnabled_ = value;
  }

  /**
   * Stored as an enum number. writeTo omits it only when it equals the number of
   * AdaptiveResolution.k1080P, while the constructor leaves it at 0.
   */
  private int adaptiveResolution_;
  private void setAdaptiveResolution(com.kwai.camerasdk.models.AdaptiveResolution value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    adaptiveResolution_ = value.getNumber();
  }

  private boolean flag108_;
  private void setFlag108(boolean value) {
    
    flag108_ = value;
  }

  private boolean flag109_;
  private void setFlag109(boolean value) {
    
    flag109_ = value;
  }

  private boolean flag110_;

  private boolean flag111_;
  private void setFlag111(boolean value) {
    
    flag111_ = value;
  }

  private boolean flag201_;
  private void setFlag201(boolean value) {
    
    flag201_ = value;
  }

  /**
   * Written with writeUInt32 as field 202 and filled by both setBitrate and setVideoBitrate, so
   * the later call wins. A negative value is encoded as an unsigned 32-bit varint of five bytes,
   * and reading it back with readInt32 restores the same int bits.
   */
  private int bitrate_;
  private void setBitrate(int value) {
    
    bitrate_ = value;
  }

  private int gopSize_;
  private void setGopSize(int value) {
    
    gopSize_ = value;
  }

  /**
   * Width and height are fields 204 and 205, written as unsigned varints; for example 1280 needs
   * two value bytes after its two-byte tag.
   */
  private int width_;
  private void setWidth(int value) {
    
    width_ = value;
  }

  private int height_;
  private void setHeight(int value) {
    
    height_ = value;
  }

  /**
   * Field 206, set by both setFramerate and setTargetFps on the builder; whichever runs last
   * decides the stored value.
   */
  private int framerate_;
  private void setFramerate(int value) {
    
    framerate_ = value;
  }

  /**
   * Field 207, shared by Builder.setHardwareAccel and Builder.setHardwareEncodeEnabled, so the two
   * names update one value.
   */
  private boolean hardwareAccel_;
  private void setHardwareAccel(boolean value) {
    
    hardwareAccel_ = value;
  }

  /**
   * Never null: the constructor starts it as the empty string and setName rejects null. The empty
   * string counts as unset and is not written.
   */
  private String name_;
  public String getName() {
    return name_;
  }
  private void setName(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    name_ = value;
  }

  /**
   * Float field 209 with a fixed four-byte value; as with zoomLevel_, both 0F and -0F are left out
   * of the output.
   */
  private float resolutionScale_;
  private void setResolutionScale(float value) {
    
    resolutionScale_ = value;
  }

  private int maxFps_;
  private void setMaxFps(int value) {
    
    maxFps_ = value;
  }

  private int minFps_;
  private void setMinFps(int value) {
    
    minFps_ = value;
  }

  private int maxVideoBitrate_;
  private void setMaxVideoBitrate(int value) {
    
    maxVideoBitrate_ = value;
  }

  /**
   * Enum number for field 213; writeTo leaves it out when it equals the AudioProfile.kAacLow
   * number.
   */
  private int audioProfile_;
  private void setAudioProfile(com.kwai.camerasdk.models.AudioProfile value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    audioProfile_ = value.getNumber();
  }

  /**
   * Enum number for field 214; writeTo leaves it out when it equals the AudioCodecType.kFdkAac
   * number.
   */
  private int audioCodecType_;
  private void setAudioCodecType(com.kwai.camerasdk.models.AudioCodecType value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    audioCodecType_ = value.getNumber();
  }

  private int audioBitrate_;
  private void setAudioBitrate(int value) {
    
    audioBitrate_ = value;
  }

  private int audioSampleRate_;
  private void setAudioSampleRate(int value) {
    
    audioSampleRate_ = value;
  }

  private int value217_;

  private int value218_;

  /**
   * Field 219. Builder.setStereo stores the flag as given, while Builder.setAudioChannelCount
   * derives it from a channel count.
   */
  private boolean stereo_;
  private void setStereo(boolean value) {
    
    stereo_ = value;
  }

  private int keyframeInterval_;
  private void setKeyframeInterval(int value) {
    
    keyframeInterval_ = value;
  }

  private int minBitrate_;
  private void setMinBitrate(int value) {
    
    minBitrate_ = value;
  }

  /**
   * Field 222, reachable through both setLowLatency and setLowLatencyEnabled on the builder.
   */
  private boolean lowLatency_;
  private void setLowLatency(boolean value) {
    
    lowLatency_ = value;
  }

  private boolean audioEnabled_;
  private void setAudioEnabled(boolean value) {
    
    audioEnabled_ = value;
  }

  private int audioBytesPerSample_;
  private void setAudioBytesPerSample(int value) {
    
    audioBytesPerSample_ = value;
  }

  private boolean frameRateAdapterEnabled_;
  private void setFrameRateAdapterEnabled(boolean value) {
    
    frameRateAdapterEnabled_ = value;
  }

  /**
   * Field 300 with a public getter. Only values other than 0 are written, so a mode of 0 and an
   * absent mode parse back the same.
   */
  private int mode_;
  public int getMode() {
    return mode_;
  }
  private void setMode(int value) {
    
    mode_ = value;
  }

  private boolean faceDetectEnabled_;
  private void setFaceDetectEnabled(boolean value) {
    
    faceDetectEnabled_ = value;
  }

  private boolean verbose_;

  private boolean debugViewEnabled_;
  private void setDebugViewEnabled(boolean value) {
    
    debugViewEnabled_ = value;
  }

  /**
   * Never null for the same reasons as name_; written last, as string field 500, and only when
   * non-empty.
   */
  private String label_;
  public String getLabel() {
    return label_;
  }
  private void setLabel(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  
    label_ = value;
  }

  /**
   * Writes only fields that differ from their defaults, in ascending field-number order, matching
   * getSerializedSize entry for entry; a field added here must also be added there and in the
   * stream case, or the cached size and the bytes written will disagree.
   */
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Enum fields are compared with the number of their default constant rather than with 0.
    if (glSyncTestResult_ != com.kwai.camerasdk.models.GLSyncTestResult.kGLSyncNotTested.getNumber()) {
      output.writeEnum(1, glSyncTestResult_);
    }
    if (enableSync_ != false) {
      output.writeBool(2, enableSync_);
    }
    if (business_ != com.kwai.camerasdk.models.Business.kBusinessUnknown.getNumber()) {
      output.writeEnum(3, business_);
    }
    if (autoFocus_ != false) {
      output.writeBool(4, autoFocus_);
    }
    if (renderQueueSize_ != 0) {
      output.writeInt32(5, renderQueueSize_);
    }
    if (blackImageCheckEnabled_ != false) {
      output.writeBool(6, blackImageCheckEnabled_);
    }
    if (alignment_ != 0) {
      output.writeInt32(7, alignment_);
    }
    if (asyncRenderEnabled_ != false) {
      output.writeBool(8, asyncRenderEnabled_);
    }
    if (encoderType_ != 0) {
      output.writeInt32(103, encoderType_);
    }
    if (zoomLevel_ != 0F) {
      output.writeFloat(104, zoomLevel_);
    }
    if (torchEnabled_ != false) {
      output.writeBool(105, torchEnabled_);
    }
    // The number of k1080P is read through getNumber on each call, so this check follows whatever
    // value the enum defines.
    if (adaptiveResolution_ != com.kwai.camerasdk.models.AdaptiveResolution.k1080P.getNumber()) {
      output.writeEnum(106, adaptiveResolution_);
    }
    if (flag108_ != false) {
      output.writeBool(108, flag108_);
    }
    if (flag109_ != false) {
      output.writeBool(109, flag109_);
    }
    if (flag110_ != false) {
      output.writeBool(110, flag110_);
    }
    if (flag111_ != false) {
      output.writeBool(111, flag111_);
    }
    if (flag201_ != false) {
      output.writeBool(201, flag201_);
    }
    if (bitrate_ != 0) {
      output.writeUInt32(202, bitrate_);
    }
    if (gopSize_ != 0) {
      output.writeUInt32(203, gopSize_);
    }
    if (width_ != 0) {
      output.writeUInt32(204, width_);
    }
    if (height_ != 0) {
      output.writeUInt32(205, height_);
    }
    if (framerate_ != 0) {
      output.writeUInt32(206, framerate_);
    }
    if (hardwareAccel_ != false) {
      output.writeBool(207, hardwareAccel_);
    }
    // getName returns name_ itself, so this writes the stored string as length-delimited UTF-8.
    if (!name_.isEmpty()) {
      output.writeString(208, getName());
    }
    if (resolutionScale_ != 0F) {
      output.writeFloat(209, resolutionScale_);
    }
    if (maxFps_ != 0) {
      output.writeInt32(210, maxFps_);
    }
    if (minFps_ != 0) {
      output.writeInt32(211, minFps_);
    }
    if (maxVideoBitrate_ != 0) {
      output.writeInt32(212, maxVideoBitrate_);
    }
    if (audioProfile_ != com.kwai.camerasdk.models.AudioProfile.kAacLow.getNumber()) {
      output.writeEnum(213, audioProfile_);
    }
    if (audioCodecType_ != com.kwai.camerasdk.models.AudioCodecType.kFdkAac.getNumber()) {
      output.writeEnum(214, audioCodecType_);
    }
    if (audioBitrate_ != 0) {
      output.writeInt32(215, audioBitrate_);
    }
    if (audioSampleRate_ != 0) {
      output.writeInt32(216, audioSampleRate_);
    }
    if (value217_ != 0) {
      output.writeInt32(217, value217_);
    }
    if (value218_ != 0) {
      output.writeInt32(218, value218_);
    }
    if (stereo_ != false) {
      output.writeBool(219, stereo_);
    }
    if (keyframeInterval_ != 0) {
      output.writeUInt32(220, keyframeInterval_);
    }
    if (minBitrate_ != 0) {
      output.writeInt32(221, minBitrate_);
    }
    if (lowLatency_ != false) {
      output.writeBool(222, lowLatency_);
    }
    if (audioEnabled_ != false) {
      output.writeBool(223, audioEnabled_);
    }
    if (audioBytesPerSample_ != 0) {
      output.writeInt32(224, audioBytesPerSample_);
    }
    if (frameRateAdapterEnabled_ != false) {
      output.writeBool(225, frameRateAdapterEnabled_);
    }
    if (mode_ != 0) {
      output.writeInt32(300, mode_);
    }
    if (faceDetectEnabled_ != false) {
      output.writeBool(301, faceDetectEnabled_);
    }
    if (verbose_ != false) {
      output.writeBool(401, verbose_);
    }
    if (debugViewEnabled_ != false) {
      output.writeBool(402, debugViewEnabled_);
    }
    if (!label_.isEmpty()) {
      output.writeString(500, getLabel());
    }
  }

  /**
   * Returns the encoded byte count, computing it once and caching it in memoizedSerializedSize.
   * The cache stays correct only while the fields do not change after the first call; changes go
   * through Builder, which works on its own copy.
   */
  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 marks the size as not yet computed; any other value is returned without walking the
    // fields again.
    if (size != -1) return size;

    size = 0;
    if (glSyncTestResult_ != com.kwai.camerasdk.models.GLSyncTestResult.kGLSyncNotTested.getNumber()) {
      // Fields 1 to 15 have one-byte tags, so a set bool such as enableSync_ at field 2 costs 2
      // bytes: 1 for the tag and 1 for the value.
      size += CodedOutputStream
        .computeEnumSize(1, glSyncTestResult_);
    }
    if (enableSync_ != false) {
      size += CodedOutputStream
        .computeBoolSize(2, enableSync_);
    }
    if (business_ != com.kwai.camerasdk.models.Business.kBusinessUnknown.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(3, business_);
    }
    if (autoFocus_ != false) {
      size += CodedOutputStream
        .computeBoolSize(4, autoFocus_);
    }
    if (renderQueueSize_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(5, renderQueueSize_);
    }
    if (blackImageCheckEnabled_ != false) {
      size += CodedOutputStream
        .computeBoolSize(6, blackImageCheckEnabled_);
    }
    if (alignment_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(7, alignment_);
    }
    if (asyncRenderEnabled_ != false) {
      size += CodedOutputStream
        .computeBoolSize(8, asyncRenderEnabled_);
    }
    if (encoderType_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(103, encoderType_);
    }
    if (zoomLevel_ != 0F) {
      size += CodedOutputStream
        .computeFloatSize(104, zoomLevel_);
    }
    if (torchEnabled_ != false) {
      size += CodedOutputStream
        .computeBoolSize(105, torchEnabled_);
    }
    if (adaptiveResolution_ != com.kwai.camerasdk.models.AdaptiveResolution.k1080P.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(106, adaptiveResolution_);
    }
    if (flag108_ != false) {
      size += CodedOutputStream
        .computeBoolSize(108, flag108_);
    }
    if (flag109_ != false) {
      size += CodedOutputStream
        .computeBoolSize(109, flag109_);
    }
    if (flag110_ != false) {
      size += CodedOutputStream
        .computeBoolSize(110, flag110_);
    }
    if (flag111_ != false) {
      size += CodedOutputStream
        .computeBoolSize(111, flag111_);
    }
    // From field 16 up the tag needs two varint bytes; for example field 201 has tag 1608, so a
    // set flag201_ costs 3 bytes.
    if (flag201_ != false) {
      size += CodedOutputStream
        .computeBoolSize(201, flag201_);
    }
    // Unsigned sizes depend on the value: 1 to 127 takes one byte and 128 to 16383 two, so a
    // bitrate of 4000 adds 2 tag bytes and 2 value bytes.
    if (bitrate_ != 0) {
      size += CodedOutputStream
        .computeUInt32Size(202, bitrate_);
    }
    if (gopSize_ != 0) {
      size += CodedOutputStream
        .computeUInt32Size(203, gopSize_);
    }
    if (width_ != 0) {
      size += CodedOutputStream
        .computeUInt32Size(204, width_);
    }
    if (height_ != 0) {
      size += CodedOutputStream
        .computeUInt32Size(205, height_);
    }
    if (framerate_ != 0) {
      size += CodedOutputStream
        .computeUInt32Size(206, framerate_);
    }
    if (hardwareAccel_ != false) {
      size += CodedOutputStream
        .computeBoolSize(207, hardwareAccel_);
    }
    // A string costs its tag, a length varint and its UTF-8 bytes; a three-letter ASCII name at
    // field 208 gives 2 + 1 + 3 = 6 bytes.
    if (!name_.isEmpty()) {
      size += CodedOutputStream
        .computeStringSize(208, getName());
    }
    // A set float costs its tag plus four fixed bytes, 6 in all for field 209.
    if (resolutionScale_ != 0F) {
      size += CodedOutputStream
        .computeFloatSize(209, resolutionScale_);
    }
    if (maxFps_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(210, maxFps_);
    }
    if (minFps_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(211, minFps_);
    }
    if (maxVideoBitrate_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(212, maxVideoBitrate_);
    }
    if (audioProfile_ != com.kwai.camerasdk.models.AudioProfile.kAacLow.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(213, audioProfile_);
    }
    if (audioCodecType_ != com.kwai.camerasdk.models.AudioCodecType.kFdkAac.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(214, audioCodecType_);
    }
    if (audioBitrate_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(215, audioBitrate_);
    }
    if (audioSampleRate_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(216, audioSampleRate_);
    }
    if (value217_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(217, value217_);
    }
    if (value218_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(218, value218_);
    }
    if (stereo_ != false) {
      size += CodedOutputStream
        .computeBoolSize(219, stereo_);
    }
    if (keyframeInterval_ != 0) {
      size += CodedOutputStream
        .computeUInt32Size(220, keyframeInterval_);
    }
    if (minBitrate_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(221, minBitrate_);
    }
    if (lowLatency_ != false) {
      size += CodedOutputStream
        .computeBoolSize(222, lowLatency_);
    }
    if (audioEnabled_ != false) {
      size += CodedOutputStream
        .computeBoolSize(223, audioEnabled_);
    }
    if (audioBytesPerSample_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(224, audioBytesPerSample_);
    }
    if (frameRateAdapterEnabled_ != false) {
      size += CodedOutputStream
        .computeBoolSize(225, frameRateAdapterEnabled_);
    }
    if (mode_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(300, mode_);
    }
    if (faceDetectEnabled_ != false) {
      size += CodedOutputStream
        .computeBoolSize(301, faceDetectEnabled_);
    }
    if (verbose_ != false) {
      size += CodedOutputStream
        .computeBoolSize(401, verbose_);
    }
    if (debugViewEnabled_ != false) {
      size += CodedOutputStream
        .computeBoolSize(402, debugViewEnabled_);
    }
    if (!label_.isEmpty()) {
      size += CodedOutputStream
        .computeStringSize(500, getLabel());
    }
    // Stored before returning so later calls, such as those made while writing, reuse the result.
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Starts a builder from the shared empty default instance; the builder copies before its first
   * change, so DEFAULT_INSTANCE itself stays empty.
   */
  public static CameraConfig.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  /**
   * Single entry point the lite runtime calls for instance creation, builders, merging, parsing
   * and parser lookup; the case chosen by method decides what arg0 and arg1 hold.
   */
  @Override
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      // A fresh, mutable instance with every field at its default, which the runtime then fills,
      // for example while parsing or in copyOnWrite.
      case NEW_MUTABLE_INSTANCE: {
        return new CameraConfig();
      }
      // Returning a non-null value tells the runtime the message is initialized; none of its
      // fields is required.
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      // The fields are scalars and strings, so there is nothing to freeze.
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      // Merges or compares field by field with another instance: for each field the visitor gets
      // this side's value and whether it is set, then the other side's, and returns the value to
      // keep. A field counts as set when it is nonzero, true or non-empty.
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        CameraConfig other = (CameraConfig) arg1;
        // Enum fields are visited as plain ints, using 0 as the unset test.
        glSyncTestResult_ = visitor.visitInt(glSyncTestResult_ != 0, glSyncTestResult_,
            other.glSyncTestResult_ != 0, other.glSyncTestResult_);
        enableSync_ = visitor.visitBoolean(enableSync_ != false, enableSync_,
            other.enableSync_ != false, other.enableSync_);
        business_ = visitor.visitInt(business_ != 0, business_,
            other.business_ != 0, other.business_);
        autoFocus_ = visitor.visitBoolean(autoFocus_ != false, autoFocus_,
            other.autoFocus_ != false, other.autoFocus_);
        renderQueueSize_ = visitor.visitInt(renderQueueSize_ != 0, renderQueueSize_,
            other.renderQueueSize_ != 0, other.renderQueueSize_);
        blackImageCheckEnabled_ = visitor.visitBoolean(blackImageCheckEnabled_ != false, blackImageCheckEnabled_,
            other.blackImageCheckEnabled_ != false, other.blackImageCheckEnabled_);
        alignment_ = visitor.visitInt(alignment_ != 0, alignment_,
            other.alignment_ != 0, other.alignment_);
        asyncRenderEnabled_ = visitor.visitBoolean(asyncRenderEnabled_ != false, asyncRenderEnabled_,
            other.asyncRenderEnabled_ != false, other.asyncRenderEnabled_);
        encoderType_ = visitor.visitInt(encoderType_ != 0, encoderType_,
            other.encoderType_ != 0, other.encoderType_);
        zoomLevel_ = visitor.visitFloat(zoomLevel_ != 0F, zoomLevel_,
            other.zoomLevel_ != 0F, other.zoomLevel_);
        torchEnabled_ = visitor.visitBoolean(torchEnabled_ != false, torchEnabled_,
            other.torchEnabled_ != false, other.torchEnabled_);
        adaptiveResolution_ = visitor.visitInt(adaptiveResolution_ != 0, adaptiveResolution_,
            other.adaptiveResolution_ != 0, other.adaptiveResolution_);
        flag108_ = visitor.visitBoolean(flag108_ != false, flag108_,
            other.flag108_ != false, other.flag108_);
        flag109_ = visitor.visitBoolean(flag109_ != false, flag109_,
            other.flag109_ != false, other.flag109_);
        flag110_ = visitor.visitBoolean(flag110_ != false, flag110_,
            other.flag110_ != false, other.flag110_);
        flag111_ = visitor.visitBoolean(flag111_ != false, flag111_,
            other.flag111_ != false, other.flag111_);
        flag201_ = visitor.visitBoolean(flag201_ != false, flag201_,
            other.flag201_ != false, other.flag201_);
        bitrate_ = visitor.visitInt(bitrate_ != 0, bitrate_,
            other.bitrate_ != 0, other.bitrate_);
        gopSize_ = visitor.visitInt(gopSize_ != 0, gopSize_,
            other.gopSize_ != 0, other.gopSize_);
        width_ = visitor.visitInt(width_ != 0, width_,
            other.width_ != 0, other.width_);
        height_ = visitor.visitInt(height_ != 0, height_,
            other.height_ != 0, other.height_);
        framerate_ = visitor.visitInt(framerate_ != 0, framerate_,
            other.framerate_ != 0, other.framerate_);
        hardwareAccel_ = visitor.visitBoolean(hardwareAccel_ != false, hardwareAccel_,
            other.hardwareAccel_ != false, other.hardwareAccel_);
        // Strings use non-empty as their presence test, so with the merge visitor an empty name in
        // other leaves this side's name in place.
        name_ = visitor.visitString(!name_.isEmpty(), name_,
            !other.name_.isEmpty(), other.name_);
        resolutionScale_ = visitor.visitFloat(resolutionScale_ != 0F, resolutionScale_,
            other.resolutionScale_ != 0F, other.resolutionScale_);
        maxFps_ = visitor.visitInt(maxFps_ != 0, maxFps_,
            other.maxFps_ != 0, other.maxFps_);
        minFps_ = visitor.visitInt(minFps_ != 0, minFps_,
            other.minFps_ != 0, other.minFps_);
        maxVideoBitrate_ = visitor.visitInt(maxVideoBitrate_ != 0, maxVideoBitrate_,
            other.maxVideoBitrate_ != 0, other.maxVideoBitrate_);
        audioProfile_ = visitor.visitInt(audioProfile_ != 0, audioProfile_,
            other.audioProfile_ != 0, other.audioProfile_);
        audioCodecType_ = visitor.visitInt(audioCodecType_ != 0, audioCodecType_,
            other.audioCodecType_ != 0, other.audioCodecType_);
        audioBitrate_ = visitor.visitInt(audioBitrate_ != 0, audioBitrate_,
            other.audioBitrate_ != 0, other.audioBitrate_);
        audioSampleRate_ = visitor.visitInt(audioSampleRate_ != 0, audioSampleRate_,
            other.audioSampleRate_ != 0, other.audioSampleRate_);
        value217_ = visitor.visitInt(value217_ != 0, value217_,
            other.value217_ != 0, other.value217_);
        value218_ = visitor.visitInt(value218_ != 0, value218_,
            other.value218_ != 0, other.value218_);
        stereo_ = visitor.visitBoolean(stereo_ != false, stereo_,
            other.stereo_ != false, other.stereo_);
        keyframeInterval_ = visitor.visitInt(keyframeInterval_ != 0, keyframeInterval_,
            other.keyframeInterval_ != 0, other.keyframeInterval_);
        minBitrate_ = visitor.visitInt(minBitrate_ != 0, minBitrate_,
            other.minBitrate_ != 0, other.minBitrate_);
        lowLatency_ = visitor.visitBoolean(lowLatency_ != false, lowLatency_,
            other.lowLatency_ != false, other.lowLatency_);
        audioEnabled_ = visitor.visitBoolean(audioEnabled_ != false, audioEnabled_,
            other.audioEnabled_ != false, other.audioEnabled_);
        audioBytesPerSample_ = visitor.visitInt(audioBytesPerSample_ != 0, audioBytesPerSample_,
            other.audioBytesPerSample_ != 0, other.audioBytesPerSample_);
        frameRateAdapterEnabled_ = visitor.visitBoolean(frameRateAdapterEnabled_ != false, frameRateAdapterEnabled_,
            other.frameRateAdapterEnabled_ != false, other.frameRateAdapterEnabled_);
        mode_ = visitor.visitInt(mode_ != 0, mode_,
            other.mode_ != 0, other.mode_);
        faceDetectEnabled_ = visitor.visitBoolean(faceDetectEnabled_ != false, faceDetectEnabled_,
            other.faceDetectEnabled_ != false, other.faceDetectEnabled_);
        verbose_ = visitor.visitBoolean(verbose_ != false, verbose_,
            other.verbose_ != false, other.verbose_);
        debugViewEnabled_ = visitor.visitBoolean(debugViewEnabled_ != false, debugViewEnabled_,
            other.debugViewEnabled_ != false, other.debugViewEnabled_);
        label_ = visitor.visitString(!label_.isEmpty(), label_,
            !other.label_.isEmpty(), other.label_);
        GeneratedMessageLite.MergeFromVisitor visitorInstance = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
        // Returns this instance, now holding the values the visitor chose.
        return this;
      }
      // Reads fields from the stream into this instance until end of input or an end-group tag; a
      // field that appears more than once keeps its last value.
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionLookup = (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            // Each tag is (field number << 3) | wire type.
            int tag = input.readTag();
            switch (tag) {
              // readTag returns 0 at the end of the input, which ends the loop.
              case 0: {
                done = true;
                break;
              }
              // Field 1 as a varint: 1 << 3 | 0 = 8. Enum numbers are stored raw, without checking
              // them against the enum's constants.
              case 8: {
                int rawValue = input.readEnum();
                glSyncTestResult_ = rawValue;
                break;
              }
              case 16: {
                enableSync_ = input.readBool();
                break;
              }
              case 24: {
                int rawValue = input.readEnum();
                business_ = rawValue;
                break;
              }
              case 32: {
                autoFocus_ = input.readBool();
                break;
              }
              case 40: {
                renderQueueSize_ = input.readInt32();
                break;
              }
              case 48: {
                blackImageCheckEnabled_ = input.readBool();
                break;
              }
              case 56: {
                alignment_ = input.readInt32();
                break;
              }
              case 64: {
                asyncRenderEnabled_ = input.readBool();
                break;
              }
              // Field 103 as a varint: 103 << 3 = 824. Fields 103 to 111 use two-byte tags on the
              // wire, unlike fields 1 to 8 above.
              case 824: {
                encoderType_ = input.readUInt32();
                break;
              }
              // Float fields use wire type 5, a fixed 32-bit value, so field 104 gives 104 << 3 |
              // 5 = 837.
              case 837: {
                zoomLevel_ = input.readFloat();
                break;
              }
              case 840: {
                torchEnabled_ = input.readBool();
                break;
              }
              case 848: {
                int rawValue = input.readEnum();
                adaptiveResolution_ = rawValue;
                break;
              }
              case 864: {
                flag108_ = input.readBool();
                break;
              }
              case 872: {
                flag109_ = input.readBool();
                break;
              }
              case 880: {
                flag110_ = input.readBool();
                break;
              }
              case 888: {
                flag111_ = input.readBool();
                break;
              }
              // Field 201: 201 << 3 = 1608.
              case 1608: {
                flag201_ = input.readBool();
                break;
              }
              case 1616: {
                bitrate_ = input.readInt32();
                break;
              }
              case 1624: {
                gopSize_ = input.readInt32();
                break;
              }
              case 1632: {
                width_ = input.readInt32();
                break;
              }
              case 1640: {
                height_ = input.readInt32();
                break;
              }
              case 1648: {
                framerate_ = input.readInt32();
                break;
              }
              case 1656: {
                hardwareAccel_ = input.readBool();
                break;
              }
              // Wire type 2 is length-delimited: 208 << 3 | 2 = 1666. readString decodes the bytes
              // as UTF-8.
              case 1666: {
                String s = input.readString();
                name_ = s;
                break;
              }
              // Field 209 as a float: 209 << 3 | 5 = 1677.
              case 1677: {
                resolutionScale_ = input.readFloat();
                break;
              }
              case 1680: {
                maxFps_ = input.readInt32();
                break;
              }
              case 1688: {
                minFps_ = input.readInt32();
                break;
              }
              case 1696: {
                maxVideoBitrate_ = input.readInt32();
                break;
              }
              case 1704: {
                int rawValue = input.readEnum();
                audioProfile_ = rawValue;
                break;
              }
              case 1712: {
                int rawValue = input.readEnum();
                audioCodecType_ = rawValue;
                break;
              }
              case 1720: {
                audioBitrate_ = input.readUInt32();
                break;
              }
              case 1728: {
                audioSampleRate_ = input.readUInt32();
                break;
              }
              case 1736: {
                value217_ = input.readUInt32();
                break;
              }
              case 1744: {
                value218_ = input.readUInt32();
                break;
              }
              case 1752: {
                stereo_ = input.readBool();
                break;
              }
              case 1760: {
                keyframeInterval_ = input.readInt32();
                break;
              }
              case 1768: {
                minBitrate_ = input.readUInt32();
                break;
              }
              case 1776: {
                lowLatency_ = input.readBool();
                break;
              }
              case 1784: {
                audioEnabled_ = input.readBool();
                break;
              }
              case 1792: {
                audioBytesPerSample_ = input.readInt32();
                break;
              }
              case 1800: {
                frameRateAdapterEnabled_ = input.readBool();
                break;
              }
              // Field 300: 300 << 3 = 2400.
              case 2400: {
                mode_ = input.readUInt32();
                break;
              }
              case 2408: {
                faceDetectEnabled_ = input.readBool();
                break;
              }
              // Field 401: 401 << 3 = 3208.
              case 3208: {
                verbose_ = input.readBool();
                break;
              }
              case 3216: {
                debugViewEnabled_ = input.readBool();
                break;
              }
              // Field 500 as a string: 500 << 3 | 2 = 4002, the highest field.
              case 4002: {
                String s = input.readString();
                label_ = s;
                break;
              }
              // Tags not listed above, including a known field number arriving with another wire
              // type, are skipped; skipField returns false on an end-group tag, which stops the
              // loop.
              default: {
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception, which is rethrown unchecked
            // because dynamicMethod declares no checked exceptions.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            // A plain IOException is first turned into InvalidProtocolBufferException with the
            // same message, so both paths throw the same kind of cause.
            throw new RuntimeException(new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // Leaves the switch; this case's result comes from the return after it.
        break;
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      // Created lazily with double-checked locking: the first check skips the lock once PARSER is
      // set, and the second stops two threads that both saw null from building two parsers. PARSER
      // being volatile makes the published parser visible to other threads.
      case GET_PARSER: {
        if (PARSER == null) {
          synchronized (CameraConfig.class) {
            if (PARSER == null) {
              PARSER =
                  new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
      // Any MethodToInvoke value not handled above is rejected.
      default: {
        throw new UnsupportedOperationException();
      }
    }
    // Reached only from the stream case, because every other case returns or throws.
    return DEFAULT_INSTANCE;
  }

  /**
   * The shared empty message, returned by the default-instance case and used as the starting point
   * for every Builder and for the parser.
   */
  private static final CameraConfig DEFAULT_INSTANCE;
  static {
    CameraConfig defaultInstance = new CameraConfig();
    DEFAULT_INSTANCE = defaultInstance;
    // Frozen right after assignment, inside the static block, before any other code can reach it.
    defaultInstance.makeImmutable();
  }

  /**
   * Null until the first parser request; see the parser case in dynamicMethod.
   */
  private static volatile Parser<CameraConfig> PARSER;

  /**
   * Mutable front end for CameraConfig. Each setter calls copyOnWrite first so its message can be
   * changed without affecting one already built, then forwards to the message's private setter and
   * returns this for chaining.
   */
  public static final class Builder extends
                                    GeneratedMessageLite.Builder<
                                         CameraConfig, CameraConfig.Builder> implements
                                                               CameraConfigOrBuilder {
    /**
     * Private; obtained through newBuilder or the runtime's builder case.
     */
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * A null value makes the message's setter throw NullPointerException, after copyOnWrite has
     * already run.
     */
    public CameraConfig.Builder setGlSyncTestResult(com.kwai.camerasdk.models.GLSyncTestResult value) {
      copyOnWrite();
      instance.setGlSyncTestResult(value);
      return this;
    }

    public CameraConfig.Builder setAutoFocus(boolean value) {
      copyOnWrite();
      instance.setAutoFocus(value);
      return this;
    }

    public CameraConfig.Builder setEncoderType(int value) {
      copyOnWrite();
      instance.setEncoderType(value);
      return this;
    }

    public CameraConfig.Builder setZoomLevel(float value) {
      copyOnWrite();
      instance.setZoomLevel(value);
      return this;
    }

    public CameraConfig.Builder setTorchEnabled(boolean value) {
      copyOnWrite();
      instance.setTorchEnabled(value);
      return this;
    }

    public CameraConfig.Builder setAdaptiveResolution(com.kwai.camerasdk.models.AdaptiveResolution value) {
      copyOnWrite();
      instance.setAdaptiveResolution(value);
      return this;
    }

    public CameraConfig.Builder setFlag108(boolean value) {
      copyOnWrite();
      instance.setFlag108(value);
      return this;
    }

    public CameraConfig.Builder setFlag109(boolean value) {
      copyOnWrite();
      instance.setFlag109(value);
      return this;
    }

    public CameraConfig.Builder setFlag111(boolean value) {
      copyOnWrite();
      instance.setFlag111(value);
      return this;
    }

    public CameraConfig.Builder setFlag201(boolean value) {
      copyOnWrite();
      instance.setFlag201(value);
      return this;
    }

    public CameraConfig.Builder setBitrate(int value) {
      copyOnWrite();
      instance.setBitrate(value);
      return this;
    }

    public CameraConfig.Builder setGopSize(int value) {
      copyOnWrite();
      instance.setGopSize(value);
      return this;
    }

    public CameraConfig.Builder setWidth(int value) {
      copyOnWrite();
      instance.setWidth(value);
      return this;
    }

    public CameraConfig.Builder setHeight(int value) {
      copyOnWrite();
      instance.setHeight(value);
      return this;
    }

    public CameraConfig.Builder setFramerate(int value) {
      copyOnWrite();
      instance.setFramerate(value);
      return this;
    }

    public CameraConfig.Builder setHardwareAccel(boolean value) {
      copyOnWrite();
      instance.setHardwareAccel(value);
      return this;
    }

    public CameraConfig.Builder setAudioProfile(com.kwai.camerasdk.models.AudioProfile value) {
      copyOnWrite();
      instance.setAudioProfile(value);
      return this;
    }

    public CameraConfig.Builder setAudioCodecType(com.kwai.camerasdk.models.AudioCodecType value) {
      copyOnWrite();
      instance.setAudioCodecType(value);
      return this;
    }

    public CameraConfig.Builder setAudioBitrate(int value) {
      copyOnWrite();
      instance.setAudioBitrate(value);
      return this;
    }

    public CameraConfig.Builder setAudioSampleRate(int value) {
      copyOnWrite();
      instance.setAudioSampleRate(value);
      return this;
    }

    public CameraConfig.Builder setStereo(boolean value) {
      copyOnWrite();
      instance.setStereo(value);
      return this;
    }

    public CameraConfig.Builder setKeyframeInterval(int value) {
      copyOnWrite();
      instance.setKeyframeInterval(value);
      return this;
    }

    public CameraConfig.Builder setMinBitrate(int value) {
      copyOnWrite();
      instance.setMinBitrate(value);
      return this;
    }

    public CameraConfig.Builder setLowLatency(boolean value) {
      copyOnWrite();
      instance.setLowLatency(value);
      return this;
    }

    /**
     * Writes mode_, field 300; a value of 0 is not serialized.
     */
    public CameraConfig.Builder setMode(int value) {
      copyOnWrite();
      instance.setMode(value);
      return this;
    }

    /**
     * A null name fails with NullPointerException; an empty name is accepted but is not written.
     */
    public CameraConfig.Builder setName(String value) {
      copyOnWrite();
      instance.setName(value);
      return this;
    }

    public CameraConfig.Builder setLabel(String value) {
      copyOnWrite();
      instance.setLabel(value);
      return this;
    }

    /**
     * Another name for setHardwareAccel: both write hardwareAccel_, field 207.
     */
    public CameraConfig.Builder setHardwareEncodeEnabled(boolean value) {
      copyOnWrite();
      instance.setHardwareAccel(value);
      return this;
    }

    public CameraConfig.Builder setAudioEnabled(boolean value) {
      copyOnWrite();
      instance.setAudioEnabled(value);
      return this;
    }

    public CameraConfig.Builder setResolutionScale(float value) {
      copyOnWrite();
      instance.setResolutionScale(value);
      return this;
    }

    /**
     * Writes framerate_, the same value as setFramerate; the message has no separate target field.
     */
    public CameraConfig.Builder setTargetFps(int value) {
      copyOnWrite();
      instance.setFramerate(value);
      return this;
    }

    public CameraConfig.Builder setMaxFps(int value) {
      copyOnWrite();
      instance.setMaxFps(value);
      return this;
    }

    public CameraConfig.Builder setMinFps(int value) {
      copyOnWrite();
      instance.setMinFps(value);
      return this;
    }

    /**
     * Writes bitrate_, field 202, the same as setBitrate; maxVideoBitrate_ and minBitrate_ are set
     * by their own methods.
     */
    public CameraConfig.Builder setVideoBitrate(int value) {
      copyOnWrite();
      instance.setBitrate(value);
      return this;
    }

    /**
     * The message keeps only a stereo flag, so any count above 1 is stored as stereo.
     */
    public CameraConfig.Builder setAudioChannelCount(int value) {
      // For example 2 stores true, while 1, 0 or a negative count stores false; the count itself
      // is not kept.
      copyOnWrite();
      instance.setStereo(value > 1);
      return this;
    }

    public CameraConfig.Builder setAudioBytesPerSample(int value) {
      copyOnWrite();
      instance.setAudioBytesPerSample(value);
      return this;
    }

    public CameraConfig.Builder setMaxVideoBitrate(int value) {
      copyOnWrite();
      instance.setMaxVideoBitrate(value);
      return this;
    }

    public CameraConfig.Builder setFrameRateAdapterEnabled(boolean value) {
      copyOnWrite();
      instance.setFrameRateAdapterEnabled(value);
      return this;
    }

    public CameraConfig.Builder setRenderQueueSize(int value) {
      copyOnWrite();
      instance.setRenderQueueSize(value);
      return this;
    }

    public CameraConfig.Builder setGlSyncEnabled(boolean value) {
      copyOnWrite();
      instance.setEnableSync(value);
      return this;
    }

    public CameraConfig.Builder setBlackImageCheckEnabled(boolean value) {
      copyOnWrite();
      instance.setBlackImageCheckEnabled(value);
      return this;
    }

    public CameraConfig.Builder setDebugViewEnabled(boolean value) {
      copyOnWrite();
      instance.setDebugViewEnabled(value);
      return this;
    }

    public CameraConfig.Builder setFaceDetectEnabled(boolean value) {
      copyOnWrite();
      instance.setFaceDetectEnabled(value);
      return this;
    }

    public CameraConfig.Builder setAlignment(int value) {
      copyOnWrite();
      instance.setAlignment(value);
      return this;
    }

    public CameraConfig.Builder setAsyncRenderEnabled(boolean value) {
      copyOnWrite();
      instance.setAsyncRenderEnabled(value);
      return this;
    }

    /**
     * Same field as setLowLatency; whichever of the two runs last sets the value.
     */
    public CameraConfig.Builder setLowLatencyEnabled(boolean value) {
      copyOnWrite();
      instance.setLowLatency(value);
      return this;
    }
  }

}
