// Stand-in for wysaid's CGE camera view (libCGE) (not available): a GLSurfaceView that opens a Camera1
// camera when resumed, receives NV21 preview frames through a callback buffer, keeps the latest frame
// and works out the viewport that fills the view with the (rotated) preview. Subclasses (the app's
// FMCameraView) hook in through a() (camera started), c() (take over the latest frame) and the GL
// callbacks. Drawing is reduced to handing the frame to the drawer; no shader runs here.
package org.wysaid.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraGLSurfaceViewWithBuffer extends GLSurfaceView
    implements GLSurfaceView.Renderer, Camera.PreviewCallback {

  private static final int MAX_PREVIEW_WIDTH = 1280;
  private static final int MAX_PREVIEW_HEIGHT = 720;

  /** True when the back-facing camera is used. */
  protected boolean z;
  /** Draws the latest frame. */
  protected FrameDrawer D;
  /** Texture names of the Y plane and the interleaved VU plane. */
  protected int E;
  protected int F;
  /** Preview width and height in camera orientation. */
  protected int G;
  protected int H;
  /** Latest NV21 preview frame. */
  protected ByteBuffer I;
  /** Bytes in one NV21 frame. */
  protected int L;
  /** Where the preview is drawn in the view. */
  protected Viewport x = new Viewport();

  private final CameraInstance cameraInstance = new CameraInstance();

  public CameraGLSurfaceViewWithBuffer(Context context, AttributeSet attrs) {
    super(context, attrs);
    setEGLContextClientVersion(2);
    setRenderer(this);
    setRenderMode(RENDERMODE_WHEN_DIRTY);
  }

  /** The camera this view drives. */
  public CameraInstance d() {
    return cameraInstance;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (cameraInstance.h() == null && cameraInstance.open(z)) {
      a();
      cameraInstance.startPreview();
    }
  }

  @Override
  public void onPause() {
    cameraInstance.stop();
    super.onPause();
  }

  /**
   * Called once the camera is open, before its preview starts: sizes the frame buffer from the
   * preview size and queues a callback buffer for the preview frames.
   */
  public void a() {
    Camera camera = cameraInstance.h();
    if (camera == null) {
      return;
    }
    Camera.Size size = camera.getParameters().getPreviewSize();
    G = size.width;
    H = size.height;
    L = G * H * 3 / 2;
    I = ByteBuffer.allocateDirect(L);
    if (D == null) {
      D = new FrameDrawer();
    }
    camera.addCallbackBuffer(new byte[L]);
    camera.setPreviewCallbackWithBuffer(this);
    updateViewport(getWidth(), getHeight());
  }

  /** Hands the latest preview frame to the drawer. */
  protected void c() {
    ByteBuffer frame = I;
    if (frame == null || D == null) {
      return;
    }
    D.update(frame, G, H);
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    if (D == null) {
      D = new FrameDrawer();
    }
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    updateViewport(width, height);
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    if (D == null) {
      return;
    }
    c();
    D.d();
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    ByteBuffer buffer = I;
    if (data != null && buffer != null) {
      synchronized (buffer) {
        buffer.position(0);
        buffer.put(data, 0, Math.min(data.length, buffer.capacity()));
        buffer.position(0);
      }
    }
    if (camera != null && data != null) {
      camera.addCallbackBuffer(data);
    }
    requestRender();
  }

  /**
   * The preview is shown rotated to portrait (H x G) and scaled to fill the view, centred, cropping
   * what overflows.
   */
  private void updateViewport(int viewWidth, int viewHeight) {
    if (viewWidth <= 0 || viewHeight <= 0) {
      return;
    }
    if (G <= 0 || H <= 0) {
      x.set(0, 0, viewWidth, viewHeight);
      return;
    }
    float scale = Math.max(viewWidth / (float) H, viewHeight / (float) G);
    int w = Math.round(H * scale);
    int h = Math.round(G * scale);
    x.set((viewWidth - w) / 2, (viewHeight - h) / 2, w, h);
  }

  /** A rectangle in the view: a, b = left, bottom; c, d = width, height. */
  public static class Viewport {
    public int a;
    public int b;
    public int c;
    public int d;

    void set(int left, int bottom, int width, int height) {
      a = left;
      b = bottom;
      c = width;
      d = height;
    }
  }

  /** Holds the frame to draw and the flip applied when drawing it. */
  public static class FrameDrawer {
    private float flipX = 1f;
    private float flipY = 1f;
    private byte[] frame;
    private int frameWidth;
    private int frameHeight;
    private long drawnFrames;

    /** Flip scale per axis (-1 mirrors). */
    public void a(float x, float y) {
      flipX = x;
      flipY = y;
    }

    /** Draws the frame taken over last. */
    public void d() {
      if (frame != null) {
        drawnFrames++;
      }
    }

    void update(ByteBuffer source, int width, int height) {
      synchronized (source) {
        int size = Math.min(source.capacity(), width * height * 3 / 2);
        if (frame == null || frame.length != size) {
          frame = new byte[size];
        }
        ByteBuffer view = source.duplicate();
        view.position(0);
        view.get(frame, 0, size);
      }
      frameWidth = width;
      frameHeight = height;
    }
  }

  /** The Camera1 device behind the view. */
  public static class CameraInstance {
    private Camera camera;
    private SurfaceTexture previewTexture;

    public Camera h() {
      return camera;
    }

    boolean open(boolean backFacing) {
      int wanted = backFacing ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
      try {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < count; id++) {
          Camera.getCameraInfo(id, info);
          if (info.facing == wanted) {
            camera = Camera.open(id);
            break;
          }
        }
        if (camera == null) {
          return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
          for (Camera.Size s : sizes) {
            if (s.width <= MAX_PREVIEW_WIDTH && s.height <= MAX_PREVIEW_HEIGHT
                && (best == null || s.width * s.height > best.width * best.height)) {
              best = s;
            }
          }
        }
        if (best != null) {
          parameters.setPreviewSize(best.width, best.height);
        }
        parameters.setPreviewFormat(android.graphics.ImageFormat.NV21);
        camera.setParameters(parameters);
        previewTexture = new SurfaceTexture(false);
        camera.setPreviewTexture(previewTexture);
        return true;
      } catch (IOException | RuntimeException e) {
        stop();
        return false;
      }
    }

    void startPreview() {
      if (camera != null) {
        try {
          camera.startPreview();
        } catch (RuntimeException e) {
          stop();
        }
      }
    }

    void stop() {
      if (camera != null) {
        try {
          camera.setPreviewCallbackWithBuffer(null);
          camera.stopPreview();
        } catch (RuntimeException ignored) {
          // Already stopped.
        }
        camera.release();
        camera = null;
      }
      if (previewTexture != null) {
        previewTexture.release();
        previewTexture = null;
      }
    }
  }
}
