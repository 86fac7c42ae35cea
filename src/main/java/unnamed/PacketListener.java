package unnamed;

import com.kwai.chat.kwailink.data.PacketData;

import java.util.List;

/**
 * Packets the link delivers unasked (pushes).
 */
public interface PacketListener {
    void onReceive(List<PacketData> packets);
}
