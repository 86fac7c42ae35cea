/*
 * Holds one outgoing packet together with its listener, encoding settings, retry flag and two
 * deadlines. The response timeout is counted from markSendTime, and the ack timeout from the last
 * markRecvTime. Both timeouts start from LinkConfig values, and the setters accept only positive
 * replacements.
 */
package unnamed;

import android.os.SystemClock;

import com.kwai.chat.kwailink.data.PacketData;

/**
 * 数据包发送任务
 */
public class PacketSendTask {
    private PacketData packet;
    private PacketSendListener callback;
    /**
     * Both times are SystemClock.elapsedRealtime readings, so they do not jump when the wall clock
     * changes; 0 means never marked.
     */
    private long sendTime = 0;
    // 上次收到任何数据的时间
    private long recvTime = 0;
    private int timeoutMs = LinkConfig.getRequestTimeout();
    private int ackTimeoutMs = LinkConfig.getAckTimeout();
    private byte encodeFlag = 0; // 加密方式

    // 是否需要加密
    private boolean encrypted = false;

    // 发送失败后是否可重试
    private boolean retryable = true;

    // 重试次数
    private int retryCount = 0;

    public PacketSendTask(PacketData data, PacketSendListener callback, boolean encrypted, byte encodeFlag, boolean retryable) {
        packet = data;
        this.callback = callback;
        this.encrypted = encrypted;
        this.encodeFlag = encodeFlag;
        this.retryable = retryable;
    }

    /**
     * 标记发送时间
     */
    public void markSendTime() {
        sendTime = SystemClock.elapsedRealtime();
    }

    /**
     * 标记收包时间
     */
    public void markRecvTime() {
        recvTime = SystemClock.elapsedRealtime();
    }

    /**
     * 设置uni ack超时时间
     */
    public void setAckTimeout(int timeoutMs) {
        if (timeoutMs > 0) {
            ackTimeoutMs = timeoutMs;
        }
    }

    /**
     * 获取包序号
     */
    public long getPacketSeq() {
        return packet.getSeqNo();
    }

    public void setTimeoutMs(int timeout) {
        if (timeout > 0) {
            timeoutMs = timeout;
        }
    }

    /**
     * Adds to the current deadline; for example, a timeout of 10000 extended by 5000 becomes
     * 15000. Non-positive amounts are ignored.
     */
    public void extendTimeout(int extendMs) {
        if (extendMs > 0) {
            timeoutMs += extendMs;
        }
    }

    /**
     * 获取包的cmd
     */
    public String getPacketCmd() {
        return packet.getCommand();
    }

    public PacketData getPacket() {
        return packet;
    }

    /**
     * 对发送的包进行编码
     */
    public byte[] encode() {
        return PacketCodec.encode(packet, encodeFlag);
    }

    /**
     * 是否是需要立即发出的包
     */
    public boolean isSpecialCmd() {
        return packet != null && CommandUtils.isImmediateCommand(packet.getCommand());
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    /**
     * 正常发送后没有回包超时了
     */
    public boolean isSendTimeout() {
        // If markSendTime was never called, sendTime is 0 and the difference is the whole time
        // since boot.
        return SystemClock.elapsedRealtime() - sendTime > timeoutMs;
    }

    /**
     * 是否uni ack超时
     */
    public boolean isAckTimeout() {
        // Measured from the last received data, not from sending, so every markRecvTime pushes the
        // ack deadline back.
        return SystemClock.elapsedRealtime() - recvTime > ackTimeoutMs;
    }

    public PacketSendListener getCallback() {
        return callback;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public int getPacketPriority() {
        // Returns -1 when no packet is held.
        return packet != null ? packet.getPriority() : -1;
    }

    /**
     * Returns milliseconds since markSendTime, or -1 before it is called; the int cast overflows
     * only after about 24 days.
     */
    public int getSendElapsed() {
        if (sendTime > 0) {
            return (int) (SystemClock.elapsedRealtime() - sendTime);
        }

        return -1;
    }
}
