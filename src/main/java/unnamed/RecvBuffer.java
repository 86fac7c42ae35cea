/*
 * Reassembles length-prefixed frames from a byte stream. append copies incoming bytes to the end
 * of one growable array, then extracts every complete frame it holds, passing each to the callback
 * and shifting the leftover bytes to the front. Each frame has a 12-byte fixed header checked by
 * isValidHeader, whose ints at offsets 4 and 8 give the lengths of a variable header and a body.
 * Bad tags or lengths throw CodedException, and large frames still arriving report their sequence
 * number early.
 */
package unnamed;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kwai.chat.kwailink.session.CodedException;

import java.io.UnsupportedEncodingException;

/**
 * 接收用的缓存
 *
 */
public class RecvBuffer {
    private static String TAG = "RecvBuf";

    private byte[] buffer = null;
    /**
     * Count of valid bytes at the start of buffer, which is also where the next append writes.
     */
    private int position = 0;

    private RecvBufCallback listener;
    public interface RecvBufCallback {
        /**
         * 缓存区OOM
         */
        void onOutOfMemory();

        /**
         * 收到完整包回调
         */
        boolean onPacketReceived(byte[] pckt);
        /**
         * Called with the sequence id of a frame over 100 KB whose variable header has arrived but
         * whose body has not, or with -1 if that header does not parse.
         */
        void onSeqReceived(long seq);
    }

    public RecvBuffer(RecvBufCallback listener, int initBufSize) {
        this.listener = listener;

        // If the requested size cannot be allocated, a 2048-byte buffer is used instead; append
        // grows it on demand.
        try {
            buffer = new byte[initBufSize];
        } catch (OutOfMemoryError e) {
            //自适应，避免OOM
            Logger.info(TAG, "RecvBuf init failed", e);
            initBufSize = 2048;
            buffer = new byte[initBufSize];
        }
    }

    public void reset(){
        position = 0;
    }

    /**
     * 将新数据append到这个缓存区内
     */
    public void append(byte[] appendBytes) throws CodedException {
        if (buffer == null) {
            return;
        }

        int ll = appendBytes.length;
        if(buffer.length - position < ll) { // 缓存区容纳不下新数据
            // 自适应
            Logger.info(TAG, "buffer need to be increased");
            try {
                // Grows to fit the stored bytes plus twice the new chunk. Example: 2000 bytes held
                // in 2048 with 100 arriving gives a 2200-byte array and position 2100. On OOM the
                // chunk is dropped and the listener is told.
                byte[] tmpBuffer = new byte[position + ll * 2];
                System.arraycopy(buffer, 0, tmpBuffer, 0, position);
                System.arraycopy(appendBytes, 0, tmpBuffer, position, ll);
                buffer = tmpBuffer;
                position += ll;
            } catch (OutOfMemoryError e) {
                Logger.warn(TAG, "append new byte fail OOM");
                if (listener != null) {
                    listener.onOutOfMemory();
                }
                return;
            }

        } else {
            System.arraycopy(appendBytes, 0, buffer, position, ll);
            position += ll;
        }

        parsePackets();
    }

    /**
     * Shifts the bytes after the first length down to index 0; for example, position 200 with
     * length 132 moves 68 bytes and leaves position 68.
     */
    private void discardBytes(int length) {
        if (buffer == null) {
            return;
        }

        int newPosition = 0;
        int remain = position - length;
        // 将后面的字节挪到前面
        for (int i = 0; i < remain; ++i) {
            buffer[newPosition++] = buffer[length + i];
        }
        position = newPosition;
    }

    /**
     * 将缓存中的多个离散数据包解析出来
     * RecvBuffer的功能是根据包头和包长，尽可能多的解析出这个封包。
     */
    private void parsePackets() throws CodedException {
        Logger.info(TAG, "parsePckt");
        // Loops until a frame is incomplete; an exception stops parsing and leaves the bad bytes
        // in the buffer.
        while (parseOnePacket()) {}
    }

    //解析单个包，如果成功返回true，如果因为包头缺失或包不完整返回false，抛出异常说明包非法
    private boolean parseOnePacket() throws CodedException {
        int maxRecvBufferSize = LinkConfig.getMaxRecvBufferSize();
        long pLen = -1;
        int headLen = 0, szBodyLen = 0;


        // Twelve bytes are needed before the lengths at offsets 4 and 8 can be read.
        if (position >= 12) {
            //根据包头获得整个包的长度
            if(!PacketHeaderUtils.isValidHeader(buffer)) {
                // Under 10 KB the bytes are logged in hex and as UTF-8 text; above that, only the
                // length is logged.
                if (position < 10*1024){
                    Logger.debug(TAG, "no kwailink packet tag: length=" + position + "; " + ByteUtils.toHexString(buffer, position));

                    try {
                        String rawString = new String(buffer, "UTF-8");
                        Logger.warn(TAG, "no packet tag, try to get string : " + rawString);
                    } catch (UnsupportedEncodingException e) {
                        //do nothing
                    }
                } else {
                    Logger.debug(TAG, "no kwailink packet tag: length=" + buffer.length);
                }
                throw new CodedException("wrong packet，no packet tag", 1);
            }

            headLen = ByteUtils.readInt(buffer, 4);
            szBodyLen = ByteUtils.readInt(buffer, 8);
            if (headLen < 0 || szBodyLen < 0) {
                throw new CodedException("[wrong packetlen, headLen = " + headLen + ", payloadLen = " + szBodyLen + "]", 2);
            }
            // Computed as a long so two large ints cannot overflow; for example, headLen 20 and
            // body 100 give a 132-byte frame.
            pLen = (long) headLen + 12 + szBodyLen;
        } else {
            //如果包头都不完整，继续等待数据
            if (position != 0) {
                Logger.debug(TAG, "getPacketLen [position=" + position + "] < TCP_PACKAGE_HEADER_LENGTH(12)");
            }
        }

        Logger.debug(TAG, "parseNPckt, pLen = " + pLen + ", mPos=" + position + ", headLen=" + headLen + ", payloadLen=" + szBodyLen);

        if (pLen == -1) // 收到的数据无法获取到包头部字段
        {
            return false; // 等待新的数据，将新收到的数据追加到缓存
        } else if (pLen < 12)
            // 包长字段所示的长度连一个包头都不够。有极大可能性是错包了，该错误的TCP流
        {
            throw new CodedException("[wrong packetlen = " + pLen + "]", 2);
        } else if (pLen > maxRecvBufferSize) {
            throw new CodedException("[wrong packetlen = " + pLen + "]", 3);
        } else if (pLen > position) {
            //尝试解包头，回调序号
            if (position >= 4 && pLen > 100*1024
                    && position >= 12 + headLen) {
                long seq = -1;
                byte[] headerBytes = new byte[headLen];
                System.arraycopy(buffer, 12, headerBytes, 0, headLen);

                try {
                    Protocol.UpPacketInfo packetHeader = Protocol.UpPacketInfo.parseFrom(headerBytes);
                    if (packetHeader != null) {
                        seq = packetHeader.seqId;
                    }
                } catch (InvalidProtocolBufferNanoException e) {
                    Logger.warn(TAG, "get seq but parser packet header error");
                }

                if (listener != null) {
                    listener.onSeqReceived(seq);
                }
            }

            return false;
        } else {
            // 消掉前面pLen字节
            byte[] feedingBytes = new byte[(int) pLen];
            System.arraycopy(buffer, 0, feedingBytes, 0, (int) pLen);
            discardBytes((int) pLen);

            if (listener != null) {
                listener.onPacketReceived(feedingBytes);
            }
        }

        return true;
    }
}
