/*
 * Protobuf-lite message with a string path (field 1) and int width and height (fields 2 and 3);
 * empty and zero values count as unset and are not encoded. The Builder's setters call copyOnWrite
 * and then the private setters. writeTo and getSerializedSize walk the three fields in the same
 * order, and dynamicMethod serves GeneratedMessageLite's requests to create, merge, parse and
 * freeze. The frozen static default instance backs newBuilder, parser and getDefaultInstance.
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
 * Thumbnail of a picture or video at path, scaled to fit width x height.
 */
public final class PhotoThumbnailRequest extends GeneratedMessageLite<PhotoThumbnailRequest, PhotoThumbnailRequest.Builder> {
    private static final PhotoThumbnailRequest DEFAULT_INSTANCE;
    private static volatile Parser<PhotoThumbnailRequest> PARSER;

    /**
     * Never null: it starts as "" and setPath rejects null, so the isEmpty checks cannot throw.
     */
    private String path_ = "";
    private int width_;
    private int height_;

    private PhotoThumbnailRequest() {
    }

    public String getPath() {
        return path_;
    }

    private void setPath(String value) {
        // Null is rejected; "" is accepted and means the path is unset.
        if (value == null) {
            throw new NullPointerException();
        }
        path_ = value;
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

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Each field is written only when it differs from its default, so a request carrying only
        // a path encodes just field 1.
        if (!path_.isEmpty()) {
            output.writeString(1, path_);
        }
        if (width_ != 0) {
            output.writeInt32(2, width_);
        }
        if (height_ != 0) {
            output.writeInt32(3, height_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks the size as not yet computed. Example: path "a.jpg" with width 320 gives (1 + 1
        // + 5) + (1 + 2) = 10 bytes, since 320 needs two varint bytes; a zero height adds nothing.
        // A negative int32 is sign-extended and takes 10 varint bytes.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (!path_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, path_);
        }
        if (width_ != 0) {
            size += CodedOutputStream.computeInt32Size(2, width_);
        }
        if (height_ != 0) {
            size += CodedOutputStream.computeInt32Size(3, height_);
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
                return new PhotoThumbnailRequest();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                PhotoThumbnailRequest other = (PhotoThumbnailRequest) arg1;
                // Each field goes to the visitor with a set flag (non-empty or non-zero), so
                // merging or comparing can tell defaults from set values.
                path_ = visitor.visitString(!path_.isEmpty(), path_, !other.path_.isEmpty(), other.path_);
                width_ = visitor.visitInt(width_ != 0, width_, other.width_ != 0, other.width_);
                height_ = visitor.visitInt(height_ != 0, height_, other.height_ != 0, other.height_);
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
                            // Tag 10 is field 1, length-delimited (1 << 3 | 2); tags 16 and 24 are
                            // fields 2 and 3 as varints (2 << 3 and 3 << 3). If a field appears
                            // twice, the last value wins.
                            case 10:
                                path_ = input.readString();
                                break;
                            case 16:
                                width_ = input.readInt32();
                                break;
                            case 24:
                                height_ = input.readInt32();
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped because dynamicMethod declares no checked exception; the partly
                        // filled message travels with the InvalidProtocolBufferException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Fields were read into this instance; the default instance returned here is not
                // the parsed result.
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Lazy, double-checked creation under the class lock; the volatile field publishes
                // the finished parser.
                if (PARSER == null) {
                    synchronized (PhotoThumbnailRequest.class) {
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

    public static PhotoThumbnailRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<PhotoThumbnailRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Built and frozen at class load, before any builder or parser starts from it.
        DEFAULT_INSTANCE = new PhotoThumbnailRequest();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<PhotoThumbnailRequest, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setPath(String value) {
            // copyOnWrite copies an already built instance first, so messages built earlier keep
            // their path; the same holds for the width and height setters.
            copyOnWrite();
            instance.setPath(value);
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
    }
}
