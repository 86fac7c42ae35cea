// Stand-in for the native library "daenerys" (the Kwai camera SDK) behind com.kwai.camerasdk.DaenerysUtils:
// a Robolectric shadow, set for every run in robolectric.properties. Converts a frame to RGBA (format 3)
// from its YUV layout (i420, nv12, nv21; BT.601 full range, see CameraFrames), and names error numbers
// that ErrorCode does not know.
package com.kwai.videoeditor.shadows;

import com.kwai.camerasdk.DaenerysUtils;
import com.kwai.camerasdk.video.VideoFrame;
import com.kwai.camerasdk.videoCapture.FrameBuffer;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DaenerysUtils.class)
public class ShadowDaenerysUtils {

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load: the natives are the methods below
    }

    @Implementation
    protected static String nativeGetErrorMessage(int errorCode) {
        return "unknown error " + errorCode;
    }

    /** Only RGBA (3) is a target format; a frame already in it, or a null frame, comes back as it is. */
    @Implementation
    protected static VideoFrame nativeConvertToFormat(VideoFrame videoFrame, int format) {
        if (videoFrame == null || format != CameraFrames.RGBA || videoFrame.format == CameraFrames.RGBA) {
            return videoFrame;
        }
        byte[] rgba = CameraFrames.toRgba(videoFrame);
        return VideoFrame.fromCpuFrame(new FrameBuffer(ByteBuffer.wrap(rgba)), videoFrame.width,
                videoFrame.height, CameraFrames.RGBA, videoFrame.timestamp).withTransform(videoFrame.getTransform());
    }
}
