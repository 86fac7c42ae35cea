/*
 * Protocol buffer lite message for a resource's status: the item (field 1), a state enum stored as
 * its number (field 2), a double progress (field 3) and a path string (field 4). Builder setters
 * copy the instance and then call the private setters. writeTo and getSerializedSize emit only
 * fields that differ from their defaults, and dynamicMethod serves parsing, merging and the shared
 * parser from the immutable DEFAULT_INSTANCE.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.kwai.flutter.channel.proto.StateCode;

import java.io.IOException;

/**
 * Download / unzip state of a resource, pushed to Dart: state (StateCode), progress
 * 0..1 and the local path once finished.
 */
public final class ResourceStatusChange extends GeneratedMessageLite<ResourceStatusChange, ResourceStatusChange.Builder> {
    private static final ResourceStatusChange DEFAULT_INSTANCE;
    private static volatile Parser<ResourceStatusChange> PARSER;

    /**
     * Null means unset; getItem then returns ResourceItem's default instance instead.
     */
    private ResourceItem item_;
    /**
     * Holds the enum's number as an int. 0 is the default and is not written, and any number read
     * from the wire is kept, even one StateCode does not name.
     */
    private int state_;
    private double progress_;
    /**
     * Starts as the empty string, and setPath refuses null, so writeTo, getSerializedSize and
     * VISIT call isEmpty without a null check.
     */
    private String path_ = "";

    private ResourceStatusChange() {
    }

    public ResourceItem getItem() {
        return item_ == null ? ResourceItem.getDefaultInstance() : item_;
    }

    private void setItem(ResourceItem value) {
        if (value == null) {
            throw new NullPointerException();
        }
        item_ = value;
    }

    public int getStateValue() {
        return state_;
    }

    /**
     * Stores getNumber(), so getStateValue returns the number, not the enum.
     */
    private void setState(StateCode value) {
        if (value == null) {
            throw new NullPointerException();
        }
        state_ = value.getNumber();
    }

    public double getProgress() {
        return progress_;
    }

    private void setProgress(double value) {
        // Any double is stored as given; nothing here clamps the value to 0..1.
        progress_ = value;
    }

    public String getPath() {
        return path_;
    }

    private void setPath(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        path_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (item_ != null) {
            output.writeMessage(1, getItem());
        }
        if (state_ != 0) {
            output.writeEnum(2, state_);
        }
        // Compared with ==, so both 0.0 and -0.0 count as the default and are left out; a reader
        // then gets 0.0.
        if (progress_ != 0D) {
            output.writeDouble(3, progress_);
        }
        // An empty path is omitted, so it reads back as the default empty string.
        if (!path_.isEmpty()) {
            output.writeString(4, path_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size is not computed yet; afterwards the cached sum is returned unchanged.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (item_ != null) {
            // As in writeTo, the item counts whenever it is set, even when empty: 1 tag byte + 1
            // length byte = 2.
            size += CodedOutputStream.computeMessageSize(1, getItem());
        }
        if (state_ != 0) {
            size += CodedOutputStream.computeEnumSize(2, state_);
        }
        if (progress_ != 0D) {
            size += CodedOutputStream.computeDoubleSize(3, progress_);
        }
        if (!path_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, path_);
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
                return new ResourceStatusChange();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ResourceStatusChange other = (ResourceStatusChange) arg1;
                item_ = visitor.visitMessage(item_, other.item_);
                // Each scalar's presence flag means "differs from the default", so a zero state,
                // 0.0 progress or empty path on either side counts as absent in the merge.
                state_ = visitor.visitInt(state_ != 0, state_, other.state_ != 0, other.state_);
                progress_ = visitor.visitDouble(progress_ != 0D, progress_, other.progress_ != 0D, other.progress_);
                path_ = visitor.visitString(!path_.isEmpty(), path_, !other.path_.isEmpty(), other.path_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // Tags are field * 8 + wire type: 10 is item (1 * 8 + 2), 16 is state as a
                        // varint (2 * 8 + 0), 25 is progress as 64 bits (3 * 8 + 1), and 34 is
                        // path, length-delimited (4 * 8 + 2).
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                ResourceItem.Builder subBuilder = null;
                                if (item_ != null) {
                                    // Repeated field 1 data merges into the item already read;
                                    // fields present in the newer copy win.
                                    subBuilder = item_.toBuilder();
                                }
                                item_ = input.readMessage(ResourceItem.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(item_);
                                    item_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                            case 16:
                                // readEnum returns the raw number, so unknown values survive as
                                // ints.
                                state_ = input.readEnum();
                                break;
                            case 25:
                                progress_ = input.readDouble();
                                break;
                            case 34:
                                path_ = input.readString();
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave as a RuntimeException that carries the partly parsed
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
                // Double-checked locking on the volatile PARSER builds a single shared parser on
                // first use.
                if (PARSER == null) {
                    synchronized (ResourceStatusChange.class) {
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

    public static ResourceStatusChange getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ResourceStatusChange> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // The immutable default instance that each builder copies from through toBuilder.
        DEFAULT_INSTANCE = new ResourceStatusChange();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ResourceStatusChange, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setItem(ResourceItem value) {
            copyOnWrite();
            instance.setItem(value);
            return this;
        }

        public Builder setState(StateCode value) {
            // copyOnWrite detaches the builder's instance first, so setters never change a message
            // already built.
            copyOnWrite();
            instance.setState(value);
            return this;
        }

        public Builder setProgress(double value) {
            copyOnWrite();
            instance.setProgress(value);
            return this;
        }

        public Builder setPath(String value) {
            copyOnWrite();
            instance.setPath(value);
            return this;
        }
    }
}
