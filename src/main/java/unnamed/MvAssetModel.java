/*
 * Holds one MV template choice as a protobuf-lite message with three fields: a directory string in
 * field 1, a duration double in field 2 and a repeated list of MvPreviewConfig slots in field 3.
 * Values are set only through Builder, which copies the shared default instance on its first write
 * and calls the private setters on that copy. writeTo and getSerializedSize cover the same fields
 * in field order and skip default values. dynamicMethod answers the library's requests for new
 * instances, freezing, merging, stream parsing and the parser.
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
 * An MV template as chosen by the user: template directory, duration in seconds and
 * the replaceable slots (field 3, the field AudioEffects.MvAsset keeps).
 */
public final class MvAssetModel extends GeneratedMessageLite<MvAssetModel, MvAssetModel.Builder> {
    /**
     * Shared empty message, frozen in the static block; newBuilder, getDefaultInstance and parsing
     * all start from it.
     */
    private static final MvAssetModel DEFAULT_INSTANCE;
    /**
     * Created on the first GET_PARSER request; volatile so other threads see the finished parser.
     */
    private static volatile Parser<MvAssetModel> PARSER;

    private String dir_ = "";
    private double duration_;
    /**
     * Starts as the shared empty list, which cannot be modified, so every write goes through a
     * mutable copy first.
     */
    private Internal.ProtobufList<MvPreviewConfig> replaceableAssets_ = emptyProtobufList();

    private MvAssetModel() {
    }

    public String getDir() {
        return dir_;
    }

    private void setDir(String value) {
        // A proto string has no null value, so null is refused here instead of being written as an
        // unset field.
        if (value == null) {
            throw new NullPointerException();
        }
        dir_ = value;
    }

    public double getDuration() {
        return duration_;
    }

    private void setDuration(double value) {
        duration_ = value;
    }

    /**
     * Returns the field's own list, not a copy; once the message has been made immutable, this
     * list rejects changes.
     */
    public List<MvPreviewConfig> getReplaceableAssetsList() {
        return replaceableAssets_;
    }

    private void ensureReplaceableAssetsIsMutable() {
        // Copies only when needed: the first add after the shared empty list or after freezing
        // gets a fresh list, and later adds reuse it.
        if (!replaceableAssets_.isModifiable()) {
            replaceableAssets_ = GeneratedMessageLite.mutableCopy(replaceableAssets_);
        }
    }

    private void addAllReplaceableAssets(Iterable<? extends MvPreviewConfig> values) {
        ensureReplaceableAssetsIsMutable();
        AbstractMessageLite.addAll(values, replaceableAssets_);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields equal to their default (empty dir, zero duration) are not written, so a reader
        // gets the same defaults back; -0.0 compares equal to 0D and is skipped too.
        if (!dir_.isEmpty()) {
            output.writeString(1, dir_);
        }
        if (duration_ != 0D) {
            output.writeDouble(2, duration_);
        }
        // Each slot is written as its own field-3 record, in list order, which is how a repeated
        // message field is encoded.
        for (int i = 0; i < replaceableAssets_.size(); i++) {
            output.writeMessage(3, replaceableAssets_.get(i));
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks the size as not yet computed; any other value is the cached result.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        // Example: dir "ab", duration 1.5 and no slots give 4 bytes for field 1 (tag, length, two
        // chars) plus 9 for field 2 (tag, eight bytes), 13 in all.
        size = 0;
        if (!dir_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, dir_);
        }
        if (duration_ != 0D) {
            size += CodedOutputStream.computeDoubleSize(2, duration_);
        }
        for (int i = 0; i < replaceableAssets_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(3, replaceableAssets_.get(i));
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static MvAssetModel parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new MvAssetModel();
            // A non-null answer reports the message as initialized; with no required fields it
            // always is.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Only the list needs freezing; the string and the double are already immutable
                // values.
                replaceableAssets_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                MvAssetModel other = (MvAssetModel) arg1;
                // For each field, the visitor gets whether each side holds a non-default value and
                // picks the result from that; the slot lists are handed over whole.
                dir_ = visitor.visitString(!dir_.isEmpty(), dir_, !other.dir_.isEmpty(), other.dir_);
                duration_ = visitor.visitDouble(duration_ != 0D, duration_, other.duration_ != 0D, other.duration_);
                replaceableAssets_ = visitor.visitList(replaceableAssets_, other.replaceableAssets_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // A tag is the field number shifted left three bits, plus the wire type:
                        // 10 is field 1 length-delimited, 17 is field 2 as 64 bits, 26 is field 3
                        // length-delimited, and 0 ends the input.
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                dir_ = input.readString();
                                break;
                            case 17:
                                duration_ = input.readDouble();
                                break;
                            case 26:
                                // Each tag-26 record appends one slot, so repeated records
                                // accumulate; the stored list may be the frozen shared one, so it
                                // is copied before the first append.
                                if (!replaceableAssets_.isModifiable()) {
                                    replaceableAssets_ = GeneratedMessageLite.mutableCopy(replaceableAssets_);
                                }
                                replaceableAssets_.add(input.readMessage(MvPreviewConfig.parser(), extensionRegistry));
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly read message is attached to the error and wrapped, because
                        // this method cannot throw a checked exception.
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
                // The unlocked read skips the lock once the parser exists; the second check under
                // the lock stops two racing threads from each creating one.
                if (PARSER == null) {
                    synchronized (MvAssetModel.class) {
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

    public static MvAssetModel getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<MvAssetModel> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new MvAssetModel();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<MvAssetModel, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setDir(String value) {
            // copyOnWrite gives this builder its own copy before the first change, so the default
            // instance and messages already built are left alone.
            copyOnWrite();
            instance.setDir(value);
            return this;
        }

        public Builder setDuration(double value) {
            copyOnWrite();
            instance.setDuration(value);
            return this;
        }

        public Builder addAllReplaceableAssets(Iterable<? extends MvPreviewConfig> values) {
            copyOnWrite();
            instance.addAllReplaceableAssets(values);
            return this;
        }
    }
}
