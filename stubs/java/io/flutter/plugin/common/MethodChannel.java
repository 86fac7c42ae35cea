// Stand-in for the Flutter v1 embedding (not available): MethodChannel, method calls over a
// BinaryMessenger channel encoded with StandardMethodCodec. Incoming calls from the page are
// decoded and handed to the MethodCallHandler; its Result is encoded into a reply envelope
// (notImplemented replies with no bytes). A handler that throws replies error("error", message).
// invokeMethod sends a call to the page side (FlutterView delivers it to a page-side handler if
// one is registered there).
package io.flutter.plugin.common;

import android.util.Log;

import java.nio.ByteBuffer;

public final class MethodChannel {
    private static final String TAG = "MethodChannel";
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public MethodChannel(BinaryMessenger messenger, String name) {
        if (messenger == null || name == null) {
            throw new IllegalArgumentException("messenger and name are required");
        }
        this.messenger = messenger;
        this.name = name;
        this.codec = StandardMethodCodec.INSTANCE;
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)));
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                OnceReply once = new OnceReply(reply);
                MethodCall call;
                try {
                    call = codec.decodeMethodCall(message);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Failed to decode method call on " + name, e);
                    once.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                    return;
                }
                try {
                    handler.onMethodCall(call, once);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Failed to handle method call " + call.method + " on " + name, e);
                    once.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                }
            }
        });
    }

    /** The Result handed to a MethodCallHandler; it may answer once. */
    private final class OnceReply implements Result {
        private final BinaryMessenger.BinaryReply reply;
        private boolean done;

        OnceReply(BinaryMessenger.BinaryReply reply) {
            this.reply = reply;
        }

        void reply(ByteBuffer bytes) {
            synchronized (this) {
                if (done) {
                    throw new IllegalStateException("Reply already submitted on " + name);
                }
                done = true;
            }
            reply.reply(bytes);
        }

        @Override
        public void success(Object result) {
            reply(codec.encodeSuccessEnvelope(result));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
        }

        @Override
        public void notImplemented() {
            reply(null);
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
