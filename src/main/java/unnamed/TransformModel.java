/*
 * Holds the position and scale the user gave a replacement file as four doubles in a protobuf-lite
 * message. Only Builder sets the values, and the getters read them. writeTo and getSerializedSize
 * encode each non-zero field as a fixed 64-bit double under field numbers 1 to 4. dynamicMethod
 * answers the protobuf runtime's requests for new instances, builders, merging, stream parsing and
 * the shared parser.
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
 * Position (percent of the frame) and scale (percent) the user gave a replacement
 * file inside its template slot.
 */
public final class TransformModel extends GeneratedMessageLite<TransformModel, TransformModel.Builder> {
    /**
     * Shared empty message, frozen in the static block; newBuilder, parser and getDefaultInstance
     * all start from it.
     */
    private static final TransformModel DEFAULT_INSTANCE;
    /**
     * Built lazily in GET_PARSER; volatile so the double-checked lock there publishes a fully
     * built parser.
     */
    private static volatile Parser<TransformModel> PARSER;

    /**
     * Zero is both the default and "absent": writeTo leaves it out and VISIT reports it as not
     * present, so an explicit 0 cannot be told apart from an unset field.
     */
    private double positionX_;
    private double positionY_;
    private double scaleX_;
    private double scaleY_;

    private TransformModel() {
    }

    public double getPositionX() {
        return positionX_;
    }

    /**
     * Private, so only Builder changes a value, through copyOnWrite.
     */
    private void setPositionX(double value) {
        positionX_ = value;
    }

    public double getPositionY() {
        return positionY_;
    }

    private void setPositionY(double value) {
        positionY_ = value;
    }

    public double getScaleX() {
        return scaleX_;
    }

    private void setScaleX(double value) {
        scaleX_ = value;
    }

    public double getScaleY() {
        return scaleY_;
    }

    private void setScaleY(double value) {
        scaleY_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in number order; each costs a one-byte tag plus eight bytes.
        if (positionX_ != 0D) {
            output.writeDouble(1, positionX_);
        }
        if (positionY_ != 0D) {
            output.writeDouble(2, positionY_);
        }
        if (scaleX_ != 0D) {
            output.writeDouble(3, scaleX_);
        }
        if (scaleY_ != 0D) {
            output.writeDouble(4, scaleY_);
        }
    }

    @Override
    public int getSerializedSize() {
        // The size is computed once and cached; memoizedSerializedSize holds -1 until then.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // Same conditions as writeTo. Example: positionX 50 and scaleX 100 with the other two zero
        // give 2 × (1 + 8) = 18 bytes.
        if (positionX_ != 0D) {
            size += CodedOutputStream.computeDoubleSize(1, positionX_);
        }
        if (positionY_ != 0D) {
            size += CodedOutputStream.computeDoubleSize(2, positionY_);
        }
        if (scaleX_ != 0D) {
            size += CodedOutputStream.computeDoubleSize(3, scaleX_);
        }
        if (scaleY_ != 0D) {
            size += CodedOutputStream.computeDoubleSize(4, scaleY_);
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
                return new TransformModel();
            // With no required fields this message is always initialized, which a non-null answer
            // reports.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // Nothing to freeze, as there are no repeated or map fields.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            // Each field goes to the visitor with a flag for being non-zero on either side; for a
            // merge, a non-zero value in other replaces this one and a zero in other keeps this
            // one.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                TransformModel other = (TransformModel) arg1;
                positionX_ = visitor.visitDouble(positionX_ != 0D, positionX_, other.positionX_ != 0D, other.positionX_);
                positionY_ = visitor.visitDouble(positionY_ != 0D, positionY_, other.positionY_ != 0D, other.positionY_);
                scaleX_ = visitor.visitDouble(scaleX_ != 0D, scaleX_, other.scaleX_ != 0D, other.scaleX_);
                scaleY_ = visitor.visitDouble(scaleY_ != 0D, scaleY_, other.scaleY_ != 0D, other.scaleY_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is (field number << 3) | 1, wire type 1 being a fixed 64-bit
                        // value, so 9, 17, 25 and 33 are fields 1 to 4; 0 means the input is
                        // exhausted. A field read twice keeps its last value.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 9:
                                positionX_ = input.readDouble();
                                break;
                            case 17:
                                positionY_ = input.readDouble();
                                break;
                            case 25:
                                scaleX_ = input.readDouble();
                                break;
                            case 33:
                                scaleY_ = input.readDouble();
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors leave as unchecked exceptions carrying this partly filled
                        // message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: only the first caller builds the parser, and later calls
                // skip the lock.
                if (PARSER == null) {
                    synchronized (TransformModel.class) {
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

    public static TransformModel getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<TransformModel> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new TransformModel();
        // Frozen so that no builder can change the shared default.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * copyOnWrite copies the message before changing it once build has handed it out, so a built
     * message stays as it was.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<TransformModel, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setPositionX(double value) {
            copyOnWrite();
            instance.setPositionX(value);
            return this;
        }

        public Builder setPositionY(double value) {
            copyOnWrite();
            instance.setPositionY(value);
            return this;
        }

        public Builder setScaleX(double value) {
            copyOnWrite();
            instance.setScaleX(value);
            return this;
        }

        public Builder setScaleY(double value) {
            copyOnWrite();
            instance.setScaleY(value);
            return this;
        }
    }
}
