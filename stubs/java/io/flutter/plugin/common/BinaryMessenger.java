// Stand-in for the Flutter v1 embedding (not available): BinaryMessenger, the byte-level message
// bus between the native side and the Dart page. Implemented by io.flutter.view.FlutterView.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    /** Sends an encoded message (bytes 0..position, as the engine reads it) to the page side; null ends a stream. */
    void send(String channel, ByteBuffer message);

    /** Installs (or, with null, removes) the native-side handler for messages the page sends on channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        /** message is positioned at 0 and limited to its length; it may be null. */
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        /** reply bytes 0..position (null = no handler / not implemented). */
        void reply(ByteBuffer reply);
    }
}
