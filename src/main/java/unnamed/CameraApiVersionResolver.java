package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;

import com.kwai.camerasdk.models.CameraApiVersion;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

/** Camera API choice and small helpers shared by the Camera1 and Camera2 sessions. */
public final class CameraApiVersionResolver {
    private static final String TAG = "CameraApiVersion";

    private CameraApiVersionResolver() {
    }

    /**
     * Camera2 only when every camera reports FULL (or better) hardware support; LEGACY and LIMITED
     * devices behave better through Camera1.
     */
    public static CameraApiVersion resolveVersion(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return CameraApiVersion.kAndroidCamera1;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return CameraApiVersion.kAndroidCamera1;
        }
        try {
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                return CameraApiVersion.kAndroidCamera1;
            }
            for (String id : ids) {
                Integer level = manager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (level == null || level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
                        || level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED) {
                    return CameraApiVersion.kAndroidCamera1;
                }
            }
            return CameraApiVersion.kAndroidCamera2;
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "resolveVersion failed", e);
            return CameraApiVersion.kAndroidCamera1;
        }
    }

    /** Whether modes (possibly null) lists mode. */
    public static boolean contains(int[] modes, int mode) {
        if (modes == null) {
            return false;
        }
        for (int m : modes) {
            if (m == mode) {
                return true;
            }
        }
        return false;
    }

    /** The exif of a JPEG, or null when it cannot be read. */
    public static ExifInterface readExif(Context context, byte[] jpeg) {
        if (jpeg == null) {
            return null;
        }
        try {
            return new ExifInterface(new ByteArrayInputStream(jpeg));
        } catch (IOException e) {
            Log.e(TAG, "readExif failed", e);
            return null;
        }
    }

    /** The supported fps range reaching the highest rate (the widest among equals), or null. */
    public static int[] fallbackFpsRange(List<int[]> ranges) {
        if (ranges == null) {
            return null;
        }
        int[] best = null;
        for (int[] range : ranges) {
            if (range == null || range.length < 2) {
                continue;
            }
            if (best == null || range[1] > best[1] || (range[1] == best[1] && range[0] < best[0])) {
                best = range;
            }
        }
        return best;
    }
}
