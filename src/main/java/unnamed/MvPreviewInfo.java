/*
 * Holds a protobuf-lite message with a string id (field 1) and two optional nested messages, a
 * TransformModel (field 3) and a ClippedRangeModel (field 4). It encodes, sizes, merges and parses
 * them by field number. No field 2 exists, so a field-2 record in input is skipped like any
 * unknown field. The frozen default instance stands in wherever a nested value is absent.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class MvPreviewInfo extends
    GeneratedMessageLite<
        MvPreviewInfo,
        MvPreviewInfo.Builder>
    implements MvPreviewInfoOrBuilder {

    private MvPreviewInfo() {
    }

    /**
     * Field 1; empty means absent and is not written.
     */
    private String mvId_ = "";

    public String getMvId() {
        return mvId_;
    }

    /**
     * Field 3; null means absent, and getMeta then returns TransformModel's default instance.
     */
    private TransformModel meta_;

    public boolean hasMeta() {
        return meta_ != null;
    }

    public TransformModel getMeta() {
        return meta_ == null ? TransformModel.getDefaultInstance() : meta_;
    }

    /**
     * Field 4, with the same null convention as meta_.
     */
    private ClippedRangeModel extra_;

    public boolean hasExtra() {
        return extra_ != null;
    }

    public ClippedRangeModel getExtra() {
        return extra_ == null ? ClippedRangeModel.getDefaultInstance() : extra_;
    }

    /**
     * Writes only non-empty or non-null fields, in number order 1, 3, 4.
     */
    @Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
        if (!mvId_.isEmpty()) {
            output.writeString(1, getMvId());
        }
        if (meta_ != null) {
            output.writeMessage(3, getMeta());
        }
        if (extra_ != null) {
            output.writeMessage(4, getExtra());
        }
    }

    /**
     * Cached after the first call, like MvPreviewConfig; the conditions must match writeTo
     * exactly.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!mvId_.isEmpty()) {
            size += CodedOutputStream
                .computeStringSize(1, getMvId());
        }
        if (meta_ != null) {
            size += CodedOutputStream
                .computeMessageSize(3, getMeta());
        }
        if (extra_ != null) {
            size += CodedOutputStream
                .computeMessageSize(4, getExtra());
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Runtime hook with the same branch layout as MvPreviewConfig.dynamicMethod.
     */
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new MvPreviewInfo();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // No repeated fields, so there is nothing to freeze.
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            // Compares or combines mvId_, meta_ and extra_ through the visitor.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                MvPreviewInfo other = (MvPreviewInfo) arg1;
                mvId_ = visitor.visitString(
                    !mvId_.isEmpty(), mvId_,
                    !other.mvId_.isEmpty(), other.mvId_);
                meta_ = visitor.visitMessage(
                    meta_, other.meta_);
                extra_ = visitor.visitMessage(
                    extra_, other.extra_);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                    (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 10 = 1 × 8 + 2: field 1 as a string.
                            case 10: {
                                String s = input.readString();

                                mvId_ = s;
                                break;
                            }
                            // Tag 26 is field 3; a repeated record is merged into the existing
                            // TransformModel rather than replacing it.
                            case 26: {
                                TransformModel.Builder subBuilder = null;
                                if (meta_ != null) {
                                    subBuilder = meta_.toBuilder();
                                }
                                meta_ = input.readMessage(TransformModel.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(meta_);
                                    meta_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            // Tag 34 = 4 × 8 + 2: field 4, merged the same way.
                            case 34: {
                                ClippedRangeModel.Builder subBuilder = null;
                                if (extra_ != null) {
                                    subBuilder = extra_.toBuilder();
                                }
                                extra_ = input.readMessage(ClippedRangeModel.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(extra_);
                                    extra_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            // A field-2 record or any other unknown tag is skipped here.
                            default: {
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            // Parsing falls through to here and returns the default instance; the parsed values
            // remain in this object.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            // Built once under the class lock; later calls skip the lock.
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (MvPreviewInfo.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<MvPreviewInfo>(
                                DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }


    /**
     * Frozen empty message returned by getDefaultInstance and by getters of parents whose value is
     * absent.
     */
    private static final MvPreviewInfo DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new MvPreviewInfo();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static MvPreviewInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<MvPreviewInfo> PARSER;

    /**
     * Reaches the GET_PARSER branch through getParserForType.
     */
    public static Parser<MvPreviewInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
            MvPreviewInfo, Builder> implements
        MvPreviewInfoOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
