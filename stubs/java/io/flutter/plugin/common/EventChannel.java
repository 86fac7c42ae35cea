// Stand-in for the Flutter v1 embedding (not available): EventChannel, a stream from native code to
// the page. The page sends MethodCall "listen"(args) / "cancel"(args) on the channel; "listen"
// calls StreamHandler.onListen with an EventSink whose events go back on the same channel as
// success / error envelopes (StandardMethodCodec), endOfStream as an empty message.
package io.flutter.plugin.common;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class EventChannel {
    private static final String TAG = "EventChannel";
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public EventChannel(BinaryMessenger messenger, String name) {
        if (messenger == null || name == null) {
            throw new IllegalArgumentException("messenger and name are required");
        }
        this.messenger = messenger;
        this.name = name;
        // Flutter's EventChannel also has a constructor that takes a MethodCodec; this stub always
        // uses StandardMethodCodec, as Flutter's two-argument constructor does.
        this.codec = StandardMethodCodec.INSTANCE;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            private final AtomicReference<Sink> active = new AtomicReference<Sink>();

            @Override
            public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                MethodCall call;
                try {
                    call = codec.decodeMethodCall(message);
                } catch (RuntimeException e) {
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                    return;
                }
                if ("listen".equals(call.method)) {
                    Sink sink = new Sink();
                    Sink old = active.getAndSet(sink);
                    if (old != null) {
                        // A new listen replaces the previous subscription.
                        old.closed.set(true);
                        try {
                            handler.onCancel(null);
                        } catch (RuntimeException e) {
                            Log.e(TAG, "onCancel failed on " + name, e);
                        }
                    }
                    try {
                        handler.onListen(call.arguments, sink);
                        reply.reply(codec.encodeSuccessEnvelope(null));
                    } catch (RuntimeException e) {
                        // The failed sink is cleared here but not closed, so events later given to
                        // it are still sent; Flutter's sink sends only while it is the channel's
                        // active one.
                        active.set(null);
                        Log.e(TAG, "onListen failed on " + name, e);
                        reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                    }
                } else if ("cancel".equals(call.method)) {
                    Sink old = active.getAndSet(null);
                    if (old == null) {
                        reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                        return;
                    }
                    old.closed.set(true);
                    try {
                        handler.onCancel(call.arguments);
                        reply.reply(codec.encodeSuccessEnvelope(null));
                    } catch (RuntimeException e) {
                        Log.e(TAG, "onCancel failed on " + name, e);
                        reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                    }
                } else {
                    reply.reply(null);
                }
            }
        });
    }

    private final class Sink implements EventSink {
        final AtomicBoolean closed = new AtomicBoolean(false);

        @Override
        public void success(Object event) {
            if (!closed.get()) {
                messenger.send(name, codec.encodeSuccessEnvelope(event));
            }
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (!closed.get()) {
                messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
            }
        }

        @Override
        public void endOfStream() {
            if (!closed.getAndSet(true)) {
                messenger.send(name, null);
            }
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
