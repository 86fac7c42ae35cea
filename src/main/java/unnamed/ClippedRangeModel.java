/*
 * Protobuf lite message holding two doubles, field 1 for the range start and field 2 for its end.
 * Values are changed only through Builder, which works on its own copy of the shared empty
 * DEFAULT_INSTANCE, so built messages and the default stay unchanged. writeTo and
 * getSerializedSize encode the fields, and dynamicMethod answers the library's requests to create,
 * merge, parse and supply the parser. Zero is the unset value for both fields, so a range of 0 to
 * 0 encodes as zero bytes and reads back as zero.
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
 * Part of a replacement video that is used, in seconds.
 */
public final class ClippedRangeModel extends GeneratedMessageLite<ClippedRangeModel, ClippedRangeModel.Builder> {
    /**
     * Shared empty message from the static block; newBuilder, getDefaultInstance and the parser
     * all start from it.
     */
    private static final ClippedRangeModel DEFAULT_INSTANCE;
    /**
     * Created lazily in GET_PARSER; volatile so the unlocked first check there sees a fully built
     * parser.
     */
    private static volatile Parser<ClippedRangeModel> PARSER;

    private double start_;
    private double end_;

    private ClippedRangeModel() {
    }

    public double getStart() {
        return start_;
    }

    /**
     * Private so that only Builder, after copyOnWrite, can change a field.
     */
    private void setStart(double value) {
        start_ = value;
    }

    public double getEnd() {
        return end_;
    }

    private void setEnd(double value) {
        end_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // These zero tests must match the ones in getSerializedSize, or the cached size would
        // disagree with the bytes written here.
        if (start_ != 0D) {
            output.writeDouble(1, start_);
        }
        if (end_ != 0D) {
            output.writeDouble(2, end_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed; the cache stays valid because a built message's fields
        // do not change.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (start_ != 0D) {
            // A double costs one tag byte plus eight fixed bytes, so start 1.5 and end 4.0 give 9
            // + 9 = 18 bytes.
            size += CodedOutputStream.computeDoubleSize(1, start_);
        }
        if (end_ != 0D) {
            size += CodedOutputStream.computeDoubleSize(2, end_);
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
                return new ClippedRangeModel();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ClippedRangeModel other = (ClippedRangeModel) arg1;
                // Passes whether each side holds a non-zero value; in a merge a non-zero value in
                // other replaces this one's, and a zero in other keeps it.
                start_ = visitor.visitDouble(start_ != 0D, start_, other.start_ != 0D, other.start_);
                end_ = visitor.visitDouble(end_ != 0D, end_, other.end_ != 0D, other.end_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is the field number shifted left three bits plus the wire type;
                        // readTag returns 0 at the end of input, which ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Field 1 with the 64-bit wire type: (1 << 3) | 1 = 9.
                            case 9:
                                start_ = input.readDouble();
                                break;
                            // Field 2 with the 64-bit wire type: (2 << 3) | 1 = 17.
                            case 17:
                                end_ = input.readDouble();
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The fields read so far travel with the exception as the unfinished
                        // message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other I/O errors are wrapped as InvalidProtocolBufferException so every
                        // failure reaches the caller in one form.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked: the outer test skips the lock once the parser exists, and the
                // inner one stops two threads from each creating one.
                if (PARSER == null) {
                    synchronized (ClippedRangeModel.class) {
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

    public static ClippedRangeModel getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ClippedRangeModel> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new ClippedRangeModel();
        // Frozen before any builder or parser takes it as a template.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ClippedRangeModel, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setStart(double value) {
            // copyOnWrite gives the builder a fresh instance if build() already handed out the
            // current one, so a built message never changes afterwards.
            copyOnWrite();
            instance.setStart(value);
            return this;
        }

        public Builder setEnd(double value) {
            // Same copy-first step as setStart.
            copyOnWrite();
            instance.setEnd(value);
            return this;
        }
    }
}
