// Stand-in for the Kwai camera SDK "Daenerys" (not available): a camera frame in CPU memory with its
// size, kind and layout of pixel data (RGBA, or YUV as i420/nv12/nv21), timestamp, display transform and attributes, travelling through the pipeline as
// a MediaFrame (media type 0, as Daenerys.onMediaFrame expects).
package com.kwai.camerasdk.video;

import android.graphics.Rect;

import com.kwai.camerasdk.models.ColorSpace;
import com.kwai.camerasdk.videoCapture.FrameBuffer;

import unnamed.AeCompensationBuilder;
import unnamed.MediaFrame;
import unnamed.PictureRequestInfo;

public class VideoFrame implements MediaFrame {
  /** Pixel format of CPU frames holding RGBA bytes (as Bitmap.copyPixelsToBuffer writes them). */
  private static final int FORMAT_RGBA = 3;

  /**
   * 0: the data is RGBA and can be copied into an ARGB_8888 Bitmap as is; 1: the data is in a YUV
   * layout (0 i420, 1 nv12, 2 nv21) and must be converted first (see DaenerysUtils.toBitmap).
   */
  public final int type;
  /** The pixel layout as the producer gave it: 0 i420, 1 nv12, 2 nv21, 3 RGBA. */
  public final int format;
  public final int width;
  public final int height;
  public final long timestamp;
  public final FrameBuffer data;
  public final Attributes attributes = new Attributes();
  private Transform transform = new Transform(0, false);
  /** The part of the frame that is meant to be shown; null for the whole frame. */
  private Rect cropRect;
  /** Scale to apply to the cropped part (1 keeps its size). */
  private float scaleRatio = 1f;

  private VideoFrame(FrameBuffer data, int width, int height, int format, long timestamp) {
    this.data = data;
    this.width = width;
    this.height = height;
    this.timestamp = timestamp;
    this.format = format;
    this.type = format == FORMAT_RGBA ? 0 : 1;
  }

  /**
   * Wraps filled frame memory. The buffer is rewound so readers start at its first byte, whichever
   * way the producer filled it.
   */
  public static VideoFrame fromCpuFrame(FrameBuffer data, int width, int height, int format, long timestamp) {
    data.byteBuffer.rewind();
    return new VideoFrame(data, width, height, format, timestamp);
  }

  public VideoFrame withTransform(Transform transform) {
    this.transform = transform;
    return this;
  }

  /** Marks the region of the frame to use and the scale to apply to it. */
  public VideoFrame withCrop(Rect cropRect, float scaleRatio) {
    this.cropRect = cropRect;
    this.scaleRatio = scaleRatio;
    return this;
  }

  public Transform getTransform() {
    return transform;
  }

  /** The part of the frame to use, or null for the whole frame. */
  public Rect getCropRect() {
    return cropRect;
  }

  public float getScaleRatio() {
    return scaleRatio;
  }

  public int mediaType() {
    return 0;
  }

  /**
   * Rotation (degrees, clockwise) and mirroring to apply when the frame is displayed; the rotation
   * comes first, then the horizontal mirror.
   */
  public static final class Transform {
    private final int rotation;
    private final boolean mirror;

    public Transform(int rotation, boolean mirror) {
      this.rotation = ((rotation % 360) + 360) % 360;
      this.mirror = mirror;
    }

    public int getRotation() {
      return rotation;
    }

    public boolean isMirror() {
      return mirror;
    }
  }

  /** Per-frame facts set by the camera session; each setter returns this for chaining. */
  public static final class Attributes {
    private boolean fromFrontCamera;
    private boolean fromCapture;
    private float horizontalViewAngle;
    private ColorSpace colorSpace = ColorSpace.kBt601FullRange;
    private PictureRequestInfo pictureRequestInfo;
    private AeCompensationBuilder exposure;

    /** The frame comes from the front (mirrored) camera. */
    public Attributes setFromFrontCamera(boolean fromFrontCamera) {
      this.fromFrontCamera = fromFrontCamera;
      return this;
    }

    /** Horizontal field of view of the lens, in degrees. */
    public Attributes setHorizontalViewAngle(float horizontalViewAngle) {
      this.horizontalViewAngle = horizontalViewAngle;
      return this;
    }

    public Attributes setColorSpace(ColorSpace colorSpace) {
      this.colorSpace = colorSpace;
      return this;
    }

    /** The session's low-light state when the frame was taken. */
    public Attributes setLowLightInfo(PictureRequestInfo pictureRequestInfo) {
      this.pictureRequestInfo = pictureRequestInfo;
      return this;
    }

    /** Exposure facts of the frame (time, ISO, AE compensation). */
    public Attributes setExposure(AeCompensationBuilder exposure) {
      this.exposure = exposure;
      return this;
    }

    /** The frame is a still capture rather than a preview frame. */
    public Attributes setFromCapture(boolean fromCapture) {
      this.fromCapture = fromCapture;
      return this;
    }
  }
}
