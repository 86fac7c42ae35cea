// Stand-in for the Kanas analytics SDK (not available): the pages shown in one activity, with
// enter/leave reporting while the activity is resumed.
package unnamed;

import android.app.Activity;
import android.os.SystemClock;

import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.PageTag;

import java.util.ArrayList;
import java.util.List;

public class ActivityPageTracker {
  public final int activityHash;
  private final PageLogger logger;
  /** The previous activity's page when this one was created; the refer page of the first page. */
  private final PageRecord seedPage;
  private final List<PageRecord> pages = new ArrayList<>();
  private PageRecord current;
  private boolean resumed;
  private long shownSince = -1;

  public ActivityPageTracker(Activity activity, PageRecord seedPage, PageLogger logger) {
    this.activityHash = activity.hashCode();
    this.seedPage = seedPage;
    this.logger = logger;
  }

  /** The page set in this activity last; before any, the page inherited from the previous one. */
  public synchronized PageRecord getCurrentPage() {
    return current != null ? current : seedPage;
  }

  public synchronized void addPage(Page page) {
    if (current != null && resumed) {
      leave();
    }
    PageRecord refer = current != null ? current : seedPage;
    current = new PageRecord(page, activityHash, refer);
    pages.add(current);
    if (resumed) {
      enter();
    }
  }

  public synchronized void onResume() {
    resumed = true;
    if (current != null) {
      enter();
    }
  }

  public synchronized void onPause() {
    if (current != null && resumed) {
      leave();
    }
    resumed = false;
  }

  /** Reports the current page's stay so far and restarts its stay clock. */
  public synchronized void flush() {
    if (current != null && resumed && shownSince >= 0) {
      long now = SystemClock.elapsedRealtime();
      logger.onPageEvent(current, current.referPage, PageLogger.LEAVE, now - shownSince);
      shownSince = now;
    }
  }

  /** The latest page of this activity with the tag's page name (any page when the name is null). */
  public synchronized PageRecord findPage(PageTag tag) {
    for (int i = pages.size() - 1; i >= 0; i--) {
      PageRecord p = pages.get(i);
      if (tag.pageName() == null || tag.pageName().equals(p.name)) {
        return p;
      }
    }
    return null;
  }

  private void enter() {
    shownSince = SystemClock.elapsedRealtime();
    logger.onPageEvent(current, current.referPage, PageLogger.ENTER, 0L);
  }

  private void leave() {
    long stay = shownSince >= 0 ? SystemClock.elapsedRealtime() - shownSince : 0L;
    shownSince = -1;
    logger.onPageEvent(current, current.referPage, PageLogger.LEAVE, stay);
  }
}
