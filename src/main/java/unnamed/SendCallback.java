package unnamed;

import com.kwai.chat.kwailink.data.PacketData;

/**
 * Outcome of one request sent through the link.
 */
public interface SendCallback {
    void onResponse(PacketData packet);

    void onFailed(int errorCode, String reason);
}
