/*
 * Protobuf-lite message with one string in field 1, written only when the string is non-empty. Its
 * Builder has no setters, so a non-empty value reaches a PhotoListRequest only by parsing bytes in
 * MERGE_FROM_STREAM or by merging another message through VISIT. writeTo and getSerializedSize
 * both skip an empty value, so the computed size matches what is written. The size is cached after
 * the first call.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class PhotoListRequest extends GeneratedMessageLite<PhotoListRequest, PhotoListRequest.Builder> implements
        PhotoListRequestOrBuilder {
    /**
     * Frozen default with an empty value; getDefaultInstance returns it, and the Builder and the
     * parser start from it.
     */
    private static final PhotoListRequest DEFAULT_INSTANCE;
    private static volatile Parser<PhotoListRequest> PARSER;
    /**
     * Starts empty and is replaced only by readString or a merge, so it is not null on any path
     * shown here.
     */
    private String value;

    public static final class Builder extends GeneratedMessageLite.Builder<PhotoListRequest, PhotoListRequest.Builder> implements
            PhotoListRequestOrBuilder {
        private Builder() {
            super(PhotoListRequest.DEFAULT_INSTANCE);
        }
    }

    static {
        PhotoListRequest photoListRequest = new PhotoListRequest();
        DEFAULT_INSTANCE = photoListRequest;
        photoListRequest.makeImmutable();
    }

    private PhotoListRequest() {
        this.value = "";
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // An empty value counts as unset and produces no bytes.
        if (!this.value.isEmpty()) {
            output.writeString(1, getValue());
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object obj, Object obj2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PhotoListRequest();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // There is nothing to freeze: the only field is a String, which cannot be changed
                // in place.
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                Visitor visitor = (Visitor) obj;
                PhotoListRequest photoListRequest = (PhotoListRequest) obj2;
                // With the merge visitor, a non-empty value from the other message replaces this
                // one, and an empty one keeps this value.
                this.value = visitor.visitString(!this.value.isEmpty(), this.value, !photoListRequest.value.isEmpty(), photoListRequest.value);
                MergeFromVisitor mergeVisitor = MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream istream = (CodedInputStream) obj;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) obj2;
                int i = 0;
                // Reads fields until the end of input or a field that can't be skipped
                while (i == 0) {
                    try {
                        try {
                            int tag = istream.readTag();
                            if (tag != 0) {
                                // Tag 10 = (1 << 3) | 2, a length-delimited UTF-8 string; if field
                                // 1 appears twice, the last one wins.
                                if (tag == 10) {
                                    this.value = istream.readString();
                                    continue;
                                }
                                // Unknown fields are skipped and not kept.
                                if (istream.skipField(tag)) {
                                    continue;
                                }
                            }
                            // Ends the loop at end of input (tag 0) or when skipField returns
                            // false.
                            i = 1;
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors leave as a RuntimeException that wraps the protobuf
                            // exception, with this partly filled message attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (PhotoListRequest.class) {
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

    public static PhotoListRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        i = 0;
        if (!this.value.isEmpty()) {
            // For example, "abc" costs 1 tag byte + 1 length byte + 3 UTF-8 bytes = 5; non-ASCII
            // characters take more bytes than characters.
            i = CodedOutputStream.computeStringSize(1, getValue()) + 0;
        }
        this.memoizedSerializedSize = i;
        return i;
    }
}
