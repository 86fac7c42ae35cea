/*
 * A protobuf-lite message with one boolean, support, as field 1. The Builder copies its instance
 * before a change and calls the private setter. writeTo and getSerializedSize encode the field.
 * dynamicMethod serves the runtime's requests to create, merge and parse instances and to hand out
 * the parser, which it makes on first use. DEFAULT_INSTANCE is created and frozen in the static
 * block and seeds newBuilder and the parser.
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
 * Whether the media file can be used.
 */
public final class Support4kResponse extends GeneratedMessageLite<Support4kResponse, Support4kResponse.Builder> {
    private static final Support4kResponse DEFAULT_INSTANCE;
    private static volatile Parser<Support4kResponse> PARSER;

    /**
     * False is the proto3 default and counts as unset.
     */
    private boolean support_;

    private Support4kResponse() {
    }

    public boolean getSupport() {
        return support_;
    }

    private void setSupport(boolean value) {
        support_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // False is not written, so a default response encodes to zero bytes.
        if (support_ != false) {
            output.writeBool(1, support_);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        // Example: support true costs 1 tag byte plus 1 value byte, 2 bytes, and false costs 0.
        // The result is cached in memoizedSerializedSize, where -1 means not yet computed.
        size = 0;
        if (support_ != false) {
            size += CodedOutputStream.computeBoolSize(1, support_);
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
                return new Support4kResponse();
            // There are no required fields, so a non-null return reports the message as
            // initialized.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // There is nothing to freeze because there are no repeated or map fields.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Support4kResponse other = (Support4kResponse) arg1;
                // Presence here means support_ is true, so merging a false response into a true
                // one leaves it true.
                support_ = visitor.visitBoolean(support_ != false, support_, other.support_ != false, other.support_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 once the input is used up, which stops the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 8 is field 1 with wire type 0 (varint): 1 << 3 | 0.
                            case 8:
                                support_ = input.readBool();
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // A parse failure is rethrown inside a RuntimeException that carries the
                        // partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other IO failures become an InvalidProtocolBufferException first, so
                        // callers get one failure type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking on the volatile PARSER builds only one parser under
                // concurrent first calls.
                if (PARSER == null) {
                    synchronized (Support4kResponse.class) {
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

    public static Support4kResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Support4kResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new Support4kResponse();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Support4kResponse, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setSupport(boolean value) {
            // Copies the instance before the first change, so messages already built from this
            // builder keep their value.
            copyOnWrite();
            instance.setSupport(value);
            return this;
        }
    }
}
