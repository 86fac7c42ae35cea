/*
 * Holds one picked media item as a protobuf-lite message with twelve scalar fields, numbered 1 to
 * 12 and written in that order. Values are set only through the Builder, because the message's
 * setters are private. dynamicMethod is the single entry the protobuf runtime uses to create
 * instances and builders, merge, parse and obtain the parser. writeTo and getSerializedSize skip
 * each field at its default of 0 or empty string, so a default message serializes to zero bytes.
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
 * A picked picture or video (Media) as sent to the Flutter page; times in ms.
 */
public final class MediaInfo extends GeneratedMessageLite<MediaInfo, MediaInfo.Builder> {
    /**
     * Shared and immutable once the static block has run; newBuilder, getDefaultInstance and
     * parser() all start from it.
     */
    private static final MediaInfo DEFAULT_INSTANCE;
    /**
     * volatile so the double-checked creation in GET_PARSER publishes a fully built parser to
     * other threads.
     */
    private static volatile Parser<MediaInfo> PARSER;

    private long id_;
    /**
     * String fields start as "" and the setters reject null, so the isEmpty checks in writeTo,
     * getSerializedSize and VISIT never meet a null.
     */
    private String path_ = "";
    private long duration_;
    private long created_;
    private int width_;
    private int height_;
    private String name_ = "";
    private String artist_ = "";
    private String albumArtUrl_ = "";
    private String mediaUrl_ = "";
    private int mediaStatus_;
    private int type_;

    private MediaInfo() {
    }

    public long getId() {
        return id_;
    }

    private void setId(long value) {
        id_ = value;
    }

    public String getPath() {
        return path_;
    }

    /**
     * Throwing here keeps the never-null rule for string fields; a null in path_ would make
     * writeTo fail on isEmpty.
     */
    private void setPath(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        path_ = value;
    }

    public long getDuration() {
        return duration_;
    }

    private void setDuration(long value) {
        duration_ = value;
    }

    public long getCreated() {
        return created_;
    }

    private void setCreated(long value) {
        created_ = value;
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

    public String getName() {
        return name_;
    }

    private void setName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        name_ = value;
    }

    public String getArtist() {
        return artist_;
    }

    private void setArtist(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        artist_ = value;
    }

    public String getAlbumArtUrl() {
        return albumArtUrl_;
    }

    private void setAlbumArtUrl(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        albumArtUrl_ = value;
    }

    public String getMediaUrl() {
        return mediaUrl_;
    }

    private void setMediaUrl(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        mediaUrl_ = value;
    }

    public int getMediaStatus() {
        return mediaStatus_;
    }

    private void setMediaStatus(int value) {
        mediaStatus_ = value;
    }

    public int getType() {
        return type_;
    }

    private void setType(int value) {
        type_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Each field is written as a tag followed by its value, in field-number order. For
        // example, a message with only id 5 and width 1080 writes tag 8 and byte 5, then tag 40
        // and the two-byte varint 0xB8 0x08 for 1080, which is 5 bytes in all.
        if (id_ != 0L) {
            output.writeInt64(1, id_);
        }
        if (!path_.isEmpty()) {
            output.writeString(2, path_);
        }
        if (duration_ != 0L) {
            output.writeInt64(3, duration_);
        }
        if (created_ != 0L) {
            output.writeInt64(4, created_);
        }
        if (width_ != 0) {
            output.writeInt32(5, width_);
        }
        if (height_ != 0) {
            output.writeInt32(6, height_);
        }
        if (!name_.isEmpty()) {
            output.writeString(7, name_);
        }
        if (!artist_.isEmpty()) {
            output.writeString(8, artist_);
        }
        if (!albumArtUrl_.isEmpty()) {
            output.writeString(9, albumArtUrl_);
        }
        if (!mediaUrl_.isEmpty()) {
            output.writeString(10, mediaUrl_);
        }
        if (mediaStatus_ != 0) {
            output.writeInt32(11, mediaStatus_);
        }
        if (type_ != 0) {
            output.writeInt32(12, type_);
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until the first computation, after which the cached size is
        // returned. Each condition below must match the one in writeTo, or the computed size and
        // the bytes written will disagree.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (id_ != 0L) {
            // An int64 costs one tag byte plus its varint. For example, id 5 costs 2 bytes, while
            // any negative id costs 11.
            size += CodedOutputStream.computeInt64Size(1, id_);
        }
        if (!path_.isEmpty()) {
            // A string costs the tag, a varint length and its UTF-8 bytes. For example, path
            // "a.jpg" costs 1 + 1 + 5 = 7 bytes.
            size += CodedOutputStream.computeStringSize(2, path_);
        }
        if (duration_ != 0L) {
            size += CodedOutputStream.computeInt64Size(3, duration_);
        }
        if (created_ != 0L) {
            size += CodedOutputStream.computeInt64Size(4, created_);
        }
        if (width_ != 0) {
            // int32 values are sign-extended when encoded, so a width of -1 costs 11 bytes, the
            // same as a negative int64.
            size += CodedOutputStream.computeInt32Size(5, width_);
        }
        if (height_ != 0) {
            size += CodedOutputStream.computeInt32Size(6, height_);
        }
        if (!name_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(7, name_);
        }
        if (!artist_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(8, artist_);
        }
        if (!albumArtUrl_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(9, albumArtUrl_);
        }
        if (!mediaUrl_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(10, mediaUrl_);
        }
        if (mediaStatus_ != 0) {
            size += CodedOutputStream.computeInt32Size(11, mediaStatus_);
        }
        if (type_ != 0) {
            size += CodedOutputStream.computeInt32Size(12, type_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Builder newBuilder() {
        // toBuilder gives a Builder whose instance starts as the default, with every field at 0 or
        // "".
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new MediaInfo();
            case IS_INITIALIZED:
                // A non-null result means initialized; with no required fields, every instance
                // qualifies.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Nothing needs freezing, because all fields are primitives or Strings, with no
                // lists or maps.
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                // The visitor receives, for each field, whether it is set on this message and on
                // other. In a merge, a non-default value in other replaces this one, while a
                // default in other keeps this value. For example, with this.width_ 100 and
                // other.width_ 0, the width stays 100.
                Visitor visitor = (Visitor) arg0;
                MediaInfo other = (MediaInfo) arg1;
                id_ = visitor.visitLong(id_ != 0L, id_, other.id_ != 0L, other.id_);
                path_ = visitor.visitString(!path_.isEmpty(), path_, !other.path_.isEmpty(), other.path_);
                duration_ = visitor.visitLong(duration_ != 0L, duration_, other.duration_ != 0L, other.duration_);
                created_ = visitor.visitLong(created_ != 0L, created_, other.created_ != 0L, other.created_);
                width_ = visitor.visitInt(width_ != 0, width_, other.width_ != 0, other.width_);
                height_ = visitor.visitInt(height_ != 0, height_, other.height_ != 0, other.height_);
                name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
                artist_ = visitor.visitString(!artist_.isEmpty(), artist_, !other.artist_.isEmpty(), other.artist_);
                albumArtUrl_ = visitor.visitString(!albumArtUrl_.isEmpty(), albumArtUrl_, !other.albumArtUrl_.isEmpty(), other.albumArtUrl_);
                mediaUrl_ = visitor.visitString(!mediaUrl_.isEmpty(), mediaUrl_, !other.mediaUrl_.isEmpty(), other.mediaUrl_);
                mediaStatus_ = visitor.visitInt(mediaStatus_ != 0, mediaStatus_, other.mediaStatus_ != 0, other.mediaStatus_);
                type_ = visitor.visitInt(type_ != 0, type_, other.type_ != 0, other.type_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is the field number shifted left by 3, ORed with the wire type.
                        // For example, 18 is (2 << 3) | 2 for the length-delimited path, 88 is (11
                        // << 3) | 0 for mediaStatus, and 0 marks the end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                id_ = input.readInt64();
                                break;
                            case 18:
                                path_ = input.readString();
                                break;
                            case 24:
                                duration_ = input.readInt64();
                                break;
                            case 32:
                                created_ = input.readInt64();
                                break;
                            case 40:
                                width_ = input.readInt32();
                                break;
                            case 48:
                                height_ = input.readInt32();
                                break;
                            case 58:
                                name_ = input.readString();
                                break;
                            case 66:
                                artist_ = input.readString();
                                break;
                            case 74:
                                albumArtUrl_ = input.readString();
                                break;
                            case 82:
                                mediaUrl_ = input.readString();
                                break;
                            case 88:
                                mediaStatus_ = input.readInt32();
                                break;
                            case 96:
                                type_ = input.readInt32();
                                break;
                            default:
                                // Unknown fields are skipped; an unskippable one ends the message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The parse error is wrapped unchecked, carrying this partly filled
                        // message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // A plain IOException is first turned into InvalidProtocolBufferException,
                        // so both catch blocks throw the same wrapped type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking on the class creates at most one parser per class, built
                // from DEFAULT_INSTANCE.
                if (PARSER == null) {
                    synchronized (MediaInfo.class) {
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

    public static MediaInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<MediaInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Runs once at class load. Because the default is made immutable here, every Builder must
        // copy before it writes.
        DEFAULT_INSTANCE = new MediaInfo();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<MediaInfo, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setId(long value) {
            // copyOnWrite replaces the instance with a mutable copy when it is the shared default
            // or an already built message. Those objects are therefore never changed by later
            // setter calls.
            copyOnWrite();
            instance.setId(value);
            return this;
        }

        public Builder setPath(String value) {
            copyOnWrite();
            // A null path throws NullPointerException from the private setter, after the copy has
            // already been made.
            instance.setPath(value);
            return this;
        }

        public Builder setDuration(long value) {
            copyOnWrite();
            instance.setDuration(value);
            return this;
        }

        public Builder setCreated(long value) {
            copyOnWrite();
            instance.setCreated(value);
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

        public Builder setName(String value) {
            copyOnWrite();
            instance.setName(value);
            return this;
        }

        public Builder setArtist(String value) {
            copyOnWrite();
            instance.setArtist(value);
            return this;
        }

        public Builder setAlbumArtUrl(String value) {
            copyOnWrite();
            instance.setAlbumArtUrl(value);
            return this;
        }

        public Builder setMediaUrl(String value) {
            copyOnWrite();
            instance.setMediaUrl(value);
            return this;
        }

        public Builder setMediaStatus(int value) {
            copyOnWrite();
            instance.setMediaStatus(value);
            return this;
        }

        public Builder setType(int value) {
            copyOnWrite();
            instance.setType(value);
            return this;
        }
    }
}
