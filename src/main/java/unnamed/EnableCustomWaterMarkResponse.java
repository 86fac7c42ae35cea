/*
 * A protobuf-lite message holding a single bool, enable, as field 1, built through Builder from
 * the frozen DEFAULT_INSTANCE. The wire form omits the field when it is false, so an empty message
 * and one with enable false read the same. dynamicMethod serves the runtime's requests for
 * instances, merges, stream parsing and the lazily made parser.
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
 * Whether a custom watermark may be set.
 */
public final class EnableCustomWaterMarkResponse extends GeneratedMessageLite<EnableCustomWaterMarkResponse, EnableCustomWaterMarkResponse.Builder> {
    private static final EnableCustomWaterMarkResponse DEFAULT_INSTANCE;
    private static volatile Parser<EnableCustomWaterMarkResponse> PARSER;

    /**
     * Defaults to false, which is also what an absent field decodes to.
     */
    private boolean enable_;

    private EnableCustomWaterMarkResponse() {
    }

    public boolean getEnable() {
        return enable_;
    }

    private void setEnable(boolean value) {
        enable_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // False is the proto3 default and is skipped, so a false response serializes to zero
        // bytes.
        if (enable_ != false) {
            output.writeBool(1, enable_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not computed yet; later calls reuse the cached number.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (enable_ != false) {
            // A true flag costs 2 bytes: the tag 8 and the one-byte varint 1.
            size += CodedOutputStream.computeBoolSize(1, enable_);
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
                return new EnableCustomWaterMarkResponse();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                EnableCustomWaterMarkResponse other = (EnableCustomWaterMarkResponse) arg1;
                // The visitor gets each side's value and whether it is true, and its result
                // becomes enable_.
                enable_ = visitor.visitBoolean(enable_ != false, enable_, other.enable_ != false, other.enable_);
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
                            // Tag 8 is field 1 with the varint wire type: (1 << 3) | 0.
                            case 8:
                                enable_ = input.readBool();
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // setUnfinishedMessage attaches what was read so far to the error before
                        // it is rethrown unchecked.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other I/O failures become an InvalidProtocolBufferException first, so
                        // callers find one exception type inside the RuntimeException.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (EnableCustomWaterMarkResponse.class) {
                        if (PARSER == null) {
                            // Built once under the class lock; the parser creates its messages
                            // from DEFAULT_INSTANCE.
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static EnableCustomWaterMarkResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<EnableCustomWaterMarkResponse> parser() {
        // Goes through GET_PARSER, so the first call creates the shared parser.
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new EnableCustomWaterMarkResponse();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<EnableCustomWaterMarkResponse, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setEnable(boolean value) {
            // Copies first so a message already returned by build is left unchanged.
            copyOnWrite();
            instance.setEnable(value);
            return this;
        }
    }
}
