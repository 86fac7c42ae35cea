/*
 * Creates and caches, for each provider object, one instance of each of several managers on first
 * request. Every getter follows the same pattern: check the field, lock on that manager's class
 * object, check again, and construct. Because the fields belong to the provider instance, two
 * providers create separate managers, while instances of the same provider share one lock per
 * class with each other. Apart from that pattern, the getters share no state and can be called in
 * any order.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.manager.resourcemanager.ResourceOnlineManager;

/**
 * support manage and load resource
 */

public class ManagerProvider {

  /**
   * Each field stays null until its getter is first called, and is never reset afterwards.
   */
  private ProjectRefTracker projectRefTracker;
  private FontResourceManager editorHelper;
  private FilterListManager filterManager;
  private AppUpdateManager effectHelper;
  private ActivityTracker musicHelper;
  private CodecConfigHolder stickerHelper;
  private SoundChangeList soundChangeList;
  private ResourceOnlineManager resourceOnlineManager;
  private CoverResourceManager cacheHelper;

  /**
   * The second null check inside the lock stops two threads that both saw null from each building
   * an instance.
   */
  public ProjectRefTracker getProjectRefTracker() {
    if (projectRefTracker == null) {
      synchronized (ProjectRefTracker.class) {
        if (projectRefTracker == null) {
          projectRefTracker = new ProjectRefTracker();
        }
      }
    }
    return projectRefTracker;
  }

  public FontResourceManager getEditorHelper() {
    if (editorHelper == null) {
      synchronized (FontResourceManager.class) {
        if (editorHelper == null) {
          editorHelper = new FontResourceManager();
        }
      }
    }
    return editorHelper;
  }

  /**
   * Keeping one FilterListManager per provider makes the filters it caches after loading visible
   * to every later caller of this getter.
   */
  public FilterListManager getFilterManager() {
    if (filterManager == null) {
      synchronized (FilterListManager.class) {
        if (filterManager == null) {
          filterManager = new FilterListManager();
        }
      }
    }
    return filterManager;
  }

  public AppUpdateManager getEffectHelper() {
    if (effectHelper == null) {
      synchronized (AppUpdateManager.class) {
        if (effectHelper == null) {
          effectHelper = new AppUpdateManager();
        }
      }
    }
    return effectHelper;
  }

  public ActivityTracker getMusicHelper() {
    if (musicHelper == null) {
      synchronized (ActivityTracker.class) {
        if (musicHelper == null) {
          musicHelper = new ActivityTracker();
        }
      }
    }
    return musicHelper;
  }

  public CodecConfigHolder getStickerHelper() {
    if (stickerHelper == null) {
      synchronized (CodecConfigHolder.class) {
        if (stickerHelper == null) {
          stickerHelper = new CodecConfigHolder();
        }
      }
    }
    return stickerHelper;
  }

  /**
   * Constructing SoundChangeList reads string resources through the application instance, so the
   * first call needs the application to be initialized.
   */
  public SoundChangeList getSoundChangeList() {
    if (soundChangeList == null) {
      synchronized (SoundChangeList.class) {
        if (soundChangeList == null) {
          soundChangeList = new SoundChangeList();
        }
      }
    }
    return soundChangeList;
  }

  /**
   * The lock is the ResourceOnlineManager class object itself, which any other code synchronizing
   * on that class also uses.
   */
  public ResourceOnlineManager getResourceOnlineManager() {
    if (resourceOnlineManager == null) {
      synchronized (ResourceOnlineManager.class) {
        if (resourceOnlineManager == null) {
          resourceOnlineManager = new ResourceOnlineManager();
        }
      }
    }
    return resourceOnlineManager;
  }

  public CoverResourceManager getCacheHelper() {
    if (cacheHelper == null) {
      synchronized (CoverResourceManager.class) {
        if (cacheHelper == null) {
          cacheHelper = new CoverResourceManager();
        }
      }
    }
    return cacheHelper;
  }

}
