/*
 * A protobuf-lite message with one string field, path, as field 1. Builders start from the frozen
 * DEFAULT_INSTANCE and copy it before each write. writeTo and getSerializedSize emit the path only
 * when it is non-empty. dynamicMethod answers the runtime's requests for new instances, merging,
 * stream parsing and the shared parser.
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
 * A media file the page no longer shows: its thumbnail loads still running are dropped.
 */
public final class DisposeLoadCacheItemRequest extends GeneratedMessageLite<DisposeLoadCacheItemRequest, DisposeLoadCacheItemRequest.Builder> {
    private static final DisposeLoadCacheItemRequest DEFAULT_INSTANCE;
    private static volatile Parser<DisposeLoadCacheItemRequest> PARSER;

    /**
     * Empty means unset: it is neither written nor counted in the size.
     */
    private String path_ = "";

    private DisposeLoadCacheItemRequest() {
    }

    public String getPath() {
        return path_;
    }

    /**
     * Reached only through Builder.setPath. Null is refused so path_ stays non-null, which the
     * isEmpty checks rely on.
     */
    private void setPath(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        path_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!path_.isEmpty()) {
            output.writeString(1, path_);
        }
    }

    @Override
    public int getSerializedSize() {
        // A value other than -1 is the size cached by an earlier call; a built message is not
        // changed afterwards, so the cache cannot go stale.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (!path_.isEmpty()) {
            // Counts the tag byte, the length prefix and the UTF-8 bytes: a path of 10 ASCII
            // characters counts 1 + 1 + 10 = 12.
            size += CodedOutputStream.computeStringSize(1, path_);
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
                return new DisposeLoadCacheItemRequest();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                DisposeLoadCacheItemRequest other = (DisposeLoadCacheItemRequest) arg1;
                // Each side is passed along with whether it is set (non-empty), and the visitor's
                // choice becomes path_.
                path_ = visitor.visitString(!path_.isEmpty(), path_, !other.path_.isEmpty(), other.path_);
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
                            // Tag 0 means the input is exhausted.
                            case 0:
                                done = true;
                                break;
                            // Tag 10 is field 1 with the length-delimited wire type: (1 << 3) | 2.
                            case 10:
                                path_ = input.readString();
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors surface as a RuntimeException wrapping the partly filled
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
                // Double-checked lazy creation; PARSER is volatile so other threads see it fully
                // built.
                if (PARSER == null) {
                    synchronized (DisposeLoadCacheItemRequest.class) {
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

    public static DisposeLoadCacheItemRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<DisposeLoadCacheItemRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new DisposeLoadCacheItemRequest();
        // Frozen before any Builder exists, since every Builder starts from this instance.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DisposeLoadCacheItemRequest, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setPath(String value) {
            // Copies the wrapped message before writing, so messages already built from this
            // Builder keep their path.
            copyOnWrite();
            instance.setPath(value);
            return this;
        }
    }
}
