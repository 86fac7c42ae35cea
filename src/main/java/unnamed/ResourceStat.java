/*
 * Protobuf-lite message holding two int64 times and two strings, name and url, as fields 1 to 4.
 * Each field is left out of the encoding while it holds its default of 0 or empty. Values are set
 * only through the Builder, which copies the instance before each private setter. Values leave
 * through writeTo, the cached getSerializedSize, or stream parsing in dynamicMethod, and only name
 * and url have public getters here. A frozen all-default DEFAULT_INSTANCE seeds builders and the
 * parser.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public  final class ResourceStat extends
        GeneratedMessageLite<ResourceStat, ResourceStat.Builder> implements
        ResourceStatOrBuilder {
    /**
     * Explicit defaults; the strings must never be null, since serialization and merging call
     * isEmpty on them.
     */
    private ResourceStat() {
        startTime_ = 0L;
        endTime_ = 0L;
        name_ = "";
        url_ = "";
    }
    private long startTime_;
    /**
     * Any long is accepted, including negative values, which encode as 10-byte varints.
     */
    private void setStartTime(long value) {

        startTime_ = value;
    }

    private long endTime_;
    private void setEndTime(long value) {

        endTime_ = value;
    }

    private String name_;
    public String getName() {
        return name_;
    }
    private void setName(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        name_ = value;
    }

    private String url_;
    public String getUrl() {
        return url_;
    }
    /**
     * Null is rejected to keep url_ non-null; only Builder.setUrl reaches this, and only after
     * copyOnWrite.
     */
    private void setUrl(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        url_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Int64 fields use plain varints, so small positive times are short: a value of 1 takes 1
        // tag byte + 1 byte, while any negative time takes 1 + 10.
        if (startTime_ != 0L) {
            output.writeInt64(1, startTime_);
        }
        if (endTime_ != 0L) {
            output.writeInt64(2, endTime_);
        }
        if (!name_.isEmpty()) {
            output.writeString(3, getName());
        }
        if (!url_.isEmpty()) {
            output.writeString(4, getUrl());
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size is not yet computed. Caching is sound because its Builder does not
        // change a message again once it has been built.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (startTime_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(1, startTime_);
        }
        if (endTime_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(2, endTime_);
        }
        if (!name_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, getName());
        }
        if (!url_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, getUrl());
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Begins from the all-default instance.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ResourceStat, Builder> implements
            ResourceStatOrBuilder {
        // Construct using ResourceStat.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * Like each setter, this first copies the message if it was already built, then returns
         * this for chaining.
         */
        public Builder setStartTime(long value) {
            copyOnWrite();
            instance.setStartTime(value);
            return this;
        }

        public Builder setEndTime(long value) {
            copyOnWrite();
            instance.setEndTime(value);
            return this;
        }

        public Builder setName(
                String value) {
            copyOnWrite();
            instance.setName(value);
            return this;
        }

        public Builder setUrl(
                String value) {
            copyOnWrite();
            instance.setUrl(value);
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ResourceStat();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor =
                        (GeneratedMessageLite.Visitor) arg0;
                ResourceStat other = (ResourceStat) arg1;
                // Field by field, the visitor gets each side's value and whether it differs from
                // the default, and returns the one to keep.
                startTime_ = visitor.visitLong(startTime_ != 0L, startTime_,
                        other.startTime_ != 0L, other.startTime_);
                endTime_ = visitor.visitLong(endTime_ != 0L, endTime_,
                        other.endTime_ != 0L, other.endTime_);
                name_ = visitor.visitString(!name_.isEmpty(), name_,
                        !other.name_.isEmpty(), other.name_);
                url_ = visitor.visitString(!url_.isEmpty(), url_,
                        !other.url_.isEmpty(), other.url_);
                GeneratedMessageLite.MergeFromVisitor mergeFrom = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tags until tag 0 at end of input, or until skipField declines an end-group
                // tag; fields with unknown tags are skipped.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag = field << 3 | wire type: 8 and 16 are fields 1 and 2 as
                            // varints, and 26 and 34 are fields 3 and 4 as length-delimited. A
                            // time sent under another wire type is skipped by default.
                            case 8: {

                                startTime_ = input.readInt64();
                                break;
                            }
                            case 16: {

                                endTime_ = input.readInt64();
                                break;
                            }
                            case 26: {
                                String s = input.readString();

                                name_ = s;
                                break;
                            }
                            case 34: {
                                String s = input.readString();

                                url_ = s;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly filled message travels with the exception; an IOException is
                        // turned into an InvalidProtocolBufferException first.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            // A finished parse falls through from MERGE_FROM_STREAM to this return.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The lock is taken only while PARSER is still null, and the volatile read makes
                // the built parser visible to other threads.
                if (PARSER == null) {              synchronized (ResourceStat.class) {
                    if (PARSER == null) {
                        PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final ResourceStat DEFAULT_INSTANCE;
    static {
        // makeImmutable freezes the shared default before any builder or parser uses it.
        DEFAULT_INSTANCE = new ResourceStat();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static ResourceStat getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ResourceStat> PARSER;

    /**
     * Shares the one parser that the GET_PARSER branch creates.
     */
    public static Parser<ResourceStat> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
