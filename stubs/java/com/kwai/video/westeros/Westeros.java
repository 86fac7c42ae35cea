// Stand-in for the Kwai effect engine "Westeros" (not available): owns the camera pipeline
// (Daenerys) it wraps and keeps the effect state it is given - enabled features, resource paths,
// effect control, enabled effect groups and the state left by each effect command (lookup filter,
// beauty, deform, basic adjustments). There is no renderer behind it.
package com.kwai.video.westeros;

import android.content.Context;

import com.kwai.camerasdk.Daenerys;
import com.kwai.camerasdk.face.FaceDetectorContext;
import com.kwai.camerasdk.render.OpengGL.EglBase;
import com.kwai.video.westeros.models.BatchEffectCommand;
import com.kwai.video.westeros.models.EffectCommand;
import com.kwai.video.westeros.models.EffectControl;
import com.kwai.video.westeros.models.EffectType;
import com.kwai.video.westeros.models.FeatureType;
import com.kwai.video.westeros.models.FilterBasicAdjustType;

import java.util.EnumMap;
import java.util.Map;

import unnamed.CameraConfig;

public class Westeros {
  private final Daenerys daenerys;
  private final Map<FeatureType, Boolean> features = new EnumMap<>(FeatureType.class);
  private final ResourceManager resourceManager = new ResourceManager();
  private FaceMagicController faceMagicController = new FaceMagicController();
  private FaceDetectorContext faceDetectorContext;
  private boolean disposed;

  public Westeros(Context context, CameraConfig config, EglBase.Context sharedContext) {
    // The engine drives the camera pipeline built from the same config and EGL context.
    daenerys = new Daenerys(context, config, sharedContext);
  }

  public Daenerys getDaenerys() {
    return daenerys;
  }

  public synchronized void setFeatureEnabled(FeatureType type, boolean enabled) {
    if (disposed || type == null) {
      return;
    }
    features.put(type, enabled);
  }

  public synchronized void setFaceDetectorContext(FaceDetectorContext context) {
    if (disposed) {
      return;
    }
    faceDetectorContext = context;
  }

  public ResourceManager getResourceManager() {
    return resourceManager;
  }

  /** Null once the engine is disposed. */
  public synchronized FaceMagicController getFaceMagicController() {
    return faceMagicController;
  }

  /** Repeated calls do nothing. Disposes the wrapped Daenerys too. */
  public void dispose() {
    synchronized (this) {
      if (disposed) {
        return;
      }
      disposed = true;
      faceMagicController = null;
      faceDetectorContext = null;
      features.clear();
    }
    daenerys.dispose();
  }

  /** Paths of the model and resource files the engine loads. */
  public static class ResourceManager {
    private String deformJsonPath;
    private String face3DResourcesDir;
    private String ylabModelDir;
    private String mmuModelDir;
    private String dirtyLensDetectModelPath;

    public synchronized void setDeformJsonPath(String path) {
      deformJsonPath = path;
    }

    public synchronized void setFace3DResourcesDir(String dir) {
      face3DResourcesDir = dir;
    }

    public synchronized void setYlabModelDir(String dir) {
      ylabModelDir = dir;
    }

    public synchronized void setMmuModelDir(String dir) {
      mmuModelDir = dir;
    }

    public synchronized void setDirtyLensDetectModelPath(String path) {
      dirtyLensDetectModelPath = path;
    }
  }

  /** Applies effect commands to the effect state. */
  public static class FaceMagicController {
    private final Map<EffectType, Boolean> enabledEffects = new EnumMap<>(EffectType.class);
    private final Map<FilterBasicAdjustType, Float> basicAdjust = new EnumMap<>(FilterBasicAdjustType.class);
    private EffectControl effectControl;
    private String lookupPath;
    private int lookupType;
    private int lookupDimension;
    private float lookupIntensity;
    private float bright;
    private float soften;
    private float deformIntensity;
    private int deformMode;

    public synchronized void updateEffectControl(EffectControl control) {
      effectControl = control;
    }

    public synchronized void setEffectEnable(EffectType type, boolean enabled) {
      if (type != null) {
        enabledEffects.put(type, enabled);
      }
    }

    public synchronized void sendEffectCommand(EffectCommand command) {
      if (command == null) {
        return;
      }
      switch (command.getCommandType()) {
        case kSwitchLookupEffect:
          lookupPath = command.getLookupPath();
          lookupType = command.getLookupType();
          lookupDimension = command.getLookupDimension();
          lookupIntensity = command.getLookupIntensity();
          break;
        case kClearLookupEffect:
          lookupPath = null;
          lookupType = 0;
          lookupDimension = 0;
          lookupIntensity = 0f;
          break;
        case kSetlookupIntensity:
          lookupIntensity = command.getLookupIntensity();
          break;
        case kSetBright:
          bright = command.getBright();
          break;
        case kSetSoften:
          soften = command.getSoften();
          break;
        case kSetDeformIntensity:
          deformIntensity = command.getDeformIndensity();
          deformMode = command.getDeformMode();
          break;
        case kFilterBasicAdjust:
          basicAdjust.put(command.getFilterBasicAdjustType(), command.getBasicAdjustIntensity());
          break;
        default:
          break;
      }
    }

    /** The lookup (colour) filter in effect: its file, null when none. */
    public synchronized String getLookupPath() {
      return lookupPath;
    }

    public synchronized float getLookupIntensity() {
      return lookupIntensity;
    }

    public synchronized float getBright() {
      return bright;
    }

    public synchronized float getSoften() {
      return soften;
    }

    public synchronized float getDeformIntensity() {
      return deformIntensity;
    }

    /** Commands are applied in list order, as one update. */
    public synchronized void sendBatchEffectCommand(BatchEffectCommand batch) {
      if (batch == null) {
        return;
      }
      for (EffectCommand command : batch.getCommandsList()) {
        sendEffectCommand(command);
      }
    }
  }
}
