/*
 * Holds the app's protobuf-nano messages, from TimeRangeModel up to ProjectRecord, and all of them
 * follow one pattern. clear sets the defaults, writeTo emits each non-default field in ascending
 * field number, computeSerializedSize predicts that output's exact byte count, and mergeFrom reads
 * tags until the input or its current limit ends. Larger messages hold smaller ones by reference,
 * so writing or parsing a ProjectRecord walks down through ProjectModel into the track, audio,
 * subtitle, animated, cover and MV messages. Only MvAsset keeps fields it does not name, and every
 * other message skips them while parsing. The only shared state is the lazily built empty arrays.
 */
package unnamed;

/**
 * The app's own project model as protobuf-nano messages (VideoProject and its asset wrappers keep
 * these and copy them through bytes). Field numbers run 1..n in declaration order and must not be
 * changed, or saved projects and drafts stop parsing. Unlike plain generated code, null strings
 * are written as unset, and the messages are Serializable because VideoProject and VideoCover
 * are copied through Java serialization too.
 */
public final class AudioEffects {

    /**
     * The class is never instantiated; it only groups the nested messages under one name.
     */
    private AudioEffects() {
    }

    /**
     * Start and end in seconds.
     */
    public static final class TimeRangeModel extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * Field 1 is written in fixed 64-bit form with tag 9 (1 << 3 | wire type 1), so any
         * non-zero start costs exactly 9 bytes: one tag byte and eight data bytes.
         */
        public double startTime;
        /**
         * Field 2, tag 17 (2 << 3 | 1). As with startTime, a value of exactly 0.0 is absent on the
         * wire and reads back as 0.0 from the default set by clear.
         */
        public double endTime;

        /**
         * Every message constructor here runs clear, so a new instance starts with the same
         * defaults that a parse assumes for absent fields.
         */
        public TimeRangeModel() {
            clear();
        }

        /**
         * Resets each field to the value that writeTo leaves out, so a cleared message serializes
         * to zero bytes. It returns this so a call can be chained onto new or a parse.
         */
        public TimeRangeModel clear() {
            startTime = 0D;
            endTime = 0D;
            // -1 marks the size as not computed yet, so the next size request recomputes it
            // instead of using a stale count.
            cachedSize = -1;
            return this;
        }

        /**
         * Writes only the fields that differ from their defaults, in ascending field number. A
         * 0..0 range therefore produces no bytes at all, and a parent that holds it still writes
         * its own tag followed by a zero length.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            // Bit patterns are compared rather than values. -0.0 != 0.0 is false in Java, but the
            // two have different bits, so a negative zero is still written and keeps its sign
            // through a round trip.
            if (Double.doubleToLongBits(this.startTime) != Double.doubleToLongBits(0D)) {
                output.writeDouble(1, this.startTime);
            }
            if (Double.doubleToLongBits(this.endTime) != Double.doubleToLongBits(0D)) {
                output.writeDouble(2, this.endTime);
            }
            // The base class is called after all known fields, which matches computeSerializedSize
            // starting its count from the base size.
            super.writeTo(output);
        }

        /**
         * Must add up exactly the bytes that writeTo emits, using the same skip tests, because a
         * parent that embeds this message writes the count as its length prefix. If the two
         * disagreed, the reader would stop inside this message or run into the next field.
         * Example: startTime 1.5 and endTime 0 give 9 bytes, and a parent spends 1 + 1 + 9 = 11
         * bytes on the range.
         */
        @Override
        protected int computeSerializedSize() {
            // Begins from the base class's share so the total lines up with writeTo, which also
            // ends by calling super.
            int size = super.computeSerializedSize();
            if (Double.doubleToLongBits(this.startTime) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(1, this.startTime);
            }
            if (Double.doubleToLongBits(this.endTime) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(2, this.endTime);
            }
            return size;
        }

        /**
         * Dispatches on the whole tag, field number and wire type together. A known field number
         * sent with another wire type therefore falls to default and is skipped rather than
         * misread. When the same scalar field appears twice, the later value overwrites the
         * earlier one.
         */
        @Override
        public TimeRangeModel mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                // readTag gives 0 once the input or the limit pushed for an enclosing nested
                // message is used up, and case 0 then ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    // Reaching 0 is the normal end of this message's bytes; the parsed object is
                    // returned as it stands, with defaults in every field that did not appear.
                    case 0:
                        return this;
                    // Although it is listed first, Java tries every case label before default, so
                    // only tags matching no field arrive here. parseUnknownField skips the field's
                    // bytes without keeping them, so the field is lost at the next writeTo. It
                    // returns false only for an end-group tag, which also ends this message.
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 9 is field 1 in fixed 64-bit form; readDouble consumes exactly eight
                    // bytes in little-endian order.
                    case 9: {
                        this.startTime = input.readDouble();
                        break;
                    }
                    // Tag 17 is field 2 in the same fixed 64-bit form; a second occurrence would
                    // replace the first value.
                    case 17: {
                        this.endTime = input.readDouble();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a complete byte array into a fresh instance. MessageNano.mergeFrom reports
         * truncated or malformed data as InvalidProtocolBufferNanoException. Zero-length data is
         * valid and yields a 0..0 range.
         */
        public static TimeRangeModel parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new TimeRangeModel(), data);
        }

        /**
         * Reads from an open stream up to its end or current limit; used when this message is read
         * as part of a larger hand-driven parse.
         */
        public static TimeRangeModel parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new TimeRangeModel().mergeFrom(input);
        }
    }

    /**
     * Id, file path and ranges shared by every asset.
     */
    public static final class AssetBase extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * Field 1, int64 varint with tag 8. The value 0 is not written, so after parsing an asset
         * with id 0 cannot be told apart from one with no id. A negative id is sign-extended to
         * the full ten varint bytes.
         */
        public long id;
        /**
         * Field 2, tag 18 (2 << 3 | 2, length-delimited). After a parse it is never null: an
         * absent path keeps the "" that clear set.
         */
        public String path;
        /**
         * Fields 3 to 5 are nested ranges with tags 26, 34 and 42. null means absent and is not
         * written. A non-null range whose values are both zero is still written as tag plus length
         * 0 and parses back as a non-null all-zero range, so a null range and a zero range stay
         * distinct.
         */
        public TimeRangeModel clipRange;
        public TimeRangeModel displayRange;
        /**
         * fixClipRange follows the same null-versus-present rule as the two ranges above it.
         */
        public TimeRangeModel fixClipRange;

        public AssetBase() {
            clear();
        }

        /**
         * The nested ranges go back to null rather than to fresh instances, so a cleared AssetBase
         * writes nothing until the caller fills it in.
         */
        public AssetBase clear() {
            id = 0L;
            path = "";
            clipRange = null;
            displayRange = null;
            fixClipRange = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Each nested range is written as tag, length, then its own bytes, and the length is that
         * range's computed size. Example: id 7 and path "a" with no ranges write 08 07 12 01 61,
         * five bytes: tag and value, then tag, length 1 and the letter's UTF-8 byte.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            // As a varint, an id of 0..127 costs two bytes with its tag, while 128..16383 costs
            // three.
            if (this.id != 0L) {
                output.writeInt64(1, this.id);
            }
            // The null test comes before equals, so a null path is skipped instead of throwing; it
            // reads back as "", not null.
            if (this.path != null && !this.path.equals("")) {
                output.writeString(2, this.path);
            }
            // Range messages are written whenever the reference is non-null, even if every field
            // inside is zero.
            if (this.clipRange != null) {
                output.writeMessage(3, this.clipRange);
            }
            if (this.displayRange != null) {
                output.writeMessage(4, this.displayRange);
            }
            if (this.fixClipRange != null) {
                output.writeMessage(5, this.fixClipRange);
            }
            super.writeTo(output);
        }

        /**
         * A range costs one tag byte, one length byte and its own size. Example: a clipRange with
         * only startTime set adds 1 + 1 + 9 = 11 bytes, and a path of three ASCII letters adds 1 +
         * 1 + 3 = 5.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // This and every test below mirror writeTo one for one; a change to one method must be
            // matched in the other.
            if (this.id != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(1, this.id);
            }
            if (this.path != null && !this.path.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.path);
            }
            if (this.clipRange != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.clipRange);
            }
            if (this.displayRange != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, this.displayRange);
            }
            if (this.fixClipRange != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(5, this.fixClipRange);
            }
            return size;
        }

        /**
         * Scalars are overwritten by later occurrences, while nested ranges merge into the
         * instance that already exists, following protobuf's merge rules.
         */
        @Override
        public AssetBase mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 8 is field 1 as a varint; readInt64 accepts the full 64-bit range,
                    // including negative ids written in ten bytes.
                    case 8: {
                        this.id = input.readInt64();
                        break;
                    }
                    // Tag 18 is field 2, length-delimited; readString decodes the given byte count
                    // as UTF-8.
                    case 18: {
                        this.path = input.readString();
                        break;
                    }
                    // Tag 26 is field 3, length-delimited. If clipRange already exists, the new
                    // bytes merge into it instead of replacing it. For example, a second
                    // occurrence that sets only endTime keeps the earlier startTime.
                    case 26: {
                        if (this.clipRange == null) {
                            this.clipRange = new TimeRangeModel();
                        }
                        input.readMessage(this.clipRange);
                        break;
                    }
                    case 34: {
                        if (this.displayRange == null) {
                            this.displayRange = new TimeRangeModel();
                        }
                        input.readMessage(this.displayRange);
                        break;
                    }
                    // Tag 42, field 5, follows the same pattern. readMessage reads the length and
                    // limits the stream to it, so the nested mergeFrom sees its end as tag 0 and
                    // the outer loop continues after it.
                    case 42: {
                        if (this.fixClipRange == null) {
                            this.fixClipRange = new TimeRangeModel();
                        }
                        input.readMessage(this.fixClipRange);
                        break;
                    }
                }
            }
        }

        /**
         * Convenience entry for a standalone AssetBase buffer; the nested parse form below is what
         * the parent messages effectively use through readMessage.
         */
        public static AssetBase parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new AssetBase(), data);
        }

        public static AssetBase parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new AssetBase().mergeFrom(input);
        }
    }

    /**
     * Position in percent of the frame, scale in percent, rotation in degrees, opacity 0..100.
     */
    public static final class AssetTransform extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * Six doubles, fields 1 to 6, with tags 9, 17, 25, 33, 41 and 49. Each non-zero value
         * costs 9 bytes, so a transform with every field set is 54 bytes.
         */
        public double positionX;
        public double positionY;
        /**
         * clear sets scaleX and scaleY to 0, not 100. An unset scale is simply absent on the wire
         * and reads back as 0.
         */
        public double scaleX;
        public double scaleY;
        public double rotate;
        /**
         * Like the others, opacity 0 is absent on the wire and becomes 0 again when parsed.
         */
        public double opacity;

        public AssetTransform() {
            clear();
        }

        /**
         * All six fields return to 0.0, the value writeTo skips, so a cleared transform is empty
         * on the wire.
         */
        public AssetTransform clear() {
            positionX = 0D;
            positionY = 0D;
            scaleX = 0D;
            scaleY = 0D;
            rotate = 0D;
            opacity = 0D;
            cachedSize = -1;
            return this;
        }

        /**
         * Emits positionX through opacity in order. Example: a transform with only rotate = 90
         * writes tag 41 and the eight bytes of 90.0, 9 bytes in all.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (Double.doubleToLongBits(this.positionX) != Double.doubleToLongBits(0D)) {
                output.writeDouble(1, this.positionX);
            }
            if (Double.doubleToLongBits(this.positionY) != Double.doubleToLongBits(0D)) {
                output.writeDouble(2, this.positionY);
            }
            if (Double.doubleToLongBits(this.scaleX) != Double.doubleToLongBits(0D)) {
                output.writeDouble(3, this.scaleX);
            }
            if (Double.doubleToLongBits(this.scaleY) != Double.doubleToLongBits(0D)) {
                output.writeDouble(4, this.scaleY);
            }
            if (Double.doubleToLongBits(this.rotate) != Double.doubleToLongBits(0D)) {
                output.writeDouble(5, this.rotate);
            }
            if (Double.doubleToLongBits(this.opacity) != Double.doubleToLongBits(0D)) {
                output.writeDouble(6, this.opacity);
            }
            super.writeTo(output);
        }

        /**
         * Each of the six tests adds 9 bytes when its field is non-zero, so the total is always a
         * multiple of 9, from 0 to 54.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (Double.doubleToLongBits(this.positionX) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(1, this.positionX);
            }
            if (Double.doubleToLongBits(this.positionY) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(2, this.positionY);
            }
            if (Double.doubleToLongBits(this.scaleX) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(3, this.scaleX);
            }
            if (Double.doubleToLongBits(this.scaleY) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(4, this.scaleY);
            }
            if (Double.doubleToLongBits(this.rotate) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(5, this.rotate);
            }
            if (Double.doubleToLongBits(this.opacity) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(6, this.opacity);
            }
            return size;
        }

        /**
         * The case labels rise in steps of 8 because each field number is shifted left three bits
         * and every field keeps wire type 1.
         */
        @Override
        public AssetTransform mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 9 is field 1; all six cases read eight bytes with readDouble.
                    case 9: {
                        this.positionX = input.readDouble();
                        break;
                    }
                    case 17: {
                        this.positionY = input.readDouble();
                        break;
                    }
                    case 25: {
                        this.scaleX = input.readDouble();
                        break;
                    }
                    case 33: {
                        this.scaleY = input.readDouble();
                        break;
                    }
                    case 41: {
                        this.rotate = input.readDouble();
                        break;
                    }
                    case 49: {
                        this.opacity = input.readDouble();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a standalone transform; inside the other messages the same fields arrive through
         * readMessage.
         */
        public static AssetTransform parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new AssetTransform(), data);
        }

        public static AssetTransform parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new AssetTransform().mergeFrom(input);
        }
    }

    /**
     * Voice change: type is the change type, strength its level, extra a filter parameter.
     */
    public static final class AudioFilterConfig extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * Fields 1 and 2 are int32 varints with tags 8 and 16. Values 0..127 take one byte after
         * the tag, and a negative value is sign-extended to ten bytes.
         */
        public int type;
        public int strength;
        /**
         * Field 3, tag 26, a UTF-8 string that is read back as "" when absent.
         */
        public String extra;
        /**
         * Field 4, tag 32. Only true is written, as the tag plus one byte 01; false is left to the
         * default.
         */
        public boolean enabled;

        public AudioFilterConfig() {
            clear();
        }

        /**
         * This message is shared by TrackAsset (field 10) and AudioModel (field 2); clear returns
         * it to the same empty state for both.
         */
        public AudioFilterConfig clear() {
            type = 0;
            strength = 0;
            extra = "";
            enabled = false;
            cachedSize = -1;
            return this;
        }

        /**
         * Example: type 2, strength 50 and enabled true write 08 02 10 32 20 01, six bytes. extra
         * equal to "" adds nothing.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (this.strength != 0) {
                output.writeInt32(2, this.strength);
            }
            // The null test comes first, so a null extra is skipped and parses back as "".
            if (this.extra != null && !this.extra.equals("")) {
                output.writeString(3, this.extra);
            }
            // The explicit false test follows the generated shape: a bool is written only when it
            // is true.
            if (this.enabled != false) {
                output.writeBool(4, this.enabled);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (this.strength != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, this.strength);
            }
            if (this.extra != null && !this.extra.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.extra);
            }
            if (this.enabled != false) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(4, this.enabled);
            }
            return size;
        }

        /**
         * When a tag appears more than once, the last value wins; for example two tag-8 entries
         * leave the second type.
         */
        @Override
        public AudioFilterConfig mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 8 is field 1; readInt32 turns a ten-byte negative varint back into the
                    // original int.
                    case 8: {
                        this.type = input.readInt32();
                        break;
                    }
                    case 16: {
                        this.strength = input.readInt32();
                        break;
                    }
                    case 26: {
                        this.extra = input.readString();
                        break;
                    }
                    // Tag 32 is field 4; readBool treats any non-zero varint as true.
                    case 32: {
                        this.enabled = input.readBool();
                        break;
                    }
                }
            }
        }

        /**
         * Standalone parse of a filter config, for example from bytes kept apart from a track or
         * audio.
         */
        public static AudioFilterConfig parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new AudioFilterConfig(), data);
        }

        public static AudioFilterConfig parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new AudioFilterConfig().mergeFrom(input);
        }
    }

    /**
     * Colour filter of a track.
     */
    public static final class FilterConfig extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * Field 1, tag 10 (1 << 3 | 2), a length-delimited UTF-8 string.
         */
        public String name;
        public int type;
        /**
         * Field 3, a 32-bit float with tag 29 (3 << 3 | 5), costing five bytes when non-zero.
         * Values are held at float precision, so 0.1 reads back as 0.1f, which widens to about
         * 0.10000000149 as a double.
         */
        public float value;

        public FilterConfig() {
            clear();
        }

        public FilterConfig clear() {
            name = "";
            type = 0;
            value = 0F;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.name != null && !this.name.equals("")) {
                output.writeString(1, this.name);
            }
            if (this.type != 0) {
                output.writeInt32(2, this.type);
            }
            // floatToIntBits keeps -0.0f on the wire, just as the double fields do with
            // doubleToLongBits.
            if (Float.floatToIntBits(this.value) != Float.floatToIntBits(0F)) {
                output.writeFloat(3, this.value);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.name != null && !this.name.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.name);
            }
            if (this.type != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, this.type);
            }
            if (Float.floatToIntBits(this.value) != Float.floatToIntBits(0F)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeFloatSize(3, this.value);
            }
            return size;
        }

        /**
         * Scalars overwrite earlier values, and unknown fields are skipped without being kept.
         */
        @Override
        public FilterConfig mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10: {
                        this.name = input.readString();
                        break;
                    }
                    case 16: {
                        this.type = input.readInt32();
                        break;
                    }
                    // Tag 29 uses wire type 5, fixed 32 bits; readFloat consumes four bytes.
                    case 29: {
                        this.value = input.readFloat();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a standalone filter config; TrackAsset reads its copy through tag 90.
         */
        public static FilterConfig parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new FilterConfig(), data);
        }

        public static FilterConfig parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new FilterConfig().mergeFrom(input);
        }
    }

    /**
     * Transition into the next track: type and duration in seconds.
     */
    public static final class TransitionParam extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * Field 1, tag 8; type 0 is the default and is not written.
         */
        public int type;
        /**
         * Field 2, a double in seconds with tag 17. Example: duration 0.5 with type 0 writes only
         * 9 bytes, because type 0 is absent.
         */
        public double duration;

        public TransitionParam() {
            clear();
        }

        public TransitionParam clear() {
            type = 0;
            duration = 0D;
            cachedSize = -1;
            return this;
        }

        /**
         * At most 2 fields are written; an all-default transition is empty and, inside a
         * TrackAsset, becomes tag 98 with length 0.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (Double.doubleToLongBits(this.duration) != Double.doubleToLongBits(0D)) {
                output.writeDouble(2, this.duration);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (Double.doubleToLongBits(this.duration) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(2, this.duration);
            }
            return size;
        }

        /**
         * Tag 8 is read as an int32 varint and tag 17 as eight fixed bytes; anything else is
         * skipped.
         */
        @Override
        public TransitionParam mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 8: {
                        this.type = input.readInt32();
                        break;
                    }
                    case 17: {
                        this.duration = input.readDouble();
                        break;
                    }
                }
            }
        }

        /**
         * Standalone parse of one transition; TrackAsset embeds it as field 12.
         */
        public static TransitionParam parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new TransitionParam(), data);
        }

        public static TransitionParam parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new TransitionParam().mergeFrom(input);
        }
    }

    /**
     * type 1 gaussian blur (blurFactor), type 2 black mask (alpha).
     */
    public static final class BlurSettings extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * Field 1 selects which of the other two fields applies, but both are stored whatever the
         * type. After a type change, the old value of the other field is still written if it is
         * non-zero.
         */
        public int type;
        /**
         * Fields 2 and 3 are doubles with tags 17 and 25, 9 bytes each when non-zero.
         */
        public double blurFactor;
        public double alpha;

        public BlurSettings() {
            clear();
        }

        public BlurSettings clear() {
            type = 0;
            blurFactor = 0D;
            alpha = 0D;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            // type 0 is the default and is not written, so only types 1 and 2 appear on the wire.
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (Double.doubleToLongBits(this.blurFactor) != Double.doubleToLongBits(0D)) {
                output.writeDouble(2, this.blurFactor);
            }
            if (Double.doubleToLongBits(this.alpha) != Double.doubleToLongBits(0D)) {
                output.writeDouble(3, this.alpha);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (Double.doubleToLongBits(this.blurFactor) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(2, this.blurFactor);
            }
            if (Double.doubleToLongBits(this.alpha) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(3, this.alpha);
            }
            return size;
        }

        /**
         * The same BlurSettings type is read here whether the parent is ImageSettings (field 2) or
         * PaddingAreaOptions (field 2).
         */
        @Override
        public BlurSettings mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 8: {
                        this.type = input.readInt32();
                        break;
                    }
                    case 17: {
                        this.blurFactor = input.readDouble();
                        break;
                    }
                    case 25: {
                        this.alpha = input.readDouble();
                        break;
                    }
                }
            }
        }

        public static BlurSettings parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new BlurSettings(), data);
        }

        public static BlurSettings parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new BlurSettings().mergeFrom(input);
        }
    }

    /**
     * Picture or pattern filling the padding area.
     */
    public static final class ImageSettings extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * Field 1, tag 10, a string that reads back as "" when absent.
         */
        public String fileName;
        /**
         * Field 2, tag 18, a nested BlurSettings. null means none and is not written, while a
         * non-null empty instance is written as tag plus length 0.
         */
        public BlurSettings blurSettings;
        /**
         * Field 3, tag 24, an int32 varint; 0 is absent.
         */
        public int tileModel;

        public ImageSettings() {
            clear();
        }

        public ImageSettings clear() {
            fileName = "";
            blurSettings = null;
            tileModel = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * The string, then the nested blur, then the varint, in field-number order.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.fileName != null && !this.fileName.equals("")) {
                output.writeString(1, this.fileName);
            }
            if (this.blurSettings != null) {
                output.writeMessage(2, this.blurSettings);
            }
            if (this.tileModel != 0) {
                output.writeInt32(3, this.tileModel);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.fileName != null && !this.fileName.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.fileName);
            }
            if (this.blurSettings != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, this.blurSettings);
            }
            if (this.tileModel != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, this.tileModel);
            }
            return size;
        }

        @Override
        public ImageSettings mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10: {
                        this.fileName = input.readString();
                        break;
                    }
                    // If blurSettings already exists, the incoming bytes merge into it, so a later
                    // occurrence that sets only alpha keeps the earlier type and blurFactor.
                    case 18: {
                        if (this.blurSettings == null) {
                            this.blurSettings = new BlurSettings();
                        }
                        input.readMessage(this.blurSettings);
                        break;
                    }
                    case 24: {
                        this.tileModel = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static ImageSettings parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new ImageSettings(), data);
        }

        public static ImageSettings parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new ImageSettings().mergeFrom(input);
        }
    }

    /**
     * Channels in 0..1.
     */
    public static final class ColorSettings extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * Four floats with tags 13, 21, 29 and 37 (n << 3 | 5). Each non-zero channel costs 5
         * bytes, so opaque white takes 20 bytes.
         */
        public float red;
        public float green;
        public float blue;
        /**
         * An alpha of 0 is the default, so opaque black writes only alpha (5 bytes), while black
         * with zero alpha writes nothing at all.
         */
        public float alpha;

        public ColorSettings() {
            clear();
        }

        public ColorSettings clear() {
            red = 0F;
            green = 0F;
            blue = 0F;
            alpha = 0F;
            cachedSize = -1;
            return this;
        }

        /**
         * Channels are written red, green, blue, alpha; the float bits are compared so that -0.0f
         * is still written.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (Float.floatToIntBits(this.red) != Float.floatToIntBits(0F)) {
                output.writeFloat(1, this.red);
            }
            if (Float.floatToIntBits(this.green) != Float.floatToIntBits(0F)) {
                output.writeFloat(2, this.green);
            }
            if (Float.floatToIntBits(this.blue) != Float.floatToIntBits(0F)) {
                output.writeFloat(3, this.blue);
            }
            if (Float.floatToIntBits(this.alpha) != Float.floatToIntBits(0F)) {
                output.writeFloat(4, this.alpha);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (Float.floatToIntBits(this.red) != Float.floatToIntBits(0F)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeFloatSize(1, this.red);
            }
            if (Float.floatToIntBits(this.green) != Float.floatToIntBits(0F)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeFloatSize(2, this.green);
            }
            if (Float.floatToIntBits(this.blue) != Float.floatToIntBits(0F)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeFloatSize(3, this.blue);
            }
            if (Float.floatToIntBits(this.alpha) != Float.floatToIntBits(0F)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeFloatSize(4, this.alpha);
            }
            return size;
        }

        @Override
        public ColorSettings mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 13 is field 1 with wire type 5; each of the four cases reads four bytes.
                    case 13: {
                        this.red = input.readFloat();
                        break;
                    }
                    case 21: {
                        this.green = input.readFloat();
                        break;
                    }
                    case 29: {
                        this.blue = input.readFloat();
                        break;
                    }
                    case 37: {
                        this.alpha = input.readFloat();
                        break;
                    }
                }
            }
        }

        public static ColorSettings parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new ColorSettings(), data);
        }

        public static ColorSettings parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new ColorSettings().mergeFrom(input);
        }
    }

    /**
     * backType 0 blurred current frame, 1 picture, 2 pattern, 3 colour.
     */
    public static final class PaddingAreaOptions extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * Field 1, tag 8. backType 0 is the default, so choosing the blurred current frame writes
         * no type at all.
         */
        public int backType;
        /**
         * Fields 2 to 5 hold one nested settings message per background kind. All of them can be
         * present at once, because writeTo writes each non-null one whatever backType says.
         */
        public BlurSettings blurSettings;
        public ImageSettings imageSettings;
        /**
         * Field 4, tag 34. It uses the same ImageSettings type as imageSettings under a different
         * field number, which keeps the two apart on the wire.
         */
        public ImageSettings patternSettings;
        public ColorSettings colorSettings;

        public PaddingAreaOptions() {
            clear();
        }

        public PaddingAreaOptions clear() {
            backType = 0;
            blurSettings = null;
            imageSettings = null;
            patternSettings = null;
            colorSettings = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes backType first, then each non-null settings message as tag, length and bytes.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.backType != 0) {
                output.writeInt32(1, this.backType);
            }
            if (this.blurSettings != null) {
                output.writeMessage(2, this.blurSettings);
            }
            if (this.imageSettings != null) {
                output.writeMessage(3, this.imageSettings);
            }
            if (this.patternSettings != null) {
                output.writeMessage(4, this.patternSettings);
            }
            if (this.colorSettings != null) {
                output.writeMessage(5, this.colorSettings);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.backType != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.backType);
            }
            if (this.blurSettings != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, this.blurSettings);
            }
            if (this.imageSettings != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.imageSettings);
            }
            if (this.patternSettings != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, this.patternSettings);
            }
            if (this.colorSettings != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(5, this.colorSettings);
            }
            return size;
        }

        @Override
        public PaddingAreaOptions mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 8: {
                        this.backType = input.readInt32();
                        break;
                    }
                    // Tag 18 is field 2, and it merges into an existing blurSettings if one is
                    // present.
                    case 18: {
                        if (this.blurSettings == null) {
                            this.blurSettings = new BlurSettings();
                        }
                        input.readMessage(this.blurSettings);
                        break;
                    }
                    case 26: {
                        if (this.imageSettings == null) {
                            this.imageSettings = new ImageSettings();
                        }
                        input.readMessage(this.imageSettings);
                        break;
                    }
                    // Tags 26 and 34 both build ImageSettings, one for each field, so a pattern is
                    // never stored in imageSettings.
                    case 34: {
                        if (this.patternSettings == null) {
                            this.patternSettings = new ImageSettings();
                        }
                        input.readMessage(this.patternSettings);
                        break;
                    }
                    case 42: {
                        if (this.colorSettings == null) {
                            this.colorSettings = new ColorSettings();
                        }
                        input.readMessage(this.colorSettings);
                        break;
                    }
                }
            }
        }

        public static PaddingAreaOptions parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new PaddingAreaOptions(), data);
        }

        public static PaddingAreaOptions parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new PaddingAreaOptions().mergeFrom(input);
        }
    }

    /**
     * A clip of the main video track.
     */
    public static final class TrackAsset extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * The shared zero-length array returned by emptyArray. volatile makes sure that a thread
         * which sees it non-null also sees the finished array.
         */
        private static volatile TrackAsset[] _emptyArray;

        /**
         * Double-checked lazy creation under the library-wide LAZY_INIT_LOCK. The outer test
         * avoids taking the lock once the array exists, and the inner test stops two racing
         * threads from each creating one. ProjectModel.clear uses this, so cleared models share
         * one empty array instead of allocating.
         */
        public static TrackAsset[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    // A zero-length array has no slots to change, so one instance can serve every
                    // message that needs an empty track list.
                    if (_emptyArray == null) {
                        _emptyArray = new TrackAsset[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, tag 10, a nested AssetBase with the id, path and ranges; null when absent.
         */
        public AssetBase base;
        public int type;
        /**
         * Field 3, tag 25. clear leaves speed at 0, not 1, and 0 is not written, so an unset speed
         * reads back as 0.
         */
        public double speed;
        /**
         * Field 4, tag 32, an int32 varint. A negative value such as -90 would take ten bytes
         * after the tag.
         */
        public int rotation;
        public int transfer;
        /**
         * Field 6, tag 49; a volume of exactly 0.0 is absent and parses back as 0.0.
         */
        public double volume;
        /**
         * Fields 7 and 8 use tags 56 and 64, and each is written only when true.
         */
        public boolean reverse;
        public boolean cover;
        public int trackType;
        /**
         * Fields 10 to 12 are nested messages with tags 82, 90 and 98, each null when absent.
         */
        public AudioFilterConfig audioFilter;
        public FilterConfig filter;
        public TransitionParam transitionParam;
        public int positioningMethod;
        public AssetTransform assetTransform;
        /**
         * Field 15 is tag 120, which still fits in one byte because it is below 128.
         */
        public int alphaInfo;
        /**
         * Field 16 needs a two-byte tag: 16 << 3 | 2 = 130, which is encoded as the varint bytes
         * 82 01.
         */
        public PaddingAreaOptions paddingAreaOptions;

        public TrackAsset() {
            clear();
        }

        /**
         * Every nested message goes back to null and every scalar to 0 or false, so a cleared
         * track writes no bytes.
         */
        public TrackAsset clear() {
            base = null;
            type = 0;
            speed = 0D;
            rotation = 0;
            transfer = 0;
            volume = 0D;
            reverse = false;
            cover = false;
            trackType = 0;
            audioFilter = null;
            filter = null;
            transitionParam = null;
            positioningMethod = 0;
            assetTransform = null;
            alphaInfo = 0;
            paddingAreaOptions = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the sixteen fields in number order. A clip with only base set writes tag 10,
         * base's length, then base's bytes, and nothing else.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.base != null) {
                output.writeMessage(1, this.base);
            }
            if (this.type != 0) {
                output.writeInt32(2, this.type);
            }
            if (Double.doubleToLongBits(this.speed) != Double.doubleToLongBits(0D)) {
                output.writeDouble(3, this.speed);
            }
            if (this.rotation != 0) {
                output.writeInt32(4, this.rotation);
            }
            if (this.transfer != 0) {
                output.writeInt32(5, this.transfer);
            }
            if (Double.doubleToLongBits(this.volume) != Double.doubleToLongBits(0D)) {
                output.writeDouble(6, this.volume);
            }
            if (this.reverse != false) {
                output.writeBool(7, this.reverse);
            }
            if (this.cover != false) {
                output.writeBool(8, this.cover);
            }
            if (this.trackType != 0) {
                output.writeInt32(9, this.trackType);
            }
            if (this.audioFilter != null) {
                output.writeMessage(10, this.audioFilter);
            }
            if (this.filter != null) {
                output.writeMessage(11, this.filter);
            }
            if (this.transitionParam != null) {
                output.writeMessage(12, this.transitionParam);
            }
            if (this.positioningMethod != 0) {
                output.writeInt32(13, this.positioningMethod);
            }
            if (this.assetTransform != null) {
                output.writeMessage(14, this.assetTransform);
            }
            if (this.alphaInfo != 0) {
                output.writeInt32(15, this.alphaInfo);
            }
            if (this.paddingAreaOptions != null) {
                output.writeMessage(16, this.paddingAreaOptions);
            }
            super.writeTo(output);
        }

        /**
         * computeMessageSize works out the tag width from the field number, so field 16 is counted
         * with its two-byte tag here without a special case.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.base != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.base);
            }
            if (this.type != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, this.type);
            }
            if (Double.doubleToLongBits(this.speed) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(3, this.speed);
            }
            if (this.rotation != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(4, this.rotation);
            }
            if (this.transfer != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(5, this.transfer);
            }
            if (Double.doubleToLongBits(this.volume) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(6, this.volume);
            }
            if (this.reverse != false) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(7, this.reverse);
            }
            if (this.cover != false) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(8, this.cover);
            }
            if (this.trackType != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(9, this.trackType);
            }
            if (this.audioFilter != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(10, this.audioFilter);
            }
            if (this.filter != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(11, this.filter);
            }
            if (this.transitionParam != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(12, this.transitionParam);
            }
            if (this.positioningMethod != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(13, this.positioningMethod);
            }
            if (this.assetTransform != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(14, this.assetTransform);
            }
            if (this.alphaInfo != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(15, this.alphaInfo);
            }
            // Field 16 costs 2 tag bytes, plus the length varint, plus the nested size.
            if (this.paddingAreaOptions != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(16, this.paddingAreaOptions);
            }
            return size;
        }

        /**
         * Scalars take the last value seen, and nested messages merge into any existing instance;
         * unknown fields are skipped and not kept.
         */
        @Override
        public TrackAsset mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 10 is field 1; a second base entry merges into the first, so for example
                    // a later path replaces the earlier one while the ranges already read stay.
                    case 10: {
                        if (this.base == null) {
                            this.base = new AssetBase();
                        }
                        input.readMessage(this.base);
                        break;
                    }
                    case 16: {
                        this.type = input.readInt32();
                        break;
                    }
                    case 25: {
                        this.speed = input.readDouble();
                        break;
                    }
                    case 32: {
                        this.rotation = input.readInt32();
                        break;
                    }
                    case 40: {
                        this.transfer = input.readInt32();
                        break;
                    }
                    case 49: {
                        this.volume = input.readDouble();
                        break;
                    }
                    case 56: {
                        this.reverse = input.readBool();
                        break;
                    }
                    case 64: {
                        this.cover = input.readBool();
                        break;
                    }
                    case 72: {
                        this.trackType = input.readInt32();
                        break;
                    }
                    case 82: {
                        if (this.audioFilter == null) {
                            this.audioFilter = new AudioFilterConfig();
                        }
                        input.readMessage(this.audioFilter);
                        break;
                    }
                    case 90: {
                        if (this.filter == null) {
                            this.filter = new FilterConfig();
                        }
                        input.readMessage(this.filter);
                        break;
                    }
                    case 98: {
                        if (this.transitionParam == null) {
                            this.transitionParam = new TransitionParam();
                        }
                        input.readMessage(this.transitionParam);
                        break;
                    }
                    case 104: {
                        this.positioningMethod = input.readInt32();
                        break;
                    }
                    case 114: {
                        if (this.assetTransform == null) {
                            this.assetTransform = new AssetTransform();
                        }
                        input.readMessage(this.assetTransform);
                        break;
                    }
                    case 120: {
                        this.alphaInfo = input.readInt32();
                        break;
                    }
                    // readTag returns the whole varint, so the case label is the full value 130,
                    // not the first byte 0x82.
                    case 130: {
                        if (this.paddingAreaOptions == null) {
                            this.paddingAreaOptions = new PaddingAreaOptions();
                        }
                        input.readMessage(this.paddingAreaOptions);
                        break;
                    }
                }
            }
        }

        /**
         * Standalone parse of one clip; ProjectModel reads clips in runs under tag 98.
         */
        public static TrackAsset parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new TrackAsset(), data);
        }

        public static TrackAsset parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new TrackAsset().mergeFrom(input);
        }
    }

    /**
     * Where a music asset was picked from.
     */
    public static final class ChannelInfo extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * Three strings, fields 1 to 3, with tags 10, 18 and 26. Each is written as tag, length
         * varint and UTF-8 bytes, so "abc" costs 5 bytes.
         */
        public String channelId;
        public String channelName;
        public String musicId;

        public ChannelInfo() {
            clear();
        }

        public ChannelInfo clear() {
            channelId = "";
            channelName = "";
            musicId = "";
            cachedSize = -1;
            return this;
        }

        /**
         * The strings are written in field order, and empty or null ones are skipped.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.channelId != null && !this.channelId.equals("")) {
                output.writeString(1, this.channelId);
            }
            if (this.channelName != null && !this.channelName.equals("")) {
                output.writeString(2, this.channelName);
            }
            if (this.musicId != null && !this.musicId.equals("")) {
                output.writeString(3, this.musicId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.channelId != null && !this.channelId.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.channelId);
            }
            if (this.channelName != null && !this.channelName.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.channelName);
            }
            if (this.musicId != null && !this.musicId.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.musicId);
            }
            return size;
        }

        /**
         * All three cases read strings; a repeated tag overwrites the earlier text.
         */
        @Override
        public ChannelInfo mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10: {
                        this.channelId = input.readString();
                        break;
                    }
                    case 18: {
                        this.channelName = input.readString();
                        break;
                    }
                    case 26: {
                        this.musicId = input.readString();
                        break;
                    }
                }
            }
        }

        public static ChannelInfo parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new ChannelInfo(), data);
        }

        public static ChannelInfo parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new ChannelInfo().mergeFrom(input);
        }
    }

    /**
     * Music, sound effect or recording.
     */
    public static final class AudioModel extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        private static volatile AudioModel[] _emptyArray;

        /**
         * Same double-checked lazy empty array as TrackAsset, used by ProjectModel.clear for
         * audioAssets.
         */
        public static AudioModel[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AudioModel[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, tag 10, a nested AssetBase.
         */
        public AssetBase assetBase;
        /**
         * Field 2, tag 18, the same AudioFilterConfig type that TrackAsset uses as field 10.
         */
        public AudioFilterConfig audioFilter;
        /**
         * Field 3, tag 24, an int64 varint; 0 is not written.
         */
        public long bindTrackId;
        public String name;
        public int type;
        /**
         * Field 6, tag 49, a double. clear gives 0, so an unset volume reads back as 0.
         */
        public double volume;
        /**
         * Field 7, tag 58, a nested ChannelInfo that is null when absent.
         */
        public ChannelInfo channelInfo;

        public AudioModel() {
            clear();
        }

        public AudioModel clear() {
            assetBase = null;
            audioFilter = null;
            bindTrackId = 0L;
            name = "";
            type = 0;
            volume = 0D;
            channelInfo = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the nested assetBase and audioFilter before the scalar fields, because their
         * field numbers are lower.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.assetBase != null) {
                output.writeMessage(1, this.assetBase);
            }
            if (this.audioFilter != null) {
                output.writeMessage(2, this.audioFilter);
            }
            if (this.bindTrackId != 0L) {
                output.writeInt64(3, this.bindTrackId);
            }
            if (this.name != null && !this.name.equals("")) {
                output.writeString(4, this.name);
            }
            if (this.type != 0) {
                output.writeInt32(5, this.type);
            }
            if (Double.doubleToLongBits(this.volume) != Double.doubleToLongBits(0D)) {
                output.writeDouble(6, this.volume);
            }
            if (this.channelInfo != null) {
                output.writeMessage(7, this.channelInfo);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.assetBase != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.assetBase);
            }
            if (this.audioFilter != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, this.audioFilter);
            }
            if (this.bindTrackId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(3, this.bindTrackId);
            }
            if (this.name != null && !this.name.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(4, this.name);
            }
            if (this.type != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(5, this.type);
            }
            if (Double.doubleToLongBits(this.volume) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(6, this.volume);
            }
            if (this.channelInfo != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(7, this.channelInfo);
            }
            return size;
        }

        /**
         * Nested messages merge into existing instances, and the int64 at tag 24 is read with
         * readInt64.
         */
        @Override
        public AudioModel mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10: {
                        if (this.assetBase == null) {
                            this.assetBase = new AssetBase();
                        }
                        input.readMessage(this.assetBase);
                        break;
                    }
                    case 18: {
                        if (this.audioFilter == null) {
                            this.audioFilter = new AudioFilterConfig();
                        }
                        input.readMessage(this.audioFilter);
                        break;
                    }
                    case 24: {
                        this.bindTrackId = input.readInt64();
                        break;
                    }
                    case 34: {
                        this.name = input.readString();
                        break;
                    }
                    case 40: {
                        this.type = input.readInt32();
                        break;
                    }
                    case 49: {
                        this.volume = input.readDouble();
                        break;
                    }
                    case 58: {
                        if (this.channelInfo == null) {
                            this.channelInfo = new ChannelInfo();
                        }
                        input.readMessage(this.channelInfo);
                        break;
                    }
                }
            }
        }

        /**
         * Standalone parse of one audio entry; ProjectModel reads audio entries under tag 106.
         */
        public static AudioModel parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new AudioModel(), data);
        }

        public static AudioModel parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new AudioModel().mergeFrom(input);
        }
    }

    /**
     * Text subtitle rendered to a picture; transform holds its position.
     */
    public static final class SubtitleAsset extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        private static volatile SubtitleAsset[] _emptyArray;

        /**
         * Same lazy shared empty array pattern, used for ProjectModel.subtitleAssets.
         */
        public static SubtitleAsset[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SubtitleAsset[0];
                    }
                }
            }
            return _emptyArray;
        }

        public AssetBase base;
        public long bindTrackId;
        /**
         * Fields 3 and 5 are strings. content is written as UTF-8, so a two-character CJK text
         * takes 6 data bytes plus its tag and length.
         */
        public String content;
        public boolean distinguish;
        public String fontName;
        public boolean hideInPreview;
        /**
         * Field 7, tag 56, an int32. A value with the top bit set, such as 0xFF000000, is negative
         * as an int and therefore takes ten varint bytes.
         */
        public int textColor;
        public int textOutlook;
        /**
         * Field 9, tag 77 (9 << 3 | 5), a four-byte float.
         */
        public float textSize;
        /**
         * Field 10, tag 82, a nested AssetTransform.
         */
        public AssetTransform transform;
        public int transformFlag;

        public SubtitleAsset() {
            clear();
        }

        public SubtitleAsset clear() {
            base = null;
            bindTrackId = 0L;
            content = "";
            distinguish = false;
            fontName = "";
            hideInPreview = false;
            textColor = 0;
            textOutlook = 0;
            textSize = 0F;
            transform = null;
            transformFlag = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the eleven fields in number order; bools only when true, strings only when
         * non-empty, and messages only when non-null.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.base != null) {
                output.writeMessage(1, this.base);
            }
            if (this.bindTrackId != 0L) {
                output.writeInt64(2, this.bindTrackId);
            }
            if (this.content != null && !this.content.equals("")) {
                output.writeString(3, this.content);
            }
            if (this.distinguish != false) {
                output.writeBool(4, this.distinguish);
            }
            if (this.fontName != null && !this.fontName.equals("")) {
                output.writeString(5, this.fontName);
            }
            if (this.hideInPreview != false) {
                output.writeBool(6, this.hideInPreview);
            }
            if (this.textColor != 0) {
                output.writeInt32(7, this.textColor);
            }
            if (this.textOutlook != 0) {
                output.writeInt32(8, this.textOutlook);
            }
            if (Float.floatToIntBits(this.textSize) != Float.floatToIntBits(0F)) {
                output.writeFloat(9, this.textSize);
            }
            if (this.transform != null) {
                output.writeMessage(10, this.transform);
            }
            if (this.transformFlag != 0) {
                output.writeInt32(11, this.transformFlag);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.base != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.base);
            }
            if (this.bindTrackId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(2, this.bindTrackId);
            }
            if (this.content != null && !this.content.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.content);
            }
            if (this.distinguish != false) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(4, this.distinguish);
            }
            if (this.fontName != null && !this.fontName.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(5, this.fontName);
            }
            if (this.hideInPreview != false) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(6, this.hideInPreview);
            }
            if (this.textColor != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(7, this.textColor);
            }
            if (this.textOutlook != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(8, this.textOutlook);
            }
            if (Float.floatToIntBits(this.textSize) != Float.floatToIntBits(0F)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeFloatSize(9, this.textSize);
            }
            if (this.transform != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(10, this.transform);
            }
            if (this.transformFlag != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(11, this.transformFlag);
            }
            return size;
        }

        @Override
        public SubtitleAsset mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10: {
                        if (this.base == null) {
                            this.base = new AssetBase();
                        }
                        input.readMessage(this.base);
                        break;
                    }
                    case 16: {
                        this.bindTrackId = input.readInt64();
                        break;
                    }
                    case 26: {
                        this.content = input.readString();
                        break;
                    }
                    case 32: {
                        this.distinguish = input.readBool();
                        break;
                    }
                    case 42: {
                        this.fontName = input.readString();
                        break;
                    }
                    case 48: {
                        this.hideInPreview = input.readBool();
                        break;
                    }
                    case 56: {
                        this.textColor = input.readInt32();
                        break;
                    }
                    case 64: {
                        this.textOutlook = input.readInt32();
                        break;
                    }
                    // Tag 77 is the only fixed 32-bit field in this message; readFloat takes four
                    // bytes.
                    case 77: {
                        this.textSize = input.readFloat();
                        break;
                    }
                    // Tag 82 is field 10; it merges into an existing transform if one is present.
                    case 82: {
                        if (this.transform == null) {
                            this.transform = new AssetTransform();
                        }
                        input.readMessage(this.transform);
                        break;
                    }
                    case 88: {
                        this.transformFlag = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static SubtitleAsset parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new SubtitleAsset(), data);
        }

        public static SubtitleAsset parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new SubtitleAsset().mergeFrom(input);
        }
    }

    /**
     * Animation step of an animated sub asset.
     */
    public static final class KeyFrame extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        private static volatile KeyFrame[] _emptyArray;

        /**
         * Lazy shared empty array, used by AnimatedSubModel.clear for keyFrames.
         */
        public static KeyFrame[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new KeyFrame[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, tag 9, a double.
         */
        public double duration;
        /**
         * Field 2, tag 16, an int32 varint.
         */
        public int timing;
        /**
         * Field 3, tag 26, a nested transform.
         */
        public AssetTransform transform;

        public KeyFrame() {
            clear();
        }

        public KeyFrame clear() {
            duration = 0D;
            timing = 0;
            transform = null;
            cachedSize = -1;
            return this;
        }

        /**
         * A key frame with all three fields unset writes nothing. Inside AnimatedSubModel it still
         * appears as tag 58 with length 0, so its slot in keyFrames is kept.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (Double.doubleToLongBits(this.duration) != Double.doubleToLongBits(0D)) {
                output.writeDouble(1, this.duration);
            }
            if (this.timing != 0) {
                output.writeInt32(2, this.timing);
            }
            if (this.transform != null) {
                output.writeMessage(3, this.transform);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (Double.doubleToLongBits(this.duration) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(1, this.duration);
            }
            if (this.timing != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, this.timing);
            }
            if (this.transform != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.transform);
            }
            return size;
        }

        @Override
        public KeyFrame mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 9: {
                        this.duration = input.readDouble();
                        break;
                    }
                    case 16: {
                        this.timing = input.readInt32();
                        break;
                    }
                    case 26: {
                        if (this.transform == null) {
                            this.transform = new AssetTransform();
                        }
                        input.readMessage(this.transform);
                        break;
                    }
                }
            }
        }

        public static KeyFrame parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new KeyFrame(), data);
        }

        public static KeyFrame parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new KeyFrame().mergeFrom(input);
        }
    }

    /**
     * Crop of an animated sub asset.
     */
    public static final class CropSettings extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * Fields 1 and 2 are int32 varints with tags 8 and 16. A width of 1080 takes two bytes
         * after the tag.
         */
        public int width;
        public int height;
        /**
         * Field 3, tag 26, a nested transform.
         */
        public AssetTransform transform;

        public CropSettings() {
            clear();
        }

        public CropSettings clear() {
            width = 0;
            height = 0;
            transform = null;
            cachedSize = -1;
            return this;
        }

        /**
         * The two sizes come first, then the transform, in field-number order.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.width != 0) {
                output.writeInt32(1, this.width);
            }
            if (this.height != 0) {
                output.writeInt32(2, this.height);
            }
            if (this.transform != null) {
                output.writeMessage(3, this.transform);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.width != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.width);
            }
            if (this.height != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, this.height);
            }
            if (this.transform != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.transform);
            }
            return size;
        }

        /**
         * Tags 8 and 16 are read as varints, and tag 26 merges into an existing transform.
         */
        @Override
        public CropSettings mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 8: {
                        this.width = input.readInt32();
                        break;
                    }
                    case 16: {
                        this.height = input.readInt32();
                        break;
                    }
                    case 26: {
                        if (this.transform == null) {
                            this.transform = new AssetTransform();
                        }
                        input.readMessage(this.transform);
                        break;
                    }
                }
            }
        }

        public static CropSettings parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new CropSettings(), data);
        }

        public static CropSettings parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new CropSettings().mergeFrom(input);
        }
    }

    /**
     * Animated overlay (trailer logo, MV slots).
     */
    public static final class AnimatedSubModel extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        private static volatile AnimatedSubModel[] _emptyArray;

        public static AnimatedSubModel[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AnimatedSubModel[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, tag 10, a nested AssetBase.
         */
        public AssetBase assetBase;
        public int alphaInfo;
        public long bindTrackId;
        /**
         * Field 4, tag 34, a nested range that is kept separate from the ranges inside assetBase.
         */
        public TimeRangeModel clippedRange;
        public CropSettings cropOption;
        public String externalAssetId;
        /**
         * Repeated field 7. Each element is written as its own tag-58 entry in array order, and
         * null slots are skipped, so {a, null, b} reads back as {a, b}.
         */
        public KeyFrame[] keyFrames;
        public int outputWidth;
        public int outputHeight;
        public int renderType;

        public AnimatedSubModel() {
            clear();
        }

        public AnimatedSubModel clear() {
            assetBase = null;
            alphaInfo = 0;
            bindTrackId = 0L;
            clippedRange = null;
            cropOption = null;
            // Starts from the shared empty array rather than null, so code that iterates
            // keyFrames, and the append in mergeFrom, both see length 0.
            externalAssetId = "";
            keyFrames = KeyFrame.emptyArray();
            outputWidth = 0;
            outputHeight = 0;
            renderType = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.assetBase != null) {
                output.writeMessage(1, this.assetBase);
            }
            if (this.alphaInfo != 0) {
                output.writeInt32(2, this.alphaInfo);
            }
            if (this.bindTrackId != 0L) {
                output.writeInt64(3, this.bindTrackId);
            }
            if (this.clippedRange != null) {
                output.writeMessage(4, this.clippedRange);
            }
            if (this.cropOption != null) {
                output.writeMessage(5, this.cropOption);
            }
            if (this.externalAssetId != null && !this.externalAssetId.equals("")) {
                output.writeString(6, this.externalAssetId);
            }
            // Not packed: every element gets its own tag, because message fields cannot be packed.
            if (this.keyFrames != null && this.keyFrames.length > 0) {
                for (int i = 0; i < this.keyFrames.length; i++) {
                    KeyFrame element = this.keyFrames[i];
                    // Null slots are dropped, so the array length after a round trip can be
                    // smaller than before.
                    if (element != null) {
                        output.writeMessage(7, element);
                    }
                }
            }
            if (this.outputWidth != 0) {
                output.writeInt32(8, this.outputWidth);
            }
            if (this.outputHeight != 0) {
                output.writeInt32(9, this.outputHeight);
            }
            if (this.renderType != 0) {
                output.writeInt32(10, this.renderType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.assetBase != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.assetBase);
            }
            if (this.alphaInfo != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, this.alphaInfo);
            }
            if (this.bindTrackId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(3, this.bindTrackId);
            }
            if (this.clippedRange != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, this.clippedRange);
            }
            if (this.cropOption != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(5, this.cropOption);
            }
            if (this.externalAssetId != null && !this.externalAssetId.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(6, this.externalAssetId);
            }
            // Each element counts one tag byte, its length varint and its own size; an empty
            // KeyFrame still costs 2 bytes.
            if (this.keyFrames != null && this.keyFrames.length > 0) {
                for (int i = 0; i < this.keyFrames.length; i++) {
                    KeyFrame element = this.keyFrames[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(7, element);
                    }
                }
            }
            if (this.outputWidth != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(8, this.outputWidth);
            }
            if (this.outputHeight != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(9, this.outputHeight);
            }
            if (this.renderType != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(10, this.renderType);
            }
            return size;
        }

        /**
         * Repeated key frames are collected in runs; scalars and single messages follow the usual
         * last-wins or merge rules.
         */
        @Override
        public AnimatedSubModel mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10: {
                        if (this.assetBase == null) {
                            this.assetBase = new AssetBase();
                        }
                        input.readMessage(this.assetBase);
                        break;
                    }
                    case 16: {
                        this.alphaInfo = input.readInt32();
                        break;
                    }
                    case 24: {
                        this.bindTrackId = input.readInt64();
                        break;
                    }
                    case 34: {
                        if (this.clippedRange == null) {
                            this.clippedRange = new TimeRangeModel();
                        }
                        input.readMessage(this.clippedRange);
                        break;
                    }
                    case 42: {
                        if (this.cropOption == null) {
                            this.cropOption = new CropSettings();
                        }
                        input.readMessage(this.cropOption);
                        break;
                    }
                    case 50: {
                        this.externalAssetId = input.readString();
                        break;
                    }
                    // Tag 58 is field 7. Consecutive entries are read in one pass and appended to
                    // keyFrames.
                    case 58: {
                        // getRepeatedFieldArrayLength counts how many tag-58 entries follow back
                        // to back, the one just read included, then rewinds. The array therefore
                        // grows once per run instead of once per element.
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 58);
                        // Existing elements stay in front, so frames from an earlier run or an
                        // earlier merge are kept.
                        int i = this.keyFrames == null ? 0 : this.keyFrames.length;
                        KeyFrame[] newArray = new KeyFrame[i + arrayLength];
                        // Copying is skipped when there is nothing to keep.
                        if (i != 0) {
                            System.arraycopy(this.keyFrames, 0, newArray, 0, i);
                        }
                        // Each element except the last is followed by readTag, which consumes the
                        // next entry's tag 58 that the count guaranteed. Example: 2 existing
                        // frames and a run of 3 give a 5-slot array, with slots 2 and 3 read in
                        // the loop and slot 4 after it.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new KeyFrame();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The tag after the last element is left for the outer loop, which
                        // dispatches it normally.
                        newArray[i] = new KeyFrame();
                        input.readMessage(newArray[i]);
                        // The new array replaces the field only after every element has been read,
                        // so a failed read leaves the old array in place.
                        this.keyFrames = newArray;
                        break;
                    }
                    case 64: {
                        this.outputWidth = input.readInt32();
                        break;
                    }
                    case 72: {
                        this.outputHeight = input.readInt32();
                        break;
                    }
                    // Field 10, tag 80, the last field of this message.
                    case 80: {
                        this.renderType = input.readInt32();
                        break;
                    }
                }
            }
        }

        public static AnimatedSubModel parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new AnimatedSubModel(), data);
        }

        public static AnimatedSubModel parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new AnimatedSubModel().mergeFrom(input);
        }
    }

    /**
     * Cover template with its texts; transform holds position, scale and rotation.
     */
    public static final class CoverModel extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * Field 1, tag 10, a nested AssetBase.
         */
        public AssetBase assetBase;
        /**
         * Field 2, tag 16, an int32. A value with the top bit set takes ten varint bytes.
         */
        public int backgroundColor;
        public long bindTrackId;
        /**
         * Fields 4 to 7 are strings with tags 34, 42, 50 and 58; each reads back as "" when
         * absent.
         */
        public String coverId;
        public String fontName;
        public String mainTitle;
        public String subTitle;
        /**
         * Field 8, tag 66, a nested transform.
         */
        public AssetTransform transform;

        public CoverModel() {
            clear();
        }

        public CoverModel clear() {
            assetBase = null;
            backgroundColor = 0;
            bindTrackId = 0L;
            coverId = "";
            fontName = "";
            mainTitle = "";
            subTitle = "";
            transform = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes eight fields in number order; empty strings and null messages produce no bytes.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.assetBase != null) {
                output.writeMessage(1, this.assetBase);
            }
            if (this.backgroundColor != 0) {
                output.writeInt32(2, this.backgroundColor);
            }
            if (this.bindTrackId != 0L) {
                output.writeInt64(3, this.bindTrackId);
            }
            if (this.coverId != null && !this.coverId.equals("")) {
                output.writeString(4, this.coverId);
            }
            if (this.fontName != null && !this.fontName.equals("")) {
                output.writeString(5, this.fontName);
            }
            if (this.mainTitle != null && !this.mainTitle.equals("")) {
                output.writeString(6, this.mainTitle);
            }
            if (this.subTitle != null && !this.subTitle.equals("")) {
                output.writeString(7, this.subTitle);
            }
            if (this.transform != null) {
                output.writeMessage(8, this.transform);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.assetBase != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.assetBase);
            }
            if (this.backgroundColor != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, this.backgroundColor);
            }
            if (this.bindTrackId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(3, this.bindTrackId);
            }
            if (this.coverId != null && !this.coverId.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(4, this.coverId);
            }
            if (this.fontName != null && !this.fontName.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(5, this.fontName);
            }
            if (this.mainTitle != null && !this.mainTitle.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(6, this.mainTitle);
            }
            if (this.subTitle != null && !this.subTitle.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(7, this.subTitle);
            }
            if (this.transform != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(8, this.transform);
            }
            return size;
        }

        /**
         * String cases overwrite earlier values, while the two nested messages merge into existing
         * instances.
         */
        @Override
        public CoverModel mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10: {
                        if (this.assetBase == null) {
                            this.assetBase = new AssetBase();
                        }
                        input.readMessage(this.assetBase);
                        break;
                    }
                    case 16: {
                        this.backgroundColor = input.readInt32();
                        break;
                    }
                    case 24: {
                        this.bindTrackId = input.readInt64();
                        break;
                    }
                    case 34: {
                        this.coverId = input.readString();
                        break;
                    }
                    case 42: {
                        this.fontName = input.readString();
                        break;
                    }
                    case 50: {
                        this.mainTitle = input.readString();
                        break;
                    }
                    case 58: {
                        this.subTitle = input.readString();
                        break;
                    }
                    case 66: {
                        if (this.transform == null) {
                            this.transform = new AssetTransform();
                        }
                        input.readMessage(this.transform);
                        break;
                    }
                }
            }
        }

        public static CoverModel parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new CoverModel(), data);
        }

        public static CoverModel parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new CoverModel().mergeFrom(input);
        }
    }

    /**
     * Subtitle text style (enabled .. fontColor) and template info (templateId, type, resDir).
     */
    public static final class StyleParam extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * Field 1, tag 8; only true is written.
         */
        public boolean enabled;
        public String fontId;
        public int styleIndex;
        /**
         * Field 4, a float with tag 37 (4 << 3 | 5).
         */
        public float fontSize;
        public int fontColor;
        /**
         * Fields 6 to 8 are strings with tags 50, 58 and 66.
         */
        public String templateId;
        public String type;
        public String resDir;

        public StyleParam() {
            clear();
        }

        public StyleParam clear() {
            enabled = false;
            fontId = "";
            styleIndex = 0;
            fontSize = 0F;
            fontColor = 0;
            templateId = "";
            type = "";
            resDir = "";
            cachedSize = -1;
            return this;
        }

        /**
         * This one type serves as both ProjectModel.transform (field 4) and ProjectModel.extra
         * (field 10). The bytes carry no marker of which it is; only the parent's field number
         * tells them apart.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.enabled != false) {
                output.writeBool(1, this.enabled);
            }
            if (this.fontId != null && !this.fontId.equals("")) {
                output.writeString(2, this.fontId);
            }
            if (this.styleIndex != 0) {
                output.writeInt32(3, this.styleIndex);
            }
            if (Float.floatToIntBits(this.fontSize) != Float.floatToIntBits(0F)) {
                output.writeFloat(4, this.fontSize);
            }
            if (this.fontColor != 0) {
                output.writeInt32(5, this.fontColor);
            }
            if (this.templateId != null && !this.templateId.equals("")) {
                output.writeString(6, this.templateId);
            }
            if (this.type != null && !this.type.equals("")) {
                output.writeString(7, this.type);
            }
            if (this.resDir != null && !this.resDir.equals("")) {
                output.writeString(8, this.resDir);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.enabled != false) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(1, this.enabled);
            }
            if (this.fontId != null && !this.fontId.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.fontId);
            }
            if (this.styleIndex != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, this.styleIndex);
            }
            if (Float.floatToIntBits(this.fontSize) != Float.floatToIntBits(0F)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeFloatSize(4, this.fontSize);
            }
            if (this.fontColor != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(5, this.fontColor);
            }
            if (this.templateId != null && !this.templateId.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(6, this.templateId);
            }
            if (this.type != null && !this.type.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(7, this.type);
            }
            if (this.resDir != null && !this.resDir.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(8, this.resDir);
            }
            return size;
        }

        /**
         * Seven field cases plus the end case; readFloat is used only for tag 37.
         */
        @Override
        public StyleParam mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 8: {
                        this.enabled = input.readBool();
                        break;
                    }
                    case 18: {
                        this.fontId = input.readString();
                        break;
                    }
                    case 24: {
                        this.styleIndex = input.readInt32();
                        break;
                    }
                    case 37: {
                        this.fontSize = input.readFloat();
                        break;
                    }
                    case 40: {
                        this.fontColor = input.readInt32();
                        break;
                    }
                    case 50: {
                        this.templateId = input.readString();
                        break;
                    }
                    case 58: {
                        this.type = input.readString();
                        break;
                    }
                    case 66: {
                        this.resDir = input.readString();
                        break;
                    }
                }
            }
        }

        public static StyleParam parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new StyleParam(), data);
        }

        public static StyleParam parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new StyleParam().mergeFrom(input);
        }
    }

    /**
     * One line of a text video.
     */
    public static final class TextLineAsset extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        private static volatile TextLineAsset[] _emptyArray;

        /**
         * Lazy shared empty array, used by TextBlock.clear for textLines.
         */
        public static TextLineAsset[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TextLineAsset[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Field 1, tag 10.
         */
        public String text;
        /**
         * Fields 2 and 3 are doubles with tags 17 and 25. A line at startTime 0 has no field 2 on
         * the wire and reads back as 0.
         */
        public double startTime;
        public double duration;
        /**
         * Field 4, tag 34, kept as a string and not parsed here.
         */
        public String color;

        public TextLineAsset() {
            clear();
        }

        public TextLineAsset clear() {
            text = "";
            startTime = 0D;
            duration = 0D;
            color = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Text, then start, then duration, then colour; a line whose fields are all default writes
         * nothing.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.text != null && !this.text.equals("")) {
                output.writeString(1, this.text);
            }
            if (Double.doubleToLongBits(this.startTime) != Double.doubleToLongBits(0D)) {
                output.writeDouble(2, this.startTime);
            }
            if (Double.doubleToLongBits(this.duration) != Double.doubleToLongBits(0D)) {
                output.writeDouble(3, this.duration);
            }
            if (this.color != null && !this.color.equals("")) {
                output.writeString(4, this.color);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.text != null && !this.text.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.text);
            }
            if (Double.doubleToLongBits(this.startTime) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(2, this.startTime);
            }
            if (Double.doubleToLongBits(this.duration) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(3, this.duration);
            }
            if (this.color != null && !this.color.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(4, this.color);
            }
            return size;
        }

        @Override
        public TextLineAsset mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10: {
                        this.text = input.readString();
                        break;
                    }
                    case 17: {
                        this.startTime = input.readDouble();
                        break;
                    }
                    case 25: {
                        this.duration = input.readDouble();
                        break;
                    }
                    case 34: {
                        this.color = input.readString();
                        break;
                    }
                }
            }
        }

        public static TextLineAsset parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new TextLineAsset(), data);
        }

        public static TextLineAsset parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new TextLineAsset().mergeFrom(input);
        }
    }

    /**
     * Text-video content bound to the background track trackId.
     */
    public static final class TextBlock extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * Field 1, tag 10, a nested range.
         */
        public TimeRangeModel timeRange;
        /**
         * Field 2, tag 16, an int64 varint.
         */
        public long trackId;
        public int effectType;
        public String text;
        public String colorId;
        /**
         * Repeated field 6, tag 50. It uses the same one-tag-per-element layout and
         * append-on-merge as AnimatedSubModel.keyFrames.
         */
        public TextLineAsset[] textLines;
        public String fontName;
        public String backgroundPath;
        public String coverText;
        public String coverTextPath;
        public String coverFont;
        /**
         * Field 12, tag 98, a string, so any number it holds is kept as text.
         */
        public String coverSize;
        public String coverCompose;
        public String coverFontColor;
        public String coverPath;
        /**
         * Field 16, tag 130, the first field in this message with a two-byte tag.
         */
        public String videoImageBgStyleType;
        /**
         * Field 17, tag 138, a nested range.
         */
        public TimeRangeModel tail;
        public String from;
        public String recordCount;

        public TextBlock() {
            clear();
        }

        /**
         * Every string returns to "", both ranges to null, and textLines to the shared empty
         * array.
         */
        public TextBlock clear() {
            timeRange = null;
            trackId = 0L;
            effectType = 0;
            text = "";
            colorId = "";
            // The shared empty array means iteration and the append in mergeFrom never meet null
            // after clear.
            textLines = TextLineAsset.emptyArray();
            fontName = "";
            backgroundPath = "";
            coverText = "";
            coverTextPath = "";
            coverFont = "";
            coverSize = "";
            coverCompose = "";
            coverFontColor = "";
            coverPath = "";
            videoImageBgStyleType = "";
            tail = null;
            from = "";
            recordCount = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Writes up to nineteen fields. Most are strings that cost tag plus length plus UTF-8
         * bytes, and nothing is written for the empty ones.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.timeRange != null) {
                output.writeMessage(1, this.timeRange);
            }
            if (this.trackId != 0L) {
                output.writeInt64(2, this.trackId);
            }
            if (this.effectType != 0) {
                output.writeInt32(3, this.effectType);
            }
            if (this.text != null && !this.text.equals("")) {
                output.writeString(4, this.text);
            }
            if (this.colorId != null && !this.colorId.equals("")) {
                output.writeString(5, this.colorId);
            }
            // Each non-null line becomes one tag-50 entry, in array order.
            if (this.textLines != null && this.textLines.length > 0) {
                for (int i = 0; i < this.textLines.length; i++) {
                    TextLineAsset element = this.textLines[i];
                    if (element != null) {
                        output.writeMessage(6, element);
                    }
                }
            }
            if (this.fontName != null && !this.fontName.equals("")) {
                output.writeString(7, this.fontName);
            }
            if (this.backgroundPath != null && !this.backgroundPath.equals("")) {
                output.writeString(8, this.backgroundPath);
            }
            if (this.coverText != null && !this.coverText.equals("")) {
                output.writeString(9, this.coverText);
            }
            if (this.coverTextPath != null && !this.coverTextPath.equals("")) {
                output.writeString(10, this.coverTextPath);
            }
            if (this.coverFont != null && !this.coverFont.equals("")) {
                output.writeString(11, this.coverFont);
            }
            if (this.coverSize != null && !this.coverSize.equals("")) {
                output.writeString(12, this.coverSize);
            }
            if (this.coverCompose != null && !this.coverCompose.equals("")) {
                output.writeString(13, this.coverCompose);
            }
            if (this.coverFontColor != null && !this.coverFontColor.equals("")) {
                output.writeString(14, this.coverFontColor);
            }
            if (this.coverPath != null && !this.coverPath.equals("")) {
                output.writeString(15, this.coverPath);
            }
            if (this.videoImageBgStyleType != null && !this.videoImageBgStyleType.equals("")) {
                output.writeString(16, this.videoImageBgStyleType);
            }
            if (this.tail != null) {
                output.writeMessage(17, this.tail);
            }
            if (this.from != null && !this.from.equals("")) {
                output.writeString(18, this.from);
            }
            if (this.recordCount != null && !this.recordCount.equals("")) {
                output.writeString(19, this.recordCount);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.timeRange != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.timeRange);
            }
            if (this.trackId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(2, this.trackId);
            }
            if (this.effectType != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, this.effectType);
            }
            if (this.text != null && !this.text.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(4, this.text);
            }
            if (this.colorId != null && !this.colorId.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(5, this.colorId);
            }
            if (this.textLines != null && this.textLines.length > 0) {
                for (int i = 0; i < this.textLines.length; i++) {
                    TextLineAsset element = this.textLines[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(6, element);
                    }
                }
            }
            if (this.fontName != null && !this.fontName.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(7, this.fontName);
            }
            if (this.backgroundPath != null && !this.backgroundPath.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(8, this.backgroundPath);
            }
            if (this.coverText != null && !this.coverText.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(9, this.coverText);
            }
            if (this.coverTextPath != null && !this.coverTextPath.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(10, this.coverTextPath);
            }
            if (this.coverFont != null && !this.coverFont.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(11, this.coverFont);
            }
            if (this.coverSize != null && !this.coverSize.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(12, this.coverSize);
            }
            if (this.coverCompose != null && !this.coverCompose.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(13, this.coverCompose);
            }
            if (this.coverFontColor != null && !this.coverFontColor.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(14, this.coverFontColor);
            }
            if (this.coverPath != null && !this.coverPath.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(15, this.coverPath);
            }
            if (this.videoImageBgStyleType != null && !this.videoImageBgStyleType.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(16, this.videoImageBgStyleType);
            }
            if (this.tail != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(17, this.tail);
            }
            if (this.from != null && !this.from.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(18, this.from);
            }
            if (this.recordCount != null && !this.recordCount.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(19, this.recordCount);
            }
            return size;
        }

        /**
         * Nineteen field cases; the range fields merge into existing instances, and every other
         * field is overwritten.
         */
        @Override
        public TextBlock mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 10: {
                        if (this.timeRange == null) {
                            this.timeRange = new TimeRangeModel();
                        }
                        input.readMessage(this.timeRange);
                        break;
                    }
                    case 16: {
                        this.trackId = input.readInt64();
                        break;
                    }
                    case 24: {
                        this.effectType = input.readInt32();
                        break;
                    }
                    case 34: {
                        this.text = input.readString();
                        break;
                    }
                    case 42: {
                        this.colorId = input.readString();
                        break;
                    }
                    // Counts the run of consecutive tag-50 entries, grows the array once, and
                    // appends to any lines already present.
                    case 50: {
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        int i = this.textLines == null ? 0 : this.textLines.length;
                        TextLineAsset[] newArray = new TextLineAsset[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.textLines, 0, newArray, 0, i);
                        }
                        // Every line except the last is followed by readTag, which consumes the
                        // next tag 50. Example: a run of 2 into an empty array reads slot 0 in the
                        // loop and slot 1 after it.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new TextLineAsset();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new TextLineAsset();
                        input.readMessage(newArray[i]);
                        this.textLines = newArray;
                        break;
                    }
                    case 58: {
                        this.fontName = input.readString();
                        break;
                    }
                    case 66: {
                        this.backgroundPath = input.readString();
                        break;
                    }
                    case 74: {
                        this.coverText = input.readString();
                        break;
                    }
                    case 82: {
                        this.coverTextPath = input.readString();
                        break;
                    }
                    case 90: {
                        this.coverFont = input.readString();
                        break;
                    }
                    case 98: {
                        this.coverSize = input.readString();
                        break;
                    }
                    case 106: {
                        this.coverCompose = input.readString();
                        break;
                    }
                    case 114: {
                        this.coverFontColor = input.readString();
                        break;
                    }
                    case 122: {
                        this.coverPath = input.readString();
                        break;
                    }
                    // Tags from 130 up take two bytes on the wire, but readTag returns the whole
                    // value, so these labels match as plain ints.
                    case 130: {
                        this.videoImageBgStyleType = input.readString();
                        break;
                    }
                    // Tag 138 is field 17; it merges into an existing tail range.
                    case 138: {
                        if (this.tail == null) {
                            this.tail = new TimeRangeModel();
                        }
                        input.readMessage(this.tail);
                        break;
                    }
                    case 146: {
                        this.from = input.readString();
                        break;
                    }
                    case 154: {
                        this.recordCount = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Standalone parse; ProjectModel reads this message as its field 8.
         */
        public static TextBlock parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new TextBlock(), data);
        }

        public static TextBlock parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new TextBlock().mergeFrom(input);
        }
    }

    /**
     * MV template assets. Holds the bytes of an MvAssetModel: replaceableAssets (field 3) is read,
     * every other field is kept as it came so the model parses back unchanged.
     */
    public static final class MvAsset extends com.google.protobuf.nano.ExtendableMessageNano<MvAsset> implements java.io.Serializable {

        /**
         * Repeated bytes, field 3, tag 26. Each element is one raw byte array and is not parsed
         * here.
         */
        public byte[][] replaceableAssets;

        public MvAsset() {
            clear();
        }

        /**
         * Also drops the stored unknown fields, so a reused instance cannot carry old fields into
         * the next write.
         */
        public MvAsset clear() {
            // EMPTY_BYTES_ARRAY is the library's shared zero-length byte[][].
            replaceableAssets = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES_ARRAY;
            // unknownFieldData holds every field except 3 exactly as read; null means none are
            // stored.
            unknownFieldData = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the field 3 entries first, then the stored unknown fields through super. If
         * fields 1 or 2 arrived as unknown fields, they end up after field 3 on the wire, which
         * protobuf readers accept.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.replaceableAssets != null && this.replaceableAssets.length > 0) {
                for (byte[] element : this.replaceableAssets) {
                    if (element != null) {
                        output.writeBytes(3, element);
                    }
                }
            }
            // ExtendableMessageNano writes unknownFieldData here, byte for byte as it was read.
            super.writeTo(output);
        }

        /**
         * Counts field 3 and the stored unknown fields together, so the total matches what writeTo
         * emits.
         */
        @Override
        protected int computeSerializedSize() {
            // The base size here includes the stored unknown fields, unlike the other messages,
            // which keep none.
            int size = super.computeSerializedSize();
            if (this.replaceableAssets != null && this.replaceableAssets.length > 0) {
                for (byte[] element : this.replaceableAssets) {
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBytesSize(3, element);
                    }
                }
            }
            return size;
        }

        /**
         * The loop stores unknown fields instead of skipping them; that is the only difference
         * from the other mergeFrom methods.
         */
        @Override
        public MvAsset mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 26 is field 3, length-delimited.
                    case 26: {
                        // Counts consecutive tag-26 entries, then rewinds, so the array is sized
                        // once per run.
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.replaceableAssets == null ? 0 : this.replaceableAssets.length;
                        byte[][] newArray = new byte[i + arrayLength][];
                        if (i != 0) {
                            System.arraycopy(this.replaceableAssets, 0, newArray, 0, i);
                        }
                        // Example: a run of four tag-26 entries into an empty array reads slots 0
                        // to 2 in the loop, each followed by readTag, and slot 3 after the loop.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readBytes();
                            input.readTag();
                        }
                        // The last element is read without a following readTag; the next tag is
                        // left for the outer loop.
                        newArray[i] = input.readBytes();
                        this.replaceableAssets = newArray;
                        break;
                    }
                    default:
                        // storeUnknownField copies the field's tag and bytes into unknownFieldData
                        // instead of discarding them, which lets fields this class does not name
                        // pass through. A false result means an end-group tag and ends the
                        // message.
                        if (!storeUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        // Java serialization goes through the wire bytes so the kept fields survive it too.
        private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
            // Java serialization writes only the protobuf bytes as a single byte[] object. Default
            // field serialization is skipped, and the stored unknown fields travel inside those
            // bytes.
            out.writeObject(toByteArray(this));
        }

        /**
         * Reads back the single byte[] that writeObject wrote and parses it into this instance.
         */
        private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
            // Deserialization does not run this class's constructor, so clear first sets the
            // defaults that mergeFrom expects, such as a non-null replaceableAssets array.
            clear();
            // Without this, the byte array would be parsed through a fresh input wrapped around
            // it, and malformed data would raise InvalidProtocolBufferNanoException from inside
            // readObject.
            mergeFrom(this, (byte[]) in.readObject());
        }

        /**
         * Standalone parse of the MV bytes; ProjectModel reads them as field 16.
         */
        public static MvAsset parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new MvAsset(), data);
        }

        public static MvAsset parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new MvAsset().mergeFrom(input);
        }
    }

    /**
     * Everything edited in a project.
     */
    public static final class ProjectModel extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * Fields 1 and 2, tags 8 and 16.
         */
        public int width;
        public int height;
        public boolean disabled;
        /**
         * Field 4, tag 34, a StyleParam whatever the field's name suggests. Field 10, extra, uses
         * the same type.
         */
        public StyleParam transform;
        public int index;
        /**
         * Field 6, tag 49, a double. clear leaves it at 0, which is not written.
         */
        public double scale;
        public String name;
        /**
         * Field 8, tag 66, a TextBlock.
         */
        public TextBlock config;
        public boolean ready;
        /**
         * Field 10, tag 82, the second StyleParam.
         */
        public StyleParam extra;
        public CoverModel cover;
        /**
         * Repeated fields 12 to 15 with tags 98, 106, 114 and 122. Each starts as its type's
         * shared empty array.
         */
        public TrackAsset[] trackAssets;
        public AudioModel[] audioAssets;
        public SubtitleAsset[] subtitleAssets;
        public AnimatedSubModel[] animatedSubAssets;
        /**
         * Field 16, tag 130, with a two-byte tag. It holds the MV bytes, including fields this
         * code does not name.
         */
        public MvAsset mvAsset;

        public ProjectModel() {
            clear();
        }

        /**
         * Scalars, strings and single messages are reset, and the four lists get their shared
         * empty arrays.
         */
        public ProjectModel clear() {
            width = 0;
            height = 0;
            disabled = false;
            transform = null;
            index = 0;
            scale = 0D;
            name = "";
            config = null;
            ready = false;
            extra = null;
            cover = null;
            // Sharing these arrays is harmless because they have no slots; mergeFrom replaces them
            // with new arrays when elements arrive.
            trackAssets = TrackAsset.emptyArray();
            audioAssets = AudioModel.emptyArray();
            subtitleAssets = SubtitleAsset.emptyArray();
            animatedSubAssets = AnimatedSubModel.emptyArray();
            mvAsset = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writing a project walks the whole tree. Each nested message is sized for its length
         * prefix and then written, level by level down to the transforms and ranges.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.width != 0) {
                output.writeInt32(1, this.width);
            }
            if (this.height != 0) {
                output.writeInt32(2, this.height);
            }
            if (this.disabled != false) {
                output.writeBool(3, this.disabled);
            }
            if (this.transform != null) {
                output.writeMessage(4, this.transform);
            }
            if (this.index != 0) {
                output.writeInt32(5, this.index);
            }
            if (Double.doubleToLongBits(this.scale) != Double.doubleToLongBits(0D)) {
                output.writeDouble(6, this.scale);
            }
            if (this.name != null && !this.name.equals("")) {
                output.writeString(7, this.name);
            }
            if (this.config != null) {
                output.writeMessage(8, this.config);
            }
            if (this.ready != false) {
                output.writeBool(9, this.ready);
            }
            if (this.extra != null) {
                output.writeMessage(10, this.extra);
            }
            if (this.cover != null) {
                output.writeMessage(11, this.cover);
            }
            // Null track slots are skipped, so indexes into trackAssets can shift after a round
            // trip.
            if (this.trackAssets != null && this.trackAssets.length > 0) {
                for (int i = 0; i < this.trackAssets.length; i++) {
                    TrackAsset element = this.trackAssets[i];
                    if (element != null) {
                        output.writeMessage(12, element);
                    }
                }
            }
            if (this.audioAssets != null && this.audioAssets.length > 0) {
                for (int i = 0; i < this.audioAssets.length; i++) {
                    AudioModel element = this.audioAssets[i];
                    if (element != null) {
                        output.writeMessage(13, element);
                    }
                }
            }
            if (this.subtitleAssets != null && this.subtitleAssets.length > 0) {
                for (int i = 0; i < this.subtitleAssets.length; i++) {
                    SubtitleAsset element = this.subtitleAssets[i];
                    if (element != null) {
                        output.writeMessage(14, element);
                    }
                }
            }
            if (this.animatedSubAssets != null && this.animatedSubAssets.length > 0) {
                for (int i = 0; i < this.animatedSubAssets.length; i++) {
                    AnimatedSubModel element = this.animatedSubAssets[i];
                    if (element != null) {
                        output.writeMessage(15, element);
                    }
                }
            }
            // The MV message writes both its field 3 entries and its stored unknown fields inside
            // this one length-delimited entry.
            if (this.mvAsset != null) {
                output.writeMessage(16, this.mvAsset);
            }
            super.writeTo(output);
        }

        /**
         * Adds the same fields in the same order as writeTo; the sizes of the list elements are
         * summed one by one.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.width != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.width);
            }
            if (this.height != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, this.height);
            }
            if (this.disabled != false) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(3, this.disabled);
            }
            if (this.transform != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, this.transform);
            }
            if (this.index != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(5, this.index);
            }
            if (Double.doubleToLongBits(this.scale) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(6, this.scale);
            }
            if (this.name != null && !this.name.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(7, this.name);
            }
            if (this.config != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(8, this.config);
            }
            if (this.ready != false) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(9, this.ready);
            }
            if (this.extra != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(10, this.extra);
            }
            if (this.cover != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(11, this.cover);
            }
            if (this.trackAssets != null && this.trackAssets.length > 0) {
                for (int i = 0; i < this.trackAssets.length; i++) {
                    TrackAsset element = this.trackAssets[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(12, element);
                    }
                }
            }
            if (this.audioAssets != null && this.audioAssets.length > 0) {
                for (int i = 0; i < this.audioAssets.length; i++) {
                    AudioModel element = this.audioAssets[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(13, element);
                    }
                }
            }
            if (this.subtitleAssets != null && this.subtitleAssets.length > 0) {
                for (int i = 0; i < this.subtitleAssets.length; i++) {
                    SubtitleAsset element = this.subtitleAssets[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(14, element);
                    }
                }
            }
            if (this.animatedSubAssets != null && this.animatedSubAssets.length > 0) {
                for (int i = 0; i < this.animatedSubAssets.length; i++) {
                    AnimatedSubModel element = this.animatedSubAssets[i];
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(15, element);
                    }
                }
            }
            if (this.mvAsset != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(16, this.mvAsset);
            }
            return size;
        }

        /**
         * Runs of repeated entries are appended, single messages merge, scalars take the last
         * value, and unknown fields are skipped.
         */
        @Override
        public ProjectModel mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 8: {
                        this.width = input.readInt32();
                        break;
                    }
                    case 16: {
                        this.height = input.readInt32();
                        break;
                    }
                    case 24: {
                        this.disabled = input.readBool();
                        break;
                    }
                    // Tag 34 is field 4; it merges into any existing StyleParam.
                    case 34: {
                        if (this.transform == null) {
                            this.transform = new StyleParam();
                        }
                        input.readMessage(this.transform);
                        break;
                    }
                    case 40: {
                        this.index = input.readInt32();
                        break;
                    }
                    case 49: {
                        this.scale = input.readDouble();
                        break;
                    }
                    case 58: {
                        this.name = input.readString();
                        break;
                    }
                    case 66: {
                        if (this.config == null) {
                            this.config = new TextBlock();
                        }
                        input.readMessage(this.config);
                        break;
                    }
                    case 72: {
                        this.ready = input.readBool();
                        break;
                    }
                    case 82: {
                        if (this.extra == null) {
                            this.extra = new StyleParam();
                        }
                        input.readMessage(this.extra);
                        break;
                    }
                    case 90: {
                        if (this.cover == null) {
                            this.cover = new CoverModel();
                        }
                        input.readMessage(this.cover);
                        break;
                    }
                    // Tag 98 appends a run of tracks. Entries of one field separated by other
                    // fields form separate runs that are appended in turn. Example: 98, 98, 106,
                    // 98 gives two tracks, one audio entry, then a third track.
                    case 98: {
                        // The count covers only back-to-back tag-98 entries; the first different
                        // tag ends the run.
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 98);
                        int i = this.trackAssets == null ? 0 : this.trackAssets.length;
                        TrackAsset[] newArray = new TrackAsset[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.trackAssets, 0, newArray, 0, i);
                        }
                        // Each track except the last is followed by readTag to consume the next
                        // tag 98.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new TrackAsset();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new TrackAsset();
                        input.readMessage(newArray[i]);
                        this.trackAssets = newArray;
                        break;
                    }
                    case 106: {
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 106);
                        int i = this.audioAssets == null ? 0 : this.audioAssets.length;
                        AudioModel[] newArray = new AudioModel[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.audioAssets, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new AudioModel();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new AudioModel();
                        input.readMessage(newArray[i]);
                        this.audioAssets = newArray;
                        break;
                    }
                    case 114: {
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 114);
                        int i = this.subtitleAssets == null ? 0 : this.subtitleAssets.length;
                        SubtitleAsset[] newArray = new SubtitleAsset[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.subtitleAssets, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new SubtitleAsset();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new SubtitleAsset();
                        input.readMessage(newArray[i]);
                        this.subtitleAssets = newArray;
                        break;
                    }
                    case 122: {
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 122);
                        int i = this.animatedSubAssets == null ? 0 : this.animatedSubAssets.length;
                        AnimatedSubModel[] newArray = new AnimatedSubModel[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.animatedSubAssets, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new AnimatedSubModel();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new AnimatedSubModel();
                        input.readMessage(newArray[i]);
                        this.animatedSubAssets = newArray;
                        break;
                    }
                    // A second MvAsset entry merges into the first: its replaceable assets are
                    // appended and its unknown fields are added to the stored ones.
                    case 130: {
                        if (this.mvAsset == null) {
                            this.mvAsset = new MvAsset();
                        }
                        input.readMessage(this.mvAsset);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a bare ProjectModel; a ProjectRecord carries it as field 14.
         */
        public static ProjectModel parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new ProjectModel(), data);
        }

        public static ProjectModel parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new ProjectModel().mergeFrom(input);
        }
    }

    /**
     * A saved project: list columns plus the model.
     */
    public static final class ProjectRecord extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {

        /**
         * Field 1, tag 8, an int64; 0 is not written.
         */
        public long id;
        /**
         * Fields 2 to 5 are strings with tags 18, 26, 34 and 42.
         */
        public String title;
        public String path;
        public String coverUrl;
        public String exportUrl;
        /**
         * Field 6, tag 49, a double.
         */
        public double duration;
        public int videoWidth;
        public int videoHeight;
        /**
         * Fields 9 and 10 are int64 varints with tags 72 and 80. A value around 1.5e12 takes six
         * data bytes after the tag.
         */
        public long createTime;
        public long modifyTime;
        public int videoType;
        public int state;
        /**
         * Field 13, tag 104. 0 is not written, so version 0 and a missing version read the same.
         */
        public int modelVersion;
        /**
         * Field 14, tag 114, the nested ProjectModel. null leaves the record with only its list
         * columns.
         */
        public ProjectModel projectModel;

        public ProjectRecord() {
            clear();
        }

        /**
         * The nested model goes back to null, so a cleared record writes no bytes.
         */
        public ProjectRecord clear() {
            id = 0L;
            title = "";
            path = "";
            coverUrl = "";
            exportUrl = "";
            duration = 0D;
            videoWidth = 0;
            videoHeight = 0;
            createTime = 0L;
            modifyTime = 0L;
            videoType = 0;
            state = 0;
            modelVersion = 0;
            projectModel = null;
            cachedSize = -1;
            return this;
        }

        /**
         * Writes the scalar columns first and the whole project tree last, as field 14.
         */
        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.id != 0L) {
                output.writeInt64(1, this.id);
            }
            if (this.title != null && !this.title.equals("")) {
                output.writeString(2, this.title);
            }
            if (this.path != null && !this.path.equals("")) {
                output.writeString(3, this.path);
            }
            if (this.coverUrl != null && !this.coverUrl.equals("")) {
                output.writeString(4, this.coverUrl);
            }
            if (this.exportUrl != null && !this.exportUrl.equals("")) {
                output.writeString(5, this.exportUrl);
            }
            if (Double.doubleToLongBits(this.duration) != Double.doubleToLongBits(0D)) {
                output.writeDouble(6, this.duration);
            }
            if (this.videoWidth != 0) {
                output.writeInt32(7, this.videoWidth);
            }
            if (this.videoHeight != 0) {
                output.writeInt32(8, this.videoHeight);
            }
            if (this.createTime != 0L) {
                output.writeInt64(9, this.createTime);
            }
            if (this.modifyTime != 0L) {
                output.writeInt64(10, this.modifyTime);
            }
            if (this.videoType != 0) {
                output.writeInt32(11, this.videoType);
            }
            if (this.state != 0) {
                output.writeInt32(12, this.state);
            }
            if (this.modelVersion != 0) {
                output.writeInt32(13, this.modelVersion);
            }
            // The model's bytes, including every nested list and MV message, make up one
            // length-delimited entry.
            if (this.projectModel != null) {
                output.writeMessage(14, this.projectModel);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.id != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(1, this.id);
            }
            if (this.title != null && !this.title.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.title);
            }
            if (this.path != null && !this.path.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.path);
            }
            if (this.coverUrl != null && !this.coverUrl.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(4, this.coverUrl);
            }
            if (this.exportUrl != null && !this.exportUrl.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(5, this.exportUrl);
            }
            if (Double.doubleToLongBits(this.duration) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(6, this.duration);
            }
            if (this.videoWidth != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(7, this.videoWidth);
            }
            if (this.videoHeight != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(8, this.videoHeight);
            }
            if (this.createTime != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(9, this.createTime);
            }
            if (this.modifyTime != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(10, this.modifyTime);
            }
            if (this.videoType != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(11, this.videoType);
            }
            if (this.state != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(12, this.state);
            }
            if (this.modelVersion != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(13, this.modelVersion);
            }
            if (this.projectModel != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(14, this.projectModel);
            }
            return size;
        }

        /**
         * Columns take the last value seen; the project model merges into any existing instance.
         */
        @Override
        public ProjectRecord mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    case 8: {
                        this.id = input.readInt64();
                        break;
                    }
                    case 18: {
                        this.title = input.readString();
                        break;
                    }
                    case 26: {
                        this.path = input.readString();
                        break;
                    }
                    case 34: {
                        this.coverUrl = input.readString();
                        break;
                    }
                    case 42: {
                        this.exportUrl = input.readString();
                        break;
                    }
                    case 49: {
                        this.duration = input.readDouble();
                        break;
                    }
                    case 56: {
                        this.videoWidth = input.readInt32();
                        break;
                    }
                    case 64: {
                        this.videoHeight = input.readInt32();
                        break;
                    }
                    case 72: {
                        this.createTime = input.readInt64();
                        break;
                    }
                    case 80: {
                        this.modifyTime = input.readInt64();
                        break;
                    }
                    case 88: {
                        this.videoType = input.readInt32();
                        break;
                    }
                    case 96: {
                        this.state = input.readInt32();
                        break;
                    }
                    case 104: {
                        this.modelVersion = input.readInt32();
                        break;
                    }
                    // Tag 114 is field 14. readMessage limits reading to the model's length so
                    // that its own loop ends at tag 0.
                    case 114: {
                        if (this.projectModel == null) {
                            this.projectModel = new ProjectModel();
                        }
                        input.readMessage(this.projectModel);
                        break;
                    }
                }
            }
        }

        /**
         * Entry point for a stored record. It parses the record and, through nested readMessage
         * calls, the whole project tree in one pass. A malformed level anywhere fails the entire
         * parse with InvalidProtocolBufferNanoException.
         */
        public static ProjectRecord parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new ProjectRecord(), data);
        }

        /**
         * Reads a record from an open stream up to its end or current limit.
         */
        public static ProjectRecord parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new ProjectRecord().mergeFrom(input);
        }
    }
}
