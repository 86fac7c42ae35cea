// Part of the stand-in for the camera SDK's native library "daenerys": one media recorder of a
// Daenerys. While it records, each camera frame it gets is encoded (Mp4VideoWriter) at the time it
// arrived, reported as progress, and on stop the MP4 is written on the recorder's own thread and the
// result (path, duration in ms) is reported as the serialized RecordingResult the Java side parses.
// A stop time of 0 stops at the moment of the call, any other stops at that time. The speed divides
// the recorded time; startPts is where the recording starts in the caller's timeline (reported as
// "total"). Audio is not recorded (no encoder here); an audio-only recording cannot start.
package com.kwai.videoeditor.shadows;

import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;

import com.google.protobuf.CodedOutputStream;
import com.kwai.camerasdk.mediarecorder.CaptureOneVideoFrameListener;
import com.kwai.camerasdk.models.ErrorCode;
import com.kwai.camerasdk.video.VideoFrame;
import com.kwai.camerasdk.videoCapture.FrameBuffer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

final class DaenerysRecorder {
    private static final String TAG = "DaenerysRecorder";
    /** MediaRecorderImpl's package-private listener type; its methods are called by reflection. */
    static final String LISTENER_CLASS = "com.kwai.camerasdk.mediarecorder.MediaRecorderImpl$InternalListener";

    private final DaenerysEngine engine;
    private final List<CaptureRequest> captures = new ArrayList<>();

    // the recording in progress (guarded by this)
    private boolean recording;
    private Object listener;
    private String path;
    private Mp4VideoWriter writer;
    private float speed = 1f;
    private int startPts;
    private long lastArrival = -1;
    private long mediaTimeMs;
    private boolean failed;
    private boolean prepared;

    DaenerysRecorder(DaenerysEngine engine) {
        this.engine = engine;
    }

    /** Returns 0 when recording started, else the ErrorCode number why not. */
    synchronized int start(String filePath, long startTimeMs, float recordSpeed, int pts, Object internalListener) {
        if (recording) {
            return ErrorCode.RECORDER_STATE_ERROR.getNumber();
        }
        if (filePath == null || filePath.isEmpty() || internalListener == null) {
            return ErrorCode.RECORDER_NOT_INITIALIZED.getNumber();
        }
        recording = true;
        listener = internalListener;
        path = filePath;
        speed = recordSpeed > 0 ? recordSpeed : 1f;
        startPts = pts;
        lastArrival = -1;
        mediaTimeMs = 0;
        failed = false;
        writer = null; // made with the first frame, which decides the rotation
        Log.i(TAG, "recording to " + filePath + " from " + startTimeMs);
        return 0;
    }

    synchronized void updateSpeed(float newSpeed) {
        if (newSpeed > 0) {
            speed = newSpeed;
        }
    }

    synchronized void prepare(boolean prepare) {
        prepared = prepare;
    }

    void onVideoFrame(VideoFrame frame, long arrivalMs) {
        serveCaptures(frame);
        Object progressListener;
        long time;
        synchronized (this) {
            if (!recording || failed) {
                return;
            }
            if (writer == null) {
                Rect area = CameraFrames.usedArea(frame);
                if (!shouldStart(area.width(), area.height())) {
                    return;
                }
                writer = new Mp4VideoWriter(new File(path), frame.getTransform().getRotation());
            } else {
                mediaTimeMs += Math.max(0, Math.round((arrivalMs - lastArrival) / speed));
            }
            lastArrival = arrivalMs;
            try {
                writer.addPicture(CameraFrames.toI420(frame), mediaTimeMs);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "cannot encode a frame for " + path, e);
                failed = true;
                return;
            }
            progressListener = listener;
            time = mediaTimeMs;
        }
        call(progressListener, "onProgress", time, startPts + time, false, frame);
    }

    /** Ends the recording; the file is written and the result reported on the recorder's thread. */
    void stop(long stopTimeMs) {
        final Object finishedListener;
        final Mp4VideoWriter finishedWriter;
        final String finishedPath;
        final long endMediaMs;
        final int pts;
        final boolean encodeFailed;
        synchronized (this) {
            if (!recording) {
                return;
            }
            recording = false;
            long stopAt = stopTimeMs == 0 ? SystemClock.elapsedRealtime() : stopTimeMs;
            endMediaMs = lastArrival < 0 ? 0 : mediaTimeMs + Math.max(0, Math.round((stopAt - lastArrival) / speed));
            finishedListener = listener;
            finishedWriter = writer;
            finishedPath = path;
            pts = startPts;
            encodeFailed = failed;
            listener = null;
            writer = null;
        }
        Thread thread = new Thread(() -> {
            int error = 0;
            long duration = 0;
            if (finishedWriter == null || finishedWriter.pictureCount() == 0 || encodeFailed) {
                error = encodeFailed ? ErrorCode.VIDEO_ENCODER_ENCODE_ERROR.getNumber() : ErrorCode.MUX_STATE_ERROR.getNumber();
                if (finishedWriter != null) {
                    finishedWriter.close();
                }
            } else {
                try {
                    duration = finishedWriter.finish(endMediaMs);
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "cannot write " + finishedPath, e);
                    error = ErrorCode.MUX_ERROR.getNumber();
                    new File(finishedPath).delete();
                }
            }
            if (error == 0) {
                call(finishedListener, "onProgress", duration, pts + duration, true, null);
            }
            call(finishedListener, "onFinished", error, result(finishedPath, duration));
        }, "DaenerysRecorder");
        thread.start();
    }

    /** Drops a recording in progress without a result (the Daenerys is going away). */
    synchronized void abandon() {
        recording = false;
        listener = null;
        if (writer != null) {
            writer.close();
            writer = null;
        }
        captures.clear();
    }

    /**
     * Captures the next frame (the latest one right away when there is one) as RGBA at the given
     * size (0 or less: the frame's used area). Returns whether the request was taken.
     */
    boolean capture(CaptureOneVideoFrameListener captureListener, int width, int height) {
        if (captureListener == null) {
            return false;
        }
        CaptureRequest request = new CaptureRequest(captureListener, width, height);
        VideoFrame latest = engine.lastFrame();
        if (latest != null) {
            request.serve(latest);
        } else {
            synchronized (this) {
                captures.add(request);
            }
        }
        return true;
    }

    private void serveCaptures(VideoFrame frame) {
        List<CaptureRequest> due;
        synchronized (this) {
            if (captures.isEmpty()) {
                return;
            }
            due = new ArrayList<>(captures);
            captures.clear();
        }
        for (CaptureRequest request : due) {
            request.serve(frame);
        }
    }

    private boolean shouldStart(int width, int height) {
        Object value = call(listener, "shouldStartRecord", width, height);
        return !(value instanceof Boolean) || (Boolean) value;
    }

    /** RecordingResult as serialized: field 1 path, field 2 duration in ms. */
    private static byte[] result(String path, long durationMs) {
        try {
            String p = path == null ? "" : path;
            int size = CodedOutputStream.computeStringSize(1, p) + CodedOutputStream.computeInt64Size(2, durationMs);
            byte[] bytes = new byte[size];
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            out.writeString(1, p);
            out.writeInt64(2, durationMs);
            out.checkNoSpaceLeft();
            return bytes;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object call(Object target, String name, Object... args) {
        if (target == null) {
            return null;
        }
        try {
            Class<?> type = Class.forName(LISTENER_CLASS, false, target.getClass().getClassLoader());
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
            }
            throw new IllegalStateException("no " + name + " on " + LISTENER_CLASS);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class CaptureRequest {
        final CaptureOneVideoFrameListener listener;
        final int width;
        final int height;

        CaptureRequest(CaptureOneVideoFrameListener listener, int width, int height) {
            this.listener = listener;
            this.width = width;
            this.height = height;
        }

        /** The frame's used area, scaled to the requested size, as an RGBA frame. */
        void serve(VideoFrame frame) {
            Rect area = CameraFrames.usedArea(frame);
            byte[] rgba = CameraFrames.toRgba(frame);
            int outW = width > 0 ? width : area.width();
            int outH = height > 0 ? height : area.height();
            byte[] out = new byte[outW * outH * 4];
            for (int y = 0; y < outH; y++) {
                int srcY = area.top + y * area.height() / outH;
                for (int x = 0; x < outW; x++) {
                    int srcX = area.left + x * area.width() / outW;
                    System.arraycopy(rgba, (srcY * frame.width + srcX) * 4, out, (y * outW + x) * 4, 4);
                }
            }
            listener.onCaptureOneVideoFrame(VideoFrame.fromCpuFrame(new FrameBuffer(ByteBuffer.wrap(out)),
                    outW, outH, CameraFrames.RGBA, frame.timestamp));
        }
    }
}
