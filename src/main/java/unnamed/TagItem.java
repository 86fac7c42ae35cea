/*
 * A protobuf-lite message with two strings, tag as field 1 and color as field 2. The Builder
 * setters copy the instance on the first write and go through private setters that reject null.
 * writeTo and getSerializedSize emit only non-empty fields, in field order. dynamicMethod handles
 * creation, merging, stream parsing and the parser, which it builds on first use. The
 * DEFAULT_INSTANCE frozen in the static block seeds newBuilder and the parser.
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
 * A template tag and its colour ("#RRGGBB").
 */
public final class TagItem extends GeneratedMessageLite<TagItem, TagItem.Builder> {
    private static final TagItem DEFAULT_INSTANCE;
    private static volatile Parser<TagItem> PARSER;

    /**
     * Both fields use the empty string as the unset default; the setters refuse null, so the
     * isEmpty checks never meet one.
     */
    private String tag_ = "";
    private String color_ = "";

    private TagItem() {
    }

    public String getTag() {
        return tag_;
    }

    private void setTag(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        tag_ = value;
    }

    public String getColor() {
        return color_;
    }

    private void setColor(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        color_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields go out in field-number order, each only when non-empty; two empty fields give
        // zero bytes.
        if (!tag_.isEmpty()) {
            output.writeString(1, tag_);
        }
        if (!color_.isEmpty()) {
            output.writeString(2, color_);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        // Example: tag "vlog" and color "#FF0000" give (1 tag + 1 length + 4) + (1 + 1 + 7) = 15
        // bytes. The sum is cached, and -1 means it is not yet computed.
        size = 0;
        if (!tag_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, tag_);
        }
        if (!color_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, color_);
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
                return new TagItem();
            // There are no required fields, so returning a non-null instance marks the message
            // initialized.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // There is nothing to freeze because the message has no repeated or map fields.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                TagItem other = (TagItem) arg1;
                // Each field merges on its own: an empty string in the other message leaves this
                // field as it is.
                tag_ = visitor.visitString(!tag_.isEmpty(), tag_, !other.tag_.isEmpty(), other.tag_);
                color_ = visitor.visitString(!color_.isEmpty(), color_, !other.color_.isEmpty(), other.color_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 at the end of the input, which ends the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Tag 10 is field 1 with wire type 2 (length-delimited): 1 << 3 | 2.
                            case 10:
                                tag_ = input.readString();
                                break;
                            // Tag 18 is field 2 with wire type 2: 2 << 3 | 2. If a field appears
                            // twice, its last value wins.
                            case 18:
                                color_ = input.readString();
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // A parse failure is rethrown inside a RuntimeException, with the partly
                        // filled message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // A plain IOException is wrapped as an InvalidProtocolBufferException
                        // first, so callers see one failure type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking on the volatile PARSER keeps racing threads from creating
                // two parsers.
                if (PARSER == null) {
                    synchronized (TagItem.class) {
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

    public static TagItem getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<TagItem> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new TagItem();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<TagItem, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setTag(String value) {
            // copyOnWrite gives the builder its own copy before the first change, so a message
            // already built keeps its tag.
            copyOnWrite();
            instance.setTag(value);
            return this;
        }

        public Builder setColor(String value) {
            // The same copy-before-write step guards color, so a message built earlier keeps its
            // colour.
            copyOnWrite();
            instance.setColor(value);
            return this;
        }
    }
}
