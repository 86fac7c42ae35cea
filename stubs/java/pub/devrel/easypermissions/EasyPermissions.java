package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for EasyPermissions (support-library era, not served): checks runtime permissions,
 * asks for them behind a rationale dialog, and routes the system's answer to the callbacks and to
 * the methods marked {@link AfterPermissionGranted} with the request's code.
 */
public final class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private EasyPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Held permissions run the marked methods at once. Otherwise the rationale, when the system
     * says one is due, is shown first; declining it reports every permission as denied.
     */
    public static void requestPermissions(final PermissionRequest request) {
        final Activity host = request.host;
        if (hasPermissions(host, request.perms)) {
            int[] results = new int[request.perms.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(request.requestCode, request.perms, results, host);
            return;
        }
        boolean showRationale = false;
        for (String perm : request.perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
        }
        // A null rationale skips the dialog and asks the system at once. The library never meets
        // this case, because its request builder supplies a default rationale text.
        if (!showRationale || request.rationale == null) {
            ActivityCompat.requestPermissions(host, request.perms, request.requestCode);
            return;
        }
        AlertDialog.Builder builder = request.theme != 0
                ? new AlertDialog.Builder(host, request.theme) : new AlertDialog.Builder(host);
        builder.setCancelable(false)
                .setMessage(request.rationale)
                .setPositiveButton(request.positiveButtonText,
                        (dialog, which) -> ActivityCompat.requestPermissions(host, request.perms, request.requestCode))
                .setNegativeButton(request.negativeButtonText, (dialog, which) -> {
                    if (host instanceof PermissionCallbacks) {
                        ((PermissionCallbacks) host).onPermissionsDenied(request.requestCode, Arrays.asList(request.perms));
                    }
                })
                .show();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            if (denied.isEmpty() && !granted.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    /** Denied, and the system will no longer show its prompt for it. */
    public static boolean somePermissionPermanentlyDenied(Context host, List<String> perms) {
        // Any context that is not an activity gives false in this stub.
        if (!(host instanceof Activity)) {
            return false;
        }
        for (String perm : perms) {
            // The stub also requires the permission to be missing. The library counts any
            // permission whose rationale is not due, granted or not.
            if (ContextCompat.checkSelfPermission(host, perm) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, perm)) {
                return true;
            }
        }
        return false;
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        for (Class<?> type = receiver.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                AfterPermissionGranted mark = method.getAnnotation(AfterPermissionGranted.class);
                if (mark == null || mark.value() != requestCode) {
                    continue;
                }
                // A marked method that takes parameters is still invoked with no arguments, and
                // its IllegalArgumentException escapes unwrapped. The library instead throws its
                // own error for such a method.
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new RuntimeException("cannot run " + method, e);
                }
            }
        }
    }
}
