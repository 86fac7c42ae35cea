// Stand-in for the Flutter v1 embedding (not available): io.flutter.view.FlutterView, the view that
// hosts the Dart page. There is no Dart engine here, so the view is a plain View whose two jobs are
// done in-process:
//  - BinaryMessenger: native handlers are kept per channel name. The page side is played by
//    tests / start commands through the "...FromPage" / "setPage..." methods below, which use the
//    same StandardMethodCodec bytes the engine would carry. Delivery is synchronous on the calling
//    thread. Messages the native side sends on a channel with no page-side receiver are dropped
//    (logged), as an engine with no Dart listener does.
//  - TextureRegistry: SurfaceTexture(0) entries with increasing ids.
package io.flutter.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class FlutterView extends View implements BinaryMessenger, TextureRegistry {
    private static final String TAG = "FlutterView";
    private static final StandardMethodCodec CODEC = StandardMethodCodec.INSTANCE;
    private static final BinaryReply NO_REPLY = new BinaryReply() {
        @Override
        public void reply(ByteBuffer reply) {
        }
    };

    private final Map<String, BinaryMessageHandler> nativeHandlers = new HashMap<String, BinaryMessageHandler>();
    private final Map<String, BinaryMessageHandler> pageHandlers = new HashMap<String, BinaryMessageHandler>();
    private final Map<Long, SurfaceTextureEntry> textures = new HashMap<Long, SurfaceTextureEntry>();
    private final AtomicLong nextTextureId = new AtomicLong(0);
    private volatile boolean destroyed;

    public FlutterView(Context context) {
        super(context);
    }

    // ---------------- BinaryMessenger (native side) ----------------

    @Override
    public void send(String channel, ByteBuffer message) {
        BinaryMessageHandler handler;
        synchronized (pageHandlers) {
            handler = destroyed ? null : pageHandlers.get(channel);
        }
        if (handler == null) {
            Log.d(TAG, "No page-side receiver on " + channel + ", message dropped");
            return;
        }
        handler.onMessage(readable(message), NO_REPLY);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        synchronized (nativeHandlers) {
            if (handler == null) {
                nativeHandlers.remove(channel);
            } else if (!destroyed) {
                nativeHandlers.put(channel, handler);
            }
        }
    }

    // ---------------- page side (what the Dart code would do) ----------------

    /** Whether native code currently listens on channel. */
    public boolean hasNativeHandler(String channel) {
        synchronized (nativeHandlers) {
            return nativeHandlers.containsKey(channel);
        }
    }

    /** Sends raw bytes to the native handler of channel; with no handler the reply is null. */
    public void sendFromPage(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryReply r = reply == null ? NO_REPLY : reply;
        BinaryMessageHandler handler;
        synchronized (nativeHandlers) {
            handler = destroyed ? null : nativeHandlers.get(channel);
        }
        if (handler == null) {
            r.reply(null);
            return;
        }
        handler.onMessage(readable(message), r);
    }

    /**
     * Calls method on a native MethodChannel as the page would; the reply envelope is decoded into
     * result (no handler or notImplemented -> notImplemented()). result may be null.
     */
    public void invokeMethodFromPage(String channel, String method, Object arguments, final MethodChannel.Result result) {
        sendFromPage(channel, CODEC.encodeMethodCall(new MethodCall(method, arguments)), new BinaryReply() {
            @Override
            public void reply(ByteBuffer reply) {
                if (result != null) {
                    deliverEnvelope(reply, result);
                }
            }
        });
    }

    /** Page-side handler for native MethodChannel.invokeMethod calls on channel (null removes it). */
    public void setPageMethodCallHandler(String channel, final MethodChannel.MethodCallHandler handler) {
        setPageReceiver(channel, handler == null ? null : new BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, final BinaryReply reply) {
                handler.onMethodCall(CODEC.decodeMethodCall(message), new MethodChannel.Result() {
                    @Override
                    public void success(Object r) {
                        reply.reply(CODEC.encodeSuccessEnvelope(r));
                    }

                    @Override
                    public void error(String code, String msg, Object details) {
                        reply.reply(CODEC.encodeErrorEnvelope(code, msg, details));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            }
        });
    }

    /**
     * Page-side receiver for envelope streams sent on channel (EventChannel events, or the gRPC
     * callback pushes sent on a service name): success / error envelopes go to sink, an empty
     * message to endOfStream. null removes the receiver.
     */
    public void setPageEventSink(String channel, final EventChannel.EventSink sink) {
        setPageReceiver(channel, sink == null ? null : new BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, BinaryReply reply) {
                if (message == null || !message.hasRemaining()) {
                    sink.endOfStream();
                    return;
                }
                try {
                    sink.success(CODEC.decodeEnvelope(message));
                } catch (FlutterException e) {
                    sink.error(e.code, e.getMessage(), e.details);
                }
            }
        });
    }

    /** Subscribes to a native EventChannel as the page would: events go to sink. */
    public void listenFromPage(String channel, Object arguments, EventChannel.EventSink sink, MethodChannel.Result result) {
        setPageEventSink(channel, sink);
        invokeMethodFromPage(channel, "listen", arguments, result);
    }

    /** Cancels a subscription made with listenFromPage. */
    public void cancelFromPage(String channel, Object arguments, MethodChannel.Result result) {
        setPageEventSink(channel, null);
        invokeMethodFromPage(channel, "cancel", arguments, result);
    }

    private void setPageReceiver(String channel, BinaryMessageHandler handler) {
        synchronized (pageHandlers) {
            if (handler == null) {
                pageHandlers.remove(channel);
            } else {
                pageHandlers.put(channel, handler);
            }
        }
    }

    private static void deliverEnvelope(ByteBuffer reply, MethodChannel.Result result) {
        if (reply == null) {
            result.notImplemented();
            return;
        }
        Object value;
        try {
            value = CODEC.decodeEnvelope(reply);
        } catch (FlutterException e) {
            result.error(e.code, e.getMessage(), e.details);
            return;
        }
        result.success(value);
    }

    /** A copy positioned at 0 and limited to the message length (engine convention: length = position). */
    private static ByteBuffer readable(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        ByteBuffer in = message.duplicate();
        int end = in.position() > 0 ? in.position() : in.limit();
        byte[] bytes = new byte[end];
        in.position(0);
        in.get(bytes, 0, end);
        return ByteBuffer.wrap(bytes);
    }

    // ---------------- TextureRegistry ----------------

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        final long id = nextTextureId.getAndIncrement();
        final SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        SurfaceTextureEntry entry = new SurfaceTextureEntry() {
            private boolean released;

            @Override
            public SurfaceTexture surfaceTexture() {
                return surfaceTexture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                synchronized (textures) {
                    if (released) {
                        return;
                    }
                    released = true;
                    textures.remove(id);
                }
                surfaceTexture.release();
            }
        };
        synchronized (textures) {
            textures.put(id, entry);
        }
        return entry;
    }

    // ---------------- lifecycle ----------------

    /** Detaches every channel and releases remaining textures; later messages are dropped. */
    public void destroy() {
        destroyed = true;
        synchronized (nativeHandlers) {
            nativeHandlers.clear();
        }
        synchronized (pageHandlers) {
            pageHandlers.clear();
        }
        SurfaceTextureEntry[] left;
        synchronized (textures) {
            left = textures.values().toArray(new SurfaceTextureEntry[0]);
        }
        for (SurfaceTextureEntry e : left) {
            e.release();
        }
    }
}
