/*
 * Protobuf-lite message holding one string, pageName, as field 1; the empty default is left out of
 * the encoding. A Builder sets the name through copyOnWrite and the private setter, writeTo and
 * getSerializedSize encode it, and dynamicMethod answers GeneratedMessageLite's requests for new
 * instances, merges and stream parsing. The frozen default instance from the static block backs
 * newBuilder, parser and getDefaultInstance.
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
 * Answer of "mv.PageChannel": which Flutter page the host activity shows ("MV",
 * "TEXT_VIDEO", "PHOTO_CROP").
 */
public final class PageResponse extends GeneratedMessageLite<PageResponse, PageResponse.Builder> {
    private static final PageResponse DEFAULT_INSTANCE;
    private static volatile Parser<PageResponse> PARSER;

    /**
     * Never null: it starts as "" and the setter rejects null, so the isEmpty checks below cannot
     * throw.
     */
    private String pageName_ = "";

    private PageResponse() {
    }

    public String getPageName() {
        return pageName_;
    }

    private void setPageName(String value) {
        // Null is rejected up front; an empty string is accepted and means the field is unset.
        if (value == null) {
            throw new NullPointerException();
        }
        pageName_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // The default "" is not written, so an empty name encodes to zero bytes.
        if (!pageName_.isEmpty()) {
            output.writeString(1, pageName_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size is not yet computed; after the first call it is cached. For "MV" the
        // size is one tag byte, one length byte and two UTF-8 bytes, 4 in all.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (!pageName_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, pageName_);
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
                return new PageResponse();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                PageResponse other = (PageResponse) arg1;
                // Each side is passed with a flag that is true when the name is non-empty, so the
                // visitor can tell a set name from the empty default when merging or comparing.
                pageName_ = visitor.visitString(!pageName_.isEmpty(), pageName_, !other.pageName_.isEmpty(), other.pageName_);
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
                            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited
                            // string; if field 1 appears twice, the last value wins.
                            case 10:
                                pageName_ = input.readString();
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
                // The name was read into this instance; the default instance returned here is not
                // the parsed result.
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Lazy, double-checked creation under the class lock; the volatile field publishes
                // the finished parser.
                if (PARSER == null) {
                    synchronized (PageResponse.class) {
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

    public static PageResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<PageResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Built and frozen at class load, before any builder or parser can need it.
        DEFAULT_INSTANCE = new PageResponse();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PageResponse, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setPageName(String value) {
            // copyOnWrite copies the instance first if it was already built, so a message built
            // earlier keeps its old name.
            copyOnWrite();
            instance.setPageName(value);
            return this;
        }
    }
}
