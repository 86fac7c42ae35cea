/*
 * Frames link packets for the wire and parses the frames that come back. A frame is the two MAGIC
 * bytes, a 2-byte version, a 4-byte header length, a 4-byte payload length, then a serialized
 * UpPacketInfo header and the payload. encode passes the serialized request through the
 * CipherFactory cipher chosen by encryptFlag, then through key-based encryption chosen by
 * signType; decode undoes the two layers in reverse order. pendingSessionKeys links the two: the
 * session key used for a signed request is stored under its sequence number and removed when the
 * matching response is decoded.
 */
package unnamed;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kwai.chat.kwailink.data.PacketData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class PacketCodec {
    public static final byte[] MAGIC = {-85, -51};
    /**
     * Session keys of signed requests whose responses have not yet been decoded, keyed by sequence
     * number.
     */
    private static final ConcurrentMap<Long, byte[]> pendingSessionKeys = new ConcurrentHashMap<>();

    /**
     * Returns null for a null packet, for signType 1 without both a service token and a session
     * key, or when writing to the stream throws IOException.
     */
    public static byte[] encode(PacketData packet, byte signType) {
        if (packet == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            os.write(MAGIC);
            // The version field is written as 1; decode reads it and discards it.
            os.write(ByteUtils.shortToBytes((short) 1));
            Protocol.UpRequest upRequest = new Protocol.UpRequest();
            upRequest.command = CommandUtils.toCommandCode(packet.getCommand());
            upRequest.seqId = packet.getSeqNo();
            upRequest.type = 1;
            if (packet.getData() != null) {
                upRequest.payload = packet.getData();
            }
            Protocol.RequestExtra extra = new Protocol.RequestExtra();
            extra.nonce = StreamUtils.randomNonce();
            extra.flag = 8;
            upRequest.extra = extra;
            byte[] protoBytes = Protocol.UpRequest.toByteArray(upRequest);
            // The length of the serialized request before any encryption; it goes into the header
            // as payloadLength.
            int payloadLength = protoBytes == null ? 0 : protoBytes.length;
            Protocol.UpPacketInfo upPacketInfo = new Protocol.UpPacketInfo();
            upPacketInfo.appId = AppConfig.getClientAppInfo().getAppId();
            upPacketInfo.sessionId = LinkManager.getInstance().getSessionId();
            upPacketInfo.timestamp = LinkConfig.currentSeconds();
            upPacketInfo.sendFlag = 0;
            // Always replaced by the computed flag below, before the header is serialized.
            upPacketInfo.encryptFlag = 0;
            upPacketInfo.payloadLength = payloadLength;
            upPacketInfo.signType = signType;
            if (signType == 1) {
                byte[] serviceTokenBytes = LinkManager.getInstance().getServiceToken();
                byte[] sessionKey = LinkManager.getInstance().getSessionKey();
                if (serviceTokenBytes == null || sessionKey == null) {
                    Logger.error("SmUtls", "need servicetoken but is null, return null");
                    return null;
                }
                Protocol.ServiceToken serviceToken = new Protocol.ServiceToken();
                serviceToken.tokenType = 1;
                serviceToken.token = serviceTokenBytes;
                upPacketInfo.serviceToken = serviceToken;
                // remembered so the response can be decrypted with the same key
                pendingSessionKeys.put(Long.valueOf(packet.getSeqNo()), sessionKey);
            }
            upPacketInfo.seqId = packet.getSeqNo();
            // Exempt commands, Basic.Register, and requests at or under
            // LinkConfig.getMaxPayloadSize() get flag 0. For example, a 10,000-byte request on any
            // other command, with a limit of 8,192, gets flag 1.
            int encryptFlag = (CommandUtils.isExempt(packet.getCommand()) || "Basic.Register".equalsIgnoreCase(packet.getCommand()) || payloadLength <= LinkConfig.getMaxPayloadSize()) ? 0 : 1;
            // Must be set before the header is serialized a few lines down, or the header would
            // carry the earlier 0.
            upPacketInfo.encryptFlag = encryptFlag;
            byte[] encryptedPayload = CipherFactory.getCipher(encryptFlag).encrypt(protoBytes);
            upPacketInfo.extraFlags = new int[]{1};
            byte[] headerBytes = Protocol.UpPacketInfo.toByteArray(upPacketInfo);
            // For signType 1 this reads back the key stored above without removing it, so a
            // request and its response use the same key even if the session key changes in
            // between.
            byte[] payloadBytes = encryptPayload(encryptedPayload, signType, pendingSessionKeys.get(Long.valueOf(packet.getSeqNo())));
            // Both length fields come before both bodies; decode relies on this order to slice out
            // the header and the payload.
            os.write(ByteUtils.intToBytes(headerBytes == null ? 0 : headerBytes.length));
            os.write(ByteUtils.intToBytes(payloadBytes != null ? payloadBytes.length : 0));
            if (headerBytes != null) {
                os.write(headerBytes);
            }
            if (payloadBytes != null) {
                os.write(payloadBytes);
            } else {
                // A null payload still produces a frame, with a payload length of 0.
                Logger.error("SmUtls", "encryptedPayLoadByteArray is null, hasSessionKey=" + LinkManager.getInstance().hasSessionKey());
            }
            return os.toByteArray();
        } catch (IOException e) {
            Logger.error("SmUtls", "toUpBytes byte error " + e);
            return null;
        }
    }

    /**
     * The key-based layer, chosen by signType. 0 and unknown values pass the data through, 1 uses
     * the given session key (or the current one if none was stored), and 2 uses the alternate key.
     * Null data is returned as is.
     */
    private static byte[] encryptPayload(byte[] data, byte signType, byte[] sessionKey) {
        if (data == null) {
            return data;
        }
        switch (signType) {
            case 0:
                return data;
            case 1:
                if (sessionKey == null) {
                    sessionKey = LinkManager.getInstance().getSessionKey();
                }
                return CryptoUtils.encrypt(data, sessionKey);
            case 2:
                return CryptoUtils.encrypt(data, LinkManager.getInstance().getAlternateKey());
            default:
                return data;
        }
    }

    /**
     * The mirror of encryptPayload. decode passes the header's signType as encryptFlag, so the key
     * choice matches the one used on the sending side.
     */
    private static byte[] decryptPayload(byte[] data, int encryptFlag, byte[] sessionKey) {
        if (data == null) {
            return data;
        }
        switch (encryptFlag) {
            case 0:
                return data;
            case 1:
                if (sessionKey == null) {
                    sessionKey = LinkManager.getInstance().getSessionKey();
                }
                return CryptoUtils.decrypt(data, sessionKey);
            case 2:
                return CryptoUtils.decrypt(data, LinkManager.getInstance().getAlternateKey());
            default:
                return data;
        }
    }

    /**
     * Returns null for null input, a wrong magic, an out-of-range header or payload length, or a
     * header that won't parse. Once the header parses, a packet is always returned, even if the
     * payload can't be decrypted or parsed; it then carries only the header's seqId.
     */
    public static PacketData decode(byte[] data) throws IOException {
        if (data == null) {
            return null;
        }
        Logger.info("SmUtls", "recv data: len=" + data.length);
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        byte[] magic = StreamUtils.readBytes(is, 2);
        if (!StreamUtils.arrayEquals(magic, MAGIC)) {
            return null;
        }
        byte[] bytes = StreamUtils.readBytes(is, 2);
        // Read only to advance the stream; the version value is not used.
        ByteUtils.bytesToShort(bytes);
        byte[] bytes2 = StreamUtils.readBytes(is, 4);
        int extLen = ByteUtils.bytesToInt(bytes2);
        byte[] bytes3 = StreamUtils.readBytes(is, 4);
        int payloadLen = ByteUtils.bytesToInt(bytes3);
        // magic, version, header length and payload length
        int length = 2 + 2 + 4 + 4;
        // After the 12-byte prefix, a 100-byte frame has 88 bytes left, so an extLen of 90 is
        // rejected.
        if (extLen < 0 || extLen > data.length - length) {
            Logger.error("SmUtls", "invalid downstream header length " + extLen);
            return null;
        }
        byte[] upPacketInfoByteArray = new byte[extLen];
        System.arraycopy(data, length, upPacketInfoByteArray, 0, extLen);
        Protocol.UpPacketInfo upPacketInfo = null;
        try {
            upPacketInfo = Protocol.UpPacketInfo.parseFrom(upPacketInfoByteArray);
        } catch (InvalidProtocolBufferNanoException e) {
            Logger.error("SmUtls", "parser downstream packet header error " + e);
        }
        int length2 = length + extLen;
        if (upPacketInfo != null) {
            // payloadLen must fit in what remains after the prefix and the header. With 100 bytes
            // and an extLen of 20, the most allowed is 68.
            if (payloadLen < 0 || payloadLen > data.length - length2) {
                Logger.error("SmUtls", "invalid downstream payload length " + payloadLen);
                return null;
            }
            int realPayLoadLength = upPacketInfo.payloadLength;
            int encryptFlag = upPacketInfo.encryptFlag;
            PacketData packet = new PacketData();
            packet.setSeqNo(upPacketInfo.seqId);
            byte[] downPayloadByteArray = new byte[payloadLen];
            System.arraycopy(data, length2, downPayloadByteArray, 0, payloadLen);
            try {
                // remove() fetches and discards the stored key in one step, so each stored key
                // serves one response. If no key was stored, decryptPayload falls back to the
                // current session key.
                byte[] payloadBytes = decryptPayload(downPayloadByteArray, upPacketInfo.signType, pendingSessionKeys.remove(Long.valueOf(packet.getSeqNo())));
                // The header's payloadLength is passed to the cipher as the length of the
                // decrypted data.
                byte[] decryptedPayload = CipherFactory.getCipher(encryptFlag).decrypt(payloadBytes, realPayLoadLength);
                if (decryptedPayload != null) {
                    Protocol.DownPacketBody downPacketBody = Protocol.DownPacketBody.parseFrom(decryptedPayload);
                    if (downPacketBody != null) {
                        packet.setCommand(downPacketBody.command);
                        packet.setData(downPacketBody.payload);
                        packet.setErrorCode(downPacketBody.errorCode);
                        packet.setErrorMsg(downPacketBody.errorMessageCode);
                        // The body's seqId replaces the header's seqId set earlier.
                        packet.setSeqNo(downPacketBody.seqId);
                        if (CommandUtils.isServerPush(downPacketBody.command)) {
                            packet.setIsPushPacket(true);
                        } else {
                            packet.setIsPushPacket(false);
                        }
                    }
                } else {
                    Logger.warn("SmUtls", "parser downstream downpaylodarray  == null !!!");
                }
            } catch (InvalidProtocolBufferNanoException e2) {
                Logger.error("SmUtls", "parser downstream down payload error " + e2);
            }
            return packet;
        }
        return null;
    }
}
