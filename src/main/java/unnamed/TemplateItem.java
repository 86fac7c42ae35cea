/*
 * Holds one template's details as an immutable protobuf-lite message and converts it to and from
 * the wire format. Instances come from two sources: the Builder, whose setters call copyOnWrite
 * and then the private field setters, and the parser, which runs the MERGE_FROM_STREAM loop over
 * tag-numbered fields. Serializing needs getSerializedSize to run before writeTo. The size pass
 * stores both the total and the packed byte length of the time list, and writeTo reads that stored
 * length when it writes the list's header. Fields at their zero or empty value are left off the
 * wire, so they read back as defaults.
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
 * Template details of a TemplateBean; times in seconds, create/update times in ms.
 */
public final class TemplateItem extends GeneratedMessageLite<TemplateItem, TemplateItem.Builder> {
    /**
     * Empty, immutable message that newBuilder starts from and that getDefaultInstance, the parser
     * and the parse loop's result all hand back.
     */
    private static final TemplateItem DEFAULT_INSTANCE;
    /**
     * Created lazily under the class lock in GET_PARSER; volatile so a thread that skips the lock
     * still sees a fully built parser.
     */
    private static volatile Parser<TemplateItem> PARSER;

    private int materialCount_;
    private int score_;
    private String coverUrl_ = "";
    private int width_;
    private int height_;
    private int minSdkVersion_;
    private long createTime_;
    private long updateTime_;
    private int status_;
    private int showTag_;
    private String description_ = "";
    private boolean isHome_;
    private double timeOfCover_;
    /**
     * Starts as the shared empty list, which cannot be changed; both the builder path and the
     * parse loop swap in a modifiable copy before adding.
     */
    private Internal.DoubleList timeOfUserPictures_ = emptyDoubleList();
    /**
     * Byte length of the packed time list without its key and length prefix; set by
     * getSerializedSize and read by writeTo, and -1 until the first size pass.
     */
    private int timeOfUserPicturesMemoizedSerializedSize = -1;

    private TemplateItem() {
    }

    public int getMaterialCount() {
        return materialCount_;
    }

    private void setMaterialCount(int value) {
        materialCount_ = value;
    }

    public int getScore() {
        return score_;
    }

    private void setScore(int value) {
        score_ = value;
    }

    public String getCoverUrl() {
        return coverUrl_;
    }

    private void setCoverUrl(String value) {
        // Null is refused so coverUrl_ is never null, which the isEmpty checks in writeTo,
        // getSerializedSize and VISIT depend on.
        if (value == null) {
            throw new NullPointerException();
        }
        coverUrl_ = value;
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

    public int getMinSdkVersion() {
        return minSdkVersion_;
    }

    private void setMinSdkVersion(int value) {
        minSdkVersion_ = value;
    }

    public long getCreateTime() {
        return createTime_;
    }

    private void setCreateTime(long value) {
        createTime_ = value;
    }

    public long getUpdateTime() {
        return updateTime_;
    }

    private void setUpdateTime(long value) {
        updateTime_ = value;
    }

    public int getStatus() {
        return status_;
    }

    private void setStatus(int value) {
        status_ = value;
    }

    public int getShowTag() {
        return showTag_;
    }

    private void setShowTag(int value) {
        showTag_ = value;
    }

    public String getDescription() {
        return description_;
    }

    private void setDescription(String value) {
        // Same null rule as the cover URL, for the same isEmpty checks.
        if (value == null) {
            throw new NullPointerException();
        }
        description_ = value;
    }

    public boolean getIsHome() {
        return isHome_;
    }

    private void setIsHome(boolean value) {
        isHome_ = value;
    }

    public double getTimeOfCover() {
        return timeOfCover_;
    }

    private void setTimeOfCover(double value) {
        timeOfCover_ = value;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<Double> getTimeOfUserPicturesList() {
        return timeOfUserPictures_;
    }

    /**
     * Copies only when the current list is frozen, such as the shared empty list; an already
     * modifiable list is kept, so repeated adds do not copy again.
     */
    private void ensureTimeOfUserPicturesIsMutable() {
        if (!timeOfUserPictures_.isModifiable()) {
            timeOfUserPictures_ = GeneratedMessageLite.mutableCopy(timeOfUserPictures_);
        }
    }

    /**
     * Appends the values in iteration order after the current ones; nothing is replaced.
     */
    private void addAllTimeOfUserPictures(Iterable<? extends Double> values) {
        ensureTimeOfUserPicturesIsMutable();
        AbstractMessageLite.addAll(values, timeOfUserPictures_);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Called for its side effect: it fills timeOfUserPicturesMemoizedSerializedSize, which the
        // packed header below writes as its length, and on a fresh message that value is still -1
        // until this pass runs.
        getSerializedSize();
        // Each scalar is written only when it differs from its zero default, using the same tests
        // as getSerializedSize so the computed size equals the bytes written.
        if (materialCount_ != 0) {
            output.writeInt32(1, materialCount_);
        }
        if (score_ != 0) {
            output.writeInt32(2, score_);
        }
        if (!coverUrl_.isEmpty()) {
            output.writeString(3, coverUrl_);
        }
        if (width_ != 0) {
            output.writeInt32(4, width_);
        }
        if (height_ != 0) {
            output.writeInt32(5, height_);
        }
        if (minSdkVersion_ != 0) {
            output.writeInt32(6, minSdkVersion_);
        }
        if (createTime_ != 0L) {
            output.writeInt64(7, createTime_);
        }
        if (updateTime_ != 0L) {
            output.writeInt64(8, updateTime_);
        }
        if (status_ != 0) {
            output.writeInt32(9, status_);
        }
        if (showTag_ != 0) {
            output.writeInt32(10, showTag_);
        }
        if (!description_.isEmpty()) {
            output.writeString(11, description_);
        }
        if (isHome_ != false) {
            output.writeBool(12, isHome_);
        }
        // Exactly 0.0 is left out, and since -0.0 != 0D is false in Java, -0.0 is left out as well
        // and reads back as 0.0.
        if (timeOfCover_ != 0D) {
            output.writeDouble(13, timeOfCover_);
        }
        // Packed: one tag and byte length, then the raw values.
        if (timeOfUserPictures_.size() > 0) {
            // 114 is the protobuf key for field 14 with wire type 2 (14 << 3 | 2), the
            // length-delimited form a packed list uses.
            output.writeUInt32NoTag(114);
            // Eight bytes per double from the last size pass, e.g. 24 for three values.
            output.writeUInt32NoTag(timeOfUserPicturesMemoizedSerializedSize);
        }
        // Values follow as raw 8-byte doubles with no per-element key; an empty list writes
        // neither header nor values.
        for (int i = 0; i < timeOfUserPictures_.size(); i++) {
            output.writeDoubleNoTag(timeOfUserPictures_.getDouble(i));
        }
    }

    @Override
    public int getSerializedSize() {
        // The base class holds -1 until a size is stored; after that the cached size is returned,
        // which assumes the fields do not change once the message is serialized.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        // Scalar terms use the same zero tests as writeTo so both agree field for field.
        size = 0;
        if (materialCount_ != 0) {
            size += CodedOutputStream.computeInt32Size(1, materialCount_);
        }
        if (score_ != 0) {
            size += CodedOutputStream.computeInt32Size(2, score_);
        }
        if (!coverUrl_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, coverUrl_);
        }
        if (width_ != 0) {
            size += CodedOutputStream.computeInt32Size(4, width_);
        }
        if (height_ != 0) {
            size += CodedOutputStream.computeInt32Size(5, height_);
        }
        if (minSdkVersion_ != 0) {
            size += CodedOutputStream.computeInt32Size(6, minSdkVersion_);
        }
        if (createTime_ != 0L) {
            size += CodedOutputStream.computeInt64Size(7, createTime_);
        }
        if (updateTime_ != 0L) {
            size += CodedOutputStream.computeInt64Size(8, updateTime_);
        }
        if (status_ != 0) {
            size += CodedOutputStream.computeInt32Size(9, status_);
        }
        if (showTag_ != 0) {
            size += CodedOutputStream.computeInt32Size(10, showTag_);
        }
        if (!description_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(11, description_);
        }
        if (isHome_ != false) {
            size += CodedOutputStream.computeBoolSize(12, isHome_);
        }
        if (timeOfCover_ != 0D) {
            size += CodedOutputStream.computeDoubleSize(13, timeOfCover_);
        }
        {
            // Every double takes a fixed 8 bytes, so the payload needs no per-value work: three
            // values give 24 bytes.
            int dataSize = 8 * timeOfUserPictures_.size();
            size += dataSize;
            if (!timeOfUserPictures_.isEmpty()) {
                // The 1 is key 114, which fits in one varint byte, and the length prefix adds its
                // varint size, so three values cost 24 + 1 + 1 = 26 bytes; an empty list adds
                // nothing, matching writeTo.
                size += 1 + CodedOutputStream.computeInt32SizeNoTag(dataSize);
            }
            // Stored even when it is 0 so writeTo always reads a value from this pass.
            timeOfUserPicturesMemoizedSerializedSize = dataSize;
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        // The builder starts from the empty default, so the built message holds only what was set
        // on it.
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new TemplateItem();
            case IS_INITIALIZED:
                // A non-null result tells the base class the message is initialized; no field is
                // checked.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Only the list needs freezing, because the scalar fields can change only through
                // the private setters.
                timeOfUserPictures_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            // For each field, the boolean before each value tells whether that side holds a
            // non-default value; the visitor uses these to combine the two, and its result
            // replaces this field.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                TemplateItem other = (TemplateItem) arg1;
                materialCount_ = visitor.visitInt(materialCount_ != 0, materialCount_, other.materialCount_ != 0, other.materialCount_);
                score_ = visitor.visitInt(score_ != 0, score_, other.score_ != 0, other.score_);
                coverUrl_ = visitor.visitString(!coverUrl_.isEmpty(), coverUrl_, !other.coverUrl_.isEmpty(), other.coverUrl_);
                width_ = visitor.visitInt(width_ != 0, width_, other.width_ != 0, other.width_);
                height_ = visitor.visitInt(height_ != 0, height_, other.height_ != 0, other.height_);
                minSdkVersion_ = visitor.visitInt(minSdkVersion_ != 0, minSdkVersion_, other.minSdkVersion_ != 0, other.minSdkVersion_);
                createTime_ = visitor.visitLong(createTime_ != 0L, createTime_, other.createTime_ != 0L, other.createTime_);
                updateTime_ = visitor.visitLong(updateTime_ != 0L, updateTime_, other.updateTime_ != 0L, other.updateTime_);
                status_ = visitor.visitInt(status_ != 0, status_, other.status_ != 0, other.status_);
                showTag_ = visitor.visitInt(showTag_ != 0, showTag_, other.showTag_ != 0, other.showTag_);
                description_ = visitor.visitString(!description_.isEmpty(), description_, !other.description_.isEmpty(), other.description_);
                isHome_ = visitor.visitBoolean(isHome_ != false, isHome_, other.isHome_ != false, other.isHome_);
                timeOfCover_ = visitor.visitDouble(timeOfCover_ != 0D, timeOfCover_, other.timeOfCover_ != 0D, other.timeOfCover_);
                timeOfUserPictures_ = visitor.visitDoubleList(timeOfUserPictures_, other.timeOfUserPictures_);
                return this;
            }
            // Reads keys until end of input (key 0) or an unskippable key and assigns each known
            // field; if a scalar key repeats, the last value read wins.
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
                            // Keys are field number << 3 | wire type: 8 is field 1 as a varint, 26
                            // is field 3 length-delimited, and 105 is field 13 as a fixed 64-bit
                            // value.
                            case 8:
                                materialCount_ = input.readInt32();
                                break;
                            case 16:
                                score_ = input.readInt32();
                                break;
                            case 26:
                                coverUrl_ = input.readString();
                                break;
                            case 32:
                                width_ = input.readInt32();
                                break;
                            case 40:
                                height_ = input.readInt32();
                                break;
                            case 48:
                                minSdkVersion_ = input.readInt32();
                                break;
                            case 56:
                                createTime_ = input.readInt64();
                                break;
                            case 64:
                                updateTime_ = input.readInt64();
                                break;
                            case 72:
                                status_ = input.readInt32();
                                break;
                            case 80:
                                showTag_ = input.readInt32();
                                break;
                            case 90:
                                description_ = input.readString();
                                break;
                            case 96:
                                isHome_ = input.readBool();
                                break;
                            case 105:
                                timeOfCover_ = input.readDouble();
                                break;
                            // 113 is field 14 in unpacked form, one double per key; it is read
                            // alongside packed key 114, so both encodings fill the same list.
                            case 113:
                                if (!timeOfUserPictures_.isModifiable()) {
                                    timeOfUserPictures_ = GeneratedMessageLite.mutableCopy(timeOfUserPictures_);
                                }
                                timeOfUserPictures_.addDouble(input.readDouble());
                                break;
                            case 114: {
                                // The varint is the packed byte length; pushLimit stops reads at
                                // that boundary and returns the outer limit, which popLimit
                                // restores, so a length of 16 yields exactly two doubles.
                                int limit = input.pushLimit(input.readRawVarint32());
                                // The copy is made only when there are bytes to read, so an empty
                                // packed record leaves the shared empty list in place.
                                if (!timeOfUserPictures_.isModifiable() && input.getBytesUntilLimit() > 0) {
                                    timeOfUserPictures_ = GeneratedMessageLite.mutableCopy(timeOfUserPictures_);
                                }
                                while (input.getBytesUntilLimit() > 0) {
                                    timeOfUserPictures_.addDouble(input.readDouble());
                                }
                                input.popLimit(limit);
                                break;
                            }
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse errors leave as a
                        // RuntimeException that carries this partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other I/O failures become an InvalidProtocolBufferException with the
                        // same text, so every parse error reaches the caller as one type inside
                        // the wrapper.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the outer test skips the lock once the parser exists,
                // and the inner test keeps two threads from each creating one.
                if (PARSER == null) {
                    synchronized (TemplateItem.class) {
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

    public static TemplateItem getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<TemplateItem> parser() {
        // The base class answers through dynamicMethod's GET_PARSER case, so every call returns
        // the same lazily created parser.
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new TemplateItem();
        // Frozen before first use so neither a builder nor a parse can modify the shared instance
        // or its empty list.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Each setter calls copyOnWrite before touching instance, so a message already returned by
     * build is not changed by later builder calls.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<TemplateItem, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setMaterialCount(int value) {
            copyOnWrite();
            instance.setMaterialCount(value);
            return this;
        }

        public Builder setScore(int value) {
            copyOnWrite();
            instance.setScore(value);
            return this;
        }

        public Builder setCoverUrl(String value) {
            copyOnWrite();
            instance.setCoverUrl(value);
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

        public Builder setMinSdkVersion(int value) {
            copyOnWrite();
            instance.setMinSdkVersion(value);
            return this;
        }

        public Builder setCreateTime(long value) {
            copyOnWrite();
            instance.setCreateTime(value);
            return this;
        }

        public Builder setUpdateTime(long value) {
            copyOnWrite();
            instance.setUpdateTime(value);
            return this;
        }

        public Builder setStatus(int value) {
            copyOnWrite();
            instance.setStatus(value);
            return this;
        }

        public Builder setShowTag(int value) {
            copyOnWrite();
            instance.setShowTag(value);
            return this;
        }

        public Builder setDescription(String value) {
            copyOnWrite();
            instance.setDescription(value);
            return this;
        }

        public Builder setIsHome(boolean value) {
            copyOnWrite();
            instance.setIsHome(value);
            return this;
        }

        public Builder setTimeOfCover(double value) {
            copyOnWrite();
            instance.setTimeOfCover(value);
            return this;
        }

        /**
         * Adds to any times already on the builder rather than replacing them.
         */
        public Builder addAllTimeOfUserPictures(Iterable<? extends Double> values) {
            copyOnWrite();
            instance.addAllTimeOfUserPictures(values);
            return this;
        }
    }
}
