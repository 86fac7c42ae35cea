/*
 * Carries a list of template resource messages as a protobuf-lite message with a single repeated
 * field. The Builder appends items through copyOnWrite and the private addAllItems, and the parser
 * fills the same list by reading each element with TemplateResourceItem's own parser.
 * getSerializedSize sums each element's framed size and caches the total. writeTo emits the
 * elements in list order.
 */
package unnamed;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.List;

/**
 * The online MV templates.
 */
public final class TemplateListResponse extends GeneratedMessageLite<TemplateListResponse, TemplateListResponse.Builder> {
    private static final TemplateListResponse DEFAULT_INSTANCE;
    private static volatile Parser<TemplateListResponse> PARSER;

    /**
     * Shared empty list until the first add; addAllItems and the parse loop both switch to a
     * modifiable copy first, so the default instance's list stays empty.
     */
    private Internal.ProtobufList<TemplateResourceItem> items_ = emptyProtobufList();

    private TemplateListResponse() {
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<TemplateResourceItem> getItemsList() {
        return items_;
    }

    private void ensureItemsIsMutable() {
        if (!items_.isModifiable()) {
            items_ = GeneratedMessageLite.mutableCopy(items_);
        }
    }

    private void addAllItems(Iterable<? extends TemplateResourceItem> values) {
        ensureItemsIsMutable();
        AbstractMessageLite.addAll(values, items_);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        for (int i = 0; i < items_.size(); i++) {
            // Each element goes out under key 10 (field 1, length-delimited) with its own length
            // prefix, so an empty list writes no bytes at all.
            output.writeMessage(1, items_.get(i));
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        for (int i = 0; i < items_.size(); i++) {
            // computeMessageSize counts the key, the element's length varint and the element's own
            // size, which that element computes and caches in turn.
            size += CodedOutputStream.computeMessageSize(1, items_.get(i));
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
                return new TemplateListResponse();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                items_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                TemplateListResponse other = (TemplateListResponse) arg1;
                // How the two lists combine is up to the visitor, whose result replaces items_.
                items_ = visitor.visitList(items_, other.items_);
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
                            case 10:
                                // Each key-10 record is one element, appended in arrival order;
                                // the copy happens only before the first append.
                                if (!items_.isModifiable()) {
                                    items_ = GeneratedMessageLite.mutableCopy(items_);
                                }
                                // readMessage limits the nested parse to the element's length
                                // prefix, so it stops at the element's end and does not consume
                                // the next record.
                                items_.add(input.readMessage(TemplateResourceItem.parser(), extensionRegistry));
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // A failure inside a nested element also surfaces here, wrapped with this
                        // partly filled response.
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
                if (PARSER == null) {
                    synchronized (TemplateListResponse.class) {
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

    public static TemplateListResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<TemplateListResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new TemplateListResponse();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<TemplateListResponse, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * Appends to the items already on the builder; calling it twice keeps both batches.
         */
        public Builder addAllItems(Iterable<? extends TemplateResourceItem> values) {
            copyOnWrite();
            instance.addAllItems(values);
            return this;
        }
    }
}
