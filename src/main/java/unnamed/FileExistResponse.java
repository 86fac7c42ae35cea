/*
 * Reports a boolean exist flag (field 1, varint) and a path string (field 2) as a protobuf lite
 * message. Builder copies the frozen default instance before each set, so built responses keep
 * their values. writeTo and getSerializedSize skip false and "" as unset values. dynamicMethod,
 * which the library base class calls with an operation code, handles parsing from a stream,
 * merging and parser lookup.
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
 * Whether a resource is on disk, and where.
 */
public final class FileExistResponse extends GeneratedMessageLite<FileExistResponse, FileExistResponse.Builder> {
    /**
     * Shared empty response, frozen in the static block; Builder starts from it and
     * GET_DEFAULT_INSTANCE returns it.
     */
    private static final FileExistResponse DEFAULT_INSTANCE;
    /**
     * Created lazily under the class lock in GET_PARSER; volatile so the double-checked read sees
     * a fully built parser.
     */
    private static volatile Parser<FileExistResponse> PARSER;

    /**
     * False is the default and is never written, so a reader cannot tell false apart from absent.
     */
    private boolean exist_;
    private String path_ = "";

    private FileExistResponse() {
    }

    public boolean getExist() {
        return exist_;
    }

    private void setExist(boolean value) {
        exist_ = value;
    }

    public String getPath() {
        return path_;
    }

    private void setPath(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        path_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // With exist false and an empty path, nothing is written and the message is zero bytes
        // long.
        if (exist_ != false) {
            output.writeBool(1, exist_);
        }
        if (!path_.isEmpty()) {
            output.writeString(2, path_);
        }
    }

    @Override
    public int getSerializedSize() {
        // The base class holds -1 until the first computation; a built response is not changed
        // afterwards, so the cache stays valid.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (exist_ != false) {
            // One tag byte plus one value byte: 2.
            size += CodedOutputStream.computeBoolSize(1, exist_);
        }
        if (!path_.isEmpty()) {
            // Example with path "/a": 1 tag + 1 length + 2 bytes = 4, so exist true with this path
            // totals 6.
            size += CodedOutputStream.computeStringSize(2, path_);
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
                return new FileExistResponse();
            // Any non-null answer means initialized; there are no required fields.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // A boolean and an immutable string leave nothing to freeze.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                FileExistResponse other = (FileExistResponse) arg1;
                // The visitor gets each field's presence and value on both sides; a merge takes
                // the other response's value where that one is present.
                exist_ = visitor.visitBoolean(exist_ != false, exist_, other.exist_ != false, other.exist_);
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
                            case 0:
                                done = true;
                                break;
                            // Field 1, varint: (1 << 3) | 0 = 8.
                            case 8:
                                exist_ = input.readBool();
                                break;
                            // Field 2, length-delimited: (2 << 3) | 2 = 18.
                            case 18:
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
                        // dynamicMethod cannot throw checked exceptions, so parse errors are
                        // wrapped, carrying this partly filled response.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // The fields were read into this instance itself; the returned object carries none
                // of them.
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (FileExistResponse.class) {
                        if (PARSER == null) {
                            // The second null test stops two threads that both saw null from each
                            // creating a parser.
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static FileExistResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<FileExistResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new FileExistResponse();
        // Frozen so that builders copy it before a set instead of changing the shared instance.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<FileExistResponse, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setExist(boolean value) {
            // Copies the response first when it is the shared default or was already built, so
            // those stay unchanged.
            copyOnWrite();
            instance.setExist(value);
            return this;
        }

        public Builder setPath(String value) {
            copyOnWrite();
            instance.setPath(value);
            return this;
        }
    }
}
