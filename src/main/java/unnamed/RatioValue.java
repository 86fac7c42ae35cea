/*
 * Protobuf-lite message holding one double, sent as field 1 only when it is nonzero. Serialization
 * goes through writeTo and a cached getSerializedSize. The runtime routes building, merging,
 * parsing and default-instance lookups through dynamicMethod. A shared immutable DEFAULT_INSTANCE
 * backs the builder, the parser and the case where nothing has been read.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public  final class RatioValue extends
        GeneratedMessageLite<RatioValue, RatioValue.Builder> implements
        RatioValueOrBuilder {
    private RatioValue() {
    }
    private double value_;
    public double getValue() {
        return value_;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // A value of 0.0 is skipped, and so is -0.0 because it compares equal to 0D, so reading
        // the message back yields 0 either way.
        if (value_ != 0D) {
            output.writeDouble(1, value_);
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until first computed and is reused after that; for example,
        // a nonzero value costs 1 tag byte plus 8 data bytes, 9 in all.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (value_ != 0D) {
            size += CodedOutputStream
                    .computeDoubleSize(1, value_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    RatioValue, Builder> implements
            RatioValueOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new RatioValue();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            // Merges field by field: the visitor gets each side's value and whether it differs
            // from the default, and returns the value to keep.
            case VISIT: {
                GeneratedMessageLite.Visitor visitor =
                        (GeneratedMessageLite.Visitor) arg0;
                RatioValue other = (RatioValue) arg1;
                value_ = visitor.visitDouble(value_ != 0D, value_,
                        other.value_ != 0D, other.value_);
                GeneratedMessageLite.MergeFromVisitor mergeFrom = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tags until tag 0 at end of input, or until skipField declines an end-group
                // tag; unknown fields are skipped. After the loop, control falls through to
                // GET_DEFAULT_INSTANCE.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 9 is field 1 with wire type 1 (64-bit), since (1 << 3) | 1 = 9;
                            // field 1 sent under another wire type goes to default and is skipped.
                            case 9: {

                                value_ = input.readDouble();
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave as a RuntimeException that carries this partly filled
                        // message; a plain IOException is first wrapped as
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile PARSER, so concurrent first calls still
                // create only one parser.
                if (PARSER == null) {              synchronized (RatioValue.class) {
                    if (PARSER == null) {
                        PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final RatioValue DEFAULT_INSTANCE;
    static {
        // makeImmutable freezes the instance right after creation so it can be shared as the
        // default.
        DEFAULT_INSTANCE = new RatioValue();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static RatioValue getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<RatioValue> PARSER;
}
