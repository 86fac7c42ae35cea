/*
 * Sets up process-wide state when the app process starts. It holds the singleton instance, the
 * module registry, the database session and a set of folder paths under external storage.
 * attachBaseContext creates the instance and the registry before anything else runs. onCreate
 * forwards to the registry, then, in the main process only, opens the database, initialises
 * libraries, re-reports export tasks killed in an earlier run and starts the other SDKs. Other
 * code reads this state through the static getters.
 */
package com.kwai.videoeditor;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;

import com.kwai.videoeditor.support.greenDao.DaoMaster;
import com.kwai.videoeditor.support.greenDao.DaoSession;
import com.mob.MobSDK;

import io.flutter.facade.Flutter;

import java.io.File;
import java.util.List;

import unnamed.FlavorConfig;
import unnamed.AppUtils;
import unnamed.BinderLookup;
import unnamed.BinderRegistry;
import unnamed.BindingMapFinder;
import unnamed.EnvConfig;
import unnamed.FinderProvider;
import unnamed.ImageLoaderConfig;
import unnamed.ImageLoaderFacade;
import unnamed.KanasReporter;
import unnamed.ManagerProvider;
import unnamed.ModuleRegistry;
import unnamed.PreferenceStore;

public class VideoEditorApplication
  extends Application
{
  /**
   * Declared before rootDir on purpose: static initializers run in textual order, and rootDir's
   * initializer calls getStorageRoot, which reads this value.
   */
  public static final String appDirName = FlavorConfig.INSTANCE.getAppDirName();
  public static File backgroundDir;
  private static VideoEditorApplication instance;
  private static ModuleRegistry config;
  private static DaoSession daoSession;
  /**
   * Empty when external storage is not mounted, so each folder below then resolves to a path at
   * the filesystem root, such as "/.projects".
   */
  public static final String rootDir = getStorageRoot();
  public static File projectsDir = new File(rootDir + "/.projects");
  public static File musicsDir = new File(rootDir + "/.musics");
  public static File fontsDir = new File(rootDir + "/.fonts");
  public static File subtitlesDir = new File(rootDir + "/.subtitles");
  public static File distinguishAudioDir = new File(rootDir + "/.distinguishAudio");
  public static File tmpRecordDir = new File(rootDir + "/.tmprecord");
  public static File tmpCoverDir = new File(rootDir + "/.tmpCover");
  public static File resourceObjDir = new File(rootDir + "/.resourceDownload/.obj");
  public static File resourceUnzipDir = new File(rootDir + "/.resourceDownload/.unzip");
  public static File downloadDir = new File(rootDir + "/Download");
  public static File textVideoBgDir = new File(rootDir + "/.textVideoBg");
  public static final File tmpCropDir = new File(rootDir + "/.tmpCrop");
  public static File logDir = new File(rootDir + "/Log");
  /**
   * Built directly from the external storage path rather than rootDir, so it does not depend on
   * appDirName.
   */
  public static File kwaiDcimDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM" + File.separator + "Kwai");
  /** Export folder (DCIM/<app>); set by StorageInitModule.initDirectories. */
  public static File dcimDir;
  private ManagerProvider appComponent;
  
  /**
   * Runs after the field initializers above, so rootDir is already set here.
   */
  static
  {
    backgroundDir = new File(rootDir + "/.background");
  }
  
  @Override
  protected void attachBaseContext(Context base)
  {
    super.attachBaseContext(base);
    // Assigned in attachBaseContext rather than in onCreate, so getInstance and getContext already
    // work for anything the registry does while the context is attached.
    instance = this;
    appComponent = new ManagerProvider();
    // Must be created here because onCreate dereferences config straight away.
    config = new ModuleRegistry();
    config.dispatchAttachContext(base);
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    config.dispatchApplicationCreate(this);
    // Everything below runs only in the main process; other processes get just the registry
    // dispatch.
    if (AppUtils.isMainProcess())
    {
      initDatabase();
      initLibraries();
      getAppComponent().getMusicHelper().register(this);
      recoverKilledExportTasks();
      Flutter.startInitialization(this);
      getAppComponent().getResourceOnlineManager();
      MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
      // Below API 24 the method returns before the StrictMode policy is replaced.
      if (Build.VERSION.SDK_INT < 24) {
        return;
      }
      // an empty VM policy keeps file:// URIs from being reported as exposed
      StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
      StrictMode.setVmPolicy(builder.build());
      builder.detectFileUriExposure();
    }
  }
  
  /**
   * Each entry in the persisted list stands for one export killed in a previous run, and each
   * produces one error event; three entries, for example, give three events. The list is then
   * saved empty, so the next start reports nothing again.
   */
  private void recoverKilledExportTasks()
  {
    PreferenceStore prefs = new PreferenceStore(getInstance());
    List<String> killedTasks = prefs.getList("last_killed_export_task", String.class);
    if ((killedTasks != null) && (!killedTasks.isEmpty()))
    {
      int count = killedTasks.size();
      int i = 0;
      while (i < count)
      {
        KanasReporter.reportEventWithLabel("video_export_error", "export_task_killed");
        i += 1;
      }
      killedTasks.clear();
      prefs.saveList("last_killed_export_task", killedTasks);
    }
  }
  
  private void initLibraries()
  {
    // Presenter injection tables, before any activity binds a presenter.
    BinderRegistry.init();
    BinderLookup.registerDefaults();
    FinderProvider.setFinder(new BindingMapFinder());
    EnvConfig.Companion.applyEnvTestFlag(this);
    ImageLoaderFacade.init(instance);
    initImageLoader();
  }
  
  private void initImageLoader()
  {
    // Registers a loader with caching disabled, five threads, priority 3, and the music folder as
    // its cache path.
    ImageLoaderConfig.Registry.register(ImageLoaderConfig.Builder.Companion.setContext(this).setCacheEnabled(false).setThreadCount(5).setPriority(3).setCachePath(musicsDir.getPath()));
  }
  
  private void initDatabase()
  {
    if (AppUtils.isMainProcess())
    {
      // Opens or creates "KwaiVideo.db"; outside the main process daoSession stays null, so
      // getDaoSession returns null there.
      daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(getInstance(), "KwaiVideo.db", null).getWritableDb()).newSession();
    }
  }
  
  public static VideoEditorApplication getInstance()
  {
    return instance;
  }
  
  public static Context getContext()
  {
    return instance;
  }
  
  public static ModuleRegistry getConfig()
  {
    return config;
  }
  
  public static DaoSession getDaoSession()
  {
    return daoSession;
  }
  
  public ManagerProvider getAppComponent()
  {
    return appComponent;
  }
  
  /**
   * Returns the app folder on external storage when it is mounted, and an empty string otherwise.
   */
  private static String getStorageRoot()
  {
    String str = "";
    if ("mounted".equals(Environment.getExternalStorageState())) {
      str = Environment.getExternalStorageDirectory().getPath() + File.separator + appDirName;
    }
    return str;
  }
}
