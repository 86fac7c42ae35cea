/*
 * Each message class follows the same pattern. clear resets every field to its default and drops
 * the cached size. writeTo emits only fields that differ from their default, and
 * computeSerializedSize sums exactly the same fields, so a length prefix matches the bytes
 * written. mergeFrom reads tags until the input ends: it overwrites scalars, merges into an
 * existing nested message and appends to repeated fields. Reading a message back from its own
 * bytes gives null or empty strings and arrays as their empty defaults, while a null nested
 * message stays null.
 */
package unnamed;

/**
 * Frame-level messages of the long link (header, request and reply bodies), protobuf-nano.
 * Field numbers must not change: both ends of the link parse them.
 */
public final class Protocol {

    /**
     * Never instantiated; the class only groups the nested message types.
     */
    private Protocol() {
    }

    /**
     * Request body of an upstream frame, enciphered and signed as the frame header says.
     */
    public static final class UpRequest extends com.google.protobuf.nano.MessageNano {

        /** Command name, e.g. "Basic.Register". */
        public String command;
        public long seqId;
        /** 1 for a request. */
        public int type;
        /** The command's own message. */
        public byte[] payload;
        /**
         * Null means absent. mergeFrom creates it the first time field 5 is read.
         */
        public RequestExtra extra;

        public UpRequest() {
            // After clear every field has its default, so a new message serializes to zero bytes.
            clear();
        }

        public UpRequest clear() {
            command = "";
            seqId = 0L;
            type = 0;
            payload = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            extra = null;
            // -1 marks the size as not yet computed, so the next getSerializedSize recomputes it
            // instead of using a stale value.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            // An empty command is skipped just like a null one, and a reader gets "" back in both
            // cases.
            if (this.command != null && !this.command.equals("")) {
                output.writeString(1, this.command);
            }
            // A zero seqId is not written and reads back as 0, so 0 cannot be told apart from an
            // unset id.
            if (this.seqId != 0L) {
                output.writeInt64(2, this.seqId);
            }
            if (this.type != 0) {
                output.writeInt32(3, this.type);
            }
            if (this.payload != null && this.payload.length > 0) {
                output.writeBytes(4, this.payload);
            }
            if (this.extra != null) {
                // writeMessage writes a length prefix taken from extra's computed size, then
                // extra's own fields.
                output.writeMessage(5, this.extra);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // This must test the same conditions as writeTo, field by field. If they differ, a
            // nested message's length prefix no longer matches its bytes.
            int size = super.computeSerializedSize();
            if (this.command != null && !this.command.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.command);
            }
            if (this.seqId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(2, this.seqId);
            }
            if (this.type != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, this.type);
            }
            if (this.payload != null && this.payload.length > 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBytesSize(4, this.payload);
            }
            if (this.extra != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(5, this.extra);
            }
            return size;
        }

        @Override
        public UpRequest mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            // Each tag is the field number times 8 plus the wire type: 0 for a varint, 2 for
            // length-delimited data.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag gives 0 at the end of input, which ends the message.
                    case 0:
                        return this;
                    default:
                        // Fields this class does not know are skipped by parseUnknownField. A
                        // false result stops parsing and returns what has been read so far.
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // 10 = field 1 × 8 + 2, the length-delimited command string.
                    case 10:
                        this.command = input.readString();
                        break;
                    // 16 = field 2 × 8 + 0, seqId as a varint.
                    case 16:
                        this.seqId = input.readInt64();
                        break;
                    // 24 = field 3 × 8 + 0, type as a varint.
                    case 24:
                        this.type = input.readInt32();
                        break;
                    // 34 = field 4 × 8 + 2, the payload bytes.
                    case 34:
                        this.payload = input.readBytes();
                        break;
                    // 42 = field 5 × 8 + 2. An existing extra is reused, so a second occurrence
                    // merges into it instead of replacing it.
                    case 42:
                        if (this.extra == null) {
                            this.extra = new RequestExtra();
                        }
                        input.readMessage(this.extra);
                        break;
                }
            }
        }

        /**
         * Parses the whole array into a new message. Malformed bytes raise
         * InvalidProtocolBufferNanoException.
         */
        public static UpRequest parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new UpRequest(), data);
        }

        /**
         * Reads from the stream's current position until tag 0 or the stream's limit.
         */
        public static UpRequest parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new UpRequest().mergeFrom(input);
        }
    }

    /**
     * Per-request extras.
     */
    public static final class RequestExtra extends com.google.protobuf.nano.MessageNano {

        /** Random per request. */
        public long nonce;
        public int flag;

        public RequestExtra() {
            clear();
        }

        public RequestExtra clear() {
            nonce = 0L;
            flag = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            // A nonce of 0 is not written, so on the far side it cannot be told apart from a
            // missing extra field.
            if (this.nonce != 0L) {
                output.writeInt64(1, this.nonce);
            }
            if (this.flag != 0) {
                output.writeInt32(2, this.flag);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.nonce != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(1, this.nonce);
            }
            if (this.flag != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, this.flag);
            }
            return size;
        }

        @Override
        public RequestExtra mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // 8 = field 1 × 8 + 0, the nonce varint.
                    case 8:
                        this.nonce = input.readInt64();
                        break;
                    // 16 = field 2 × 8 + 0, the flag varint.
                    case 16:
                        this.flag = input.readInt32();
                        break;
                }
            }
        }

        public static RequestExtra parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new RequestExtra(), data);
        }

        public static RequestExtra parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new RequestExtra().mergeFrom(input);
        }
    }

    /**
     * The account token carried by frames signed with the session key.
     */
    public static final class ServiceToken extends com.google.protobuf.nano.MessageNano {

        public int tokenType;
        public byte[] token;

        public ServiceToken() {
            clear();
        }

        public ServiceToken clear() {
            tokenType = 0;
            // EMPTY_BYTES is a shared zero-length array. Parsing replaces it rather than filling
            // it.
            token = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.tokenType != 0) {
                output.writeInt32(1, this.tokenType);
            }
            // An empty token is skipped, the same as null.
            if (this.token != null && this.token.length > 0) {
                output.writeBytes(2, this.token);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.tokenType != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.tokenType);
            }
            if (this.token != null && this.token.length > 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBytesSize(2, this.token);
            }
            return size;
        }

        @Override
        public ServiceToken mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // 8 = field 1 × 8 + 0, tokenType.
                    case 8:
                        this.tokenType = input.readInt32();
                        break;
                    // 18 = field 2 × 8 + 2, the token bytes.
                    case 18:
                        this.token = input.readBytes();
                        break;
                }
            }
        }

        public static ServiceToken parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new ServiceToken(), data);
        }

        public static ServiceToken parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new ServiceToken().mergeFrom(input);
        }
    }

    /**
     * Frame header, in both directions: how the payload is enciphered and signed.
     */
    public static final class UpPacketInfo extends com.google.protobuf.nano.MessageNano {

        public int appId;
        public long sessionId;
        /** Seconds. */
        public long timestamp;
        public int sendFlag;
        /** Cipher of the body: 0 none, 1 deflate. */
        public int encryptFlag;
        /** Length of the body before the cipher. */
        public int payloadLength;
        /** 0 none, 1 session key, 2 alternate key. */
        public int signType;
        public ServiceToken serviceToken;
        public long seqId;
        /**
         * Repeated field 10. It is written unpacked, one tag per value, but read in both the
         * unpacked form (tag 80) and the packed form (tag 82).
         */
        public int[] extraFlags;

        public UpPacketInfo() {
            clear();
        }

        public UpPacketInfo clear() {
            appId = 0;
            sessionId = 0L;
            timestamp = 0L;
            sendFlag = 0;
            encryptFlag = 0;
            payloadLength = 0;
            signType = 0;
            serviceToken = null;
            seqId = 0L;
            // The shared empty array is never written into. Parsing always allocates a new, longer
            // array.
            extraFlags = com.google.protobuf.nano.WireFormatNano.EMPTY_INT_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.appId != 0) {
                output.writeInt32(1, this.appId);
            }
            if (this.sessionId != 0L) {
                output.writeInt64(2, this.sessionId);
            }
            if (this.timestamp != 0L) {
                output.writeInt64(3, this.timestamp);
            }
            if (this.sendFlag != 0) {
                output.writeInt32(4, this.sendFlag);
            }
            if (this.encryptFlag != 0) {
                output.writeInt32(5, this.encryptFlag);
            }
            if (this.payloadLength != 0) {
                output.writeInt32(6, this.payloadLength);
            }
            if (this.signType != 0) {
                output.writeInt32(7, this.signType);
            }
            // The token goes out as a nested length-delimited message only when it is set.
            if (this.serviceToken != null) {
                output.writeMessage(8, this.serviceToken);
            }
            if (this.seqId != 0L) {
                output.writeInt64(9, this.seqId);
            }
            // Each value gets its own field-10 tag. Zeros are written too, since the
            // skip-if-default rule applies only to single fields.
            if (this.extraFlags != null) {
                for (int value : this.extraFlags) {
                    output.writeInt32(10, value);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.appId != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.appId);
            }
            if (this.sessionId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(2, this.sessionId);
            }
            if (this.timestamp != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(3, this.timestamp);
            }
            if (this.sendFlag != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(4, this.sendFlag);
            }
            if (this.encryptFlag != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(5, this.encryptFlag);
            }
            if (this.payloadLength != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(6, this.payloadLength);
            }
            if (this.signType != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(7, this.signType);
            }
            if (this.serviceToken != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(8, this.serviceToken);
            }
            if (this.seqId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(9, this.seqId);
            }
            if (this.extraFlags != null) {
                // Each element costs a one-byte tag plus its varint. For example, values {1, 2, 3}
                // add 3 × (1 + 1) = 6 bytes, while a negative int32 takes a 10-byte varint and so
                // adds 11.
                for (int value : this.extraFlags) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(10, value);
                }
            }
            return size;
        }

        @Override
        public UpPacketInfo mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // 8 through 72 step by 8 through fields 1 to 9. Fields 1 to 7 and 9 are
                    // varints; field 8 is tag 66, length-delimited.
                    case 8:
                        this.appId = input.readInt32();
                        break;
                    case 16:
                        this.sessionId = input.readInt64();
                        break;
                    case 24:
                        this.timestamp = input.readInt64();
                        break;
                    case 32:
                        this.sendFlag = input.readInt32();
                        break;
                    case 40:
                        this.encryptFlag = input.readInt32();
                        break;
                    case 48:
                        this.payloadLength = input.readInt32();
                        break;
                    case 56:
                        this.signType = input.readInt32();
                        break;
                    // 66 = field 8 × 8 + 2, the nested ServiceToken, merged into any token already
                    // read.
                    case 66:
                        if (this.serviceToken == null) {
                            this.serviceToken = new ServiceToken();
                        }
                        input.readMessage(this.serviceToken);
                        break;
                    case 72:
                        this.seqId = input.readInt64();
                        break;
                    // 80 = field 10 × 8 + 0, a single unpacked value. The array grows by one per
                    // tag: with 2 values present, they are copied into a new array of length 3 and
                    // the new value goes at index 2.
                    case 80: {
                        int i = this.extraFlags == null ? 0 : this.extraFlags.length;
                        int[] newArray = new int[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.extraFlags, 0, newArray, 0, i);
                        }
                        newArray[i] = input.readInt32();
                        this.extraFlags = newArray;
                        break;
                    }
                    case 82: {
                        // 82 = field 10 × 8 + 2, packed values. The varint read first is the byte
                        // length. pushLimit confines reading to those bytes and returns the outer
                        // limit for popLimit.
                        int limit = input.pushLimit(input.readRawVarint32());
                        int count = 0;
                        int start = input.getPosition();
                        // The first pass only counts the varints, so the array can be allocated
                        // once at its final size.
                        while (input.getBytesUntilLimit() > 0) {
                            input.readInt32();
                            count++;
                        }
                        // The position goes back to the first value so the second pass can read
                        // the same varints into the array.
                        input.rewindToPosition(start);
                        // The new values are appended after any already read. For example, 2
                        // existing values plus a packed run of 3 give an array of 5, with the new
                        // values at indexes 2 to 4.
                        int i = this.extraFlags == null ? 0 : this.extraFlags.length;
                        int[] newArray = new int[i + count];
                        if (i != 0) {
                            System.arraycopy(this.extraFlags, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length; i++) {
                            newArray[i] = input.readInt32();
                        }
                        this.extraFlags = newArray;
                        // Restores the outer limit so the fields after the packed run are read
                        // too.
                        input.popLimit(limit);
                        break;
                    }
                }
            }
        }

        /**
         * Parses the whole array; malformed bytes raise InvalidProtocolBufferNanoException.
         */
        public static UpPacketInfo parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new UpPacketInfo(), data);
        }

        public static UpPacketInfo parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new UpPacketInfo().mergeFrom(input);
        }
    }

    /**
     * Body of a downstream frame: a reply (same seqId as its request) or a push.
     */
    public static final class DownPacketBody extends com.google.protobuf.nano.MessageNano {

        public String command;
        public byte[] payload;
        /**
         * 0 is not written and reads back as 0, so it cannot be told apart from a missing code.
         */
        public int errorCode;
        public String errorMessageCode;
        public long seqId;

        public DownPacketBody() {
            clear();
        }

        public DownPacketBody clear() {
            command = "";
            payload = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            errorCode = 0;
            errorMessageCode = "";
            seqId = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.command != null && !this.command.equals("")) {
                output.writeString(1, this.command);
            }
            if (this.payload != null && this.payload.length > 0) {
                output.writeBytes(2, this.payload);
            }
            // A negative code is written as a 10-byte varint, and computeInt32Size counts it the
            // same way, so size and output still agree.
            if (this.errorCode != 0) {
                output.writeInt32(3, this.errorCode);
            }
            // Skipped when null or empty; a reader gets "" in both cases.
            if (this.errorMessageCode != null && !this.errorMessageCode.equals("")) {
                output.writeString(4, this.errorMessageCode);
            }
            if (this.seqId != 0L) {
                output.writeInt64(5, this.seqId);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // This mirrors the writeTo conditions one for one, so the cached size matches the
            // bytes written.
            if (this.command != null && !this.command.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.command);
            }
            if (this.payload != null && this.payload.length > 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBytesSize(2, this.payload);
            }
            if (this.errorCode != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, this.errorCode);
            }
            if (this.errorMessageCode != null && !this.errorMessageCode.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(4, this.errorMessageCode);
            }
            if (this.seqId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(5, this.seqId);
            }
            return size;
        }

        @Override
        public DownPacketBody mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // 10 = field 1 × 8 + 2, the command string.
                    case 10:
                        this.command = input.readString();
                        break;
                    // 18 = field 2 × 8 + 2, the payload bytes.
                    case 18:
                        this.payload = input.readBytes();
                        break;
                    // 24 = field 3 × 8 + 0, the error code varint.
                    case 24:
                        this.errorCode = input.readInt32();
                        break;
                    // 34 = field 4 × 8 + 2, the errorMessageCode string.
                    case 34:
                        this.errorMessageCode = input.readString();
                        break;
                    // 40 = field 5 × 8 + 0, the seqId varint.
                    case 40:
                        this.seqId = input.readInt64();
                        break;
                }
            }
        }

        public static DownPacketBody parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new DownPacketBody(), data);
        }

        /**
         * Reads from the stream's current position until tag 0 or the stream's limit, into a new
         * message.
         */
        public static DownPacketBody parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new DownPacketBody().mergeFrom(input);
        }
    }
}
