/*
 * Keeps a set of keys for activities that have been created but not yet destroyed, using lifecycle
 * callbacks registered on the application. Creation adds a key and destruction removes the same
 * key, because both are built from the activity's class name and hash code.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.kwai.videoeditor.VideoEditorApplication

class ActivityTracker {

  /**
   * Each live activity has one key here, so a second create callback for the same instance adds
   * nothing.
   */
  val activityKeys = HashSet<String>()

  /**
   * Only activities created after this call are recorded, so it has to run before the first
   * activity starts if the set is to be complete.
   */
  fun register(videoEditorApplication: VideoEditorApplication) {
    videoEditorApplication.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

      override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityKeys.add(createActivityKey(activity))
      }

      override fun onActivityStarted(activity: Activity) {
      }

      override fun onActivityResumed(activity: Activity) {
      }

      override fun onActivityPaused(activity: Activity) {
      }

      override fun onActivityStopped(activity: Activity) {
      }

      override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
      }

      override fun onActivityDestroyed(activity: Activity) {
        activityKeys.remove(createActivityKey(activity))
      }
    })
  }

  /**
   * Class name and hash code are joined with no separator, e.g. "a.B" and 123 give "a.B123".
   */
  private fun createActivityKey(activity: Activity): String {
    return activity.javaClass.name + activity.hashCode()
  }

}
