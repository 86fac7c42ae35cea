/*
 * Holds a template id and a template type as a protobuf lite message, written as string fields 1
 * and 2. Instances come from Builder, which copies the frozen default instance before each set, so
 * a built message keeps its values. Output goes through writeTo and getSerializedSize, which both
 * skip empty strings as unset. Parsing, merging and parser lookup go through dynamicMethod, which
 * the library base class calls with an operation code.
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
 * Exports the previewed MV; the template id and type tag the exported project.
 */
public final class ExportRequest extends GeneratedMessageLite<ExportRequest, ExportRequest.Builder> {
    /**
     * Shared empty message, frozen in the static block; Builder starts from it and
     * GET_DEFAULT_INSTANCE returns it.
     */
    private static final ExportRequest DEFAULT_INSTANCE;
    /**
     * Created lazily under the class lock in GET_PARSER; volatile so the double-checked read sees
     * a fully built parser.
     */
    private static volatile Parser<ExportRequest> PARSER;

    /**
     * Never null: it starts as "", the setters reject null, and the stream reader stores strings
     * it has read.
     */
    private String templateId_ = "";
    private String templateType_ = "";

    private ExportRequest() {
    }

    public String getTemplateId() {
        return templateId_;
    }

    private void setTemplateId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        templateId_ = value;
    }

    public String getTemplateType() {
        return templateType_;
    }

    private void setTemplateType(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        templateType_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // An empty string is the proto3 default and is left out, so a reader keeps the "" it
        // starts with.
        if (!templateId_.isEmpty()) {
            output.writeString(1, templateId_);
        }
        if (!templateType_.isEmpty()) {
            output.writeString(2, templateType_);
        }
    }

    @Override
    public int getSerializedSize() {
        // The base class holds -1 until the first computation; a built message is not changed
        // afterwards, so the cached size stays valid.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (!templateId_.isEmpty()) {
            // Tag byte, length varint and UTF-8 bytes: a templateId of "abc" gives 1 + 1 + 3 = 5.
            size += CodedOutputStream.computeStringSize(1, templateId_);
        }
        if (!templateType_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, templateType_);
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
                return new ExportRequest();
            // Any non-null answer means initialized; there are no required fields, so this is
            // always the answer.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // Only immutable strings are held, so there is nothing to freeze.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                ExportRequest other = (ExportRequest) arg1;
                // The visitor gets each field's presence (non-empty) and value on both sides; a
                // merge takes the other message's value where that one is present.
                templateId_ = visitor.visitString(!templateId_.isEmpty(), templateId_, !other.templateId_.isEmpty(), other.templateId_);
                templateType_ = visitor.visitString(!templateType_.isEmpty(), templateType_, !other.templateType_.isEmpty(), other.templateType_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is the field number shifted left by three plus the wire type; 0
                        // means the end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Field 1, length-delimited: (1 << 3) | 2 = 10.
                            case 10:
                                templateId_ = input.readString();
                                break;
                            // Field 2, length-delimited: (2 << 3) | 2 = 18.
                            case 18:
                                templateType_ = input.readString();
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod cannot throw checked exceptions, so parse errors are
                        // wrapped, carrying this partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // The fields were read into this instance itself; the returned object carries none
                // of them.
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (ExportRequest.class) {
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

    public static ExportRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ExportRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        DEFAULT_INSTANCE = new ExportRequest();
        // Frozen so that builders copy it before a set instead of changing the shared instance.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ExportRequest, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setTemplateId(String value) {
            // Copies the message first when it is the shared default or was already built, so
            // those stay unchanged.
            copyOnWrite();
            instance.setTemplateId(value);
            return this;
        }

        public Builder setTemplateType(String value) {
            copyOnWrite();
            instance.setTemplateType(value);
            return this;
        }
    }
}
