/*
 * Protobuf-lite message with a repeated MvPreviewConfig list (field 1), a double ratio (field 2)
 * and int width and height (fields 3 and 4). Values are filled only through the Builder, where
 * each setter calls copyOnWrite and then the private setter. writeTo and getSerializedSize walk
 * the fields in the same order and skip zero scalars. dynamicMethod handles freezing, merging and
 * parsing, and the list needs care there because it may be immutable. The static default instance,
 * frozen at class load, is where every builder and parser starts.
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
 * Result of MvProjectBuilder.parseMvData: the replaceable slots of a template, the
 * last visible time and the template size.
 */
public final class ParseMvDataResult extends GeneratedMessageLite<ParseMvDataResult, ParseMvDataResult.Builder> {
    private static final ParseMvDataResult DEFAULT_INSTANCE;
    private static volatile Parser<ParseMvDataResult> PARSER;

    /**
     * Starts as an empty list; once the message is made immutable the list is frozen too, so it is
     * copied before any add.
     */
    private Internal.ProtobufList<MvPreviewConfig> items_ = emptyProtobufList();
    /**
     * For ratio, width and height alike, zero means unset, so once encoded an explicit 0 cannot be
     * told apart from no value.
     */
    private double ratio_;
    private int width_;
    private int height_;

    private ParseMvDataResult() {
    }

    public List<MvPreviewConfig> getItemsList() {
        return items_;
    }

    private void ensureItemsIsMutable() {
        // Copies only when the current list is frozen, such as the default instance's empty list,
        // so later adds reuse one mutable list.
        if (!items_.isModifiable()) {
            items_ = GeneratedMessageLite.mutableCopy(items_);
        }
    }

    private void addAllItems(Iterable<? extends MvPreviewConfig> values) {
        ensureItemsIsMutable();
        // Appends after any items already present; it does not replace them.
        AbstractMessageLite.addAll(values, items_);
    }

    public double getRatio() {
        return ratio_;
    }

    private void setRatio(double value) {
        ratio_ = value;
    }

    public int getWidth() {
        return width_;
    }

    private void setWidth(int value) {
        width_ = value;
    }

    public int getHeight() {
        return height_;
    }

    private void setHeight(int value) {
        height_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Each item is written as its own field 1 entry, in list order, so parsing rebuilds the
        // same order; an empty list writes nothing.
        for (int i = 0; i < items_.size(); i++) {
            output.writeMessage(1, items_.get(i));
        }
        // Only a non-zero ratio is written; -0.0 compares equal to 0D and is skipped as well.
        if (ratio_ != 0D) {
            output.writeDouble(2, ratio_);
        }
        if (width_ != 0) {
            output.writeInt32(3, width_);
        }
        if (height_ != 0) {
            output.writeInt32(4, height_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks the size as not yet computed. Example: two items of 5 bytes each plus width 720
        // cost 2 × (1 + 1 + 5) + (1 + 2) = 17 bytes; a zero height adds nothing.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        for (int i = 0; i < items_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(1, items_.get(i));
        }
        if (ratio_ != 0D) {
            // A written double always costs a tag byte plus 8 bytes, 9 in all.
            size += CodedOutputStream.computeDoubleSize(2, ratio_);
        }
        if (width_ != 0) {
            size += CodedOutputStream.computeInt32Size(3, width_);
        }
        if (height_ != 0) {
            size += CodedOutputStream.computeInt32Size(4, height_);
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
                return new ParseMvDataResult();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Only the list needs freezing; the scalar fields hold plain values.
                items_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ParseMvDataResult other = (ParseMvDataResult) arg1;
                // Every field goes to the visitor with a set flag (non-empty list handling aside,
                // non-zero for scalars), so merging or comparing can tell defaults from set
                // values.
                items_ = visitor.visitList(items_, other.items_);
                ratio_ = visitor.visitDouble(ratio_ != 0D, ratio_, other.ratio_ != 0D, other.ratio_);
                width_ = visitor.visitInt(width_ != 0, width_, other.width_ != 0, other.width_);
                height_ = visitor.visitInt(height_ != 0, height_, other.height_ != 0, other.height_);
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
                            // Tag 10 is field 1, length-delimited (1 << 3 | 2). Each one carries a
                            // single nested MvPreviewConfig, appended after a frozen list is
                            // copied, so repeated entries rebuild the list in wire order.
                            case 10:
                                if (!items_.isModifiable()) {
                                    items_ = GeneratedMessageLite.mutableCopy(items_);
                                }
                                items_.add(input.readMessage(MvPreviewConfig.parser(), extensionRegistry));
                                break;
                            // Tag 17 is field 2 with wire type 1, a fixed 64-bit double; tags 24
                            // and 32 are fields 3 and 4 as varints. If a scalar field appears
                            // twice, the last value wins.
                            case 17:
                                ratio_ = input.readDouble();
                                break;
                            case 24:
                                width_ = input.readInt32();
                                break;
                            case 32:
                                height_ = input.readInt32();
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
                        // filled message rides along with the InvalidProtocolBufferException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Fields were read into this instance; the default instance returned here is not
                // the parsed result.
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Lazy, double-checked creation under the class lock; the volatile field publishes
                // the finished parser.
                if (PARSER == null) {
                    synchronized (ParseMvDataResult.class) {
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

    public static ParseMvDataResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ParseMvDataResult> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Built and frozen at class load; freezing also freezes its empty list, which the
        // copy-before-add steps rely on.
        DEFAULT_INSTANCE = new ParseMvDataResult();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ParseMvDataResult, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder addAllItems(Iterable<? extends MvPreviewConfig> values) {
            // copyOnWrite copies an already built instance first, so the earlier message keeps its
            // list; then the items are appended to the copy.
            copyOnWrite();
            instance.addAllItems(values);
            return this;
        }

        public Builder setRatio(double value) {
            copyOnWrite();
            instance.setRatio(value);
            return this;
        }

        public Builder setWidth(int value) {
            copyOnWrite();
            instance.setWidth(value);
            return this;
        }

        public Builder setHeight(int value) {
            copyOnWrite();
            instance.setHeight(value);
            return this;
        }
    }
}
