/*
 * Protobuf-lite message with three string fields, name, kind and path, numbered 1 to 3; an empty
 * string means unset and is never written. Outside code cannot change an instance: values go in
 * through the Builder, which copies the instance before each private setter runs. Values come out
 * through writeTo, the cached getSerializedSize, or stream parsing in dynamicMethod. A frozen
 * DEFAULT_INSTANCE with all fields empty seeds builders and the parser.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public  final class ResourceItem extends
        GeneratedMessageLite<ResourceItem, ResourceItem.Builder> implements
        ResourceItemOrBuilder {
    /**
     * Fields start as empty strings, never null, because writeTo, getSerializedSize and the merge
     * all call isEmpty on them.
     */
    private ResourceItem() {
        name_ = "";
        kind_ = "";
        path_ = "";
    }
    private String name_;
    public String getName() {
        return name_;
    }
    /**
     * Rejects null so the non-null rule holds; only the Builder calls this, after copyOnWrite.
     */
    private void setName(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        name_ = value;
    }

    private String kind_;
    public String getKind() {
        return kind_;
    }
    private void setKind(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        kind_ = value;
    }

    private String path_;
    public String getPath() {
        return path_;
    }
    private void setPath(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        path_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Each field is written only when it is nonempty, in field-number order, as a tag, then
        // the UTF-8 byte length, then the bytes.
        if (!name_.isEmpty()) {
            output.writeString(1, getName());
        }
        if (!kind_.isEmpty()) {
            output.writeString(2, getKind());
        }
        if (!path_.isEmpty()) {
            output.writeString(3, getPath());
        }
    }

    @Override
    public int getSerializedSize() {
        // Cached in memoizedSerializedSize, which is -1 until first computed; for example, name
        // "abc" alone gives 1 tag byte + 1 length byte + 3 = 5.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!name_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, getName());
        }
        if (!kind_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getKind());
        }
        if (!path_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, getPath());
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Starts from the empty default; build() then yields a new message and leaves the default
     * untouched.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ResourceItem, Builder> implements
            ResourceItemOrBuilder {
        // Construct using ResourceItem.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        public Builder setName(
                String value) {
            // copyOnWrite gives the builder its own copy before the first change after build(), so
            // a message already returned by build() is not altered by later setter calls.
            copyOnWrite();
            instance.setName(value);
            return this;
        }

        public Builder setKind(
                String value) {
            copyOnWrite();
            instance.setKind(value);
            return this;
        }

        public Builder setPath(
                String value) {
            copyOnWrite();
            instance.setPath(value);
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ResourceItem();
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
            case VISIT: {
                GeneratedMessageLite.Visitor visitor =
                        (GeneratedMessageLite.Visitor) arg0;
                ResourceItem other = (ResourceItem) arg1;
                // For each string, the visitor is told which side is nonempty and returns the
                // value to keep.
                name_ = visitor.visitString(!name_.isEmpty(), name_,
                        !other.name_.isEmpty(), other.name_);
                kind_ = visitor.visitString(!kind_.isEmpty(), kind_,
                        !other.kind_.isEmpty(), other.kind_);
                path_ = visitor.visitString(!path_.isEmpty(), path_,
                        !other.path_.isEmpty(), other.path_);
                GeneratedMessageLite.MergeFromVisitor mergeFrom = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                boolean done = false;
                // The loop ends on tag 0 at end of input, or when skipField returns false for an
                // end-group tag; unknown tags are skipped, so extra fields from a sender are
                // tolerated.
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
                            // A tag is the field number shifted left three bits, ORed with wire
                            // type 2 (length-delimited): 10 = 1<<3|2 for name, 18 for kind, 26 for
                            // path. If a tag repeats, the later value overwrites the earlier one.
                            case 10: {
                                String s = input.readString();

                                name_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readString();

                                kind_ = s;
                                break;
                            }
                            case 26: {
                                String s = input.readString();

                                path_ = s;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors leave as a RuntimeException wrapping an
                        // InvalidProtocolBufferException that carries this partly read message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            // MERGE_FROM_STREAM falls through to here after its loop, so a finished parse returns
            // the default instance.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile PARSER builds one parser that all threads
                // share.
                if (PARSER == null) {              synchronized (ResourceItem.class) {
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


    private static final ResourceItem DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new ResourceItem();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static ResourceItem getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ResourceItem> PARSER;

    /**
     * Returns the same lazily created parser, obtained through the GET_PARSER branch.
     */
    public static Parser<ResourceItem> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
