// Stand-in for the Kwai camera SDK "Daenerys" (not available): the EGL context the camera pipeline
// renders with, optionally sharing textures with another one. Built with EGL14 (an OpenGL ES 2
// context on a 1x1 pbuffer); where EGL cannot be set up the instance still exists, without a context.
package com.kwai.camerasdk.render.OpengGL;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public class EglBase {

  /** An EGL context that another EglBase can share. */
  public static class Context {
    private final EGLContext eglContext;

    Context(EGLContext eglContext) {
      this.eglContext = eglContext;
    }
  }

  private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
  private EGLContext context = EGL14.EGL_NO_CONTEXT;
  private EGLSurface surface = EGL14.EGL_NO_SURFACE;
  private Context eglContext;

  private EglBase(Context sharedContext) {
    try {
      display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
      int[] version = new int[2];
      if (display == null || display == EGL14.EGL_NO_DISPLAY
          || !EGL14.eglInitialize(display, version, 0, version, 1)) {
        display = EGL14.EGL_NO_DISPLAY;
        return;
      }
      int[] configAttributes = {
          EGL14.EGL_RED_SIZE, 8,
          EGL14.EGL_GREEN_SIZE, 8,
          EGL14.EGL_BLUE_SIZE, 8,
          EGL14.EGL_ALPHA_SIZE, 8,
          EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
          EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
          EGL14.EGL_NONE
      };
      EGLConfig[] configs = new EGLConfig[1];
      int[] numConfigs = new int[1];
      if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, numConfigs, 0)
          || numConfigs[0] <= 0 || configs[0] == null) {
        return;
      }
      EGLContext shared = sharedContext != null && sharedContext.eglContext != null
          ? sharedContext.eglContext : EGL14.EGL_NO_CONTEXT;
      int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
      EGLContext created = EGL14.eglCreateContext(display, configs[0], shared, contextAttributes, 0);
      if (created == null || created == EGL14.EGL_NO_CONTEXT) {
        return;
      }
      context = created;
      int[] surfaceAttributes = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
      EGLSurface pbuffer = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttributes, 0);
      if (pbuffer != null) {
        surface = pbuffer;
      }
    } catch (RuntimeException | UnsatisfiedLinkError e) {
      // No usable EGL here: the instance keeps no context.
    } finally {
      eglContext = new Context(context == EGL14.EGL_NO_CONTEXT ? null : context);
    }
  }

  public static EglBase create(Context sharedContext) {
    return new EglBase(sharedContext);
  }

  public Context getEglContext() {
    return eglContext;
  }

  /** Destroys the context and its surface; repeated calls do nothing. */
  public synchronized void release() {
    if (display == EGL14.EGL_NO_DISPLAY) {
      return;
    }
    try {
      if (surface != EGL14.EGL_NO_SURFACE) {
        EGL14.eglDestroySurface(display, surface);
      }
      if (context != EGL14.EGL_NO_CONTEXT) {
        EGL14.eglDestroyContext(display, context);
      }
    } catch (RuntimeException | UnsatisfiedLinkError e) {
      // Nothing left to free.
    }
    surface = EGL14.EGL_NO_SURFACE;
    context = EGL14.EGL_NO_CONTEXT;
    display = EGL14.EGL_NO_DISPLAY;
    eglContext = new Context(null);
  }
}
