/*
 * A protobuf-lite message with one embedded message field, the MvAssetModel at field 1, built
 * through its Builder and written, merged and parsed by the protobuf runtime. The runtime reaches
 * creation, merging, stream parsing and parser lookup through dynamicMethod. The frozen
 * DEFAULT_INSTANCE is the starting point for every builder and for the lazily made parser.
 * Builders copy the instance before each change, so messages that were already built keep their
 * values.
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
 * Replaces the media of the template slots in the running preview.
 */
public final class SetMvDataRequest extends GeneratedMessageLite<SetMvDataRequest, SetMvDataRequest.Builder> {
    private static final SetMvDataRequest DEFAULT_INSTANCE;
    private static volatile Parser<SetMvDataRequest> PARSER;

    /**
     * Null means unset: the field is then neither written nor counted, while getAssets still
     * answers the default model.
     */
    private MvAssetModel assets_;

    private SetMvDataRequest() {
    }

    public MvAssetModel getAssets() {
        // Never returns null, so through this getter an unset field looks the same as an empty
        // asset model.
        return assets_ == null ? MvAssetModel.getDefaultInstance() : assets_;
    }

    private void setAssets(MvAssetModel value) {
        // Rejects null, so this setter cannot clear the field.
        if (value == null) {
            throw new NullPointerException();
        }
        assets_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (assets_ != null) {
            output.writeMessage(1, getAssets());
        }
    }

    @Override
    public int getSerializedSize() {
        // The size is computed once and cached; -1 means it has not been computed yet.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (assets_ != null) {
            // computeMessageSize counts the tag, the length prefix and the nested message's own
            // size.
            size += CodedOutputStream.computeMessageSize(1, getAssets());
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
                return new SetMvDataRequest();
            // There are no required fields, so this always answers the non-null default instance.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                SetMvDataRequest other = (SetMvDataRequest) arg1;
                // In a merge visit the visitor decides, from both sides' models, which one the
                // result keeps or how they combine.
                assets_ = visitor.visitMessage(assets_, other.assets_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tag 0 ends the input; tag 10 is field 1 with wire type 2
                        // (length-delimited), since (1 << 3) | 2 = 10.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                // If field 1 was already set, a repeated occurrence is merged into
                                // the existing model instead of replacing it, as protobuf requires
                                // for embedded messages.
                                MvAssetModel.Builder subBuilder = null;
                                if (assets_ != null) {
                                    subBuilder = assets_.toBuilder();
                                }
                                assets_ = input.readMessage(MvAssetModel.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(assets_);
                                    assets_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Rethrown unchecked because dynamicMethod declares no checked exceptions;
                        // the partly filled message travels with the error.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures become InvalidProtocolBufferException first, so
                        // callers see one error type for every parse failure.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking on the volatile PARSER creates the parser lazily and at
                // most once for the class.
                if (PARSER == null) {
                    synchronized (SetMvDataRequest.class) {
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

    public static SetMvDataRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<SetMvDataRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Made in the static block and frozen by makeImmutable, so every builder starts from it
        // and must copy it before any write.
        DEFAULT_INSTANCE = new SetMvDataRequest();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<SetMvDataRequest, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setAssets(MvAssetModel value) {
            // copyOnWrite clones the instance first while it is still shared, so the default
            // instance and messages already built stay unchanged.
            copyOnWrite();
            instance.setAssets(value);
            return this;
        }
    }
}
