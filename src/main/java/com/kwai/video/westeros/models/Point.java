/*
 * Holds a pair of floats as a protobuf-lite message, fields 1 and 2, each encoded as a fixed
 * 32-bit value, and converts them to and from the wire format. Values are set only through the
 * nested Builder. Parsing goes through the static parseFrom overloads, with DEFAULT_INSTANCE as
 * the template, and GeneratedMessageLite calls back into dynamicMethod to create instances and
 * read tags. A coordinate of 0 is not written and reads back the same as one never set.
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
 * Outside code cannot change an instance, since setX, setY and the clearers are private and
 * reached only through Builder.
 */
public final class Point extends
    GeneratedMessageLite<Point, Point.Builder> implements
    PointOrBuilder {
  /**
   * Private, so the only new instances in this class come from the static block and
   * NEW_MUTABLE_INSTANCE.
   */
  private Point() {}
  /**
   * With wire type 5 (fixed 32-bit), this field's tag is 1 << 3 | 5 = 13.
   */
  public static final int X_FIELD_NUMBER = 1;
  /**
   * 0F also stands for absent on the wire.
   */
  private float x_;
  @java.lang.Override
  public float getX() {
    return x_;
  }
  private void setX(float value) {

    x_ = value;
  }
  private void clearX() {

    x_ = 0F;
  }

  /**
   * Its tag is 2 << 3 | 5 = 21.
   */
  public static final int Y_FIELD_NUMBER = 2;
  private float y_;
  @java.lang.Override
  public float getY() {
    return y_;
  }
  private void setY(float value) {

    y_ = value;
  }
  private void clearY() {

    y_ = 0F;
  }

  @java.lang.Override
  public void writeTo(CodedOutputStream output)
      throws java.io.IOException {
    // Compared with !=, so -0.0F equals 0F and is skipped, reading back as 0F; NaN compares
    // unequal to 0F and is written.
    if (x_ != 0F) {
      output.writeFloat(1, x_);
    }
    if (y_ != 0F) {
      output.writeFloat(2, y_);
    }
  }

  @java.lang.Override
  public int getSerializedSize() {
    // -1 means not computed yet, and later calls return the cached total.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Each non-zero coordinate takes one tag byte plus four data bytes whatever its value, so both
    // set gives 10 bytes and only y set gives 5.
    if (x_ != 0F) {
      size += CodedOutputStream
        .computeFloatSize(1, x_);
    }
    if (y_ != 0F) {
      size += CodedOutputStream
        .computeFloatSize(2, y_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Wraps the buffer in a CodedInputStream and parses into a fresh instance, with DEFAULT_INSTANCE
   * naming the type.
   */
  public static Point parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return (Point) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, CodedInputStream.newInstance(data));
  }
  public static Point parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Point) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, CodedInputStream.newInstance(data), (ExtensionRegistryLite) (Object) extensionRegistry);
  }
  public static Point parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return (Point) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Point parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Point) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Point parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return (Point) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Point parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (Point) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Point parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return (Point) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Point parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (Point) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix and then only that many bytes, so messages can follow one another
   * in one stream.
   */
  public static Point parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Point parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Point parseFrom(
      CodedInputStream input)
      throws java.io.IOException {
    return (Point) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Point parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return (Point) GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  /**
   * Starts from the frozen default, so x and y begin at 0F.
   */
  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Merges the prototype into a fresh default builder, leaving the builder with its values.
   */
  public static Builder newBuilder(Point prototype) {
    return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Each setter and clearer calls copyOnWrite before touching instance, so earlier built messages
   * keep their values.
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        Point, Builder> implements
      PointOrBuilder {
    // Construct using com.kwai.video.westeros.models.Point.newBuilder()
    private Builder() {
      // Points at the shared default until the first copyOnWrite swaps in a private copy.
      super(DEFAULT_INSTANCE);
    }


    @java.lang.Override
    public float getX() {
      return instance.getX();
    }
    /**
     * Stores the value as given, with no range check, so NaN and infinities are accepted.
     */
    public Builder setX(float value) {
      copyOnWrite();
      instance.setX(value);
      return this;
    }
    public Builder clearX() {
      copyOnWrite();
      instance.clearX();
      return this;
    }

    @java.lang.Override
    public float getY() {
      return instance.getY();
    }
    public Builder setY(float value) {
      copyOnWrite();
      instance.setY(value);
      return this;
    }
    public Builder clearY() {
      copyOnWrite();
      instance.clearY();
      return this;
    }
  }
  /**
   * Entry point through which GeneratedMessageLite asks for type-specific work, chosen by method;
   * any operation not listed throws UnsupportedOperationException.
   */
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        // Blank mutable instance with x and y at 0F, for copyOnWrite and parsing.
        return new Point();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Nothing needs freezing, since both fields are plain floats.
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor =
            (GeneratedMessageLite.Visitor) arg0;
        Point other = (Point) arg1;
        // The != 0F flags tell the visitor which side holds a value, so a 0F in other counts as
        // unset.
        x_ = visitor.visitFloat(x_ != 0F, x_,
            other.x_ != 0F, other.x_);
        y_ = visitor.visitFloat(y_ != 0F, y_,
            other.y_ != 0F, other.y_);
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
            switch (tag) {
              case 0:
                done = true;
                break;
              case 13: {
                // Reads four little-endian bytes; a repeated tag overwrites, so the last x in the
                // stream wins.
                x_ = input.readFloat();
                break;
              }
              case 21: {
                y_ = input.readFloat();
                break;
              }
              default: {
                // Unknown fields, including a varint under field 1, are skipped and dropped; a
                // false result means an end-group tag and ends the message.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // Wrapped unchecked because dynamicMethod declares no checked exceptions; the partial
            // message travels on the cause.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Plain I/O failures get the same InvalidProtocolBufferException form before wrapping.
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
      }
      // falls through once the stream is consumed
      case GET_DEFAULT_INSTANCE: {
        // A finished stream merge also ends here and returns DEFAULT_INSTANCE rather than this.
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // PARSER is volatile, so the unlocked check is safe to read, and the lock lets only one
        // thread build the parser.
        if (PARSER == null) {    synchronized (Point.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<Point>(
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
   * Frozen right after construction so shared users cannot change it.
   */
  private static final Point DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new Point();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static Point getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Created lazily by GET_PARSER.
   */
  private static volatile Parser<Point> PARSER;

  /**
   * Reaches GET_PARSER through getParserForType.
   */
  public static Parser<Point> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
