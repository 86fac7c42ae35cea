/*
 * Protobuf-lite message carrying a list of MvPreviewConfig entries, two int32 values (index_ in
 * field 2, total_ in field 3) and a double (ratio_ in field 4). The Builder first copies its
 * instance through copyOnWrite and then calls the matching private setter. Parsing in
 * MERGE_FROM_STREAM fills the same fields, chosen by tag. writeTo and getSerializedSize test the
 * same conditions: list entries come first in order, then fields 2, 3 and 4 only when they are
 * non-zero. Only the list is frozen by MAKE_IMMUTABLE, and a later add takes a mutable copy first.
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
 * Repeated MvPreviewConfig in field 1, ints in fields 2 and 3, a double in field 4. Zero scalars
 * and an empty list write nothing.
 */
public final class PhotoCollectionMessage extends GeneratedMessageLite<PhotoCollectionMessage, PhotoCollectionMessage.Builder> implements
        PhotoCollectionMessageOrBuilder {
    /**
     * Frozen empty message from the static block; every Builder and the parser start from it.
     */
    private static final PhotoCollectionMessage DEFAULT_INSTANCE;
    private static volatile Parser<PhotoCollectionMessage> PARSER;
    /**
     * Not written to or read from the wire; it changes only during a merge, where the other
     * message's bits are OR-ed in.
     */
    private int flags;
    /**
     * Field 2; 0 counts as unset and is not written.
     */
    private int index_;
    private Internal.ProtobufList<MvPreviewConfig> items_;
    /**
     * Field 4; 0.0 and -0.0 both compare equal to 0.0, so neither is written, while NaN is
     * written.
     */
    private double ratio_;
    /**
     * Field 3; 0 counts as unset and is not written.
     */
    private int total_;

    public static final class Builder extends GeneratedMessageLite.Builder<PhotoCollectionMessage, PhotoCollectionMessage.Builder> implements
            PhotoCollectionMessageOrBuilder {
        private Builder() {
            super(PhotoCollectionMessage.DEFAULT_INSTANCE);
        }

        public PhotoCollectionMessage.Builder addAllItems(Iterable<? extends MvPreviewConfig> iterable) {
            // Every builder setter calls copyOnWrite first, so a message already returned by build
            // keeps its values.
            copyOnWrite();
            ((PhotoCollectionMessage) instance).addAllItems(iterable);
            return this;
        }

        public PhotoCollectionMessage.Builder setIndex(int value) {
            copyOnWrite();
            ((PhotoCollectionMessage) instance).setIndex(value);
            return this;
        }

        public PhotoCollectionMessage.Builder setTotal(int value) {
            copyOnWrite();
            ((PhotoCollectionMessage) instance).setTotal(value);
            return this;
        }

        public PhotoCollectionMessage.Builder setRatio(double value) {
            copyOnWrite();
            ((PhotoCollectionMessage) instance).setRatio(value);
            return this;
        }
    }

    static {
        PhotoCollectionMessage photoCollectionMessage = new PhotoCollectionMessage();
        DEFAULT_INSTANCE = photoCollectionMessage;
        photoCollectionMessage.makeImmutable();
    }

    private PhotoCollectionMessage() {
        this.items_ = emptyProtobufList();
    }

    private void ensureItemsIsMutable() {
        if (!this.items_.isModifiable()) {
            // Swaps the frozen list for a modifiable list with the same entries, leaving the
            // shared list as it was.
            this.items_ = GeneratedMessageLite.mutableCopy(this.items_);
        }
    }

    private void addAllItems(Iterable<? extends MvPreviewConfig> iterable) {
        ensureItemsIsMutable();
        // Appends in iteration order after the existing entries; duplicates are kept.
        AbstractMessageLite.addAll(iterable, this.items_);
    }

    private void setIndex(int value) {
        this.index_ = value;
    }

    private void setTotal(int value) {
        this.total_ = value;
    }

    private void setRatio(double value) {
        this.ratio_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        for (int i = 0; i < this.items_.size(); i++) {
            // Field 1 entries come first, each as tag 10, its length and its bytes.
            output.writeMessage(1, this.items_.get(i));
        }
        if (this.index_ != 0) {
            // writeInt32 encodes a negative value as a 10-byte varint, so an index of -1 takes 11
            // bytes including its tag.
            output.writeInt32(2, this.index_);
        }
        if (this.total_ != 0) {
            output.writeInt32(3, this.total_);
        }
        if (this.ratio_ != 0.0d) {
            // Written as tag 33 followed by 8 little-endian bytes.
            output.writeDouble(4, this.ratio_);
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object obj, Object obj2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PhotoCollectionMessage();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                this.items_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                Visitor visitor = (Visitor) obj;
                PhotoCollectionMessage photoCollectionMessage = (PhotoCollectionMessage) obj2;
                this.items_ = visitor.visitList(this.items_, photoCollectionMessage.items_);
                // With the merge visitor, a non-zero value from the other message replaces this
                // one, and a zero there keeps this value; the same rule holds for total_ and
                // ratio_.
                this.index_ = visitor.visitInt(this.index_ != 0, this.index_, photoCollectionMessage.index_ != 0, photoCollectionMessage.index_);
                this.total_ = visitor.visitInt(this.total_ != 0, this.total_, photoCollectionMessage.total_ != 0, photoCollectionMessage.total_);
                this.ratio_ = visitor.visitDouble(this.ratio_ != 0.0d, this.ratio_, photoCollectionMessage.ratio_ != 0.0d, photoCollectionMessage.ratio_);
                // flags is combined only for a merge, not for any other visitor.
                if (visitor == MergeFromVisitor.INSTANCE) {
                    this.flags |= photoCollectionMessage.flags;
                }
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
                                // Tag 10 = (1 << 3) | 2, meaning field 1, length-delimited; each
                                // occurrence appends one parsed MvPreviewConfig.
                                if (tag == 10) {
                                    if (!this.items_.isModifiable()) {
                                        this.items_ = GeneratedMessageLite.mutableCopy(this.items_);
                                    }
                                    this.items_.add(istream.readMessage(MvPreviewConfig.parser(), extensionRegistry));
                                    continue;
                                }
                                // Tags 16 = (2 << 3) | 0 and 24 = (3 << 3) | 0 are varints; if
                                // field 2 or field 3 appears more than once, the last value read
                                // stays.
                                if (tag == 16) {
                                    this.index_ = istream.readInt32();
                                    continue;
                                }
                                if (tag == 24) {
                                    this.total_ = istream.readInt32();
                                    continue;
                                }
                                // Tag 33 = (4 << 3) | 1 is a fixed 64-bit value read as a double;
                                // field 4 sent with another wire type has a different tag and
                                // falls through to skipField.
                                if (tag == 33) {
                                    this.ratio_ = istream.readDouble();
                                    continue;
                                }
                                // Any other tag is skipped and not kept, so unknown fields are
                                // lost when the message is serialized again.
                                if (istream.skipField(tag)) {
                                    continue;
                                }
                            }
                            // Reached at end of input (tag 0) or when skipField returns false,
                            // which ends the loop.
                            i = 1;
                        } catch (InvalidProtocolBufferException e) {
                            // Wraps the parse error in a RuntimeException; the protobuf exception
                            // carries this partly filled message.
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
                    synchronized (PhotoCollectionMessage.class) {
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

    public static PhotoCollectionMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        // -1 marks a size not yet computed; after the first call the cached total is returned.
        if (i != -1) {
            return i;
        }
        i = 0;
        for (int i2 = 0; i2 < this.items_.size(); i2++) {
            i += CodedOutputStream.computeMessageSize(1, this.items_.get(i2));
        }
        if (this.index_ != 0) {
            // For example, an index of 300 costs 1 tag byte plus 2 varint bytes, 3 bytes in all.
            i += CodedOutputStream.computeInt32Size(2, this.index_);
        }
        if (this.total_ != 0) {
            i += CodedOutputStream.computeInt32Size(3, this.total_);
        }
        if (this.ratio_ != 0.0d) {
            // A non-zero double always costs 9 bytes: 1 tag byte and 8 value bytes.
            i += CodedOutputStream.computeDoubleSize(4, this.ratio_);
        }
        this.memoizedSerializedSize = i;
        return i;
    }

    public static Builder newBuilder() {
        // A new builder starts from the empty default, with no entries and every scalar at zero.
        return DEFAULT_INSTANCE.toBuilder();
    }
}
