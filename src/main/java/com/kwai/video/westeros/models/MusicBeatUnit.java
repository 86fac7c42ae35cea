/*
 * Holds three int32 values as a protobuf-lite message with field numbers 1, 2 and 3, and converts
 * them to and from the protobuf wire format. Values change only through the nested Builder, which
 * edits its own copy through the message's private setters. Parsing enters through the static
 * parseFrom overloads, which hand DEFAULT_INSTANCE to GeneratedMessageLite as the template for the
 * type. GeneratedMessageLite then calls back into dynamicMethod to create blank instances and read
 * tags. A field holding 0 is never written, so on the wire it looks the same as one never set.
 */
package com.kwai.video.westeros.models;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Parser;

/**
 * Outside code cannot change an instance, because every setter and clearer is private and is
 * reached only through Builder or the stream reader.
 */
public final class MusicBeatUnit extends
    GeneratedMessageLite<MusicBeatUnit, MusicBeatUnit.Builder> implements
    MusicBeatUnitOrBuilder {
  /**
   * Private, so the only new instances in this class come from the static block and the
   * NEW_MUTABLE_INSTANCE branch of dynamicMethod.
   */
  private MusicBeatUnit() {}
  public static final int OFFSET_FIELD_NUMBER = 1;
  /**
   * Starts at 0, and 0 is also the value that writeTo and getSerializedSize treat as absent.
   */
  private int offset_;
  @java.lang.Override
  public int getOffset() {
    return offset_;
  }
  /**
   * Called only from Builder.setOffset, after copyOnWrite has run, so a built or shared instance
   * is left alone.
   */
  private void setOffset(int value) {

    offset_ = value;
  }
  /**
   * Resetting to 0 drops the field from the serialized form, the same as never setting it.
   */
  private void clearOffset() {

    offset_ = 0;
  }

  public static final int DURATION_FIELD_NUMBER = 2;
  private int duration_;
  @java.lang.Override
  public int getDuration() {
    return duration_;
  }
  private void setDuration(int value) {

    duration_ = value;
  }
  private void clearDuration() {

    duration_ = 0;
  }

  public static final int STRENGTH_FIELD_NUMBER = 3;
  private int strength_;
  @java.lang.Override
  public int getStrength() {
    return strength_;
  }
  private void setStrength(int value) {

    strength_ = value;
  }
  private void clearStrength() {

    strength_ = 0;
  }

  /**
   * Writes fields in ascending field-number order and skips any that are 0; with offset 5 and the
   * rest 0, the output is the two bytes 0x08 0x05.
   */
  @java.lang.Override
  public void writeTo(CodedOutputStream output)
      throws java.io.IOException {
    if (offset_ != 0) {
      output.writeInt32(1, offset_);
    }
    if (duration_ != 0) {
      output.writeInt32(2, duration_);
    }
    if (strength_ != 0) {
      output.writeInt32(3, strength_);
    }
  }

  @java.lang.Override
  public int getSerializedSize() {
    // -1 means the size has not been computed yet, and after the first call the cached total is
    // returned without rechecking the fields.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Each non-zero field costs one tag byte plus its varint. An offset of 1 takes 2 bytes and 300
    // takes 3, while a negative such as -1 takes 11 because int32 negatives are sign-extended to a
    // ten-byte varint.
    if (offset_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(1, offset_);
    }
    if (duration_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(2, duration_);
    }
    if (strength_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(3, strength_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Wraps the buffer in a CodedInputStream and parses into a fresh instance, with DEFAULT_INSTANCE
   * naming the type.
   */
  public static MusicBeatUnit parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return (MusicBeatUnit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, CodedInputStream.newInstance(data));
  }
  public static MusicBeatUnit parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (MusicBeatUnit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, CodedInputStream.newInstance(data), (ExtensionRegistryLite) (Object) extensionRegistry);
  }
  public static MusicBeatUnit parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return (MusicBeatUnit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static MusicBeatUnit parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (MusicBeatUnit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MusicBeatUnit parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return (MusicBeatUnit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static MusicBeatUnit parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (MusicBeatUnit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MusicBeatUnit parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (MusicBeatUnit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static MusicBeatUnit parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (MusicBeatUnit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix and then only that many bytes, so several messages can be read
   * one after another from one stream.
   */
  public static MusicBeatUnit parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static MusicBeatUnit parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static MusicBeatUnit parseFrom(
      CodedInputStream input)
      throws java.io.IOException {
    return (MusicBeatUnit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static MusicBeatUnit parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (MusicBeatUnit) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  /**
   * Starts from the frozen default, so every field of the new builder begins at 0.
   */
  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Merges the prototype into a fresh default builder, leaving the builder with the prototype's
   * values.
   */
  public static Builder newBuilder(MusicBeatUnit prototype) {
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Each setter and clearer calls copyOnWrite before it touches instance, so later edits do not
   * reach a message already built from this builder.
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        MusicBeatUnit, Builder> implements
      MusicBeatUnitOrBuilder {
    // Construct using com.kwai.video.westeros.models.MusicBeatUnit.newBuilder()
    private Builder() {
      // Points at the shared DEFAULT_INSTANCE until the first copyOnWrite swaps in a private
      // mutable copy.
      super(DEFAULT_INSTANCE);
    }


    @java.lang.Override
    public int getOffset() {
      // Reads need no copy, so before any setter runs this returns the default's value.
      return instance.getOffset();
    }
    public Builder setOffset(int value) {
      copyOnWrite();
      instance.setOffset(value);
      return this;
    }
    public Builder clearOffset() {
      copyOnWrite();
      instance.clearOffset();
      return this;
    }

    @java.lang.Override
    public int getDuration() {
      return instance.getDuration();
    }
    public Builder setDuration(int value) {
      copyOnWrite();
      instance.setDuration(value);
      return this;
    }
    public Builder clearDuration() {
      copyOnWrite();
      instance.clearDuration();
      return this;
    }

    @java.lang.Override
    public int getStrength() {
      return instance.getStrength();
    }
    public Builder setStrength(int value) {
      copyOnWrite();
      instance.setStrength(value);
      return this;
    }
    public Builder clearStrength() {
      copyOnWrite();
      instance.clearStrength();
      return this;
    }
  }
  /**
   * Single entry through which GeneratedMessageLite asks for type-specific work, chosen by method,
   * with arg0 and arg1 carrying each operation's inputs; any operation not listed throws
   * UnsupportedOperationException.
   */
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        // Gives copyOnWrite and parsing a blank mutable instance with all fields 0.
        return new MusicBeatUnit();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Nothing needs freezing here, since the fields are plain ints with no nested lists or
        // messages.
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor =
            (GeneratedMessageLite.Visitor) arg0;
        MusicBeatUnit other = (MusicBeatUnit) arg1;
        // The != 0 flags tell the visitor whether each side holds a value, so a 0 in other counts
        // as unset.
        offset_ = visitor.visitInt(offset_ != 0, offset_,
            other.offset_ != 0, other.offset_);
        duration_ = visitor.visitInt(duration_ != 0, duration_,
            other.duration_ != 0, other.duration_);
        strength_ = visitor.visitInt(strength_ != 0, strength_,
            other.strength_ != 0, other.strength_);
        GeneratedMessageLite.MergeFromVisitor
            unused = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        // Reads tags until tag 0, or until input.skipField returns false for a tag not listed below.
        boolean done = false;
        while (!done) {
          try {
            int tag = input.readTag();
            // Tags are the field number shifted left three bits, OR the wire type: 8, 16 and 24
            // are fields 1, 2 and 3 as varints.
            switch (tag) {
              case 0:
                done = true;
                break;
              case 8: {
                // A repeated field overwrites the earlier value, so the bytes 08 01 08 02 leave
                // offset at 2.
                offset_ = input.readInt32();
                break;
              }
              case 16: {
                duration_ = input.readInt32();
                break;
              }
              case 24: {
                strength_ = input.readInt32();
                break;
              }
              default: {
                // Unknown fields are skipped and not kept; skipField returns false on an end-group
                // tag, which also ends this message.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Wrapped in an unchecked exception because dynamicMethod declares no checked ones;
            // the partly filled message rides along on the cause.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Other I/O failures become InvalidProtocolBufferException with the same text before
            // wrapping, so the cause has one type in both paths.
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
      }
      // falls through once the stream is consumed
      case GET_DEFAULT_INSTANCE: {
        // A finished stream merge also ends here and returns DEFAULT_INSTANCE, not this.
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking: PARSER is volatile, so the unlocked check sees a fully built
        // parser, and the lock lets only one thread create it.
        if (PARSER == null) {    synchronized (MusicBeatUnit.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<MusicBeatUnit>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
      default: {
        throw new UnsupportedOperationException();
      }
    }
  }

  /**
   * Built once and frozen in the static block, and used as the template for parsing, builders and
   * getDefaultInstance.
   */
  private static final MusicBeatUnit DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new MusicBeatUnit();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static MusicBeatUnit getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Created lazily by the GET_PARSER branch of dynamicMethod.
   */
  private static volatile Parser<MusicBeatUnit> PARSER;

  /**
   * Reaches the GET_PARSER branch through getParserForType.
   */
  public static Parser<MusicBeatUnit> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
