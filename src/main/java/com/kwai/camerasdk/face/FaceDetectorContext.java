/*
 * Wraps a native face-detection context and a native sensor manager, both created in the
 * constructor, and routes model loading, type queries, config updates and teardown to them. Model
 * loading, type queries, config updates and release take the instance lock and check a shared
 * destroyed flag, so any call after release becomes a no-op. loadModel runs at most once per
 * instance; for the Face++ type it first reads the model file and compares its MD5 with a fixed
 * digest before passing the path to native code. release marks the object destroyed and frees the
 * sensors and native state on a separate thread.
 */
package com.kwai.camerasdk.face;

import android.content.Context;

import com.kwai.camerasdk.DaenerysUtils;
import com.kwai.camerasdk.KSCameraSDKException;
import com.kwai.camerasdk.models.FaceDetectInitType;
import com.kwai.camerasdk.models.FaceDetectType;
import com.kwai.camerasdk.models.FaceDetectorName;
import com.kwai.camerasdk.utils.SensorUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.FaceDetectConfigSetter;
import unnamed.FaceDetectParams;
import unnamed.NativeLoader;
import unnamed.SdkFlags;
import unnamed.SensorController;

public class FaceDetectorContext {

    private Context context;
    private long nativeContext;
    /**
     * Native sensor manager handle; it is created before the detector context because nativeInit
     * and SensorUtils both take it.
     */
    private long sensorManager;
    private SensorUtils sensorUtils;
    /**
     * Set only after nativeSetData succeeds, so later loadModel calls return early even with a
     * different type or path.
     */
    private boolean modelLoaded = false;
    /**
     * Volatile so that reads on any thread see the latest value.
     */
    private volatile boolean destroyed = false;


    public FaceDetectorContext(Context context, FaceDetectType faceDetectType) {
        this(context, faceDetectType, FaceDetectInitType.kFaceDetectInitAuto);
    }

    public FaceDetectorContext(Context context, FaceDetectType faceDetectType, FaceDetectInitType initType) {
        this.context = context;
        // The sensor manager must exist first, since its handle is passed to nativeInit on the
        // next line.
        this.sensorManager = nativeInitSensorManager();
        this.nativeContext = nativeInit(sensorManager, faceDetectType.getNumber(), initType.getNumber());
        sensorUtils = new SensorUtils(context, sensorManager);
    }

    public SensorController getSensorUtils() {
        return sensorUtils;
    }

    public synchronized void loadModel(FaceDetectType faceDetectType, String modelPath) throws KSCameraSDKException.InvalidDataException {
        if(destroyed){
            return;
        }
        if(modelLoaded){
            return ;
        }
        // Returns without loading when the flag is off; modelLoaded stays false, so a later call
        // can still load once the flag allows it.
        if(!SdkFlags.isSupportShortVideo){
            return ;
        }
        if (faceDetectType == FaceDetectType.kFaceppFaceDetect) {
            try {
                File file = new File(modelPath);
                FileInputStream in = new FileInputStream(file);
                // Reads the whole file into a buffer sized by its length so the MD5 can be
                // computed over the model bytes.
                byte[] modelBytes = new byte[(int)file.length()];
                in.read(modelBytes);
                in.close();
                // A mismatch throws before nativeSetData, leaving modelLoaded false so the caller
                // may retry with another file.
                if (faceDetectType == FaceDetectType.kFaceppFaceDetect && !DaenerysUtils.checkMd5(modelBytes, "7f429027da5d3ffa4b3681f2af2397d9")) {
                    throw new KSCameraSDKException.InvalidDataException("facepp md5 not equal");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new KSCameraSDKException.InvalidDataException("facepp model file not found");

            } catch (IOException e) {
                e.printStackTrace();
                throw new KSCameraSDKException.InvalidDataException("facepp model file read io error");
            }
        }
        // Types other than Face++ reach here without any file check; only the path is handed to
        // native code.
        nativeSetData(nativeContext, faceDetectType.getNumber(), modelPath);
        modelLoaded = true;
    }

    public synchronized FaceDetectType getType() {
        if(destroyed){
            // After release it returns a fixed type instead of querying the destroyed native
            // context.
            return FaceDetectType.kFaceppFaceDetect;
        }
        return FaceDetectType.forNumber(nativeGetType(nativeContext));
    }

    public long getNativeContext() {
        return nativeContext;
    }

    public long getSensorManager() {
        return sensorManager;
    }


    /**
     * Runs once; the flag is set under the lock, so getType, loadModel and setConfig see it and
     * stop using the native handles.
     */
    public synchronized void release() {
        if(destroyed){
            return ;
        }
        destroyed = true;
        // Native teardown runs off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sensors are released before the native context and sensor manager are destroyed.
                sensorUtils.release();
                nativeDestroy(nativeContext, sensorManager);
            }
        }).start();
    }

    public synchronized FaceDetectConfigSetter createConfigListener() {
        return new FaceDetectConfigSetter() {
            @Override
            public void setConfig(FaceDetectParams params) {
                // Locks the outer instance, so a config push cannot interleave with release; once
                // destroyed, configs are dropped silently.
                synchronized (FaceDetectorContext.this) {
                    if(destroyed){
                        return ;
                    }
                    // Every config from this listener targets the video detector, whatever type
                    // the context was built with.
                    nativeSetFaceDetectConfig(nativeContext, FaceDetectorName.kVideoDetector.getNumber(), params.toByteArray());
                }
            }
        };
    }

    private native long nativeInit(long sensorManager, int type, int faceDetectInitType);

    private native long nativeInitSensorManager();

    private native int nativeGetType(long nativeContext);

    private native void nativeSetData(long nativeContext, int type, String path);

    private native void nativeDestroy(long nativeContext, long sensorManager);

    private native void nativeSetFaceDetectConfig(long nativeContext, int type, byte[] bytes);

    static {
        // Loads the native library when the class initializes, before any native method can be
        // called.
        NativeLoader.load();
    }

}
