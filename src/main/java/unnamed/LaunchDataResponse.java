/*
 * Holds the launch data as a protobuf-lite message with four fields: a launch-mode enum number, a
 * template sub-message, an assets sub-message and a source string. A message never changes after
 * it is built. Callers get one from Builder, whose setters copy the instance before writing, or
 * from parser(), which runs the MERGE_FROM_STREAM case of dynamicMethod. writeTo and
 * getSerializedSize test the same conditions in the same field order, so the cached size matches
 * the bytes written.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.kwai.flutter.channel.proto.LaunchMode;

import java.io.IOException;

/**
 * What the MV page opens with: the launch mode, the template (TEMPLATE_DETAIL), the
 * assets of the project being edited again (PREVIEW) and the opening source.
 */
public final class LaunchDataResponse extends GeneratedMessageLite<LaunchDataResponse, LaunchDataResponse.Builder> {
    /**
     * Shared empty message, made immutable in the static block; builders and the parser start from
     * it.
     */
    private static final LaunchDataResponse DEFAULT_INSTANCE;
    /**
     * Created lazily under double-checked locking in GET_PARSER; volatile makes the finished
     * parser visible to other threads.
     */
    private static volatile Parser<LaunchDataResponse> PARSER;

    /**
     * Raw enum number, kept as an int so numbers with no LaunchMode constant survive a parse and
     * re-serialize unchanged.
     */
    private int launchMode_;
    private TemplateResourceItem template_;
    private MvAssetModel assets_;
    private String from_ = "";

    private LaunchDataResponse() {
    }

    public int getLaunchModeValue() {
        return launchMode_;
    }

    private void setLaunchMode(LaunchMode value) {
        if (value == null) {
            throw new NullPointerException();
        }
        launchMode_ = value.getNumber();
    }

    /**
     * Never returns null: an unset template reads as the default instance, so callers cannot tell
     * unset from empty through this getter.
     */
    public TemplateResourceItem getTemplate() {
        return template_ == null ? TemplateResourceItem.getDefaultInstance() : template_;
    }

    private void setTemplate(TemplateResourceItem value) {
        if (value == null) {
            throw new NullPointerException();
        }
        template_ = value;
    }

    public MvAssetModel getAssets() {
        return assets_ == null ? MvAssetModel.getDefaultInstance() : assets_;
    }

    private void setAssets(MvAssetModel value) {
        if (value == null) {
            throw new NullPointerException();
        }
        assets_ = value;
    }

    public String getFrom() {
        return from_;
    }

    private void setFrom(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        from_ = value;
    }

    /**
     * Fields at their defaults are skipped, so a mode of 0 or an empty source writes nothing.
     * Sub-messages are written whenever they are non-null, even if empty.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (launchMode_ != 0) {
            output.writeEnum(1, launchMode_);
        }
        if (template_ != null) {
            output.writeMessage(2, getTemplate());
        }
        if (assets_ != null) {
            output.writeMessage(3, getAssets());
        }
        if (!from_.isEmpty()) {
            output.writeString(4, from_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. Caching is valid only because a built message never changes.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (launchMode_ != 0) {
            size += CodedOutputStream.computeEnumSize(1, launchMode_);
        }
        if (template_ != null) {
            size += CodedOutputStream.computeMessageSize(2, getTemplate());
        }
        if (assets_ != null) {
            size += CodedOutputStream.computeMessageSize(3, getAssets());
        }
        if (!from_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, from_);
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
                return new LaunchDataResponse();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                LaunchDataResponse other = (LaunchDataResponse) arg1;
                // Merges other into this. A value that is set (non-zero or non-empty) in other
                // replaces this one; otherwise this value is kept.
                launchMode_ = visitor.visitInt(launchMode_ != 0, launchMode_, other.launchMode_ != 0, other.launchMode_);
                template_ = visitor.visitMessage(template_, other.template_);
                assets_ = visitor.visitMessage(assets_, other.assets_);
                from_ = visitor.visitString(!from_.isEmpty(), from_, !other.from_.isEmpty(), other.from_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is (field number << 3) | wire type. Field 1 as a varint gives 8,
                        // and fields 2, 3 and 4, which are length-delimited, give 18, 26 and 34. A
                        // tag of 0 marks the end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Reads the number as is, without checking it against LaunchMode.
                            case 8:
                                launchMode_ = input.readEnum();
                                break;
                            case 18: {
                                TemplateResourceItem.Builder subBuilder = null;
                                // If field 2 occurs again, the new value is merged into the
                                // earlier one, with later fields winning, instead of replacing it.
                                if (template_ != null) {
                                    subBuilder = template_.toBuilder();
                                }
                                template_ = input.readMessage(TemplateResourceItem.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(template_);
                                    template_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                            case 26: {
                                MvAssetModel.Builder subBuilder = null;
                                if (assets_ != null) {
                                    subBuilder = assets_.toBuilder();
                                }
                                assets_ = input.readMessage(MvAssetModel.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(assets_);
                                    assets_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                            case 34:
                                from_ = input.readString();
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse errors leave
                        // wrapped in a RuntimeException that carries the partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures become InvalidProtocolBufferException first, so every
                        // failure has the same shape.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // The parsed data lives in this instance; the return value only signals
                // completion.
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (LaunchDataResponse.class) {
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

    public static LaunchDataResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<LaunchDataResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // All fields keep their defaults here, and makeImmutable freezes the instance before any
        // builder uses it.
        DEFAULT_INSTANCE = new LaunchDataResponse();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Each setter calls copyOnWrite before changing instance. That gives the builder its own copy,
     * so the shared default and any message built earlier stay unchanged.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<LaunchDataResponse, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setLaunchMode(LaunchMode value) {
            copyOnWrite();
            instance.setLaunchMode(value);
            return this;
        }

        public Builder setTemplate(TemplateResourceItem value) {
            copyOnWrite();
            instance.setTemplate(value);
            return this;
        }

        public Builder setAssets(MvAssetModel value) {
            copyOnWrite();
            instance.setAssets(value);
            return this;
        }

        /**
         * Rejects null with NullPointerException. An empty string is accepted, but writeTo then
         * leaves field 4 off the wire.
         */
        public Builder setFrom(String value) {
            copyOnWrite();
            instance.setFrom(value);
            return this;
        }
    }
}
