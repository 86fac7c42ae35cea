/*
 * Describes one online template as a protobuf-lite message with four strings, two nested messages
 * and a repeated tag list. Strings count as present when they are non-empty, and nested messages
 * when their field is non-null. For an unset nested field, the getters return the other type's
 * default instance instead of null. Builders set fields through copyOnWrite and the private
 * setters, and parsing merges a repeated occurrence of a nested field into the value read before
 * it. getSerializedSize caches a total that includes the nested messages' own sizes, and writeTo
 * emits the fields in field-number order.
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
 * An online MV template (TemplateResourceBean) as sent to the Flutter page.
 */
public final class TemplateResourceItem extends GeneratedMessageLite<TemplateResourceItem, TemplateResourceItem.Builder> {
    private static final TemplateResourceItem DEFAULT_INSTANCE;
    private static volatile Parser<TemplateResourceItem> PARSER;

    private String id_ = "";
    private String name_ = "";
    private String type_ = "";
    private String videoUrl_ = "";
    /**
     * Null means unset: writeTo and getSerializedSize skip the field, while getTemplateZip returns
     * ResourceItem's default instance instead.
     */
    private ResourceItem templateZip_;
    /**
     * Same null-means-unset rule as templateZip_, with TemplateItem's default instance as what
     * getTemplateBean returns.
     */
    private TemplateItem templateBean_;
    /**
     * Shared empty list until the first add, which swaps in a modifiable copy.
     */
    private Internal.ProtobufList<TagItem> tags_ = emptyProtobufList();

    private TemplateResourceItem() {
    }

    public String getId() {
        return id_;
    }

    private void setId(String value) {
        // Null is refused so id_ stays non-null for the isEmpty checks in writeTo,
        // getSerializedSize and VISIT; name, type and video URL follow the same rule.
        if (value == null) {
            throw new NullPointerException();
        }
        id_ = value;
    }

    public String getName() {
        return name_;
    }

    private void setName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        name_ = value;
    }

    public String getType() {
        return type_;
    }

    private void setType(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        type_ = value;
    }

    public String getVideoUrl() {
        return videoUrl_;
    }

    private void setVideoUrl(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        videoUrl_ = value;
    }

    public ResourceItem getTemplateZip() {
        // Never returns null, so callers can read an unset zip's fields directly, but an unset zip
        // and an empty one look the same through this getter.
        return templateZip_ == null ? ResourceItem.getDefaultInstance() : templateZip_;
    }

    private void setTemplateZip(ResourceItem value) {
        // Null is refused because a null field is how the message marks the zip as unset.
        if (value == null) {
            throw new NullPointerException();
        }
        templateZip_ = value;
    }

    public TemplateItem getTemplateBean() {
        return templateBean_ == null ? TemplateItem.getDefaultInstance() : templateBean_;
    }

    private void setTemplateBean(TemplateItem value) {
        if (value == null) {
            throw new NullPointerException();
        }
        templateBean_ = value;
    }

    public List<TagItem> getTagsList() {
        return tags_;
    }

    private void ensureTagsIsMutable() {
        if (!tags_.isModifiable()) {
            tags_ = GeneratedMessageLite.mutableCopy(tags_);
        }
    }

    private void addAllTags(Iterable<? extends TagItem> values) {
        ensureTagsIsMutable();
        AbstractMessageLite.addAll(values, tags_);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!id_.isEmpty()) {
            output.writeString(1, id_);
        }
        if (!name_.isEmpty()) {
            output.writeString(2, name_);
        }
        if (!type_.isEmpty()) {
            output.writeString(3, type_);
        }
        if (!videoUrl_.isEmpty()) {
            output.writeString(4, videoUrl_);
        }
        if (templateZip_ != null) {
            // Written whenever the field is non-null, even when the nested message is empty, which
            // then costs key 42 plus a zero length, 2 bytes.
            output.writeMessage(5, getTemplateZip());
        }
        if (templateBean_ != null) {
            output.writeMessage(6, getTemplateBean());
        }
        // Each tag becomes its own key-58 record (field 7, length-delimited), in list order.
        for (int i = 0; i < tags_.size(); i++) {
            output.writeMessage(7, tags_.get(i));
        }
    }

    @Override
    public int getSerializedSize() {
        // Cached after the first pass; the nested messages cache their own sizes as well, and
        // writeTo's writeMessage calls reuse them.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (!id_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, id_);
        }
        if (!name_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, name_);
        }
        if (!type_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, type_);
        }
        if (!videoUrl_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, videoUrl_);
        }
        if (templateZip_ != null) {
            // Read through the getter as in writeTo, but only after the null check, so an unset
            // zip adds nothing.
            size += CodedOutputStream.computeMessageSize(5, getTemplateZip());
        }
        if (templateBean_ != null) {
            size += CodedOutputStream.computeMessageSize(6, getTemplateBean());
        }
        for (int i = 0; i < tags_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(7, tags_.get(i));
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
                return new TemplateResourceItem();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                tags_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                TemplateResourceItem other = (TemplateResourceItem) arg1;
                id_ = visitor.visitString(!id_.isEmpty(), id_, !other.id_.isEmpty(), other.id_);
                name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                type_ = visitor.visitString(!type_.isEmpty(), type_, !other.type_.isEmpty(), other.type_);
                videoUrl_ = visitor.visitString(!videoUrl_.isEmpty(), videoUrl_, !other.videoUrl_.isEmpty(), other.videoUrl_);
                // How the two nested values combine is up to the visitor, whose result replaces
                // the field.
                templateZip_ = visitor.visitMessage(templateZip_, other.templateZip_);
                templateBean_ = visitor.visitMessage(templateBean_, other.templateBean_);
                tags_ = visitor.visitList(tags_, other.tags_);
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
                            // String and message keys are field << 3 | 2: 10, 18, 26 and 34 are
                            // the strings, 42 and 50 the nested messages, and 58 the tags.
                            case 10:
                                id_ = input.readString();
                                break;
                            case 18:
                                name_ = input.readString();
                                break;
                            case 26:
                                type_ = input.readString();
                                break;
                            case 34:
                                videoUrl_ = input.readString();
                                break;
                            case 42: {
                                // If a zip was already read, a second key-42 record is merged into
                                // it rather than replacing it: the earlier value's builder takes
                                // the new record and buildPartial produces the result.
                                ResourceItem.Builder subBuilder = null;
                                if (templateZip_ != null) {
                                    subBuilder = templateZip_.toBuilder();
                                }
                                // The new record is parsed on its own first; in the merge below
                                // its non-default fields override the earlier values.
                                templateZip_ = input.readMessage(ResourceItem.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(templateZip_);
                                    templateZip_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                            case 50: {
                                TemplateItem.Builder subBuilder = null;
                                // Same merge rule as the zip: a repeated key-50 record merges into
                                // the TemplateItem already read.
                                if (templateBean_ != null) {
                                    subBuilder = templateBean_.toBuilder();
                                }
                                templateBean_ = input.readMessage(TemplateItem.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(templateBean_);
                                    templateBean_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                            case 58:
                                // Unlike the singular nested fields, each key-58 record adds a new
                                // tag instead of merging.
                                if (!tags_.isModifiable()) {
                                    tags_ = GeneratedMessageLite.mutableCopy(tags_);
                                }
                                tags_.add(input.readMessage(TagItem.parser(), extensionRegistry));
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors, including those from nested parses, leave wrapped with this
                        // partly filled message, because dynamicMethod declares no checked
                        // exceptions.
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
                    synchronized (TemplateResourceItem.class) {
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

    public static TemplateResourceItem getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<TemplateResourceItem> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new TemplateResourceItem();
        // Frozen so the shared default, which getDefaultInstance returns and every builder starts
        // from, cannot be modified.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<TemplateResourceItem, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setId(String value) {
            copyOnWrite();
            instance.setId(value);
            return this;
        }

        public Builder setName(String value) {
            copyOnWrite();
            instance.setName(value);
            return this;
        }

        public Builder setType(String value) {
            copyOnWrite();
            instance.setType(value);
            return this;
        }

        public Builder setVideoUrl(String value) {
            copyOnWrite();
            instance.setVideoUrl(value);
            return this;
        }

        /**
         * A null value reaches the private setter only after copyOnWrite has run, and that setter
         * throws NullPointerException.
         */
        public Builder setTemplateZip(ResourceItem value) {
            copyOnWrite();
            instance.setTemplateZip(value);
            return this;
        }

        public Builder setTemplateBean(TemplateItem value) {
            copyOnWrite();
            instance.setTemplateBean(value);
            return this;
        }

        /**
         * Adds to tags already on the builder rather than replacing them.
         */
        public Builder addAllTags(Iterable<? extends TagItem> values) {
            copyOnWrite();
            instance.addAllTags(values);
            return this;
        }
    }
}
