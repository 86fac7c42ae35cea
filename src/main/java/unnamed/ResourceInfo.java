/*
 * Protocol buffers lite message with four fields: name, path and iconUrl as strings in fields 1 to
 * 3, and version as an int32 in field 4. Callers can't change an instance directly: the private
 * setters are reached only through Builder, which copies the message before a change. Fields
 * holding "" or 0 are neither written nor counted in the size, so they read back as defaults.
 * dynamicMethod is the single hook the protobuf runtime calls for creating, merging, parsing and
 * finding the parser.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ResourceInfo extends GeneratedMessageLite<ResourceInfo, ResourceInfo.Builder> implements ResourceInfoOrBuilder {
    /**
     * Shared empty message. Builders start from it, and the parser creates new messages from it.
     */
    private static final ResourceInfo DEFAULT_INSTANCE = new ResourceInfo();
    /**
     * Created lazily in GET_PARSER under a class lock. It is volatile so that other threads see
     * the finished parser.
     */
    private static volatile Parser<ResourceInfo> PARSER;
    private String name = "";
    private String path = "";
    private String iconUrl = "";
    /**
     * Starts at 0, which is also the value treated as unset.
     */
    private int version ;

    private ResourceInfo() {
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    private void setName(String value) {
        // Keeping the strings non-null lets writeTo and getSerializedSize call isEmpty without
        // checks, so null is rejected here.
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.name = value;
        }
    }

    private void setPath(String value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.path = value;
        }
    }

    private void setIconUrl(String value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.iconUrl = value;
        }
    }

    private void setVersion(int value) {
        this.version = value;
    }

    /**
     * Writes fields in number order, each as a tag followed by its value, and skips defaults.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.name.isEmpty()) {
            output.writeString(1, this.getName());
        }

        if (!this.path.isEmpty()) {
            output.writeString(2, this.getPath());
        }

        if (!this.iconUrl.isEmpty()) {
            output.writeString(3, this.getIconUrl());
        }

        if (this.version != 0) {
            output.writeInt32(4, this.version);
        }

    }

    public int getSerializedSize() {
        // memoizedSerializedSize holds -1 until computed. The first call stores the sum, and later
        // calls return it directly.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if (!this.name.isEmpty()) {
                // Each string costs its tag, a length prefix and its UTF-8 bytes.
                size += CodedOutputStream.computeStringSize(1, this.getName());
            }

            if (!this.path.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, this.getPath());
            }

            if (!this.iconUrl.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, this.getIconUrl());
            }

            if (this.version != 0) {
                size += CodedOutputStream.computeInt32Size(4, this.version);
            }

            this.memoizedSerializedSize = size;
            return size;
        }
    }

    public static ResourceInfo.Builder newBuilder() {
        // toBuilder on the default instance gives a builder holding an empty message.
        return (ResourceInfo.Builder) DEFAULT_INSTANCE.toBuilder();
    }

    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        boolean done;
        switch (method) {
            // Gives the runtime a fresh mutable message to fill, as when parsing.
            case NEW_MUTABLE_INSTANCE:
                return new ResourceInfo();
            case IS_INITIALIZED:
                // A non-null result tells the runtime the message is initialized, since there are
                // no required fields to check.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // There is nothing to freeze: the fields are strings and an int, with no repeated
                // or nested values.
                return null;
            case NEW_BUILDER:
                return new ResourceInfo.Builder();
            case VISIT:
                // The visitor decides each field from both sides' values and whether each is set,
                // with "" and 0 meaning unset. The same code serves merging and other comparisons,
                // depending on the visitor passed in.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ResourceInfo other = (ResourceInfo) arg1;
                this.name = visitor.visitString(!this.name.isEmpty(), this.name, !other.name.isEmpty(), other.name);
                this.path = visitor.visitString(!this.path.isEmpty(), this.path, !other.path.isEmpty(), other.path);
                this.iconUrl = visitor.visitString(!this.iconUrl.isEmpty(), this.iconUrl, !other.iconUrl.isEmpty(), other.iconUrl);
                this.version = visitor.visitInt(this.version != 0, this.version, other.version != 0, other.version);
                GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                done = false;

                // Reads tags until the end of input (tag 0) or until skipField reports an
                // end-group tag.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            // A tag is the field number times 8 plus the wire type. So 10 is field
                            // 1 length-delimited (1×8+2), 18 and 26 are fields 2 and 3 the same
                            // way, and 32 is field 4 as a varint (4×8+0).
                            if (tag == 10) {
                                this.name = input.readString();
                                continue;
                            }

                            if (tag == 18) {
                                this.path = input.readString();
                                continue;
                            }

                            if (tag == 26) {
                                this.iconUrl = input.readString();
                                continue;
                            }

                            if (tag == 32) {
                                this.version = input.readInt32();
                                continue;
                            }

                            // Unknown fields are skipped, so data carrying extra fields still
                            // parses.
                            if (input.skipField(tag)) {
                                continue;
                            }
                        }

                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors are rethrown unchecked, carrying this partly filled
                        // message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                    }
                }
            // MERGE_FROM_STREAM has no return of its own and falls through to here once the loop
            // ends.
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked, so only one parser is created even under concurrent first calls.
                if (PARSER == null) {
                    synchronized (ResourceInfo.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }

                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static Parser<ResourceInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Frozen once the class loads, so the shared default can't be changed through a builder.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ResourceInfo, ResourceInfo.Builder> implements ResourceInfoOrBuilder {
        private Builder() {
            super(ResourceInfo.DEFAULT_INSTANCE);
        }

        public ResourceInfo.Builder setName(String value) {
            // Copies the message first if it is still shared, for example with the default
            // instance or with a message already built.
            this.copyOnWrite();
            ((ResourceInfo) this.instance).setName(value);
            return this;
        }

        public ResourceInfo.Builder setPath(String value) {
            this.copyOnWrite();
            ((ResourceInfo) this.instance).setPath(value);
            return this;
        }

        public ResourceInfo.Builder setIconUrl(String value) {
            this.copyOnWrite();
            ((ResourceInfo) this.instance).setIconUrl(value);
            return this;
        }

        public ResourceInfo.Builder setVersion(int value) {
            this.copyOnWrite();
            ((ResourceInfo) this.instance).setVersion(value);
            return this;
        }
    }
}
