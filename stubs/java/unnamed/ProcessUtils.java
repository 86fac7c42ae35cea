// Stand-in for the Kanas analytics SDK (not available): process helpers.
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.List;

public final class ProcessUtils {
  private static String processName;

  private ProcessUtils() {
  }

  /** True when this process's name equals the package name (no ":suffix" process). */
  public static boolean isMainProcess(Context context) {
    String name = processName(context);
    return name == null || name.equals(context.getPackageName());
  }

  private static synchronized String processName(Context context) {
    if (processName != null) {
      return processName;
    }
    String name = null;
    if (Build.VERSION.SDK_INT >= 28) {
      try {
        name = Application.getProcessName();
      } catch (Throwable ignored) {
        // fall through to the other lookups
      }
    }
    if (name == null || name.isEmpty()) {
      try {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos != null) {
          int pid = Process.myPid();
          for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid) {
              name = info.processName;
              break;
            }
          }
        }
      } catch (Throwable ignored) {
        // fall through
      }
    }
    if (name == null || name.isEmpty()) {
      try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
        byte[] buf = new byte[256];
        int n = in.read(buf);
        int end = 0;
        while (end < Math.max(n, 0) && buf[end] != 0) {
          end++;
        }
        String cmd = new String(buf, 0, end, Charset.forName("UTF-8")).trim();
        // Only trust it when it looks like an Android process name of this package.
        if (cmd.startsWith(context.getPackageName())) {
          name = cmd;
        }
      } catch (Throwable ignored) {
        // unknown
      }
    }
    if (name != null && !name.isEmpty()) {
      processName = name;
    }
    return processName;
  }
}
