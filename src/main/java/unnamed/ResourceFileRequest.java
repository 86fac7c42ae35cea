/*
 * Protocol buffer lite message with a single submessage field, item (field 1), built through
 * Builder and serialized by writeTo and getSerializedSize. Parsing, merging, builder creation and
 * the shared parser all run through dynamicMethod, which the GeneratedMessageLite base calls with
 * the requested operation. The immutable DEFAULT_INSTANCE is the starting point for every builder
 * and backs the parser.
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
 * A downloadable resource file (name = hash, kind = url, path = extension).
 */
public final class ResourceFileRequest extends GeneratedMessageLite<ResourceFileRequest, ResourceFileRequest.Builder> {
    private static final ResourceFileRequest DEFAULT_INSTANCE;
    private static volatile Parser<ResourceFileRequest> PARSER;

    /**
     * Null means the field is unset: getItem then returns ResourceItem's default instance, while
     * writeTo and getSerializedSize skip the field.
     */
    private ResourceItem item_;

    private ResourceFileRequest() {
    }

    public ResourceItem getItem() {
        return item_ == null ? ResourceItem.getDefaultInstance() : item_;
    }

    /**
     * Reached only through Builder.setItem, which gives the builder its own instance first; null
     * is refused rather than taken as a clear.
     */
    private void setItem(ResourceItem value) {
        if (value == null) {
            throw new NullPointerException();
        }
        item_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // An explicitly set empty item is still written: tag byte 10 plus a zero length, two bytes
        // in all.
        if (item_ != null) {
            output.writeMessage(1, getItem());
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until the first call; the result is cached after that,
        // since a built message has no public setters.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (item_ != null) {
            size += CodedOutputStream.computeMessageSize(1, getItem());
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
                return new ResourceFileRequest();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ResourceFileRequest other = (ResourceFileRequest) arg1;
                // Copies or merges item with the other message's item; which value wins depends on
                // the visitor the base passes in.
                item_ = visitor.visitMessage(item_, other.item_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag packs field number and wire type as number * 8 + type, so field 1
                        // length-delimited is 1 * 8 + 2 = 10; a tag of 0 means the input has
                        // ended.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                ResourceItem.Builder subBuilder = null;
                                if (item_ != null) {
                                    // A second occurrence of field 1 merges into the item already
                                    // read instead of replacing it: fields set in the new one
                                    // overwrite, and the others stay.
                                    subBuilder = item_.toBuilder();
                                }
                                item_ = input.readMessage(ResourceItem.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(item_);
                                    item_ = subBuilder.buildPartial();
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
                        // Parse errors leave as a RuntimeException that carries the partly filled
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
                // Double-checked locking on the volatile field builds one parser lazily, shared by
                // all threads.
                if (PARSER == null) {
                    synchronized (ResourceFileRequest.class) {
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

    public static ResourceFileRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ResourceFileRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Made immutable once in the static initializer; newBuilder starts from it through
        // toBuilder.
        DEFAULT_INSTANCE = new ResourceFileRequest();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ResourceFileRequest, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setItem(ResourceItem value) {
            // copyOnWrite gives the builder its own mutable instance before the change, so
            // messages already built stay unaltered.
            copyOnWrite();
            instance.setItem(value);
            return this;
        }
    }
}
