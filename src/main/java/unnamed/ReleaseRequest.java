/*
 * Defines a protobuf-lite message with a single int64 field, the texture id, as field 1, written
 * by hand in the shape that the protobuf-lite runtime calls into. The runtime drives the message
 * through dynamicMethod, asking it for new instances, builders, the parser and the shared default,
 * and it parses by running MERGE_FROM_STREAM on a fresh instance. Builders start from the frozen
 * DEFAULT_INSTANCE and copy it before the first write, so setting a texture id never changes the
 * shared default.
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
 * Releases the preview rendering into the given Flutter texture.
 */
public final class ReleaseRequest extends GeneratedMessageLite<ReleaseRequest, ReleaseRequest.Builder> {
    /**
     * Shared frozen default created in the static block; newBuilder, parser and getDefaultInstance
     * all start from it.
     */
    private static final ReleaseRequest DEFAULT_INSTANCE;
    /**
     * Volatile so that the double-checked lock in GET_PARSER publishes a fully built parser to
     * other threads.
     */
    private static volatile Parser<ReleaseRequest> PARSER;

    /**
     * Follows proto3 scalar rules: 0 counts as unset, so it is never written.
     */
    private long textureId_;

    private ReleaseRequest() {
    }

    public long getTextureId() {
        return textureId_;
    }

    private void setTextureId(long value) {
        textureId_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // With texture id 0 nothing is written and the message serializes to zero bytes.
        if (textureId_ != 0L) {
            output.writeInt64(1, textureId_);
        }
    }

    @Override
    public int getSerializedSize() {
        // The value -1 means not yet computed; any other cached value is returned as it is.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (textureId_ != 0L) {
            // Example: id 5 takes 1 tag byte and 1 varint byte, 2 in all; a negative id uses a
            // 10-byte varint, which gives 11.
            size += CodedOutputStream.computeInt64Size(1, textureId_);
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
                return new ReleaseRequest();
            case IS_INITIALIZED:
                // A non-null result reports the message as initialized, which is always the case
                // because it has no required fields.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // There is nothing to freeze, because the only field is a primitive.
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ReleaseRequest other = (ReleaseRequest) arg1;
                // The presence flags are derived from nonzero values; in a merge, a nonzero id
                // from the other message replaces this one.
                textureId_ = visitor.visitLong(textureId_ != 0L, textureId_, other.textureId_ != 0L, other.textureId_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 8 is field 1 shifted left by 3, with wire type 0 (varint): (1 <<
                            // 3) | 0 = 8.
                            case 8:
                                textureId_ = input.readInt64();
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The exception carries this partly filled message, so callers can see
                        // what was read before the error.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // The parsed value is stored in this instance itself, not in the returned object.
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking builds a single parser, lazily, even when several threads
                // ask at once.
                if (PARSER == null) {
                    synchronized (ReleaseRequest.class) {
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

    public static ReleaseRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ReleaseRequest> parser() {
        // getParserForType reaches the GET_PARSER case above.
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new ReleaseRequest();
        // Freezes the shared default through MAKE_IMMUTABLE before any builder copies it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ReleaseRequest, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setTextureId(long value) {
            // Copies the instance before the first change so that messages already built are not
            // altered by later setter calls.
            copyOnWrite();
            instance.setTextureId(value);
            return this;
        }
    }
}
