// Stand-in for the video_player Flutter plugin as forked in io.flutter.plugins.kwaivideoplayerplugin
// (not available). There is no decoder: a player is a clock over the clip's metadata.
// Channel "flutter.io/videoPlayer":
//   init -> null (disposes all players)
//   create({uri | asset | path}) -> {textureId: Long}; a Flutter texture is allocated and the
//     EventChannel "flutter.io/videoPlayer/videoEvents<textureId>" is opened. On listen it sends
//     {event:"initialized", duration: ms, width, height} (from MediaMetadataRetriever; 0 if unknown).
//   with {textureId}: setLooping({looping}), setVolume({volume}), play, pause, seekTo({location ms})
//     -> null; position -> Long ms (uptime clock while playing; at the end it loops or stops and
//     sends {event:"completed"}); dispose -> null.
package io.flutter.plugins.kwaivideoplayerplugin;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays no video: create reads only duration and size through MediaMetadataRetriever, nothing is
 * ever drawn on the allocated texture, and play, pause and seekTo only move a position counted on
 * SystemClock.uptimeMillis. The video_player plugin instead decodes the clip and renders its
 * frames onto that texture.
 */
public class VideoPlayerPlugin implements MethodChannel.MethodCallHandler {
    private final PluginRegistry.Registrar registrar;
    private final Map<Long, Player> players = new HashMap<Long, Player>();

    private VideoPlayerPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter.io/videoPlayer");
        channel.setMethodCallHandler(new VideoPlayerPlugin(registrar));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("init".equals(call.method)) {
            for (Player p : new ArrayList<Player>(players.values())) {
                p.dispose();
            }
            result.success(null);
            return;
        }
        if ("create".equals(call.method)) {
            String source = call.argument("uri");
            if (source == null) source = call.argument("path");
            if (source == null) source = call.argument("asset");
            Player player = new Player(registrar.textures().createSurfaceTexture(), source);
            players.put(player.texture.id(), player);
            Map<String, Object> reply = new HashMap<String, Object>();
            reply.put("textureId", player.texture.id());
            result.success(reply);
            return;
        }
        Object id = call.argument("textureId");
        Player player = id instanceof Number ? players.get(((Number) id).longValue()) : null;
        if (player == null) {
            result.error("Unknown textureId", "No video player associated with texture id " + id, null);
            return;
        }
        switch (call.method) {
            case "setLooping":
                player.looping = Boolean.TRUE.equals(call.argument("looping"));
                result.success(null);
                break;
            case "setVolume": {
                Object v = call.argument("volume");
                // The clamped volume is only stored on the player and changes no sound, unlike the
                // plugin, which applies it to the playing audio.
                player.volume = Math.max(0.0, Math.min(1.0, v instanceof Number ? ((Number) v).doubleValue() : 1.0));
                result.success(null);
                break;
            }
            case "play":
                player.play();
                result.success(null);
                break;
            case "pause":
                player.pause();
                result.success(null);
                break;
            case "seekTo": {
                Object location = call.argument("location");
                player.seekTo(location instanceof Number ? ((Number) location).longValue() : 0L);
                result.success(null);
                break;
            }
            case "position":
                result.success(player.position());
                break;
            case "dispose":
                player.dispose();
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    private final class Player implements EventChannel.StreamHandler {
        final TextureRegistry.SurfaceTextureEntry texture;
        final EventChannel eventChannel;
        final long durationMs;
        final int width;
        final int height;
        boolean looping;
        double volume = 1.0;
        boolean playing;
        long basePositionMs;
        long startedAtMs;
        EventChannel.EventSink sink;

        Player(TextureRegistry.SurfaceTextureEntry texture, String source) {
            this.texture = texture;
            long duration = 0;
            int w = 0;
            int h = 0;
            if (source != null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(source.startsWith("file://") ? source.substring(7) : source);
                    duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    w = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    h = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } catch (RuntimeException e) {
                    // unreadable source: stays 0 x 0 with unknown duration
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
            durationMs = duration;
            width = w;
            height = h;
            eventChannel = new EventChannel(registrar.messenger(), "flutter.io/videoPlayer/videoEvents" + texture.id());
            eventChannel.setStreamHandler(this);
        }

        @Override
        public void onListen(Object arguments, EventChannel.EventSink events) {
            sink = events;
            Map<String, Object> event = new HashMap<String, Object>();
            event.put("event", "initialized");
            event.put("duration", durationMs);
            event.put("width", width);
            event.put("height", height);
            events.success(event);
        }

        @Override
        public void onCancel(Object arguments) {
            sink = null;
        }

        void play() {
            if (!playing) {
                if (durationMs > 0 && basePositionMs >= durationMs) {
                    basePositionMs = 0;
                }
                startedAtMs = SystemClock.uptimeMillis();
                playing = true;
            }
        }

        void pause() {
            basePositionMs = position();
            playing = false;
        }

        void seekTo(long ms) {
            basePositionMs = durationMs > 0 ? Math.max(0, Math.min(ms, durationMs)) : Math.max(0, ms);
            startedAtMs = SystemClock.uptimeMillis();
        }

        long position() {
            if (!playing) {
                return basePositionMs;
            }
            long now = SystemClock.uptimeMillis();
            long pos = basePositionMs + (now - startedAtMs);
            // The end of the clip is noticed only here, when the page polls position, so a clip
            // that runs out while nobody polls sends completed late. The plugin's player reports
            // the end from playback itself.
            if (durationMs > 0 && pos >= durationMs) {
                if (looping) {
                    pos %= durationMs;
                    basePositionMs = pos;
                    startedAtMs = now;
                } else {
                    pos = durationMs;
                    basePositionMs = pos;
                    playing = false;
                    if (sink != null) {
                        Map<String, Object> event = new HashMap<String, Object>();
                        event.put("event", "completed");
                        sink.success(event);
                    }
                }
            }
            return pos;
        }

        void dispose() {
            playing = false;
            eventChannel.setStreamHandler(null);
            texture.release();
            players.remove(texture.id());
        }
    }

    private static long parse(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
