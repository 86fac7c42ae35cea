// Stand-in for the Kwai logger SDK (not available): a bound Messenger service that appends log
// lines (what=1, data {level, process_name, tag, msg}) to <logDir>/logger/<module>_<yyyyMMdd>.log,
// the folder the log upload zips. Lines whose level bit is not in the mask are dropped.
package com.kwai.logger;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogService extends Service {
  private static final String TAG = "LogService";
  private static final String EXTRA_DIR = "log_dir";
  private static final String EXTRA_MODULE = "module";
  private static final String EXTRA_LEVEL_MASK = "level_mask";
  private static final int MSG_LOG = 1;

  private HandlerThread thread;
  private Messenger messenger;
  private volatile File logDir;
  private volatile String module = "log";
  private volatile int levelMask = 63;

  /** Binds (and creates) the service; conn gets the Messenger binder to send log messages to. */
  public static void bind(Context context, String logDirectory, String module, int levelMask,
      ServiceConnection conn) {
    Intent intent = new Intent(context, LogService.class)
        .putExtra(EXTRA_DIR, logDirectory)
        .putExtra(EXTRA_MODULE, module)
        .putExtra(EXTRA_LEVEL_MASK, levelMask);
    if (!context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
      Log.w(TAG, "cannot bind LogService");
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    thread = new HandlerThread("kwai-log-service");
    thread.start();
    messenger = new Messenger(new Handler(thread.getLooper(), this::handle));
  }

  @Override
  public IBinder onBind(Intent intent) {
    String dir = intent.getStringExtra(EXTRA_DIR);
    if (dir != null) {
      logDir = new File(dir, "logger");
    }
    String m = intent.getStringExtra(EXTRA_MODULE);
    if (m != null && !m.isEmpty()) {
      module = m;
    }
    levelMask = intent.getIntExtra(EXTRA_LEVEL_MASK, levelMask);
    return messenger.getBinder();
  }

  @Override
  public void onDestroy() {
    if (thread != null) {
      thread.quit();
    }
    super.onDestroy();
  }

  private boolean handle(Message msg) {
    if (msg.what != MSG_LOG) {
      return false;
    }
    Bundle data = msg.getData();
    int level = data.getInt("level");
    if ((level & levelMask) == 0 || logDir == null) {
      return true;
    }
    Date now = new Date();
    String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
        + " " + levelName(level) + " [" + data.getString("process_name") + "] "
        + data.getString("tag") + ": " + data.getString("msg") + "\n";
    File file = new File(logDir, module + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
    if (!logDir.exists() && !logDir.mkdirs()) {
      Log.w(TAG, "cannot create " + logDir);
      return true;
    }
    try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"))) {
      w.write(line);
    } catch (IOException e) {
      Log.w(TAG, "cannot write " + file, e);
    }
    return true;
  }

  private static String levelName(int level) {
    if ((level & 16) != 0) return "E";
    if ((level & 8) != 0) return "W";
    if ((level & 2) != 0) return "I";
    if ((level & 4) != 0) return "D";
    return "V";
  }
}
