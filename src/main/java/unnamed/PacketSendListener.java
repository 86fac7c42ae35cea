package unnamed;

import com.kwai.chat.kwailink.data.PacketData;

/**
 * 处理发包后异步回调
 */
public interface PacketSendListener {
    /**
     * 数据包发送成功
     */
    void onPacketSent(PacketData data);

    /**
     * 数据包发送失败
     */
    void onPacketFailed(int errorCode, PacketData data);
}
