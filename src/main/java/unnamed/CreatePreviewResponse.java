/*
 * Protobuf lite message with an int64 (field 1), two int32 values (fields 2 and 3) and a double
 * (field 4). Builder writes into its own copy of the shared DEFAULT_INSTANCE. writeTo and
 * getSerializedSize encode each non-zero field in field order, and dynamicMethod serves the
 * library's create, merge, parse and parser requests. Zero is the unset value for every field, so
 * a texture id, size or duration of zero is never written and reads back as zero.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * The Flutter texture the preview renders into, its size and the duration in seconds.
 */
public final class CreatePreviewResponse extends GeneratedMessageLite<CreatePreviewResponse, CreatePreviewResponse.Builder> {
    /**
     * Shared all-zero response from the static block; newBuilder and the parser start from it.
     */
    private static final CreatePreviewResponse DEFAULT_INSTANCE;
    /**
     * Built lazily in GET_PARSER; volatile for the double-checked lock there.
     */
    private static volatile Parser<CreatePreviewResponse> PARSER;

    /**
     * Encoded as a varint, so small ids cost few bytes.
     */
    private long textureId_;
    private int width_;
    private int height_;
    private double duration_;

    private CreatePreviewResponse() {
    }

    public long getTextureId() {
        return textureId_;
    }

    private void setTextureId(long value) {
        textureId_ = value;
    }

    public int getWidth() {
        return width_;
    }

    /**
     * Private so only Builder, after copyOnWrite, changes it.
     */
    private void setWidth(int value) {
        width_ = value;
    }

    public int getHeight() {
        return height_;
    }

    private void setHeight(int value) {
        height_ = value;
    }

    public double getDuration() {
        return duration_;
    }

    private void setDuration(double value) {
        duration_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Each test here must match its twin in getSerializedSize, or the cached size would
        // disagree with the bytes written.
        if (textureId_ != 0L) {
            output.writeInt64(1, textureId_);
        }
        if (width_ != 0) {
            output.writeInt32(2, width_);
        }
        if (height_ != 0) {
            output.writeInt32(3, height_);
        }
        if (duration_ != 0D) {
            output.writeDouble(4, duration_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks an uncomputed size; the cache holds because a built response does not change.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (textureId_ != 0L) {
            // Varints: id 5 takes 1 tag byte + 1 = 2 bytes, and width 1080 takes 1 + 2 = 3 bytes.
            size += CodedOutputStream.computeInt64Size(1, textureId_);
        }
        if (width_ != 0) {
            // A negative int32 is sign-extended to ten varint bytes, so a width of -1 would take
            // 11 bytes with its tag.
            size += CodedOutputStream.computeInt32Size(2, width_);
        }
        if (height_ != 0) {
            size += CodedOutputStream.computeInt32Size(3, height_);
        }
        if (duration_ != 0D) {
            // With height 1920 (1 + 2 = 3 bytes) and duration 12.5 (1 + 8 = 9 bytes), the example
            // totals 2 + 3 + 3 + 9 = 17 bytes.
            size += CodedOutputStream.computeDoubleSize(4, duration_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new CreatePreviewResponse();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                CreatePreviewResponse other = (CreatePreviewResponse) arg1;
                // Presence is passed as non-zero; in a merge a non-zero value in other replaces
                // this one's, and a zero in other keeps it.
                textureId_ = visitor.visitLong(textureId_ != 0L, textureId_, other.textureId_ != 0L, other.textureId_);
                width_ = visitor.visitInt(width_ != 0, width_, other.width_ != 0, other.width_);
                height_ = visitor.visitInt(height_ != 0, height_, other.height_ != 0, other.height_);
                duration_ = visitor.visitDouble(duration_ != 0D, duration_, other.duration_ != 0D, other.duration_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is the field number shifted left three bits plus the wire type; 0
                        // means the input is exhausted.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Field 1, varint wire type: (1 << 3) | 0 = 8.
                            case 8:
                                textureId_ = input.readInt64();
                                break;
                            // Field 2, varint: (2 << 3) | 0 = 16.
                            case 16:
                                width_ = input.readInt32();
                                break;
                            // Field 3, varint: (3 << 3) | 0 = 24.
                            case 24:
                                height_ = input.readInt32();
                                break;
                            // Field 4, 64-bit wire type: (4 << 3) | 1 = 33.
                            case 33:
                                duration_ = input.readDouble();
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly read response goes with the exception as the unfinished
                        // message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O errors are wrapped so callers meet a single failure type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // The outer check avoids the lock once the parser exists; the inner one stops a
                // second thread from creating another.
                if (PARSER == null) {
                    synchronized (CreatePreviewResponse.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static CreatePreviewResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<CreatePreviewResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new CreatePreviewResponse();
        // Frozen before any builder or parser copies it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<CreatePreviewResponse, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setTextureId(long value) {
            // copyOnWrite gives the builder a fresh instance if build() already handed out the
            // current one, so built responses never change.
            copyOnWrite();
            instance.setTextureId(value);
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

        public Builder setDuration(double value) {
            copyOnWrite();
            instance.setDuration(value);
            return this;
        }
    }
}
