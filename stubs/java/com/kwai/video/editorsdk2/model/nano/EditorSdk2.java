// Stand-in for the Kwai editor SDK (not available): its data model, the protobuf-nano messages of
// com.kwai.video.editorsdk2.model.nano.EditorSdk2. Written from what the app's code uses; field
// numbers are this stand-in's own and run 1..n in declaration order. Messages serialise for real
// (toByteArray / mergeFrom / parseFrom), null strings are written as unset and null array entries
// are skipped. They are also Serializable, because the app's asset wrappers that hold them are
// copied through Java serialization.
package com.kwai.video.editorsdk2.model.nano;

public final class EditorSdk2 {

    private EditorSdk2() {
    }

    /** A span of media time in seconds: where it starts and how long it lasts. */
    public static final class TimeRange extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public double start;
        public double duration;

        public TimeRange() {
            clear();
        }

        public TimeRange clear() {
            start = 0D;
            duration = 0D;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (Double.doubleToLongBits(this.start) != Double.doubleToLongBits(0D)) {
                output.writeDouble(1, this.start);
            }
            if (Double.doubleToLongBits(this.duration) != Double.doubleToLongBits(0D)) {
                output.writeDouble(2, this.duration);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (Double.doubleToLongBits(this.start) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(1, this.start);
            }
            if (Double.doubleToLongBits(this.duration) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(2, this.duration);
            }
            return size;
        }

        @Override
        public TimeRange mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 9:
                        this.start = input.readDouble();
                        break;
                    case 17:
                        this.duration = input.readDouble();
                        break;
                }
            }
        }

        public static TimeRange parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new TimeRange(), data);
        }

        public static TimeRange parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new TimeRange().mergeFrom(input);
        }
    }

    /** A fraction num/den, e.g. a frame rate of 30/1. */
    public static final class Rational extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public long num;
        public long den;

        public Rational() {
            clear();
        }

        public Rational clear() {
            num = 0L;
            den = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.num != 0L) {
                output.writeInt64(1, this.num);
            }
            if (this.den != 0L) {
                output.writeInt64(2, this.den);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.num != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(1, this.num);
            }
            if (this.den != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(2, this.den);
            }
            return size;
        }

        @Override
        public Rational mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 8:
                        this.num = input.readInt64();
                        break;
                    case 16:
                        this.den = input.readInt64();
                        break;
                }
            }
        }

        public static Rational parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new Rational(), data);
        }

        public static Rational parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new Rational().mergeFrom(input);
        }
    }

    /** An RGBA colour, each channel 0..1. */
    public static final class Color extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public float red;
        public float green;
        public float blue;
        public float alpha;

        public Color() {
            clear();
        }

        public Color clear() {
            red = 0F;
            green = 0F;
            blue = 0F;
            alpha = 0F;
            cachedSize = -1;
            return this;
        }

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
        public Color mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 13:
                        this.red = input.readFloat();
                        break;
                    case 21:
                        this.green = input.readFloat();
                        break;
                    case 29:
                        this.blue = input.readFloat();
                        break;
                    case 37:
                        this.alpha = input.readFloat();
                        break;
                }
            }
        }

        public static Color parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new Color(), data);
        }

        public static Color parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new Color().mergeFrom(input);
        }
    }

    /** Placement of an asset in the frame, in percent: position (50/50 is centred), scale (100 is fit), rotation in degrees, opacity (100 is opaque). */
    public static final class AssetTransform extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public double positionX;
        public double positionY;
        public double scaleX;
        public double scaleY;
        public double rotate;
        public double opacity;

        public AssetTransform() {
            clear();
        }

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
                    case 9:
                        this.positionX = input.readDouble();
                        break;
                    case 17:
                        this.positionY = input.readDouble();
                        break;
                    case 25:
                        this.scaleX = input.readDouble();
                        break;
                    case 33:
                        this.scaleY = input.readDouble();
                        break;
                    case 41:
                        this.rotate = input.readDouble();
                        break;
                    case 49:
                        this.opacity = input.readDouble();
                        break;
                }
            }
        }

        public static AssetTransform parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new AssetTransform(), data);
        }

        public static AssetTransform parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new AssetTransform().mergeFrom(input);
        }
    }

    /** What probing the asset's file found, kept inside the asset so byte copies of a project keep it: duration in seconds, the stored frame size, the rotation in degrees the frame is shown with, frames per second, which streams it has, and whether it is a still image. */
    public static final class ProbedFile extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public double duration;
        public int width;
        public int height;
        public int rotation;
        public double frameRate;
        public boolean hasVideo;
        public boolean hasAudio;
        public boolean isImage;

        public ProbedFile() {
            clear();
        }

        public ProbedFile clear() {
            duration = 0D;
            width = 0;
            height = 0;
            rotation = 0;
            frameRate = 0D;
            hasVideo = false;
            hasAudio = false;
            isImage = false;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (Double.doubleToLongBits(this.duration) != Double.doubleToLongBits(0D)) {
                output.writeDouble(1, this.duration);
            }
            if (this.width != 0) {
                output.writeInt32(2, this.width);
            }
            if (this.height != 0) {
                output.writeInt32(3, this.height);
            }
            if (this.rotation != 0) {
                output.writeInt32(4, this.rotation);
            }
            if (Double.doubleToLongBits(this.frameRate) != Double.doubleToLongBits(0D)) {
                output.writeDouble(5, this.frameRate);
            }
            if (this.hasVideo) {
                output.writeBool(6, this.hasVideo);
            }
            if (this.hasAudio) {
                output.writeBool(7, this.hasAudio);
            }
            if (this.isImage) {
                output.writeBool(8, this.isImage);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (Double.doubleToLongBits(this.duration) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(1, this.duration);
            }
            if (this.width != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, this.width);
            }
            if (this.height != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, this.height);
            }
            if (this.rotation != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(4, this.rotation);
            }
            if (Double.doubleToLongBits(this.frameRate) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(5, this.frameRate);
            }
            if (this.hasVideo) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(6, this.hasVideo);
            }
            if (this.hasAudio) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(7, this.hasAudio);
            }
            if (this.isImage) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(8, this.isImage);
            }
            return size;
        }

        @Override
        public ProbedFile mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 9:
                        this.duration = input.readDouble();
                        break;
                    case 16:
                        this.width = input.readInt32();
                        break;
                    case 24:
                        this.height = input.readInt32();
                        break;
                    case 32:
                        this.rotation = input.readInt32();
                        break;
                    case 41:
                        this.frameRate = input.readDouble();
                        break;
                    case 48:
                        this.hasVideo = input.readBool();
                        break;
                    case 56:
                        this.hasAudio = input.readBool();
                        break;
                    case 64:
                        this.isImage = input.readBool();
                        break;
                }
            }
        }

        public static ProbedFile parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new ProbedFile(), data);
        }

        public static ProbedFile parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new ProbedFile().mergeFrom(input);
        }
    }

    /** A voice-change / audio effect on an asset: effect type, strength and free-form extra parameters. */
    public static final class AudioFilterParam extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public int type;
        public int strength;
        public String extra;

        public AudioFilterParam() {
            clear();
        }

        public AudioFilterParam clear() {
            type = 0;
            strength = 0;
            extra = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (this.strength != 0) {
                output.writeInt32(2, this.strength);
            }
            if (this.extra != null && !this.extra.equals("")) {
                output.writeString(3, this.extra);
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
            return size;
        }

        @Override
        public AudioFilterParam mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 8:
                        this.type = input.readInt32();
                        break;
                    case 16:
                        this.strength = input.readInt32();
                        break;
                    case 26:
                        this.extra = input.readString();
                        break;
                }
            }
        }

        public static AudioFilterParam parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new AudioFilterParam(), data);
        }

        public static AudioFilterParam parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new AudioFilterParam().mergeFrom(input);
        }
    }

    /** A colour (LUT) filter on a track: filter type, intensity 0..1 and the resource files it reads. */
    public static final class ColorFilterParam extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public int type;
        public float intensity;
        public String[] resourceFiles;

        public ColorFilterParam() {
            clear();
        }

        public ColorFilterParam clear() {
            type = 0;
            intensity = 0F;
            resourceFiles = com.google.protobuf.nano.WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (Float.floatToIntBits(this.intensity) != Float.floatToIntBits(0F)) {
                output.writeFloat(2, this.intensity);
            }
            if (this.resourceFiles != null) {
                for (String element : this.resourceFiles) {
                    if (element != null) {
                        output.writeString(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (Float.floatToIntBits(this.intensity) != Float.floatToIntBits(0F)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeFloatSize(2, this.intensity);
            }
            if (this.resourceFiles != null) {
                for (String element : this.resourceFiles) {
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public ColorFilterParam mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 8:
                        this.type = input.readInt32();
                        break;
                    case 21:
                        this.intensity = input.readFloat();
                        break;
                    case 26: {
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.resourceFiles == null ? 0 : this.resourceFiles.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.resourceFiles, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        this.resourceFiles = newArray;
                        break;
                    }
                }
            }
        }

        public static ColorFilterParam parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new ColorFilterParam(), data);
        }

        public static ColorFilterParam parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new ColorFilterParam().mergeFrom(input);
        }
    }

    /** The transition into the next track: type (0 none) and duration in seconds. */
    public static final class TransitionParam extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public int type;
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
                    case 8:
                        this.type = input.readInt32();
                        break;
                    case 17:
                        this.duration = input.readDouble();
                        break;
                }
            }
        }

        public static TransitionParam parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new TransitionParam(), data);
        }

        public static TransitionParam parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new TransitionParam().mergeFrom(input);
        }
    }

    /** Blur applied to a padding background: type, gaussian radius as a fraction of the frame and the black overlay alpha. */
    public static final class BlurOptions extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public int type;
        public double gaussianBlurRadius;
        public double blackAlpha;

        public BlurOptions() {
            clear();
        }

        public BlurOptions clear() {
            type = 0;
            gaussianBlurRadius = 0D;
            blackAlpha = 0D;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (Double.doubleToLongBits(this.gaussianBlurRadius) != Double.doubleToLongBits(0D)) {
                output.writeDouble(2, this.gaussianBlurRadius);
            }
            if (Double.doubleToLongBits(this.blackAlpha) != Double.doubleToLongBits(0D)) {
                output.writeDouble(3, this.blackAlpha);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (Double.doubleToLongBits(this.gaussianBlurRadius) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(2, this.gaussianBlurRadius);
            }
            if (Double.doubleToLongBits(this.blackAlpha) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(3, this.blackAlpha);
            }
            return size;
        }

        @Override
        public BlurOptions mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 8:
                        this.type = input.readInt32();
                        break;
                    case 17:
                        this.gaussianBlurRadius = input.readDouble();
                        break;
                    case 25:
                        this.blackAlpha = input.readDouble();
                        break;
                }
            }
        }

        public static BlurOptions parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new BlurOptions(), data);
        }

        public static BlurOptions parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new BlurOptions().mergeFrom(input);
        }
    }

    /** An image filling the padding area: file path, its blur and how it is positioned (fit, fill, tile...). */
    public static final class PaddingAreaImageOptions extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public String path;
        public BlurOptions blurOptions;
        public int positioningMethod;

        public PaddingAreaImageOptions() {
            clear();
        }

        public PaddingAreaImageOptions clear() {
            path = "";
            blurOptions = null;
            positioningMethod = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.path != null && !this.path.equals("")) {
                output.writeString(1, this.path);
            }
            if (this.blurOptions != null) {
                output.writeMessage(2, this.blurOptions);
            }
            if (this.positioningMethod != 0) {
                output.writeInt32(3, this.positioningMethod);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.path != null && !this.path.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.path);
            }
            if (this.blurOptions != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, this.blurOptions);
            }
            if (this.positioningMethod != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, this.positioningMethod);
            }
            return size;
        }

        @Override
        public PaddingAreaImageOptions mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 10:
                        this.path = input.readString();
                        break;
                    case 18:
                        if (this.blurOptions == null) {
                            this.blurOptions = new BlurOptions();
                        }
                        input.readMessage(this.blurOptions);
                        break;
                    case 24:
                        this.positioningMethod = input.readInt32();
                        break;
                }
            }
        }

        public static PaddingAreaImageOptions parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new PaddingAreaImageOptions(), data);
        }

        public static PaddingAreaImageOptions parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new PaddingAreaImageOptions().mergeFrom(input);
        }
    }

    /** How the area around a track that does not fill the frame is painted: a blurred copy of the current frame, an image or a plain colour. */
    public static final class PaddingAreaOptions extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public boolean useCurrentFrame;
        public BlurOptions currentFrameBlurOptions;
        public PaddingAreaImageOptions image;
        public Color color;

        public PaddingAreaOptions() {
            clear();
        }

        public PaddingAreaOptions clear() {
            useCurrentFrame = false;
            currentFrameBlurOptions = null;
            image = null;
            color = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.useCurrentFrame) {
                output.writeBool(1, this.useCurrentFrame);
            }
            if (this.currentFrameBlurOptions != null) {
                output.writeMessage(2, this.currentFrameBlurOptions);
            }
            if (this.image != null) {
                output.writeMessage(3, this.image);
            }
            if (this.color != null) {
                output.writeMessage(4, this.color);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.useCurrentFrame) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(1, this.useCurrentFrame);
            }
            if (this.currentFrameBlurOptions != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, this.currentFrameBlurOptions);
            }
            if (this.image != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.image);
            }
            if (this.color != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, this.color);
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
                    case 8:
                        this.useCurrentFrame = input.readBool();
                        break;
                    case 18:
                        if (this.currentFrameBlurOptions == null) {
                            this.currentFrameBlurOptions = new BlurOptions();
                        }
                        input.readMessage(this.currentFrameBlurOptions);
                        break;
                    case 26:
                        if (this.image == null) {
                            this.image = new PaddingAreaImageOptions();
                        }
                        input.readMessage(this.image);
                        break;
                    case 34:
                        if (this.color == null) {
                            this.color = new Color();
                        }
                        input.readMessage(this.color);
                        break;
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

    /** One clip of the main video track. */
    public static final class TrackAsset extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        private static volatile TrackAsset[] _emptyArray;

        public static TrackAsset[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TrackAsset[0];
                    }
                }
            }
            return _emptyArray;
        }

        public long assetId;
        public String assetPath;
        public TimeRange clippedRange;
        public double assetSpeed;
        public int rotationDeg;
        public double volume;
        public int alphaInfo;
        public AudioFilterParam audioFilterParam;
        public boolean isReversed;
        public ColorFilterParam colorFilter;
        public TransitionParam transitionParam;
        public int positioningMethod;
        public AssetTransform assetTransform;
        public PaddingAreaOptions paddingAreaOptions;
        public ProbedFile probedAssetFile;

        public TrackAsset() {
            clear();
        }

        public TrackAsset clear() {
            assetId = 0L;
            assetPath = "";
            clippedRange = null;
            assetSpeed = 0D;
            rotationDeg = 0;
            volume = 0D;
            alphaInfo = 0;
            audioFilterParam = null;
            isReversed = false;
            colorFilter = null;
            transitionParam = null;
            positioningMethod = 0;
            assetTransform = null;
            paddingAreaOptions = null;
            probedAssetFile = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.assetId != 0L) {
                output.writeInt64(1, this.assetId);
            }
            if (this.assetPath != null && !this.assetPath.equals("")) {
                output.writeString(2, this.assetPath);
            }
            if (this.clippedRange != null) {
                output.writeMessage(3, this.clippedRange);
            }
            if (Double.doubleToLongBits(this.assetSpeed) != Double.doubleToLongBits(0D)) {
                output.writeDouble(4, this.assetSpeed);
            }
            if (this.rotationDeg != 0) {
                output.writeInt32(5, this.rotationDeg);
            }
            if (Double.doubleToLongBits(this.volume) != Double.doubleToLongBits(0D)) {
                output.writeDouble(6, this.volume);
            }
            if (this.alphaInfo != 0) {
                output.writeInt32(7, this.alphaInfo);
            }
            if (this.audioFilterParam != null) {
                output.writeMessage(8, this.audioFilterParam);
            }
            if (this.isReversed) {
                output.writeBool(9, this.isReversed);
            }
            if (this.colorFilter != null) {
                output.writeMessage(10, this.colorFilter);
            }
            if (this.transitionParam != null) {
                output.writeMessage(11, this.transitionParam);
            }
            if (this.positioningMethod != 0) {
                output.writeInt32(12, this.positioningMethod);
            }
            if (this.assetTransform != null) {
                output.writeMessage(13, this.assetTransform);
            }
            if (this.paddingAreaOptions != null) {
                output.writeMessage(14, this.paddingAreaOptions);
            }
            if (this.probedAssetFile != null) {
                output.writeMessage(15, this.probedAssetFile);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.assetId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(1, this.assetId);
            }
            if (this.assetPath != null && !this.assetPath.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.assetPath);
            }
            if (this.clippedRange != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.clippedRange);
            }
            if (Double.doubleToLongBits(this.assetSpeed) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(4, this.assetSpeed);
            }
            if (this.rotationDeg != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(5, this.rotationDeg);
            }
            if (Double.doubleToLongBits(this.volume) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(6, this.volume);
            }
            if (this.alphaInfo != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(7, this.alphaInfo);
            }
            if (this.audioFilterParam != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(8, this.audioFilterParam);
            }
            if (this.isReversed) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(9, this.isReversed);
            }
            if (this.colorFilter != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(10, this.colorFilter);
            }
            if (this.transitionParam != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(11, this.transitionParam);
            }
            if (this.positioningMethod != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(12, this.positioningMethod);
            }
            if (this.assetTransform != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(13, this.assetTransform);
            }
            if (this.paddingAreaOptions != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(14, this.paddingAreaOptions);
            }
            if (this.probedAssetFile != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(15, this.probedAssetFile);
            }
            return size;
        }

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
                    case 8:
                        this.assetId = input.readInt64();
                        break;
                    case 18:
                        this.assetPath = input.readString();
                        break;
                    case 26:
                        if (this.clippedRange == null) {
                            this.clippedRange = new TimeRange();
                        }
                        input.readMessage(this.clippedRange);
                        break;
                    case 33:
                        this.assetSpeed = input.readDouble();
                        break;
                    case 40:
                        this.rotationDeg = input.readInt32();
                        break;
                    case 49:
                        this.volume = input.readDouble();
                        break;
                    case 56:
                        this.alphaInfo = input.readInt32();
                        break;
                    case 66:
                        if (this.audioFilterParam == null) {
                            this.audioFilterParam = new AudioFilterParam();
                        }
                        input.readMessage(this.audioFilterParam);
                        break;
                    case 72:
                        this.isReversed = input.readBool();
                        break;
                    case 82:
                        if (this.colorFilter == null) {
                            this.colorFilter = new ColorFilterParam();
                        }
                        input.readMessage(this.colorFilter);
                        break;
                    case 90:
                        if (this.transitionParam == null) {
                            this.transitionParam = new TransitionParam();
                        }
                        input.readMessage(this.transitionParam);
                        break;
                    case 96:
                        this.positioningMethod = input.readInt32();
                        break;
                    case 106:
                        if (this.assetTransform == null) {
                            this.assetTransform = new AssetTransform();
                        }
                        input.readMessage(this.assetTransform);
                        break;
                    case 114:
                        if (this.paddingAreaOptions == null) {
                            this.paddingAreaOptions = new PaddingAreaOptions();
                        }
                        input.readMessage(this.paddingAreaOptions);
                        break;
                    case 122:
                        if (this.probedAssetFile == null) {
                            this.probedAssetFile = new ProbedFile();
                        }
                        input.readMessage(this.probedAssetFile);
                        break;
                }
            }
        }

        public static TrackAsset parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new TrackAsset(), data);
        }

        public static TrackAsset parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new TrackAsset().mergeFrom(input);
        }
    }

    /** An audio clip (music, voice-over, sound effect) laid over the project. */
    public static final class AudioAsset extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        private static volatile AudioAsset[] _emptyArray;

        public static AudioAsset[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AudioAsset[0];
                    }
                }
            }
            return _emptyArray;
        }

        public long assetId;
        public String assetPath;
        public TimeRange clippedRange;
        public TimeRange displayRange;
        public double volume;
        public AudioFilterParam audioFilterParam;
        public ProbedFile probedAssetFile;

        public AudioAsset() {
            clear();
        }

        public AudioAsset clear() {
            assetId = 0L;
            assetPath = "";
            clippedRange = null;
            displayRange = null;
            volume = 0D;
            audioFilterParam = null;
            probedAssetFile = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.assetId != 0L) {
                output.writeInt64(1, this.assetId);
            }
            if (this.assetPath != null && !this.assetPath.equals("")) {
                output.writeString(2, this.assetPath);
            }
            if (this.clippedRange != null) {
                output.writeMessage(3, this.clippedRange);
            }
            if (this.displayRange != null) {
                output.writeMessage(4, this.displayRange);
            }
            if (Double.doubleToLongBits(this.volume) != Double.doubleToLongBits(0D)) {
                output.writeDouble(5, this.volume);
            }
            if (this.audioFilterParam != null) {
                output.writeMessage(6, this.audioFilterParam);
            }
            if (this.probedAssetFile != null) {
                output.writeMessage(7, this.probedAssetFile);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.assetId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(1, this.assetId);
            }
            if (this.assetPath != null && !this.assetPath.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.assetPath);
            }
            if (this.clippedRange != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.clippedRange);
            }
            if (this.displayRange != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, this.displayRange);
            }
            if (Double.doubleToLongBits(this.volume) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(5, this.volume);
            }
            if (this.audioFilterParam != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(6, this.audioFilterParam);
            }
            if (this.probedAssetFile != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(7, this.probedAssetFile);
            }
            return size;
        }

        @Override
        public AudioAsset mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 8:
                        this.assetId = input.readInt64();
                        break;
                    case 18:
                        this.assetPath = input.readString();
                        break;
                    case 26:
                        if (this.clippedRange == null) {
                            this.clippedRange = new TimeRange();
                        }
                        input.readMessage(this.clippedRange);
                        break;
                    case 34:
                        if (this.displayRange == null) {
                            this.displayRange = new TimeRange();
                        }
                        input.readMessage(this.displayRange);
                        break;
                    case 41:
                        this.volume = input.readDouble();
                        break;
                    case 50:
                        if (this.audioFilterParam == null) {
                            this.audioFilterParam = new AudioFilterParam();
                        }
                        input.readMessage(this.audioFilterParam);
                        break;
                    case 58:
                        if (this.probedAssetFile == null) {
                            this.probedAssetFile = new ProbedFile();
                        }
                        input.readMessage(this.probedAssetFile);
                        break;
                }
            }
        }

        public static AudioAsset parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new AudioAsset(), data);
        }

        public static AudioAsset parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new AudioAsset().mergeFrom(input);
        }
    }

    /** A still overlay (e.g. a rendered subtitle image) shown during displayRange. */
    public static final class SubAsset extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        private static volatile SubAsset[] _emptyArray;

        public static SubAsset[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SubAsset[0];
                    }
                }
            }
            return _emptyArray;
        }

        public long assetId;
        public String assetPath;
        public TimeRange displayRange;
        public AssetTransform assetTransform;
        public boolean hiddenInPreview;
        public int assetTransformFlag;
        public ProbedFile probedAssetFile;

        public SubAsset() {
            clear();
        }

        public SubAsset clear() {
            assetId = 0L;
            assetPath = "";
            displayRange = null;
            assetTransform = null;
            hiddenInPreview = false;
            assetTransformFlag = 0;
            probedAssetFile = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.assetId != 0L) {
                output.writeInt64(1, this.assetId);
            }
            if (this.assetPath != null && !this.assetPath.equals("")) {
                output.writeString(2, this.assetPath);
            }
            if (this.displayRange != null) {
                output.writeMessage(3, this.displayRange);
            }
            if (this.assetTransform != null) {
                output.writeMessage(4, this.assetTransform);
            }
            if (this.hiddenInPreview) {
                output.writeBool(5, this.hiddenInPreview);
            }
            if (this.assetTransformFlag != 0) {
                output.writeInt32(6, this.assetTransformFlag);
            }
            if (this.probedAssetFile != null) {
                output.writeMessage(7, this.probedAssetFile);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.assetId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(1, this.assetId);
            }
            if (this.assetPath != null && !this.assetPath.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.assetPath);
            }
            if (this.displayRange != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.displayRange);
            }
            if (this.assetTransform != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, this.assetTransform);
            }
            if (this.hiddenInPreview) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(5, this.hiddenInPreview);
            }
            if (this.assetTransformFlag != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(6, this.assetTransformFlag);
            }
            if (this.probedAssetFile != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(7, this.probedAssetFile);
            }
            return size;
        }

        @Override
        public SubAsset mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 8:
                        this.assetId = input.readInt64();
                        break;
                    case 18:
                        this.assetPath = input.readString();
                        break;
                    case 26:
                        if (this.displayRange == null) {
                            this.displayRange = new TimeRange();
                        }
                        input.readMessage(this.displayRange);
                        break;
                    case 34:
                        if (this.assetTransform == null) {
                            this.assetTransform = new AssetTransform();
                        }
                        input.readMessage(this.assetTransform);
                        break;
                    case 40:
                        this.hiddenInPreview = input.readBool();
                        break;
                    case 48:
                        this.assetTransformFlag = input.readInt32();
                        break;
                    case 58:
                        if (this.probedAssetFile == null) {
                            this.probedAssetFile = new ProbedFile();
                        }
                        input.readMessage(this.probedAssetFile);
                        break;
                }
            }
        }

        public static SubAsset parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new SubAsset(), data);
        }

        public static SubAsset parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new SubAsset().mergeFrom(input);
        }
    }

    /** One key frame of an animated overlay: how long it lasts in seconds, the timing curve and the transform reached. */
    public static final class SubAssetAnimationKeyFrame extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        private static volatile SubAssetAnimationKeyFrame[] _emptyArray;

        public static SubAssetAnimationKeyFrame[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SubAssetAnimationKeyFrame[0];
                    }
                }
            }
            return _emptyArray;
        }

        public double duration;
        public int timing;
        public AssetTransform assetTransformation;

        public SubAssetAnimationKeyFrame() {
            clear();
        }

        public SubAssetAnimationKeyFrame clear() {
            duration = 0D;
            timing = 0;
            assetTransformation = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (Double.doubleToLongBits(this.duration) != Double.doubleToLongBits(0D)) {
                output.writeDouble(1, this.duration);
            }
            if (this.timing != 0) {
                output.writeInt32(2, this.timing);
            }
            if (this.assetTransformation != null) {
                output.writeMessage(3, this.assetTransformation);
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
            if (this.assetTransformation != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.assetTransformation);
            }
            return size;
        }

        @Override
        public SubAssetAnimationKeyFrame mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 9:
                        this.duration = input.readDouble();
                        break;
                    case 16:
                        this.timing = input.readInt32();
                        break;
                    case 26:
                        if (this.assetTransformation == null) {
                            this.assetTransformation = new AssetTransform();
                        }
                        input.readMessage(this.assetTransformation);
                        break;
                }
            }
        }

        public static SubAssetAnimationKeyFrame parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new SubAssetAnimationKeyFrame(), data);
        }

        public static SubAssetAnimationKeyFrame parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new SubAssetAnimationKeyFrame().mergeFrom(input);
        }
    }

    /** A crop of an overlay to width x height, placed by transform. */
    public static final class CropOptions extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public int width;
        public int height;
        public AssetTransform transform;

        public CropOptions() {
            clear();
        }

        public CropOptions clear() {
            width = 0;
            height = 0;
            transform = null;
            cachedSize = -1;
            return this;
        }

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

        @Override
        public CropOptions mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 8:
                        this.width = input.readInt32();
                        break;
                    case 16:
                        this.height = input.readInt32();
                        break;
                    case 26:
                        if (this.transform == null) {
                            this.transform = new AssetTransform();
                        }
                        input.readMessage(this.transform);
                        break;
                }
            }
        }

        public static CropOptions parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new CropOptions(), data);
        }

        public static CropOptions parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new CropOptions().mergeFrom(input);
        }
    }

    /** An overlay (image sequence, video or picture) animated by key frames. */
    public static final class AnimatedSubAsset extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        private static volatile AnimatedSubAsset[] _emptyArray;

        public static AnimatedSubAsset[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AnimatedSubAsset[0];
                    }
                }
            }
            return _emptyArray;
        }

        public long assetId;
        public String assetPath;
        public TimeRange displayRange;
        public TimeRange clippedRange;
        public SubAssetAnimationKeyFrame[] keyFrames;
        public String externalAssetId;
        public int outputWidth;
        public int outputHeight;
        public int renderType;
        public int alphaInfo;
        public CropOptions cropOptions;
        public ProbedFile probedAssetFile;

        public AnimatedSubAsset() {
            clear();
        }

        public AnimatedSubAsset clear() {
            assetId = 0L;
            assetPath = "";
            displayRange = null;
            clippedRange = null;
            keyFrames = SubAssetAnimationKeyFrame.emptyArray();
            externalAssetId = "";
            outputWidth = 0;
            outputHeight = 0;
            renderType = 0;
            alphaInfo = 0;
            cropOptions = null;
            probedAssetFile = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.assetId != 0L) {
                output.writeInt64(1, this.assetId);
            }
            if (this.assetPath != null && !this.assetPath.equals("")) {
                output.writeString(2, this.assetPath);
            }
            if (this.displayRange != null) {
                output.writeMessage(3, this.displayRange);
            }
            if (this.clippedRange != null) {
                output.writeMessage(4, this.clippedRange);
            }
            if (this.keyFrames != null) {
                for (SubAssetAnimationKeyFrame element : this.keyFrames) {
                    if (element != null) {
                        output.writeMessage(5, element);
                    }
                }
            }
            if (this.externalAssetId != null && !this.externalAssetId.equals("")) {
                output.writeString(6, this.externalAssetId);
            }
            if (this.outputWidth != 0) {
                output.writeInt32(7, this.outputWidth);
            }
            if (this.outputHeight != 0) {
                output.writeInt32(8, this.outputHeight);
            }
            if (this.renderType != 0) {
                output.writeInt32(9, this.renderType);
            }
            if (this.alphaInfo != 0) {
                output.writeInt32(10, this.alphaInfo);
            }
            if (this.cropOptions != null) {
                output.writeMessage(11, this.cropOptions);
            }
            if (this.probedAssetFile != null) {
                output.writeMessage(12, this.probedAssetFile);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.assetId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(1, this.assetId);
            }
            if (this.assetPath != null && !this.assetPath.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.assetPath);
            }
            if (this.displayRange != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.displayRange);
            }
            if (this.clippedRange != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, this.clippedRange);
            }
            if (this.keyFrames != null) {
                for (SubAssetAnimationKeyFrame element : this.keyFrames) {
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(5, element);
                    }
                }
            }
            if (this.externalAssetId != null && !this.externalAssetId.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(6, this.externalAssetId);
            }
            if (this.outputWidth != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(7, this.outputWidth);
            }
            if (this.outputHeight != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(8, this.outputHeight);
            }
            if (this.renderType != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(9, this.renderType);
            }
            if (this.alphaInfo != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(10, this.alphaInfo);
            }
            if (this.cropOptions != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(11, this.cropOptions);
            }
            if (this.probedAssetFile != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(12, this.probedAssetFile);
            }
            return size;
        }

        @Override
        public AnimatedSubAsset mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 8:
                        this.assetId = input.readInt64();
                        break;
                    case 18:
                        this.assetPath = input.readString();
                        break;
                    case 26:
                        if (this.displayRange == null) {
                            this.displayRange = new TimeRange();
                        }
                        input.readMessage(this.displayRange);
                        break;
                    case 34:
                        if (this.clippedRange == null) {
                            this.clippedRange = new TimeRange();
                        }
                        input.readMessage(this.clippedRange);
                        break;
                    case 42: {
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        int i = this.keyFrames == null ? 0 : this.keyFrames.length;
                        SubAssetAnimationKeyFrame[] newArray = new SubAssetAnimationKeyFrame[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.keyFrames, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new SubAssetAnimationKeyFrame();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new SubAssetAnimationKeyFrame();
                        input.readMessage(newArray[i]);
                        this.keyFrames = newArray;
                        break;
                    }
                    case 50:
                        this.externalAssetId = input.readString();
                        break;
                    case 56:
                        this.outputWidth = input.readInt32();
                        break;
                    case 64:
                        this.outputHeight = input.readInt32();
                        break;
                    case 72:
                        this.renderType = input.readInt32();
                        break;
                    case 80:
                        this.alphaInfo = input.readInt32();
                        break;
                    case 90:
                        if (this.cropOptions == null) {
                            this.cropOptions = new CropOptions();
                        }
                        input.readMessage(this.cropOptions);
                        break;
                    case 98:
                        if (this.probedAssetFile == null) {
                            this.probedAssetFile = new ProbedFile();
                        }
                        input.readMessage(this.probedAssetFile);
                        break;
                }
            }
        }

        public static AnimatedSubAsset parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new AnimatedSubAsset(), data);
        }

        public static AnimatedSubAsset parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new AnimatedSubAsset().mergeFrom(input);
        }
    }

    /** A whole project: the tracks in play order, the overlays, output size and mix settings. muteFlags bit 1 mutes the tracks' own sound. */
    public static final class VideoEditorProject extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public long projectId;
        public TrackAsset[] trackAssets;
        public AudioAsset[] audioAssets;
        public SubAsset[] subAssets;
        public AnimatedSubAsset[] animatedSubAssets;
        public int projectOutputWidth;
        public int projectOutputHeight;
        public Color marginColor;
        public boolean blurPaddingArea;
        public int muteFlags;
        public boolean pitchShifts;

        public VideoEditorProject() {
            clear();
        }

        public VideoEditorProject clear() {
            projectId = 0L;
            trackAssets = TrackAsset.emptyArray();
            audioAssets = AudioAsset.emptyArray();
            subAssets = SubAsset.emptyArray();
            animatedSubAssets = AnimatedSubAsset.emptyArray();
            projectOutputWidth = 0;
            projectOutputHeight = 0;
            marginColor = null;
            blurPaddingArea = false;
            muteFlags = 0;
            pitchShifts = false;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.projectId != 0L) {
                output.writeInt64(1, this.projectId);
            }
            if (this.trackAssets != null) {
                for (TrackAsset element : this.trackAssets) {
                    if (element != null) {
                        output.writeMessage(2, element);
                    }
                }
            }
            if (this.audioAssets != null) {
                for (AudioAsset element : this.audioAssets) {
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            if (this.subAssets != null) {
                for (SubAsset element : this.subAssets) {
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            if (this.animatedSubAssets != null) {
                for (AnimatedSubAsset element : this.animatedSubAssets) {
                    if (element != null) {
                        output.writeMessage(5, element);
                    }
                }
            }
            if (this.projectOutputWidth != 0) {
                output.writeInt32(6, this.projectOutputWidth);
            }
            if (this.projectOutputHeight != 0) {
                output.writeInt32(7, this.projectOutputHeight);
            }
            if (this.marginColor != null) {
                output.writeMessage(8, this.marginColor);
            }
            if (this.blurPaddingArea) {
                output.writeBool(9, this.blurPaddingArea);
            }
            if (this.muteFlags != 0) {
                output.writeInt32(10, this.muteFlags);
            }
            if (this.pitchShifts) {
                output.writeBool(11, this.pitchShifts);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.projectId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(1, this.projectId);
            }
            if (this.trackAssets != null) {
                for (TrackAsset element : this.trackAssets) {
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, element);
                    }
                }
            }
            if (this.audioAssets != null) {
                for (AudioAsset element : this.audioAssets) {
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (this.subAssets != null) {
                for (SubAsset element : this.subAssets) {
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            if (this.animatedSubAssets != null) {
                for (AnimatedSubAsset element : this.animatedSubAssets) {
                    if (element != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(5, element);
                    }
                }
            }
            if (this.projectOutputWidth != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(6, this.projectOutputWidth);
            }
            if (this.projectOutputHeight != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(7, this.projectOutputHeight);
            }
            if (this.marginColor != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(8, this.marginColor);
            }
            if (this.blurPaddingArea) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(9, this.blurPaddingArea);
            }
            if (this.muteFlags != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(10, this.muteFlags);
            }
            if (this.pitchShifts) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(11, this.pitchShifts);
            }
            return size;
        }

        @Override
        public VideoEditorProject mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 8:
                        this.projectId = input.readInt64();
                        break;
                    case 18: {
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        int i = this.trackAssets == null ? 0 : this.trackAssets.length;
                        TrackAsset[] newArray = new TrackAsset[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.trackAssets, 0, newArray, 0, i);
                        }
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
                    case 26: {
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.audioAssets == null ? 0 : this.audioAssets.length;
                        AudioAsset[] newArray = new AudioAsset[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.audioAssets, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new AudioAsset();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new AudioAsset();
                        input.readMessage(newArray[i]);
                        this.audioAssets = newArray;
                        break;
                    }
                    case 34: {
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = this.subAssets == null ? 0 : this.subAssets.length;
                        SubAsset[] newArray = new SubAsset[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.subAssets, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new SubAsset();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new SubAsset();
                        input.readMessage(newArray[i]);
                        this.subAssets = newArray;
                        break;
                    }
                    case 42: {
                        int arrayLength = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 42);
                        int i = this.animatedSubAssets == null ? 0 : this.animatedSubAssets.length;
                        AnimatedSubAsset[] newArray = new AnimatedSubAsset[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.animatedSubAssets, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new AnimatedSubAsset();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new AnimatedSubAsset();
                        input.readMessage(newArray[i]);
                        this.animatedSubAssets = newArray;
                        break;
                    }
                    case 48:
                        this.projectOutputWidth = input.readInt32();
                        break;
                    case 56:
                        this.projectOutputHeight = input.readInt32();
                        break;
                    case 66:
                        if (this.marginColor == null) {
                            this.marginColor = new Color();
                        }
                        input.readMessage(this.marginColor);
                        break;
                    case 72:
                        this.blurPaddingArea = input.readBool();
                        break;
                    case 80:
                        this.muteFlags = input.readInt32();
                        break;
                    case 88:
                        this.pitchShifts = input.readBool();
                        break;
                }
            }
        }

        public static VideoEditorProject parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new VideoEditorProject(), data);
        }

        public static VideoEditorProject parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new VideoEditorProject().mergeFrom(input);
        }
    }

    /** Options for opening a file as an asset. */
    public static final class InputFileOptions extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public int loadImageFlags;

        public InputFileOptions() {
            clear();
        }

        public InputFileOptions clear() {
            loadImageFlags = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.loadImageFlags != 0) {
                output.writeInt32(1, this.loadImageFlags);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.loadImageFlags != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.loadImageFlags);
            }
            return size;
        }

        @Override
        public InputFileOptions mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 8:
                        this.loadImageFlags = input.readInt32();
                        break;
                }
            }
        }

        public static InputFileOptions parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new InputFileOptions(), data);
        }

        public static InputFileOptions parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new InputFileOptions().mergeFrom(input);
        }
    }

    /** How a project is encoded: output size, frame rate, encoder (1 x264, 5 MediaCodec) and its settings, audio bitrate, whether to drop the video track, and the file comment. */
    public static final class ExportOptions extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public int width;
        public int height;
        public Rational videoFrameRate;
        public int videoEncoderType;
        public int videoGopSize;
        public long videoBitrate;
        public String x264Preset;
        public String x264Params;
        public long audioBitrate;
        public boolean discardVideoTrackInMediaFile;
        public String comment;

        public ExportOptions() {
            clear();
        }

        public ExportOptions clear() {
            width = 0;
            height = 0;
            videoFrameRate = null;
            videoEncoderType = 0;
            videoGopSize = 0;
            videoBitrate = 0L;
            x264Preset = "";
            x264Params = "";
            audioBitrate = 0L;
            discardVideoTrackInMediaFile = false;
            comment = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.width != 0) {
                output.writeInt32(1, this.width);
            }
            if (this.height != 0) {
                output.writeInt32(2, this.height);
            }
            if (this.videoFrameRate != null) {
                output.writeMessage(3, this.videoFrameRate);
            }
            if (this.videoEncoderType != 0) {
                output.writeInt32(4, this.videoEncoderType);
            }
            if (this.videoGopSize != 0) {
                output.writeInt32(5, this.videoGopSize);
            }
            if (this.videoBitrate != 0L) {
                output.writeInt64(6, this.videoBitrate);
            }
            if (this.x264Preset != null && !this.x264Preset.equals("")) {
                output.writeString(7, this.x264Preset);
            }
            if (this.x264Params != null && !this.x264Params.equals("")) {
                output.writeString(8, this.x264Params);
            }
            if (this.audioBitrate != 0L) {
                output.writeInt64(9, this.audioBitrate);
            }
            if (this.discardVideoTrackInMediaFile) {
                output.writeBool(10, this.discardVideoTrackInMediaFile);
            }
            if (this.comment != null && !this.comment.equals("")) {
                output.writeString(11, this.comment);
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
            if (this.videoFrameRate != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.videoFrameRate);
            }
            if (this.videoEncoderType != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(4, this.videoEncoderType);
            }
            if (this.videoGopSize != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(5, this.videoGopSize);
            }
            if (this.videoBitrate != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(6, this.videoBitrate);
            }
            if (this.x264Preset != null && !this.x264Preset.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(7, this.x264Preset);
            }
            if (this.x264Params != null && !this.x264Params.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(8, this.x264Params);
            }
            if (this.audioBitrate != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(9, this.audioBitrate);
            }
            if (this.discardVideoTrackInMediaFile) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(10, this.discardVideoTrackInMediaFile);
            }
            if (this.comment != null && !this.comment.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(11, this.comment);
            }
            return size;
        }

        @Override
        public ExportOptions mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 8:
                        this.width = input.readInt32();
                        break;
                    case 16:
                        this.height = input.readInt32();
                        break;
                    case 26:
                        if (this.videoFrameRate == null) {
                            this.videoFrameRate = new Rational();
                        }
                        input.readMessage(this.videoFrameRate);
                        break;
                    case 32:
                        this.videoEncoderType = input.readInt32();
                        break;
                    case 40:
                        this.videoGopSize = input.readInt32();
                        break;
                    case 48:
                        this.videoBitrate = input.readInt64();
                        break;
                    case 58:
                        this.x264Preset = input.readString();
                        break;
                    case 66:
                        this.x264Params = input.readString();
                        break;
                    case 72:
                        this.audioBitrate = input.readInt64();
                        break;
                    case 80:
                        this.discardVideoTrackInMediaFile = input.readBool();
                        break;
                    case 90:
                        this.comment = input.readString();
                        break;
                }
            }
        }

        public static ExportOptions parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new ExportOptions(), data);
        }

        public static ExportOptions parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new ExportOptions().mergeFrom(input);
        }
    }

    /** An error reported by a player or export task. */
    public static final class EditorSdkError extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public int code;
        public String message;
        public int type;

        public EditorSdkError() {
            clear();
        }

        public EditorSdkError clear() {
            code = 0;
            message = "";
            type = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.code != 0) {
                output.writeInt32(1, this.code);
            }
            if (this.message != null && !this.message.equals("")) {
                output.writeString(2, this.message);
            }
            if (this.type != 0) {
                output.writeInt32(3, this.type);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.code != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.code);
            }
            if (this.message != null && !this.message.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.message);
            }
            if (this.type != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, this.type);
            }
            return size;
        }

        @Override
        public EditorSdkError mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 8:
                        this.code = input.readInt32();
                        break;
                    case 18:
                        this.message = input.readString();
                        break;
                    case 24:
                        this.type = input.readInt32();
                        break;
                }
            }
        }

        public static EditorSdkError parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new EditorSdkError(), data);
        }

        public static EditorSdkError parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new EditorSdkError().mergeFrom(input);
        }
    }

    /** A span of the output that was rendered, in seconds. */
    public static final class RenderRange extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        private static volatile RenderRange[] _emptyArray;

        public static RenderRange[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new RenderRange[0];
                    }
                }
            }
            return _emptyArray;
        }

        public double start;
        public double duration;

        public RenderRange() {
            clear();
        }

        public RenderRange clear() {
            start = 0D;
            duration = 0D;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (Double.doubleToLongBits(this.start) != Double.doubleToLongBits(0D)) {
                output.writeDouble(1, this.start);
            }
            if (Double.doubleToLongBits(this.duration) != Double.doubleToLongBits(0D)) {
                output.writeDouble(2, this.duration);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (Double.doubleToLongBits(this.start) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(1, this.start);
            }
            if (Double.doubleToLongBits(this.duration) != Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(2, this.duration);
            }
            return size;
        }

        @Override
        public RenderRange mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 9:
                        this.start = input.readDouble();
                        break;
                    case 17:
                        this.duration = input.readDouble();
                        break;
                }
            }
        }

        public static RenderRange parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new RenderRange(), data);
        }

        public static RenderRange parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new RenderRange().mergeFrom(input);
        }
    }

    /** Decoder choice, as strings: the decoder type for the main track and for the others, and whether decoded frames are cached. */
    public static final class AndroidDecoderConfig extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public String cvdType;
        public String tvdType;
        public String cvdCacheOn;

        public AndroidDecoderConfig() {
            clear();
        }

        public AndroidDecoderConfig clear() {
            cvdType = "";
            tvdType = "";
            cvdCacheOn = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.cvdType != null && !this.cvdType.equals("")) {
                output.writeString(1, this.cvdType);
            }
            if (this.tvdType != null && !this.tvdType.equals("")) {
                output.writeString(2, this.tvdType);
            }
            if (this.cvdCacheOn != null && !this.cvdCacheOn.equals("")) {
                output.writeString(3, this.cvdCacheOn);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.cvdType != null && !this.cvdType.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.cvdType);
            }
            if (this.tvdType != null && !this.tvdType.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.tvdType);
            }
            if (this.cvdCacheOn != null && !this.cvdCacheOn.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.cvdCacheOn);
            }
            return size;
        }

        @Override
        public AndroidDecoderConfig mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 10:
                        this.cvdType = input.readString();
                        break;
                    case 18:
                        this.tvdType = input.readString();
                        break;
                    case 26:
                        this.cvdCacheOn = input.readString();
                        break;
                }
            }
        }

        public static AndroidDecoderConfig parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new AndroidDecoderConfig(), data);
        }

        public static AndroidDecoderConfig parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new AndroidDecoderConfig().mergeFrom(input);
        }
    }

    /** Where resource files live. */
    public static final class ResourcePathConfig extends com.google.protobuf.nano.MessageNano implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public String colorFilterPath;

        public ResourcePathConfig() {
            clear();
        }

        public ResourcePathConfig clear() {
            colorFilterPath = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.colorFilterPath != null && !this.colorFilterPath.equals("")) {
                output.writeString(1, this.colorFilterPath);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.colorFilterPath != null && !this.colorFilterPath.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.colorFilterPath);
            }
            return size;
        }

        @Override
        public ResourcePathConfig mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    case 10:
                        this.colorFilterPath = input.readString();
                        break;
                }
            }
        }

        public static ResourcePathConfig parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new ResourcePathConfig(), data);
        }

        public static ResourcePathConfig parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new ResourcePathConfig().mergeFrom(input);
        }
    }
}
