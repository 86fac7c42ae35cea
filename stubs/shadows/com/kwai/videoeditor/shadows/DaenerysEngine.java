// Part of the stand-in for the camera SDK's native library "daenerys": the native object behind one
// Daenerys (its handle), with its two media recorders (kMain, kRaw) and the camera controller, face
// detector and render thread handed to it. Camera frames reach it through DaenerysFrameObserver's
// native pipeline and go to every recorder. There are no effects, so both recorders see the same
// frames. Audio frames are not recorded: there is no audio encoder here, the files carry video only.
package com.kwai.videoeditor.shadows;

import android.os.SystemClock;

import com.kwai.camerasdk.audio.AudioFrame;
import com.kwai.camerasdk.video.VideoFrame;
import com.kwai.camerasdk.videoCapture.DaenerysFrameObserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DaenerysEngine {
    /** Hands each frame a Daenerys passes on to the engine behind its handle. */
    static final DaenerysFrameObserver.NativePipeline PIPELINE = new DaenerysFrameObserver.NativePipeline() {
        @Override
        public void onVideoFrame(long daenerysHandle, VideoFrame frame) {
            DaenerysEngine engine = NativeHandles.get(daenerysHandle, DaenerysEngine.class);
            if (engine != null) {
                engine.onVideoFrame(frame);
            }
        }

        @Override
        public void onAudioFrame(long daenerysHandle, AudioFrame frame) {
            // no audio encoder: the microphone's frames are not recorded
        }
    };

    final Object context;
    final Object eglContext;
    volatile byte[] config;
    volatile long cameraController;
    volatile long faceDetectorContext;
    private final Map<Integer, Long> recorders = new ConcurrentHashMap<>();
    private volatile VideoFrame lastFrame;
    private volatile boolean destroyed;

    DaenerysEngine(Object context, Object eglContext) {
        this.context = context;
        this.eglContext = eglContext;
    }

    /** The handle of the recorder with this index, made on first request. */
    long recorder(int index) {
        return recorders.computeIfAbsent(index, i -> NativeHandles.add(new DaenerysRecorder(this)));
    }

    VideoFrame lastFrame() {
        return lastFrame;
    }

    void onVideoFrame(VideoFrame frame) {
        if (destroyed) {
            return;
        }
        lastFrame = frame;
        // Frames are stamped on arrival with the recorders' clock (the one start and stop times use).
        long now = SystemClock.elapsedRealtime();
        for (long handle : recorders.values()) {
            DaenerysRecorder recorder = NativeHandles.get(handle, DaenerysRecorder.class);
            if (recorder != null) {
                recorder.onVideoFrame(frame, now);
            }
        }
    }

    /** Ends recordings in progress (their files are dropped) and frees the recorders. */
    void destroy() {
        destroyed = true;
        for (long handle : recorders.values()) {
            DaenerysRecorder recorder = NativeHandles.remove(handle, DaenerysRecorder.class);
            if (recorder != null) {
                recorder.abandon();
            }
        }
        recorders.clear();
        lastFrame = null;
    }
}
