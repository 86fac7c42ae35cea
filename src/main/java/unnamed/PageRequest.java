/*
 * Protobuf-lite message with no fields: it writes zero bytes, and parsing only skips whatever
 * fields arrive. One frozen default instance, built in the static block, backs getDefaultInstance,
 * newBuilder and parser. dynamicMethod is the single hook through which GeneratedMessageLite asks
 * this class for new instances, builders, merges, stream parsing and the parser.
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
 * Empty message of the Flutter channels: the request of calls that carry no
 * arguments and the acknowledgement of calls that return nothing.
 */
public final class PageRequest extends GeneratedMessageLite<PageRequest, PageRequest.Builder> {
    private static final PageRequest DEFAULT_INSTANCE;
    private static volatile Parser<PageRequest> PARSER;


    private PageRequest() {
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until the size is first computed. With no fields the size
        // is always 0, but it is cached all the same.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        // The builder starts as a copy of the frozen default instance and has nothing to set.
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PageRequest();
            // No field is required, so there is nothing to check, and the non-null default
            // instance is the answer.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // There are no lists or nested messages to freeze, so making the instance immutable
            // needs no work.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            // With no fields, a merge or comparison has nothing to visit and returns this instance
            // unchanged.
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                PageRequest other = (PageRequest) arg1;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tag by tag until readTag returns 0 at the end of the input; every nonzero
                // tag is unknown here.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exception, so a parse error leaves as
                        // a RuntimeException wrapping InvalidProtocolBufferException, with this
                        // partly read message attached; a plain IOException is first turned into
                        // one.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Input was consumed into this instance; the default instance returned here is not
                // the parsed result.
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // The parser is created lazily once, double-checked under the class lock; the
                // volatile field lets other threads see it fully built.
                if (PARSER == null) {
                    synchronized (PageRequest.class) {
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

    public static PageRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<PageRequest> parser() {
        // getParserForType goes through the GET_PARSER case, so this returns the same cached
        // parser.
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Must exist before any builder, parser or default lookup, since each starts from it;
        // makeImmutable freezes it so it can be shared.
        DEFAULT_INSTANCE = new PageRequest();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PageRequest, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
