/*
 * Defines the protobuf-nano messages that the link's basic commands exchange, each able to
 * serialize itself, measure its encoded size and parse itself back. All follow one scheme: clear
 * sets proto defaults, writeTo emits only non-default fields in field-number order,
 * computeSerializedSize counts exactly those bytes, and mergeFrom reads tags until input ends,
 * skipping unknown ones. Nested messages (AppInfo, DeviceProfile, ClientConfig and PushToken in
 * RegisterRequest, AccessPoint in ApcConfig, ApcConfig and CompressConfig in the replies) go out
 * as length-prefixed records, so their sizes are computed before writing. One concept can use
 * different field numbers in different messages.
 */
package unnamed;

/**
 * Messages of the link's basic commands (handshake, ping, register, keep-alive, unregister),
 * protobuf-nano. Field numbers must not change: both ends of the link parse them.
 */
public final class LinkProtos {

    /**
     * Never instantiated; the class only groups the message types.
     */
    private LinkProtos() {
    }

    /**
     * Basic.Handshake (type 1) and Basic.Ping (type 2, mode 1 normal, 2 fast).
     */
    public static final class HandshakeRequest extends com.google.protobuf.nano.MessageNano {

        /**
         * Field 1. Zero is the default and is not written, so a receiver reads an unset type as 0.
         */
        public int type;
        /**
         * Field 2, handled like type: only a nonzero mode reaches the wire.
         */
        public int mode;

        /**
         * Every constructor runs clear, so a new message holds the defaults that mergeFrom then
         * overwrites field by field.
         */
        public HandshakeRequest() {
            clear();
        }

        public HandshakeRequest clear() {
            type = 0;
            mode = 0;
            // -1 means no encoded size is cached. The library stores the size here when it
            // computes it and uses the cached value as the length prefix when this message is
            // nested in another, so a field changed between those two steps would make the prefix
            // wrong.
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            // writeInt32 sign-extends negative values, so a negative type takes ten varint bytes
            // instead of one.
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (this.mode != 0) {
                output.writeInt32(2, this.mode);
            }
            // Whatever the base class writes comes after the known fields.
            super.writeTo(output);
        }

        /**
         * Must test the same conditions as writeTo, field by field. With type 1 and mode 2 it
         * gives 2 + 2 = 4 bytes: tag 0x08, value 1, tag 0x10, value 2.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (this.mode != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, this.mode);
            }
            return size;
        }

        @Override
        public HandshakeRequest mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            // Loops until readTag returns 0. A field seen twice keeps its last value, and fields
            // absent from the input keep whatever the object already held, so merging into a used
            // object mixes old and new values.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        // Unknown tags are skipped, so fields the peer adds do not break parsing.
                        // parseUnknownField returns false at an end-group tag, which ends this
                        // message.
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    // Tag 8 is field 1 shifted left by three, with wire type 0 (varint).
                    case 8:
                        this.type = input.readInt32();
                        break;
                    // Tag 16 is field 2 as a varint.
                    case 16:
                        this.mode = input.readInt32();
                        break;
                }
            }
        }

        /**
         * Parses a whole byte array into a new message. Malformed or truncated data throws
         * InvalidProtocolBufferNanoException.
         */
        public static HandshakeRequest parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new HandshakeRequest(), data);
        }

        /**
         * Reads from an open input up to its end or its current limit, which is how a message
         * embedded in a larger buffer is read.
         */
        public static HandshakeRequest parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new HandshakeRequest().mergeFrom(input);
        }
    }

    /**
     * Reply to handshake and ping.
     */
    public static final class HandshakeResponse extends com.google.protobuf.nano.MessageNano {

        /** The client's public address, 4 or 16 bytes. */
        public byte[] clientIp;
        /**
         * Field 2, an int64; it stays 0 when the reply leaves it out.
         */
        public long serverTimestamp;

        public HandshakeResponse() {
            clear();
        }

        public HandshakeResponse clear() {
            // Uses the library's shared zero-length array, so an absent address reads as empty,
            // never as null.
            clientIp = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            serverTimestamp = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            // Null and empty arrays are both left off the wire, so a receiver cannot tell them
            // apart.
            if (this.clientIp != null && this.clientIp.length > 0) {
                output.writeBytes(1, this.clientIp);
            }
            if (this.serverTimestamp != 0L) {
                output.writeInt64(2, this.serverTimestamp);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.clientIp != null && this.clientIp.length > 0) {
                // Counts the tag, the length varint and the bytes: a 4-byte address costs 1 + 1 +
                // 4 = 6 bytes, and a 16-byte one costs 1 + 1 + 16 = 18.
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBytesSize(1, this.clientIp);
            }
            if (this.serverTimestamp != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(2, this.serverTimestamp);
            }
            return size;
        }

        @Override
        public HandshakeResponse mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 10 is field 1 with wire type 2, a length-prefixed run of bytes.
                    case 10:
                        this.clientIp = input.readBytes();
                        break;
                    // Tag 16 is field 2, read as a varint int64.
                    case 16:
                        this.serverTimestamp = input.readInt64();
                        break;
                }
            }
        }

        public static HandshakeResponse parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new HandshakeResponse(), data);
        }

        public static HandshakeResponse parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new HandshakeResponse().mergeFrom(input);
        }
    }

    /**
     * The registering app.
     */
    public static final class AppInfo extends com.google.protobuf.nano.MessageNano {

        /**
         * Fields 1 to 4 are strings that default to the empty string, so after clear they are
         * never null.
         */
        public String appName;
        public String appVersion;
        public String releaseChannel;
        public String sdkVersion;
        /**
         * Field 5, a map from string to string. It stays null until it is set or until the first
         * entry is parsed.
         */
        public java.util.Map<String, String> extensionInfo;

        public AppInfo() {
            clear();
        }

        public AppInfo clear() {
            appName = "";
            appVersion = "";
            releaseChannel = "";
            sdkVersion = "";
            // Null rather than an empty map, so writeTo skips field 5 and computeSerializedSize
            // adds nothing for it.
            extensionInfo = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            // An empty string is left out just like null, so a receiver reads both back as the
            // empty string.
            if (this.appName != null && !this.appName.equals("")) {
                output.writeString(1, this.appName);
            }
            if (this.appVersion != null && !this.appVersion.equals("")) {
                output.writeString(2, this.appVersion);
            }
            if (this.releaseChannel != null && !this.releaseChannel.equals("")) {
                output.writeString(3, this.releaseChannel);
            }
            if (this.sdkVersion != null && !this.sdkVersion.equals("")) {
                output.writeString(4, this.sdkVersion);
            }
            if (this.extensionInfo != null) {
                // Each map entry goes out as its own field-5 record, with the key as field 1 and
                // the value as field 2; entries follow the map's iteration order.
                com.google.protobuf.nano.InternalNano.serializeMapField(output, this.extensionInfo, 5, com.google.protobuf.nano.InternalNano.TYPE_STRING, com.google.protobuf.nano.InternalNano.TYPE_STRING);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.appName != null && !this.appName.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(1, this.appName);
            }
            if (this.appVersion != null && !this.appVersion.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.appVersion);
            }
            if (this.releaseChannel != null && !this.releaseChannel.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.releaseChannel);
            }
            if (this.sdkVersion != null && !this.sdkVersion.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(4, this.sdkVersion);
            }
            if (this.extensionInfo != null) {
                // Must count the entries exactly as serializeMapField writes them, or an enclosing
                // RegisterRequest gets a wrong length prefix.
                size += com.google.protobuf.nano.InternalNano.computeMapFieldSize(this.extensionInfo, 5, com.google.protobuf.nano.InternalNano.TYPE_STRING, com.google.protobuf.nano.InternalNano.TYPE_STRING);
            }
            return size;
        }

        @Override
        public AppInfo mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tags 10, 18, 26 and 34 are fields 1 to 4, each length-prefixed (field number
                    // times eight, plus 2).
                    case 10:
                        this.appName = input.readString();
                        break;
                    case 18:
                        this.appVersion = input.readString();
                        break;
                    case 26:
                        this.releaseChannel = input.readString();
                        break;
                    case 34:
                        this.sdkVersion = input.readString();
                        break;
                    case 42:
                        // Tag 42 is one map entry of field 5. mergeMapEntry creates the map
                        // through the factory on first use and inserts the pair, so a repeated key
                        // keeps the later value. The 10 and 18 passed in are the key and value
                        // tags inside the entry.
                        this.extensionInfo = com.google.protobuf.nano.InternalNano.mergeMapEntry(input, this.extensionInfo, com.google.protobuf.nano.MapFactories.getMapFactory(), com.google.protobuf.nano.InternalNano.TYPE_STRING, com.google.protobuf.nano.InternalNano.TYPE_STRING, null, 10, 18);
                        break;
                }
            }
        }

        public static AppInfo parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new AppInfo(), data);
        }

        public static AppInfo parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new AppInfo().mergeFrom(input);
        }
    }

    /**
     * The registering device; platform 1 is Android.
     */
    public static final class DeviceProfile extends com.google.protobuf.nano.MessageNano {

        /**
         * Field 1 as a varint; the default 0 is omitted.
         */
        public int platform;
        public String model;
        /**
         * Fields 3 to 5 are three separate identifier strings, and each is omitted when empty.
         */
        public String deviceId;
        public String softDid;
        public String appDid;
        public String manufacturer;

        public DeviceProfile() {
            clear();
        }

        /**
         * Resets all six fields, so a reused profile does not keep strings from an earlier parse.
         */
        public DeviceProfile clear() {
            platform = 0;
            model = "";
            deviceId = "";
            softDid = "";
            appDid = "";
            manufacturer = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.platform != 0) {
                output.writeInt32(1, this.platform);
            }
            if (this.model != null && !this.model.equals("")) {
                output.writeString(2, this.model);
            }
            if (this.deviceId != null && !this.deviceId.equals("")) {
                output.writeString(3, this.deviceId);
            }
            if (this.softDid != null && !this.softDid.equals("")) {
                output.writeString(4, this.softDid);
            }
            if (this.appDid != null && !this.appDid.equals("")) {
                output.writeString(5, this.appDid);
            }
            if (this.manufacturer != null && !this.manufacturer.equals("")) {
                output.writeString(6, this.manufacturer);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // A profile with platform 1 and model "abc" measures 2 + (1 + 1 + 3) = 7 bytes.
            if (this.platform != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.platform);
            }
            if (this.model != null && !this.model.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(2, this.model);
            }
            if (this.deviceId != null && !this.deviceId.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.deviceId);
            }
            if (this.softDid != null && !this.softDid.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(4, this.softDid);
            }
            if (this.appDid != null && !this.appDid.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(5, this.appDid);
            }
            if (this.manufacturer != null && !this.manufacturer.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(6, this.manufacturer);
            }
            return size;
        }

        @Override
        public DeviceProfile mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 8 is the platform. The string fields 2 to 6 arrive as tags 18, 26, 34,
                    // 42 and 50.
                    case 8:
                        this.platform = input.readInt32();
                        break;
                    case 18:
                        this.model = input.readString();
                        break;
                    case 26:
                        this.deviceId = input.readString();
                        break;
                    case 34:
                        this.softDid = input.readString();
                        break;
                    case 42:
                        this.appDid = input.readString();
                        break;
                    case 50:
                        this.manufacturer = input.readString();
                        break;
                }
            }
        }

        public static DeviceProfile parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new DeviceProfile(), data);
        }

        public static DeviceProfile parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new DeviceProfile().mergeFrom(input);
        }
    }

    /**
     * Client capabilities.
     */
    public static final class ClientConfig extends com.google.protobuf.nano.MessageNano {

        /**
         * Field 1. With type 0 the message encodes to zero bytes, yet RegisterRequest still writes
         * a set ClientConfig as a two-byte record (tag plus length 0).
         */
        public int type;

        public ClientConfig() {
            clear();
        }

        public ClientConfig clear() {
            type = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            return size;
        }

        @Override
        public ClientConfig mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 8 is field 1 as a varint.
                    case 8:
                        this.type = input.readInt32();
                        break;
                }
            }
        }

        public static ClientConfig parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new ClientConfig(), data);
        }

        public static ClientConfig parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new ClientConfig().mergeFrom(input);
        }
    }

    /**
     * A vendor push token.
     */
    public static final class PushToken extends com.google.protobuf.nano.MessageNano {

        /**
         * Field 1; zero is omitted.
         */
        public int type;
        /**
         * Field 2, the raw token bytes, empty by default.
         */
        public byte[] token;
        public String extra;

        public PushToken() {
            clear();
        }

        public PushToken clear() {
            type = 0;
            token = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            extra = "";
            cachedSize = -1;
            return this;
        }

        /**
         * One shared zero-length array for the class, built on first use. Being volatile and set
         * under the library's lock, it gives every thread the same instance.
         */
        private static volatile PushToken[] emptyArray;

        public static PushToken[] emptyArray() {
            // The second test inside the lock stops two threads that both saw null from each
            // building an array.
            if (emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (emptyArray == null) {
                        emptyArray = new PushToken[0];
                    }
                }
            }
            return emptyArray;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (this.token != null && this.token.length > 0) {
                output.writeBytes(2, this.token);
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
            if (this.token != null && this.token.length > 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBytesSize(2, this.token);
            }
            if (this.extra != null && !this.extra.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.extra);
            }
            return size;
        }

        @Override
        public PushToken mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 18 is the token bytes (field 2), and tag 26 is the extra string (field
                    // 3).
                    case 18:
                        this.token = input.readBytes();
                        break;
                    case 26:
                        this.extra = input.readString();
                        break;
                }
            }
        }

        public static PushToken parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new PushToken(), data);
        }

        public static PushToken parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new PushToken().mergeFrom(input);
        }
    }

    /**
     * Basic.Register, signed with the session key.
     */
    public static final class RegisterRequest extends com.google.protobuf.nano.MessageNano {

        /**
         * Fields 1 to 3 are nested messages, null until set; a null one is left off the wire.
         */
        public AppInfo appInfo;
        public DeviceProfile device;
        public ClientConfig config;
        /**
         * Field 4, repeated. It starts as the shared array from PushToken.emptyArray.
         */
        public PushToken[] pushTokens;
        /**
         * Field 5; 0 is omitted.
         */
        public int connectType;
        /** 1 background, 2 foreground. */
        public int appState;
        /**
         * Field 7 as an int64. An instanceId of 0 is never sent, so a register without an instance
         * id carries no field 7.
         */
        public long instanceId;
        /**
         * Field 8; 0 is omitted, so with no flags set the request carries no field 8.
         */
        public int clientFlag;

        public RegisterRequest() {
            clear();
        }

        /**
         * Resets every field, including the nested messages and the token array, so a reused
         * request does not carry over earlier values.
         */
        public RegisterRequest clear() {
            appInfo = null;
            device = null;
            config = null;
            pushTokens = PushToken.emptyArray();
            connectType = 0;
            appState = 0;
            instanceId = 0L;
            clientFlag = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.appInfo != null) {
                // writeMessage writes the tag, then the nested message's size as a varint, then
                // its bytes.
                output.writeMessage(1, this.appInfo);
            }
            if (this.device != null) {
                output.writeMessage(2, this.device);
            }
            if (this.config != null) {
                output.writeMessage(3, this.config);
            }
            if (this.pushTokens != null) {
                // Each non-null element becomes its own field-4 record. Null entries are skipped,
                // so the receiver can see fewer tokens than the array holds.
                for (int i = 0; i < this.pushTokens.length; i++) {
                    if (this.pushTokens[i] != null) {
                        output.writeMessage(4, this.pushTokens[i]);
                    }
                }
            }
            if (this.connectType != 0) {
                output.writeInt32(5, this.connectType);
            }
            if (this.appState != 0) {
                output.writeInt32(6, this.appState);
            }
            if (this.instanceId != 0L) {
                output.writeInt64(7, this.instanceId);
            }
            if (this.clientFlag != 0) {
                output.writeInt32(8, this.clientFlag);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.appInfo != null) {
                // computeMessageSize is the tag plus the length varint plus the nested size: a
                // ClientConfig with type 1 is 2 bytes, so field 3 costs 1 + 1 + 2 = 4.
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.appInfo);
            }
            if (this.device != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, this.device);
            }
            if (this.config != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.config);
            }
            if (this.pushTokens != null) {
                for (int i = 0; i < this.pushTokens.length; i++) {
                    if (this.pushTokens[i] != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, this.pushTokens[i]);
                    }
                }
            }
            if (this.connectType != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(5, this.connectType);
            }
            if (this.appState != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(6, this.appState);
            }
            if (this.instanceId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(7, this.instanceId);
            }
            if (this.clientFlag != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(8, this.clientFlag);
            }
            return size;
        }

        @Override
        public RegisterRequest mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // A second field-1 record merges into the same AppInfo instead of
                        // replacing it, and the same holds for device and config below.
                        if (this.appInfo == null) {
                            this.appInfo = new AppInfo();
                        }
                        input.readMessage(this.appInfo);
                        break;
                    case 18:
                        if (this.device == null) {
                            this.device = new DeviceProfile();
                        }
                        input.readMessage(this.device);
                        break;
                    case 26:
                        if (this.config == null) {
                            this.config = new ClientConfig();
                        }
                        input.readMessage(this.config);
                        break;
                    case 34: {
                        // Repeated records are appended one at a time. The array is copied into
                        // one a slot longer and the new PushToken is parsed into the last slot, so
                        // three records grow it to 1, 2 and then 3 elements, in input order.
                        int i = this.pushTokens == null ? 0 : this.pushTokens.length;
                        PushToken[] newArray = new PushToken[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.pushTokens, 0, newArray, 0, i);
                        }
                        newArray[i] = new PushToken();
                        input.readMessage(newArray[i]);
                        this.pushTokens = newArray;
                        break;
                    }
                    // Tags 40, 48, 56 and 64 are fields 5 to 8 as varints (field number times
                    // eight).
                    case 40:
                        this.connectType = input.readInt32();
                        break;
                    case 48:
                        this.appState = input.readInt32();
                        break;
                    case 56:
                        this.instanceId = input.readInt64();
                        break;
                    case 64:
                        this.clientFlag = input.readInt32();
                        break;
                }
            }
        }

        /**
         * Parses a register request from bytes. A missing appInfo, device or config comes back
         * null, not as an empty message.
         */
        public static RegisterRequest parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new RegisterRequest(), data);
        }

        public static RegisterRequest parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new RegisterRequest().mergeFrom(input);
        }
    }

    /**
     * A server: type 0 is an IP, type 2 a host name.
     */
    public static final class AccessPoint extends com.google.protobuf.nano.MessageNano {

        public int type;
        /**
         * Field 2, the address bytes, empty by default.
         */
        public byte[] ip;
        /**
         * Field 3, the empty string by default.
         */
        public String host;
        /**
         * Field 4. Port 0 is not written, so a receiver reads an unset port as 0.
         */
        public int port;

        public AccessPoint() {
            clear();
        }

        public AccessPoint clear() {
            type = 0;
            ip = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            host = "";
            port = 0;
            cachedSize = -1;
            return this;
        }

        /**
         * The class has its own shared empty array, which ApcConfig uses for its repeated server
         * lists.
         */
        private static volatile AccessPoint[] emptyArray;

        public static AccessPoint[] emptyArray() {
            if (emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (emptyArray == null) {
                        emptyArray = new AccessPoint[0];
                    }
                }
            }
            return emptyArray;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (this.ip != null && this.ip.length > 0) {
                output.writeBytes(2, this.ip);
            }
            if (this.host != null && !this.host.equals("")) {
                output.writeString(3, this.host);
            }
            if (this.port != 0) {
                output.writeInt32(4, this.port);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (this.ip != null && this.ip.length > 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBytesSize(2, this.ip);
            }
            if (this.host != null && !this.host.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(3, this.host);
            }
            if (this.port != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(4, this.port);
            }
            return size;
        }

        @Override
        public AccessPoint mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tags 8 and 32 are the varint fields 1 and 4; tags 18 and 26 are the
                    // length-prefixed fields 2 and 3.
                    case 8:
                        this.type = input.readInt32();
                        break;
                    case 18:
                        this.ip = input.readBytes();
                        break;
                    case 26:
                        this.host = input.readString();
                        break;
                    case 32:
                        this.port = input.readInt32();
                        break;
                }
            }
        }

        public static AccessPoint parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new AccessPoint(), data);
        }

        public static AccessPoint parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new AccessPoint().mergeFrom(input);
        }
    }

    /**
     * Server choice pushed by the server.
     */
    public static final class ApcConfig extends com.google.protobuf.nano.MessageNano {

        /**
         * Fields 1 and 2 are repeated AccessPoint lists, empty by default.
         */
        public AccessPoint[] optimalServers;
        public AccessPoint[] backupServers;
        /**
         * Field 3, a single AccessPoint, or null when absent.
         */
        public AccessPoint forceServer;
        /**
         * Field 4, a repeated int32 that is read in both packed and unpacked form.
         */
        public int[] compressTypes;

        public ApcConfig() {
            clear();
        }

        public ApcConfig clear() {
            optimalServers = AccessPoint.emptyArray();
            backupServers = AccessPoint.emptyArray();
            forceServer = null;
            // The library's shared zero-length int array.
            compressTypes = com.google.protobuf.nano.WireFormatNano.EMPTY_INT_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            // Null elements of the server lists are skipped, as with the push tokens in
            // RegisterRequest.
            if (this.optimalServers != null) {
                for (int i = 0; i < this.optimalServers.length; i++) {
                    if (this.optimalServers[i] != null) {
                        output.writeMessage(1, this.optimalServers[i]);
                    }
                }
            }
            if (this.backupServers != null) {
                for (int i = 0; i < this.backupServers.length; i++) {
                    if (this.backupServers[i] != null) {
                        output.writeMessage(2, this.backupServers[i]);
                    }
                }
            }
            if (this.forceServer != null) {
                output.writeMessage(3, this.forceServer);
            }
            // Written unpacked, so each value carries its own tag 32: [1, 2] takes 4 bytes, two
            // tag bytes and two one-byte values.
            if (this.compressTypes != null) {
                for (int value : this.compressTypes) {
                    output.writeInt32(4, value);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.optimalServers != null) {
                for (int i = 0; i < this.optimalServers.length; i++) {
                    if (this.optimalServers[i] != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.optimalServers[i]);
                    }
                }
            }
            if (this.backupServers != null) {
                for (int i = 0; i < this.backupServers.length; i++) {
                    if (this.backupServers[i] != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, this.backupServers[i]);
                    }
                }
            }
            if (this.forceServer != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.forceServer);
            }
            if (this.compressTypes != null) {
                for (int value : this.compressTypes) {
                    // Counts a tag plus a varint for every value, matching the unpacked writeTo.
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(4, value);
                }
            }
            return size;
        }

        @Override
        public ApcConfig mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                        // Tag 10 appends one optimal server and tag 18 below appends one backup
                        // server, each growing its array by one per record.
                        int i = this.optimalServers == null ? 0 : this.optimalServers.length;
                        AccessPoint[] newArray = new AccessPoint[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.optimalServers, 0, newArray, 0, i);
                        }
                        newArray[i] = new AccessPoint();
                        input.readMessage(newArray[i]);
                        this.optimalServers = newArray;
                        break;
                    }
                    case 18: {
                        int i = this.backupServers == null ? 0 : this.backupServers.length;
                        AccessPoint[] newArray = new AccessPoint[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.backupServers, 0, newArray, 0, i);
                        }
                        newArray[i] = new AccessPoint();
                        input.readMessage(newArray[i]);
                        this.backupServers = newArray;
                        break;
                    }
                    // Tag 26: a repeated field-3 record merges into the existing forceServer.
                    case 26:
                        if (this.forceServer == null) {
                            this.forceServer = new AccessPoint();
                        }
                        input.readMessage(this.forceServer);
                        break;
                    // Tag 32 is field 4 unpacked, one value per record, appended.
                    case 32: {
                        int i = this.compressTypes == null ? 0 : this.compressTypes.length;
                        int[] newArray = new int[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.compressTypes, 0, newArray, 0, i);
                        }
                        newArray[i] = input.readInt32();
                        this.compressTypes = newArray;
                        break;
                    }
                    case 34: {
                        // Tag 34 is field 4 packed (wire type 2): a byte length followed by
                        // varints back to back. pushLimit confines reading to those bytes and
                        // returns the outer limit for later.
                        int limit = input.pushLimit(input.readRawVarint32());
                        int count = 0;
                        int start = input.getPosition();
                        // The first pass only counts the values, so the array can be sized once;
                        // for the bytes 01 02 the count is 2.
                        while (input.getBytesUntilLimit() > 0) {
                            input.readInt32();
                            count++;
                        }
                        // Goes back to the first value for the second pass, which stores them.
                        input.rewindToPosition(start);
                        int i = this.compressTypes == null ? 0 : this.compressTypes.length;
                        int[] newArray = new int[i + count];
                        if (i != 0) {
                            System.arraycopy(this.compressTypes, 0, newArray, 0, i);
                        }
                        // New values land after any already held, so packed and unpacked records
                        // in one input add up in order.
                        for (; i < newArray.length; i++) {
                            newArray[i] = input.readInt32();
                        }
                        this.compressTypes = newArray;
                        // Restores the enclosing limit; without it the rest of the message would
                        // read as ended.
                        input.popLimit(limit);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a standalone ApcConfig. When the config is nested in a reply, the reply's
         * mergeFrom reads it through readMessage instead.
         */
        public static ApcConfig parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new ApcConfig(), data);
        }

        public static ApcConfig parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new ApcConfig().mergeFrom(input);
        }
    }

    /**
     * Payloads longer than the threshold are compressed.
     */
    public static final class CompressConfig extends com.google.protobuf.nano.MessageNano {

        /**
         * Field 1; it reads as 0 when the server leaves it out. LinkConfig.setCompressThreshold
         * ignores values below 1, so a 0 passed there keeps the current threshold.
         */
        public int lz4CompressThreshold;

        public CompressConfig() {
            clear();
        }

        public CompressConfig clear() {
            lz4CompressThreshold = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.lz4CompressThreshold != 0) {
                output.writeInt32(1, this.lz4CompressThreshold);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.lz4CompressThreshold != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.lz4CompressThreshold);
            }
            return size;
        }

        @Override
        public CompressConfig mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                    // Tag 8 is field 1 as a varint.
                    case 8:
                        this.lz4CompressThreshold = input.readInt32();
                        break;
                }
            }
        }

        public static CompressConfig parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new CompressConfig(), data);
        }

        public static CompressConfig parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new CompressConfig().mergeFrom(input);
        }
    }

    /**
     * Reply to Basic.Register.
     */
    public static final class RegisterResponse extends com.google.protobuf.nano.MessageNano {

        /**
         * Field 1, null when the reply carries no server choice.
         */
        public ApcConfig apcConfig;
        /** Key for the frames signed with the alternate key. */
        public byte[] linkData;
        /**
         * Field 3 as an int64, 0 when absent.
         */
        public long instanceId;
        public CompressConfig compressConfig;

        public RegisterResponse() {
            clear();
        }

        public RegisterResponse clear() {
            apcConfig = null;
            // An absent linkData reads as the empty array. LinkManager.updateLinkData keeps the
            // current alternate key for empty data.
            linkData = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;
            instanceId = 0L;
            compressConfig = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.apcConfig != null) {
                output.writeMessage(1, this.apcConfig);
            }
            if (this.linkData != null && this.linkData.length > 0) {
                output.writeBytes(2, this.linkData);
            }
            if (this.instanceId != 0L) {
                output.writeInt64(3, this.instanceId);
            }
            // Field 4 is written last because fields go out in order of their numbers.
            if (this.compressConfig != null) {
                output.writeMessage(4, this.compressConfig);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.apcConfig != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(1, this.apcConfig);
            }
            if (this.linkData != null && this.linkData.length > 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBytesSize(2, this.linkData);
            }
            if (this.instanceId != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(3, this.instanceId);
            }
            if (this.compressConfig != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(4, this.compressConfig);
            }
            return size;
        }

        @Override
        public RegisterResponse mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                        if (this.apcConfig == null) {
                            this.apcConfig = new ApcConfig();
                        }
                        input.readMessage(this.apcConfig);
                        break;
                    case 18:
                        this.linkData = input.readBytes();
                        break;
                    // Tag 24 is field 3 as a varint. Tags 10 and 34 are the nested fields 1 and 4,
                    // merged into any instance already present.
                    case 24:
                        this.instanceId = input.readInt64();
                        break;
                    case 34:
                        if (this.compressConfig == null) {
                            this.compressConfig = new CompressConfig();
                        }
                        input.readMessage(this.compressConfig);
                        break;
                }
            }
        }

        /**
         * apcConfig and compressConfig come back null unless their records were present, so
         * readers must check them before use.
         */
        public static RegisterResponse parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new RegisterResponse(), data);
        }

        public static RegisterResponse parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new RegisterResponse().mergeFrom(input);
        }
    }

    /**
     * Basic.KeepAlive.
     */
    public static final class KeepAliveRequest extends com.google.protobuf.nano.MessageNano {

        /**
         * Field 1, omitted when 0.
         */
        public int type;
        /**
         * Field 2 here, whereas RegisterRequest carries appState as field 6; field numbers belong
         * to each message.
         */
        public int appState;
        /**
         * Field 3 here, but field 4 in RegisterRequest.
         */
        public PushToken[] pushTokens;
        /**
         * Field 4 here, but field 8 in RegisterRequest.
         */
        public int clientFlag;

        public KeepAliveRequest() {
            clear();
        }

        /**
         * Puts pushTokens back to the shared empty array, so a reused keep-alive does not resend
         * old tokens.
         */
        public KeepAliveRequest clear() {
            type = 0;
            appState = 0;
            pushTokens = PushToken.emptyArray();
            clientFlag = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.type != 0) {
                output.writeInt32(1, this.type);
            }
            if (this.appState != 0) {
                output.writeInt32(2, this.appState);
            }
            if (this.pushTokens != null) {
                for (int i = 0; i < this.pushTokens.length; i++) {
                    if (this.pushTokens[i] != null) {
                        output.writeMessage(3, this.pushTokens[i]);
                    }
                }
            }
            if (this.clientFlag != 0) {
                output.writeInt32(4, this.clientFlag);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.type != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, this.type);
            }
            if (this.appState != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, this.appState);
            }
            if (this.pushTokens != null) {
                for (int i = 0; i < this.pushTokens.length; i++) {
                    if (this.pushTokens[i] != null) {
                        size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, this.pushTokens[i]);
                    }
                }
            }
            if (this.clientFlag != 0) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(4, this.clientFlag);
            }
            return size;
        }

        @Override
        public KeepAliveRequest mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.appState = input.readInt32();
                        break;
                    // Tag 26 appends one PushToken per record, as in RegisterRequest.
                    case 26: {
                        int i = this.pushTokens == null ? 0 : this.pushTokens.length;
                        PushToken[] newArray = new PushToken[i + 1];
                        if (i != 0) {
                            System.arraycopy(this.pushTokens, 0, newArray, 0, i);
                        }
                        newArray[i] = new PushToken();
                        input.readMessage(newArray[i]);
                        this.pushTokens = newArray;
                        break;
                    }
                    // Tag 32 is field 4 as a varint.
                    case 32:
                        this.clientFlag = input.readInt32();
                        break;
                }
            }
        }

        public static KeepAliveRequest parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new KeepAliveRequest(), data);
        }

        public static KeepAliveRequest parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new KeepAliveRequest().mergeFrom(input);
        }
    }

    /**
     * Reply to Basic.KeepAlive.
     */
    public static final class KeepAliveResponse extends com.google.protobuf.nano.MessageNano {

        /**
         * Field 1, an int64, 0 when absent.
         */
        public long serverTime;
        /**
         * Field 2 here, but field 1 in RegisterResponse; null when absent.
         */
        public ApcConfig apcConfig;

        public KeepAliveResponse() {
            clear();
        }

        public KeepAliveResponse clear() {
            serverTime = 0L;
            apcConfig = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            if (this.serverTime != 0L) {
                output.writeInt64(1, this.serverTime);
            }
            if (this.apcConfig != null) {
                output.writeMessage(2, this.apcConfig);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.serverTime != 0L) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt64Size(1, this.serverTime);
            }
            if (this.apcConfig != null) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, this.apcConfig);
            }
            return size;
        }

        @Override
        public KeepAliveResponse mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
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
                        this.serverTime = input.readInt64();
                        break;
                    // Tag 18 merges into an existing ApcConfig, so two records combine and their
                    // server lists are concatenated.
                    case 18:
                        if (this.apcConfig == null) {
                            this.apcConfig = new ApcConfig();
                        }
                        input.readMessage(this.apcConfig);
                        break;
                }
            }
        }

        public static KeepAliveResponse parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new KeepAliveResponse(), data);
        }

        public static KeepAliveResponse parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new KeepAliveResponse().mergeFrom(input);
        }
    }

    /**
     * Basic.Unregister; no fields.
     */
    public static final class UnregisterRequest extends com.google.protobuf.nano.MessageNano {


        /**
         * With no fields, it adds no bytes of its own to the output, and parsing skips every tag.
         */
        public UnregisterRequest() {
            clear();
        }

        public UnregisterRequest clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws java.io.IOException {
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            return size;
        }

        @Override
        public UnregisterRequest mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        // Every tag is unknown here and is skipped.
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static UnregisterRequest parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new UnregisterRequest(), data);
        }

        public static UnregisterRequest parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new UnregisterRequest().mergeFrom(input);
        }
    }
}
