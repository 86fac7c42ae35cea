/*
 * Holds a protobuf-lite message with a name, a title, two nested MvPreviewInfo values (fields 3
 * and 7), a width, a height, a repeated list of VisibleTime items and a duration. It encodes,
 * sizes, merges and parses these by field number. writeTo and getSerializedSize must test the same
 * fields under the same conditions, because the cached size frames the written output. Parsing
 * runs through the MERGE_FROM_STREAM branch of dynamicMethod, and Builder changes fields only
 * through private setters after a copy-on-write.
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
 * Once built, an instance is not changed; the private setters below are reached only through
 * Builder, which copies the instance before each change.
 */
public final class MvPreviewConfig extends
    GeneratedMessageLite<
        MvPreviewConfig,
        MvPreviewConfig.Builder>
    implements MvPreviewConfigOrBuilder {

    private MvPreviewConfig() {
    }

    /**
     * Bit set that a merge visit combines with the other message's bits by OR.
     */
    private int flags;

    /**
     * Field 1; the empty string is the default, and an empty name is not written to the wire.
     */
    private String name_ = "";

    public String getName() {
        return name_;
    }

    /**
     * Rejects null so name_ is never null, which writeTo and getSerializedSize rely on when they
     * call isEmpty.
     */
    private void setName(
        String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        name_ = value;
    }


    /**
     * Field 2, with the same empty-means-absent rule as name_.
     */
    private String title_ = "";

    public String getTitle() {
        return title_;
    }

    /**
     * Null check keeps title_ non-null for the isEmpty tests.
     */
    private void setTitle(
        String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        title_ = value;
    }


    /**
     * Field 3; null means absent. hasSource reports that, while getSource substitutes the shared
     * default instance so callers never receive null.
     */
    private MvPreviewInfo source_;

    public boolean hasSource() {
        return source_ != null;
    }

    public MvPreviewInfo getSource() {
        return source_ == null ? MvPreviewInfo.getDefaultInstance() : source_;
    }

    /**
     * Field 4; zero is the default and is not written.
     */
    private int width_;

    public int getWidth() {
        return width_;
    }

    /**
     * Accepts any int; a negative value is legal but takes ten bytes as an int32 varint.
     */
    private void setWidth(int value) {
        
        width_ = value;
    }

    /**
     * Field 5, with the same zero-means-absent rule as width_.
     */
    private int height_;

    public int getHeight() {
        return height_;
    }

    private void setHeight(int value) {
        
        height_ = value;
    }

    /**
     * Field 6; it starts as the shared empty frozen list and is swapped for a mutable copy before
     * the first add.
     */
    private Internal.ProtobufList<VisibleTime> items_ = emptyProtobufList();
    public List<VisibleTime> getItemsList() {
        return items_;
    }

    /**
     * Copies only while the list is frozen, so later adds reuse the same mutable list.
     */
    private void ensureItemsIsMutable() {
        if (!items_.isModifiable()) {
            items_ = GeneratedMessageLite.mutableCopy(items_);
        }
    }

    private void addAllItems(
        Iterable<? extends VisibleTime> values) {
        ensureItemsIsMutable();
        AbstractMessageLite.addAll(values, items_);
    }


    /**
     * Field 7; null means absent, and getExtraInfo returns the default instance then, so callers
     * cannot tell an absent value from an empty one.
     */
    private MvPreviewInfo extraInfo_;

    public MvPreviewInfo getExtraInfo() {
        return extraInfo_ == null ? MvPreviewInfo.getDefaultInstance() : extraInfo_;
    }

    /**
     * Field 8; it is parsed, merged and written, but no setter here assigns it.
     */
    private int duration_;

    /**
     * Writes fields in ascending number order, skipping empty strings, zero ints and null
     * messages. A nested message is written whenever it is non-null, even if all its own fields
     * are default.
     */
    @Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
        if (!name_.isEmpty()) {
            output.writeString(1, getName());
        }
        if (!title_.isEmpty()) {
            output.writeString(2, getTitle());
        }
        if (source_ != null) {
            output.writeMessage(3, getSource());
        }
        if (width_ != 0) {
            output.writeInt32(4, width_);
        }
        if (height_ != 0) {
            output.writeInt32(5, height_);
        }
        // Each item becomes its own field-6 record, so list order is kept on the wire; an empty
        // list writes nothing.
        for (int i = 0; i < items_.size(); i++) {
            output.writeMessage(6, items_.get(i));
        }
        if (extraInfo_ != null) {
            output.writeMessage(7, getExtraInfo());
        }
        if (duration_ != 0) {
            output.writeInt32(8, duration_);
        }
    }

    /**
     * memoizedSerializedSize holds -1 until computed; after that the cached total is returned,
     * which stays correct because a built message does not change.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // For example, with only name set to "ab" the total is 1 tag byte plus 1 length byte plus
        // 2 data bytes, which is 4.
        size = 0;
        if (!name_.isEmpty()) {
            size += CodedOutputStream
                .computeStringSize(1, getName());
        }
        if (!title_.isEmpty()) {
            size += CodedOutputStream
                .computeStringSize(2, getTitle());
        }
        if (source_ != null) {
            size += CodedOutputStream
                .computeMessageSize(3, getSource());
        }
        if (width_ != 0) {
            size += CodedOutputStream
                .computeInt32Size(4, width_);
        }
        if (height_ != 0) {
            size += CodedOutputStream
                .computeInt32Size(5, height_);
        }
        for (int i = 0; i < items_.size(); i++) {
            size += CodedOutputStream
                .computeMessageSize(6, items_.get(i));
        }
        if (extraInfo_ != null) {
            size += CodedOutputStream
                .computeMessageSize(7, getExtraInfo());
        }
        if (duration_ != 0) {
            size += CodedOutputStream
                .computeInt32Size(8, duration_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Starts from the empty default instance, so every field begins at its default.
     */
    public static MvPreviewConfig.Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Single hook the protobuf-lite runtime calls for creation, builder creation, merging, parsing
     * and parser lookup; the MethodToInvoke value selects the branch.
     */
    @Override
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new MvPreviewConfig();
            }
            // Returns a non-null value for every instance, so no message is reported
            // uninitialized.
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // Freezes the item list so a built message cannot be altered through getItemsList;
            // strings and ints need no freezing.
            case MAKE_IMMUTABLE: {
                items_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new MvPreviewConfig.Builder();
            }
            // Walks every field against other, telling the visitor for each one whether either
            // side holds a non-default value; the visitor decides how the pair combines.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                MvPreviewConfig other = (MvPreviewConfig) arg1;
                name_ = visitor.visitString(
                    !name_.isEmpty(), name_,
                    !other.name_.isEmpty(), other.name_);
                title_ = visitor.visitString(
                    !title_.isEmpty(), title_,
                    !other.title_.isEmpty(), other.title_);
                source_ = visitor.visitMessage(
                    source_, other.source_);
                width_ = visitor.visitInt(
                    width_ != 0, width_,
                    other.width_ != 0, other.width_);
                height_ = visitor.visitInt(
                    height_ != 0, height_,
                    other.height_ != 0, other.height_);
                items_= visitor.visitList(items_, other.items_);
                extraInfo_ = visitor.visitMessage(
                    extraInfo_, other.extraInfo_);
                duration_ = visitor.visitInt(
                    duration_ != 0, duration_,
                    other.duration_ != 0, other.duration_);
                // Only a merge carries over other's flag bits; other visitors leave flags
                // unchanged.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    flags |= other.flags;
                }
                return this;
            }
            // Reads tags until readTag returns 0 at the end of input. Each tag packs the field
            // number and the wire type as number times 8 plus type.
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                    (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 10 = 1 × 8 + 2: field 1, length-delimited.
                            case 10: {
                                String s = input.readString();

                                name_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readString();

                                title_ = s;
                                break;
                            }
                            // Tag 26 = 3 × 8 + 2: field 3. If source_ is already set, the new
                            // value is merged into a builder of the old one rather than replacing
                            // it, so a field split across records combines.
                            case 26: {
                                MvPreviewInfo.Builder subBuilder = null;
                                if (source_ != null) {
                                    subBuilder = source_.toBuilder();
                                }
                                source_ = input.readMessage(MvPreviewInfo.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(source_);
                                    source_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            // Tag 32 = 4 × 8 + 0, a varint; a later record overwrites an earlier
                            // one.
                            case 32: {

                                width_ = input.readInt32();
                                break;
                            }
                            case 40: {

                                height_ = input.readInt32();
                                break;
                            }
                            // Tag 50 is field 6; each record appends one VisibleTime, copying the
                            // list first if it is still the frozen shared one.
                            case 50: {
                                if (!items_.isModifiable()) {
                                    items_ = GeneratedMessageLite.mutableCopy(items_);
                                }
                                items_.add(
                                    input.readMessage(VisibleTime.parser(), extensionRegistry));
                                break;
                            }
                            // Tag 58 is field 7, merged the same way as source_.
                            case 58: {
                                MvPreviewInfo.Builder subBuilder = null;
                                if (extraInfo_ != null) {
                                    subBuilder = extraInfo_.toBuilder();
                                }
                                extraInfo_ = input.readMessage(MvPreviewInfo.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(extraInfo_);
                                    extraInfo_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            // Tag 64 is field 8, read as a varint.
                            case 64: {

                                duration_ = input.readInt32();
                                break;
                            }
                            // Skipping keeps data from newer senders without failing the parse.
                            default: {
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Attaches the partly filled message and rethrows unchecked, since this
                        // override declares no checked exceptions.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            // The parse loop falls through into this case, so MERGE_FROM_STREAM also returns the
            // default instance; the parsed values live in this object.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            // Creates the parser once with double-checked locking; volatile PARSER makes the new
            // parser visible to threads that skip the lock.
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (MvPreviewConfig.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<MvPreviewConfig>(
                                DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }


    /**
     * Shared empty message; it is frozen in the static block so defaults and fresh builders can
     * share it.
     */
    private static final MvPreviewConfig DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new MvPreviewConfig();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<MvPreviewConfig> PARSER;

    /**
     * Reaches the GET_PARSER branch through getParserForType.
     */
    public static Parser<MvPreviewConfig> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Each setter calls copyOnWrite first, so a builder never alters an instance that a built
     * message may share.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
            MvPreviewConfig, Builder> implements
        MvPreviewConfigOrBuilder {
        // Construct using unnamed.MvPreviewConfig.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        public Builder setName(String value) {
            copyOnWrite();
            ((MvPreviewConfig)instance).setName(value);
            return this;
        }

        public Builder setTitle(String value) {
            copyOnWrite();
            ((MvPreviewConfig)instance).setTitle(value);
            return this;
        }

        public Builder setWidth(int value) {
            copyOnWrite();
            ((MvPreviewConfig)instance).setWidth(value);
            return this;
        }

        public Builder setHeight(int value) {
            copyOnWrite();
            ((MvPreviewConfig)instance).setHeight(value);
            return this;
        }

        public Builder addAllItems(
            Iterable<? extends VisibleTime> values) {
            copyOnWrite();
            ((MvPreviewConfig)instance).addAllItems(values);
            return this;
        }
    }
}
