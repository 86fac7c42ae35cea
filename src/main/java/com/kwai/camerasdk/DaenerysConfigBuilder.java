/*
 * Gives pre-filled builders for the pipeline config and the capture config through static methods
 * only, since the constructor is private. Callers can change any field before calling build.
 */
package com.kwai.camerasdk;

import android.support.annotation.Keep;

import com.kwai.camerasdk.models.AdaptiveResolution;
import com.kwai.camerasdk.models.AudioCodecType;
import com.kwai.camerasdk.models.AudioProfile;
import com.kwai.camerasdk.models.CameraApiVersion;
import com.kwai.camerasdk.models.DaenerysCaptureStabilizationMode;
import com.kwai.camerasdk.models.GLSyncTestResult;

import unnamed.CameraConfig;
import unnamed.CaptureConfig;

@Keep
public class DaenerysConfigBuilder {

    private static final float MIN_FACE_SIZE_RATIO = 0.277f;

    private DaenerysConfigBuilder() {
    }

    /**
     * Targets 30 fps, with 20 as the minimum. The video bitrate starts at 10000 and may rise to
     * 20000. Audio is 48000 Hz mono at 2 bytes per sample, which is 96000 raw bytes per second.
     * Face detection, GL sync, async render and low latency are off, and black-image checks are
     * on.
     */
    public static CameraConfig.Builder defaultBuilder() {
        return CameraConfig.newBuilder()
                .setHardwareEncodeEnabled(true)
                .setAudioEnabled(true)

                .setResolutionScale(0.5f)
                .setAdaptiveResolution(AdaptiveResolution.k360P)
                .setTargetFps(30)
                .setMaxFps(30)

                .setMinFps(20)
                .setVideoBitrate(10000)
                .setAudioSampleRate(48000)
                .setAudioChannelCount(1)
                .setAudioBytesPerSample(2)
                .setAudioBitrate(192)

                .setAudioProfile(AudioProfile.kAacLow)
                .setAudioCodecType(AudioCodecType.kFdkAac)
                .setMaxVideoBitrate(20000)
                .setFrameRateAdapterEnabled(true)

                .setRenderQueueSize(199)
                .setGlSyncTestResult(GLSyncTestResult.kGLSyncNotTested)
                .setGlSyncEnabled(false)
                .setBlackImageCheckEnabled(true)
                .setDebugViewEnabled(false)
                .setFaceDetectEnabled(false)
                .setAlignment(16)

                .setAsyncRenderEnabled(false)
                .setLowLatencyEnabled(false);
    }

    /**
     * Front camera with a 720x1280 preview, and preview edges kept between 360 and 1280. The audio
     * settings match defaultBuilder.
     */
    public static CaptureConfig.Builder defaultCaptureConfigBuilder() {
        CaptureConfig.Builder configBuilder = CaptureConfig.createBuilder()
                .setCameraApiVersion(CameraApiVersion.kAndroidCameraAuto)
                .setTargetFps(30)
                .setUseFrontCamera(true)
                .setMaxPictureWidth(0)
                .setMaxPictureHeight(0)
                .setPreviewWidth(720)
                .setPreviewHeight(1280)
                .setPreviewMaxEdgeSize(1280)
                .setPreviewMinEdgeSize(360)
                .setAudioSampleRate(48000)
                .setAudioChannelCount(1)
                .setAudioBytesPerSample(2)
                .setAudioEnabled(true)
                .setHdrEnabled(false)
                .setZeroShutterLagEnabled(false)
                .setFaceDetectEnabled(false)
                .setStabilizationMode(DaenerysCaptureStabilizationMode.kStabilizationModeOff)
                .setTorchEnabled(false);
        return configBuilder;
    }
}
