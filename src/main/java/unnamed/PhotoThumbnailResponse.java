/*
 * Protobuf-lite message with a single bytes field, data (field 1), holding the image bytes as an
 * immutable ByteString. The Builder sets it through copyOnWrite and the private setter, writeTo
 * and getSerializedSize encode it, and dynamicMethod handles creation, merging, freezing and
 * stream parsing. Whether data counts as set is decided by identity with ByteString.EMPTY, not by
 * length.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * JPEG bytes of a thumbnail.
 */
public final class PhotoThumbnailResponse extends GeneratedMessageLite<PhotoThumbnailResponse, PhotoThumbnailResponse.Builder> {
    private static final PhotoThumbnailResponse DEFAULT_INSTANCE;
    private static volatile Parser<PhotoThumbnailResponse> PARSER;

    /**
     * Starts as the ByteString.EMPTY object itself, which the identity checks below treat as
     * unset.
     */
    private ByteString data_ = ByteString.EMPTY;

    private PhotoThumbnailResponse() {
    }

    public ByteString getData() {
        return data_;
    }

    private void setData(ByteString value) {
        // Null is rejected; any ByteString, including an empty one, is accepted.
        if (value == null) {
            throw new NullPointerException();
        }
        data_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Compared by reference: only the ByteString.EMPTY object is skipped, so a different empty
        // ByteString is still written as field 1 with length 0, which is 2 bytes.
        if (data_ != ByteString.EMPTY) {
            output.writeBytes(1, data_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks the size as not yet computed. Example: 1000 bytes of data cost 1 tag byte, 2
        // length bytes (1000 needs two varint bytes) and the 1000 data bytes, 1003 in all.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (data_ != ByteString.EMPTY) {
            size += CodedOutputStream.computeBytesSize(1, data_);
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
                return new PhotoThumbnailResponse();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                PhotoThumbnailResponse other = (PhotoThumbnailResponse) arg1;
                // The set flags use the same identity test as writeTo, so the visitor treats only
                // ByteString.EMPTY as the default.
                data_ = visitor.visitByteString(data_ != ByteString.EMPTY, data_, other.data_ != ByteString.EMPTY, other.data_);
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
                            // Tag 10 is field 1, length-delimited (1 << 3 | 2). readBytes returns
                            // the whole payload as one ByteString, and a later occurrence replaces
                            // an earlier one.
                            case 10:
                                data_ = input.readBytes();
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped because dynamicMethod declares no checked exception; the partly
                        // filled message travels with the InvalidProtocolBufferException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // The bytes were read into this instance; the default instance returned here is
                // not the parsed result.
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Lazy, double-checked creation under the class lock; the volatile field publishes
                // the finished parser.
                if (PARSER == null) {
                    synchronized (PhotoThumbnailResponse.class) {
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

    public static PhotoThumbnailResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<PhotoThumbnailResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Built and frozen at class load, before any builder or parser starts from it.
        DEFAULT_INSTANCE = new PhotoThumbnailResponse();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PhotoThumbnailResponse, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setData(ByteString value) {
            // copyOnWrite copies an already built instance first, so a message built earlier keeps
            // its old bytes.
            copyOnWrite();
            instance.setData(value);
            return this;
        }
    }
}
