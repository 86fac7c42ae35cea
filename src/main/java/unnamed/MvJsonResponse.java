/*
 * Carries the MV template list as a protobuf-lite message whose only field, number 1, is the JSON
 * text. A Builder copies the shared default instance on its first setJson and sets the text there.
 * Serialization writes the text only when it is non-empty. dynamicMethod answers the library's
 * requests for new instances, merging, parsing a stream and the parser.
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
 * JSON text of the MV template list.
 */
public final class MvJsonResponse extends GeneratedMessageLite<MvJsonResponse, MvJsonResponse.Builder> {
    /**
     * Frozen empty instance shared by newBuilder, getDefaultInstance and the parser.
     */
    private static final MvJsonResponse DEFAULT_INSTANCE;
    private static volatile Parser<MvJsonResponse> PARSER;

    /**
     * Empty text stands for unset, so it is never written and reads back as empty.
     */
    private String json_ = "";

    private MvJsonResponse() {
    }

    public String getJson() {
        return json_;
    }

    private void setJson(String value) {
        // Null is rejected since a proto string field cannot be null.
        if (value == null) {
            throw new NullPointerException();
        }
        json_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!json_.isEmpty()) {
            output.writeString(1, json_);
        }
    }

    @Override
    public int getSerializedSize() {
        // A cached size other than -1 is reused; -1 means not yet computed.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        // Example: a 200-byte JSON text costs 1 tag byte, 2 length bytes (200 needs two varint
        // bytes) and 200 text bytes, 203 in all.
        size = 0;
        if (!json_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, json_);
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
                return new MvJsonResponse();
            // Non-null means initialized; no field is required.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // The string field is already immutable, so freezing has nothing to do.
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                MvJsonResponse other = (MvJsonResponse) arg1;
                // The result comes from the visitor, told whether each side's text is non-empty.
                json_ = visitor.visitString(!json_.isEmpty(), json_, !other.json_.isEmpty(), other.json_);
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
                            // 10 is field 1 as length-delimited data; if the field repeats, the
                            // last record wins.
                            case 10:
                                json_ = input.readString();
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly parsed message is attached before wrapping, since checked
                        // exceptions cannot leave this method.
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
                // The second check under the class lock keeps racing threads from creating two
                // parsers.
                if (PARSER == null) {
                    synchronized (MvJsonResponse.class) {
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

    public static MvJsonResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<MvJsonResponse> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new MvJsonResponse();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<MvJsonResponse, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setJson(String value) {
            // The builder copies its instance before the first change, so shared instances are
            // never modified.
            copyOnWrite();
            instance.setJson(value);
            return this;
        }
    }
}
