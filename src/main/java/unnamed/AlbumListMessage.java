/*
 * Protobuf-lite message holding a list of MediaInfo entries, each written as its own field 1
 * record. The Builder appends entries through addAllItems, which first copies the builder's
 * instance on write and then makes the list modifiable. Parsing in MERGE_FROM_STREAM appends
 * entries in the same way. MAKE_IMMUTABLE locks the list, so the shared default instance and built
 * messages are not changed in place, and any later add first takes a mutable copy.
 * getSerializedSize caches its total after the first call.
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

/**
 * One repeated MediaInfo in field 1. An empty list writes nothing and has size 0.
 */
public final class AlbumListMessage extends GeneratedMessageLite<AlbumListMessage, AlbumListMessage.Builder> implements
        AlbumListMessageOrBuilder {
    /**
     * Frozen empty message built in the static block; getDefaultInstance returns it, the parser
     * starts from it, and every Builder starts from it.
     */
    private static final AlbumListMessage DEFAULT_INSTANCE;
    /**
     * Created lazily under the class lock in GET_PARSER; volatile so a thread that sees it
     * non-null also sees the finished parser.
     */
    private static volatile Parser<AlbumListMessage> PARSER;
    /**
     * Starts as the shared empty list; every writer checks isModifiable first, because after
     * makeImmutable the list rejects changes.
     */
    private Internal.ProtobufList<MediaInfo> items_;

    public static final class Builder extends GeneratedMessageLite.Builder<AlbumListMessage, AlbumListMessage.Builder> implements
            AlbumListMessageOrBuilder {
        private Builder() {
            super(AlbumListMessage.DEFAULT_INSTANCE);
        }

        public AlbumListMessage.Builder addAllItems(Iterable<? extends MediaInfo> iterable) {
            // copyOnWrite gives the builder its own instance before the change, so a message
            // already returned from build keeps its entries.
            copyOnWrite();
            ((AlbumListMessage) instance).addAllItems(iterable);
            return this;
        }
    }

    static {
        AlbumListMessage albumListMessage = new AlbumListMessage();
        DEFAULT_INSTANCE = albumListMessage;
        // Freezing here keeps the default instance's list from being modified by any code that
        // holds it.
        albumListMessage.makeImmutable();
    }

    private AlbumListMessage() {
        this.items_ = emptyProtobufList();
    }

    private void ensureItemsIsMutable() {
        if (!this.items_.isModifiable()) {
            // Replaces the frozen list with a modifiable list holding the same entries, so a list
            // shared with other holders is left as it was.
            this.items_ = GeneratedMessageLite.mutableCopy(this.items_);
        }
    }

    private void addAllItems(Iterable<? extends MediaInfo> iterable) {
        ensureItemsIsMutable();
        // Appends in iteration order after any existing entries; duplicates stay as separate
        // entries.
        AbstractMessageLite.addAll(iterable, this.items_);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        for (int i = 0; i < this.items_.size(); i++) {
            // Each entry goes out as tag 10, its length, then its bytes, in list order.
            output.writeMessage(1, this.items_.get(i));
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object obj, Object obj2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new AlbumListMessage();
            case IS_INITIALIZED:
                // A non-null result reports the message as initialized; with no required fields
                // there is nothing to check.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // The list is the only field that needs freezing.
                this.items_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                // With the merge visitor, the other message's entries are appended after this
                // message's entries.
                this.items_ = ((Visitor) obj).visitList(this.items_, ((AlbumListMessage) obj2).items_);
                MergeFromVisitor mergeVisitor = MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream istream = (CodedInputStream) obj;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) obj2;
                // Loop flag: stays 0 while fields keep arriving and becomes 1 at end of input (tag
                // 0) or when skipField returns false.
                int i = 0;
                // Reads fields until the end of input or a field that can't be skipped
                while (i == 0) {
                    try {
                        try {
                            int tag = istream.readTag();
                            if (tag != 0) {
                                // Tag 10 = (1 << 3) | 2, meaning field 1, length-delimited; each
                                // occurrence appends one parsed MediaInfo.
                                if (tag == 10) {
                                    if (!this.items_.isModifiable()) {
                                        this.items_ = GeneratedMessageLite.mutableCopy(this.items_);
                                    }
                                    this.items_.add(istream.readMessage(MediaInfo.parser(), extensionRegistry));
                                    continue;
                                }
                                // Unknown fields are skipped and not kept, so serializing the
                                // message again drops them.
                                if (istream.skipField(tag)) {
                                    continue;
                                }
                            }
                            i = 1;
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors escape as a RuntimeException that wraps the protobuf
                            // exception, which carries this partly filled message.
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
                    synchronized (AlbumListMessage.class) {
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

    public static AlbumListMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        // -1 means the size is not yet computed; once it is set, the cached total is returned
        // without walking the list.
        if (i != -1) {
            return i;
        }
        i = 0;
        for (int i2 = 0; i2 < this.items_.size(); i2++) {
            // Each entry costs 1 tag byte, the varint of its length and its bytes; for example, a
            // 5-byte MediaInfo adds 1 + 1 + 5 = 7.
            i += CodedOutputStream.computeMessageSize(1, this.items_.get(i2));
        }
        this.memoizedSerializedSize = i;
        return i;
    }

    public static Builder newBuilder() {
        // Starts from the empty default instance, so a new builder holds no entries.
        return DEFAULT_INSTANCE.toBuilder();
    }
}
