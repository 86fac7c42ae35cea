/*
 * Protobuf-lite message wrapping one string in field 1, with the same wire layout as
 * PhotoListRequest. Its Builder adds no setters, so the value is filled only by parsing in
 * MERGE_FROM_STREAM or by merging through VISIT. writeTo and getSerializedSize both skip an empty
 * value, and the size is cached after the first computation. The default instance is created in
 * the static block near the end of the class, which runs when the class is first initialized,
 * before any of these methods can be called.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class StringValueMessage extends GeneratedMessageLite<StringValueMessage, StringValueMessage.Builder> implements
        StringValueMessageOrBuilder {
    private static final StringValueMessage DEFAULT_INSTANCE;
    private static volatile Parser<StringValueMessage> PARSER;
    /**
     * Starts empty and is replaced only by readString or a merge.
     */
    private String value;

    private StringValueMessage() {
        this.value = "";
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (!value.isEmpty()) {
            // Written as tag 10, a varint length and then the UTF-8 bytes.
            codedOutputStream.writeString(1, getValue());
        }
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new StringValueMessage();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // There is no list or nested message to freeze, and a String field cannot be
                // changed in place.
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                Visitor visitor = (Visitor) obj;
                StringValueMessage stringValueMessage = (StringValueMessage) obj2;
                // With the merge visitor, a non-empty incoming value wins, and an empty one keeps
                // the current value.
                this.value = visitor.visitString(!this.value.isEmpty(), this.value, !stringValueMessage.value.isEmpty(), stringValueMessage.value);
                MergeFromVisitor mergeVisitor = MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream codedInputReader = (CodedInputStream) obj;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) obj2;
                int i = 0;
                // Reads fields until the end of input or a field that can't be skipped
                while (i == 0) {
                    try {
                        try {
                            int tag = codedInputReader.readTag();
                            if (tag != 0) {
                                // Tag 10 = (1 << 3) | 2; a second field 1 overwrites the first.
                                if (tag == 10) {
                                    this.value = codedInputReader.readString();
                                    continue;
                                }
                                // Unknown tags are dropped, not kept.
                                if (codedInputReader.skipField(tag)) {
                                    continue;
                                }
                            }
                            i = 1;
                        } catch (InvalidProtocolBufferException e) {
                            // Rethrown unchecked, with the partly parsed message attached to the
                            // protobuf exception.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (StringValueMessage.class) {
                        if (PARSER == null) {
                            // Created once per class under the lock; volatile makes the result
                            // visible to threads that skip the lock.
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static StringValueMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        StringValueMessage instance = new StringValueMessage();
        DEFAULT_INSTANCE = instance;
        // Freezing the default keeps its shared state from being changed by the code that holds
        // it.
        instance.makeImmutable();
    }

    @Override
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        i = 0;
        if (!this.value.isEmpty()) {
            // For example, a 200-byte string costs 1 tag byte + 2 varint length bytes + 200 = 203.
            i = CodedOutputStream.computeStringSize(1, getValue()) + 0;
        }
        this.memoizedSerializedSize = i;
        return i;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<StringValueMessage, StringValueMessage.Builder> implements
            StringValueMessageOrBuilder {
        private Builder() {
            // A builder starts from the default instance, so building with no merges gives an
            // empty value.
            super(StringValueMessage.DEFAULT_INSTANCE);
        }
    }
}
