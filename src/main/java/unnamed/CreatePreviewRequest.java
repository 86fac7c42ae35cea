/*
 * Protobuf lite message carrying a nested MvAssetModel (field 1), a double offset (field 2) and a
 * string path (field 3). Builder sets fields on its own copy of the shared DEFAULT_INSTANCE;
 * writeTo and getSerializedSize encode the fields that are present, and dynamicMethod answers the
 * library's calls to create, merge, parse and supply the parser. The nested model counts as
 * present whenever it was set at all, even to an empty MvAssetModel. The double and the string
 * count only when non-zero or non-empty.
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
 * Builds the MV preview: the filled template, the start offset of the slot pictures in
 * seconds and an optional watermark picture shown in the bottom right corner.
 */
public final class CreatePreviewRequest extends GeneratedMessageLite<CreatePreviewRequest, CreatePreviewRequest.Builder> {
    /**
     * Shared empty request from the static block; newBuilder and the parser start from it.
     */
    private static final CreatePreviewRequest DEFAULT_INSTANCE;
    /**
     * Built lazily in GET_PARSER; volatile for the double-checked lock there.
     */
    private static volatile Parser<CreatePreviewRequest> PARSER;

    /**
     * Null until set or parsed; null is how an absent model is told apart from an empty one.
     */
    private MvAssetModel assets_;
    private double offsetStart_;
    /**
     * Starts empty, which counts as unset, so this field never holds null.
     */
    private String watermarkPath_ = "";

    private CreatePreviewRequest() {
    }

    public MvAssetModel getAssets() {
        // Falls back to the model's default instead of null, so callers can read fields without a
        // presence check.
        return assets_ == null ? MvAssetModel.getDefaultInstance() : assets_;
    }

    private void setAssets(MvAssetModel value) {
        // Null is refused because a null field already means absent; setWatermarkPath refuses null
        // the same way.
        if (value == null) {
            throw new NullPointerException();
        }
        assets_ = value;
    }

    public double getOffsetStart() {
        return offsetStart_;
    }

    private void setOffsetStart(double value) {
        offsetStart_ = value;
    }

    public String getWatermarkPath() {
        return watermarkPath_;
    }

    private void setWatermarkPath(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        watermarkPath_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (assets_ != null) {
            // Tests assets_, not getAssets(), so an unset model writes nothing while an explicitly
            // set empty model still writes its tag and a zero length.
            output.writeMessage(1, getAssets());
        }
        if (offsetStart_ != 0D) {
            output.writeDouble(2, offsetStart_);
        }
        // The empty path is the unset value and is skipped.
        if (!watermarkPath_.isEmpty()) {
            output.writeString(3, watermarkPath_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks an uncomputed size; the cache holds because a built request's fields do not
        // change.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (assets_ != null) {
            // A message costs a tag, a length varint and its body: an empty model takes 1 + 1 + 0
            // = 2 bytes.
            size += CodedOutputStream.computeMessageSize(1, getAssets());
        }
        if (offsetStart_ != 0D) {
            size += CodedOutputStream.computeDoubleSize(2, offsetStart_);
        }
        if (!watermarkPath_.isEmpty()) {
            // The size uses the UTF-8 length: path "w.png" takes 1 tag byte + 1 length byte + 5 =
            // 7 bytes.
            size += CodedOutputStream.computeStringSize(3, watermarkPath_);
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
                return new CreatePreviewRequest();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                CreatePreviewRequest other = (CreatePreviewRequest) arg1;
                // In a merge, two present models are combined field by field; otherwise whichever
                // one is present is kept.
                assets_ = visitor.visitMessage(assets_, other.assets_);
                offsetStart_ = visitor.visitDouble(offsetStart_ != 0D, offsetStart_, other.offsetStart_ != 0D, other.offsetStart_);
                watermarkPath_ = visitor.visitString(!watermarkPath_.isEmpty(), watermarkPath_, !other.watermarkPath_.isEmpty(), other.watermarkPath_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 at the end of input, which ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Field 1 with the length-delimited wire type: (1 << 3) | 2 = 10.
                            case 10: {
                                MvAssetModel.Builder subBuilder = null;
                                // If field 1 already arrived, the new occurrence is merged onto
                                // the earlier one instead of replacing it, as protobuf requires
                                // for a message field seen twice.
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
                            // Field 2 with the 64-bit wire type: (2 << 3) | 1 = 17.
                            case 17:
                                offsetStart_ = input.readDouble();
                                break;
                            // Field 3, length-delimited: (3 << 3) | 2 = 26; a later occurrence of
                            // the string replaces the earlier one.
                            case 26:
                                watermarkPath_ = input.readString();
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
                        // Plain I/O errors are wrapped so every failure leaves as
                        // InvalidProtocolBufferException.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // The outer check skips locking once the parser exists; the inner check keeps two
                // threads from both creating it.
                if (PARSER == null) {
                    synchronized (CreatePreviewRequest.class) {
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

    public static CreatePreviewRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<CreatePreviewRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new CreatePreviewRequest();
        // Frozen before any builder or parser uses it as a template.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<CreatePreviewRequest, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setAssets(MvAssetModel value) {
            // copyOnWrite gives the builder a fresh instance if build() already handed out the
            // current one, so built requests stay unchanged.
            copyOnWrite();
            instance.setAssets(value);
            return this;
        }

        public Builder setOffsetStart(double value) {
            copyOnWrite();
            instance.setOffsetStart(value);
            return this;
        }

        public Builder setWatermarkPath(String value) {
            copyOnWrite();
            // A null path throws here and leaves the field as it was.
            instance.setWatermarkPath(value);
            return this;
        }
    }
}
